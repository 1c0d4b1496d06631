/*
 * Combines a GlobalResponse from the ucs model package with one TaskAssignDetail, in that key
 * order. global_response is always written, while task_assign_detail is written only as the
 * mapper's default inclusion allows, so a null detail may drop out of the JSON. The class has the
 * same shape as TaskArchiveResponse and differs only in the detail type and its key.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
	TaskAssignResponse.GLOBAL_RESPONSE_KEY,
	TaskAssignResponse.TASK_ASSIGN_DETAIL_KEY
})
public class TaskAssignResponse {
	/**	@see #getGlobalResponse */
	public static final String GLOBAL_RESPONSE_KEY = "global_response";
	// Written even when null because of ALWAYS on its accessors.
	private GlobalResponse globalResponse;

	/**	@see #globalResponse */
	public TaskAssignResponse withGlobalResponse(GlobalResponse value) {
		this.globalResponse = value;
		return this;
	}

	/**
		Get global_response
		@returns globalResponse 	**/
	@Nonnull
	@JsonProperty(GLOBAL_RESPONSE_KEY)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public GlobalResponse getGlobalResponse() { return globalResponse; }
	
	@JsonProperty(GLOBAL_RESPONSE_KEY)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setGlobalResponse(GlobalResponse value) { this.globalResponse = value; }
	
	
	/**	@see #getTaskAssignDetail */
	public static final String TASK_ASSIGN_DETAIL_KEY = "task_assign_detail";
	// Holds the TaskAssignDetail, which itself nests the assignment DTO and the task DTO, so
	// comparing or printing this response walks all of them.
	private TaskAssignDetail taskAssignDetail;

	/**	@see #taskAssignDetail */
	public TaskAssignResponse withTaskAssignDetail(TaskAssignDetail value) {
		this.taskAssignDetail = value;
		return this;
	}

	/**
		Get task_assign_detail
		@returns taskAssignDetail 	**/
	@Nullable
	@JsonProperty(TASK_ASSIGN_DETAIL_KEY)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public TaskAssignDetail getTaskAssignDetail() { return taskAssignDetail; }
	
	@JsonProperty(TASK_ASSIGN_DETAIL_KEY)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setTaskAssignDetail(TaskAssignDetail value) { this.taskAssignDetail = value; }
	
	
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		TaskAssignResponse taskAssignResponse = (TaskAssignResponse)o;
		// Both fields must match through their own equals; a null global response equals only
		// another null.
		return Objects.equals(this.globalResponse, taskAssignResponse.globalResponse) &&
			Objects.equals(this.taskAssignDetail, taskAssignResponse.taskAssignDetail);
	}

	@Override
	public int hashCode() {
		// Hashes the same fields that equals compares, so equal responses produce the same hash.
		return Objects.hash(globalResponse, taskAssignDetail);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Output starts with "class TaskAssignResponse1 {", lists each field on its own line four
		// spaces in, and closes with a lone brace.
		sb.append("class TaskAssignResponse1 {\n");
		sb.append("    globalResponse: ").append(indent(globalResponse)).append("\n");
		sb.append("    taskAssignDetail: ").append(indent(taskAssignDetail)).append("\n");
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
