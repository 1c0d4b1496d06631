/*
 * Wraps a single list of FeedbackedTask items for JSON under the key "task_list". The list can be
 * replaced whole through withTasks or setTasks, or grown one entry at a time through addTask.
 * equals and hashCode depend only on that list.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({ProgressView.TASK_LIST_KEY})
public class ProgressView {

  public static final String TASK_LIST_KEY = "task_list";
  // Starts as an empty list, so addTask and getTasks work on a new instance without any setup.
  private List<FeedbackedTask> tasks = new ArrayList<>();

  // Stores the caller's list reference without copying it. Later addTask calls add to that same
  // list object, and passing null clears the field.
  public ProgressView withTasks(List<FeedbackedTask> tasks) {
    this.tasks = tasks;
    return this;
  }

  public ProgressView addTask(FeedbackedTask taskItem) {
    // Re-creates the list only when it was set to null through withTasks or setTasks. After
    // withTasks(null), addTask(t) leaves a one-element list.
    if (this.tasks == null) {
      this.tasks = new ArrayList<>();
    }
    this.tasks.add(taskItem);
    return this;
  }

  @Nullable
  @JsonProperty(TASK_LIST_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public List<FeedbackedTask> getTasks() {
    return tasks;
  }

  @JsonProperty(TASK_LIST_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setTasks(List<FeedbackedTask> tasks) {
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
    ProgressView progressView = (ProgressView) o;
    // List.equals compares element by element and in order, so the same tasks in a different order
    // make the views unequal.
    return Objects.equals(this.tasks, progressView.tasks);
  }

  @Override
  public int hashCode() {
    return Objects.hash(tasks);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ProgressViewDTO1 {\n");
    sb.append("    taskList: ").append(toIndentedString(tasks)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
