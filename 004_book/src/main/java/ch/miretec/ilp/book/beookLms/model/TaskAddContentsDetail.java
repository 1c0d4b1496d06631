/*
 * Carries the outcome of adding contents to a task: a result response, the add-contents object
 * that was handled, and the task, under the keys detail_result_response, task_add_contents_dto and
 * task. The fields are plain references set through chaining with* methods or setters and read
 * back through getters for Jackson. detail_result_response is marked ALWAYS, so it is written even
 * when null, while the other two follow the default inclusion rules. equals, hashCode and toString
 * all cover the three fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * TaskAddContentsDetailDTO
 */
@JsonPropertyOrder({
    TaskAddContentsDetail.detailResultResponseProperty,
    TaskAddContentsDetail.taskAddContentsDtoProperty,
    TaskAddContentsDetail.taskProperty
})
public class TaskAddContentsDetail {

  // Key names are constants shared by the order annotation and the property annotations, so
  // changing one here changes it at every use in this class.
  public static final String detailResultResponseProperty = "detail_result_response";

  private DetailResultResponse detailResultResponse;

  public static final String taskAddContentsDtoProperty = "task_add_contents_dto";

  private TaskAddContentsDto taskAddContentsDto;

  public static final String taskProperty = "task";

  private TaskDto task;

  public TaskAddContentsDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

  /**
   * Get detailResultResponse
   *
   * @return detailResultResponse
   */
  @JsonProperty(detailResultResponseProperty)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  @Nonnull
  public DetailResultResponse getDetailResultResponse() {
    // Nonnull is only a marker; nothing in this class stops the field from being null, and with
    // ALWAYS a null value still goes out as an explicit JSON null.
    return detailResultResponse;
  }

  @JsonProperty(detailResultResponseProperty)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public TaskAddContentsDetail withTaskAddContentsDto(TaskAddContentsDto taskAddContentsDto) {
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
    // Unlike the result response, a null here falls under the default inclusion setting, so it may
    // be left out of the output.
    return taskAddContentsDto;
  }

  @JsonProperty(taskAddContentsDtoProperty)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setTaskAddContentsDto(TaskAddContentsDto taskAddContentsDto) {
    this.taskAddContentsDto = taskAddContentsDto;
  }

  public TaskAddContentsDetail withTask(TaskDto task) {
    this.task = task;
    return this;
  }

  /**
   * Get task
   *
   * @return task
   */
  @JsonProperty(taskProperty)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public TaskDto getTask() {
    return task;
  }

  @JsonProperty(taskProperty)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setTask(TaskDto task) {
    this.task = task;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Using getClass means only objects of exactly this class can be equal.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskAddContentsDetail taskAddContentsDetail = (TaskAddContentsDetail) o;
    return Objects.equals(this.detailResultResponse, taskAddContentsDetail.detailResultResponse) &&
        Objects.equals(this.taskAddContentsDto, taskAddContentsDetail.taskAddContentsDto) &&
        Objects.equals(this.task, taskAddContentsDetail.task);
  }

  @Override
  public int hashCode() {
    // Built from the same three fields as equals, keeping equal objects at equal hash codes.
    return Objects.hash(detailResultResponse, taskAddContentsDto, task);
  }

  @Override
  public java.lang.String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class TaskAddContentsDetail1 {\n");
    sb.append("    detailResultResponse: ").append(formatNested(detailResultResponse)).append("\n");
    sb.append("    taskAddContentsDto: ").append(formatNested(taskAddContentsDto)).append("\n");
    sb.append("    task: ").append(formatNested(task)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Format the given Object by adding spaces on each new line except the first, to preserve indentation.
   */
  private java.lang.String formatNested(java.lang.Object o) {
    // Returns the text null for a missing field; otherwise the four-space indent added after each
    // line break makes nested text sit one level deeper than its label.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
