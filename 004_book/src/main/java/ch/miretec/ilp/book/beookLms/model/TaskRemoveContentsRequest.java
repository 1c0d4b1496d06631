/*
 * Wraps a single TaskRemoveContentsDto under the key task_remove_contents_dto as the body of a
 * remove-contents request. The field is nullable and follows the mapper's default inclusion.
 * equals, hashCode and toString all reduce to that one field.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({ TaskRemoveContentsRequest.JSON_PROPERTY_TASK_REMOVE_CONTENTS_DTO })

public class TaskRemoveContentsRequest {

	public static final String JSON_PROPERTY_TASK_REMOVE_CONTENTS_DTO = "task_remove_contents_dto";
	// The only payload. The with method returns this so the request can be built in one
	// expression.
	private TaskRemoveContentsDto taskRemoveContentsDto;

	public TaskRemoveContentsRequest withTaskRemoveContentsDto(TaskRemoveContentsDto taskRemoveContentsDto) {
		this.taskRemoveContentsDto = taskRemoveContentsDto;
		return this;
	}

	// USE_DEFAULTS: a request with no DTO set is written with the entry as null or without it,
	// depending on the mapper's inclusion setting.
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

	/**
	 * Return true if this TaskRemoveContentsRequest1 object is equal to o.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		TaskRemoveContentsRequest taskRemoveContentsRequest = (TaskRemoveContentsRequest) o;
		// Two requests are equal exactly when their DTOs are equal by
		// TaskRemoveContentsDto.equals, which includes list order.
		return Objects.equals(this.taskRemoveContentsDto, taskRemoveContentsRequest.taskRemoveContentsDto);
	}

	@Override
	public int hashCode() {
		return Objects.hash(taskRemoveContentsDto);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class TaskRemoveContentsRequest1 {\n");
		sb.append("    taskRemoveContentsDto: ").append(toIndentedString(this.taskRemoveContentsDto)).append("\n");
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
