/*
 * Wraps a single TaskAssignmentValidationDto under the JSON key validation_dto. Code builds it
 * with the chaining withValidationDto, and Jackson binds the annotated getter and setter through
 * the shared key constant. equals, hashCode and toString all go through that one field, so they
 * are only as deep as the dto's own methods.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * With only one listed property, this places validation_dto first. Any properties not listed would
 * be written after it.
 */
@JsonPropertyOrder({UserTaskAssignmentValidationRequest.validationDtoKey})
public class UserTaskAssignmentValidationRequest {
  public static final String validationDtoKey = "validation_dto";
  private TaskAssignmentValidationDto validationDto;


  /**
   * Construtor method for used in a builder context
   */
  public UserTaskAssignmentValidationRequest withValidationDto(TaskAssignmentValidationDto validationDto) {
    // Stores the reference as given and returns this for chaining.
    this.validationDto = validationDto;
    return this;
  }

   /**
   * TaskAssignmentValidationDto
   * @return validationDto
  */

  @Nullable
  @JsonProperty(UserTaskAssignmentValidationRequest.validationDtoKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskAssignmentValidationDto getValidationDto() {
    // Nullable with USE_DEFAULTS: whether a missing dto appears as null or is omitted is left to
    // the mapper configuration.
    return validationDto;
  }
  @JsonProperty(UserTaskAssignmentValidationRequest.validationDtoKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setValidationDto(TaskAssignmentValidationDto validationDto) {
    this.validationDto = validationDto;
  }

  @Override
  public boolean equals(Object oParam) {
    if (this == oParam) return true;
    // An exact class match is required, so subclass instances never compare equal.
    if (oParam == null || getClass() != oParam.getClass()) return false;
    UserTaskAssignmentValidationRequest o = (UserTaskAssignmentValidationRequest) oParam;

    // Null-safe: two requests with no dto are equal.
    return Objects.equals(this.validationDto, o.validationDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(
      validationDto
    );
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserTaskAssignmentValidationRequest1").append(" {\n");

    sb.append("    ").append("validationDto").append(": ").append(indent(validationDto)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indent(Object o) {
    if (o == null) {
      return "null";
    }

    // Adds 4 spaces after each newline in the dto's text so it nests under the field name. A
    // single-line value is returned unchanged.
    return o.toString().replace("\n", "\n    ");
  }
}
