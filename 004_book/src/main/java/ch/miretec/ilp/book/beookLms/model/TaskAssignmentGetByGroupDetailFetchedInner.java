/*
 * JSON entry pairing a group_id string with a list of TaskAssignment objects, written in that
 * order. The assignments list starts empty; withAssignments and setAssignments replace it, and
 * addAssignment appends to it after recreating it if it was set to null. equals, hashCode and
 * toString cover both fields by value.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({ TaskAssignmentGetByGroupDetailFetchedInner.KEY_GROUP_ID,
		TaskAssignmentGetByGroupDetailFetchedInner.KEY_ASSIGNMENTS

})
@JsonTypeName("TaskAssignmentGetByGroupDetail1_fetched_task_assignments_inner")

public class TaskAssignmentGetByGroupDetailFetchedInner {

	public static final String KEY_GROUP_ID = "group_id";
	private String groupId;

	public TaskAssignmentGetByGroupDetailFetchedInner withGroupId(String groupId) {
		this.groupId = groupId;
		return this;
	}

	@JsonProperty(KEY_GROUP_ID)
	@JsonInclude(Include.USE_DEFAULTS)
	@Nullable
	public String getGroupId() {
		return groupId;
	}

	@JsonProperty(KEY_GROUP_ID)
	@JsonInclude(Include.USE_DEFAULTS)
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public static final String KEY_ASSIGNMENTS = "assignments";
	// Empty by default, so a newly built entry holds an empty list until filled.
	private List<TaskAssignment> assignments = new ArrayList<TaskAssignment>();

	// Stores the given list itself, so later addAssignment calls modify the caller's list.
	public TaskAssignmentGetByGroupDetailFetchedInner withAssignments(List<TaskAssignment> assignments) {
		this.assignments = assignments;
		return this;
	}

	// Returns this for chaining, e.g. new
	// TaskAssignmentGetByGroupDetailFetchedInner().withGroupId(g).addAssignment(a).addAssignment(b)
	// gives assignments [a, b].
	public TaskAssignmentGetByGroupDetailFetchedInner addAssignment(TaskAssignment assignment) {
		if (this.assignments == null) {
			this.assignments = new ArrayList<TaskAssignment>();
		}
		this.assignments.add(assignment);
		return this;
	}

	@JsonProperty(KEY_ASSIGNMENTS)
	@JsonInclude(Include.USE_DEFAULTS)
	@Nullable
	public List<TaskAssignment> getAssignments() {
		return assignments;
	}

	@JsonProperty(KEY_ASSIGNMENTS)
	@JsonInclude(Include.USE_DEFAULTS)
	public void setAssignments(List<TaskAssignment> assignments) {
		this.assignments = assignments;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		TaskAssignmentGetByGroupDetailFetchedInner __other = (TaskAssignmentGetByGroupDetailFetchedInner) o;
		// group_id compares null-safely, and assignments need equal elements in the same order.
		if ((this.groupId == __other.groupId || (this.groupId != null && this.groupId.equals(__other.groupId)))
				&& (this.assignments == __other.assignments
						|| (this.assignments != null && this.assignments.equals(__other.assignments)))) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields equals compares, so equal entries hash alike; adding an
		// assignment changes the hash.
		return Objects.hash(groupId, assignments);
	}

	@Override
	public java.lang.String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class TaskAssignmentGetByGroupDetail1FetchedTaskAssignmentsInner {\n");
		sb.append("    groupId: ").append(indent(groupId)).append("\n");

		sb.append("    assignments: ").append(indent(assignments)).append("\n");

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
		// Embedded newlines gain four spaces, keeping nested TaskAssignment output under its
		// label.
		return o.toString().replace("\n", "\n    ");
	}
}
