/*
 * Carries the outcome of validating one task assignment. It holds a result status, a validation
 * DTO with the identifiers concerned, and a verdict holding the validity flag and failure details.
 * All three keys are marked ALWAYS, so Jackson writes each one even when its field is null. The
 * order is detail_result_response, validation_dto, verdict. An instance can be filled through
 * chained with methods or by Jackson through the annotated setters. equals, hashCode and toString
 * each walk all three fields and delegate to the nested types.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

@JsonPropertyOrder({
  TaskAssignmentValidationDetail.PROPERTY_DETAIL_RESULT_RESPONSE,
  TaskAssignmentValidationDetail.PROPERTY_VALIDATION_DTO,
  TaskAssignmentValidationDetail.PROPERTY_VERDICT
})
public class TaskAssignmentValidationDetail {
  public static final String PROPERTY_DETAIL_RESULT_RESPONSE = "detail_result_response";
  // Uses the same result status type as AssignmentsForTaskOverviewDetail and UserUpdateDetail in
  // this package.
  private DetailResultResponse detailResultResponse;

  public static final String PROPERTY_VALIDATION_DTO = "validation_dto";
  private TaskAssignmentValidationDto validationDto;

  public static final String PROPERTY_VERDICT = "verdict";
  private VerdictDetail verdict;


  // Stores the reference without a null check and returns this for chaining.
  public TaskAssignmentValidationDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

  /**
   * Get detailResultResponse
   * @return detailResultResponse
   */
  @JsonProperty(PROPERTY_DETAIL_RESULT_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public @Nonnull DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }
  @JsonProperty(PROPERTY_DETAIL_RESULT_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public TaskAssignmentValidationDetail withValidationDto(TaskAssignmentValidationDto validationDto) {
    this.validationDto = validationDto;
    return this;
  }

  /**
   * Get validationDto
   * @return validationDto
   */
  @JsonProperty(PROPERTY_VALIDATION_DTO)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public @Nonnull TaskAssignmentValidationDto getValidationDto() {
    return validationDto;
  }
  // Reading and writing share the validation_dto key, so a JSON round trip restores this field.
  @JsonProperty(PROPERTY_VALIDATION_DTO)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setValidationDto(TaskAssignmentValidationDto validationDto) {
    this.validationDto = validationDto;
  }

  // The verdict is stored by reference, so later changes made through its own setters also show up
  // in this detail.
  public TaskAssignmentValidationDetail withVerdict(VerdictDetail verdict) {
    this.verdict = verdict;
    return this;
  }

  /**
   * Get verdict
   * @return verdict
   */
  @JsonProperty(PROPERTY_VERDICT)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public @Nonnull VerdictDetail getVerdict() {
    return verdict;
  }
  @JsonProperty(PROPERTY_VERDICT)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setVerdict(VerdictDetail verdict) {
    this.verdict = verdict;
  }


  // Equal only for the exact same class with all three fields equal by Objects.equals; a null
  // verdict equals only another null verdict.
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    TaskAssignmentValidationDetail userTaskTaskAssignmentValidationDetail1 = (TaskAssignmentValidationDetail) o;
    if (!Objects.equals(this.detailResultResponse, userTaskTaskAssignmentValidationDetail1.detailResultResponse)) {
      return false;
    }
    if (!Objects.equals(this.validationDto, userTaskTaskAssignmentValidationDetail1.validationDto)) {
      return false;
    }
    if (!Objects.equals(this.verdict, userTaskTaskAssignmentValidationDetail1.verdict)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Uses the same three fields as equals. Because these nested objects are mutable, changing one
    // after this detail is placed in a hash set or map changes its hash.
    return Objects.hash(detailResultResponse, validationDto, verdict);
  }

  @Override
  public String toString() {

    // Each field passes through indent, so the DTO's and the verdict's own multi-line text nests
    // under its label.
    StringBuilder builder = new StringBuilder();
    builder.append("class UserTaskTaskAssignmentValidationDetail1 {\n");
    builder.append("    detailResultResponse: ").append(indent(detailResultResponse)).append("\n");
    builder.append("    validationDto: ").append(indent(validationDto)).append("\n");
    builder.append("    verdict: ").append(indent(verdict)).append("\n");
    builder.append("}");
    return builder.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indent(Object o) {
    // Returns the literal null for an absent field; otherwise every line after the first is
    // shifted by four spaces.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
