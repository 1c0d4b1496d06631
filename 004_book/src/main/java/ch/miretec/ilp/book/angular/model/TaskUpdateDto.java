package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;

/**
 * TaskUpdateDto
 */
@JsonPropertyOrder({ TaskUpdateDto.TASK_ID, TaskUpdateDto.IS_LA_ENABLED, TaskUpdateDto.PROCESSING_STATE })
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class TaskUpdateDto {
	public static final String TASK_ID = "task_id";
	@JsonProperty(TASK_ID)
	private String taskId;

	public static final String IS_LA_ENABLED = "is_la_enabled";
	@JsonProperty(IS_LA_ENABLED)
	private Boolean isLaEnabled;

	public static final String PROCESSING_STATE = "processing_state";
	@JsonProperty(PROCESSING_STATE)
	private ProcessingStateDto processingState;

	public TaskUpdateDto withTaskId(final String taskId) {
		this.taskId = taskId;
		return this;
	}

	/**
	 * Task id
	 *
	 * @return taskId
	 **/
	@JsonProperty(TASK_ID)
	@ApiModelProperty(example = "da82bb45-97b6-490a-99c1-935074c56810", value = "")
	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(final String taskId) {
		this.taskId = taskId;
	}

	public TaskUpdateDto withIsLaEnabled(final Boolean isLaEnabled) {
		this.isLaEnabled = isLaEnabled;
		return this;
	}

	/**
	 * Whether or not Learning Analytics are enabled.
	 *
	 * @return isLaEnabled
	 **/
	@JsonProperty(IS_LA_ENABLED)
	@ApiModelProperty(value = "Whether or not Learning Analytics are enabled.")
	public Boolean getIsLaEnabled() {
		return isLaEnabled;
	}

	public void setIsLaEnabled(final Boolean isLaEnabled) {
		this.isLaEnabled = isLaEnabled;
	}

	public TaskUpdateDto withProcessingState(final ProcessingStateDto processingState) {
		this.processingState = processingState;
		return this;
	}

	/**
	 * Processing state
	 *
	 * @return processingState
	 **/
	@JsonProperty(PROCESSING_STATE)
	@ApiModelProperty(value = "")
	@Valid
	public ProcessingStateDto getProcessingState() {
		return processingState;
	}

	public void setProcessingState(final ProcessingStateDto processingState) {
		this.processingState = processingState;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		final TaskUpdateDto other = (TaskUpdateDto) o;
		return Objects.equals(taskId, other.taskId) && Objects.equals(isLaEnabled, other.isLaEnabled)
				&& Objects.equals(processingState, other.processingState);
	}

	@Override
	public int hashCode() {
		return Objects.hash(taskId, isLaEnabled, processingState);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("class ICBTaskUpdateDTO1 {\n");

		builder.append("    taskId: ").append(toIndentedString(taskId)).append("\n");
		builder.append("    isLaEnabled: ").append(toIndentedString(isLaEnabled)).append("\n");
		builder.append("    processingState: ").append(toIndentedString(processingState)).append("\n");
		builder.append("}");
		return builder.toString();
	}

	private String toIndentedString(final Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}

}
