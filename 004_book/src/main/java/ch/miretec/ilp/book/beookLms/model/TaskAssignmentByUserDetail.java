/*
 * Holds three JSON-mapped values: a DetailResultResponse, a list of TaskAssignmentByUserDto
 * entries and a list of TaskAssignmentsByUser entries. Jackson reads and writes them through the
 * annotated getters and setters, under the snake_case keys held in the constants and in the order
 * fixed by @JsonPropertyOrder. The with* and add* methods change this same instance and return it,
 * so a caller can chain them while building the object. equals, hashCode and toString all cover
 * the same three fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Serialized JSON puts the result first, then the request entries, then the fetched entries.
 */
@JsonPropertyOrder({
  TaskAssignmentByUserDetail.DETAIL_RESULT_RESPONSE,
  TaskAssignmentByUserDetail.TASK_ASSIGNMENTS_GET_BY_DTOS,
  TaskAssignmentByUserDetail.FETCHED_TASK_ASSIGNMENTS
})
public class TaskAssignmentByUserDetail {
  // The order annotation and the accessor annotations share these constants, so a JSON key is
  // renamed in one place only.
  public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
  private DetailResultResponse detailResultResponse;

  public static final String TASK_ASSIGNMENTS_GET_BY_DTOS = "task_assignments_get_by_dtos";
  // Starts as an empty list rather than null, so add calls and iteration work on a fresh object
  // until a setter or with call replaces the list.
  private List<TaskAssignmentByUserDto> taskAssignmentsGetByDtos = new ArrayList<>();

  public static final String FETCHED_TASK_ASSIGNMENTS = "fetched_task_assignments";
  private List<TaskAssignmentsByUser> fetchedTaskAssignments = new ArrayList<>();

  // Public no-argument constructor that Jackson can call before applying the setters.
  public TaskAssignmentByUserDetail() {}

  // Sets the field on this instance and returns it for chaining, e.g. new
  // TaskAssignmentByUserDetail().withDetailResultResponse(r).addFetchedTaskAssignment(a).
  public TaskAssignmentByUserDetail withDetailResultResponse(
      DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

  /**
   * Get detailResultResponse
   *
   * @return detailResultResponse
   */
  @Nonnull
  @JsonProperty(DETAIL_RESULT_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public DetailResultResponse getDetailResultResponse() {
    // @Nonnull is only an annotation and checks nothing, so this is null until a value is set;
    // Include.ALWAYS still writes the key in that case.
    return detailResultResponse;
  }

  @JsonProperty(DETAIL_RESULT_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public TaskAssignmentByUserDetail withTaskAssignmentsGetByDtos(
      List<TaskAssignmentByUserDto> taskAssignmentsGetByDtos) {
    // Stores the caller's list reference without copying it, so later changes the caller makes to
    // that list show up here and in equals and hashCode.
    this.taskAssignmentsGetByDtos = taskAssignmentsGetByDtos;
    return this;
  }

  public TaskAssignmentByUserDetail addTaskAssignmentsGetByDto(
      TaskAssignmentByUserDto taskAssignmentsGetByDtosItem) {
    // Re-creates the list if a setter, a with call or a JSON null left it null; e.g. after
    // setTaskAssignmentsGetByDtos(null), one add yields a list of size 1.
    if (this.taskAssignmentsGetByDtos == null) {
      this.taskAssignmentsGetByDtos = new ArrayList<>();
    }
    this.taskAssignmentsGetByDtos.add(taskAssignmentsGetByDtosItem);
    return this;
  }

  /**
   * The DTOs to get task assignments by subject.
   *
   * @return taskAssignmentsGetByDtos
   */
  @Nullable
  @JsonProperty(TASK_ASSIGNMENTS_GET_BY_DTOS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<TaskAssignmentByUserDto> getTaskAssignmentsGetByDtos() {
    // With USE_DEFAULTS, whether a null or empty list is written is decided by the class-level or
    // ObjectMapper inclusion default.
    return taskAssignmentsGetByDtos;
  }

  @JsonProperty(TASK_ASSIGNMENTS_GET_BY_DTOS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskAssignmentsGetByDtos(
      List<TaskAssignmentByUserDto> taskAssignmentsGetByDtos) {
    this.taskAssignmentsGetByDtos = taskAssignmentsGetByDtos;
  }

  public TaskAssignmentByUserDetail withFetchedTaskAssignments(
      List<TaskAssignmentsByUser> fetchedTaskAssignments) {
    this.fetchedTaskAssignments = fetchedTaskAssignments;
    return this;
  }

  public TaskAssignmentByUserDetail addFetchedTaskAssignment(
      TaskAssignmentsByUser fetchedTaskAssignmentsItem) {
    // Precondition: any list passed in must be modifiable, because add is called on it directly;
    // an immutable list such as List.of() throws UnsupportedOperationException here.
    if (this.fetchedTaskAssignments == null) {
      this.fetchedTaskAssignments = new ArrayList<>();
    }
    this.fetchedTaskAssignments.add(fetchedTaskAssignmentsItem);
    return this;
  }

  /**
   * The fetched task assignments, one entry per subject holding the subject and its task
   * assignments.
   *
   * @return fetchedTaskAssignments
   */
  @Nullable
  @JsonProperty(FETCHED_TASK_ASSIGNMENTS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<TaskAssignmentsByUser> getFetchedTaskAssignments() {
    return fetchedTaskAssignments;
  }

  @JsonProperty(FETCHED_TASK_ASSIGNMENTS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFetchedTaskAssignments(List<TaskAssignmentsByUser> fetchedTaskAssignments) {
    this.fetchedTaskAssignments = fetchedTaskAssignments;
  }

  /** Return true if this TaskAssignmentByUserDetail object is equal to o. */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Uses getClass() rather than instanceof, so a subclass instance never equals a plain
    // instance, which keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskAssignmentByUserDetail taskAssignmentGetByUserDetail = (TaskAssignmentByUserDetail) o;
    // Objects.equals treats two nulls as equal; lists compare element by element in order, so the
    // same entries in a different order are unequal.
    return Objects.equals(this.detailResultResponse, taskAssignmentGetByUserDetail.detailResultResponse)
        && Objects.equals(
            this.taskAssignmentsGetByDtos, taskAssignmentGetByUserDetail.taskAssignmentsGetByDtos)
        && Objects.equals(
            this.fetchedTaskAssignments, taskAssignmentGetByUserDetail.fetchedTaskAssignments);
  }

  @Override
  public int hashCode() {
    // Uses the same three fields as equals, so equal objects hash alike; changing a list while the
    // object is a HashMap key or HashSet member changes its hash.
    return Objects.hash(detailResultResponse, taskAssignmentsGetByDtos, fetchedTaskAssignments);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The header text is a fixed literal and is not taken from getClass().
    sb.append("class TaskAssignmentGetByUserDetail1 {\n");
    sb.append("    detailResultResponse: ")
        .append(toIndentedString(detailResultResponse))
        .append("\n");
    sb.append("    taskAssignmentsGetByDtos: ")
        .append(toIndentedString(taskAssignmentsGetByDtos))
        .append("\n");
    sb.append("    fetchedTaskAssignments: ")
        .append(toIndentedString(fetchedTaskAssignments))
        .append("\n");
    sb.append("}");
    return sb.toString();
  }

  /** Convert the given object to string with each line indented by 4 spaces (except the first line). */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Indents the continuation lines of nested toString output under the field label, e.g. "a\nb"
    // becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }
}
