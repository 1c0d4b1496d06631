/*
 * Groups a task, its assignment, folder info and a full folder structure into one JSON object,
 * keyed task, assignment, folder and full_folder_structure in that order. All four fields are
 * optional and start null. Jackson uses the annotated getters and setters, and code can fill an
 * instance with chained with calls. The task and assignment members are marked @Deprecated, which
 * only produces compiler warnings. They are still serialized, read back, compared in equals,
 * hashed and printed like the other two.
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
@JsonPropertyOrder({ SyncTaskDTO1.TASK, SyncTaskDTO1.ASSIGNMENT, SyncTaskDTO1.FOLDER, SyncTaskDTO1.FULL_FOLDER_STRUCTURE })

public class SyncTaskDTO1 {

    // JSON key constants feed both @JsonPropertyOrder and the accessor annotations, keeping each
    // key name in one place.
    public static final String TASK = "task";
    // @Deprecated on the field affects only compile-time warnings; Jackson still binds it through
    // the annotated getter and setter.
    @Deprecated
    private TaskDto2 task;

    public static final String ASSIGNMENT = "assignment";
    @Deprecated
    private TaskAssignmentDTO1 assignment;
    
    public static final String FOLDER = "folder";
    private FolderInfoDto1 folder;

    public static final String FULL_FOLDER_STRUCTURE = "full_folder_structure";
    private FullFolderStructure fullFolderStructure;

    
    // Deprecated like the field it sets. It still stores the reference and returns this, so chains
    // such as withTask(t).withFolder(f) keep working.
    @Deprecated
    public SyncTaskDTO1 withTask(TaskDto2 task) {
        this.task = task;
        return this;
    }

    /**
     * Get task
     *
     * @return task
     */
    @Deprecated
    @Nullable
    @JsonProperty(TASK)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public TaskDto2 getTask() {
        // Null when no task was set. Include.USE_DEFAULTS defers to the mapper on whether the null
        // key is written.
        return task;
    }

    @Deprecated
    @JsonProperty(TASK)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setTask(TaskDto2 task) {
        this.task = task;
    }

    @Deprecated
    public SyncTaskDTO1 withAssignment(TaskAssignmentDTO1 assignment) {
        this.assignment = assignment;
        return this;
    }

    /**
     * Get assignment
     *
     * @return assignment
     */
    @Deprecated
    @Nullable
    @JsonProperty(ASSIGNMENT)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public TaskAssignmentDTO1 getAssignment() {
        // Same as task: deprecated but still read and written under the assignment key, and null
        // until set.
        return assignment;
    }

    @Deprecated
    @JsonProperty(ASSIGNMENT)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setAssignment(TaskAssignmentDTO1 assignment) {
        this.assignment = assignment;
    }

    
    // Stores the folder and returns this. Nothing ties folder to fullFolderStructure, so either
    // one can be set without the other.
    public SyncTaskDTO1 withFolder(FolderInfoDto1 folder) {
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

    public SyncTaskDTO1 withFullFolderStructure(FullFolderStructure fullFolderStructure) {
        this.fullFolderStructure = fullFolderStructure;
        return this;
    }

    /**
     * Get fullFolderStructure
     *
     * @return fullFolderStructure
     */
    @Nullable
     @JsonProperty(FULL_FOLDER_STRUCTURE) @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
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
        if (o == null || getClass() != o.getClass()) {
            // An exact class comparison keeps subclass instances from ever equalling this one.
            return false;
        }
        SyncTaskDTO1 syncTaskDTO1 = (SyncTaskDTO1) o;
        // The deprecated task and assignment count too, so two objects with the same folder data
        // still differ if their task or assignment differs. Objects.equals makes a null field
        // equal only to null.
        return Objects.equals(task, syncTaskDTO1.task) &&
               Objects.equals(assignment, syncTaskDTO1.assignment) &&
               Objects.equals(folder, syncTaskDTO1.folder) &&
               Objects.equals(fullFolderStructure, syncTaskDTO1.fullFolderStructure);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal objects give equal hash
        // codes.
        return Objects.hash(task, assignment, folder, fullFolderStructure);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class SyncTaskDTO1 {\n");
        sb.append("    task: ").append(toIndentedString(task)).append("\n");
        sb.append("    assignment: ").append(toIndentedString(assignment)).append("\n");
        sb.append("    folder: ").append(toIndentedString(folder)).append("\n");
        sb.append("    fullFolderStructure: ").append(toIndentedString(fullFolderStructure)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    // Indents the continuation lines of a nested value's text by four spaces so they fit inside
    // this block; null prints as null.
    private String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
