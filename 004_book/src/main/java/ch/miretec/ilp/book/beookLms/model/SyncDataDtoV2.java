/*
 * Holds the same sync snapshot as SyncDataDto, with the same three JSON keys in the same order,
 * but with SyncTaskDTO2 as the task element type. The version comes first, then task and group
 * lists that can be replaced whole or grown with add methods. equals, hashCode and toString all
 * read the same three fields.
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

@JsonPropertyOrder({
    SyncDataDtoV2.CURRENT_ASSIGNMENT_VERSION,
    SyncDataDtoV2.TASKS,
    SyncDataDtoV2.GROUPS
})
public class SyncDataDtoV2 {
  
  public static final String CURRENT_ASSIGNMENT_VERSION = "current_assignment_version";
  // No default, so until it is set the version is null and, under Include.ALWAYS, is written as an
  // explicit null.
  private Long currentAssignmentVersion;
  
  public static final String TASKS = "tasks";
  // Starts empty so appending works at once; Jackson replaces the list when it reads a tasks key.
  private List<SyncTaskDTO2> tasks = new ArrayList<>();
  
  public static final String GROUPS = "groups";
  private List<SyncGroupDto> groups = new ArrayList<>();
  
  public SyncDataDtoV2 withCurrentAssignmentVersion(Long currentAssignmentVersion) {
    this.currentAssignmentVersion = currentAssignmentVersion;
    return this;
  }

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

  // Stores the given list reference without copying it.
  public SyncDataDtoV2 withTasks(List<SyncTaskDTO2> tasks) {
    this.tasks = tasks;
    return this;
  }

  public SyncDataDtoV2 addTask(SyncTaskDTO2 task) {
    // Covers a null left by withTasks or setTasks, so an add after a nulling call still succeeds.
    if (this.tasks == null) {
      this.tasks = new ArrayList<>();
    }
    this.tasks.add(task);
    return this;
  }

  @Nullable
  @JsonProperty(TASKS)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public List<SyncTaskDTO2> getTasks() {
    return tasks;
  }

  @JsonProperty(TASKS)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setTasks(List<SyncTaskDTO2> tasks) {
    this.tasks = tasks;
  }

  public SyncDataDtoV2 withGroups(List<SyncGroupDto> groups) {
    this.groups = groups;
    return this;
  }

  public SyncDataDtoV2 addGroup(SyncGroupDto group) {
    // The same lazy re-creation as for tasks, applied to the group list.
    if (this.groups == null) {
      this.groups = new ArrayList<>();
    }
    this.groups.add(group);
    return this;
  }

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
    // Objects of SyncDataDto never equal objects of this class, even with matching content,
    // because the classes differ.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SyncDataDtoV2 other = (SyncDataDtoV2) o;
    if (!Objects.equals(currentAssignmentVersion, other.currentAssignmentVersion)) {
      return false;
    }
    // Lists compare element by element in order, relying on the element classes' own equals.
    if (!Objects.equals(tasks, other.tasks)) {
      return false;
    }
    return Objects.equals(groups, other.groups);
  }

  @Override
  public int hashCode() {
    // Built from the same fields as equals, so equal snapshots hash alike.
    return Objects.hash(currentAssignmentVersion, tasks, groups);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("class SyncDataDTO2 {\n");
    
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
    return o.toString().replace("\n", "\n    ");
  }
}
