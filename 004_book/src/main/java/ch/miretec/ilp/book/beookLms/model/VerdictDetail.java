/*
 * Records a validation verdict: a Boolean validity flag, a text naming the fields that failed, and
 * a text giving the reason. Jackson writes is_valid first, even when it is null. It then writes
 * invalid_fields and reason according to the mapper's default inclusion. The failed fields are
 * held as one string rather than a list, so any separator between names is up to whoever fills the
 * field. Chained with methods build a verdict, and equality, hashing and text output cover all
 * three values.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
  VerdictDetail.PROPERTY_IS_VALID,
  VerdictDetail.PROPERTY_INVALID_FIELDS,
  VerdictDetail.PROPERTY_REASON
})
public class VerdictDetail {
  public static final String PROPERTY_IS_VALID = "is_valid";
  // A boxed Boolean, so the flag can be null as well as true or false; a null is written as JSON
  // null because the key is marked ALWAYS.
  private Boolean isValid;

  public static final String PROPERTY_INVALID_FIELDS = "invalid_fields";
  private String invalidFields;

  public static final String PROPERTY_REASON = "reason";
  private String reason;


  public VerdictDetail withIsValid(Boolean isValid) {
    this.isValid = isValid;
    return this;
  }

  /**
   * Verdict validation result
   * @return isValid
   */
  @JsonProperty(PROPERTY_IS_VALID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public @Nonnull Boolean getIsValid() {
    return isValid;
  }
  @JsonProperty(PROPERTY_IS_VALID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setIsValid(Boolean isValid) {
    this.isValid = isValid;
  }

  // Stores the text as given; nothing here checks that it is set only when the flag is false.
  public VerdictDetail withInvalidFields(String invalidFields) {
    this.invalidFields = invalidFields;
    return this;
  }

  /**
   * DTO fields which did not pass the validation
   * @return invalidFields
   */
  @JsonProperty(PROPERTY_INVALID_FIELDS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public @Nullable String getInvalidFields() {
    return invalidFields;
  }
  @JsonProperty(PROPERTY_INVALID_FIELDS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setInvalidFields(String invalidFields) {
    this.invalidFields = invalidFields;
  }

  // Returns this like the other with methods, so a verdict can be built as
  // withIsValid(false).withReason(text).
  public VerdictDetail withReason(String reason) {
    this.reason = reason;
    return this;
  }

  /**
   * Reason why the validation failed
   * @return reason
   */
  @JsonProperty(PROPERTY_REASON)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public @Nullable String getReason() {
    return reason;
  }
  @JsonProperty(PROPERTY_REASON)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setReason(String reason) {
    this.reason = reason;
  }


  // Requires an exact class match, then compares the flag and both texts with Objects.equals. A
  // Boolean false always equals another false, but a null flag differs from false.
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    VerdictDetail verdictDetail1 = (VerdictDetail) o;
    if (!Objects.equals(this.isValid, verdictDetail1.isValid)) {
      return false;
    }
    if (!Objects.equals(this.invalidFields, verdictDetail1.invalidFields)) {
      return false;
    }
    if (!Objects.equals(this.reason, verdictDetail1.reason)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Hashes the same three values that equals compares.
    return Objects.hash(isValid, invalidFields, reason);
  }

  @Override
  public String toString() {

    StringBuilder builder = new StringBuilder();
    builder.append("class VerdictDetail1 {\n");
    // The flag and texts are printed through indent, so a reason containing line breaks has its
    // later lines shifted by four spaces.
    builder.append("    isValid: ").append(indent(isValid)).append("\n");
    builder.append("    invalidFields: ").append(indent(invalidFields)).append("\n");
    builder.append("    reason: ").append(indent(reason)).append("\n");
    builder.append("}");
    return builder.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indent(Object o) {
    // An unset flag or text prints as null.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
