/*
 * Holds the result of a task cancellation: a detail result plus a list of TaskCancelDetailItem
 * wrappers, each holding one TaskCancelDto. Jackson writes detail_result_response and then
 * task_cancel_dtos. It always includes the first and leaves the list to the default inclusion
 * rule. The list starts empty and the add method grows it, creating a new list if null was set.
 * equals, hashCode and toString use both fields.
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

@JsonPropertyOrder({
  TaskCancelDetail.DETAIL_RESULT_RESPONSE,
  TaskCancelDetail.TASK_CANCEL_DTOS
})

public class TaskCancelDetail   {

  public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
  private DetailResultResponse detailResultResponse;

  public static final String TASK_CANCEL_DTOS = "task_cancel_dtos";
  // The elements are wrapper items, not TaskCancelDto directly, so each array entry in the JSON is
  // an object with a task_cancel_dto key.
  private List<TaskCancelDetailItem> taskCancelDtos = new ArrayList<>();

  public TaskCancelDetail detailResultResponse(DetailResultResponse detailResultResponse) {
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
    // ALWAYS inclusion writes this key even when no detail result was set.
    return detailResultResponse;
  }

  @JsonProperty(DETAIL_RESULT_RESPONSE)
  @JsonInclude(value =  JsonInclude.Include.ALWAYS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public TaskCancelDetail taskCancelDtos(List<TaskCancelDetailItem> taskCancelDtos) {
    // Stores the given reference, so a list passed in is shared and later addTaskCancelDtosItem
    // calls change it. If that list is unmodifiable, those calls throw
    // UnsupportedOperationException.
    this.taskCancelDtos = taskCancelDtos;
    return this;
  }

  public TaskCancelDetail addTaskCancelDtosItem(TaskCancelDetailItem taskCancelDtosItem) {
    // Creates a new list when null was set, so the first add after setTaskCancelDtos(null) gives a
    // one-element list.
    if (this.taskCancelDtos == null) {
      this.taskCancelDtos = new ArrayList<>();
    }
    this.taskCancelDtos.add(taskCancelDtosItem);
    return this;
  }

   /**
   * Get taskCancelDtos
   * @return taskCancelDtos
  **/

  @Nullable
  @JsonProperty(TASK_CANCEL_DTOS)
  @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
  public List<TaskCancelDetailItem> getTaskCancelDtos() {
    return taskCancelDtos;
  }

  @JsonProperty(TASK_CANCEL_DTOS)
  @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
  public void setTaskCancelDtos(List<TaskCancelDetailItem> taskCancelDtos) {
    this.taskCancelDtos = taskCancelDtos;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskCancelDetail other = (TaskCancelDetail) o;
    // List equality depends on order, so the same cancellations in a different order make two
    // details unequal.
    return Objects.equals(this.detailResultResponse, other.detailResultResponse) &&
        Objects.equals(this.taskCancelDtos, other.taskCancelDtos);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares, so equal details have equal hashes.
    return Objects.hash(detailResultResponse, taskCancelDtos);
  }

  @Override
  public String toString() {

    String sb = "class TaskCancelDetail1 {\n" +
        "    detailResultResponse: " + toIndentedString(detailResultResponse) + "\n" +
        "    taskCancelDtos: " + toIndentedString(taskCancelDtos) + "\n" +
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
    // Each wrapper item's multi-line text is shifted four spaces per nesting level as it passes
    // through here.
    return o.toString().replace("\n", "\n    ");
  }
}
