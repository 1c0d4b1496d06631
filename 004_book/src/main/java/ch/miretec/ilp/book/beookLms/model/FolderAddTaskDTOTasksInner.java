/*
 * Single task entry inside a folder-add request, holding one task id under the key "task_id".
 * @JsonTypeName gives it the type name "FolderAddTaskDTO1_tasks_inner", which Jackson uses only
 * where type information is written.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * FolderAddTaskDTOTasksInner
 */
@JsonPropertyOrder({
  FolderAddTaskDTOTasksInner.JSON_PROPERTY_TASK_ID
})
@JsonTypeName("FolderAddTaskDTO1_tasks_inner")
public class FolderAddTaskDTOTasksInner {
  public static final String JSON_PROPERTY_TASK_ID = "task_id";
  // Nullable and using Include.USE_DEFAULTS, so an entry with no id may be omitted or written as
  // null, depending on mapper settings.
  private String taskId;

  public FolderAddTaskDTOTasksInner() { 
  }

  public FolderAddTaskDTOTasksInner taskId(String taskId) {
    this.taskId = taskId;
    return this;
  }

  /**
   * Task ID
   * @return taskId
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_TASK_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getTaskId() {
    return taskId;
  }


  @JsonProperty(JSON_PROPERTY_TASK_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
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
    FolderAddTaskDTOTasksInner folderAddTaskDTOTasksInner = (FolderAddTaskDTOTasksInner) o;
    // Entries with the same id, including two null ids, are equal, so a list of these compares by
    // ids in order.
    return Objects.equals(this.taskId, folderAddTaskDTOTasksInner.taskId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(taskId);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FolderAddTaskDTO1TasksInner {\n");
    sb.append("    taskId: ").append(toIndentedString(taskId)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Applies the same four-space continuation indent as the enclosing DTO.
    return o.toString().replace("\n", "\n    ");
  }

}
