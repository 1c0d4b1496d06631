/*
 * Wraps a single SubmissionType value in an object so that it serializes as {"submission_type":
 * ...} rather than as a bare string. The nested enum maps each constant to its JSON string through
 * getValue and maps strings back through fromValue. The outer class has the usual with/set access
 * and field-based equals, hashCode and toString.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * Enum with root element
 */
@JsonPropertyOrder({
    SubmissionTypeEnum.SUBMISSION_TYPE
})
public class SubmissionTypeEnum {
  
  public static final String SUBMISSION_TYPE = "submission_type";
  // Starts null; with Include.ALWAYS on its getter, an unset value is written as null.
  private SubmissionTypeEnum.SubmissionType submissionType;
  
  public SubmissionTypeEnum withSubmissionType(SubmissionTypeEnum.SubmissionType submissionType) {
    this.submissionType = submissionType;
    return this;
  }

  @Nonnull
  @JsonProperty(SUBMISSION_TYPE)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public SubmissionTypeEnum.SubmissionType getSubmissionType() {
    return submissionType;
  }

  @JsonProperty(SUBMISSION_TYPE)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setSubmissionType(SubmissionTypeEnum.SubmissionType submissionType) {
    this.submissionType = submissionType;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SubmissionTypeEnum other = (SubmissionTypeEnum) o;
    return Objects.equals(submissionType, other.submissionType);
  }

  @Override
  public int hashCode() {
    return Objects.hash(submissionType);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("class SubmissionTypeEnum1 {\n");
    
    builder.append("    submissionType: ").append(indent(submissionType)).append("\n");
    builder.append("}");
    return builder.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String indent(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
  
  // Each constant carries the exact string used for it in JSON.
  public enum SubmissionType {
    FEEDBACK("FEEDBACK"),
    CONTENT("CONTENT");
    private String value;

    SubmissionType(String value) {
      this.value = value;
    }

    @JsonValue
    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    /**
     * Jackson calls this when reading the enum from JSON.
     */
    @JsonCreator
    public static SubmissionTypeEnum.SubmissionType fromValue(String value) {
      for (SubmissionTypeEnum.SubmissionType b : SubmissionTypeEnum.SubmissionType.values()) {
        // Matching is exact and case-sensitive: "CONTENT" gives CONTENT, but "content" finds
        // nothing.
        if (b.value.equals(value)) {
          return b;
        }
      }
      // Any unmatched input ends here, including null, which gives the message Unexpected value
      // 'null'.
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }
}
