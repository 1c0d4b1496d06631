/*
 * Wraps a single TaskRemoveAssigneesDto under the JSON key task_remove_assignees_dto, which
 * Jackson reads and writes through the annotated getter and setter. withTaskRemoveAssigneesDto
 * sets the field and returns this object for chaining. equals, hashCode and toString depend on
 * that one field alone.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
  TaskRemoveAssigneesRequest.TASK_REMOVE_ASSIGNEES_DTO
})
public class TaskRemoveAssigneesRequest {
  public static final String TASK_REMOVE_ASSIGNEES_DTO = "task_remove_assignees_dto";
  private TaskRemoveAssigneesDto taskRemoveAssigneesDto;

  // Public no-argument constructor that lets Jackson create the object and then call the setter.
  public TaskRemoveAssigneesRequest() {}

  public TaskRemoveAssigneesRequest withTaskRemoveAssigneesDto(
      TaskRemoveAssigneesDto taskRemoveAssigneesDto) {
    this.taskRemoveAssigneesDto = taskRemoveAssigneesDto;
    return this;
  }

  /**
   * The DTO to remove the assignees of a task.
   *
   * @return taskRemoveAssigneesDto
   */
  @Nullable
  @JsonProperty(TASK_REMOVE_ASSIGNEES_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskRemoveAssigneesDto getTaskRemoveAssigneesDto() {
    // Returns null until a DTO is set; the mapper's default decides whether a null is written.
    return taskRemoveAssigneesDto;
  }

  @JsonProperty(TASK_REMOVE_ASSIGNEES_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskRemoveAssigneesDto(TaskRemoveAssigneesDto taskRemoveAssigneesDto) {
    this.taskRemoveAssigneesDto = taskRemoveAssigneesDto;
  }

  /** Return true if this TaskRemoveAssigneesRequest object is equal to o. */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The exact class comparison means subclasses never compare equal.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskRemoveAssigneesRequest taskRemoveAssigneesRequest1 = (TaskRemoveAssigneesRequest) o;
    // Two requests that both hold null are equal.
    return Objects.equals(
        this.taskRemoveAssigneesDto, taskRemoveAssigneesRequest1.taskRemoveAssigneesDto);
  }

  @Override
  public int hashCode() {
    // Objects.hash wraps its argument in an array, so the result is 31 plus the field's hash, not
    // the field's hash alone; a null field gives 31.
    return Objects.hash(taskRemoveAssigneesDto);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class TaskRemoveAssigneesRequest1 {\n");
    sb.append("    taskRemoveAssigneesDto: ")
        .append(toIndentedString(taskRemoveAssigneesDto))
        .append("\n");
    sb.append("}");
    return sb.toString();
  }

  /** Convert the given object to string with each line indented by 4 spaces (except the first line). */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Indents continuation lines by four spaces, e.g. "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }
}
