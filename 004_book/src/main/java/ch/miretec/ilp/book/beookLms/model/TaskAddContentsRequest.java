/*
 * Wraps a single TaskAddContentsDto under the key task_add_contents_dto, forming a one-field JSON
 * object around it. The wrapped object is set by the chaining withTaskAddContentsDto or the setter
 * and read back by the getter; equals, hashCode and toString all defer to that one field.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * TaskAddContentsRequest
 */
@JsonPropertyOrder(TaskAddContentsRequest.taskAddContentsDtoProperty)
public class TaskAddContentsRequest {

  public static final String taskAddContentsDtoProperty = "task_add_contents_dto";

  /**
   * Null on a new instance; with USE_DEFAULTS, whether a null is written depends on the mapper's
   * default inclusion.
   */
  private TaskAddContentsDto taskAddContentsDto;

  public TaskAddContentsRequest withTaskAddContentsDto(TaskAddContentsDto taskAddContentsDto) {
    this.taskAddContentsDto = taskAddContentsDto;
    return this;
  }

  /**
   * Get taskAddContentsDto
   *
   * @return taskAddContentsDto
   */
  @JsonProperty(taskAddContentsDtoProperty)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public TaskAddContentsDto getTaskAddContentsDto() {
    return taskAddContentsDto;
  }

  @JsonProperty(taskAddContentsDtoProperty)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setTaskAddContentsDto(TaskAddContentsDto taskAddContentsDto) {
    this.taskAddContentsDto = taskAddContentsDto;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskAddContentsRequest taskAddContentsRequest = (TaskAddContentsRequest) o;
    // Two requests are equal when their wrapped objects are equal or both null.
    return Objects.equals(this.taskAddContentsDto, taskAddContentsRequest.taskAddContentsDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(taskAddContentsDto);
  }

  @Override
  public java.lang.String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class TaskAddContentsRequest1 {\n");
    sb.append("    taskAddContentsDto: ").append(formatNested(taskAddContentsDto)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Format the given Object by adding spaces on each new line except the first, to preserve indentation.
   */
  private java.lang.String formatNested(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // The wrapped object's multi-line text gets four extra spaces on each line after the first, so
    // its fields print one level inside this one.
    return o.toString().replace("\n", "\n    ");
  }

}
