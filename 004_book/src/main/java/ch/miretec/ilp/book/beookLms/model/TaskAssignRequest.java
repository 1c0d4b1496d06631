/*
 * Wraps a single TaskAssignDto under the JSON key task_assign_dto, set either with the chained
 * withTaskAssignDto or with the setter Jackson uses when reading. Equality, hashing and printing
 * depend only on that one field.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder(TaskAssignRequest.TASK_ASSIGN_DTO_KEY)
public class TaskAssignRequest {
	/**	@see #getTaskAssignDto */
	public static final String TASK_ASSIGN_DTO_KEY = "task_assign_dto";


	/**
	 * May be null; USE_DEFAULTS on its accessors lets the mapper's global setting decide whether a
	 * null is written or the key is dropped.
	 */
	private TaskAssignDto taskAssignDto;

	/**	@see #taskAssignDto */
	public TaskAssignRequest withTaskAssignDto(TaskAssignDto value) {
		this.taskAssignDto = value;
		return this;
	}

	/**
		Get task_assign_dto
		@returns taskAssignDto 	**/
	@Nullable
	@JsonProperty(TASK_ASSIGN_DTO_KEY)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public TaskAssignDto getTaskAssignDto() { return taskAssignDto; }
	
	@JsonProperty(TASK_ASSIGN_DTO_KEY)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setTaskAssignDto(TaskAssignDto value) { this.taskAssignDto = value; }
	
	
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		TaskAssignRequest taskAssignRequest = (TaskAssignRequest)o;
		// Delegates to TaskAssignDto.equals, which compares the DTO id, the task id and the
		// assignees, so two requests match only when their payloads match field for field.
		return Objects.equals(this.taskAssignDto, taskAssignRequest.taskAssignDto);
	}

	@Override
	public int hashCode() {
		return Objects.hash(taskAssignDto);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class TaskAssignRequest1 {\n");
		sb.append("    taskAssignDto: ").append(indent(taskAssignDto)).append("\n");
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
		// Example: a nested block ending in "\n}" ends in "\n    }" here, which aligns its brace
		// with the field label.
		return o.toString().replace("\n", "\n    ");
	}

}
