package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * TaskSynchronizeDto
 */
@JsonPropertyOrder(TaskSynchronizeDto.TASK_ID)
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class TaskSynchronizeDto {
	public static final String TASK_ID = "task_id";
	@JsonProperty(TASK_ID)
	private String taskId;

	public TaskSynchronizeDto withTaskId(final String taskId) {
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

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		final TaskSynchronizeDto other = (TaskSynchronizeDto) o;
		return Objects.equals(taskId, other.taskId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(taskId);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("class ICBTaskSynchronizeDTO1 {\n");

		builder.append("    taskId: ").append(toIndentedString(taskId)).append("\n");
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
