/*
 * Carries the detail part of a task complete reply: a DetailResultResponse, the TaskCompleteDto
 * entries, the TaskDto entries for completed tasks, and a completed count. Both lists start empty.
 * They can be replaced whole with the with or set methods, or grown with the add methods, which
 * rebuild a list that was set to null. Jackson maps the four fields in the order fixed by
 * JsonPropertyOrder, and equals, hashCode and toString each use all four.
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
  TaskCompleteDetail.DETAIL_RESULT_RESPONSE_KEY,
  TaskCompleteDetail.TASK_COMPLETE_DTOS_KEY,
  TaskCompleteDetail.COMPLETED_TASKS_KEY,
  TaskCompleteDetail.COUNT_COMPLETED_KEY
})
public class TaskCompleteDetail {

  public static final String DETAIL_RESULT_RESPONSE_KEY = "detail_result_response";

  // Starts null. Because its getter uses Include.ALWAYS, it is written to JSON as
  // detail_result_response even when unset.
  private DetailResultResponse detailResultResponse;

	public static final String TASK_COMPLETE_DTOS_KEY = "task_complete_dtos";

	// A freshly built detail holds an empty list here rather than null. The with and set methods
	// swap in the caller's list reference, so later changes the caller makes to that list show
	// through here.
	private List<TaskCompleteDto> taskCompleteDtos = new ArrayList<>();

	public static final String COMPLETED_TASKS_KEY = "completed_tasks";

	// Same lifecycle as taskCompleteDtos: empty at construction, and it holds whatever reference
	// is passed to withCompletedTasks or setCompletedTasks.
	private List<TaskDto> completedTasks = new ArrayList<>();

	public static final String COUNT_COMPLETED_KEY = "count_completed";

	// Nothing in this class computes it from completedTasks, so callers set it themselves. It
	// stays null until they do.
	private Integer countCompleted;

	public TaskCompleteDetail() {

	}
	
	public TaskCompleteDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
		this.detailResultResponse = detailResultResponse;
		return this;
	}

  /**
   * Detail response object.
   * 
   */
  @Nonnull
  @JsonProperty(DETAIL_RESULT_RESPONSE_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }
  
  /**
   * Detail response object.
   * 
   */
  @JsonProperty(DETAIL_RESULT_RESPONSE_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
		this.detailResultResponse = detailResultResponse;
	}
	
	public TaskCompleteDetail withTaskCompleteDtos(List<TaskCompleteDto> taskCompleteDtos) {
		this.taskCompleteDtos = taskCompleteDtos;
		return this;
	}

	public TaskCompleteDetail addTaskCompleteDto(TaskCompleteDto taskCompleteDto) {
		// Rebuilds the list if a with or set call stored null, so adding never dereferences null.
		// Repeated entries are kept, not merged.
		if (this.taskCompleteDtos == null) {
      this.taskCompleteDtos = new ArrayList<>();
    }
		this.taskCompleteDtos.add(taskCompleteDto);
		return this;
	}

  /**
   * Contains a list of task complete dtos.
   * 
   */
  @Nullable
  @JsonProperty(TASK_COMPLETE_DTOS_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<TaskCompleteDto> getTaskCompleteDtos() {
    return taskCompleteDtos;
  }
  
  /**
   * Contains a list of task complete dtos.
   * 
   */
  @JsonProperty(TASK_COMPLETE_DTOS_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setTaskCompleteDtos(List<TaskCompleteDto> taskCompleteDtos) {
		this.taskCompleteDtos = taskCompleteDtos;
	}
	
	public TaskCompleteDetail withCompletedTasks(List<TaskDto> completedTasks) {
		this.completedTasks = completedTasks;
		return this;
	}

	public TaskCompleteDetail addCompletedTask(TaskDto completedTask) {
		// Same null guard as addTaskCompleteDto, for the completed-task list. If the held list was
		// supplied as unmodifiable, List.add throws.
		if (this.completedTasks == null) {
      this.completedTasks = new ArrayList<>();
    }
		this.completedTasks.add(completedTask);
		return this;
	}

  /**
   * List of completed tasks.
   * 
   */
  @Nullable
  @JsonProperty(COMPLETED_TASKS_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<TaskDto> getCompletedTasks() {
    return completedTasks;
  }
  
  /**
   * List of completed tasks.
   * 
   */
  @JsonProperty(COMPLETED_TASKS_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setCompletedTasks(List<TaskDto> completedTasks) {
		this.completedTasks = completedTasks;
	}
	
	public TaskCompleteDetail withCountCompleted(Integer countCompleted) {
		this.countCompleted = countCompleted;
		return this;
	}

  /**
   * Count completed tasks.
   * 
   */
  @Nullable
  @JsonProperty(COUNT_COMPLETED_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Integer getCountCompleted() {
    return countCompleted;
  }
  
  /**
   * Count completed tasks.
   * 
   */
  @JsonProperty(COUNT_COMPLETED_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setCountCompleted(Integer countCompleted) {
		this.countCompleted = countCompleted;
	}
	
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskCompleteDetail other = (TaskCompleteDetail) o;
    // Lists compare element by element in order, so the same tasks in a different order make two
    // details unequal. A null list and an empty list are also unequal.
    return Objects.equals(this.detailResultResponse, other.detailResultResponse) &&
        Objects.equals(this.taskCompleteDtos, other.taskCompleteDtos) &&
        Objects.equals(this.completedTasks, other.completedTasks) &&
        Objects.equals(this.countCompleted, other.countCompleted);
  }
  
  @Override
  public int hashCode() {
    // Uses the same four fields as equals, so equal details hash alike. Lists hash by content, so
    // changing a held list after the object is placed in a hash-based collection changes its hash.
    return Objects.hash(detailResultResponse, taskCompleteDtos, completedTasks, countCompleted);
  }
  
  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class TaskCompleteDetail1 {\n");
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    taskCompleteDtos: ").append(toIndentedString(taskCompleteDtos)).append("\n");
    sb.append("    completedTasks: ").append(toIndentedString(completedTasks)).append("\n");
    sb.append("    countCompleted: ").append(toIndentedString(countCompleted)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  // Turns null into the text null, and indents every line after the first by four spaces so a
  // nested list or object's multi-line text sits under its field label. For example, "a\nb"
  // becomes "a\n    b".
  private String toIndentedString(java.lang.Object o) {

    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
  
}
