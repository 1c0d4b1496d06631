/*
 * Response for a submissions query, written in this order: a GlobalResultResponse that is always
 * serialized, a flat list of SubmissionDetail, and a list of SubmissionGroup entries. Both lists
 * start empty. They can be grown item by item with the add methods or replaced whole through with*
 * and the setters. Equality, hashing and toString cover all three fields.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({AggregateSubmissionsResponse.GLOBAL_RESPONSE_KEY,
    AggregateSubmissionsResponse.SUBMISSION_DETAILS_KEY,
    AggregateSubmissionsResponse.DATE_GROUPED_SUBMISSIONS_KEY})
public class AggregateSubmissionsResponse {
  public static final String GLOBAL_RESPONSE_KEY = "global_response";
  private GlobalResultResponse globalResponse;

  public static final String SUBMISSION_DETAILS_KEY = "submission_details";
  // Empty rather than null by default, so a response built without details holds an empty list and
  // addSubmissionDetail needs no null check.
  private List<SubmissionDetail> submissionDetails = new ArrayList<>();

  public static final String DATE_GROUPED_SUBMISSIONS_KEY = "date_grouped_submissions";
  private List<SubmissionGroup> dateGroupedSubmissions = new ArrayList<>();

  public AggregateSubmissionsResponse withGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  // @Nonnull is only a marker: this returns null until set, and Include.ALWAYS still writes the
  // key.
  @Nonnull
  @JsonProperty(GLOBAL_RESPONSE_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }



  @JsonProperty(GLOBAL_RESPONSE_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
  }



  // Stores the given list reference, not a copy. If an unmodifiable list is passed, a later
  // addSubmissionDetail throws UnsupportedOperationException.
  public AggregateSubmissionsResponse withSubmissionDetails(
      List<SubmissionDetail> submissionDetails) {
    this.submissionDetails = submissionDetails;
    return this;
  }

  // Creates a new list first if the field was set to null, then appends at the end.
  public AggregateSubmissionsResponse addSubmissionDetail(SubmissionDetail submissionDetailItem) {
    if (this.submissionDetails == null) {
      this.submissionDetails = new ArrayList<>();
    }
    this.submissionDetails.add(submissionDetailItem);
    return this;
  }

  @Nullable
  @JsonProperty(SUBMISSION_DETAILS_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<SubmissionDetail> getSubmissionDetails() {
    return submissionDetails;
  }



  @JsonProperty(SUBMISSION_DETAILS_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setSubmissionDetails(List<SubmissionDetail> submissionDetails) {
    this.submissionDetails = submissionDetails;
  }



  public AggregateSubmissionsResponse withDateGroupedSubmissions(
      List<SubmissionGroup> dateGroupedSubmissions) {
    this.dateGroupedSubmissions = dateGroupedSubmissions;
    return this;
  }

  // Same null recovery as addSubmissionDetail, but for the grouped list. The two lists are
  // independent, so adding here does not touch submissionDetails.
  public AggregateSubmissionsResponse addDateGroupedSubmission(
      SubmissionGroup submissionGroupItem) {
    if (this.dateGroupedSubmissions == null) {
      this.dateGroupedSubmissions = new ArrayList<>();
    }
    this.dateGroupedSubmissions.add(submissionGroupItem);
    return this;
  }

  @Nullable
  @JsonProperty(DATE_GROUPED_SUBMISSIONS_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<SubmissionGroup> getDateGroupedSubmissions() {
    return dateGroupedSubmissions;
  }



  @JsonProperty(DATE_GROUPED_SUBMISSIONS_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDateGroupedSubmissions(List<SubmissionGroup> dateGroupedSubmissions) {
    this.dateGroupedSubmissions = dateGroupedSubmissions;
  }



  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AggregateSubmissionsResponse aggregateSubmissionsReponse = (AggregateSubmissionsResponse) o;
    // Both lists compare element by element in order. A response with an empty list and one with a
    // null list are not equal.
    return Objects.equals(this.globalResponse, aggregateSubmissionsReponse.globalResponse)
        && Objects.equals(this.submissionDetails, aggregateSubmissionsReponse.submissionDetails)
        && Objects.equals(this.dateGroupedSubmissions,
            aggregateSubmissionsReponse.dateGroupedSubmissions);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, submissionDetails, dateGroupedSubmissions);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class AggregateSubmissionsResponse1 {\n");

    sb.append("    globalResponse: ").append(toValueString(globalResponse)).append("\n");
    sb.append("    submissionDetails: ").append(toValueString(submissionDetails)).append("\n");
    // Each group prints on several lines, so toValueString shifts those lines four spaces to keep
    // them under this field.
    sb.append("    dateGroupedSubmissions: ").append(toValueString(dateGroupedSubmissions))
        .append("\n");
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
