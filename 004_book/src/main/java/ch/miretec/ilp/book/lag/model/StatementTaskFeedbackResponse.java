/*
 * Pairs a GlobalResultResponse with a list of TaskFeedbackStatementDetail entries as one JSON
 * body. The global part is marked Include.ALWAYS, so its key is written even when unset, while the
 * detail list follows the mapper's default inclusion. Callers build it with the chainable with and
 * add methods, and Jackson fills it through the setters. Equality, hashing and printing cover both
 * fields.
 */
package ch.miretec.ilp.book.lag.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Jackson writes global_response first and feedback_statement_details second, whatever the field
 * order in the class.
 */
@com.fasterxml.jackson.annotation.JsonPropertyOrder({
    StatementTaskFeedbackResponse.GLOBAL_RESPONSE,
    StatementTaskFeedbackResponse.FEEDBACK_STATEMENT_DETAILS
})
public class StatementTaskFeedbackResponse  {
// <editor-fold desc="fields">
// <editor-fold desc="globalResponse field">
  public static final String GLOBAL_RESPONSE = "global_response";
  // Has no initializer, so it stays null until withGlobalResponse or the setter assigns it.
  private GlobalResultResponse globalResponse;

  public StatementTaskFeedbackResponse withGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }
  
  /**
   * Get globalResponse
   * @return globalResponse
   */
  @jakarta.annotation.Nonnull
  @com.fasterxml.jackson.annotation.JsonProperty(GLOBAL_RESPONSE)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.ALWAYS)
    public GlobalResultResponse getGlobalResponse() {
    // With Include.ALWAYS, an unset value is written as "global_response": null rather than the
    // key being dropped.
    return globalResponse;
  }

  // Accepts whatever the JSON holds, so a payload with a null or missing global_response leaves
  // this field null.
  @com.fasterxml.jackson.annotation.JsonProperty(GLOBAL_RESPONSE)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResultResponse  globalResponse) {
    this.globalResponse = globalResponse;
  }
// </editor-fold> // endRegion globalResponse field
// <editor-fold desc="feedbackStatementDetails field">
  public static final String FEEDBACK_STATEMENT_DETAILS = "feedback_statement_details";
  // Defaults to an empty list, so a response built without details serializes as an empty array
  // rather than null.
  private List<TaskFeedbackStatementDetail> feedbackStatementDetails = new ArrayList<>();

  public StatementTaskFeedbackResponse withFeedbackStatementDetails(List<TaskFeedbackStatementDetail> feedbackStatementDetails) {
    this.feedbackStatementDetails = feedbackStatementDetails;
    return this;
  }

  // Recreates the list if with or the setter left it null, so chained calls like
  // withFeedbackStatementDetails(null).addFeedbackStatementDetail(d) hold one entry.
  public StatementTaskFeedbackResponse addFeedbackStatementDetail(TaskFeedbackStatementDetail feedbackStatementDetail) {
    if (this.feedbackStatementDetails == null) {
      this.feedbackStatementDetails = new ArrayList<>();
    }
    this.feedbackStatementDetails.add(feedbackStatementDetail);
    return this;
  }
  
  /**
   * Get feedbackStatementDetails
   * @return feedbackStatementDetails
   */
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(FEEDBACK_STATEMENT_DETAILS)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
    public List<TaskFeedbackStatementDetail> getFeedbackStatementDetails() {
    // Hands out the stored list itself, so adding to it changes this response and its hashCode.
    return feedbackStatementDetails;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(FEEDBACK_STATEMENT_DETAILS)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setFeedbackStatementDetails(List<TaskFeedbackStatementDetail>  feedbackStatementDetails) {
    this.feedbackStatementDetails = feedbackStatementDetails;
  }
// </editor-fold> // endRegion feedbackStatementDetails field
// </editor-fold> // endRegion fields

// <editor-fold desc="standard methods">
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass means a subclass instance never equals a plain instance, even with
    // identical fields.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    StatementTaskFeedbackResponse statementTaskFeedbackResponse = (StatementTaskFeedbackResponse) o;
    return Objects.equals(this.globalResponse, statementTaskFeedbackResponse.globalResponse) &&
        Objects.equals(this.feedbackStatementDetails, statementTaskFeedbackResponse.feedbackStatementDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, feedbackStatementDetails);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class StatementTaskFeedbackResponse1 {\n");
    sb.append("    globalResponse: ").append(indent(globalResponse)).append("\n");
    sb.append("    feedbackStatementDetails: ").append(indent(feedbackStatementDetails)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String indent(Object o) {
    if (o == null) {
      return "null";
    }
    // Leaves the first line alone and indents the rest, so a multi-line nested value such as the
    // global response lines up under its label.
    return o.toString().replace("\n", "\n    ");
  }
// </editor-fold> // endRegion standard methods

}
