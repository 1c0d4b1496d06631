package ch.miretec.ilp.book.etesting.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/** Global result response for the request itself */
@ApiModel(description = "Global result response for the request itself")
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2024-11-11T13:24:00.299+01:00")
public class GlobalResultResponse {
	@SerializedName("result_state") private String resultState = null;

	@SerializedName("result_message") private String resultMessage = null;

	@SerializedName("result_code") private String resultCode = null;

	@SerializedName("result_attributes") private String resultAttributes = null;

	@SerializedName("localizable_code") private String localizableCode = null;

	public GlobalResultResponse resultState(String resultState) {
		this.resultState = resultState;
		return this;
	}

	/**
	 * One of [OK, WARNING, ERROR]
	 *
	 * @return resultState
	 **/
	@ApiModelProperty(example = "OK", required = true, value = "One of [OK, WARNING, ERROR]")
	public String getResultState() {
		return resultState;
	}

	public void setResultState(String resultState) {
		this.resultState = resultState;
	}

	public GlobalResultResponse resultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
		return this;
	}

	/**
	 * Result message as english text for logging purpose.
	 *
	 * @return resultMessage
	 **/
	@ApiModelProperty(example = "Everything is O.K.",
	                  required = true,
	                  value = "Result message as english text for logging purpose.")
	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public GlobalResultResponse resultCode(String resultCode) {
		this.resultCode = resultCode;
		return this;
	}

	/**
	 * Result code for detailed result info.
	 *
	 * @return resultCode
	 **/
	@ApiModelProperty(example = "IA_OK", required = true, value = "Result code for detailed result info.")
	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public GlobalResultResponse resultAttributes(String resultAttributes) {
		this.resultAttributes = resultAttributes;
		return this;
	}

	/**
	 * Using defined keys to indicate detail to result code. Used for testing and further logging
	 *
	 * @return resultAttributes
	 **/
	@ApiModelProperty(example = "{'key1':'value1','key2':'value2'}",
	                  value = "Using defined keys to indicate detail to result code. Used for testing and further logging")
	public String getResultAttributes() {
		return resultAttributes;
	}

	public void setResultAttributes(String resultAttributes) {
		this.resultAttributes = resultAttributes;
	}

	public GlobalResultResponse localizableCode(String localizableCode) {
		this.localizableCode = localizableCode;
		return this;
	}

	/**
	 * Localizable code which can be mapped to a message of client.
	 *
	 * @return localizableCode
	 **/
	@ApiModelProperty(example = "ok.rateETestForUser.success",
	                  value = "Localizable code which can be mapped to a message of client.")
	public String getLocalizableCode() {
		return localizableCode;
	}

	public void setLocalizableCode(String localizableCode) {
		this.localizableCode = localizableCode;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if (o == null
		    || getClass() != o.getClass()) {
			return false;
		}
		GlobalResultResponse other = (GlobalResultResponse) o;
		if (Objects.equals(this.resultState, other.resultState)
		    && Objects.equals(this.resultMessage, other.resultMessage)
		    && Objects.equals(this.resultCode, other.resultCode)
		    && Objects.equals(this.resultAttributes, other.resultAttributes)
		    && Objects.equals(this.localizableCode, other.localizableCode)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return Objects.hash(resultState, resultMessage, resultCode, resultAttributes, localizableCode);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class GlobalResultResponse1 {\n");

		sb.append("    resultState: ")
		  .append(toIndentedString(resultState))
		  .append("\n");
		sb.append("    resultMessage: ")
		  .append(toIndentedString(resultMessage))
		  .append("\n");
		sb.append("    resultCode: ")
		  .append(toIndentedString(resultCode))
		  .append("\n");
		sb.append("    resultAttributes: ")
		  .append(toIndentedString(resultAttributes))
		  .append("\n");
		sb.append("    localizableCode: ")
		  .append(toIndentedString(localizableCode))
		  .append("\n");
		sb.append("}");
		return sb.toString();
	}

	private String toIndentedString(java.lang.Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}
}
