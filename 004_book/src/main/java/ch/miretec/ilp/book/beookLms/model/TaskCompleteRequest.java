/*
 * Holds the task complete entries sent as one JSON request under task_complete_dtos. The list
 * starts empty. It is either replaced whole with withTaskCompleteDtos or setTaskCompleteDtos, or
 * appended to one entry at a time with addTaskCompleteDto. Jackson uses the getter and setter, and
 * equals, hashCode and toString all depend on that single list.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({
  TaskCompleteRequest.TASK_COMPLETE_DTOS_KEY
})
public class TaskCompleteRequest {

	public static final String TASK_COMPLETE_DTOS_KEY = "task_complete_dtos";

	// Empty rather than null at construction, so addTaskCompleteDto and serialization work
	// immediately. with and set store the caller's reference as given, null included.
	private List<TaskCompleteDto> taskCompleteDtos = new ArrayList<>();

	public TaskCompleteRequest() {

	}

	public TaskCompleteRequest withTaskCompleteDtos(List<TaskCompleteDto> taskCompleteDtos) {
		this.taskCompleteDtos = taskCompleteDtos;
		return this;
	}

	public TaskCompleteRequest addTaskCompleteDto(TaskCompleteDto taskCompleteDto) {
		// Recreates the list if a with or set call left it null, so appending never dereferences
		// null. Duplicates are kept.
		if (this.taskCompleteDtos == null) {
      this.taskCompleteDtos = new ArrayList<>();
    }
		this.taskCompleteDtos.add(taskCompleteDto);
		return this;
	}

  /**
   * Contains a list of task complete requests
   * 
   */
  @Nullable
  @JsonProperty(TASK_COMPLETE_DTOS_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<TaskCompleteDto> getTaskCompleteDtos() {
    return taskCompleteDtos;
  }
  
  /**
   * Contains a list of task complete requests
   * 
   */
  @JsonProperty(TASK_COMPLETE_DTOS_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setTaskCompleteDtos(List<TaskCompleteDto> taskCompleteDtos) {
		this.taskCompleteDtos = taskCompleteDtos;
	}
	
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskCompleteRequest other = (TaskCompleteRequest) o;
    // List equality is ordered and element by element, so the same entries in another order make
    // two requests unequal. A null list never equals an empty one.
    return Objects.equals(this.taskCompleteDtos, other.taskCompleteDtos);
  }
  
  @Override
  public int hashCode() {
    return Objects.hash(taskCompleteDtos);
  }
  
  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class TaskCompleteRequest1 {\n");
    sb.append("    taskCompleteDtos: ").append(toIndentedString(taskCompleteDtos)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  // Turns null into the text null, and indents lines after the first by four spaces so the nested
  // list's multi-line output lines up under its label.
  private String toIndentedString(java.lang.Object o) {

    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
  
}
