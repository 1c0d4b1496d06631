/*
 * Result holder for fetching task assignments by group: a required DetailResultResponse, a list of
 * TaskAssignmentGetByGroupDto entries (each a dto_id and group_id pair), and a list of
 * TaskAssignmentGetByGroupDetailFetchedInner entries (each a group_id with its assignments). Both
 * lists start as empty ArrayLists; with* and set* replace them wholesale, and add* appends one
 * element, creating a new list first if the field is null. Jackson maps each field to a snake_case
 * key in the declared order. equals, hashCode and toString cover all three fields by value, and
 * list order matters.
 */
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

@JsonPropertyOrder({ TaskAssignmentGetByGroupDetail.KEY_DETAIL_RESULT_RESPONSE,
		TaskAssignmentGetByGroupDetail.KEY_TASK_ASSIGNMENTS_GET_BY_DTOS,
		TaskAssignmentGetByGroupDetail.KEY_FETCHED_TASK_ASSIGNMENTS

})
public class TaskAssignmentGetByGroupDetail {

	public static final String KEY_DETAIL_RESULT_RESPONSE = "detail_result_response";
	private DetailResultResponse detailResultResponse;

	public TaskAssignmentGetByGroupDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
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
		// ALWAYS writes detail_result_response even when it is null; @Nonnull documents intent and
		// is not checked here.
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
	// Starts as an empty list so add* and iteration work on a fresh instance without a null check.
	private List<TaskAssignmentGetByGroupDto> taskAssignmentsGetByDtos = new ArrayList<TaskAssignmentGetByGroupDto>();

	public TaskAssignmentGetByGroupDetail withTaskAssignmentsGetByDtos(
			List<TaskAssignmentGetByGroupDto> taskAssignmentsGetByDtos) {
		// The field holds the caller's list itself, not a copy, so later add* calls append to that
		// same list and the caller sees them; null is accepted and handled lazily by add*.
		this.taskAssignmentsGetByDtos = taskAssignmentsGetByDtos;
		return this;
	}

	public TaskAssignmentGetByGroupDetail addTaskAssignmentsGetByDto(
			TaskAssignmentGetByGroupDto taskAssignmentsGetByDto) {
		// Covers a null left by withTaskAssignmentsGetByDtos(null),
		// setTaskAssignmentsGetByDtos(null) or a JSON null; e.g. set(null) then add(d) leaves a
		// new ArrayList holding only d.
		if (this.taskAssignmentsGetByDtos == null) {
			this.taskAssignmentsGetByDtos = new ArrayList<TaskAssignmentGetByGroupDto>();
		}
		// ArrayList accepts null elements, so a null argument is stored as an entry.
		this.taskAssignmentsGetByDtos.add(taskAssignmentsGetByDto);
		return this;
	}

	@JsonProperty(KEY_TASK_ASSIGNMENTS_GET_BY_DTOS)
	@JsonInclude(Include.USE_DEFAULTS)
	@Nullable
	public List<TaskAssignmentGetByGroupDto> getTaskAssignmentsGetByDtos() {
		return taskAssignmentsGetByDtos;
	}

	@JsonProperty(KEY_TASK_ASSIGNMENTS_GET_BY_DTOS)
	@JsonInclude(Include.USE_DEFAULTS)
	public void setTaskAssignmentsGetByDtos(List<TaskAssignmentGetByGroupDto> taskAssignmentsGetByDtos) {
		this.taskAssignmentsGetByDtos = taskAssignmentsGetByDtos;
	}

	public static final String KEY_FETCHED_TASK_ASSIGNMENTS = "fetched_task_assignments";
	private List<TaskAssignmentGetByGroupDetailFetchedInner> fetchedTaskAssignments = new ArrayList<TaskAssignmentGetByGroupDetailFetchedInner>();

	public TaskAssignmentGetByGroupDetail withFetchedTaskAssignments(
			List<TaskAssignmentGetByGroupDetailFetchedInner> fetchedTaskAssignments) {
		this.fetchedTaskAssignments = fetchedTaskAssignments;
		return this;
	}

	public TaskAssignmentGetByGroupDetail addFetchedTaskAssignment(
			TaskAssignmentGetByGroupDetailFetchedInner fetchedTaskAssignment) {
		// A null list is replaced before appending, so the first add after set(null) yields a
		// one-element list.
		if (this.fetchedTaskAssignments == null) {
			this.fetchedTaskAssignments = new ArrayList<TaskAssignmentGetByGroupDetailFetchedInner>();
		}
		this.fetchedTaskAssignments.add(fetchedTaskAssignment);
		return this;
	}

	@JsonProperty(KEY_FETCHED_TASK_ASSIGNMENTS)
	@JsonInclude(Include.USE_DEFAULTS)
	@Nullable
	public List<TaskAssignmentGetByGroupDetailFetchedInner> getFetchedTaskAssignments() {
		return fetchedTaskAssignments;
	}

	@JsonProperty(KEY_FETCHED_TASK_ASSIGNMENTS)
	@JsonInclude(Include.USE_DEFAULTS)
	public void setFetchedTaskAssignments(List<TaskAssignmentGetByGroupDetailFetchedInner> fetchedTaskAssignments) {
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
		TaskAssignmentGetByGroupDetail __other = (TaskAssignmentGetByGroupDetail) o;
		// Lists compare with List.equals, so elements must match in the same order: [a, b] and [b,
		// a] differ, and an empty list differs from null.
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
		// List hashes depend on their contents, so every add* call changes this hash; an instance
		// still being filled should not sit in a hash-based collection.
		return Objects.hash(detailResultResponse, taskAssignmentsGetByDtos, fetchedTaskAssignments);
	}

	@Override
	public java.lang.String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class TaskAssignmentGetByGroupDetail1 {\n");
		sb.append("    detailResultResponse: ").append(indent(detailResultResponse)).append("\n");

		// The list prints through its own toString; any newlines inside element strings are
		// shifted right by indent so they stay under this label.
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
		// Only embedded newlines are indented, e.g. "x\ny" becomes "x\n    y".
		return o.toString().replace("\n", "\n    ");
	}
}
