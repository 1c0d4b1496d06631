package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * The DTO to get the task assignments by task id.
 */
@JsonPropertyOrder({
  TaskAssignmentByTaskIdDto.DTO_ID,
  TaskAssignmentByTaskIdDto.TASK_ID
})
public class TaskAssignmentByTaskIdDto {
  public static final String DTO_ID = "dto_id";
  private String dtoId;

  public static final String TASK_ID = "task_id";
  private String taskId;

  // Jackson needs this no-argument constructor to build the object during deserialisation.
  public TaskAssignmentByTaskIdDto() {}

  // Chaining setter with no check, so the required dtoId can still be left null.
  public TaskAssignmentByTaskIdDto withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

  /**
   * The identifier of this DTO.
   *
   * @return dtoId
   */
  @Nonnull
  @JsonProperty(DTO_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getDtoId() {
    return dtoId;
  }

  @JsonProperty(DTO_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public TaskAssignmentByTaskIdDto withTaskId(String taskId) {
    this.taskId = taskId;
    return this;
  }

  /**
   * The task id to fetch the assignments of.
   *
   * @return taskId
   */
  @Nonnull
  @JsonProperty(TASK_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getTaskId() {
    return taskId;
  }

  @JsonProperty(TASK_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }

  /** Return true if this TaskAssignmentByTaskIdDto object is equal to o. */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Only the exact same class counts as equal; both ids must match, nulls included.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskAssignmentByTaskIdDto taskAssignmentGetByTaskIdDTO1 = (TaskAssignmentByTaskIdDto) o;
    return Objects.equals(this.dtoId, taskAssignmentGetByTaskIdDTO1.dtoId)
        && Objects.equals(this.taskId, taskAssignmentGetByTaskIdDTO1.taskId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, taskId);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class TaskAssignmentGetByTaskIdDTO1 {\n");
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    taskId: ").append(toIndentedString(taskId)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /** Convert the given object to string with each line indented by 4 spaces (except the first line). */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
