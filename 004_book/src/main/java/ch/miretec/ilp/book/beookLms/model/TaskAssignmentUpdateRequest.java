/*
 * Carries the list of update entries sent to request task-assignment updates, as a JSON object
 * with the single property task_assignment_update_dtos. Jackson maps it through the annotated
 * getter and setter, the fluent and add methods build it in code, and equals, hashCode and
 * toString use only that list.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({
  TaskAssignmentUpdateRequest.TASK_ASSIGNMENT_UPDATE_DTOS
})

public class TaskAssignmentUpdateRequest   {

  public static final String TASK_ASSIGNMENT_UPDATE_DTOS = "task_assignment_update_dtos";
  // Starts as an empty list, so addTaskAssignmentUpdateDtosItem can append right away. The setters
  // may replace it with null or with a list the caller still holds and can change.
  private List<TaskAssignmentUpdateDto> taskAssignmentUpdateDtos = new ArrayList<>();

  public TaskAssignmentUpdateRequest taskAssignmentUpdateDtos(List<TaskAssignmentUpdateDto> taskAssignmentUpdateDtos) {
    this.taskAssignmentUpdateDtos = taskAssignmentUpdateDtos;
    return this;
  }

  public TaskAssignmentUpdateRequest addTaskAssignmentUpdateDtosItem(TaskAssignmentUpdateDto taskAssignmentUpdateDtosItem) {
    // If the list was set to null, appending starts a new list that holds just the new item.
    if (this.taskAssignmentUpdateDtos == null) {
      this.taskAssignmentUpdateDtos = new ArrayList<>();
    }
    this.taskAssignmentUpdateDtos.add(taskAssignmentUpdateDtosItem);
    return this;
  }

   /**
   * Get taskAssignmentUpdateDtos
   * @return taskAssignmentUpdateDtos
  **/

  @JsonProperty(TASK_ASSIGNMENT_UPDATE_DTOS)
  @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public List<TaskAssignmentUpdateDto> getTaskAssignmentUpdateDtos() {
    return taskAssignmentUpdateDtos;
  }

  @JsonProperty(TASK_ASSIGNMENT_UPDATE_DTOS)
  @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
  public void setTaskAssignmentUpdateDtos(List<TaskAssignmentUpdateDto> taskAssignmentUpdateDtos) {
    this.taskAssignmentUpdateDtos = taskAssignmentUpdateDtos;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskAssignmentUpdateRequest other = (TaskAssignmentUpdateRequest) o;
    // Two requests are equal when both lists are null, or when both hold equal entries in the same
    // order as List.equals defines it. The getClass check excludes subclasses.
    return Objects.equals(this.taskAssignmentUpdateDtos, other.taskAssignmentUpdateDtos);
  }

  @Override
  public int hashCode() {
    // Objects.hash over the one list gives the same hash to requests that equals treats as equal.
    return Objects.hash(taskAssignmentUpdateDtos);
  }

  @Override
  public String toString() {

    String sb = "class TaskAssignmentUpdateRequest1 {\n" +
        "    taskAssignmentUpdateDtos: " + toIndentedString(taskAssignmentUpdateDtos) + "\n" +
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
    // An entry whose toString spans several lines, such as "x\ny", prints as "x\n    y", so its
    // later lines stay indented inside this block.
    return o.toString().replace("\n", "\n    ");
  }
}
