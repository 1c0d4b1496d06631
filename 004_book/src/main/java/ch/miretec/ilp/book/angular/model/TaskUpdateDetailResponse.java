package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;

/**
 * TaskUpdateDetailResponse
 */
@JsonPropertyOrder({ TaskUpdateDetailResponse.DETAIL_RESULT_RESPONSE, TaskUpdateDetailResponse.TASK_UPDATE_DTO })
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class TaskUpdateDetailResponse {
	public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
	@JsonProperty(DETAIL_RESULT_RESPONSE)
	private DetailResponse detailResultResponse;

	public static final String TASK_UPDATE_DTO = "task_update_dto";
	@JsonProperty(TASK_UPDATE_DTO)
	private TaskUpdateDto taskUpdateDto;

	public TaskUpdateDetailResponse withDetailResultResponse(final DetailResponse detailResultResponse) {
		this.detailResultResponse = detailResultResponse;
		return this;
	}

	/**
	 * Get detailResultResponse
	 *
	 * @return detailResultResponse
	 **/
	@JsonProperty(DETAIL_RESULT_RESPONSE)
	@ApiModelProperty(value = "")
	@Valid
	public DetailResponse getDetailResultResponse() {
		return detailResultResponse;
	}

	public void setDetailResultResponse(final DetailResponse detailResultResponse) {
		this.detailResultResponse = detailResultResponse;
	}

	public TaskUpdateDetailResponse withTaskUpdateDto(final TaskUpdateDto taskUpdateDto) {
		this.taskUpdateDto = taskUpdateDto;
		return this;
	}

	/**
	 * Get taskUpdateDto
	 *
	 * @return taskUpdateDto
	 **/
	@JsonProperty(TASK_UPDATE_DTO)
	@ApiModelProperty(value = "")
	@Valid
	public TaskUpdateDto getTaskUpdateDto() {
		return taskUpdateDto;
	}

	public void setTaskUpdateDto(final TaskUpdateDto taskUpdateDto) {
		this.taskUpdateDto = taskUpdateDto;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		final TaskUpdateDetailResponse other = (TaskUpdateDetailResponse) o;
		return Objects.equals(detailResultResponse, other.detailResultResponse)
				&& Objects.equals(taskUpdateDto, other.taskUpdateDto);
	}

	@Override
	public int hashCode() {
		return Objects.hash(detailResultResponse, taskUpdateDto);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("class ICBTaskUpdateDetailResponse {\n");

		builder.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
		builder.append("    taskUpdateDto: ").append(toIndentedString(taskUpdateDto)).append("\n");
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
