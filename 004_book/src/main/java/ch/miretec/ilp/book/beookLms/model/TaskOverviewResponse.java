/*
 * Response envelope for a task overview: a GlobalResponse from the ucs model package and an
 * optional TaskOverviewFetchDetail holding the result. Jackson writes global_response first and
 * task_overview_fetch_detail second, and the two fields are set either by chaining or through
 * setters. Equality, hashing and toString each cover both fields.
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
  TaskOverviewResponse.globalResponseKey,
  TaskOverviewResponse.taskOverviewFetchDetailKey
})
public class TaskOverviewResponse {  public static final String globalResponseKey = "global_response";
  // Getter and setter use Include.ALWAYS, so global_response appears in the JSON even when it is
  // null.
  private GlobalResponse globalResponse;
  public static final String taskOverviewFetchDetailKey = "task_overview_fetch_detail";
  // Nullable, and under Include.USE_DEFAULTS the mapper's default inclusion decides whether a null
  // value is left out of the output.
  private TaskOverviewFetchDetail taskOverviewFetchDetail;

  // Both fields start out null; a caller or Jackson has to set them.
  public TaskOverviewResponse() {
  }

  public TaskOverviewResponse globalResponse(GlobalResponse globalResponse) {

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

  // Stores the given detail object itself, so changes made to it afterwards, such as adding
  // fetched tasks, show up when this response is serialized.
  public TaskOverviewResponse taskOverviewFetchDetail(TaskOverviewFetchDetail taskOverviewFetchDetail) {

    this.taskOverviewFetchDetail = taskOverviewFetchDetail;
    return this;
  }

   /**
   * Get taskOverviewFetchDetail
   * @return taskOverviewFetchDetail
  **/
  @Nullable
  @JsonProperty(taskOverviewFetchDetailKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskOverviewFetchDetail getTaskOverviewFetchDetail() {
    return taskOverviewFetchDetail;
  }

  @JsonProperty(taskOverviewFetchDetailKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskOverviewFetchDetail(TaskOverviewFetchDetail taskOverviewFetchDetail) {
    this.taskOverviewFetchDetail = taskOverviewFetchDetail;
  }


  // Equal only when the other object has exactly this class and both fields match through
  // Objects.equals, which in turn relies on the equals of GlobalResponse and
  // TaskOverviewFetchDetail.
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskOverviewResponse taskOverviewResponse1 = (TaskOverviewResponse) o;
    return Objects.equals(this.globalResponse, taskOverviewResponse1.globalResponse) &&
        Objects.equals(this.taskOverviewFetchDetail, taskOverviewResponse1.taskOverviewFetchDetail);
  }

  // Combines the same two fields used by equals, so the rule that equal objects hash equally
  // holds.
  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, taskOverviewFetchDetail);
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class TaskOverviewResponse1 {\n");
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    taskOverviewFetchDetail: ").append(toIndentedString(taskOverviewFetchDetail)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // Null fields print as "null"; any other value has each line after the first moved right by
    // four spaces.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
