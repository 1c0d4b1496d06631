/*
 * Describes the outcome of an operation with a state, a message and a code that are marked
 * required, plus optional attributes and an optional localizable code. All five values are plain
 * strings, so their allowed contents are set by whoever produces and reads them, not here.
 * Equality, hashing and the text form cover all five fields.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Output order puts the three required keys first, then the two optional ones.
 */
@JsonPropertyOrder({
  DetailResultResponse.RESULT_STATE,
  DetailResultResponse.RESULT_MESSAGE,
  DetailResultResponse.RESULT_CODE,
  DetailResultResponse.RESULT_ATTRIBUTES,
  DetailResultResponse.LOCALIZABLE_CODE
})
public class DetailResultResponse {
  public static final String RESULT_STATE = "result_state";
  // Marked required and always serialized, even when null.
  private String resultState;
  public static final String RESULT_MESSAGE = "result_message";
  private String resultMessage;
  public static final String RESULT_CODE = "result_code";
  private String resultCode;
  public static final String RESULT_ATTRIBUTES = "result_attributes";
  // A single String, so any structure inside the attributes has to be encoded and decoded by the
  // caller.
  private String resultAttributes;
  public static final String LOCALIZABLE_CODE = "localizable_code";
  // Optional; with USE_DEFAULTS it may be left out of the JSON when null, depending on the
  // mapper's setting.
  private String localizableCode;

   // Mutates and returns this instance, so a result can be built as new
   // DetailResultResponse().withResultState(s).withResultCode(c).
   public DetailResultResponse withResultState(String resultState) {
        this.resultState = resultState;
        return this;
    }

    
    /**
     * (required)
     */
   @Nonnull  @JsonProperty("result_state")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getResultState() {
    return resultState;
  }
  @JsonProperty("result_state")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public void setResultState(String resultState) {
    this.resultState = resultState;
  }


   public DetailResultResponse withResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
        return this;
    }

    
    /**
     * (required)
     */
   @Nonnull  @JsonProperty("result_message")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getResultMessage() {
    // Returns the stored message; null is possible despite the @Nonnull marker.
    return resultMessage;
  }
  @JsonProperty("result_message")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public void setResultMessage(String resultMessage) {
    this.resultMessage = resultMessage;
  }


   public DetailResultResponse withResultCode(String resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    
    /**
     * (required)
     */
   @Nonnull  @JsonProperty("result_code")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getResultCode() {
    return resultCode;
  }
  @JsonProperty("result_code")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public void setResultCode(String resultCode) {
    this.resultCode = resultCode;
  }


   // Accepts null, which clears any earlier attributes.
   public DetailResultResponse withResultAttributes(String resultAttributes) {
        this.resultAttributes = resultAttributes;
        return this;
    }

    
    /**
     * (optional)
     */
   @Nullable  @JsonProperty("result_attributes")
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getResultAttributes() {
    return resultAttributes;
  }
  @JsonProperty("result_attributes")
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public void setResultAttributes(String resultAttributes) {
    this.resultAttributes = resultAttributes;
  }


   public DetailResultResponse withLocalizableCode(String localizableCode) {
        this.localizableCode = localizableCode;
        return this;
    }

    
    /**
     * (optional)
     */
   @Nullable  @JsonProperty("localizable_code")
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getLocalizableCode() {
    return localizableCode;
  }
  @JsonProperty("localizable_code")
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public void setLocalizableCode(String localizableCode) {
    this.localizableCode = localizableCode;
  }



  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    DetailResultResponse detailResultResponse1 = (DetailResultResponse) o;
    // String comparison is case-sensitive, so "OK" and "ok" as result states make two responses
    // unequal.
    return Objects.equals(this.resultState, detailResultResponse1.resultState) &&  Objects.equals(this.resultMessage, detailResultResponse1.resultMessage) &&  Objects.equals(this.resultCode, detailResultResponse1.resultCode) &&  Objects.equals(this.resultAttributes, detailResultResponse1.resultAttributes) &&  Objects.equals(this.localizableCode, detailResultResponse1.localizableCode);
  }

  @Override
  public int hashCode() {
    // Uses exactly the fields compared in equals, in the same order.
    return Objects.hash(resultState, resultMessage, resultCode, resultAttributes, localizableCode);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class DetailResultResponse1 {\n");
    
    // Each field prints as "name: value" on its own line, with null shown as the word null.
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
    // Example: a message "line1\nline2" is printed as "line1\n    line2", keeping the second line
    // under the field.
    return o.toString().replace("\n", "\n    ");
  }

}
