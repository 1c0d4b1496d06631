/*
 * Describes one task to be created, with an id for the entry itself, title, description, estimate
 * time, type, state, parent folder id, maximum points, an LA flag and an owner copy flag. Every
 * field except ownerCopy starts null, and ownerCopy starts false. Values are set through the
 * fluent with methods or the Jackson setters. The getters mark dto_id, title, estimate_at,
 * task_type and task_state with Include.ALWAYS and the rest with USE_DEFAULTS, which controls how
 * null values show up in JSON. equals, hashCode and toString each cover all ten fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.util.Objects;

/**
 * Fixes the order of keys in the JSON output to the order listed here, regardless of field
 * declaration order or mapper defaults.
 */
@JsonPropertyOrder({
  TaskCreateDto.DTO_ID_KEY,
  TaskCreateDto.TITLE_KEY,
  TaskCreateDto.DESCRIPTION_KEY,
  TaskCreateDto.ESTIMATE_AT_KEY,
  TaskCreateDto.TASK_TYPE_KEY,
  TaskCreateDto.TASK_STATE_KEY,
  TaskCreateDto.PARENT_FOLDER_ID_KEY,
  TaskCreateDto.MAX_POINTS_KEY,
  TaskCreateDto.IS_LA_ENABLED_KEY,
  TaskCreateDto.OWNER_COPY_KEY
})
public class TaskCreateDto {

  public static final String DTO_ID_KEY = "dto_id";

	private String dtoId;

  public static final String TITLE_KEY = "title";

	private String title;

  public static final String DESCRIPTION_KEY = "description";

	private String description;

  public static final String ESTIMATE_AT_KEY = "estimate_at";

	// Kept with its offset. OffsetDateTime.equals compares local time and offset, so 12:00+01:00
	// and 11:00Z are the same instant but make two DTOs unequal.
	private OffsetDateTime estimateAt;

  public static final String TASK_TYPE_KEY = "task_type";

	private TaskTypeHolder taskType;

  public static final String TASK_STATE_KEY = "task_state";

	private TaskStateHolder taskState;

  public static final String PARENT_FOLDER_ID_KEY = "parent_folder_id";

	private String parentFolderId;

  public static final String MAX_POINTS_KEY = "max_points";

	// BigDecimal.equals compares scale as well as value, so a DTO with 2.0 does not equal one with
	// 2.00, and their hash codes usually differ too.
	private BigDecimal maxPoints;

  public static final String IS_LA_ENABLED_KEY = "is_la_enabled";

	// A Boolean rather than a boolean, so it can be true, false or null. Null stays null until
	// set.
	private Boolean isLaEnabled;

  public static final String OWNER_COPY_KEY = "owner_copy";

	// The only field with a default. A new DTO reports false here, not null, so it differs from a
	// DTO where the owner copy flag was explicitly set to null.
	private Boolean ownerCopy = false;

	public TaskCreateDto() {

	}
	
	public TaskCreateDto withDtoId(String dtoId) {
		this.dtoId = dtoId;
		return this;
	}

  // Include.ALWAYS makes Jackson write dto_id even when it is null. The four other ALWAYS keys
  // behave the same way.
  @Nonnull
  @JsonProperty(DTO_ID_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getDtoId() {
    return dtoId;
  }
  
  @JsonProperty(DTO_ID_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setDtoId(String dtoId) {
		this.dtoId = dtoId;
	}
	
	public TaskCreateDto withTitle(String title) {
		this.title = title;
		return this;
	}

  /**
   * Title of the task.
   * 
   */
  @Nonnull
  @JsonProperty(TITLE_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getTitle() {
    return title;
  }
  
  /**
   * Title of the task.
   * 
   */
  @JsonProperty(TITLE_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setTitle(String title) {
		this.title = title;
	}
	
	public TaskCreateDto withDescription(String description) {
		this.description = description;
		return this;
	}

  /**
   * Description of the task.
   * 
   */
  @Nullable
  @JsonProperty(DESCRIPTION_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getDescription() {
    return description;
  }
  
  /**
   * Description of the task.
   * 
   */
  @JsonProperty(DESCRIPTION_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setDescription(String description) {
		this.description = description;
	}
	
	public TaskCreateDto withEstimateAt(OffsetDateTime estimateAt) {
		this.estimateAt = estimateAt;
		return this;
	}

  /**
   * Estimated time of the task.
   * 
   */
  @Nonnull
  @JsonProperty(ESTIMATE_AT_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public OffsetDateTime getEstimateAt() {
    return estimateAt;
  }
  
  /**
   * Estimated time of the task.
   * 
   */
  @JsonProperty(ESTIMATE_AT_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setEstimateAt(OffsetDateTime estimateAt) {
		this.estimateAt = estimateAt;
	}
	
	public TaskCreateDto withTaskType(TaskTypeHolder taskType) {
		this.taskType = taskType;
		return this;
	}

  /**
   * Type of the task.
   * 
   */
  @Nonnull
  @JsonProperty(TASK_TYPE_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public TaskTypeHolder getTaskType() {
    return taskType;
  }
  
  /**
   * Type of the task.
   * 
   */
  @JsonProperty(TASK_TYPE_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setTaskType(TaskTypeHolder taskType) {
		this.taskType = taskType;
	}
	
	public TaskCreateDto withTaskState(TaskStateHolder taskState) {
		this.taskState = taskState;
		return this;
	}

  /**
   * State of the task.
   * 
   */
  @Nonnull
  @JsonProperty(TASK_STATE_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public TaskStateHolder getTaskState() {
    return taskState;
  }
  
  /**
   * State of the task.
   * 
   */
  @JsonProperty(TASK_STATE_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setTaskState(TaskStateHolder taskState) {
		this.taskState = taskState;
	}
	
	public TaskCreateDto withParentFolderId(String parentFolderId) {
		this.parentFolderId = parentFolderId;
		return this;
	}

  /**
   * Id of the parent folder.
   * 
   */
  @Nullable
  @JsonProperty(PARENT_FOLDER_ID_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getParentFolderId() {
    return parentFolderId;
  }
  
  /**
   * Id of the parent folder.
   * 
   */
  @JsonProperty(PARENT_FOLDER_ID_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setParentFolderId(String parentFolderId) {
		this.parentFolderId = parentFolderId;
	}
	
	public TaskCreateDto withMaxPoints(BigDecimal maxPoints) {
		this.maxPoints = maxPoints;
		return this;
	}

  /**
   * Number of max points.
   * 
   */
  @Nullable
  @JsonProperty(MAX_POINTS_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public BigDecimal getMaxPoints() {
    return maxPoints;
  }
  
  /**
   * Number of max points.
   * 
   */
  @JsonProperty(MAX_POINTS_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setMaxPoints(BigDecimal maxPoints) {
		this.maxPoints = maxPoints;
	}
	
	public TaskCreateDto withIsLaEnabled(Boolean isLaEnabled) {
		this.isLaEnabled = isLaEnabled;
		return this;
	}

  /**
   * True if LA is enabled for this task.
   * 
   */
  @Nullable
  @JsonProperty(IS_LA_ENABLED_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Boolean getIsLaEnabled() {
    return isLaEnabled;
  }
  
  /**
   * True if LA is enabled for this task.
   * 
   */
  @JsonProperty(IS_LA_ENABLED_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setIsLaEnabled(Boolean isLaEnabled) {
		this.isLaEnabled = isLaEnabled;
	}
	
	// Passing null here replaces the false default with null, and that changes both equality and
	// JSON output.
	public TaskCreateDto withOwnerCopy(Boolean ownerCopy) {
		this.ownerCopy = ownerCopy;
		return this;
	}

  // Under USE_DEFAULTS the default false is a real value, so it is written unless the mapper's
  // setting skips default values. Null follows the same rule as the other optional fields.
  @Nullable
  @JsonProperty(OWNER_COPY_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Boolean getOwnerCopy() {
    return ownerCopy;
  }
  
  @JsonProperty(OWNER_COPY_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setOwnerCopy(Boolean ownerCopy) {
		this.ownerCopy = ownerCopy;
	}
	
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass instead of using instanceof keeps equality symmetric, so an instance of a
    // subclass never equals a TaskCreateDto.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskCreateDto other = (TaskCreateDto) o;
    // All ten fields must match through Objects.equals, which treats two nulls as equal. The date
    // and number fields also carry the offset and scale rules noted above.
    return Objects.equals(this.dtoId, other.dtoId) &&
        Objects.equals(this.title, other.title) &&
        Objects.equals(this.description, other.description) &&
        Objects.equals(this.estimateAt, other.estimateAt) &&
        Objects.equals(this.taskType, other.taskType) &&
        Objects.equals(this.taskState, other.taskState) &&
        Objects.equals(this.parentFolderId, other.parentFolderId) &&
        Objects.equals(this.maxPoints, other.maxPoints) &&
        Objects.equals(this.isLaEnabled, other.isLaEnabled) &&
        Objects.equals(this.ownerCopy, other.ownerCopy);
  }
  
  @Override
  public int hashCode() {
    // Hashes the same ten fields as equals, in declaration order, so equal DTOs always share a
    // hash code.
    return Objects.hash(dtoId, title, description, estimateAt, taskType, taskState, parentFolderId, maxPoints, isLaEnabled, ownerCopy);
  }
  
  // Prints one labeled line per field in declaration order. Null fields show as the text null, and
  // ownerCopy shows false on a new instance.
  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class TaskCreateDTO1 {\n");
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    title: ").append(toIndentedString(title)).append("\n");
    sb.append("    description: ").append(toIndentedString(description)).append("\n");
    sb.append("    estimateAt: ").append(toIndentedString(estimateAt)).append("\n");
    sb.append("    taskType: ").append(toIndentedString(taskType)).append("\n");
    sb.append("    taskState: ").append(toIndentedString(taskState)).append("\n");
    sb.append("    parentFolderId: ").append(toIndentedString(parentFolderId)).append("\n");
    sb.append("    maxPoints: ").append(toIndentedString(maxPoints)).append("\n");
    sb.append("    isLaEnabled: ").append(toIndentedString(isLaEnabled)).append("\n");
    sb.append("    ownerCopy: ").append(toIndentedString(ownerCopy)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  // Turns null into the text null, and replaces each newline with a newline plus four spaces so a
  // nested value such as taskType stays indented under its label. For example, "t\nu" becomes "t\n
  // u".
  private String toIndentedString(java.lang.Object o) {

    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
  
}
