/*
 * Groups three parts into one object: a DetailResultResponse, a TaskDetailViewGetDto holding the
 * task id, date range and subject filters, and a TaskDetailViewRankingDto with the average scores
 * and assignee list. Jackson writes them in that order under "detail_result_response",
 * "task_detail_view_get_dto" and "task_detail_view_dto", each under the mapper's default
 * inclusion. The parts are set independently through with-methods or setters. equals, hashCode and
 * toString descend into each part's own implementations, so nested objects print as indented
 * blocks.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
  TaskDetailViewRankingDetail.DETAIL_RESULT_RESPONSE,
  TaskDetailViewRankingDetail.TASK_DETAIL_VIEW_GET_DTO,
  TaskDetailViewRankingDetail.TASK_DETAIL_VIEW_DTO
})
public class TaskDetailViewRankingDetail {
  // Each key constant is used both in the property order list and on the matching getter and
  // setter.
  public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
  private DetailResultResponse detailResultResponse;
  public static final String TASK_DETAIL_VIEW_GET_DTO = "task_detail_view_get_dto";
  private TaskDetailViewGetDto taskDetailViewGetDto;
  public static final String TASK_DETAIL_VIEW_DTO = "task_detail_view_dto";
  // The JSON key comes from this constant, so renaming the field or its accessors does not change
  // what appears in the serialized output.
  private TaskDetailViewRankingDto taskDetailViewDto;

  // Stores the reference and returns this, so a detail can be assembled as
  // withDetailResultResponse(r).withTaskDetailViewGetDto(q).withTaskDetailViewDto(d).
  public TaskDetailViewRankingDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

  /**
   * Get detailResultResponse
   *
   * @return detailResultResponse
   */
  @Nullable
  @JsonProperty(DETAIL_RESULT_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  @JsonProperty(DETAIL_RESULT_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  // Keeps the given object itself, so later changes to that TaskDetailViewGetDto are visible
  // through this detail and alter its equality and hash code.
  public TaskDetailViewRankingDetail withTaskDetailViewGetDto(TaskDetailViewGetDto taskDetailViewGetDto) {
    this.taskDetailViewGetDto = taskDetailViewGetDto;
    return this;
  }

  /**
   * Get taskDetailViewGetDto
   *
   * @return taskDetailViewGetDto
   */
  @Nullable
  @JsonProperty(TASK_DETAIL_VIEW_GET_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskDetailViewGetDto getTaskDetailViewGetDto() {
    return taskDetailViewGetDto;
  }

  @JsonProperty(TASK_DETAIL_VIEW_GET_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskDetailViewGetDto(TaskDetailViewGetDto taskDetailViewGetDto) {
    this.taskDetailViewGetDto = taskDetailViewGetDto;
  }

  // As with the other parts, passing null clears it, and default inclusion decides whether that
  // null is written.
  public TaskDetailViewRankingDetail withTaskDetailViewDto(TaskDetailViewRankingDto taskDetailViewDto) {
    this.taskDetailViewDto = taskDetailViewDto;
    return this;
  }

  /**
   * Get taskDetailViewDto
   *
   * @return taskDetailViewDto
   */
  @Nullable
  @JsonProperty(TASK_DETAIL_VIEW_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskDetailViewRankingDto getTaskDetailViewDto() {
    return taskDetailViewDto;
  }

  @JsonProperty(TASK_DETAIL_VIEW_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskDetailViewDto(TaskDetailViewRankingDto taskDetailViewDto) {
    this.taskDetailViewDto = taskDetailViewDto;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskDetailViewRankingDetail taskDetailViewRankingDetail = (TaskDetailViewRankingDetail) o;
    // Delegates to each part's equals; since TaskDetailViewGetDto and TaskDetailViewRankingDto
    // compare all their own fields, two details are equal only when every nested field matches.
    return Objects.equals(this.detailResultResponse, taskDetailViewRankingDetail.detailResultResponse) &&
        Objects.equals(this.taskDetailViewGetDto, taskDetailViewRankingDetail.taskDetailViewGetDto) &&
        Objects.equals(this.taskDetailViewDto, taskDetailViewRankingDetail.taskDetailViewDto);
  }

  @Override
  public int hashCode() {
    // Combines the nested objects' hash codes, so it stays consistent with equals as long as each
    // nested class keeps its own equals and hashCode consistent.
    return Objects.hash(detailResultResponse, taskDetailViewGetDto, taskDetailViewDto);
  }

  @Override
  public String toString() {

    final StringBuilder sb = new StringBuilder();
    sb.append("class TaskDetailViewRankingDetail1 {\n");
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    // The nested object prints a header line, field lines at four spaces and a closing brace;
    // toIndentedString turns each newline into a newline plus four spaces, so those field lines
    // land at eight spaces and the brace at four, under this label.
    sb.append("    taskDetailViewGetDto: ").append(toIndentedString(taskDetailViewGetDto)).append("\n");
    sb.append("    taskDetailViewDto: ").append(toIndentedString(taskDetailViewDto)).append("\n");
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
    // Null parts print as "null" instead of failing on toString.
    return o.toString().replace("\n", "\n    ");
  }
}
