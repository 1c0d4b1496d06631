/*
 * Wraps one optional TaskGetByIdDto under the key task_get_by_id_dto as a lookup request.
 * TaskGetByIdDetail uses the same type under the same key.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
	TaskGetByIdRequest.TASK_GET_BY_ID_DTO,
})

public class TaskGetByIdRequest {
  public static final String TASK_GET_BY_ID_DTO = "task_get_by_id_dto";
  private TaskGetByIdDto taskGetByIdDto;

  // Stores the given DTO reference and returns this; later changes made through that reference
  // show up in this request.
  public TaskGetByIdRequest  withTaskGetByIdDto(TaskGetByIdDto taskGetByIdDto) {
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

  // USE_DEFAULTS leaves it to the mapper whether a null DTO is written or omitted.
  @JsonProperty(TASK_GET_BY_ID_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskGetByIdDto(TaskGetByIdDto taskGetByIdDto) {
    this.taskGetByIdDto = taskGetByIdDto;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskGetByIdRequest taskGetByIdRequest1 = (TaskGetByIdRequest) o;
    // Delegates to TaskGetByIdDto.equals, which compares dtoId and taskId, so two requests
    // wrapping equal ids are equal.
    return Objects.equals(this.taskGetByIdDto, taskGetByIdRequest1.taskGetByIdDto);
  }

  @Override
  public int hashCode() {
    // A request with no DTO hashes to 31*1+0 = 31.
    return Objects.hash(taskGetByIdDto);
  }


  @Override
  public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("class TaskGetByIdRequest1 {\n");
      sb.append("    taskGetByIdDto: ").append(indent(taskGetByIdDto)).append("\n");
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
      return o.toString().replace("\n", "\n    ");
    }  
}
