/*
 * Carries one entry of the fetched_task_list in TaskOverviewFetchDetail: a TaskDto plus two
 * counts, total_assignments and assignments_handed_in. Jackson maps it through the annotated
 * accessors under snake_case keys, and @JsonTypeName gives it a logical type name used when type
 * information is written. Every field starts out null and can be set either by chaining the fluent
 * methods or through plain setters.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * summary of a task
 */
@JsonPropertyOrder({
  // Serialized JSON always lists task_dto first, then total_assignments, then
  // assignments_handed_in.
  TaskOverviewFetchedTaskListInner.taskDtoKey,
  TaskOverviewFetchedTaskListInner.totalAssignmentsKey,
  TaskOverviewFetchedTaskListInner.assignmentsHandedInKey
})
@JsonTypeName("TaskOverviewFetchDetail1_fetched_task_list_inner")
public class TaskOverviewFetchedTaskListInner {  public static final String taskDtoKey = "task_dto";
  // Every field here is nullable and uses Include.USE_DEFAULTS, so whether a null one is written
  // or left out depends on the ObjectMapper's default inclusion setting.
  private TaskDto taskDto;
  public static final String totalAssignmentsKey = "total_assignments";
  // Boxed Integer rather than int, so a missing count (null) stays distinct from a count of 0.
  private Integer totalAssignments;
  public static final String assignmentsHandedInKey = "assignments_handed_in";
  private Integer assignmentsHandedIn;

  // Nothing is initialized, so a fresh instance has all three fields null.
  public TaskOverviewFetchedTaskListInner() {
  }

  public TaskOverviewFetchedTaskListInner taskDto(TaskDto taskDto) {

    this.taskDto = taskDto;
    return this;
  }

   /**
   * Get taskDto
   * @return taskDto
  **/
  @Nullable
  @JsonProperty(taskDtoKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskDto getTaskDto() {
    return taskDto;
  }

  @JsonProperty(taskDtoKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskDto(TaskDto taskDto) {
    this.taskDto = taskDto;
  }

  // Returns this for chaining, e.g. new
  // TaskOverviewFetchedTaskListInner().totalAssignments(10).assignmentsHandedIn(4).
  public TaskOverviewFetchedTaskListInner totalAssignments(Integer totalAssignments) {

    this.totalAssignments = totalAssignments;
    return this;
  }

   /**
   * Get totalAssignments
   * @return totalAssignments
  **/
  @Nullable
  @JsonProperty(totalAssignmentsKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Integer getTotalAssignments() {
    return totalAssignments;
  }

  @JsonProperty(totalAssignmentsKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTotalAssignments(Integer totalAssignments) {
    this.totalAssignments = totalAssignments;
  }

  // Stored as given; nothing here checks it against totalAssignments, so 12 handed in out of 10
  // would be kept unchanged.
  public TaskOverviewFetchedTaskListInner assignmentsHandedIn(Integer assignmentsHandedIn) {

    this.assignmentsHandedIn = assignmentsHandedIn;
    return this;
  }

   /**
   * Get assignmentsHandedIn
   * @return assignmentsHandedIn
  **/
  @Nullable
  @JsonProperty(assignmentsHandedInKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Integer getAssignmentsHandedIn() {
    return assignmentsHandedIn;
  }

  @JsonProperty(assignmentsHandedInKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setAssignmentsHandedIn(Integer assignmentsHandedIn) {
    this.assignmentsHandedIn = assignmentsHandedIn;
  }


  // Uses getClass() equality and Objects.equals on each field; Integer fields compare by value, so
  // two instances both holding 10 and 4 are equal even when the Integer objects differ.
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskOverviewFetchedTaskListInner taskOverviewFetchDetail1FetchedTaskListInner = (TaskOverviewFetchedTaskListInner) o;
    return Objects.equals(this.taskDto, taskOverviewFetchDetail1FetchedTaskListInner.taskDto) &&
        Objects.equals(this.totalAssignments, taskOverviewFetchDetail1FetchedTaskListInner.totalAssignments) &&
        Objects.equals(this.assignmentsHandedIn, taskOverviewFetchDetail1FetchedTaskListInner.assignmentsHandedIn);
  }

  @Override
  public int hashCode() {
    // Built from the same three fields as equals so equal instances hash equally.
    return Objects.hash(taskDto, totalAssignments, assignmentsHandedIn);
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class TaskOverviewFetchDetail1FetchedTaskListInner {\n");
    sb.append("    taskDto: ").append(toIndentedString(taskDto)).append("\n");
    sb.append("    totalAssignments: ").append(toIndentedString(totalAssignments)).append("\n");
    sb.append("    assignmentsHandedIn: ").append(toIndentedString(assignmentsHandedIn)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // Turns null into the text "null" and pushes each line after the first four spaces to the
    // right, so nested output lines up.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
