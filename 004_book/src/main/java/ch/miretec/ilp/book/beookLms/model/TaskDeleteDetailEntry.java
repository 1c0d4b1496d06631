package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * The type name differs from the Java class name and is what Jackson reports for this type when
 * type names are used.
 */
@JsonPropertyOrder({TaskDeleteDetailEntry.TASK_DELETE_DTO_PROPERTY, TaskDeleteDetailEntry.DELETED_PROPERTY
})
@JsonTypeName("TaskDeleteDetail1_task_delete_dtos_inner")

public class TaskDeleteDetailEntry {

  public static final String TASK_DELETE_DTO_PROPERTY = "task_delete_dto";
  private TaskDeleteDto taskDeleteDto;

  public static final String DELETED_PROPERTY = "deleted";
  // Boxed so that no answer (null) stays distinct from false.
  private Boolean deleted;

  /**
   * The delete entry this result refers to.
   * 
   * @param taskDeleteDto
   * @return TaskDeleteDetailEntry
   */
  public TaskDeleteDetailEntry withTaskDeleteDto(TaskDeleteDto taskDeleteDto) {
    this.taskDeleteDto = taskDeleteDto;
    return this;
  }

  /**
   * The delete entry this result refers to.
   * 
   * @return taskDeleteDto
   **/
  @Nullable


  @JsonProperty(TASK_DELETE_DTO_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public TaskDeleteDto getTaskDeleteDto() {
    return taskDeleteDto;
  }

  @JsonProperty(TASK_DELETE_DTO_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskDeleteDto(TaskDeleteDto taskDeleteDto) {
    this.taskDeleteDto = taskDeleteDto;
  }

  /**
   * The flag indicating the success of the operation for the current line.
   * 
   * @param deleted
   * @return TaskDeleteDetailEntry
   */
  public TaskDeleteDetailEntry withDeleted(Boolean deleted) {
    this.deleted = deleted;
    return this;
  }

  /**
   * The flag indicating the success of the operation for the current line.
   * 
   * @return deleted
   **/
  @Nullable


  @JsonProperty(DELETED_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public Boolean getDeleted() {
    return deleted;
  }

  @JsonProperty(DELETED_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDeleted(Boolean deleted) {
    this.deleted = deleted;
  }

  /**
   * Return true if this TaskDeleteDetailEntry object is equal to other.
   */
  @Override
  public boolean equals(java.lang.Object other) {
    if (this == other) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    }
    TaskDeleteDetailEntry that = (TaskDeleteDetailEntry) other;
    // Compares the nested delete entry by value, so equality also depends on its dtoId and taskId.
    return Objects.equals(this.taskDeleteDto, that.taskDeleteDto) &&
        Objects.equals(this.deleted, that.deleted);
  }

  @Override
  public int hashCode() {
    return Objects.hash(taskDeleteDto, deleted);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The printed label matches the JSON type name above, not the Java class name.
    sb.append("class TaskDeleteDetail1TaskDeleteDtosInner {\n");
    sb.append("    taskDeleteDto: ").append(formatValue(taskDeleteDto)).append("\n");
    sb.append("    deleted: ").append(formatValue(deleted)).append("\n");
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
