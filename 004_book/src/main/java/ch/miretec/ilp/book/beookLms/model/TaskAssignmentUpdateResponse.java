/*
 * Wraps the answer to a task-assignment update. It pairs a GlobalResponse from the ucs model
 * package with the TaskAssignmentUpdateDetail defined alongside it, written under global_response
 * and task_assignment_detail in that order. The Jackson annotations on each getter and setter pair
 * set the key names and how nulls are included. The fluent setters return this so calls chain, and
 * equals, hashCode and toString each use both fields.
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
  TaskAssignmentUpdateResponse.GLOBAL_RESPONSE,
  TaskAssignmentUpdateResponse.TASK_ASSIGNMENT_DETAIL
})

public class TaskAssignmentUpdateResponse   {

  public static final String GLOBAL_RESPONSE = "global_response";
  // Set through globalResponse(...) or setGlobalResponse. Nothing here creates a default, so it
  // stays null until one of them is called.
  private GlobalResponse globalResponse;

  public static final String TASK_ASSIGNMENT_DETAIL = "task_assignment_detail";
  // Holds the nested detail object. Its own multi-line toString output becomes indented lines
  // inside this object's toString.
  private TaskAssignmentUpdateDetail taskAssignmentDetail;

  public TaskAssignmentUpdateResponse globalResponse(GlobalResponse globalResponse) {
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
    // Marked ALWAYS, so the global_response key is written even when no GlobalResponse was set.
    return globalResponse;
  }

  @JsonProperty(GLOBAL_RESPONSE)
  @JsonInclude(value =  JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public TaskAssignmentUpdateResponse taskAssignmentDetail(TaskAssignmentUpdateDetail taskAssignmentDetail) {
    this.taskAssignmentDetail = taskAssignmentDetail;
    return this;
  }

   /**
   * Get taskAssignmentDetail
   * @return taskAssignmentDetail
  **/
  @JsonProperty(value = TASK_ASSIGNMENT_DETAIL)
  @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public TaskAssignmentUpdateDetail getTaskAssignmentDetail() {
    // Follows the default inclusion rule, so depending on the mapper configuration a null detail
    // is either written as JSON null or left out.
    return taskAssignmentDetail;
  }

  @JsonProperty(value = TASK_ASSIGNMENT_DETAIL)
  @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
  public void setTaskAssignmentDetail(TaskAssignmentUpdateDetail taskAssignmentDetail) {
    this.taskAssignmentDetail = taskAssignmentDetail;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskAssignmentUpdateResponse other = (TaskAssignmentUpdateResponse) o;
    // Relies on the nested types' equals, so equality here goes only as deep as GlobalResponse and
    // TaskAssignmentUpdateDetail define it.
    return Objects.equals(this.globalResponse, other.globalResponse) &&
        Objects.equals(this.taskAssignmentDetail, other.taskAssignmentDetail);
  }

  @Override
  public int hashCode() {
    // Combines the hashes of both nested objects. Any field that TaskAssignmentUpdateDetail
    // hashes, such as updatedCount, therefore also affects this hash.
    return Objects.hash(globalResponse, taskAssignmentDetail);
  }

  @Override
  public String toString() {

    String sb = "class TaskAssignmentUpdateResponse1 {\n" +
        "    globalResponse: " + toIndentedString(globalResponse) + "\n" +
        "    taskAssignmentDetail: " + toIndentedString(taskAssignmentDetail) + "\n" +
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
    // The detail's multi-line toString passes through here, and each of its newlines gains four
    // spaces. Its field lines end up eight spaces in: four from its own format plus four added
    // here.
    return o.toString().replace("\n", "\n    ");
  }
}
