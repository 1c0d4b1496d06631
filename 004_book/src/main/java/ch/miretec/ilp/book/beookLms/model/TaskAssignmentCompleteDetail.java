/*
 * Reports the result of completing task assignments: a result response, the list of assignment
 * completion entries, the list of completed tasks and a count, written as detail_result_response,
 * task_assignment_complete_dtos, completed_tasks and count_completed in that order. Both lists
 * start empty and can be replaced whole or extended one element at a time, and the add methods
 * restore a list that was set to null. The count is an independent Integer that nothing here
 * computes from completedTasks, so callers set it themselves. equals, hashCode and toString cover
 * all four fields.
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
 * The DTO for detailed result of a completed task assignment including complete info and completed tasks info and the number of completed tasks.
 */
@JsonPropertyOrder({
    TaskAssignmentCompleteDetail.detailResultResponseProperty,
    TaskAssignmentCompleteDetail.taskAssignmentCompleteDtosProperty,
    TaskAssignmentCompleteDetail.completedTasksProperty,
    TaskAssignmentCompleteDetail.countCompletedProperty
})
public class TaskAssignmentCompleteDetail {

  public static final String detailResultResponseProperty = "detail_result_response";

  // Marked ALWAYS on both accessors, so this key is written even when the value is null, unlike
  // the other three fields.
  private DetailResultResponse detailResultResponse;

  public static final String taskAssignmentCompleteDtosProperty = "task_assignment_complete_dtos";

  // Starting empty means a fresh instance serializes this list as an empty array rather than null.
  private List<TaskAssignmentCompleteDto> taskAssignmentCompleteDtos = new ArrayList<>();

  public static final String completedTasksProperty = "completed_tasks";

  private List<TaskDto2> completedTasks = new ArrayList<>();

  public static final String countCompletedProperty = "count_completed";

  private Integer countCompleted;

  public TaskAssignmentCompleteDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

  /**
   * Get detailResultResponse
   *
   * @return detailResultResponse
   */
  @JsonProperty(detailResultResponseProperty)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  @Nonnull
  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  @JsonProperty(detailResultResponseProperty)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public TaskAssignmentCompleteDetail withTaskAssignmentCompleteDtos(
      List<TaskAssignmentCompleteDto> taskAssignmentCompleteDtos) {
    // Stores the caller's list itself; later addTaskAssignmentCompleteDto calls append to that
    // same list and throw UnsupportedOperationException if it is unmodifiable.
    this.taskAssignmentCompleteDtos = taskAssignmentCompleteDtos;
    return this;
  }

  public TaskAssignmentCompleteDetail addTaskAssignmentCompleteDto(TaskAssignmentCompleteDto taskAssignmentCompleteDto) {
    // Recreates the list when the with method or the setter passed null, so adding after a null
    // assignment yields a list of one element.
    if (this.taskAssignmentCompleteDtos == null) {
      this.taskAssignmentCompleteDtos = new ArrayList<>();
    }

    this.taskAssignmentCompleteDtos.add(taskAssignmentCompleteDto);
    return this;
  }

  /**
   * Get taskAssignmentCompleteDtos
   *
   * @return taskAssignmentCompleteDtos
   */
  @JsonProperty(taskAssignmentCompleteDtosProperty)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public List<TaskAssignmentCompleteDto> getTaskAssignmentCompleteDtos() {
    return taskAssignmentCompleteDtos;
  }

  @JsonProperty(taskAssignmentCompleteDtosProperty)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setTaskAssignmentCompleteDtos(List<TaskAssignmentCompleteDto> taskAssignmentCompleteDtos) {
    this.taskAssignmentCompleteDtos = taskAssignmentCompleteDtos;
  }

  public TaskAssignmentCompleteDetail withCompletedTasks(List<TaskDto2> completedTasks) {
    this.completedTasks = completedTasks;
    return this;
  }

  public TaskAssignmentCompleteDetail addCompletedTask(TaskDto2 taskDto2) {
    // Same lazy start as for the assignment list: a null completedTasks becomes a new empty list
    // before the element is added.
    if (this.completedTasks == null) {
      this.completedTasks = new ArrayList<>();
    }

    this.completedTasks.add(taskDto2);
    return this;
  }

  /**
   * Get completedTasks
   *
   * @return completedTasks
   */
  @JsonProperty(completedTasksProperty)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public List<TaskDto2> getCompletedTasks() {
    return completedTasks;
  }

  @JsonProperty(completedTasksProperty)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setCompletedTasks(List<TaskDto2> completedTasks) {
    this.completedTasks = completedTasks;
  }

  // Not derived from completedTasks: after two addCompletedTask calls the count stays null until
  // this or setCountCompleted is called with 2.
  public TaskAssignmentCompleteDetail withCountCompleted(Integer countCompleted) {
    this.countCompleted = countCompleted;
    return this;
  }

  /**
   * Get countCompleted
   *
   * @return countCompleted
   */
  @JsonProperty(countCompletedProperty)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public Integer getCountCompleted() {
    // An Integer rather than an int, so an unset count stays null and, under USE_DEFAULTS, may be
    // left out of the JSON instead of reading as zero.
    return countCompleted;
  }

  @JsonProperty(countCompletedProperty)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setCountCompleted(Integer countCompleted) {
    this.countCompleted = countCompleted;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // The getClass comparison means a subclass instance never equals this class, keeping equals
    // symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskAssignmentCompleteDetail taskAssignmentCompleteDetail = (TaskAssignmentCompleteDetail) o;
    // List fields compare element by element in order, so the same completed tasks in a different
    // order make two details unequal.
    return Objects.equals(this.detailResultResponse,
                          taskAssignmentCompleteDetail.detailResultResponse)
        && Objects.equals(this.taskAssignmentCompleteDtos, taskAssignmentCompleteDetail.taskAssignmentCompleteDtos)
        && Objects.equals(this.completedTasks, taskAssignmentCompleteDetail.completedTasks)
        && Objects.equals(this.countCompleted, taskAssignmentCompleteDetail.countCompleted);
  }

  @Override
  public int hashCode() {
    // Uses the same four fields as equals, so equal details share a hash code; changing a list
    // after putting the object in a hash set changes its hash.
    return Objects.hash(detailResultResponse, taskAssignmentCompleteDtos, completedTasks, countCompleted);
  }

  @Override
  public java.lang.String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class TasAssignmentkCompleteDetail1 {\n");
    sb.append("    detailResultResponse: ").append(formatNested(detailResultResponse)).append("\n");
    sb.append("    taskAssignmentCompleteDtos: ").append(formatNested(taskAssignmentCompleteDtos)).append("\n");
    sb.append("    completedTasks: ").append(formatNested(completedTasks)).append("\n");
    sb.append("    countCompleted: ").append(formatNested(countCompleted)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Format the given Object by adding spaces on each new line except the first, to preserve indentation.
   */
  private java.lang.String formatNested(java.lang.Object o) {
    // A null field prints as null; otherwise each line break in a nested value, such as a list
    // whose elements print on several lines, gains four spaces.
    if (o == null) {
        return "null";
      }
      return o.toString().replace("\n", "\n    ");
  }

}
