package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * Both keys are always written, in this order, even when their values are null.
 */
@JsonPropertyOrder({TaskDeleteDto.DTO_ID_PROPERTY, TaskDeleteDto.TASK_ID_PROPERTY
})

public class TaskDeleteDto {

  public static final String DTO_ID_PROPERTY = "dto_id";
  private String dtoId;

  public static final String TASK_ID_PROPERTY = "task_id";
  private String taskId;

  /**
   * The identifier of the current line.
   * 
   * @param dtoId
   * @return TaskDeleteDto
   */
  public TaskDeleteDto withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

  /**
   * The identifier of the current line.
   * 
   * @return dtoId
   **/
  @Nonnull


  @JsonProperty(DTO_ID_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getDtoId() {
    return dtoId;
  }

  @JsonProperty(DTO_ID_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  /**
   * The unique identifier of the task.
   * 
   * @param taskId
   * @return TaskDeleteDto
   */
  public TaskDeleteDto withTaskId(String taskId) {
    this.taskId = taskId;
    return this;
  }

  /**
   * The unique identifier of the task.
   * 
   * @return taskId
   **/
  @Nonnull


  @JsonProperty(TASK_ID_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getTaskId() {
    return taskId;
  }

  @JsonProperty(TASK_ID_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }

  /**
   * Return true if this TaskDeleteDto object is equal to other.
   */
  @Override
  public boolean equals(java.lang.Object other) {
    if (this == other) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    }
    TaskDeleteDto that = (TaskDeleteDto) other;
    // Two delete entries are equal only when both dtoId and taskId match, so the same task under
    // two dtoIds counts as two entries.
    return Objects.equals(this.dtoId, that.dtoId) &&
        Objects.equals(this.taskId, that.taskId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, taskId);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The printed label differs from the class name.
    sb.append("class TaskDeleteDTO1 {\n");
    sb.append("    dtoId: ").append(formatValue(dtoId)).append("\n");
    sb.append("    taskId: ").append(formatValue(taskId)).append("\n");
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
