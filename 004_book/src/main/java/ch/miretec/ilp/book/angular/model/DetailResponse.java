package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Detail result response for the request itself
 * 
 */
@ApiModel(description = "Detail result response for the request itself")
@JsonPropertyOrder({ DetailResponse.RESULT_STATE, DetailResponse.RESULT_MESSAGE, DetailResponse.RESULT_CODE })
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class DetailResponse {
	public static final String RESULT_STATE = "result_state";
	@JsonProperty(DetailResponse.RESULT_STATE)
	private String resultState;

	public static final String RESULT_MESSAGE = "result_message";
	@JsonProperty(DetailResponse.RESULT_MESSAGE)
	private String resultMessage;

	public static final String RESULT_CODE = "result_code";
	@JsonProperty(DetailResponse.RESULT_CODE)
	private String resultCode;

	public DetailResponse withResultState(String resultState) {
		this.resultState = resultState;
		return this;
	}

	/**
	 * Result state
	 * 
	 * @return resultState
	 **/
	@JsonProperty(DetailResponse.RESULT_STATE)

	@ApiModelProperty(example = "WARN", value = "SUCCESS / WARN / ERROR")
	public String getResultState() {
		return resultState;
	}

	public void setResultState(String resultState) {
		this.resultState = resultState;
	}

	public DetailResponse withResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
		return this;
	}

	/**
	 * Result message as English text for logging
	 * 
	 * @return resultMessage
	 **/
	@JsonProperty(DetailResponse.RESULT_MESSAGE)

	@ApiModelProperty(example = "ok", value = "Result message as english text for logging purpose")
	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public DetailResponse withResultCode(String resultCode) {
		this.resultCode = resultCode;
		return this;
	}

	/**
	 * Localizable result code
	 * 
	 * @return resultCode
	 **/
	@JsonProperty(DetailResponse.RESULT_CODE)

	@ApiModelProperty(example = "SHARED_OK", value = "Result code must be defined in localizable strings")
	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (this.getClass() != o.getClass())) {
			return false;
		}
		DetailResponse other = (DetailResponse) o;
		if (Objects.equals(this.resultState, other.resultState)
				&& Objects.equals(this.resultMessage, other.resultMessage)
				&& Objects.equals(this.resultCode, other.resultCode)) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.resultState, this.resultMessage, this.resultCode);
	}

	@Override
	public String toString() {

		final StringBuilder builder = new StringBuilder();
		builder.append("class ICBDetailResultResponse {\n");

		builder.append("    resultState: ").append(this.toIndentedString(this.resultState)).append("\n");
		builder.append("    resultMessage: ").append(this.toIndentedString(this.resultMessage)).append("\n");
		builder.append("    resultCode: ").append(this.toIndentedString(this.resultCode)).append("\n");
		builder.append("}");
		return builder.toString();
	}

	/**
	Convert the given object to string with each line indented by 4 spaces
	(except the first line).
	 */
	private String toIndentedString(Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}

}
