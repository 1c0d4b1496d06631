/*
 * Request payload naming a DTO id, a target folder id and a list of task entries to add to that
 * folder. Values arrive through fluent setters, addTasksItem, or Jackson deserialization via the
 * annotated bean setters, and the object is written back out with keys in the declared order. The
 * task list starts empty rather than null, so a fresh instance serializes tasks as an empty array.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * folder_add_task_DTO
 */
@JsonPropertyOrder({
  FolderAddTaskDTO.JSON_PROPERTY_DTO_ID,
  FolderAddTaskDTO.JSON_PROPERTY_FOLDER_ID,
  FolderAddTaskDTO.JSON_PROPERTY_TASKS
})
public class FolderAddTaskDTO {
  public static final String JSON_PROPERTY_DTO_ID = "dto_id";
  // Include.ALWAYS on its accessors writes this key even while it is null.
  private String dtoId;

  public static final String JSON_PROPERTY_FOLDER_ID = "folder_id";
  private String folderId;

  public static final String JSON_PROPERTY_TASKS = "tasks";
  // Initialized to an empty ArrayList so addTasksItem and callers can add to a new instance
  // without a null check.
  private List<FolderAddTaskDTOTasksInner> tasks = new ArrayList<>();

  public FolderAddTaskDTO() { 
  }

  public FolderAddTaskDTO dtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

  /**
   * DTO ID
   * @return dtoId
   */
  @Nonnull
  @JsonProperty(JSON_PROPERTY_DTO_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getDtoId() {
    return dtoId;
  }


  @JsonProperty(JSON_PROPERTY_DTO_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }


  public FolderAddTaskDTO folderId(String folderId) {
    this.folderId = folderId;
    return this;
  }

  /**
   * Folder ID
   * @return folderId
   */
  @Nonnull
  @JsonProperty(JSON_PROPERTY_FOLDER_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getFolderId() {
    return folderId;
  }


  @JsonProperty(JSON_PROPERTY_FOLDER_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setFolderId(String folderId) {
    this.folderId = folderId;
  }


  // Stores the caller's list itself, not a copy, so later changes to that list show up here and in
  // equals and hashCode.
  public FolderAddTaskDTO tasks(List<FolderAddTaskDTOTasksInner> tasks) {
    this.tasks = tasks;
    return this;
  }

  public FolderAddTaskDTO addTasksItem(FolderAddTaskDTOTasksInner tasksItem) {
    // Recreates the list if tasks(null) or setTasks(null) cleared it. A list passed in that cannot
    // be modified, such as one from List.of, makes the add throw.
    if (this.tasks == null) {
      this.tasks = new ArrayList<>();
    }
    this.tasks.add(tasksItem);
    return this;
  }

  /**
   * Tasks to be added
   * @return tasks
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_TASKS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public List<FolderAddTaskDTOTasksInner> getTasks() {
    return tasks;
  }


  @JsonProperty(JSON_PROPERTY_TASKS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTasks(List<FolderAddTaskDTOTasksInner> tasks) {
    this.tasks = tasks;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FolderAddTaskDTO folderAddTaskDTO = (FolderAddTaskDTO) o;
    // Two DTOs match only if ids, folder id and task lists all match; the lists compare element by
    // element in order.
    return Objects.equals(this.dtoId, folderAddTaskDTO.dtoId) &&
        Objects.equals(this.folderId, folderAddTaskDTO.folderId) &&
        Objects.equals(this.tasks, folderAddTaskDTO.tasks);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, folderId, tasks);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FolderAddTaskDTO1 {\n");
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    folderId: ").append(toIndentedString(folderId)).append("\n");
    sb.append("    tasks: ").append(toIndentedString(tasks)).append("\n");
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
    // Nested multi-line output, such as the task list, gets four extra spaces after each line
    // break.
    return o.toString().replace("\n", "\n    ");
  }

}
