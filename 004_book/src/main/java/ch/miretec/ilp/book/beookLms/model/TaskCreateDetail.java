/*
 * Groups the outcome of creating one task: a result response, the create DTO that was submitted,
 * and the resulting task, written to JSON in that key order. TaskCreateResponse holds this type as
 * its detail part. The result response is written even when null. The other two fields follow the
 * mapper's default inclusion and may be absent. Instances are built with the chained with methods
 * or filled by Jackson through the annotated setters. equals, hashCode and toString cover all
 * three fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * TaskCreateDetail
 */
@JsonPropertyOrder({
    // Fixes the output key order to detail_result_response, task_create_dto, created_task,
    // independent of field declaration or mapper defaults.
    TaskCreateDetail.detailResultResponseKey,
    TaskCreateDetail.taskCreateDtoKey,
    TaskCreateDetail.createdTaskKey
})

public class TaskCreateDetail {

  public static final String detailResultResponseKey = "detail_result_response";
  private DetailResultResponse detailResultResponse;

  public static final String taskCreateDtoKey = "task_create_dto";
  private TaskCreateDto taskCreateDto;

  // The created task is typed TaskDto, so whatever JSON shape TaskDto defines appears under
  // "created_task".
  public static final String createdTaskKey = "created_task";
  private TaskDto createdTask;

  // Overwrites the stored result response and returns this instance, so a detail can be built in
  // one chain with the other with methods.
  public TaskCreateDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

   /**
   * Get detailResultResponse
   * @return detailResultResponse
  **/
  @Nonnull
  @JsonProperty(detailResultResponseKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public DetailResultResponse getDetailResultResponse() {
    // With Include.ALWAYS the key is written even when this is null, so consumers can rely on
    // "detail_result_response" being present.
    return detailResultResponse;
  }

  @JsonProperty(detailResultResponseKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public TaskCreateDetail withTaskCreateDto(TaskCreateDto taskCreateDto) {
    this.taskCreateDto = taskCreateDto;
    return this;
  }

   /**
   * Get taskCreateDto
   * @return taskCreateDto
  **/
  @Nullable
  @JsonProperty(taskCreateDtoKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskCreateDto getTaskCreateDto() {
    // USE_DEFAULTS defers to the class or mapper inclusion setting, so a null here may be omitted
    // or written as null depending on how the mapper is configured.
    return taskCreateDto;
  }

  @JsonProperty(taskCreateDtoKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskCreateDto(TaskCreateDto taskCreateDto) {
    this.taskCreateDto = taskCreateDto;
  }

  // Stores the given task and returns this instance.
  public TaskCreateDetail withCreatedTask(TaskDto createdTask) {
    this.createdTask = createdTask;
    return this;
  }

   /**
   * Get createdTask
   * @return createdTask
  **/
  @Nullable
  @JsonProperty(createdTaskKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskDto getCreatedTask() {
    // Null until withCreatedTask or setCreatedTask is called, or when the incoming JSON lacks
    // "created_task".
    return createdTask;
  }

  @JsonProperty(createdTaskKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setCreatedTask(TaskDto createdTask) {
    this.createdTask = createdTask;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Rejects null and any object of a different runtime class, subclasses included, before the
    // cast below can fail.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskCreateDetail other = (TaskCreateDetail) o;
    // All three fields must match for equality; each comparison is null-safe, so two details with
    // only a result response set are equal if those responses are equal.
    if (Objects.equals(this.detailResultResponse, other.detailResultResponse) &&
        Objects.equals(this.taskCreateDto, other.taskCreateDto) &&
        Objects.equals(this.createdTask, other.createdTask)) {
    return true;
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields in the same order as equals compares them.
    return Objects.hash(detailResultResponse, taskCreateDto, createdTask);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class TaskCreateDetail1 {\n");
    
    // Each nested object is printed through toIndentedString, so its own lines stay indented
    // inside this block.
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    taskCreateDto: ").append(toIndentedString(taskCreateDto)).append("\n");
    sb.append("    createdTask: ").append(toIndentedString(createdTask)).append("\n");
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
    // null becomes the text null; otherwise each newline is followed by four spaces, so "x\ny"
    // prints as "x\n    y".
    return o.toString().replace("\n", "\n    ");
  }
}
