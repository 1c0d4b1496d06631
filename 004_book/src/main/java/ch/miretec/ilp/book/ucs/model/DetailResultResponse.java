/*
 * Holds a result record of five strings (state, message, code, attributes and localizable code)
 * and maps it to snake_case JSON through Jackson annotations. Each field has a fluent setter that
 * returns this for chaining, plus a bean getter and setter that Jackson uses. The first three keys
 * are written even when null, while attributes and localizable code follow the mapper's default
 * inclusion rule. equals, hashCode and toString all cover the same five fields.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Fixes the JSON key order to this sequence instead of Jackson's default ordering.
 */
@JsonPropertyOrder({ 
    DetailResultResponse.resultStateKey, 
    DetailResultResponse.resultMessageKey, 
    DetailResultResponse.resultCodeKey, 
    DetailResultResponse.resultAttributesKey, 
    DetailResultResponse.localizableCodeKey 
})
public class DetailResultResponse {

  // Each public key constant feeds both @JsonPropertyOrder and the getter and setter annotations,
  // so changing a JSON key needs only this string changed.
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

  // Fluent setter: assigns the value and returns the same instance, so calls chain, as in new
  // DetailResultResponse().resultState(s).resultCode(c).
  public DetailResultResponse resultState(String resultState) {
    this.resultState = resultState;
    return this;
  }

    // Include.ALWAYS makes Jackson emit "result_state": null when the field is unset; @Nonnull is
    // only an annotation, and this getter returns whatever was stored without checking it.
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

  public DetailResultResponse resultMessage(String resultMessage) {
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

  public DetailResultResponse resultCode(String resultCode) {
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

  public DetailResultResponse resultAttributes(String resultAttributes) {
    this.resultAttributes = resultAttributes;
    return this;
  }

    // USE_DEFAULTS defers to the class or mapper inclusion setting, so a null here may be left out
    // of the JSON when the mapper excludes nulls.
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

  public DetailResultResponse localizableCode(String localizableCode) {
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
    // Comparing getClass rather than using instanceof means a subclass instance never equals a
    // plain DetailResultResponse, even with identical fields.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DetailResultResponse detailResultResponse1 = (DetailResultResponse) o;
    // Objects.equals treats two nulls as equal, so two freshly built, empty instances compare
    // equal.
    return Objects.equals(this.resultState, detailResultResponse1.resultState)
        && Objects.equals(this.resultMessage, detailResultResponse1.resultMessage)
        && Objects.equals(this.resultCode, detailResultResponse1.resultCode)
        && Objects.equals(this.resultAttributes, detailResultResponse1.resultAttributes)
        && Objects.equals(this.localizableCode, detailResultResponse1.localizableCode);
  }

  @Override
  public int hashCode() {
    // Hashes the same five fields that equals compares, so equal objects always get equal hash
    // codes, as HashMap and HashSet require.
    return Objects.hash(resultState, resultMessage, resultCode, resultAttributes, localizableCode);
  }

  // Builds a multi-line debug view with one line per field; values pass through toIndentedString
  // so any multi-line value stays aligned under its label.
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class DetailResultResponse1 {\n");
    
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
    // Example: a value whose toString is "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }
}
