/*
 * Identifies one task to cancel by two strings, dto_id and task_id. Both are always written to
 * JSON, even when null. The fluent setters chain construction, and equals and hashCode use both
 * ids in the same order.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

@JsonPropertyOrder({
  TaskCancelDto.DTO_ID,
  TaskCancelDto.TASK_ID
})

public class TaskCancelDto   {

  public static final String DTO_ID = "dto_id";
  // No check here requires a value, so a DTO built without one keeps null.
  private String dtoId;

  public static final String TASK_ID = "task_id";
  private String taskId;

  public TaskCancelDto dtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

   /**
   * Get dtoId
   * @return dtoId
  **/

  @JsonProperty(DTO_ID)
  @JsonInclude(value =  JsonInclude.Include.ALWAYS)
  @Nonnull
  public String getDtoId() {
    // ALWAYS inclusion writes a null id as JSON null rather than leaving it out.
    return dtoId;
  }

  @JsonProperty(DTO_ID)
  @JsonInclude(value =  JsonInclude.Include.ALWAYS)
  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public TaskCancelDto taskId(String taskId) {
    this.taskId = taskId;
    return this;
  }

   /**
   * Get taskId
   * @return taskId
  **/

  @JsonProperty(TASK_ID)
  @JsonInclude(value =  JsonInclude.Include.ALWAYS)
  @Nonnull
  public String getTaskId() {
    // Also marked ALWAYS, so task_id appears in every serialized instance.
    return taskId;
  }

  @JsonProperty(TASK_ID)
  @JsonInclude(value =  JsonInclude.Include.ALWAYS)
  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskCancelDto other = (TaskCancelDto) o;
    // Both ids must match, each against its own counterpart. So dtoId "a" with taskId "b" is not
    // equal to dtoId "b" with taskId "a".
    return Objects.equals(this.dtoId, other.dtoId) &&
        Objects.equals(this.taskId, other.taskId);
  }

  @Override
  public int hashCode() {
    // Objects.hash depends on order, so the swapped pair above normally also gets different
    // hashes.
    return Objects.hash(dtoId, taskId);
  }

  @Override
  public String toString() {

    String sb = "class TaskCancelDTO1 {\n" +
        "    dtoId: " + toIndentedString(dtoId) + "\n" +
        "    taskId: " + toIndentedString(taskId) + "\n" +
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
    // Only a string containing line breaks is changed here, by four spaces of indent after each
    // break.
    return o.toString().replace("\n", "\n    ");
  }
}
