/*
 * Holds the result of a task-assignment update as a JSON object with four properties: a detail
 * result, the update entries, the resulting assignments and a count. Jackson reads and writes it
 * through the annotated getters and setters, using the snake_case names in the string constants
 * and the order from @JsonPropertyOrder. The fluent methods set a field and return this so calls
 * chain, and the add methods append to a list, creating a new one first if the list was set to
 * null. equals, hashCode and toString all use the same four fields.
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
 * Jackson writes the properties in this order: detail result, update entries, updated assignments,
 * count. The order only affects writing; reading accepts the keys in any order.
 */
@JsonPropertyOrder({
  TaskAssignmentUpdateDetail.DETAIL_RESULT_RESPONSE,
  TaskAssignmentUpdateDetail.TASK_ASSIGNMENT_UPDATE_DTOS,
  TaskAssignmentUpdateDetail.UPDATED_TASK_ASSIGNMENTS,
  TaskAssignmentUpdateDetail.UPDATED_COUNT
})

public class TaskAssignmentUpdateDetail   {

  public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
  private DetailResultResponse detailResultResponse;

  public static final String TASK_ASSIGNMENT_UPDATE_DTOS = "task_assignment_update_dtos";
  // Starts as an empty list rather than null, so a fresh instance returns a list that callers can
  // append to. A setter can still replace it with null.
  private List<TaskAssignmentUpdateDto> taskAssignmentUpdateDtos = new ArrayList<>();

  public static final String UPDATED_TASK_ASSIGNMENTS = "updated_task_assignments";
  private List<TaskAssignment> updatedTaskAssignments = new ArrayList<>();

  public static final String UPDATED_COUNT = "updated_count";
  // A boxed Integer, so null means no count was set. Nothing in this class keeps it equal to the
  // size of updatedTaskAssignments, so callers must set it themselves.
  private Integer updatedCount;

  public TaskAssignmentUpdateDetail detailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

   /**
   * Get detailResultResponse
   * @return detailResultResponse
  **/

  @JsonProperty(DETAIL_RESULT_RESPONSE)
  @JsonInclude(value =  JsonInclude.Include.ALWAYS)
  @Nonnull
  public DetailResultResponse getDetailResultResponse() {
    // JsonInclude ALWAYS makes Jackson write this key even while the field is still null, which
    // gives the value JSON null.
    return detailResultResponse;
  }

  @JsonProperty(DETAIL_RESULT_RESPONSE)
  @JsonInclude(value =  JsonInclude.Include.ALWAYS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public TaskAssignmentUpdateDetail taskAssignmentUpdateDtos(List<TaskAssignmentUpdateDto> taskAssignmentUpdateDtos) {
    // Stores the caller's list itself, not a copy, so later changes made through either reference
    // are seen by both.
    this.taskAssignmentUpdateDtos = taskAssignmentUpdateDtos;
    return this;
  }

  public TaskAssignmentUpdateDetail addTaskAssignmentUpdateDtosItem(TaskAssignmentUpdateDto taskAssignmentUpdateDtosItem) {
    // Creates a new list when a setter stored null, so appending after
    // setTaskAssignmentUpdateDtos(null) still works. The item itself may be null, since ArrayList
    // accepts nulls.
    if (this.taskAssignmentUpdateDtos == null) {
      this.taskAssignmentUpdateDtos = new ArrayList<>();
    }
    this.taskAssignmentUpdateDtos.add(taskAssignmentUpdateDtosItem);
    return this;
  }

   /**
   * Get taskAssignmentUpdateDtos
   * @return taskAssignmentUpdateDtos
  **/
  @JsonProperty(TASK_ASSIGNMENT_UPDATE_DTOS)
  @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public List<TaskAssignmentUpdateDto> getTaskAssignmentUpdateDtos() {
    // USE_DEFAULTS leaves null and empty handling to the class or mapper inclusion setting instead
    // of fixing it here.
    return taskAssignmentUpdateDtos;
  }

  @JsonProperty(value = TASK_ASSIGNMENT_UPDATE_DTOS)
  @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
  public void setTaskAssignmentUpdateDtos(List<TaskAssignmentUpdateDto> taskAssignmentUpdateDtos) {
    this.taskAssignmentUpdateDtos = taskAssignmentUpdateDtos;
  }

  public TaskAssignmentUpdateDetail updatedTaskAssignments(List<TaskAssignment> updatedTaskAssignments) {
    this.updatedTaskAssignments = updatedTaskAssignments;
    return this;
  }

  public TaskAssignmentUpdateDetail addUpdatedTaskAssignmentsItem(TaskAssignment updatedTaskAssignmentsItem) {
    // Uses the same null guard as the update entries, so the first add after a null setter starts
    // a one-element list.
    if (this.updatedTaskAssignments == null) {
      this.updatedTaskAssignments = new ArrayList<>();
    }
    this.updatedTaskAssignments.add(updatedTaskAssignmentsItem);
    return this;
  }

  /**
   * Get updatedTaskAssignments
   * @return updatedTaskAssignments
  **/
  @JsonProperty(value = UPDATED_TASK_ASSIGNMENTS)
  @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public List<TaskAssignment> getUpdatedTaskAssignments() {
    return updatedTaskAssignments;
  }

  @JsonProperty(value = UPDATED_TASK_ASSIGNMENTS)
  @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
  public void setUpdatedTaskAssignments(List<TaskAssignment> updatedTaskAssignments) {
    this.updatedTaskAssignments = updatedTaskAssignments;
  }

  public TaskAssignmentUpdateDetail updatedCount(Integer updatedCount) {
    this.updatedCount = updatedCount;
    return this;
  }

   /**
   * Get updatedCount
   * @return updatedCount
  **/

  @Nullable
  @JsonProperty(value = UPDATED_COUNT)
  @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
  public Integer getUpdatedCount() {
    return updatedCount;
  }

  @JsonProperty(value = UPDATED_COUNT)
  @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
  public void setUpdatedCount(Integer updatedCount) {
    this.updatedCount = updatedCount;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskAssignmentUpdateDetail other = (TaskAssignmentUpdateDetail) o;
    // Compares all four fields with Objects.equals, so two nulls count as a match. Lists compare
    // element by element in order, so the same entries in a different order make the objects
    // unequal. The getClass check means an instance of a subclass is never equal to this type.
    return Objects.equals(this.detailResultResponse, other.detailResultResponse) &&
        Objects.equals(this.taskAssignmentUpdateDtos, other.taskAssignmentUpdateDtos) &&
        Objects.equals(this.updatedTaskAssignments, other.updatedTaskAssignments) &&
        Objects.equals(this.updatedCount, other.updatedCount);
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields that equals compares, so equal objects always have equal hashes.
    return Objects.hash(detailResultResponse, taskAssignmentUpdateDtos, updatedTaskAssignments, updatedCount);
  }

  @Override
  public String toString() {

    // Builds a multi-line dump with this header and one indented line per field. Nested values go
    // through toIndentedString so their own lines stay inside this block.
    String sb = "class TaskAssignmentUpdateDetail1 {\n" +
        "    detailResultResponse: " + toIndentedString(detailResultResponse) + "\n" +
        "    taskAssignmentUpdateDtos: " + toIndentedString(taskAssignmentUpdateDtos) + "\n" +
        "    updatedTaskAssignments: " + toIndentedString(updatedTaskAssignments) + "\n" +
        "    updatedCount: " + toIndentedString(updatedCount) + "\n" +
        "}";
    return sb;
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      // A null field prints as the word null instead of causing a call to toString on null.
      return "null";
    }
    // Indents every line after the first by four spaces. For example, a value whose toString is
    // "a\nb" becomes "a\n    b", which lines up with the field label's indent.
    return o.toString().replace("\n", "\n    ");
  }
}
