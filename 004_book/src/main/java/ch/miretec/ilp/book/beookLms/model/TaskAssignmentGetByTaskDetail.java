package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({ TaskAssignmentGetByTaskDetail.KEY_DETAIL_RESULT_RESPONSE,
		TaskAssignmentGetByTaskDetail.KEY_TASK_ASSIGNMENTS_GET_BY_DTOS,
		TaskAssignmentGetByTaskDetail.KEY_FETCHED_TASK_ASSIGNMENTS

})
public class TaskAssignmentGetByTaskDetail {

	public static final String KEY_DETAIL_RESULT_RESPONSE = "detail_result_response";
	private DetailResultResponse detailResultResponse;

	public TaskAssignmentGetByTaskDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
		this.detailResultResponse = detailResultResponse;
		return this;
	}

	/**
	 * (Required)
	 * 
	 */
	@JsonProperty(KEY_DETAIL_RESULT_RESPONSE)
	@JsonInclude(Include.ALWAYS)
	@Nonnull
	public DetailResultResponse getDetailResultResponse() {
		// ALWAYS writes detail_result_response even when null; nothing here enforces the @Nonnull
		// marker.
		return detailResultResponse;
	}

	/**
	 * (Required)
	 * 
	 */
	@JsonProperty(KEY_DETAIL_RESULT_RESPONSE)
	@JsonInclude(Include.ALWAYS)
	public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
		this.detailResultResponse = detailResultResponse;
	}

	public static final String KEY_TASK_ASSIGNMENTS_GET_BY_DTOS = "task_assignments_get_by_dtos";
	// Empty at construction, so add* and iteration need no null check on a fresh instance.
	private List<TaskAssignmentByTaskIdDto> taskAssignmentsGetByDtos = new ArrayList<TaskAssignmentByTaskIdDto>();

	public TaskAssignmentGetByTaskDetail withTaskAssignmentsGetByDtos(
			List<TaskAssignmentByTaskIdDto> taskAssignmentsGetByDtos) {
		// Keeps the caller's list reference, so later add* calls change that same list; null is
		// accepted.
		this.taskAssignmentsGetByDtos = taskAssignmentsGetByDtos;
		return this;
	}

	public TaskAssignmentGetByTaskDetail addTaskAssignmentsGetByDto(
			TaskAssignmentByTaskIdDto taskAssignmentsGetByDto) {
		// Recreates the list if with*, set* or a JSON null left it null; e.g. set(null) then
		// add(t) gives a list holding only t.
		if (this.taskAssignmentsGetByDtos == null) {
			this.taskAssignmentsGetByDtos = new ArrayList<TaskAssignmentByTaskIdDto>();
		}
		this.taskAssignmentsGetByDtos.add(taskAssignmentsGetByDto);
		return this;
	}

	@JsonProperty(KEY_TASK_ASSIGNMENTS_GET_BY_DTOS)
	@JsonInclude(Include.USE_DEFAULTS)
	@Nullable
	public List<TaskAssignmentByTaskIdDto> getTaskAssignmentsGetByDtos() {
		return taskAssignmentsGetByDtos;
	}

	@JsonProperty(KEY_TASK_ASSIGNMENTS_GET_BY_DTOS)
	@JsonInclude(Include.USE_DEFAULTS)
	public void setTaskAssignmentsGetByDtos(List<TaskAssignmentByTaskIdDto> taskAssignmentsGetByDtos) {
		this.taskAssignmentsGetByDtos = taskAssignmentsGetByDtos;
	}

	public static final String KEY_FETCHED_TASK_ASSIGNMENTS = "fetched_task_assignments";
	// Same lifecycle as the list above: empty by default, replaceable, and rebuilt by
	// addFetchedTaskAssignment when null.
	private List<TaskAssignmentsByTask> fetchedTaskAssignments = new ArrayList<TaskAssignmentsByTask>();

	public TaskAssignmentGetByTaskDetail withFetchedTaskAssignments(
			List<TaskAssignmentsByTask> fetchedTaskAssignments) {
		this.fetchedTaskAssignments = fetchedTaskAssignments;
		return this;
	}

	public TaskAssignmentGetByTaskDetail addFetchedTaskAssignment(TaskAssignmentsByTask fetchedTaskAssignment) {
		// A null list is swapped for a new ArrayList before the element is appended.
		if (this.fetchedTaskAssignments == null) {
			this.fetchedTaskAssignments = new ArrayList<TaskAssignmentsByTask>();
		}
		this.fetchedTaskAssignments.add(fetchedTaskAssignment);
		return this;
	}

	@JsonProperty(KEY_FETCHED_TASK_ASSIGNMENTS)
	@JsonInclude(Include.USE_DEFAULTS)
	@Nullable
	public List<TaskAssignmentsByTask> getFetchedTaskAssignments() {
		return fetchedTaskAssignments;
	}

	@JsonProperty(KEY_FETCHED_TASK_ASSIGNMENTS)
	@JsonInclude(Include.USE_DEFAULTS)
	public void setFetchedTaskAssignments(List<TaskAssignmentsByTask> fetchedTaskAssignments) {
		this.fetchedTaskAssignments = fetchedTaskAssignments;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		TaskAssignmentGetByTaskDetail __other = (TaskAssignmentGetByTaskDetail) o;
		// Each field compares null-safely, and the lists need equal elements in the same order; an
		// empty list and null are not equal.
		if ((this.detailResultResponse == __other.detailResultResponse || (this.detailResultResponse != null
				&& this.detailResultResponse.equals(__other.detailResultResponse)))
				&& (this.taskAssignmentsGetByDtos == __other.taskAssignmentsGetByDtos
						|| (this.taskAssignmentsGetByDtos != null
								&& this.taskAssignmentsGetByDtos.equals(__other.taskAssignmentsGetByDtos)))
				&& (this.fetchedTaskAssignments == __other.fetchedTaskAssignments
						|| (this.fetchedTaskAssignments != null
								&& this.fetchedTaskAssignments.equals(__other.fetchedTaskAssignments)))) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// List contents feed the hash, so adding entries changes it; equal objects still hash
		// alike because the same three fields are used.
		return Objects.hash(detailResultResponse, taskAssignmentsGetByDtos, fetchedTaskAssignments);
	}

	@Override
	public java.lang.String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class TaskAssignmentGetByTaskDetail1 {\n");
		sb.append("    detailResultResponse: ").append(indent(detailResultResponse)).append("\n");

		// Element strings with newlines are re-indented by indent so nested output stays under
		// this label.
		sb.append("    taskAssignmentsGetByDtos: ").append(indent(taskAssignmentsGetByDtos)).append("\n");

		sb.append("    fetchedTaskAssignments: ").append(indent(fetchedTaskAssignments)).append("\n");

		sb.append("}");
		return sb.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces
	 * (except the first line).
	 */
	private String indent(java.lang.Object o) {
		if (o == null) {
			return "null";
		}
		// Indents every line after the first by four spaces, e.g. "a\nb" becomes "a\n    b".
		return o.toString().replace("\n", "\n    ");
	}
}
