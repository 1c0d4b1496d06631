/*
 * Wraps the reply to a task cancel request as a JSON object with two parts: the shared
 * GlobalResponse under global_response and a TaskCancelDetail under task_cancel_details. Both
 * fields start null. They are filled through the fluent with methods or the Jackson-bound setters,
 * and the getters feed serialization. equals, hashCode and toString combine both fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
  TaskCancelResponse.GLOBAL_RESPONSE_KEY,
  TaskCancelResponse.TASK_CANCEL_DETAILS_KEY
})
public class TaskCancelResponse {

  public static final String GLOBAL_RESPONSE_KEY = "global_response";

  private GlobalResponse globalResponse;

	public static final String TASK_CANCEL_DETAILS_KEY = "task_cancel_details";

	private TaskCancelDetail taskCancelDetails;

	public TaskCancelResponse() {

	}
	
	public TaskCancelResponse withGlobalResponse(GlobalResponse globalResponse) {
		this.globalResponse = globalResponse;
		return this;
	}

  // Include.ALWAYS makes Jackson write global_response even when it is null, so a freshly built
  // response still carries the key with a null value.
  @Nonnull
  @JsonProperty(GLOBAL_RESPONSE_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }
  
  @JsonProperty(GLOBAL_RESPONSE_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setGlobalResponse(GlobalResponse globalResponse) {
		this.globalResponse = globalResponse;
	}
	
	public TaskCancelResponse withTaskCancelDetails(TaskCancelDetail taskCancelDetails) {
		this.taskCancelDetails = taskCancelDetails;
		return this;
	}

  /**
   * Task cancel details.
   * 
   */
  @Nullable
  @JsonProperty(TASK_CANCEL_DETAILS_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskCancelDetail getTaskCancelDetails() {
    return taskCancelDetails;
  }
  
  /**
   * Task cancel details.
   * 
   */
  @JsonProperty(TASK_CANCEL_DETAILS_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setTaskCancelDetails(TaskCancelDetail taskCancelDetails) {
		this.taskCancelDetails = taskCancelDetails;
	}
	
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass instead of using instanceof means an instance of a subclass never equals
    // a TaskCancelResponse, even with the same field values.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskCancelResponse other = (TaskCancelResponse) o;
    // Both parts must match. Objects.equals treats two nulls as equal, so two freshly constructed
    // responses are equal.
    return Objects.equals(this.globalResponse, other.globalResponse) &&
        Objects.equals(this.taskCancelDetails, other.taskCancelDetails);
  }
  
  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares, so equal responses give equal hash codes.
    return Objects.hash(globalResponse, taskCancelDetails);
  }
  
  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class TaskCancelResponse1 {\n");
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    taskCancelDetails: ").append(toIndentedString(taskCancelDetails)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  // Turns null into the text null, and shifts each line after the first four spaces right so
  // nested multi-line output stays under its label. For example, "x\ny" becomes "x\n    y".
  private String toIndentedString(java.lang.Object o) {

    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
  
}
