/*
 * Wraps a single TaskUpdateDto under the JSON key task_update_dto, the same key and type that
 * TaskUpdateDetail carries. The with-method chains for building in code, while Jackson binds the
 * getter and setter through the key constant. equals, hashCode and toString all use that one
 * field.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({TaskUpdateRequest.taskUpdateDtoKey})
public class TaskUpdateRequest {
  public static final String taskUpdateDtoKey = "task_update_dto";
  private TaskUpdateDto taskUpdateDto;


  /**
   * Construtor method for used in a builder context
   */
  public TaskUpdateRequest withTaskUpdateDto(TaskUpdateDto taskUpdateDto) {
    // Returns this so the call can follow new TaskUpdateRequest() directly. The dto is kept by
    // reference, not copied.
    this.taskUpdateDto = taskUpdateDto;
    return this;
  }

   /**
   * TaskUpdateDto
   * @return taskUpdateDto
  */

  @Nullable
  @JsonProperty(TaskUpdateRequest.taskUpdateDtoKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskUpdateDto getTaskUpdateDto() {
    // Nullable with USE_DEFAULTS: whether a missing dto is written as null or left out depends on
    // the mapper's inclusion setting.
    return taskUpdateDto;
  }
  @JsonProperty(TaskUpdateRequest.taskUpdateDtoKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskUpdateDto(TaskUpdateDto taskUpdateDto) {
    this.taskUpdateDto = taskUpdateDto;
  }

  @Override
  public boolean equals(Object oParam) {
    if (this == oParam) return true;
    // Only exact TaskUpdateRequest instances can match, never subclasses.
    if (oParam == null || getClass() != oParam.getClass()) return false;
    TaskUpdateRequest o = (TaskUpdateRequest) oParam;

    // Two requests that both lack a dto compare equal, because Objects.equals accepts two nulls.
    return Objects.equals(this.taskUpdateDto, o.taskUpdateDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(
      taskUpdateDto
    );
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class TaskUpdateRequest1").append(" {\n");

    sb.append("    ").append("taskUpdateDto").append(": ").append(indent(taskUpdateDto)).append("\n");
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

    // For a non-null dto, each newline in its text gains 4 spaces so the nested lines sit under
    // the field name. A single-line value comes back unchanged.
    return o.toString().replace("\n", "\n    ");
  }
}
