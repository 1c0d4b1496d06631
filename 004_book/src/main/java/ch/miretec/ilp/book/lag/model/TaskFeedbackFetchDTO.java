/*
 * Identifies one feedback fetch by three string identifiers, dto_id, task_id and
 * task_assignment_id, which Jackson writes in that order. All three use Include.ALWAYS, so each
 * key appears in the JSON even when its value is null. Values are set through chained fluent
 * methods or setters. Two instances are equal only when all three strings match.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * TaskFeedbackFetchDTO
 */
@JsonPropertyOrder({
  TaskFeedbackFetchDTO.DTO_ID_KEY,
  TaskFeedbackFetchDTO.TASK_ID_KEY,
  TaskFeedbackFetchDTO.TASK_ASSIGNMENT_ID_KEY
})
public class TaskFeedbackFetchDTO {
  // The order annotation and the getter and setter annotations each reuse this key constant, which
  // keeps reading and writing under the same name.
  public static final String DTO_ID_KEY = "dto_id";
  private String dtoId;
  public static final String TASK_ID_KEY = "task_id";
  private String taskId;
  public static final String TASK_ASSIGNMENT_ID_KEY = "task_assignment_id";
  private String taskAssignmentId;

  public TaskFeedbackFetchDTO() {
  }

  // Assigns without any check, so an empty or null id is accepted as given.
  public TaskFeedbackFetchDTO dtoId(String dtoId) {
    
    this.dtoId = dtoId;
    return this;
  }

   /**
   * Get dtoId
   * @return dtoId
  **/
  @Nonnull
  @JsonProperty(DTO_ID_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getDtoId() {
    return dtoId;
  }


  @JsonProperty(DTO_ID_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }


  public TaskFeedbackFetchDTO taskId(String taskId) {
    
    this.taskId = taskId;
    return this;
  }

   /**
   * Get taskId
   * @return taskId
  **/
  @Nonnull
  @JsonProperty(TASK_ID_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getTaskId() {
    return taskId;
  }


  @JsonProperty(TASK_ID_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }


  public TaskFeedbackFetchDTO taskAssignmentId(String taskAssignmentId) {
    
    this.taskAssignmentId = taskAssignmentId;
    return this;
  }

   /**
   * Get taskAssignmentId
   * @return taskAssignmentId
  **/
  @Nonnull
  @JsonProperty(TASK_ASSIGNMENT_ID_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getTaskAssignmentId() {
    return taskAssignmentId;
  }


  @JsonProperty(TASK_ASSIGNMENT_ID_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setTaskAssignmentId(String taskAssignmentId) {
    this.taskAssignmentId = taskAssignmentId;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskFeedbackFetchDTO other = (TaskFeedbackFetchDTO) o;
    // All three ids are compared with String.equals, so a case difference such as "A1" against
    // "a1" makes two instances unequal.
    return Objects.equals(this.dtoId, other.dtoId) &&
        Objects.equals(this.taskId, other.taskId) &&
        Objects.equals(this.taskAssignmentId, other.taskAssignmentId);
  }

  @Override
  public int hashCode() {
    // Hashes the same three values that equals compares, so an instance can serve as a HashMap key
    // or Set member as long as its ids are not changed afterwards.
    return Objects.hash(dtoId, taskId, taskAssignmentId);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class TaskFeedbackFetchDTO1 {\n");
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    taskId: ").append(toIndentedString(taskId)).append("\n");
    sb.append("    taskAssignmentId: ").append(toIndentedString(taskAssignmentId)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null id prints as the text null, so toString also works for partly filled instances.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
