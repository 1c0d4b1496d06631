package ch.miretec.ilp.book.scenario.player.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Global result response for the request itself
 **/
@ApiModel(description = "Global result response for the request itself")
@JsonPropertyOrder({ GlobalResultResponse.RESULT_STATE, GlobalResultResponse.RESULT_MESSAGE, GlobalResultResponse.RESULT_CODE })
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen", date = "2024-06-12T09:00:33.987054900+02:00[Europe/Zurich]")
public class GlobalResultResponse {
  public static final String RESULT_STATE = "result_state";
  @JsonProperty(RESULT_STATE)
  private String resultState;

  public static final String RESULT_MESSAGE = "result_message";
  @JsonProperty(RESULT_MESSAGE)
  private String resultMessage;

  public static final String RESULT_CODE = "result_code";
  @JsonProperty(RESULT_CODE)
  private String resultCode;

  public GlobalResultResponse withResultState(String resultState) {
    this.resultState = resultState;
    return this;
  }

  /**
   * SUCCESS / WARN / ERROR
   * 
   * @return resultState
   **/
  @JsonProperty(RESULT_STATE)
  @ApiModelProperty(example = "WARN", value = "SUCCESS / WARN / ERROR")
  public String getResultState() {
    return resultState;
  }

  public void setResultState(String resultState) {
    this.resultState = resultState;
  }

  public GlobalResultResponse withResultMessage(String resultMessage) {
    this.resultMessage = resultMessage;
    return this;
  }

  /**
   * Result message as english text for logging purpose
   * 
   * @return resultMessage
   **/
  @JsonProperty(RESULT_MESSAGE)
  @ApiModelProperty(example = "ok", value = "Result message as english text for logging purpose")
  public String getResultMessage() {
    return resultMessage;
  }

  public void setResultMessage(String resultMessage) {
    this.resultMessage = resultMessage;
  }

  public GlobalResultResponse withResultCode(String resultCode) {
    this.resultCode = resultCode;
    return this;
  }

  /**
   * Result code must be defined in localizable strings
   * 
   * @return resultCode
   **/
  @JsonProperty(RESULT_CODE)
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
    if ((o == null) || (getClass() != o.getClass())) {
      return false;
    }
    GlobalResultResponse globalResultResponse = (GlobalResultResponse) o;
    return Objects.equals(this.resultState, globalResultResponse.resultState) &&
        Objects.equals(this.resultMessage, globalResultResponse.resultMessage) &&
        Objects.equals(this.resultCode, globalResultResponse.resultCode);
  }

  @Override
  public int hashCode() {
    return Objects.hash(resultState, resultMessage, resultCode);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBGlobalResultResponse {\n");

    sb.append("    resultState: ").append(toIndentedString(resultState)).append("\n");
    sb.append("    resultMessage: ").append(toIndentedString(resultMessage)).append("\n");
    sb.append("    resultCode: ").append(toIndentedString(resultCode)).append("\n");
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
