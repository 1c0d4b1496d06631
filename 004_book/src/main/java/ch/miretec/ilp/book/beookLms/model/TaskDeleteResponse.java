/*
 * Wraps the outcome of a task delete call: one global response plus an optional detail block with
 * the per-task results. Jackson writes global_response first and task_delete_details second. The
 * first key is always emitted, while the second follows the mapper's default inclusion rules.
 * Callers build it with the chainable with methods or with the setters Jackson uses, and equals,
 * hashCode and toString all read the same two fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({TaskDeleteResponse.GLOBAL_RESPONSE_PROPERTY, TaskDeleteResponse.TASK_DELETE_DETAILS_PROPERTY
})

public class TaskDeleteResponse {

  public static final String GLOBAL_RESPONSE_PROPERTY = "global_response";
  // Its type lives in another model package, so equals and toString here rely on that type's own
  // equals and toString.
  private GlobalResponse globalResponse;

  public static final String TASK_DELETE_DETAILS_PROPERTY = "task_delete_details";
  // A single TaskDeleteDetail whose own list holds the per-task entries; it stays null until set.
  private TaskDeleteDetail taskDeleteDetails;

  /**
   * The global response.
   * 
   * @param globalResponse
   * @return TaskDeleteResponse
   */
  public TaskDeleteResponse withGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  /**
   * The global response.
   * 
   * @return globalResponse
   **/
  @Nonnull


  @JsonProperty(GLOBAL_RESPONSE_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  @JsonProperty(GLOBAL_RESPONSE_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  /**
   * The details of the delete operation.
   * 
   * @param taskDeleteDetails
   * @return TaskDeleteResponse
   */
  public TaskDeleteResponse withTaskDeleteDetails(TaskDeleteDetail taskDeleteDetails) {
    this.taskDeleteDetails = taskDeleteDetails;
    return this;
  }

  /**
   * The details of the delete operation.
   * 
   * @return taskDeleteDetails
   **/
  @Nullable


  @JsonProperty(TASK_DELETE_DETAILS_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public TaskDeleteDetail getTaskDeleteDetails() {
    return taskDeleteDetails;
  }

  // USE_DEFAULTS leaves it to the mapper's inclusion setting whether a null detail block appears
  // in the JSON, unlike the ALWAYS key above.
  @JsonProperty(TASK_DELETE_DETAILS_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskDeleteDetails(TaskDeleteDetail taskDeleteDetails) {
    this.taskDeleteDetails = taskDeleteDetails;
  }

  /**
   * Return true if this TaskDeleteResponse object is equal to other.
   */
  @Override
  public boolean equals(java.lang.Object other) {
    if (this == other) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    }
    TaskDeleteResponse that = (TaskDeleteResponse) other;
    // A nested comparison: equality of the detail block in turn compares its detail result and its
    // entry list.
    return Objects.equals(this.globalResponse, that.globalResponse) &&
        Objects.equals(this.taskDeleteDetails, that.taskDeleteDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, taskDeleteDetails);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class TaskDeleteResponse1 {\n");
    sb.append("    globalResponse: ").append(formatValue(globalResponse)).append("\n");
    // The nested detail prints over several lines, so formatValue shifts it right; its own nested
    // entries end up one level further in again.
    sb.append("    taskDeleteDetails: ").append(formatValue(taskDeleteDetails)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the
   * first line).
   */
  private String formatValue(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Null prints as the word null; for any other value, every line break is followed by four
    // spaces.
    return o.toString().replace("\n", "\n    ");
  }

}
