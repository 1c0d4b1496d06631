/*
 * Reports the outcome of marking a task assignment as submitted: a detail result, the assignment
 * id and one updated TaskAssignment. Jackson maps the fields to the names in the constants, in the
 * order set by @JsonPropertyOrder. The detail result is always written, and the other two follow
 * the default inclusion rule. The fluent setters chain construction, and equals, hashCode and
 * toString compare, hash and print all three fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
  TaskAssignmentUserSubmittedDetail.DETAIL_RESULT_RESPONSE,
  TaskAssignmentUserSubmittedDetail.TASK_ASSIGNMENT_ID,
  TaskAssignmentUserSubmittedDetail.UPDATED_TASK_ASSIGNMENTS
})

public class TaskAssignmentUserSubmittedDetail   {

  public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
  private DetailResultResponse detailResultResponse;

  public static final String TASK_ASSIGNMENT_ID = "task_assignment_id";
  // A plain String identifier that equals compares as a string. No format check is made here.
  private String taskAssignmentId;

  public static final String UPDATED_TASK_ASSIGNMENTS = "updated_task_assignments";
  // The key reads updated_task_assignments, but the field holds a single TaskAssignment, so its
  // JSON value is one object, not an array.
  private TaskAssignment updatedTaskAssignment;

  public TaskAssignmentUserSubmittedDetail detailResultResponse(DetailResultResponse detailResultResponse) {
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
    // ALWAYS inclusion means the key appears in the output even while the field is null.
    return detailResultResponse;
  }

  @JsonProperty(DETAIL_RESULT_RESPONSE)
  @JsonInclude(value =  JsonInclude.Include.ALWAYS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public TaskAssignmentUserSubmittedDetail taskAssignmentId(String taskAssignmentId) {
    this.taskAssignmentId = taskAssignmentId;
    return this;
  }

   /**
   * Get taskAssignmentId
   * @return taskAssignmentId
  **/
  @JsonProperty(TASK_ASSIGNMENT_ID)
  @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public String getTaskAssignmentId() {
    return taskAssignmentId;
  }

  @JsonProperty(TASK_ASSIGNMENT_ID)
  @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
  public void setTaskAssignmentId(String taskAssignmentId) {
    this.taskAssignmentId = taskAssignmentId;
  }

  public TaskAssignmentUserSubmittedDetail updatedTaskAssignment(TaskAssignment updatedTaskAssignment) {
    this.updatedTaskAssignment = updatedTaskAssignment;
    return this;
  }

   /**
   * Get updatedTaskAssignment
   * @return updatedTaskAssignment
  **/

  @Nullable
  @JsonProperty(UPDATED_TASK_ASSIGNMENTS)
  @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
  public TaskAssignment getUpdatedTaskAssignment() {
    // Under the default inclusion rule, a null assignment may be written as null or left out,
    // depending on the class or mapper setting.
    return updatedTaskAssignment;
  }

  // When reading, Jackson passes the updated_task_assignments key to this setter and expects a
  // JSON object there that it can bind to a TaskAssignment.
  @JsonProperty(UPDATED_TASK_ASSIGNMENTS)
  @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
  public void setUpdatedTaskAssignment(TaskAssignment updatedTaskAssignment) {
    this.updatedTaskAssignment = updatedTaskAssignment;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskAssignmentUserSubmittedDetail other = (TaskAssignmentUserSubmittedDetail) o;
    // Compares all three fields with null-safe Objects.equals. Any difference, including null on
    // one side and a set value on the other, makes the objects unequal.
    return Objects.equals(this.detailResultResponse, other.detailResultResponse) &&
        Objects.equals(this.taskAssignmentId, other.taskAssignmentId) &&
        Objects.equals(this.updatedTaskAssignment, other.updatedTaskAssignment);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares, in the same order.
    return Objects.hash(detailResultResponse, taskAssignmentId, updatedTaskAssignment);
  }

  @Override
  public String toString() {

    // The printed label for updatedTaskAssignment matches the JSON key, not the field name.
    String sb = "class TaskAssignmentUserSubmittedDetail1 {\n" +
        "    detailResultResponse: " + toIndentedString(detailResultResponse) + "\n" +
        "    taskAssignmentId: " + toIndentedString(taskAssignmentId) + "\n" +
        "    updatedTaskAssignments: " + toIndentedString(updatedTaskAssignment) + "\n" +
        "}";
    return sb;
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Indents the nested assignment's later lines by four spaces so they nest under the label
    // above them.
    return o.toString().replace("\n", "\n    ");
  }
}
