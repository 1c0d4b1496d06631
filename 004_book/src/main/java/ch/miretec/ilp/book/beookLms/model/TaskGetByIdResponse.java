/*
 * Pairs a GlobalResponse with an optional TaskGetByIdDetail as the response to a task lookup,
 * under the keys global_response and task_get_by_id_detail. global_response is always written,
 * even as null, while the detail follows the mapper's inclusion defaults. The with-methods and
 * setters share fields. equals and hashCode reach down through the detail into its three parts.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * TaskGetByIdResponse
 */

@JsonPropertyOrder({
	// Fixes global_response as the first key in the output, followed by the detail.
	TaskGetByIdResponse.GLOBAL_RESPONSE,
	TaskGetByIdResponse.TASK_GET_BY_ID_DETAIL,
})

public class TaskGetByIdResponse {
  public static final String GLOBAL_RESPONSE = "global_response";
  private GlobalResponse globalResponse;

  // Assigns and returns this, e.g. new
  // TaskGetByIdResponse().withGlobalResponse(g).withTaskGetByIdDetail(d).
  public TaskGetByIdResponse  withGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  /**
   * Get globalResponse
   * @return globalResponse
  */
  @Nonnull
  @JsonProperty(GLOBAL_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  // ALWAYS inclusion writes global_response even when it is null, so readers of the JSON can rely
  // on the key being present.
  @JsonProperty(GLOBAL_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public static final String TASK_GET_BY_ID_DETAIL = "task_get_by_id_detail";
  private TaskGetByIdDetail taskGetByIdDetail;

  public TaskGetByIdResponse  withTaskGetByIdDetail(TaskGetByIdDetail taskGetByIdDetail) {
    this.taskGetByIdDetail = taskGetByIdDetail;
    return this;
  }

  /**
   * Get taskGetByIdDetail
   * @return taskGetByIdDetail
  */
  @Nullable
  @JsonProperty(TASK_GET_BY_ID_DETAIL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskGetByIdDetail getTaskGetByIdDetail() {
    return taskGetByIdDetail;
  }

  // USE_DEFAULTS lets the mapper decide whether a null detail is written or left out.
  @JsonProperty(TASK_GET_BY_ID_DETAIL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskGetByIdDetail(TaskGetByIdDetail taskGetByIdDetail) {
    this.taskGetByIdDetail = taskGetByIdDetail;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskGetByIdResponse taskGetByIdResponse1 = (TaskGetByIdResponse) o;
    // Both fields must be equal; the detail comparison in turn checks all three of its parts.
    return Objects.equals(this.globalResponse, taskGetByIdResponse1.globalResponse) &&
        Objects.equals(this.taskGetByIdDetail, taskGetByIdResponse1.taskGetByIdDetail);
  }

  @Override
  public int hashCode() {
    // Both fields null gives 31*(31*1+0)+0 = 961.
    return Objects.hash(globalResponse, taskGetByIdDetail);
  }


  @Override
  public String toString() {
      StringBuilder sb = new StringBuilder();
      // The detail prints over several lines, and indent shifts each of its inner lines four more
      // spaces so they sit under the taskGetByIdDetail label.
      sb.append("class TaskGetByIdResponse1 {\n");
      sb.append("    globalResponse: ").append(indent(globalResponse)).append("\n");
      sb.append("    taskGetByIdDetail: ").append(indent(taskGetByIdDetail)).append("\n");
      sb.append("}");
      return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String indent(Object o) {
      if (o == null) {
        return "null";
      }
      return o.toString().replace("\n", "\n    ");
    }  
}
