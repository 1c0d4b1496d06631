/*
 * Groups a Task, a TaskAssignmentDTO2, folder info and a full folder structure into one JSON
 * object, keyed task, assignment, folder and full_folder_structure and written in that order. Each
 * field is optional and stays null until set, either through a setter, which Jackson uses when
 * reading, or through a chained with call. The getters drive serialization, and equals, hashCode
 * and toString all run over the same four fields.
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
@JsonPropertyOrder({ SyncTaskDTO2.TASK, SyncTaskDTO2.ASSIGNMENT, SyncTaskDTO2.FOLDER, SyncTaskDTO2.FULL_FOLDER_STRUCTURE })

public class SyncTaskDTO2 {
    // Key constants used by @JsonPropertyOrder and by each getter and setter annotation, so
    // changing one renames the key for both reading and writing.
    public static final String TASK = "task";
    private Task task;

    public static final String ASSIGNMENT = "assignment";
    // The assignment is typed TaskAssignmentDTO2, so JSON under the assignment key is bound to
    // that type's shape when read.
    private TaskAssignmentDTO2 assignment;

    public static final String FOLDER = "folder";
    private FolderInfoDto1 folder;

    public static final String FULL_FOLDER_STRUCTURE = "full_folder_structure";
    private FullFolderStructure fullFolderStructure;

    // Stores the reference and returns this for chaining, for example new
    // SyncTaskDTO2().withTask(t).withAssignment(a).
    public SyncTaskDTO2 withTask(Task task) {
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
        // Returns null when unset. With Include.USE_DEFAULTS, the mapper's inclusion setting
        // decides whether a null task is written.
        return task;
    }

    @JsonProperty(TASK)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setTask(Task task) {
        this.task = task;
    }

    public SyncTaskDTO2 withAssignment(TaskAssignmentDTO2 assignment) {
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
    public TaskAssignmentDTO2 getAssignment() {
        return assignment;
    }

    @JsonProperty(ASSIGNMENT)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setAssignment(TaskAssignmentDTO2 assignment) {
        this.assignment = assignment;
    }

    // Returns this after storing the folder; the folder and fullFolderStructure are set
    // independently of each other.
    public SyncTaskDTO2 withFolder(FolderInfoDto1 folder) {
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

    public SyncTaskDTO2 withFullFolderStructure(FullFolderStructure fullFolderStructure) {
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
        // Only instances of exactly SyncTaskDTO2 can compare equal; a subclass fails this check
        // even with identical fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SyncTaskDTO2 syncTaskDTO2 = (SyncTaskDTO2) o;
        // All four fields must match. Objects.equals treats null as equal only to null, so an
        // unset folder differs from any set one.
        return Objects.equals(task, syncTaskDTO2.task) && Objects.equals(assignment, syncTaskDTO2.assignment) && Objects.equals(folder, syncTaskDTO2.folder) && Objects.equals(fullFolderStructure, syncTaskDTO2.fullFolderStructure);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals so equal objects share a hash code; Objects.hash accepts
        // null fields.
        return Objects.hash(task, assignment, folder, fullFolderStructure);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class SyncTaskDTO2 {\n");
        sb.append("    task: ").append(toIndentedString(task)).append("\n");
        sb.append("    assignment: ").append(toIndentedString(assignment)).append("\n");
        sb.append("    folder: ").append(toIndentedString(folder)).append("\n");
        sb.append("    fullFolderStructure: ").append(toIndentedString(fullFolderStructure)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    // Adds four spaces after each newline in a nested value's text so its lines sit inside this
    // block; null prints as null.
    private String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
