/*
 * Response envelope for task publishing: a GlobalResponse from the ucs model package plus an
 * optional TaskPublishDetail with the outcome. Jackson writes global_response first and
 * task_publish_detail second, through the annotated accessors. It mirrors TaskOverviewResponse in
 * structure, differing only in the detail type it carries.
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
  TaskPublishResponse.globalResponseKey,
  TaskPublishResponse.taskPublishDetailKey
})
public class TaskPublishResponse {  public static final String globalResponseKey = "global_response";
  // Written under Include.ALWAYS, so global_response appears in the JSON even as null.
  private GlobalResponse globalResponse;
  public static final String taskPublishDetailKey = "task_publish_detail";
  // Nullable, and left out of the JSON or not according to the mapper's default inclusion, because
  // of Include.USE_DEFAULTS.
  private TaskPublishDetail taskPublishDetail;

  // Both fields start null and are filled by a caller or by Jackson through the setters.
  public TaskPublishResponse() {
  }

  public TaskPublishResponse globalResponse(GlobalResponse globalResponse) {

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
    return globalResponse;
  }

  @JsonProperty(globalResponseKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public TaskPublishResponse taskPublishDetail(TaskPublishDetail taskPublishDetail) {

    this.taskPublishDetail = taskPublishDetail;
    return this;
  }

   /**
   * Get taskPublishDetail
   * @return taskPublishDetail
  **/
  @Nullable
  @JsonProperty(taskPublishDetailKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskPublishDetail getTaskPublishDetail() {
    return taskPublishDetail;
  }

  @JsonProperty(taskPublishDetailKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskPublishDetail(TaskPublishDetail taskPublishDetail) {
    this.taskPublishDetail = taskPublishDetail;
  }


  // Compares the class exactly, then both fields through Objects.equals, which relies on the
  // equals of GlobalResponse and TaskPublishDetail.
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskPublishResponse taskPublishResponse1 = (TaskPublishResponse) o;
    return Objects.equals(this.globalResponse, taskPublishResponse1.globalResponse) &&
        Objects.equals(this.taskPublishDetail, taskPublishResponse1.taskPublishDetail);
  }

  // Hashes the same two fields as equals, so equal responses hash equally.
  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, taskPublishDetail);
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class TaskPublishResponse1 {\n");
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    taskPublishDetail: ").append(toIndentedString(taskPublishDetail)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // Prints null as "null" and indents each line after the first by four spaces, so nested blocks
    // line up inside this object's output.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
