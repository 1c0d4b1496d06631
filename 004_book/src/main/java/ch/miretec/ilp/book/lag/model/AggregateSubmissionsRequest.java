/*
 * Request body carrying a list of SubmissionDTO objects under submission_dtos. The list starts
 * empty and grows through addSubmissionDto. withSubmissionDtos or setSubmissionDtos swaps it
 * whole; Jackson calls the setter on read.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({AggregateSubmissionsRequest.SUBMISSION_DTOS_KEY})
public class AggregateSubmissionsRequest {
  public static final String SUBMISSION_DTOS_KEY = "submission_dtos";
  // Starts as an empty mutable list, so addSubmissionDto works right after construction. If the
  // JSON has no submission_dtos key, the setter is not called and the list stays empty. An
  // explicit null in the JSON sets it to null.
  private List<SubmissionDTO> submissionDtos = new ArrayList<>();

  public AggregateSubmissionsRequest withSubmissionDtos(List<SubmissionDTO> submissionDtos) {
    this.submissionDtos = submissionDtos;
    return this;
  }

  // Appends in call order and recreates the list if it was set to null; the added item itself may
  // be null.
  public AggregateSubmissionsRequest addSubmissionDto(SubmissionDTO submissionDTOItem) {
    if (this.submissionDtos == null) {
      this.submissionDtos = new ArrayList<>();
    }
    this.submissionDtos.add(submissionDTOItem);
    return this;
  }

  @Nullable
  @JsonProperty(SUBMISSION_DTOS_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<SubmissionDTO> getSubmissionDtos() {
    return submissionDtos;
  }



  @JsonProperty(SUBMISSION_DTOS_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setSubmissionDtos(List<SubmissionDTO> submissionDtos) {
    this.submissionDtos = submissionDtos;
  }



  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AggregateSubmissionsRequest aggregateSubmissionsRequest = (AggregateSubmissionsRequest) o;
    // Lists compare element by element in order, and an empty list is not equal to a null one.
    return Objects.equals(this.submissionDtos, aggregateSubmissionsRequest.submissionDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(submissionDtos);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class AggregateSubmissionsRequest1 {\n");

    sb.append("    submissionDtos: ").append(toValueString(submissionDtos)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  private String toValueString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
