package ch.miretec.ilp.book.dit.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

@Schema(description = "Detail result response for request items")
@javax.annotation.Generated(value = "io.swagger.codegen.v3.generators.java.JavaClientCodegen", date = "2022-06-17T14:00:18.977306500+02:00[Europe/Berlin]")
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

  public DetailResultResponse withResultState(String resultState) {
    this.resultState = resultState;
    return this;
  }

   /**
   * One of [OK, WARNING, ERROR]
   * @return resultState
  **/
  @Schema(example = "OK", required = true, description = "One of [OK, WARNING, ERROR]")
  public String getResultState() {
    return resultState;
  }

  public void setResultState(String resultState) {
    this.resultState = resultState;
  }

  public DetailResultResponse withResultMessage(String resultMessage) {
    this.resultMessage = resultMessage;
    return this;
  }

   /**
   * Result message as english text for logging purpose.
   * @return resultMessage
  **/
  @Schema(example = "Everything is O.K.", required = true, description = "Result message as english text for logging purpose.")
  public String getResultMessage() {
    return resultMessage;
  }

  public void setResultMessage(String resultMessage) {
    this.resultMessage = resultMessage;
  }

  public DetailResultResponse withResultCode(String resultCode) {
    this.resultCode = resultCode;
    return this;
  }

   /**
   * Result code for detailed result info.
   * @return resultCode
  **/
  @Schema(example = "RESULT_STATE_OK", required = true, description = "Result code for detailed result info.")
  public String getResultCode() {
    return resultCode;
  }

  public void setResultCode(String resultCode) {
    this.resultCode = resultCode;
  }

  public DetailResultResponse withResultAttributes(String resultAttributes) {
    this.resultAttributes = resultAttributes;
    return this;
  }

   /**
   * Using defined keys to indicate detail to result code. Used for testing and further logging
   * @return resultAttributes
  **/
  @Schema(example = "{'key1':'value1','key2':'value2'}", description = "Using defined keys to indicate detail to result code. Used for testing and further logging")
  public String getResultAttributes() {
    return resultAttributes;
  }

  public void setResultAttributes(String resultAttributes) {
    this.resultAttributes = resultAttributes;
  }

  public DetailResultResponse withLocalizableCode(String localizableCode) {
    this.localizableCode = localizableCode;
    return this;
  }

   /**
   * Localizable code which can be mapped to a message of client.
   * @return localizableCode
  **/
  @Schema(example = "ok.rateETestForUser.success", description = "Localizable code which can be mapped to a message of client.")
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
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DetailResultResponse other = (DetailResultResponse) o;
    if (!Objects.equals(this.resultState, other.resultState)
        || !Objects.equals(this.resultMessage, other.resultMessage)
        || !Objects.equals(this.resultCode, other.resultCode)
        || !Objects.equals(this.resultAttributes, other.resultAttributes)
        || !Objects.equals(this.localizableCode, other.localizableCode)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return Objects.hash(resultState, resultMessage, resultCode, resultAttributes, localizableCode);
  }


  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("class DetailResultResponse1 {\n");
    
    builder.append("    resultState: ").append(toIndentedString(resultState)).append("\n");
    builder.append("    resultMessage: ").append(toIndentedString(resultMessage)).append("\n");
    builder.append("    resultCode: ").append(toIndentedString(resultCode)).append("\n");
    builder.append("    resultAttributes: ").append(toIndentedString(resultAttributes)).append("\n");
    builder.append("    localizableCode: ").append(toIndentedString(localizableCode)).append("\n");
    builder.append("}");
    return builder.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
