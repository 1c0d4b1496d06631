/*
 * Forms the JSON reply to a task-creation call. A global response is always written, and a
 * TaskCreateDetail is added when present, in that key order. The detail in turn carries the result
 * response, the submitted DTO and the created task. Fluent with methods build the reply, and
 * annotated get and set methods are what Jackson uses. equals, hashCode and toString span both
 * fields.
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
 * TaskCreateResponse
 */
@JsonPropertyOrder({
    // Keeps "global_response" ahead of "task_create_detail" in the written JSON.
    TaskCreateResponse.globalResponseKey,
    TaskCreateResponse.taskCreateDetailKey
})

public class TaskCreateResponse {
 
  // Shares the "global_response" key with TaskAddAssigneesResponse, so both replies expose the
  // global part under the same name.
  public static final String globalResponseKey = "global_response";
  private GlobalResponse globalResponse;

  public static final String taskCreateDetailKey = "task_create_detail";
  private TaskCreateDetail taskCreateDetail;

  // Overwrites the global response and returns this instance for chaining.
  public TaskCreateResponse withGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

   /**
   * Get globalResponse
   * @return globalResponse
  **/
  @Nonnull
  @JsonProperty(globalResponseKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public GlobalResponse getGlobalResponse() {
    // Include.ALWAYS writes the key even when this is null.
    return globalResponse;
  }

  @JsonProperty(globalResponseKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  // Sets or clears the detail and returns this instance.
  public TaskCreateResponse withTaskCreateDetail(TaskCreateDetail taskCreateDetail) {
    this.taskCreateDetail = taskCreateDetail;
    return this;
  }

   /**
   * Get taskCreateDetail
   * @return taskCreateDetail
  **/
  @Nullable
  @JsonProperty(taskCreateDetailKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskCreateDetail getTaskCreateDetail() {
    // May be null, for example when only withGlobalResponse was used, so callers must check before
    // reading the created task.
    return taskCreateDetail;
  }

  @JsonProperty(taskCreateDetailKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskCreateDetail(TaskCreateDetail taskCreateDetail) {
    this.taskCreateDetail = taskCreateDetail;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Any object of another runtime class, subclasses included, is unequal before the fields are
    // looked at.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskCreateResponse other = (TaskCreateResponse) o;
    // Null-safe field comparison: two replies with equal global responses and no details are
    // equal.
    if (Objects.equals(this.globalResponse, other.globalResponse) &&
        Objects.equals(this.taskCreateDetail, other.taskCreateDetail)) {
    return true;
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares.
    return Objects.hash(globalResponse, taskCreateDetail);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class TaskCreateResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    // The nested detail prints through toIndentedString, so its multi-line block stays indented
    // under this label.
    sb.append("    taskCreateDetail: ").append(toIndentedString(taskCreateDetail)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Each newline in the nested text gains four spaces; null prints as null.
    return o.toString().replace("\n", "\n    ");
  }
}
