/*
 * Pairs a task id with the list of TaskAssignment entries for it, under the JSON keys task_id and
 * assignments. Both keys are optional and follow the mapper's inclusion defaults. The list starts
 * empty, and addAssignment creates it again if it was set to null. @JsonTypeName gives Jackson a
 * logical type name, which it uses only when polymorphic type information is enabled.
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
 * The task assignments of one task.
 */
@JsonPropertyOrder({
  TaskAssignmentsByTask.TASK_ID,
  TaskAssignmentsByTask.ASSIGNMENTS
})
@JsonTypeName("TaskAssignmentGetByTaskDetail1_fetched_task_assignments_inner")
public class TaskAssignmentsByTask {
  public static final String TASK_ID = "task_id";
  private String taskId;

  public static final String ASSIGNMENTS = "assignments";
  // Starts as an empty ArrayList, so a new instance accepts addAssignment calls right away.
  private List<TaskAssignment> assignments = new ArrayList<>();

  public TaskAssignmentsByTask() {}

  public TaskAssignmentsByTask withTaskId(String taskId) {
    this.taskId = taskId;
    return this;
  }

  /**
   * The task id.
   *
   * @return taskId
   */
  @Nullable
  @JsonProperty(TASK_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getTaskId() {
    return taskId;
  }

  @JsonProperty(TASK_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }

  // Keeps the caller's list itself rather than a copy; it must allow add if addAssignment is
  // called later.
  public TaskAssignmentsByTask withAssignments(List<TaskAssignment> assignments) {
    this.assignments = assignments;
    return this;
  }

  public TaskAssignmentsByTask addAssignment(TaskAssignment assignmentsItem) {
    // Handles a list that was set to null; e.g. setAssignments(null) followed by one addAssignment
    // leaves a new list of size 1.
    if (this.assignments == null) {
      this.assignments = new ArrayList<>();
    }
    this.assignments.add(assignmentsItem);
    return this;
  }

  /**
   * The assignments of the task.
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

  /** Return true if this TaskAssignmentsByTask object is equal to o. */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The exact class check makes subclasses unequal to this type.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskAssignmentsByTask taskAssignmentGetByTaskDetail1FetchedTaskAssignmentsInner = (TaskAssignmentsByTask) o;
    // Two null task ids count as equal. The lists must hold equal elements in the same order.
    return Objects.equals(this.taskId, taskAssignmentGetByTaskDetail1FetchedTaskAssignmentsInner.taskId)
        && Objects.equals(this.assignments, taskAssignmentGetByTaskDetail1FetchedTaskAssignmentsInner.assignments);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields as equals, so mutating the list changes the hash.
    return Objects.hash(taskId, assignments);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // A fixed header literal that does not follow the Java class name.
    sb.append("class TaskAssignmentGetByTaskDetail1FetchedTaskAssignmentsInner {\n");
    sb.append("    taskId: ").append(toIndentedString(taskId)).append("\n");
    sb.append("    assignments: ").append(toIndentedString(assignments)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /** Convert the given object to string with each line indented by 4 spaces (except the first line). */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Adds four spaces after each newline, so a multi-line list printout nests under the
    // assignments label.
    return o.toString().replace("\n", "\n    ");
  }
}
