/*
 * Holds the overall outcome of a request as five strings: state, message, code, attributes and a
 * localizable code, each mapped by Gson to a snake_case key. The response classes in this package
 * embed one of these as their global_response field, beside their per-entry detail lists. Every
 * field is a free string, and nothing here checks that the state is one of the values the schema
 * lists or that the attributes text is well formed. equals, hashCode and toString all use the five
 * fields together.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Global result response for the request itself.
 */
@Schema(description = "Global result response for the request itself")

public class GlobalResultResponse {
  /**
   * Kept as a String rather than an enum, so any state text read from JSON is accepted and stored
   * unchanged.
   */
  @SerializedName("result_state")
  private String resultState = null;

  /**
   * The message and code are marked required only in the schema description; the object itself
   * allows them to stay null.
   */
  @SerializedName("result_message")
  private String resultMessage = null;

  @SerializedName("result_code")
  private String resultCode = null;

  /**
   * Plain text, not a parsed map: the schema example shows key/value text, but nothing here parses
   * or checks it.
   */
  @SerializedName("result_attributes")
  private String resultAttributes = null;

  @SerializedName("localizable_code")
  private String localizableCode = null;

  /**
   * Each with-method sets one field and returns this, so a result can be built in one expression,
   * e.g. new GlobalResultResponse().withResultState("OK").withResultCode("IA_OK").
   */
  public GlobalResultResponse withResultState(String resultState) {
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

  /**
   * Writes the same field as withResultState; it differs only in returning nothing.
   */
  public void setResultState(String resultState) {
    this.resultState = resultState;
  }

  public GlobalResultResponse withResultMessage(String resultMessage) {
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

  public GlobalResultResponse withResultCode(String resultCode) {
    this.resultCode = resultCode;
    return this;
  }

   /**
   * Result code for detailed result info.
   * @return resultCode
  **/
  
  @Schema(example = "IA_OK", required = true, description = "Result code for detailed result info.")

  public String getResultCode() {
    return resultCode;
  }

  public void setResultCode(String resultCode) {
    this.resultCode = resultCode;
  }

  /**
   * Stores the attributes string as given, with no parsing, so invalid or empty text is kept as it
   * is.
   */
  public GlobalResultResponse withResultAttributes(String resultAttributes) {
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

  /**
   * Overwrites any earlier localizable code and returns this for chaining.
   */
  public GlobalResultResponse withLocalizableCode(String localizableCode) {
    this.localizableCode = localizableCode;
    return this;
  }

   /**
   * Localizable code which can be mapped to a message of client.
   * @return localizableCode
  **/
  
  @Schema(example = "lima.ok.licenseGetForUser.success", description = "Localizable code which can be mapped to a message of client.")

  public String getLocalizableCode() {
    return localizableCode;
  }

  public void setLocalizableCode(String localizableCode) {
    this.localizableCode = localizableCode;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GlobalResultResponse globalResultResponse = (GlobalResultResponse) o;
    // All five fields must match through Objects.equals; two nulls count as equal, so a field left
    // unset on both sides does not break equality.
    return Objects.equals(this.resultState, globalResultResponse.resultState) &&
        Objects.equals(this.resultMessage, globalResultResponse.resultMessage) &&
        Objects.equals(this.resultCode, globalResultResponse.resultCode) &&
        Objects.equals(this.resultAttributes, globalResultResponse.resultAttributes) &&
        Objects.equals(this.localizableCode, globalResultResponse.localizableCode);
  }

  @Override
  public int hashCode() {
    // Hashes the same five fields that equals compares, in the same order, so equal results always
    // share a hash.
    return Objects.hash(resultState, resultMessage, resultCode, resultAttributes, localizableCode);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class GlobalResultResponse1 {\n");
    
    // Strings also pass through toIndentedString, so a message containing line breaks is indented
    // like nested objects.
    sb.append("    resultState: ").append(toIndentedString(resultState)).append("\n");
    sb.append("    resultMessage: ").append(toIndentedString(resultMessage)).append("\n");
    sb.append("    resultCode: ").append(toIndentedString(resultCode)).append("\n");
    sb.append("    resultAttributes: ").append(toIndentedString(resultAttributes)).append("\n");
    sb.append("    localizableCode: ").append(toIndentedString(localizableCode)).append("\n");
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
    // E.g. a message "line1\nline2" prints as "line1\n    line2" under its label.
    return o.toString().replace("\n", "\n    ");
  }
}
