/*
 * Groups three optional parts of one table-view result, a DetailResultResponse, a
 * TaskDetailViewGetDto and a TaskDetailViewTableDTO, for Jackson to map under
 * detail_result_response, task_detail_view_get_dto and task_detail_view_dto in that order. Each
 * part has a fluent method returning this, plus a bean getter and setter that share one field.
 * None of them validates or copies its argument. Equality, hashing and the text form combine all
 * three fields, so a change in any nested part changes the result of each.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * TaskDetailViewTableDetail
 */
@JsonPropertyOrder({
  // Fixes the written JSON field order to this list instead of leaving it to Jackson's default
  // ordering.
  TaskDetailViewTableDetail.DETAIL_RESULT_RESPONSE_KEY,
  TaskDetailViewTableDetail.TASK_DETAIL_VIEW_GET_DTO_KEY,
  TaskDetailViewTableDetail.TASK_DETAIL_VIEW_DTO_KEY
})
public class TaskDetailViewTableDetail {
  public static final String DETAIL_RESULT_RESPONSE_KEY = "detail_result_response";
  private DetailResultResponse detailResultResponse;
  // Same text as the key in TaskDetailViewRequest, so the nested get DTO appears under one name in
  // both objects.
  public static final String TASK_DETAIL_VIEW_GET_DTO_KEY = "task_detail_view_get_dto";
  private TaskDetailViewGetDto taskDetailViewGetDto;
  public static final String TASK_DETAIL_VIEW_DTO_KEY = "task_detail_view_dto";
  // Holds the TaskDetailViewTableDTO with its column list, exposed under the key
  // task_detail_view_dto and through the accessors named taskDetailViewDto.
  private TaskDetailViewTableDTO taskDetailViewDto;

  public TaskDetailViewTableDetail() {
  }

  public TaskDetailViewTableDetail detailResultResponse(DetailResultResponse detailResultResponse) {
    
    this.detailResultResponse = detailResultResponse;
    return this;
  }

   /**
   * Get detailResultResponse
   * @return detailResultResponse
  **/
  @Nullable
  @JsonProperty(DETAIL_RESULT_RESPONSE_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }


  // The setter carries the same key so that JSON written by the getter reads back into this field;
  // USE_DEFAULTS leaves null handling to the mapper's configured inclusion rule.
  @JsonProperty(DETAIL_RESULT_RESPONSE_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }


  // Returning this lets a detail be built in one expression, for example new
  // TaskDetailViewTableDetail().detailResultResponse(r).taskDetailViewGetDto(g).taskDetailViewDto(t).
  public TaskDetailViewTableDetail taskDetailViewGetDto(TaskDetailViewGetDto taskDetailViewGetDto) {
    
    this.taskDetailViewGetDto = taskDetailViewGetDto;
    return this;
  }

   /**
   * Get taskDetailViewGetDto
   * @return taskDetailViewGetDto
  **/
  @Nullable
  @JsonProperty(TASK_DETAIL_VIEW_GET_DTO_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskDetailViewGetDto getTaskDetailViewGetDto() {
    return taskDetailViewGetDto;
  }


  @JsonProperty(TASK_DETAIL_VIEW_GET_DTO_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskDetailViewGetDto(TaskDetailViewGetDto taskDetailViewGetDto) {
    this.taskDetailViewGetDto = taskDetailViewGetDto;
  }


  public TaskDetailViewTableDetail taskDetailViewDto(TaskDetailViewTableDTO taskDetailViewDto) {
    
    this.taskDetailViewDto = taskDetailViewDto;
    return this;
  }

   /**
   * Get taskDetailViewDto
   * @return taskDetailViewDto
  **/
  @Nullable
  @JsonProperty(TASK_DETAIL_VIEW_DTO_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskDetailViewTableDTO getTaskDetailViewDto() {
    return taskDetailViewDto;
  }


  @JsonProperty(TASK_DETAIL_VIEW_DTO_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskDetailViewDto(TaskDetailViewTableDTO taskDetailViewDto) {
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
    TaskDetailViewTableDetail other = (TaskDetailViewTableDetail) o;
    // Each field is compared with Objects.equals, so null matches only null, and the && chain
    // stops at the first field that differs.
    return Objects.equals(this.detailResultResponse, other.detailResultResponse) &&
        Objects.equals(this.taskDetailViewGetDto, other.taskDetailViewGetDto) &&
        Objects.equals(this.taskDetailViewDto, other.taskDetailViewDto);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares, which keeps equal objects at equal hash
    // codes.
    return Objects.hash(detailResultResponse, taskDetailViewGetDto, taskDetailViewDto);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class TaskDetailViewTableDetail1 {\n");
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    taskDetailViewGetDto: ").append(toIndentedString(taskDetailViewGetDto)).append("\n");
    // The table DTO's own toString spans several lines, so toIndentedString shifts its later lines
    // four spaces right to nest them under this label.
    sb.append("    taskDetailViewDto: ").append(toIndentedString(taskDetailViewDto)).append("\n");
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
