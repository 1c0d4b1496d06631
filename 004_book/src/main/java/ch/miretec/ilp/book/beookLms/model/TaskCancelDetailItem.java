/*
 * Wraps a single TaskCancelDto under the key task_cancel_dto so it can appear as one element of
 * the TaskCancelDetail list. @JsonTypeName gives it a logical type name, which Jackson uses only
 * where type information is written for polymorphic handling. equals, hashCode and toString depend
 * on the wrapped DTO alone.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
  TaskCancelDetailItem.TASK_CANCEL_DTO
})
@JsonTypeName("TaskCancelDetail1_task_cancel_dtos_inner")

public class TaskCancelDetailItem   {

  public static final String TASK_CANCEL_DTO = "task_cancel_dto";
  // May be null, since the wrapper does not require a DTO. A null value prints as null in
  // toString.
  private TaskCancelDto taskCancelDto;

  public TaskCancelDetailItem taskCancelDto(TaskCancelDto taskCancelDto) {
    this.taskCancelDto = taskCancelDto;
    return this;
  }

   /**
   * Get taskCancelDto
   * @return taskCancelDto
  **/
  @JsonProperty(value = TASK_CANCEL_DTO)
  @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public TaskCancelDto getTaskCancelDto() {
    return taskCancelDto;
  }

  @JsonProperty(value = TASK_CANCEL_DTO)
  @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
  public void setTaskCancelDto(TaskCancelDto taskCancelDto) {
    this.taskCancelDto = taskCancelDto;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskCancelDetailItem other = (TaskCancelDetailItem) o;
    // Relies on TaskCancelDto.equals, which compares dtoId and taskId, so two wrappers match when
    // their DTOs hold the same two ids.
    return Objects.equals(this.taskCancelDto, other.taskCancelDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(taskCancelDto);
  }

  @Override
  public String toString() {

    String sb = "class TaskCancelDetail1TaskCancelDtosInner {\n" +
        "    taskCancelDto: " + toIndentedString(taskCancelDto) + "\n" +
        "}";
    return sb;
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // The wrapped DTO's field lines are indented again here, so they sit eight spaces in within
    // this block.
    return o.toString().replace("\n", "\n    ");
  }
}
