/*
 * Groups a Task, a TaskAssignment, folder info and a full folder structure into one JSON object,
 * with keys written as task, assignment, folder, full_folder_structure. Every field is optional
 * and null until set, either by Jackson through the annotated setters or by chained with calls.
 * Serialization goes through the annotated getters. equals, hashCode and toString cover all four
 * fields alike.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Datas of requested task
 *
 */
@JsonPropertyOrder({ SyncTaskDTO3.TASK, SyncTaskDTO3.ASSIGNMENT, SyncTaskDTO3.FOLDER, SyncTaskDTO3.FULL_FOLDER_STRUCTURE })

public class SyncTaskDTO3 {
    // The key constants are shared by @JsonPropertyOrder and the accessor annotations, so each
    // JSON name lives in one place.
    public static final String TASK = "task";
    private Task task;

    public static final String ASSIGNMENT = "assignment";
    // Typed TaskAssignment, so data under the assignment key is read into that type's shape.
    private TaskAssignment assignment;

    public static final String FOLDER = "folder";
    private FolderInfoDto1 folder;

    public static final String FULL_FOLDER_STRUCTURE = "full_folder_structure";
    private FullFolderStructure fullFolderStructure;

    // Stores the given task and returns this, so for example withTask(t).withFolder(f) fills two
    // fields in one expression.
    public SyncTaskDTO3 withTask(Task task) {
        this.task = task;
        return this;
    }

    /**
     * Get task
     *
     * @return task
     */
    @Nullable
    @JsonProperty(TASK)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public Task getTask() {
        // Null until assigned. Include.USE_DEFAULTS leaves it to the mapper whether a null task
        // key is written or dropped.
        return task;
    }

    @JsonProperty(TASK)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setTask(Task task) {
        this.task = task;
    }

    public SyncTaskDTO3 withAssignment(TaskAssignment assignment) {
        this.assignment = assignment;
        return this;
    }

    /**
     * Get assignment
     *
     * @return assignment
     */
    @Nullable
    @JsonProperty(ASSIGNMENT)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public TaskAssignment getAssignment() {
        return assignment;
    }

    @JsonProperty(ASSIGNMENT)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setAssignment(TaskAssignment assignment) {
        this.assignment = assignment;
    }

    // Stores the folder reference and returns this; nothing checks it against fullFolderStructure.
    public SyncTaskDTO3 withFolder(FolderInfoDto1 folder) {
        this.folder = folder;
        return this;
    }

    /**
     * Get folder
     *
     * @return folder
     */
    @Nullable
     @JsonProperty(FOLDER) @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public FolderInfoDto1 getFolder() {
        return folder;
    }

    @JsonProperty(FOLDER)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setFolder(FolderInfoDto1 folder) {
        this.folder = folder;
    }

    public SyncTaskDTO3 withFullFolderStructure(FullFolderStructure fullFolderStructure) {
        this.fullFolderStructure = fullFolderStructure;
        return this;
    }

    /**
     * Get fullFolderStructure
     *
     * @return fullFolderStructure
     */
    @Nullable
    @JsonProperty(FULL_FOLDER_STRUCTURE)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public FullFolderStructure getFullFolderStructure() {
        return fullFolderStructure;
    }

    @JsonProperty(FULL_FOLDER_STRUCTURE)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setFullFolderStructure(FullFolderStructure fullFolderStructure) {
        this.fullFolderStructure = fullFolderStructure;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // The exact class comparison keeps subclasses unequal to a SyncTaskDTO3 and keeps equals
        // symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SyncTaskDTO3 syncTaskDTO3 = (SyncTaskDTO3) o;
        // Every field must match through null-safe Objects.equals, so two instances that differ
        // only in assignment are unequal.
        return Objects.equals(task, syncTaskDTO3.task) && Objects.equals(assignment, syncTaskDTO3.assignment) && Objects.equals(folder, syncTaskDTO3.folder) && Objects.equals(fullFolderStructure, syncTaskDTO3.fullFolderStructure);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, keeping equal objects on equal hash codes.
        return Objects.hash(task, assignment, folder, fullFolderStructure);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class SyncTaskDTO3 {\n");
        sb.append("    task: ").append(toIndentedString(task)).append("\n");
        sb.append("    assignment: ").append(toIndentedString(assignment)).append("\n");
        sb.append("    folder: ").append(toIndentedString(folder)).append("\n");
        sb.append("    fullFolderStructure: ").append(toIndentedString(fullFolderStructure)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    // Inserts four spaces after each line break in a nested value's text so multi-line nested
    // output stays indented inside this block; null prints as null.
    private String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
