/*
 * Wraps the answer to a submission request: a GlobalResponse plus the
 * TaskAssignmentUserSubmittedDetail, written as global_response and then
 * task_assignment_user_submitted_detail. Jackson annotations on each accessor pair set the names
 * and how nulls are included, and the fluent setters chain. equals, hashCode and toString each use
 * both fields and rely on the nested objects' own methods.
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
  TaskAssignmentUserSubmittedResponse.GLOBAL_RESPONSE,
  TaskAssignmentUserSubmittedResponse.TASK_ASSIGNMENT_USER_SUBMITTED_DETAIL
})

public class TaskAssignmentUserSubmittedResponse   {

  public static final String GLOBAL_RESPONSE = "global_response";
  // Always written by Jackson, so clients see the key even when nothing was set and the value is
  // null.
  private GlobalResponse globalResponse;

  public static final String TASK_ASSIGNMENT_USER_SUBMITTED_DETAIL = "task_assignment_user_submitted_detail";
  // The nested detail carries the assignment id and the updated assignment. This class only holds
  // the reference.
  private TaskAssignmentUserSubmittedDetail taskAssignmentUserSubmittedDetail;

  public TaskAssignmentUserSubmittedResponse globalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

   /**
   * Get globalResponse
   * @return globalResponse
  **/

  @JsonProperty(GLOBAL_RESPONSE)
  @JsonInclude(value =  JsonInclude.Include.ALWAYS)
  @Nonnull
  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  @JsonProperty(GLOBAL_RESPONSE)
  @JsonInclude(value =  JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public TaskAssignmentUserSubmittedResponse taskAssignmentUserSubmittedDetail(TaskAssignmentUserSubmittedDetail taskAssignmentUserSubmittedDetail) {
    this.taskAssignmentUserSubmittedDetail = taskAssignmentUserSubmittedDetail;
    return this;
  }

   /**
   * Get taskAssignmentUserSubmittedDetail
   * @return taskAssignmentUserSubmittedDetail
  **/

  @Nullable
  @JsonProperty(TASK_ASSIGNMENT_USER_SUBMITTED_DETAIL)
  @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
  public TaskAssignmentUserSubmittedDetail getTaskAssignmentUserSubmittedDetail() {
    // The default inclusion rule applies, so whether a null detail is written depends on the class
    // or mapper setting.
    return taskAssignmentUserSubmittedDetail;
  }

  @JsonProperty(TASK_ASSIGNMENT_USER_SUBMITTED_DETAIL)
  @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
  public void setTaskAssignmentUserSubmittedDetail(TaskAssignmentUserSubmittedDetail taskAssignmentUserSubmittedDetail) {
    this.taskAssignmentUserSubmittedDetail = taskAssignmentUserSubmittedDetail;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskAssignmentUserSubmittedResponse other = (TaskAssignmentUserSubmittedResponse) o;
    // Equality relies on the nested equals methods. Two responses differ whenever their details
    // differ in result, assignment id or updated assignment.
    return Objects.equals(this.globalResponse, other.globalResponse) &&
        Objects.equals(this.taskAssignmentUserSubmittedDetail, other.taskAssignmentUserSubmittedDetail);
  }

  @Override
  public int hashCode() {
    // Combines both nested hashes. Because the detail's hash covers taskAssignmentId, changing
    // that id also changes this hash.
    return Objects.hash(globalResponse, taskAssignmentUserSubmittedDetail);
  }

  @Override
  public String toString() {

    // The nested detail's block is indented again here, so its field lines sit eight spaces in and
    // its closing brace four.
    String sb = "class TaskAssignmentUserSubmittedResponse1 {\n" +
        "    globalResponse: " + toIndentedString(globalResponse) + "\n" +
        "    taskAssignmentUserSubmittedDetail: " + toIndentedString(taskAssignmentUserSubmittedDetail) + "\n" +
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
    // A null nested object prints as null. Otherwise each newline in its text gains four spaces of
    // indent.
    return o.toString().replace("\n", "\n    ");
  }
}
