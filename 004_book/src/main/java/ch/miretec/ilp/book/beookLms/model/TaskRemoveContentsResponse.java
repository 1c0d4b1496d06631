/*
 * Answers a remove-contents call with a GlobalResponse and an optional TaskRemoveContentsDetail.
 * global_response is always written, even when null, while the detail follows the mapper's default
 * inclusion. Both are plain references, set through chained with* calls or setters. equals,
 * hashCode and toString cover both fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Writes global_response first, then the detail.
 */
@JsonPropertyOrder({ TaskRemoveContentsResponse.JSON_PROPERTY_GLOBAL_RESPONSE,
		TaskRemoveContentsResponse.JSON_PROPERTY_TASK_ADD_CONTENTS_DETAIL })

public class TaskRemoveContentsResponse {

	public static final String JSON_PROPERTY_GLOBAL_RESPONSE = "global_response";
	private GlobalResponse globalResponse;

	// The TaskRemoveContentsDetail is read and written under the key task_add_contents_detail, so
	// the other side of the exchange must use that key for this response.
	public static final String JSON_PROPERTY_TASK_ADD_CONTENTS_DETAIL = "task_add_contents_detail";
	private TaskRemoveContentsDetail taskAddContentsDetail;

	public TaskRemoveContentsResponse withGlobalResponse(GlobalResponse globalResponse) {
		this.globalResponse = globalResponse;
		return this;
	}

	// Include.ALWAYS writes "global_response": null when it is unset. The @Nonnull annotation is
	// not checked by the setter.
	@Nonnull
	@JsonProperty(JSON_PROPERTY_GLOBAL_RESPONSE)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public GlobalResponse getGlobalResponse() {
		return this.globalResponse;
	}

	@JsonProperty(JSON_PROPERTY_GLOBAL_RESPONSE)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setGlobalResponse(GlobalResponse globalResponse) {
		this.globalResponse = globalResponse;
	}

	public TaskRemoveContentsResponse withTaskAddContentsDetail(TaskRemoveContentsDetail taskAddContentsDetail) {
		this.taskAddContentsDetail = taskAddContentsDetail;
		return this;
	}

	// When the detail is null, the mapper's inclusion setting decides whether the key is written
	// as null or left out.
	@Nullable
	@JsonProperty(JSON_PROPERTY_TASK_ADD_CONTENTS_DETAIL)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public TaskRemoveContentsDetail getTaskAddContentsDetail() {
		return this.taskAddContentsDetail;
	}

	@JsonProperty(JSON_PROPERTY_TASK_ADD_CONTENTS_DETAIL)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setTaskAddContentsDetail(TaskRemoveContentsDetail taskAddContentsDetail) {
		this.taskAddContentsDetail = taskAddContentsDetail;
	}

	/**
	 * Return true if this TaskRemoveContentsResponse1 object is equal to o.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		TaskRemoveContentsResponse taskRemoveContentsResponse = (TaskRemoveContentsResponse) o;
		return Objects.equals(this.globalResponse, taskRemoveContentsResponse.globalResponse)
				&& Objects.equals(this.taskAddContentsDetail, taskRemoveContentsResponse.taskAddContentsDetail);
	}

	@Override
	public int hashCode() {
		return Objects.hash(globalResponse, taskAddContentsDetail);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class TaskRemoveContentsResponse1 {\n");
		sb.append("    globalResponse: ").append(toIndentedString(this.globalResponse)).append("\n");
		// A nested detail prints through toIndentedString, so its inner lines, and those of its
		// own nested objects, indent one further level each.
		sb.append("    taskAddContentsDetail: ").append(toIndentedString(this.taskAddContentsDetail)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces
	 * (except the first line).
	 */
	private String toIndentedString(Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}

}
