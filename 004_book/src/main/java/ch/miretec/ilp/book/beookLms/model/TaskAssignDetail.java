/*
 * Bundles a detail result response with a task assignment DTO and a task DTO, which Jackson writes
 * as detail_result_response, task_assign_dto and task in that order. Only detail_result_response
 * is forced into the output; the other two follow the mapper's null inclusion rule. A chained with
 * method or a plain setter can set each field, and equals, hashCode and toString all cover the
 * three fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
	TaskAssignDetail.DETAIL_RESULT_RESPONSE_KEY,
	TaskAssignDetail.TASK_ASSIGN_DTO_KEY,
	TaskAssignDetail.TASK_KEY
})
public class TaskAssignDetail {
	/**	@see #getDetailResultResponse */
	public static final String DETAIL_RESULT_RESPONSE_KEY = "detail_result_response";
	// Always written, null included, because the getter and setter use ALWAYS.
	private DetailResultResponse detailResultResponse;

	/**	@see #detailResultResponse */
	public TaskAssignDetail withDetailResultResponse(DetailResultResponse value) {
		this.detailResultResponse = value;
		return this;
	}

	/**
		Get detail_result_response
		@returns detailResultResponse 	**/
	@Nonnull
	@JsonProperty(DETAIL_RESULT_RESPONSE_KEY)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public DetailResultResponse getDetailResultResponse() { return detailResultResponse; }
	
	@JsonProperty(DETAIL_RESULT_RESPONSE_KEY)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setDetailResultResponse(DetailResultResponse value) { this.detailResultResponse = value; }
	
	
	/**	@see #getTaskAssignDto */
	public static final String TASK_ASSIGN_DTO_KEY = "task_assign_dto";
	// This is the same TaskAssignDto type that TaskAssignRequest carries, so one object can be
	// placed in both without conversion.
	private TaskAssignDto taskAssignDto;

	/**	@see #taskAssignDto */
	public TaskAssignDetail withTaskAssignDto(TaskAssignDto value) {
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
	
	
	/**	@see #getTask */
	public static final String TASK_KEY = "task";
	// The key is plain task, so JSON readers and writers must use that exact name.
	private TaskDto task;

	/**	@see #task */
	public TaskAssignDetail withTask(TaskDto value) {
		this.task = value;
		return this;
	}

	/**
		Get task
		@returns task 	**/
	@Nullable
	@JsonProperty(TASK_KEY)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public TaskDto getTask() { return task; }
	
	@JsonProperty(TASK_KEY)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setTask(TaskDto value) { this.task = value; }
	
	
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		TaskAssignDetail taskAssignDetail = (TaskAssignDetail)o;
		// All three fields must match. Two nulls count as equal, but a null against a value does
		// not.
		return Objects.equals(this.detailResultResponse, taskAssignDetail.detailResultResponse) &&
			Objects.equals(this.taskAssignDto, taskAssignDetail.taskAssignDto) &&
			Objects.equals(this.task, taskAssignDetail.task);
	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals, so equal details always produce the same hash.
		return Objects.hash(detailResultResponse, taskAssignDto, task);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class TaskAssignDetail1 {\n");
		sb.append("    detailResultResponse: ").append(indent(detailResultResponse)).append("\n");
		sb.append("    taskAssignDto: ").append(indent(taskAssignDto)).append("\n");
		sb.append("    task: ").append(indent(task)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces
	 * (except the first line).
	 */
	private String indent(Object o) {
		// Null fields print as the word null instead of throwing, because toString is never called
		// on them.
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}

}
