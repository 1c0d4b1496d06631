/*
 * Addresses one task by id and carries a TaskFieldsToUpdate with the values for that task, plus an
 * optional dto id. task_id and task_fields_to_update are always written, even when null. dto_id
 * follows the mapper's default inclusion. The fields are set through chained with* calls or
 * setters. equals and hashCode include the nested TaskFieldsToUpdate, so its BigDecimal and
 * timestamp rules apply here too.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Keys are written as dto_id, task_id, task_fields_to_update.
 */
@JsonPropertyOrder({ TaskUpdateDto.JSON_PROPERTY_DTO_ID, TaskUpdateDto.JSON_PROPERTY_TASK_ID,
		TaskUpdateDto.JSON_PROPERTY_TASK_FIELDS_TO_UPDATE })

public class TaskUpdateDto {
	public static final String JSON_PROPERTY_DTO_ID = "dto_id";
	private String dtoId;

	public static final String JSON_PROPERTY_TASK_ID = "task_id";
	private String taskId;

	public static final String JSON_PROPERTY_TASK_FIELDS_TO_UPDATE = "task_fields_to_update";
	private TaskFieldsToUpdate taskFieldsToUpdate;

	public TaskUpdateDto withDtoId(String dtoId) {
		this.dtoId = dtoId;
		return this;
	}

	// The only nullable entry here. With USE_DEFAULTS, a null dto id may be left out of the JSON,
	// while the other two keys always appear.
	@Nullable
	@JsonProperty(JSON_PROPERTY_DTO_ID)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public String getDtoId() {
		return this.dtoId;
	}

	@JsonProperty(JSON_PROPERTY_DTO_ID)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setDtoId(String dtoId) {
		this.dtoId = dtoId;
	}

	public TaskUpdateDto withTaskId(String taskId) {
		this.taskId = taskId;
		return this;
	}

	// Include.ALWAYS writes "task_id": null when it is unset. The @Nonnull annotation itself
	// checks nothing.
	@Nonnull
	@JsonProperty(JSON_PROPERTY_TASK_ID)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public String getTaskId() {
		return this.taskId;
	}

	@JsonProperty(JSON_PROPERTY_TASK_ID)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public TaskUpdateDto withTaskFieldsToUpdate(TaskFieldsToUpdate taskFieldsToUpdate) {
		this.taskFieldsToUpdate = taskFieldsToUpdate;
		return this;
	}

	// The nested object is held by reference, so changes made to it after withTaskFieldsToUpdate
	// still show up in this DTO's JSON and equality.
	@Nonnull
	@JsonProperty(JSON_PROPERTY_TASK_FIELDS_TO_UPDATE)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public TaskFieldsToUpdate getTaskFieldsToUpdate() {
		return this.taskFieldsToUpdate;
	}

	@JsonProperty(JSON_PROPERTY_TASK_FIELDS_TO_UPDATE)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setTaskFieldsToUpdate(TaskFieldsToUpdate taskFieldsToUpdate) {
		this.taskFieldsToUpdate = taskFieldsToUpdate;
	}

	/**
	 * Return true if this TaskUpdateDTO1 object is equal to o.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		TaskUpdateDto taskUpdateDto = (TaskUpdateDto) o;
		// Two updates for the same taskId are still unequal if their field sets differ, for
		// example if maxPoints is 10 in one and 10.0 in the other.
		return Objects.equals(this.dtoId, taskUpdateDto.dtoId)
				&& Objects.equals(this.taskId, taskUpdateDto.taskId)
				&& Objects.equals(this.taskFieldsToUpdate, taskUpdateDto.taskFieldsToUpdate);
	}

	@Override
	public int hashCode() {
		return Objects.hash(dtoId, taskId, taskFieldsToUpdate);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class TaskUpdateDTO1 {\n");
		sb.append("    dtoId: ").append(toIndentedString(this.dtoId)).append("\n");
		sb.append("    taskId: ").append(toIndentedString(this.taskId)).append("\n");
		sb.append("    taskFieldsToUpdate: ").append(toIndentedString(this.taskFieldsToUpdate)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces
	 * (except the first line).
	 */
	private String toIndentedString(Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}

}
