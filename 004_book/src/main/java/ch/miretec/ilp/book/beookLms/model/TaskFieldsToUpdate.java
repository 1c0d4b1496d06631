/*
 * Carries the optional task attributes of a task update: title, description, two timestamps, a
 * parent folder id, a point maximum and two flags. Jackson reads and writes it through the
 * annotated getters and setters, using the JSON_PROPERTY_* constants as keys. Each field can be
 * set with a chained with* call or a plain setter, and both mutate the same instance. Every field
 * except ownerCopy starts as null, so the object cannot tell a field that was never set from one
 * set to null. equals, hashCode and toString all cover the same eight fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.annotation.Nullable;

import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.util.Objects;

/**
 * Fixes the key order in the written JSON; a new property missing from this list is still written,
 * but Jackson places it after the listed ones.
 */
@JsonPropertyOrder({ TaskFieldsToUpdate.JSON_PROPERTY_TITLE, TaskFieldsToUpdate.JSON_PROPERTY_DESCRIPTION,
		TaskFieldsToUpdate.JSON_PROPERTY_ESTIMATE_AT, TaskFieldsToUpdate.JSON_PROPERTY_COMPLETED_AT,
		TaskFieldsToUpdate.JSON_PROPERTY_PARENT_FOLDER_ID, TaskFieldsToUpdate.JSON_PROPERTY_MAX_POINTS,
		TaskFieldsToUpdate.JSON_PROPERTY_IS_LA_ENABLED, TaskFieldsToUpdate.JSON_PROPERTY_OWNER_COPY })
@JsonTypeName("TaskUpdateDTO1_task_fields_to_update")
public class TaskFieldsToUpdate {
	// Each constant is used by both the getter and the setter annotation, so changing one string
	// renames the key for reading and writing alike.
	public static final String JSON_PROPERTY_TITLE = "title";
	private String title;

	public static final String JSON_PROPERTY_DESCRIPTION = "description";
	private String description;

	public static final String JSON_PROPERTY_ESTIMATE_AT = "estimate_at";
	private OffsetDateTime estimateAt;

	public static final String JSON_PROPERTY_COMPLETED_AT = "completed_at";
	private OffsetDateTime completedAt;

	public static final String JSON_PROPERTY_PARENT_FOLDER_ID = "parent_folder_id";
	private String parentFolderId;

	public static final String JSON_PROPERTY_MAX_POINTS = "max_points";
	// BigDecimal keeps the exact decimal value and its scale, which matters for equals below.
	private BigDecimal maxPoints;

	public static final String JSON_PROPERTY_IS_LA_ENABLED = "is_la_enabled";
	private Boolean isLaEnabled;

	public static final String JSON_PROPERTY_OWNER_COPY = "owner_copy";
	// The only field with a default: a fresh instance, or one read from JSON with no owner_copy
	// key, holds false rather than null and writes "owner_copy": false.
	private Boolean ownerCopy = false;

	// The with* methods assign and return this, so calls chain on one object, as in new
	// TaskFieldsToUpdate().withTitle("A").withMaxPoints(BigDecimal.TEN).
	public TaskFieldsToUpdate withTitle(String title) {
		this.title = title;
		return this;
	}

	// USE_DEFAULTS leaves null handling to the mapper's configured inclusion, so a null title is
	// either written as null or left out depending on that setting.
	@Nullable
	@JsonProperty(JSON_PROPERTY_TITLE)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public String getTitle() {
		return this.title;
	}

	@JsonProperty(JSON_PROPERTY_TITLE)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setTitle(String title) {
		this.title = title;
	}

	public TaskFieldsToUpdate withDescription(String description) {
		this.description = description;
		return this;
	}

	@Nullable
	@JsonProperty(JSON_PROPERTY_DESCRIPTION)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public String getDescription() {
		return this.description;
	}

	@JsonProperty(JSON_PROPERTY_DESCRIPTION)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setDescription(String description) {
		this.description = description;
	}

	public TaskFieldsToUpdate withEstimateAt(OffsetDateTime estimateAt) {
		this.estimateAt = estimateAt;
		return this;
	}

	@Nullable
	@JsonProperty(JSON_PROPERTY_ESTIMATE_AT)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public OffsetDateTime getEstimateAt() {
		return this.estimateAt;
	}

	@JsonProperty(JSON_PROPERTY_ESTIMATE_AT)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setEstimateAt(OffsetDateTime estimateAt) {
		this.estimateAt = estimateAt;
	}

	public TaskFieldsToUpdate withCompletedAt(OffsetDateTime completedAt) {
		this.completedAt = completedAt;
		return this;
	}

	@Nullable
	@JsonProperty(JSON_PROPERTY_COMPLETED_AT)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public OffsetDateTime getCompletedAt() {
		return this.completedAt;
	}

	@JsonProperty(JSON_PROPERTY_COMPLETED_AT)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setCompletedAt(OffsetDateTime completedAt) {
		this.completedAt = completedAt;
	}

	public TaskFieldsToUpdate withParentFolderId(String parentFolderId) {
		this.parentFolderId = parentFolderId;
		return this;
	}

	@Nullable
	@JsonProperty(JSON_PROPERTY_PARENT_FOLDER_ID)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public String getParentFolderId() {
		return this.parentFolderId;
	}

	@JsonProperty(JSON_PROPERTY_PARENT_FOLDER_ID)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setParentFolderId(String parentFolderId) {
		this.parentFolderId = parentFolderId;
	}

	public TaskFieldsToUpdate withMaxPoints(BigDecimal maxPoints) {
		this.maxPoints = maxPoints;
		return this;
	}

	@Nullable
	@JsonProperty(JSON_PROPERTY_MAX_POINTS)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public BigDecimal getMaxPoints() {
		return this.maxPoints;
	}

	@JsonProperty(JSON_PROPERTY_MAX_POINTS)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setMaxPoints(BigDecimal maxPoints) {
		this.maxPoints = maxPoints;
	}

	public TaskFieldsToUpdate withIsLaEnabled(Boolean isLaEnabled) {
		this.isLaEnabled = isLaEnabled;
		return this;
	}

	@Nullable
	@JsonProperty(JSON_PROPERTY_IS_LA_ENABLED)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public Boolean getIsLaEnabled() {
		return this.isLaEnabled;
	}

	@JsonProperty(JSON_PROPERTY_IS_LA_ENABLED)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setIsLaEnabled(Boolean isLaEnabled) {
		this.isLaEnabled = isLaEnabled;
	}

	// Passing null here replaces the false default, and the field then behaves like the other
	// nullable fields.
	public TaskFieldsToUpdate withOwnerCopy(Boolean ownerCopy) {
		this.ownerCopy = ownerCopy;
		return this;
	}

	@Nullable
	@JsonProperty(JSON_PROPERTY_OWNER_COPY)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public Boolean getOwnerCopy() {
		return this.ownerCopy;
	}

	@JsonProperty(JSON_PROPERTY_OWNER_COPY)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setOwnerCopy(Boolean ownerCopy) {
		this.ownerCopy = ownerCopy;
	}

	/**
	 * Return true if this TaskUpdateDTO1TaskFieldsToUpdate object is equal to o.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// getClass is compared instead of using instanceof, so an instance of a subclass is never
		// equal to a plain TaskFieldsToUpdate.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		TaskFieldsToUpdate taskUpdateDTO1TaskFieldsToUpdate = (TaskFieldsToUpdate) o;
		// Objects.equals treats two nulls as equal. BigDecimal equality includes scale, so
		// maxPoints 10 and 10.0 differ. OffsetDateTime equality includes the offset, so
		// 12:00+01:00 and 11:00Z differ even though they are the same instant.
		return Objects.equals(this.title, taskUpdateDTO1TaskFieldsToUpdate.title)
				&& Objects.equals(this.description, taskUpdateDTO1TaskFieldsToUpdate.description)
				&& Objects.equals(this.estimateAt, taskUpdateDTO1TaskFieldsToUpdate.estimateAt)
				&& Objects.equals(this.completedAt, taskUpdateDTO1TaskFieldsToUpdate.completedAt)
				&& Objects.equals(this.parentFolderId, taskUpdateDTO1TaskFieldsToUpdate.parentFolderId)
				&& Objects.equals(this.maxPoints, taskUpdateDTO1TaskFieldsToUpdate.maxPoints)
				&& Objects.equals(this.isLaEnabled, taskUpdateDTO1TaskFieldsToUpdate.isLaEnabled)
				&& Objects.equals(this.ownerCopy, taskUpdateDTO1TaskFieldsToUpdate.ownerCopy);
	}

	@Override
	public int hashCode() {
		// Hashes exactly the fields that equals compares, which keeps equal objects in the same
		// hash bucket.
		return Objects.hash(title, description, estimateAt, completedAt, parentFolderId, maxPoints, isLaEnabled,
				ownerCopy);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class TaskUpdateDTO1TaskFieldsToUpdate {\n");
		sb.append("    title: ").append(toIndentedString(this.title)).append("\n");
		sb.append("    description: ").append(toIndentedString(this.description)).append("\n");
		sb.append("    estimateAt: ").append(toIndentedString(this.estimateAt)).append("\n");
		sb.append("    completedAt: ").append(toIndentedString(this.completedAt)).append("\n");
		sb.append("    parentFolderId: ").append(toIndentedString(this.parentFolderId)).append("\n");
		sb.append("    maxPoints: ").append(toIndentedString(this.maxPoints)).append("\n");
		sb.append("    isLaEnabled: ").append(toIndentedString(this.isLaEnabled)).append("\n");
		sb.append("    ownerCopy: ").append(toIndentedString(this.ownerCopy)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces
	 * (except the first line).
	 */
	private String toIndentedString(Object o) {
		// Indents nested output. A value whose toString is "class X {\n    a: 1\n}" becomes "class
		// X {\n        a: 1\n    }", so its inner lines sit one level deeper inside this object's
		// block. A null prints as the text null.
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}

}
