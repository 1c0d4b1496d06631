package ch.miretec.ilp.book.ves.lms.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@ApiModel(description = "Detail result response for request items")


@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-10-28T10:14:03.057+01:00")
public class DetailResultResponse {
      @SerializedName("result_state")
  private String resultState = null;

  @SerializedName("result_message")
  private String resultMessage = null;

  @SerializedName("result_code")
  private String resultCode = null;

  @SerializedName("result_attributes")
  private String resultAttributes = null;

  @SerializedName("localizable_code")
  private String localizableCode = null;

 /**
   * One of [OK, WARNING, ERROR]
   * @return resultState
  **/
  @ApiModelProperty(example = "OK", required = true, value = "One of [OK, WARNING, ERROR]")
  public String getResultState() {
    return resultState;
  }

  public void setResultState(String resultState) {
    this.resultState = resultState;
  }

  public DetailResultResponse withResultState(String resultState) {
    this.resultState = resultState;
    return this;
  }

 /**
   * Result message as english text for logging purpose.
   * @return resultMessage
  **/
  @ApiModelProperty(example = "Everything is O.K.", required = true, value = "Result message as english text for logging purpose.")
  public String getResultMessage() {
    return resultMessage;
  }

  public void setResultMessage(String resultMessage) {
    this.resultMessage = resultMessage;
  }

  public DetailResultResponse withResultMessage(String resultMessage) {
    this.resultMessage = resultMessage;
    return this;
  }

 /**
   * Result code for detailed result info.
   * @return resultCode
  **/
  @ApiModelProperty(example = "IA_OK", required = true, value = "Result code for detailed result info.")
  public String getResultCode() {
    return resultCode;
  }

  public void setResultCode(String resultCode) {
    this.resultCode = resultCode;
  }

  public DetailResultResponse withResultCode(String resultCode) {
    this.resultCode = resultCode;
    return this;
  }

 /**
   * Using defined keys to indicate detail to result code. Used for testing and further logging
   * @return resultAttributes
  **/
  @ApiModelProperty(example = "{'key1':'value1','key2':'value2'}", value = "Using defined keys to indicate detail to result code. Used for testing and further logging")
  public String getResultAttributes() {
    return resultAttributes;
  }

  public void setResultAttributes(String resultAttributes) {
    this.resultAttributes = resultAttributes;
  }

  public DetailResultResponse withResultAttributes(String resultAttributes) {
    this.resultAttributes = resultAttributes;
    return this;
  }

 /**
   * Localizable code which can be mapped to a message of client.
   * @return localizableCode
  **/
  @ApiModelProperty(example = "ves.ok.rateETestForUser.success", value = "Localizable code which can be mapped to a message of client.")
  public String getLocalizableCode() {
    return localizableCode;
  }

  public void setLocalizableCode(String localizableCode) {
    this.localizableCode = localizableCode;
  }

  public DetailResultResponse withLocalizableCode(String localizableCode) {
    this.localizableCode = localizableCode;
    return this;
  }

    @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DetailResultResponse _this = (DetailResultResponse) o;
    return Objects.equals(this.resultState, _this.resultState) &&
        Objects.equals(this.resultMessage, _this.resultMessage) &&
        Objects.equals(this.resultCode, _this.resultCode) &&
        Objects.equals(this.resultAttributes, _this.resultAttributes) &&
        Objects.equals(this.localizableCode, _this.localizableCode);
  }

  @Override
  public int hashCode() {
    return Objects.hash(resultState, resultMessage, resultCode, resultAttributes, localizableCode);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class DetailResultResponse1 {\n");
    
    sb.append("    resultState: ").append(indent(resultState)).append("\n");
    sb.append("    resultMessage: ").append(indent(resultMessage)).append("\n");
    sb.append("    resultCode: ").append(indent(resultCode)).append("\n");
    sb.append("    resultAttributes: ").append(indent(resultAttributes)).append("\n");
    sb.append("    localizableCode: ").append(indent(localizableCode)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indent(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
