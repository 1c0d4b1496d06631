/*
 * Holds three string identifiers for a task-assignment validation: a DTO id, a task id and a
 * task-assignment id. Jackson reads and writes them under dto_id, task_id and task_assignment_id
 * in that order. Any of them may be null, and whether a null is written is left to the mapper's
 * defaults. The values are plain strings with no format checks, so any text is accepted. Chained
 * with methods build an instance, and equality, hashing and text output compare or print all three
 * ids.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Task-Assignment validation information
 */
@JsonPropertyOrder({
  TaskAssignmentValidationDto.PROPERTY_DTO_ID,
  TaskAssignmentValidationDto.PROPERTY_TASK_ID,
  TaskAssignmentValidationDto.PROPERTY_TASK_ASSIGNMENT_ID
})
public class TaskAssignmentValidationDto {
  public static final String PROPERTY_DTO_ID = "dto_id";
  // Like the other two ids, this is stored as a raw string and is never trimmed or parsed.
  private String dtoId;

  public static final String PROPERTY_TASK_ID = "task_id";
  private String taskId;

  public static final String PROPERTY_TASK_ASSIGNMENT_ID = "task_assignment_id";
  private String taskAssignmentId;


  // Sets the id and returns this instance. For example, new
  // TaskAssignmentValidationDto().withDtoId(a).withTaskId(b) builds one object with two ids set.
  public TaskAssignmentValidationDto withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

  /**
   * DTO ID
   * @return dtoId
   */
  @JsonProperty(PROPERTY_DTO_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public @Nullable String getDtoId() {
    return dtoId;
  }
  @JsonProperty(PROPERTY_DTO_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public TaskAssignmentValidationDto withTaskId(String taskId) {
    this.taskId = taskId;
    return this;
  }

  /**
   * Task ID
   * @return taskId
   */
  @JsonProperty(PROPERTY_TASK_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public @Nullable String getTaskId() {
    return taskId;
  }
  @JsonProperty(PROPERTY_TASK_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }

  public TaskAssignmentValidationDto withTaskAssignmentId(String taskAssignmentId) {
    this.taskAssignmentId = taskAssignmentId;
    return this;
  }

  /**
   * Task-Assignment ID
   * @return taskAssignmentId
   */
  @JsonProperty(PROPERTY_TASK_ASSIGNMENT_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public @Nullable String getTaskAssignmentId() {
    return taskAssignmentId;
  }
  // Shares the task_assignment_id key with the getter, so Jackson fills this field when reading
  // JSON.
  @JsonProperty(PROPERTY_TASK_ASSIGNMENT_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskAssignmentId(String taskAssignmentId) {
    this.taskAssignmentId = taskAssignmentId;
  }


  // Requires an exact class match, then compares the ids by content through Objects.equals. Any
  // difference in case or whitespace makes two DTOs unequal.
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    TaskAssignmentValidationDto userTaskTaskAssignmentValidationDTO1 = (TaskAssignmentValidationDto) o;
    if (!Objects.equals(this.dtoId, userTaskTaskAssignmentValidationDTO1.dtoId)) {
      return false;
    }
    if (!Objects.equals(this.taskId, userTaskTaskAssignmentValidationDTO1.taskId)) {
      return false;
    }
    if (!Objects.equals(this.taskAssignmentId, userTaskTaskAssignmentValidationDTO1.taskAssignmentId)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Builds the hash from the same three ids as equals, so equal DTOs always hash alike.
    return Objects.hash(dtoId, taskId, taskAssignmentId);
  }

  @Override
  public String toString() {

    StringBuilder builder = new StringBuilder();
    builder.append("class UserTaskTaskAssignmentValidationDTO1 {\n");
    // Each id goes through indent, so an id that contains a newline has its following lines
    // shifted by four spaces.
    builder.append("    dtoId: ").append(indent(dtoId)).append("\n");
    builder.append("    taskId: ").append(indent(taskId)).append("\n");
    builder.append("    taskAssignmentId: ").append(indent(taskAssignmentId)).append("\n");
    builder.append("}");
    return builder.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indent(Object o) {
    // An absent id prints as null.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
