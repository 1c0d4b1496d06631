/*
 * Pairs a result descriptor with the remove-contents request data and a task, as the detail part
 * of a remove-contents response. detail_result_response is always written, even when null. The
 * other two entries follow the mapper's default inclusion. All three are plain references, set
 * through chained with* calls or setters. equals, hashCode and toString delegate to the contained
 * objects.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Sets the JSON key order to result, request data, then task.
 */
@JsonPropertyOrder({ TaskRemoveContentsDetail.JSON_PROPERTY_DETAIL_RESULT_RESPONSE,
		TaskRemoveContentsDetail.JSON_PROPERTY_TASK_REMOVE_CONTENTS_DTO, TaskRemoveContentsDetail.JSON_PROPERTY_TASK })

public class TaskRemoveContentsDetail {

	public static final String JSON_PROPERTY_DETAIL_RESULT_RESPONSE = "detail_result_response";
	// Serialized with Include.ALWAYS, so a null value still appears as "detail_result_response":
	// null.
	private DetailResultResponse detailResultResponse;

	public static final String JSON_PROPERTY_TASK_REMOVE_CONTENTS_DTO = "task_remove_contents_dto";
	private TaskRemoveContentsDto taskRemoveContentsDto;

	public static final String JSON_PROPERTY_TASK = "task";
	private TaskDto task;

	public TaskRemoveContentsDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
		this.detailResultResponse = detailResultResponse;
		return this;
	}

	// @Nonnull only declares intent: the setter and the with method accept null, and nothing here
	// checks it.
	@Nonnull
	@JsonProperty(JSON_PROPERTY_DETAIL_RESULT_RESPONSE)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public DetailResultResponse getDetailResultResponse() {
		return this.detailResultResponse;
	}

	@JsonProperty(JSON_PROPERTY_DETAIL_RESULT_RESPONSE)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
		this.detailResultResponse = detailResultResponse;
	}

	public TaskRemoveContentsDetail withTaskRemoveContentsDto(TaskRemoveContentsDto taskRemoveContentsDto) {
		this.taskRemoveContentsDto = taskRemoveContentsDto;
		return this;
	}

	// USE_DEFAULTS: whether a null taskRemoveContentsDto is written depends on the mapper's
	// inclusion setting.
	@Nullable
	@JsonProperty(JSON_PROPERTY_TASK_REMOVE_CONTENTS_DTO)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public TaskRemoveContentsDto getTaskRemoveContentsDto() {
		return this.taskRemoveContentsDto;
	}

	@JsonProperty(JSON_PROPERTY_TASK_REMOVE_CONTENTS_DTO)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setTaskRemoveContentsDto(TaskRemoveContentsDto taskRemoveContentsDto) {
		this.taskRemoveContentsDto = taskRemoveContentsDto;
	}

	public TaskRemoveContentsDetail withTask(TaskDto task) {
		this.task = task;
		return this;
	}

	@Nullable
	@JsonProperty(JSON_PROPERTY_TASK)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public TaskDto getTask() {
		return this.task;
	}

	@JsonProperty(JSON_PROPERTY_TASK)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setTask(TaskDto task) {
		this.task = task;
	}

	/**
	 * Return true if this TaskRemoveContentsDetail1 object is equal to o.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		TaskRemoveContentsDetail taskRemoveContentsDetail = (TaskRemoveContentsDetail) o;
		// Equality rests on the equals methods of DetailResultResponse, TaskRemoveContentsDto and
		// TaskDto. Two details with separate but equal nested objects compare equal only if those
		// types define value equality.
		return Objects.equals(this.detailResultResponse, taskRemoveContentsDetail.detailResultResponse)
				&& Objects.equals(this.taskRemoveContentsDto, taskRemoveContentsDetail.taskRemoveContentsDto)
				&& Objects.equals(this.task, taskRemoveContentsDetail.task);
	}

	@Override
	public int hashCode() {
		return Objects.hash(detailResultResponse, taskRemoveContentsDto, task);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class TaskRemoveContentsDetail1 {\n");
		// Each nested toString is passed through toIndentedString, so multi-line nested output
		// stays indented under its label.
		sb.append("    detailResultResponse: ").append(toIndentedString(this.detailResultResponse)).append("\n");
		sb.append("    taskRemoveContentsDto: ").append(toIndentedString(this.taskRemoveContentsDto)).append("\n");
		sb.append("    task: ").append(toIndentedString(this.task)).append("\n");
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
