/*
 * Combines the shared global response block from the ucs model with an optional task add contents
 * result, serialized as global_response then task_add_contents_detail. Fields start null and are
 * assigned through chained with-methods or through the Jackson setters. The global block is always
 * written, even as null, while the detail follows the mapper's default inclusion. equals, hashCode
 * and toString each cover both fields.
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
 * Task add contents response.
 */
@JsonPropertyOrder({
  TaskAddContentsResponse.GLOBAL_RESPONSE,
  TaskAddContentsResponse.TASK_ADD_CONTENTS_DETAIL
})


public class TaskAddContentsResponse  {

  // The key string is used verbatim in the property order and on both accessors of the global
  // response.
  public static final String GLOBAL_RESPONSE = "global_response";
  private GlobalResponse globalResponse;
  public static final String TASK_ADD_CONTENTS_DETAIL = "task_add_contents_detail";
  private TaskAddContentsDetail taskAddContentsDetail;

  // Mutates and returns this instance, so one response object can be built in a single chained
  // expression.
  public TaskAddContentsResponse withGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  /**
   * Global response details.
   * @return globalResponse
  **/
  @Nonnull
  @JsonProperty(GLOBAL_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  // ALWAYS matches the getter, so the key is present in serialized output even when the value is
  // null.
  @JsonProperty(GLOBAL_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  // Stores the given detail reference without copying it.
  public TaskAddContentsResponse withTaskAddContentsDetail(TaskAddContentsDetail taskAddContentsDetail) {
    this.taskAddContentsDetail = taskAddContentsDetail;
    return this;
  }

  /**
   * Task add contents result.
   * @return taskAddContentsDetail
  **/
  @Nullable
  @JsonProperty(TASK_ADD_CONTENTS_DETAIL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public TaskAddContentsDetail getTaskAddContentsDetail() {
    return taskAddContentsDetail;
  }

  @JsonProperty(TASK_ADD_CONTENTS_DETAIL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public void setTaskAddContentsDetail(TaskAddContentsDetail taskAddContentsDetail) {
    this.taskAddContentsDetail = taskAddContentsDetail;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskAddContentsResponse taskAddContentsResponse = (TaskAddContentsResponse) o;
    // Compares both nested objects null-safely, so two responses whose fields are both null are
    // equal.
    return Objects.equals(this.globalResponse, taskAddContentsResponse.globalResponse) &&
        Objects.equals(this.taskAddContentsDetail, taskAddContentsResponse.taskAddContentsDetail);
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, so equal responses produce equal hashes.
    return Objects.hash(globalResponse, taskAddContentsDetail);
  }

  @Override
  public java.lang.String toString() {

    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    sb.append("class TaskAddContentsResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    // Nested detail output is indented through the helper below, so its lines sit under this
    // label.
    sb.append("    taskAddContentsDetail: ").append(toIndentedString(taskAddContentsDetail)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private java.lang.String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
