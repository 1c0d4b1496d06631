/*
 * Forms the JSON reply for adding assignees to a task: a global response plus an optional detail
 * object, written in that key order. The global part is written even when null. The detail follows
 * the mapper's default inclusion, so under a non-null setting a missing detail is left out
 * entirely. Fluent with methods build an instance, and the annotated get and set methods carry it
 * through Jackson. equals, hashCode and toString use both fields.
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
 * TaskRemoveAssigneesResponse
 */
@JsonPropertyOrder({
    // Lists both keys so the written JSON puts "global_response" first and the detail second.
    TaskAddAssigneesResponse.globalResponseKey,
    TaskAddAssigneesResponse.taskAddAssigneesDetailKey
})

public class TaskAddAssigneesResponse {

  public static final String globalResponseKey = "global_response";
  private GlobalResponse globalResponse;

  // The detail is held as a TaskRemoveAssigneesDetail under the add-assignees key, so the with,
  // get and set methods all take and return that type.
  public static final String taskAddAssigneesDetailKey = "task_add_assignees_detail";
  private TaskRemoveAssigneesDetail taskAddAssigneesDetail;

  // Overwrites any earlier global response and returns this instance for chaining.
  public TaskAddAssigneesResponse withGlobalResponse(GlobalResponse globalResponse) {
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
    // Include.ALWAYS makes the key appear in output even when this field is null.
    return globalResponse;
  }

  @JsonProperty(globalResponseKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  // Replaces any earlier detail and returns this instance; passing null clears it.
  public TaskAddAssigneesResponse withTaskAddAssigneesDetail(TaskRemoveAssigneesDetail taskAddAssigneesDetail) {
    this.taskAddAssigneesDetail = taskAddAssigneesDetail;
    return this;
  }

   /**
   * Get taskAddAssigneesDetail
   * @return taskAddAssigneesDetail
  **/
  @Nullable
  @JsonProperty(taskAddAssigneesDetailKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskRemoveAssigneesDetail getTaskAddAssigneesDetail() {
    // Callers must check for null: an instance built with only withGlobalResponse holds no detail.
    return taskAddAssigneesDetail;
  }

  @JsonProperty(taskAddAssigneesDetailKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskAddAssigneesDetail(TaskRemoveAssigneesDetail taskAddAssigneesDetail) {
    this.taskAddAssigneesDetail = taskAddAssigneesDetail;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The getClass check keeps subclass instances unequal to plain ones even when both fields
    // match.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskAddAssigneesResponse other = (TaskAddAssigneesResponse) o;
    // Both fields compare null-safely, so a response with no detail equals another only if that
    // one also has no detail.
    if (Objects.equals(this.globalResponse, other.globalResponse) &&
        Objects.equals(this.taskAddAssigneesDetail, other.taskAddAssigneesDetail)) {
    return true;
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, keeping hash codes consistent with equality.
    return Objects.hash(globalResponse, taskAddAssigneesDetail);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class TaskRemoveAssigneesResponse1 {\n");
    
    // Nested values go through toIndentedString, so their own multi-line output stays indented
    // under this label.
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    taskAddAssigneesDetail: ").append(toIndentedString(taskAddAssigneesDetail)).append("\n");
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
    // A null prints as the word null; otherwise each newline in the nested text gains four spaces
    // of indent.
    return o.toString().replace("\n", "\n    ");
  }
}
