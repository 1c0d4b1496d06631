/*
 * Holds a synchronization snapshot: the current assignment version plus lists of SyncTaskDTO1
 * tasks and SyncGroupDto groups, which Jackson maps to and from the keys
 * current_assignment_version, tasks and groups. Each list can be replaced whole with a with method
 * or setter, or grown one element at a time with an add method that recreates the list if it was
 * nulled. equals, hashCode and toString all work over the same three fields.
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
 * Output key order is version first, then tasks, then groups.
 */
@JsonPropertyOrder({
    SyncDataDto.CURRENT_ASSIGNMENT_VERSION,
    SyncDataDto.TASKS,
    SyncDataDto.GROUPS
})
public class SyncDataDto {

    public static final String CURRENT_ASSIGNMENT_VERSION = "current_assignment_version";

    // No default value, so an unset version is null and, because of Include.ALWAYS, is still
    // written as a null key.
    private Long currentAssignmentVersion;

    public static final String TASKS = "tasks";

    // Both lists start empty, so addTask and addGroup can append without setup.
    private List<SyncTaskDTO1> tasks = new ArrayList<>();

    public static final String GROUPS = "groups";
    private List<SyncGroupDto> groups = new ArrayList<>();

    public SyncDataDto withCurrentAssignmentVersion(Long currentAssignmentVersion) {
        this.currentAssignmentVersion = currentAssignmentVersion;
        return this;
    }

    /**
     * current version
     */
    @Nonnull
    @JsonProperty(CURRENT_ASSIGNMENT_VERSION)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public Long getCurrentAssignmentVersion() {
        return currentAssignmentVersion;
    }

    @JsonProperty(CURRENT_ASSIGNMENT_VERSION)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setCurrentAssignmentVersion(Long currentAssignmentVersion) {
        this.currentAssignmentVersion = currentAssignmentVersion;
    }

    // Keeps the caller's list itself, so later outside changes to it are visible here.
    public SyncDataDto withTasks(List<SyncTaskDTO1> tasks) {
        this.tasks = tasks;
        return this;
    }

    public SyncDataDto addTask(SyncTaskDTO1 task) {
        // Needed because withTasks or setTasks may have stored null; one addTask then leaves a
        // one-element list.
        if (this.tasks == null) {
            this.tasks = new ArrayList<>();
        }
        this.tasks.add(task);
        return this;
    }

    /**
     * list of syncTaskDTO
     */
    @Nullable
    @JsonProperty(TASKS)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public List<SyncTaskDTO1> getTasks() {
        return tasks;
    }

    @JsonProperty(TASKS)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setTasks(List<SyncTaskDTO1> tasks) {
        this.tasks = tasks;
    }

    public SyncDataDto withGroups(List<SyncGroupDto> groups) {
        this.groups = groups;
        return this;
    }

    public SyncDataDto addGroup(SyncGroupDto group) {
        // Same null guard as addTask, for a group list nulled by withGroups or setGroups.
        if (this.groups == null) {
            this.groups = new ArrayList<>();
        }
        this.groups.add(group);
        return this;
    }

    /**
     * list of syncGroupDTO
     */
    @Nullable
    @JsonProperty(GROUPS)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public List<SyncGroupDto> getGroups() {
        return groups;
    }

    @JsonProperty(GROUPS)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setGroups(List<SyncGroupDto> groups) {
        this.groups = groups;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SyncDataDto other = (SyncDataDto) o;
        // The version is compared through Objects.equals, so boxed values match by value and two
        // nulls match.
        if (!Objects.equals(currentAssignmentVersion, other.currentAssignmentVersion)) {
            return false;
        }
        // Tasks are compared in order, so the same tasks in another order make the snapshots
        // unequal.
        if (!Objects.equals(tasks, other.tasks)) {
            return false;
        }
        return Objects.equals(groups, other.groups);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields as equals, so equal snapshots hash alike.
        return Objects.hash(currentAssignmentVersion, tasks, groups);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class SyncDataDTO1 {\n");

        builder.append("    currentAssignmentVersion: ").append(indent(currentAssignmentVersion)).append("\n");
        builder.append("    tasks: ").append(indent(tasks)).append("\n");
        builder.append("    groups: ").append(indent(groups)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces (except the first line).
     */
    private String indent(Object o) {
        if (o == null) {
            return "null";
        }
        // Each newline inside a nested value gains four spaces, so a multi-line task list nests
        // under its label.
        return o.toString().replace("\n", "\n    ");
    }
}
