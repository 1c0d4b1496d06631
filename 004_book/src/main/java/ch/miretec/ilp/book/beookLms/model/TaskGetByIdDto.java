/*
 * Carries two string identifiers, written as dto_id and task_id in that order. Both keys are
 * always present in JSON, with a null written as an explicit null. The with-methods and setters
 * write the same fields, and equals, hashCode and toString cover both.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * TaskGetByIdDTO
 */
@JsonPropertyOrder({
	TaskGetByIdDto.DTO_ID,
	TaskGetByIdDto.TASK_ID
})

public class TaskGetByIdDto {
  public static final String DTO_ID = "dto_id";
  private String dtoId;


  // Assigns and returns this, so both ids can be set in one chain: new
  // TaskGetByIdDto().withDtoId(a).withTaskId(b).
  public TaskGetByIdDto  withDtoId(String dtoId) {
	    this.dtoId = dtoId;
	    return this;
	  }

  /**
   * Get dtoId
   * @return dtoId
  */
  @Nonnull 
  @JsonProperty(DTO_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getDtoId() {
    return dtoId;
  }

  // The @Nonnull on the getter is only an annotation; this setter stores whatever it receives, and
  // ALWAYS then writes a null as dto_id: null.
  @JsonProperty(DTO_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public static final String TASK_ID = "task_id";
  private String taskId;


  public TaskGetByIdDto  withTaskId(String taskId) {
	    this.taskId = taskId;
	    return this;
	  }

  /**
   * Get taskId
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

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskGetByIdDto taskGetByIdDTO1 = (TaskGetByIdDto) o;
    // Strings compare by content, so two separately built DTOs holding equal ids are equal.
    return Objects.equals(this.dtoId, taskGetByIdDTO1.dtoId) &&
        Objects.equals(this.taskId, taskGetByIdDTO1.taskId);
  }

  @Override
  public int hashCode() {
    // With both ids null the hash is 31*(31*1+0)+0 = 961.
    return Objects.hash(dtoId, taskId);
  }


  @Override
  public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("class TaskGetByIdDTO1 {\n");
      sb.append("    dtoId: ").append(indent(dtoId)).append("\n");
      sb.append("    taskId: ").append(indent(taskId)).append("\n");
      sb.append("}");
      return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String indent(Object o) {
      if (o == null) {
        return "null";
      }
      return o.toString().replace("\n", "\n    ");
    }  
}
