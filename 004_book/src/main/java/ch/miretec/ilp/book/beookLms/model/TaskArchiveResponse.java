/*
 * Combines a GlobalResponse from the ucs model package with one TaskArchiveDetail, written in that
 * key order. global_response is included in JSON even when null. task_archive_details follows the
 * mapper's default inclusion, so it may be left out when the mapper is set to skip nulls. Nested
 * values print through their own toString, which indent shifts right.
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
	TaskArchiveResponse.GLOBAL_RESPONSE_KEY,
	TaskArchiveResponse.TASK_ARCHIVE_DETAILS_KEY
})
public class TaskArchiveResponse {
	/**	@see #getGlobalResponse */
	public static final String GLOBAL_RESPONSE_KEY = "global_response";
	// Always written, even as null, because of the ALWAYS setting on its getter and setter.
	private GlobalResponse globalResponse;

	/**	@see #globalResponse */
	public TaskArchiveResponse withGlobalResponse(GlobalResponse value) {
		this.globalResponse = value;
		return this;
	}

	/**
		Get global_response
		@returns globalResponse 	**/
	@Nonnull
	@JsonProperty(GLOBAL_RESPONSE_KEY)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public GlobalResponse getGlobalResponse() { return globalResponse; }
	
	@JsonProperty(GLOBAL_RESPONSE_KEY)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setGlobalResponse(GlobalResponse value) { this.globalResponse = value; }
	
	
	/**	@see #getTaskArchiveDetails */
	public static final String TASK_ARCHIVE_DETAILS_KEY = "task_archive_details";
	// Named in the plural but holds one TaskArchiveDetail, so its JSON value is an object rather
	// than an array.
	private TaskArchiveDetail taskArchiveDetails;

	/**	@see #taskArchiveDetails */
	public TaskArchiveResponse withTaskArchiveDetails(TaskArchiveDetail value) {
		this.taskArchiveDetails = value;
		return this;
	}

	/**
		Get task_archive_details
		@returns taskArchiveDetails 	**/
	@Nullable
	@JsonProperty(TASK_ARCHIVE_DETAILS_KEY)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public TaskArchiveDetail getTaskArchiveDetails() { return taskArchiveDetails; }
	
	@JsonProperty(TASK_ARCHIVE_DETAILS_KEY)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setTaskArchiveDetails(TaskArchiveDetail value) { this.taskArchiveDetails = value; }
	
	
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		TaskArchiveResponse taskArchiveResponse = (TaskArchiveResponse)o;
		// Delegates to the equals of GlobalResponse and TaskArchiveDetail, so equality goes as
		// deep as those classes define it.
		return Objects.equals(this.globalResponse, taskArchiveResponse.globalResponse) &&
			Objects.equals(this.taskArchiveDetails, taskArchiveResponse.taskArchiveDetails);
	}

	@Override
	public int hashCode() {
		return Objects.hash(globalResponse, taskArchiveDetails);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Produces a block that opens with "class TaskArchiveResponse1 {", has one indented line
		// per field and ends with a closing brace; nested detail output is pushed four spaces
		// right.
		sb.append("class TaskArchiveResponse1 {\n");
		sb.append("    globalResponse: ").append(indent(globalResponse)).append("\n");
		sb.append("    taskArchiveDetails: ").append(indent(taskArchiveDetails)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces
	 * (except the first line).
	 */
	private String indent(Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}

}
