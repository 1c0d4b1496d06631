/*
 * Names one task to complete as a pair of strings, dto_id and task_id. Both start null and are set
 * through the fluent with methods or the Jackson setters. Both getters use Include.ALWAYS, so each
 * key is written even when null. equals, hashCode and toString use both fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

@JsonPropertyOrder({
  TaskCompleteDto.DTO_ID_KEY,
  TaskCompleteDto.TASK_ID_KEY
})
public class TaskCompleteDto {

  public static final String DTO_ID_KEY = "dto_id";

	private String dtoId;

  public static final String TASK_ID_KEY = "task_id";

	private String taskId;

	public TaskCompleteDto() {

	}
	
	public TaskCompleteDto withDtoId(String dtoId) {
		this.dtoId = dtoId;
		return this;
	}

  // Include.ALWAYS makes Jackson emit dto_id even when it is null. The getter returns the field as
  // it is, so a new instance yields null.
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
	
	public TaskCompleteDto withTaskId(String taskId) {
		this.taskId = taskId;
		return this;
	}

  /**
   * Id of the task to complete.
   * 
   */
  @Nonnull
  @JsonProperty(TASK_ID_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getTaskId() {
    return taskId;
  }
  
  /**
   * Id of the task to complete.
   * 
   */
  @JsonProperty(TASK_ID_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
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
    TaskCompleteDto other = (TaskCompleteDto) o;
    // Both ids must match. Objects.equals treats two nulls as equal, so two freshly built DTOs
    // compare equal.
    return Objects.equals(this.dtoId, other.dtoId) &&
        Objects.equals(this.taskId, other.taskId);
  }
  
  @Override
  public int hashCode() {
    // Combines the same two ids as equals, keeping hash codes consistent for equal DTOs.
    return Objects.hash(dtoId, taskId);
  }
  
  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class TaskCompleteDTO1 {\n");
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    taskId: ").append(toIndentedString(taskId)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  // Turns null into the text null, and indents each line after the first by four spaces. For plain
  // id strings without line breaks, it returns the text unchanged.
  private String toIndentedString(java.lang.Object o) {

    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
  
}
