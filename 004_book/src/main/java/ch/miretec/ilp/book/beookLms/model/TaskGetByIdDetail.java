/*
 * Groups three optional parts of a task lookup result (a DetailResultResponse, a TaskGetByIdDto
 * and a TaskDto) into one JSON object. Their keys are detail_result_response, task_get_by_id_dto
 * and task, written in that order. Each part has a chained with-method and a plain setter that
 * write the same field. equals and hashCode compare all three parts with null-safe checks, and
 * toString nests each part's own text under its label.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Fixes the key order in the output; Jackson writes a property missing from this list after the
 * listed ones, so a new field belongs here too.
 */
@JsonPropertyOrder({
	TaskGetByIdDetail.DETAIL_RESULT_RESPONSE,
  TaskGetByIdDetail.TASK_GET_BY_ID_DTO,
  TaskGetByIdDetail.TASK
})

public class TaskGetByIdDetail {
  public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
  private DetailResultResponse detailResultResponse;

  // Returns this instance after assigning, so a detail can be built in one expression, e.g. new
  // TaskGetByIdDetail().withTask(t).withTaskGetByIdDto(d).
  public TaskGetByIdDetail  withDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

  /**
   * Get detailResultResponse
   * @return detailResultResponse
  */
  @Nullable
  @JsonProperty(DETAIL_RESULT_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  // USE_DEFAULTS leaves null handling to the class or mapper setting, so whether a null part
  // appears in the JSON depends on how the mapper is configured.
  @JsonProperty(DETAIL_RESULT_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public static final String TASK_GET_BY_ID_DTO = "task_get_by_id_dto";
  private TaskGetByIdDto taskGetByIdDto;

  public TaskGetByIdDetail  withTaskGetByIdDto(TaskGetByIdDto taskGetByIdDto) {
    this.taskGetByIdDto = taskGetByIdDto;
    return this;
  }

  /**
   * Get taskGetByIdDto
   * @return taskGetByIdDto
  */
  @Nullable
  @JsonProperty(TASK_GET_BY_ID_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskGetByIdDto getTaskGetByIdDto() {
    return taskGetByIdDto;
  }

  @JsonProperty(TASK_GET_BY_ID_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskGetByIdDto(TaskGetByIdDto taskGetByIdDto) {
    this.taskGetByIdDto = taskGetByIdDto;
  }

  public static final String TASK = "task";
  private TaskDto task;

  public TaskGetByIdDetail  withTask(TaskDto task) {
    this.task = task;
    return this;
  }

  /**
   * Get task
   * @return task
  */
  @Nullable
  @JsonProperty(TASK)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskDto getTask() {
    return task;
  }

  @JsonProperty(TASK)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTask(TaskDto task) {
    this.task = task;
  }

  // getClass must match, so an instance of a subclass never equals a base instance even with equal
  // parts.
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskGetByIdDetail taskGetByIdDetail1 = (TaskGetByIdDetail) o;
    // All three parts must be equal by their own equals methods; a part that is null on both sides
    // counts as equal.
    return Objects.equals(this.detailResultResponse, taskGetByIdDetail1.detailResultResponse) &&
        Objects.equals(this.taskGetByIdDto, taskGetByIdDetail1.taskGetByIdDto) &&
        Objects.equals(this.task, taskGetByIdDetail1.task);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares, in a fixed order; with all parts null the
    // result is 31*(31*(31*1+0)+0)+0 = 29791.
    return Objects.hash(detailResultResponse, taskGetByIdDto, task);
  }


  @Override
  public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("class TaskGetByIdDetail1 {\n");
      sb.append("    detailResultResponse: ").append(indent(detailResultResponse)).append("\n");
      sb.append("    taskGetByIdDto: ").append(indent(taskGetByIdDto)).append("\n");
      sb.append("    task: ").append(indent(task)).append("\n");
      sb.append("}");
      return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String indent(Object o) {
      if (o == null) {
        return "null";
      }
      // Pushes every line break of a nested part's text four spaces further right, so "a\nb"
      // becomes "a\n    b" and nested blocks line up under their label.
      return o.toString().replace("\n", "\n    ");
    }  
}
