/*
 * Bundles one sync task's data into one JSON object: a task, its assignment, its folder and the
 * full folder structure, under the keys task, assignment, folder and full_folder_structure in that
 * order. Each part is a nested model object that Jackson serializes in turn; this class only holds
 * references to them and adds no checks. Callers build it with the chaining with* methods or the
 * setters. equals, hashCode and toString each walk all four fields, so their results depend on the
 * nested types' own implementations.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * The DTO for a single sync task entity, which includes task info, assignment info, folder info and full folder
 * structure.
 */
@JsonPropertyOrder({
    SyncTaskDto.taskProperty,
    SyncTaskDto.assignmentProperty,
    SyncTaskDto.folderProperty,
    SyncTaskDto.fullFolderStructureProperty
})
public class SyncTaskDto {

  // Each property name is a public constant so the order annotation, the getter and the setter
  // share one spelling of the JSON key.
  public static final String taskProperty = "task";

  private TaskDto task;

  public static final String assignmentProperty = "assignment";

  private TaskAssignment assignment;

  public static final String folderProperty = "folder";

  private FolderInfoDto1 folder;

  public static final String fullFolderStructureProperty = "full_folder_structure";

  private FullFolderStructure fullFolderStructure;

  // Stores the given reference and returns this, so the four with* calls chain in any order;
  // passing null clears the field.
  public SyncTaskDto withTask(TaskDto task) {
    this.task = task;
    return this;
  }

  /**
   * Get task
   *
   * @return task
   */
  @JsonProperty(taskProperty)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public TaskDto getTask() {
    // USE_DEFAULTS leaves null handling to the mapper's default inclusion, so whether a null task
    // is written as null or left out depends on that setting; the Nullable mark is only a hint.
    return task;
  }

  @JsonProperty(taskProperty)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setTask(TaskDto task) {
    this.task = task;
  }

  public SyncTaskDto withAssignment(TaskAssignment assignment) {
    this.assignment = assignment;
    return this;
  }

  /**
   * Get assignment
   *
   * @return assignment
   */
  @JsonProperty(assignmentProperty)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public TaskAssignment getAssignment() {
    return assignment;
  }

  @JsonProperty(assignmentProperty)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setAssignment(TaskAssignment assignment) {
    this.assignment = assignment;
  }

  public SyncTaskDto withFolder(FolderInfoDto1 folder) {
    this.folder = folder;
    return this;
  }

  /**
   * Get folder
   *
   * @return folder
   */
  @JsonProperty(folderProperty)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public FolderInfoDto1 getFolder() {
    return folder;
  }

  @JsonProperty(folderProperty)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setFolder(FolderInfoDto1 folder) {
    this.folder = folder;
  }

  public SyncTaskDto withFullFolderStructure(FullFolderStructure fullFolderStructure) {
    this.fullFolderStructure = fullFolderStructure;
    return this;
  }

  /**
   * Get fullFolderStructure
   *
   * @return fullFolderStructure
   */
  @JsonProperty(fullFolderStructureProperty)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public FullFolderStructure getFullFolderStructure() {
    return fullFolderStructure;
  }

  @JsonProperty(fullFolderStructureProperty)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setFullFolderStructure(FullFolderStructure fullFolderStructure) {
    this.fullFolderStructure = fullFolderStructure;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // getClass equality keeps equals symmetric: a subclass instance is never equal to a plain
    // SyncTaskDto, even with the same four fields.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SyncTaskDto syncTask = (SyncTaskDto) o;
    // Objects.equals treats two nulls as equal, so two empty instances compare equal, and the
    // result relies on each nested type's own equals.
    return Objects.equals(this.task, syncTask.task) 
        && Objects.equals(this.assignment, syncTask.assignment) 
        && Objects.equals(this.folder, syncTask.folder)
        && Objects.equals(this.fullFolderStructure, syncTask.fullFolderStructure);
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields that equals compares, so equal instances give equal hash codes.
    return Objects.hash(task, assignment, folder, fullFolderStructure);
  }

  @Override
  public java.lang.String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class SyncTaskDTO4 {\n");
    sb.append("    task: ").append(formatNested(task)).append("\n");
    sb.append("    assignment: ").append(formatNested(assignment)).append("\n");
    sb.append("    folder: ").append(formatNested(folder)).append("\n");
    sb.append("    fullFolderStructure: ").append(formatNested(fullFolderStructure)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Format the given Object by adding spaces on each new line except the first, to preserve indentation.
   */
  private java.lang.String formatNested(java.lang.Object o) {
    // Nested objects print on several lines; indenting each line after the first by four spaces
    // keeps a nested closing brace one level inside this object's own.
    if (o == null) {
        return "null";
      }
      return o.toString().replace("\n", "\n    ");
  }

}
