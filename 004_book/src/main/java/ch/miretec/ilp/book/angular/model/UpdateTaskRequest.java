package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * UpdateTaskRequest
 */
@JsonPropertyOrder({ UpdateTaskRequest.TASK_UPDATE_DTOS })
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class UpdateTaskRequest {
	public static final String TASK_UPDATE_DTOS = "task_update_dtos";
	@JsonProperty(TASK_UPDATE_DTOS)
	private List<TaskUpdateDto> taskUpdateDtos = new ArrayList<>();

	public UpdateTaskRequest withTaskUpdateDtos(final List<TaskUpdateDto> taskUpdateDtos) {
		this.taskUpdateDtos = taskUpdateDtos;
		return this;
	}

	public UpdateTaskRequest addTaskUpdateDto(final TaskUpdateDto taskUpdateDto) {
		this.taskUpdateDtos.add(taskUpdateDto);
		return this;
	}

	/**
	 * Get taskUpdateDtos
	 *
	 * @return taskUpdateDtos
	 **/
	@JsonProperty(TASK_UPDATE_DTOS)
	@ApiModelProperty(required = true, value = "")
	@NotNull
	@Valid
	public List<TaskUpdateDto> getTaskUpdateDtos() {
		return taskUpdateDtos;
	}

	public void setTaskUpdateDtos(final List<TaskUpdateDto> taskUpdateDtos) {
		this.taskUpdateDtos = taskUpdateDtos;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		final UpdateTaskRequest other = (UpdateTaskRequest) o;
		return Objects.equals(taskUpdateDtos, other.taskUpdateDtos);
	}

	@Override
	public int hashCode() {
		return Objects.hash(taskUpdateDtos);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("class ICBUpdateTaskRequest1 {\n");

		builder.append("    taskUpdateDtos: ").append(toIndentedString(taskUpdateDtos)).append("\n");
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
