/*
 * Names one task and a list of Assignee entries to remove from it, along with a dto_id. Every
 * property is marked @Nonnull and written with Include.ALWAYS, so all three keys appear in the
 * JSON even when a value is null. The assignees list starts empty and is filled either through
 * addAssignee or by replacing the list wholesale.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({
  TaskRemoveAssigneesDto.dtoIdKey,
  TaskRemoveAssigneesDto.taskIdKey,
  TaskRemoveAssigneesDto.assigneesKey
})
public class TaskRemoveAssigneesDto {  public static final String dtoIdKey = "dto_id";
  // Left null by the constructor even though its getter is marked @Nonnull; a caller or Jackson
  // has to set it.
  private String dtoId;
  public static final String taskIdKey = "task_id";
  private String taskId;
  public static final String assigneesKey = "assignees";
  // The only field given a starting value, so a fresh instance serializes as "assignees": []
  // rather than null.
  private List<Assignee> assignees;

  // Creates the empty assignees list; dtoId and taskId stay null.
  public TaskRemoveAssigneesDto() {
    this.assignees = new ArrayList<>();
  }

  public TaskRemoveAssigneesDto dtoId(String dtoId) {

    this.dtoId = dtoId;
    return this;
  }

   /**
   * Get dtoId
   * @return dtoId
  **/
  @Nonnull
  @JsonProperty(dtoIdKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getDtoId() {
    return dtoId;
  }

  @JsonProperty(dtoIdKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public TaskRemoveAssigneesDto taskId(String taskId) {

    this.taskId = taskId;
    return this;
  }

   /**
   * Get taskId
   * @return taskId
  **/
  @Nonnull
  @JsonProperty(taskIdKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getTaskId() {
    return taskId;
  }

  @JsonProperty(taskIdKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }

  // Keeps the caller's list instance, null included, so later edits to that list change this DTO.
  public TaskRemoveAssigneesDto assignees(List<Assignee> assignees) {

    this.assignees = assignees;
    return this;
  }

  // Recreates the list when it was set to null, then appends; duplicates are kept, so adding the
  // same Assignee twice lists it twice.
  public TaskRemoveAssigneesDto addAssignee(Assignee assignee) {
    if (this.assignees == null) {
      this.assignees = new ArrayList<>();
    }
    this.assignees.add(assignee);
    return this;
  }

   /**
   * List of assignees to be removed from the task
   * @return assignees
  **/
  @Nonnull
  @JsonProperty(assigneesKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public List<Assignee> getAssignees() {
    return assignees;
  }

  // Jackson calls this for the assignees key; an explicit JSON null arrives here and replaces the
  // empty default with null.
  @JsonProperty(assigneesKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setAssignees(List<Assignee> assignees) {
    this.assignees = assignees;
  }


  // All three fields must match, including list order, and both objects must have exactly this
  // class.
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskRemoveAssigneesDto taskRemoveAssigneesDTO1 = (TaskRemoveAssigneesDto) o;
    return Objects.equals(this.dtoId, taskRemoveAssigneesDTO1.dtoId) &&
        Objects.equals(this.taskId, taskRemoveAssigneesDTO1.taskId) &&
        Objects.equals(this.assignees, taskRemoveAssigneesDTO1.assignees);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, taskId, assignees);
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class TaskRemoveAssigneesDTO1 {\n");
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    taskId: ").append(toIndentedString(taskId)).append("\n");
    sb.append("    assignees: ").append(toIndentedString(assignees)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // Same four-space continuation indent as the other model classes, with null printed as "null".
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
