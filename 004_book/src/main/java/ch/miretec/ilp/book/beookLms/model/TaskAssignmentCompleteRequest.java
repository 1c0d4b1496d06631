/*
 * Collects TaskAssignmentCompleteDto items under the JSON key task_complete_dtos. The list starts
 * empty and grows through addTaskCompleteDto, or the with method or the setter swaps it whole. It
 * is the only field that equals, hashCode and toString look at.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder(TaskAssignmentCompleteRequest.TASK_COMPLETE_DTOS_KEY)
public class TaskAssignmentCompleteRequest {
	/**	@see #getTaskCompleteDtos */
	public static final String TASK_COMPLETE_DTOS_KEY = "task_complete_dtos";
	/**
	 * Empty by default, so a request with nothing added writes task_complete_dtos as [] unless the
	 * mapper is set to skip empty values.
	 */
	private List<TaskAssignmentCompleteDto> taskCompleteDtos = new ArrayList<>();

	/**	@see #taskCompleteDtos */
	public TaskAssignmentCompleteRequest withTaskCompleteDtos(List<TaskAssignmentCompleteDto> value) {
		// Keeps the caller's list reference, so the caller and this request share one list.
		this.taskCompleteDtos = value;
		return this;
	}

	/**	@see #taskCompleteDtos */
	public TaskAssignmentCompleteRequest addTaskCompleteDto(TaskAssignmentCompleteDto taskCompleteDtosItem) {
		// Recreates the list after a null was set so that repeated adds work; items are never
		// checked for duplicates.
		if (this.taskCompleteDtos == null) {
			this.taskCompleteDtos = new ArrayList<>();
		}
		this.taskCompleteDtos.add(taskCompleteDtosItem);
		return this;
	}

	/**
		Get task_complete_dtos
		@returns taskCompleteDtos 	**/
	@Nullable
	@JsonProperty(TASK_COMPLETE_DTOS_KEY)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public List<TaskAssignmentCompleteDto> getTaskCompleteDtos() { return taskCompleteDtos; }
	
	/**
	 * Unlike the list in TaskArchiveRequest, this list uses USE_DEFAULTS, so a null list may be
	 * omitted depending on the mapper's settings.
	 */
	@JsonProperty(TASK_COMPLETE_DTOS_KEY)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setTaskCompleteDtos(List<TaskAssignmentCompleteDto> value) { this.taskCompleteDtos = value; }
	
	
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		TaskAssignmentCompleteRequest taskAssignmentCompleteRequest = (TaskAssignmentCompleteRequest)o;
		return Objects.equals(this.taskCompleteDtos, taskAssignmentCompleteRequest.taskCompleteDtos);
	}

	@Override
	public int hashCode() {
		return Objects.hash(taskCompleteDtos);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class TaskAssignmentCompleteRequest1 {\n");
		sb.append("    taskCompleteDtos: ").append(indent(taskCompleteDtos)).append("\n");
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
