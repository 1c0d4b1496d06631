/*
 * Holds the list of task cancel entries that are sent as one JSON request body under the key
 * task_cancel_dtos. Callers either pass a whole list to withTaskCancelDtos or append entries one
 * at a time with addTaskCancelDto. Jackson reads and writes the list through the annotated getter
 * and setter, and equals, hashCode and toString all work from that one list.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({
  TaskCancelRequest.TASK_CANCEL_DTOS_KEY
})
public class TaskCancelRequest {

	public static final String TASK_CANCEL_DTOS_KEY = "task_cancel_dtos";

	// Starts as an empty ArrayList, so appending works without setup. withTaskCancelDtos and
	// setTaskCancelDtos store the caller's list reference as given, including null.
	private List<TaskCancelDto> taskCancelDtos = new ArrayList<>();

	public TaskCancelRequest() {

	}

	public TaskCancelRequest withTaskCancelDtos(List<TaskCancelDto> taskCancelDtos) {
		this.taskCancelDtos = taskCancelDtos;
		return this;
	}

	public TaskCancelRequest addTaskCancelDto(TaskCancelDto taskCancelDto) {
		// Recreates the list when an earlier with or set call stored null, so appending never
		// dereferences null. Duplicate and null entries are added as they come.
		if (this.taskCancelDtos == null) {
      this.taskCancelDtos = new ArrayList<>();
    }
		// Appends to whatever list is currently held. If a caller supplied an unmodifiable list,
		// List.add throws here.
		this.taskCancelDtos.add(taskCancelDto);
		return this;
	}

  /**
   * Contains a list of task cancel requests
   * 
   */
  @Nonnull
  @JsonProperty(TASK_CANCEL_DTOS_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public List<TaskCancelDto> getTaskCancelDtos() {
    return taskCancelDtos;
  }
  
  /**
   * Contains a list of task cancel requests
   * 
   */
  @JsonProperty(TASK_CANCEL_DTOS_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setTaskCancelDtos(List<TaskCancelDto> taskCancelDtos) {
		this.taskCancelDtos = taskCancelDtos;
	}
	
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskCancelRequest other = (TaskCancelRequest) o;
    return Objects.equals(this.taskCancelDtos, other.taskCancelDtos);
  }
  
  @Override
  public int hashCode() {
    return Objects.hash(taskCancelDtos);
  }
  
  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class TaskCancelRequest1 {\n");
    sb.append("    taskCancelDtos: ").append(toIndentedString(taskCancelDtos)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  // Turns null into the text null, and indents each line after the first by four spaces so a
  // nested multi-line value lines up under its label. For example, "a\nb" becomes "a\n    b".
  private String toIndentedString(java.lang.Object o) {

    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
  
}
