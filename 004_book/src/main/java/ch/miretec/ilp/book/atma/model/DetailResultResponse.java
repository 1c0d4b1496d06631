/*
 * Holds one item's outcome as five string fields, which Gson maps to snake_case JSON keys through
 * @SerializedName while the Swagger annotations describe the schema. Every field starts null and
 * is filled either by a fluent with-method, which returns this so calls chain, or by a plain
 * setter. equals and hashCode compare all five fields by value, so two instances built from the
 * same strings are equal and hash alike. toString renders one labelled line per field and indents
 * any multi-line value through toIndentedString.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Detail result response for request items
 */
@Schema(description = "Detail result response for request items")
public class DetailResultResponse   {
  /**
   * The JSON key comes from the annotation, not the Java name, so renaming the field keeps the
   * wire format only while the annotation value stays as it is.
   */
  @SerializedName("result_state")
  private String resultState = null;

  @SerializedName("result_message")
  private String resultMessage = null;

  @SerializedName("result_code")
  private String resultCode = null;

  /**
   * Kept as one plain string even though the schema example shows key/value text; nothing in this
   * class parses or checks its content.
   */
  @SerializedName("result_attributes")
  private String resultAttributes = null;

  @SerializedName("localizable_code")
  private String localizableCode = null;

  /**
   * Mutates this instance and returns it, so new
   * DetailResultResponse().withResultState("OK").withResultCode("IA_OK") fills a single object
   * rather than producing copies.
   */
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
  @Schema(example = "IA_OK", required = true, description = "Result code for detailed result info.")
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
  @Schema(example = "lima.ok.licenseGetForUser.success", description = "Localizable code which can be mapped to a message of client.")
  public String getLocalizableCode() {
    return localizableCode;
  }

  public void setLocalizableCode(String localizableCode) {
    this.localizableCode = localizableCode;
  }


  /**
   * The getClass comparison, rather than instanceof, means a subclass instance is never equal to a
   * plain one, which keeps equals symmetric.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DetailResultResponse detailResultResponse1 = (DetailResultResponse) o;
    // Objects.equals treats two nulls as equal, so two fresh instances with nothing set compare
    // equal; the && chain stops at the first differing field.
    return Objects.equals(this.resultState, detailResultResponse1.resultState) &&
        Objects.equals(this.resultMessage, detailResultResponse1.resultMessage) &&
        Objects.equals(this.resultCode, detailResultResponse1.resultCode) &&
        Objects.equals(this.resultAttributes, detailResultResponse1.resultAttributes) &&
        Objects.equals(this.localizableCode, detailResultResponse1.localizableCode);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields that equals compares, which keeps the equals/hashCode contract; a
    // field added to one must be added to the other.
    return Objects.hash(resultState, resultMessage, resultCode, resultAttributes, localizableCode);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class DetailResultResponse1 {\n");
    
    // Each value goes through toIndentedString, so an unset field prints as the word null rather
    // than throwing.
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
  private String toIndentedString(java.lang.Object o) {
    // A null argument yields the literal text "null" instead of a NullPointerException from
    // toString.
    if (o == null) {
      return "null";
    }
    // Replacing every newline with a newline plus four spaces indents each continuation line of a
    // nested value; for example "a\nb" becomes "a\n    b", and the first line stays right after
    // the caller's label.
    return o.toString().replace("\n", "\n    ");
  }

}
