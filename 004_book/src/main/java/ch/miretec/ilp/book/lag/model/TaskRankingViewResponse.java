/*
 * Response body pairing a GlobalResultResponse with an optional TaskDetailViewRankingDetail, which
 * in turn carries the detail result, the task parameters and the ranking data. Jackson writes
 * "global_response" first, always, even when null, and then "view_detail" under the mapper's
 * default inclusion. Both fields are set independently, and equals, hashCode and toString cover
 * both, reaching into the nested detail's own implementations.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
  TaskRankingViewResponse.GLOBAL_RESPONSE,
  TaskRankingViewResponse.VIEW_DETAIL
})
public class TaskRankingViewResponse {
  // Shared key constants keep the property order list and the accessors on the same JSON names.
  public static final String GLOBAL_RESPONSE = "global_response";
  private GlobalResultResponse globalResponse;
  public static final String VIEW_DETAIL = "view_detail";
  private TaskDetailViewRankingDetail viewDetail;

  public TaskRankingViewResponse withGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  /**
   * Get globalResponse
   *
   * @return globalResponse
   */
  @Nonnull
  @JsonProperty(GLOBAL_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }

  // ALWAYS emits the key even for null; the Nonnull mark on the getter is only a declaration, and
  // this setter accepts null.
  @JsonProperty(GLOBAL_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  // Stores the given detail reference and returns this, so withGlobalResponse(g).withViewDetail(d)
  // builds a complete response.
  public TaskRankingViewResponse withViewDetail(TaskDetailViewRankingDetail viewDetail) {
    this.viewDetail = viewDetail;
    return this;
  }

  /**
   * Get viewDetail
   *
   * @return viewDetail
   */
  @Nullable
  @JsonProperty(VIEW_DETAIL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskDetailViewRankingDetail getViewDetail() {
    return viewDetail;
  }

  // Default inclusion: under a mapper that drops nulls, a response without detail carries only
  // "global_response".
  @JsonProperty(VIEW_DETAIL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setViewDetail(TaskDetailViewRankingDetail viewDetail) {
    this.viewDetail = viewDetail;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskRankingViewResponse taskRankingViewResponse = (TaskRankingViewResponse) o;
    // Both fields must be equal, null matching null; the nested comparison follows
    // TaskDetailViewRankingDetail.equals down through all its parts.
    return Objects.equals(this.globalResponse, taskRankingViewResponse.globalResponse) &&
        Objects.equals(this.viewDetail, taskRankingViewResponse.viewDetail);
  }

  @Override
  public int hashCode() {
    // Built from the same two fields as equals, so equal responses produce equal hash codes.
    return Objects.hash(globalResponse, viewDetail);
  }

  @Override
  public String toString() {

    final StringBuilder sb = new StringBuilder();
    // The header is a fixed literal, followed by one indented line per field and a closing brace.
    sb.append("class TaskDetailViewRankingResponse1 {\n");
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    viewDetail: ").append(toIndentedString(viewDetail)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Adds four spaces after each newline, so the nested detail's multi-line block sits indented
    // under "viewDetail:".
    return o.toString().replace("\n", "\n    ");
  }
}
