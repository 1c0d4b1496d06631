/*
 * Pairs a dto_id with a task_id as one entry of the task_publish_dtos list in TaskPublishRequest
 * and TaskPublishDetail; Jackson maps both strings through the annotated accessors.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

@JsonPropertyOrder({
  TaskPublishDto.dtoIdKey,
  TaskPublishDto.taskIdKey
})
public class TaskPublishDto {  public static final String dtoIdKey = "dto_id";
  // Marked @Nonnull with Include.ALWAYS, so the key is always present in the JSON; the constructor
  // leaves it null, so a caller has to set it.
  private String dtoId;
  public static final String taskIdKey = "task_id";
  // Same handling as dtoId: always serialized, with no default value.
  private String taskId;

  // A no-argument constructor lets Jackson create the object and then fill dto_id and task_id
  // through the setters.
  public TaskPublishDto() {
  }

  public TaskPublishDto dtoId(String dtoId) {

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

  public TaskPublishDto taskId(String taskId) {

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


  // Two DTOs are equal when both strings match by String.equals and both objects have exactly this
  // class.
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskPublishDto taskPublishDTO1 = (TaskPublishDto) o;
    return Objects.equals(this.dtoId, taskPublishDTO1.dtoId) &&
        Objects.equals(this.taskId, taskPublishDTO1.taskId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, taskId);
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class TaskPublishDTO1 {\n");
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    taskId: ").append(toIndentedString(taskId)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // Returns "null" for a missing id; otherwise indents lines after the first, which leaves a
    // single-line id unchanged.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
