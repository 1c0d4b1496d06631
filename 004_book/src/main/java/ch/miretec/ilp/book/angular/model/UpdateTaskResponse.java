package ch.miretec.ilp.book.angular.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * UpdateTaskResponse
 */
@JsonPropertyOrder({ UpdateTaskResponse.GLOBAL_RESPONSE, UpdateTaskResponse.TASK_UPDATE_DETAILS })
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class UpdateTaskResponse {
	public static final String GLOBAL_RESPONSE = "global_response";
	@JsonProperty(GLOBAL_RESPONSE)
	private GlobalResponse globalResponse;

	public static final String TASK_UPDATE_DETAILS = "task_update_details";
	@JsonProperty(TASK_UPDATE_DETAILS)
	private List<TaskUpdateDetailResponse> taskUpdateDetails = null;

	public UpdateTaskResponse withGlobalResponse(final GlobalResponse globalResponse) {
		this.globalResponse = globalResponse;
		return this;
	}

	/**
	 * Get globalResponse
	 *
	 * @return globalResponse
	 **/
	@JsonProperty(GLOBAL_RESPONSE)
	@ApiModelProperty(required = true, value = "")
	@NotNull
	@Valid
	public GlobalResponse getGlobalResponse() {
		return globalResponse;
	}

	public void setGlobalResponse(final GlobalResponse globalResponse) {
		this.globalResponse = globalResponse;
	}

	public UpdateTaskResponse withTaskUpdateDetails(final List<TaskUpdateDetailResponse> taskUpdateDetails) {
		this.taskUpdateDetails = taskUpdateDetails;
		return this;
	}

	public UpdateTaskResponse addTaskUpdateDetail(final TaskUpdateDetailResponse taskUpdateDetail) {
		if (taskUpdateDetails == null) {
			taskUpdateDetails = new ArrayList<>();
		}
		taskUpdateDetails.add(taskUpdateDetail);
		return this;
	}

	/**
	 * Get taskUpdateDetails
	 *
	 * @return taskUpdateDetails
	 **/
	@JsonProperty(TASK_UPDATE_DETAILS)
	@ApiModelProperty(value = "")
	@Valid
	public List<TaskUpdateDetailResponse> getTaskUpdateDetails() {
		return taskUpdateDetails;
	}

	public void setTaskUpdateDetails(final List<TaskUpdateDetailResponse> taskUpdateDetails) {
		this.taskUpdateDetails = taskUpdateDetails;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		final UpdateTaskResponse other = (UpdateTaskResponse) o;
		return Objects.equals(globalResponse, other.globalResponse)
				&& Objects.equals(taskUpdateDetails, other.taskUpdateDetails);
	}

	@Override
	public int hashCode() {
		return Objects.hash(globalResponse, taskUpdateDetails);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("class ICBUpdateTaskResponse1 {\n");

		builder.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
		builder.append("    taskUpdateDetails: ").append(toIndentedString(taskUpdateDetails)).append("\n");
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
