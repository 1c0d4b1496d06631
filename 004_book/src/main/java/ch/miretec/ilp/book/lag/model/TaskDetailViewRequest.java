/*
 * Holds one nested TaskDetailViewGetDto that Jackson reads and writes under the key
 * task_detail_view_get_dto. Callers either chain the fluent taskDetailViewGetDto method on a new
 * instance or use the bean setter, and both write the same field. Equality, hashing and the text
 * form read only that field, so two requests are interchangeable exactly when their nested DTOs
 * are equal.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * TaskDetailViewRequest
 */
@JsonPropertyOrder({
    TaskDetailViewRequest.TASK_DETAIL_VIEW_GET_DTO_KEY
})
public class TaskDetailViewRequest {
  // The order annotation and both accessor annotations share this constant, so changing the key
  // here renames the JSON field for writing and reading together.
  public static final String TASK_DETAIL_VIEW_GET_DTO_KEY = "task_detail_view_get_dto";
  private TaskDetailViewGetDto taskDetailViewGetDto;

  public TaskDetailViewRequest() {
  }

  // Stores the value, null included, and returns this so the call can be chained straight after
  // the constructor.
  public TaskDetailViewRequest taskDetailViewGetDto(TaskDetailViewGetDto taskDetailViewGetDto) {
    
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


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskDetailViewRequest other = (TaskDetailViewRequest) o;
    // Objects.equals treats two null DTOs as equal, so two requests that were never filled compare
    // equal.
    return Objects.equals(this.taskDetailViewGetDto, other.taskDetailViewGetDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(taskDetailViewGetDto);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class TaskDetailViewRequest1 {\n");
    sb.append("    taskDetailViewGetDto: ").append(toIndentedString(taskDetailViewGetDto)).append("\n");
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
    // Every line break after the first gains four spaces, so nested multi-line output lines up
    // under this field's label; for "a\nb" the result is "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }

}
