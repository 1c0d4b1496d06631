/*
 * Wraps a task-detail table view result made of a GlobalResultResponse and one
 * TaskDetailViewTableDetail, which Jackson maps under global_response and view_detail in that
 * order. The global part uses Include.ALWAYS, so its key is written even when the value is null.
 * The detail follows the mapper's default inclusion rule. Both fields are set through chained
 * fluent methods or bean setters, and equals, hashCode and toString read both.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * TaskDetailViewTableResponse
 */
@JsonPropertyOrder({
  TaskDetailViewTableResponse.GLOBAL_RESPONSE_KEY,
  TaskDetailViewTableResponse.VIEW_DETAIL_KEY
})
public class TaskDetailViewTableResponse {
  public static final String GLOBAL_RESPONSE_KEY = "global_response";
  private GlobalResultResponse globalResponse;
  public static final String VIEW_DETAIL_KEY = "view_detail";
  private TaskDetailViewTableDetail viewDetail;

  public TaskDetailViewTableResponse() {
  }

  public TaskDetailViewTableResponse globalResponse(GlobalResultResponse globalResponse) {
    
    this.globalResponse = globalResponse;
    return this;
  }

   /**
   * Get globalResponse
   * @return globalResponse
  **/
  @Nonnull
  @JsonProperty(GLOBAL_RESPONSE_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }


  // Include.ALWAYS sits on both accessors, so Jackson emits global_response even while it holds
  // null.
  @JsonProperty(GLOBAL_RESPONSE_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
  }


  // Stores one detail and replaces any earlier one; passing null clears it.
  public TaskDetailViewTableResponse viewDetail(TaskDetailViewTableDetail viewDetail) {
    
    this.viewDetail = viewDetail;
    return this;
  }

   /**
   * Get viewDetail
   * @return viewDetail
  **/
  @Nullable
  @JsonProperty(VIEW_DETAIL_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskDetailViewTableDetail getViewDetail() {
    return viewDetail;
  }


  @JsonProperty(VIEW_DETAIL_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setViewDetail(TaskDetailViewTableDetail viewDetail) {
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
    TaskDetailViewTableResponse other = (TaskDetailViewTableResponse) o;
    // Both fields must match, so two responses with equal global results still differ if only one
    // of them has a view detail.
    return Objects.equals(this.globalResponse, other.globalResponse) &&
        Objects.equals(this.viewDetail, other.viewDetail);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, viewDetail);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class TaskDetailViewTableResponse1 {\n");
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    // viewDetail prints through its own multi-line toString, and each of its lines after the first
    // is indented four more spaces here.
    sb.append("    viewDetail: ").append(toIndentedString(viewDetail)).append("\n");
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
    return o.toString().replace("\n", "\n    ");
  }

}
