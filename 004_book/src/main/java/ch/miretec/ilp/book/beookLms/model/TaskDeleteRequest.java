/*
 * Carries the list of identifier pairs that a delete call should act on, which Jackson writes
 * under the key task_delete_dtos. The list can be replaced whole through withTaskDeleteDtos or the
 * setter, or grown one entry at a time through addTaskDeleteDto. Equality, hashing and toString
 * all depend on this single field.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder(value = { TaskDeleteRequest.TASK_DELETE_DTOS_PROPERTY
})

public class TaskDeleteRequest {

  public static final String TASK_DELETE_DTOS_PROPERTY = "task_delete_dtos";
  // Begins empty, and with ALWAYS on its accessors a freshly built request is written with an
  // empty array rather than without the key.
  private List<TaskDeleteDto> taskDeleteDtos = new ArrayList<>();

  /**
   * The list of tasks to delete.
   * 
   * @param taskDeleteDtos
   * @return TaskDeleteRequest
   */
  public TaskDeleteRequest withTaskDeleteDtos(List<TaskDeleteDto> taskDeleteDtos) {
    this.taskDeleteDtos = taskDeleteDtos;
    return this;
  }

  // Appends to whatever list is held at the time, first creating one if null was stored; the same
  // entry added twice is kept twice.
  public TaskDeleteRequest addTaskDeleteDto(TaskDeleteDto taskDeleteDto) {
    if (this.taskDeleteDtos == null) {
      this.taskDeleteDtos = new ArrayList<>();
    }
    this.taskDeleteDtos.add(taskDeleteDto);
    return this;
  }

  /**
   * The list of tasks to delete.
   * 
   * @return taskDeleteDtos
   **/
  @Nonnull


  @JsonProperty(TASK_DELETE_DTOS_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public List<TaskDeleteDto> getTaskDeleteDtos() {
    return taskDeleteDtos;
  }

  // ALWAYS keeps the task_delete_dtos key in the output even when the list is null.
  @JsonProperty(TASK_DELETE_DTOS_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setTaskDeleteDtos(List<TaskDeleteDto> taskDeleteDtos) {
    this.taskDeleteDtos = taskDeleteDtos;
  }

  /**
   * Return true if this TaskDeleteRequest object is equal to other.
   */
  @Override
  public boolean equals(java.lang.Object other) {
    if (this == other) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    }
    TaskDeleteRequest that = (TaskDeleteRequest) other;
    // Two requests are equal when their lists hold equal entries in the same order; a null list
    // equals only another null list.
    return Objects.equals(this.taskDeleteDtos, that.taskDeleteDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(taskDeleteDtos);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class TaskDeleteRequest1 {\n");
    sb.append("    taskDeleteDtos: ").append(formatValue(taskDeleteDtos)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the
   * first line).
   */
  private String formatValue(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
