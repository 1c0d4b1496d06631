/*
 * Wraps the reply to a task complete request: the shared GlobalResponse under global_response and
 * a TaskCompleteDetail under task_complete_detail. Both start null. They are set through the
 * fluent with methods or the Jackson setters and read back by the annotated getters for
 * serialization. equals, hashCode and toString combine both fields, and the detail's own toString
 * is nested into this one.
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
  TaskCompletedResponse.GLOBAL_RESPONSE_KEY,
  TaskCompletedResponse.TASK_COMPLETE_DETAIL_KEY
})
public class TaskCompletedResponse {

  public static final String GLOBAL_RESPONSE_KEY = "global_response";

  // No default value. Because its getter uses Include.ALWAYS, an unset value still appears in JSON
  // as global_response with null.
  private GlobalResponse globalResponse;

	public static final String TASK_COMPLETE_DETAIL_KEY = "task_complete_detail";

	// Starts null. The getter's USE_DEFAULTS means that when it is null the mapper's inclusion
	// setting decides whether task_complete_detail is written at all.
	private TaskCompleteDetail taskCompleteDetail;

	public TaskCompletedResponse() {

	}
	
	public TaskCompletedResponse withGlobalResponse(GlobalResponse globalResponse) {
		this.globalResponse = globalResponse;
		return this;
	}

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
	
	public TaskCompletedResponse withTaskCompleteDetail(TaskCompleteDetail taskCompleteDetail) {
		this.taskCompleteDetail = taskCompleteDetail;
		return this;
	}

  /**
   * Task completed details.
   * 
   */
  @Nullable
  @JsonProperty(TASK_COMPLETE_DETAIL_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskCompleteDetail getTaskCompleteDetail() {
    return taskCompleteDetail;
  }
  
  /**
   * Task completed details.
   * 
   */
  @JsonProperty(TASK_COMPLETE_DETAIL_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setTaskCompleteDetail(TaskCompleteDetail taskCompleteDetail) {
		this.taskCompleteDetail = taskCompleteDetail;
	}
	
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass rather than using instanceof means a subclass instance never equals a
    // TaskCompletedResponse, even with identical fields.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskCompletedResponse other = (TaskCompletedResponse) o;
    // Equality goes down into TaskCompleteDetail.equals, so two responses are equal only when
    // their details match field by field, including list order.
    return Objects.equals(this.globalResponse, other.globalResponse) &&
        Objects.equals(this.taskCompleteDetail, other.taskCompleteDetail);
  }
  
  @Override
  public int hashCode() {
    // Hashes the same two fields as equals. A change inside the held detail's lists also changes
    // this hash.
    return Objects.hash(globalResponse, taskCompleteDetail);
  }
  
  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class TaskCompletedResponse1 {\n");
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    taskCompleteDetail: ").append(toIndentedString(taskCompleteDetail)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  // Turns null into the text null. For a non-null value, it indents every line after the first by
  // four spaces, so the multi-line TaskCompleteDetail text sits one level deeper, and its own
  // nested lines shift again.
  private String toIndentedString(java.lang.Object o) {

    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
  
}
