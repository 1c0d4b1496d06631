/*
 * Pairs a subject string with the list of TaskAssignment entries for it, under the JSON keys
 * ia_subject and assignments. Both keys use the mapper's inclusion defaults. The list starts
 * empty, and addAssignment creates it again if it was set to null. @JsonTypeName sets a logical
 * type name that Jackson applies only when polymorphic type information is enabled. equals,
 * hashCode and toString cover both fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The task assignments of one subject.
 */
@JsonPropertyOrder({
  TaskAssignmentsByUser.IA_SUBJECT,
  TaskAssignmentsByUser.ASSIGNMENTS
})
@JsonTypeName("TaskAssignmentGetByUserDetail1_fetched_task_assignments_inner")
public class TaskAssignmentsByUser {
  public static final String IA_SUBJECT = "ia_subject";
  private String iaSubject;

  public static final String ASSIGNMENTS = "assignments";
  // Starts as an empty ArrayList rather than null, so iteration and addAssignment work on a new
  // instance.
  private List<TaskAssignment> assignments = new ArrayList<>();

  public TaskAssignmentsByUser() {}

  // Sets the subject on this instance and returns it, e.g. new
  // TaskAssignmentsByUser().withIaSubject(s).addAssignment(a).
  public TaskAssignmentsByUser withIaSubject(String iaSubject) {
    this.iaSubject = iaSubject;
    return this;
  }

  /**
   * The subject.
   *
   * @return iaSubject
   */
  @Nullable
  @JsonProperty(IA_SUBJECT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getIaSubject() {
    return iaSubject;
  }

  @JsonProperty(IA_SUBJECT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setIaSubject(String iaSubject) {
    this.iaSubject = iaSubject;
  }

  // Stores the reference passed in; a later addAssignment modifies that same list, so the list
  // must be mutable.
  public TaskAssignmentsByUser withAssignments(List<TaskAssignment> assignments) {
    this.assignments = assignments;
    return this;
  }

  public TaskAssignmentsByUser addAssignment(TaskAssignment assignmentsItem) {
    // Handles a null list left by setAssignments(null) or by a JSON null. The first add then
    // starts a list of size 1.
    if (this.assignments == null) {
      this.assignments = new ArrayList<>();
    }
    this.assignments.add(assignmentsItem);
    return this;
  }

  /**
   * The task assignments of the subject.
   *
   * @return assignments
   */
  @Nullable
  @JsonProperty(ASSIGNMENTS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<TaskAssignment> getAssignments() {
    return assignments;
  }

  @JsonProperty(ASSIGNMENTS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setAssignments(List<TaskAssignment> assignments) {
    this.assignments = assignments;
  }

  /** Return true if this TaskAssignmentsByUser object is equal to o. */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The exact class match keeps equals symmetric between this type and any subclass.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskAssignmentsByUser taskAssignmentGetByUserDetail1FetchedTaskAssignmentsInner = (TaskAssignmentsByUser) o;
    // Requires equal subjects, with null matching only null, and equal lists with elements in the
    // same order.
    return Objects.equals(this.iaSubject, taskAssignmentGetByUserDetail1FetchedTaskAssignmentsInner.iaSubject)
        && Objects.equals(this.assignments, taskAssignmentGetByUserDetail1FetchedTaskAssignmentsInner.assignments);
  }

  @Override
  public int hashCode() {
    // The result depends on the list contents, so an instance used as a hash key must not have its
    // list changed.
    return Objects.hash(iaSubject, assignments);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The literal header stays the same whatever the runtime class is.
    sb.append("class TaskAssignmentGetByUserDetail1FetchedTaskAssignmentsInner {\n");
    sb.append("    iaSubject: ").append(toIndentedString(iaSubject)).append("\n");
    sb.append("    assignments: ").append(toIndentedString(assignments)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /** Convert the given object to string with each line indented by 4 spaces (except the first line). */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Prints null as the word null and indents nested lines by four spaces.
    return o.toString().replace("\n", "\n    ");
  }
}
