/*
 * Describes one task assignment: an id for the DTO itself, the task id and the list of assignees.
 * Jackson writes them in that key order and always includes them in the output, nulls included.
 * Assignees can be replaced as a whole or appended one at a time, and the list's contents take
 * part in equals and hashCode.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({
	TaskAssignDto.DTO_ID_KEY,
	TaskAssignDto.TASK_ID_KEY,
	TaskAssignDto.ASSIGNEES_KEY
})
public class TaskAssignDto {
	/**	@see #getDtoId */
	public static final String DTO_ID_KEY = "dto_id";
	// Ids are stored exactly as given; no format or emptiness check happens here.
	private String dtoId;

	/**	@see #dtoId */
	public TaskAssignDto withDtoId(String value) {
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
	
	
	/**	@see #getTaskId */
	public static final String TASK_ID_KEY = "task_id";
	private String taskId;

	/**	@see #taskId */
	public TaskAssignDto withTaskId(String value) {
		this.taskId = value;
		return this;
	}

	/**
		Get task_id
		@returns taskId 	**/
	@Nonnull
	@JsonProperty(TASK_ID_KEY)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public String getTaskId() { return taskId; }
	
	@JsonProperty(TASK_ID_KEY)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setTaskId(String value) { this.taskId = value; }
	
	
	/**	@see #getAssignees */
	public static final String ASSIGNEES_KEY = "assignees";
	// Starts empty so an assignment with no assignees serializes as [] rather than null.
	private List<Assignee> assignees = new ArrayList<>();

	/**	@see #assignees */
	public TaskAssignDto withAssignees(List<Assignee> value) {
		// Stores the caller's list itself, so later edits to that list change this assignment and
		// its hash code.
		this.assignees = value;
		return this;
	}

	/**	@see #assignees */
	public TaskAssignDto addAssignee(Assignee assigneesItem) {
		// Restores a list if setAssignees or withAssignees stored null; the same assignee added
		// twice appears twice.
		if (this.assignees == null) {
			this.assignees = new ArrayList<>();
		}
		this.assignees.add(assigneesItem);
		return this;
	}

	/**
		Get assignees
		@returns assignees 	**/
	@Nonnull
	@JsonProperty(ASSIGNEES_KEY)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public List<Assignee> getAssignees() { return assignees; }
	
	@JsonProperty(ASSIGNEES_KEY)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setAssignees(List<Assignee> value) { this.assignees = value; }
	
	
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		TaskAssignDto taskAssignDTO = (TaskAssignDto)o;
		// Assignee lists are compared in order, so lists [a, b] and [b, a] make two assignments
		// unequal.
		return Objects.equals(this.dtoId, taskAssignDTO.dtoId) &&
			Objects.equals(this.taskId, taskAssignDTO.taskId) &&
			Objects.equals(this.assignees, taskAssignDTO.assignees);
	}

	@Override
	public int hashCode() {
		return Objects.hash(dtoId, taskId, assignees);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class TaskAssignDTO1 {\n");
		sb.append("    dtoId: ").append(indent(dtoId)).append("\n");
		sb.append("    taskId: ").append(indent(taskId)).append("\n");
		// Multi-line Assignee output inside the list is shifted four spaces so it lines up under
		// this field.
		sb.append("    assignees: ").append(indent(assignees)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces
	 * (except the first line).
	 */
	private String indent(Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}

}
