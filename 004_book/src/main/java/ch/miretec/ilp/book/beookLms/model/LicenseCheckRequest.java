/*
 * Wraps the single subject identifier sent in a license check as a JSON object with one key,
 * ia_subject. Whether a null subject is omitted or written as null depends on the mapper's default
 * inclusion.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * License check request.
 */
@JsonPropertyOrder({
  LicenseCheckRequest.IA_SUBJECT
})


public class LicenseCheckRequest  {

  public static final String IA_SUBJECT = "ia_subject";
  private String iaSubject;

  // Assigns in place and returns the same instance for chaining.
  public LicenseCheckRequest withIaSubject(String iaSubject) {
    this.iaSubject = iaSubject;
    return this;
  }

  /**
   * User to check.
   * @return iaSubject
  **/
  @Nullable
  @JsonProperty(IA_SUBJECT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getIaSubject() {
    return iaSubject;
  }

  // Shares the ia_subject name with the getter, so serialization and deserialization use one key.
  @JsonProperty(IA_SUBJECT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public void setIaSubject(String iaSubject) {
    this.iaSubject = iaSubject;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseCheckRequest licenseCheckRequest = (LicenseCheckRequest) o;
    // Equality rests only on the subject, so two requests for the same user compare equal.
    return Objects.equals(this.iaSubject, licenseCheckRequest.iaSubject);
  }

  @Override
  public int hashCode() {
    return Objects.hash(iaSubject);
  }

  @Override
  public java.lang.String toString() {

    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    sb.append("class LicenseCheckRequest1 {\n");
    
    sb.append("    iaSubject: ").append(toIndentedString(iaSubject)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private java.lang.String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Indents any line breaks within the subject by four spaces to keep the printed block aligned.
    return o.toString().replace("\n", "\n    ");
  }
}
