/*
 * Carries a DTO id and a task assignment id as strings; it is the element type of the list that
 * TaskAssignmentCompleteRequest holds. Jackson writes them under dto_id and task_Assignment_id in
 * that order. dto_id is always written, while the assignment id follows the mapper's default null
 * handling. equals and hashCode compare both strings.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
	TaskAssignmentCompleteDto.DTO_ID_KEY,
	TaskAssignmentCompleteDto.TASK_ASSIGNMENT_ID_KEY
})
public class TaskAssignmentCompleteDto {
	/**	@see #getDtoId */
	public static final String DTO_ID_KEY = "dto_id";
	// Always written, so a missing value appears as an explicit null.
	private String dtoId;

	/**	@see #dtoId */
	public TaskAssignmentCompleteDto withDtoId(String value) {
		this.dtoId = value;
		return this;
	}

	/**
		Get dto_id
		@returns dtoId 	**/
	@Nonnull
	@JsonProperty(DTO_ID_KEY)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public String getDtoId() { return dtoId; }
	
	@JsonProperty(DTO_ID_KEY)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setDtoId(String value) { this.dtoId = value; }
	
	
	/**	@see #getTaskAssignmentId */
	public static final String TASK_ASSIGNMENT_ID_KEY = "task_Assignment_id";
	// The JSON key spells Assignment with a capital A. Jackson matches keys case-sensitively by
	// default, so task_assignment_id in input would not fill this field.
	private String taskAssignmentId;

	/**	@see #taskAssignmentId */
	public TaskAssignmentCompleteDto withTaskAssignmentId(String value) {
		this.taskAssignmentId = value;
		return this;
	}

	/**
		Get task_Assignment_id
		@returns taskAssignmentId 	**/
	@Nullable
	@JsonProperty(TASK_ASSIGNMENT_ID_KEY)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public String getTaskAssignmentId() { return taskAssignmentId; }
	
	@JsonProperty(TASK_ASSIGNMENT_ID_KEY)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setTaskAssignmentId(String value) { this.taskAssignmentId = value; }
	
	
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		TaskAssignmentCompleteDto taskAssignmentCompleteDTO = (TaskAssignmentCompleteDto)o;
		// String ids compare by content with case included, so "A1" and "a1" differ.
		return Objects.equals(this.dtoId, taskAssignmentCompleteDTO.dtoId) &&
			Objects.equals(this.taskAssignmentId, taskAssignmentCompleteDTO.taskAssignmentId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(dtoId, taskAssignmentId);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class TaskAssignmentCompleteDTO1 {\n");
		sb.append("    dtoId: ").append(indent(dtoId)).append("\n");
		sb.append("    taskAssignmentId: ").append(indent(taskAssignmentId)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces
	 * (except the first line).
	 */
	private String indent(Object o) {
		// An id without newlines comes back unchanged; only null is replaced, by the word null.
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}

}
