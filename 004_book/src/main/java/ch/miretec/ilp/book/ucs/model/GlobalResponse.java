/*
 * Holds a result record of five strings (state, message, code, attributes and localizable code)
 * that the response wrappers in this package embed under the "global_response" key. Its JSON keys,
 * order and inclusion rules match DetailResultResponse exactly, so both produce the same JSON
 * shape. State, message and code are always written even when null, while attributes and
 * localizable code follow the mapper's defaults. Fluent setters chain, and equals, hashCode and
 * toString cover all five fields.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Keeps the five keys in this order when Jackson writes the object.
 */
@JsonPropertyOrder({ 
    GlobalResponse.resultStateKey, 
    GlobalResponse.resultMessageKey, 
    GlobalResponse.resultCodeKey, 
    GlobalResponse.resultAttributesKey, 
    GlobalResponse.localizableCodeKey 
})
public class GlobalResponse {

  // Key strings are public so the annotations, and any code building JSON by hand, share one
  // spelling.
  public static final String resultStateKey = "result_state";
  private String resultState;

  public static final String resultMessageKey = "result_message";
  private String resultMessage;

  public static final String resultCodeKey = "result_code";
  private String resultCode;

  public static final String resultAttributesKey = "result_attributes";
  private String resultAttributes;

  public static final String localizableCodeKey = "localizable_code";
  private String localizableCode;

  // Returns this after assigning, so a result can be built as new
  // GlobalResponse().resultState(s).resultMessage(m).resultCode(c).
  public GlobalResponse resultState(String resultState) {
    this.resultState = resultState;
    return this;
  }

    // ALWAYS inclusion puts "result_state" in the JSON even when it is null; nothing in this
    // getter checks @Nonnull.
    @Nonnull
  @JsonProperty(resultStateKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getResultState() {
    return resultState;
  }

  @JsonProperty(resultStateKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setResultState(String resultState) {
    this.resultState = resultState;
  }

  public GlobalResponse resultMessage(String resultMessage) {
    this.resultMessage = resultMessage;
    return this;
  }

    @Nonnull
  @JsonProperty(resultMessageKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getResultMessage() {
    return resultMessage;
  }

  @JsonProperty(resultMessageKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setResultMessage(String resultMessage) {
    this.resultMessage = resultMessage;
  }

  public GlobalResponse resultCode(String resultCode) {
    this.resultCode = resultCode;
    return this;
  }

    @Nonnull
  @JsonProperty(resultCodeKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getResultCode() {
    return resultCode;
  }

  @JsonProperty(resultCodeKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setResultCode(String resultCode) {
    this.resultCode = resultCode;
  }

  public GlobalResponse resultAttributes(String resultAttributes) {
    this.resultAttributes = resultAttributes;
    return this;
  }

    // USE_DEFAULTS means a null here is written or left out according to the class or mapper
    // inclusion setting.
    @Nullable
  @JsonProperty(resultAttributesKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getResultAttributes() {
    return resultAttributes;
  }

  @JsonProperty(resultAttributesKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setResultAttributes(String resultAttributes) {
    this.resultAttributes = resultAttributes;
  }

  public GlobalResponse localizableCode(String localizableCode) {
    this.localizableCode = localizableCode;
    return this;
  }

    @Nullable
  @JsonProperty(localizableCodeKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getLocalizableCode() {
    return localizableCode;
  }

  @JsonProperty(localizableCodeKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setLocalizableCode(String localizableCode) {
    this.localizableCode = localizableCode;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The getClass test makes any subclass instance unequal to a GlobalResponse, and a null
    // argument returns false before the cast.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GlobalResponse globalResultResponse1 = (GlobalResponse) o;
    // Compares all five fields with Objects.equals, which counts two nulls as equal.
    return Objects.equals(this.resultState, globalResultResponse1.resultState)
        && Objects.equals(this.resultMessage, globalResultResponse1.resultMessage)
        && Objects.equals(this.resultCode, globalResultResponse1.resultCode)
        && Objects.equals(this.resultAttributes, globalResultResponse1.resultAttributes)
        && Objects.equals(this.localizableCode, globalResultResponse1.localizableCode);
  }

  @Override
  public int hashCode() {
    // Hashes the same five fields as equals, so equal results always share a hash code.
    return Objects.hash(resultState, resultMessage, resultCode, resultAttributes, localizableCode);
  }

  @Override
  public String toString() {
    // Emits one line per field between braces; a field holding a multi-line string is indented by
    // toIndentedString so the block stays readable.
    StringBuilder sb = new StringBuilder();
    sb.append("class GlobalResultResponse1 {\n");
    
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
    // Only newlines are rewritten, so a single-line value is returned unchanged and "a\nb" becomes
    // "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }
}
