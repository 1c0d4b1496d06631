/*
 * Wraps a single TaskCreateDto as the JSON body for creating a task, under the key
 * "task_create_dto". Jackson fills it through setTaskCreateDto and writes it through
 * getTaskCreateDto. Code can build one with withTaskCreateDto.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * TaskCreateRequest
 */
@JsonPropertyOrder({
  TaskCreateRequest.taskCreateDtoKey
})

public class TaskCreateRequest {

  public static final String taskCreateDtoKey = "task_create_dto";
  private TaskCreateDto taskCreateDto;

  // Returns this instance, so a request can be built as new
  // TaskCreateRequest().withTaskCreateDto(dto).
  public TaskCreateRequest withTaskCreateDto(TaskCreateDto taskCreateDto) {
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
    // Null when nothing was set or the incoming JSON lacked the key, so callers must check before
    // use.
    return taskCreateDto;
  }

  @JsonProperty(taskCreateDtoKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskCreateDto(TaskCreateDto taskCreateDto) {
    this.taskCreateDto = taskCreateDto;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskCreateRequest other = (TaskCreateRequest) o;
    // Two requests are equal when both hold equal DTOs or both hold none.
    if (Objects.equals(this.taskCreateDto, other.taskCreateDto)) {
    return true;
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Objects.hash over one field still wraps it in an array; a request with no DTO hashes to 31,
    // since Arrays.hashCode computes 31*1+0.
    return Objects.hash(taskCreateDto);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class TaskCreateRequest1 {\n");
    
    sb.append("    taskCreateDto: ").append(toIndentedString(taskCreateDto)).append("\n");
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
    // Keeps a multi-line DTO printout indented by four spaces under its label; null prints as the
    // word null.
    return o.toString().replace("\n", "\n    ");
  }
}
