/*
 * Holds a list of TaskFeedbackStatementDto items that Jackson reads and writes under the key in
 * FEEDBACK_STATEMENT_DTOS. The list is filled through the fluent with and add methods or the bean
 * setter, and equals, hashCode and toString all depend on it alone.
 */
package ch.miretec.ilp.book.lag.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@com.fasterxml.jackson.annotation.JsonPropertyOrder({
    StatementTaskFeedbackRequest.FEEDBACK_STATEMENT_DTOS
})
public class StatementTaskFeedbackRequest  {
// <editor-fold desc="fields">
// <editor-fold desc="feedbackStatementDtos field">
  public static final String FEEDBACK_STATEMENT_DTOS = "feedback_statement_dtos";
  // Starts as an empty list, so a fresh request serializes as an empty array. The with method and
  // the setter store the passed reference as is, null included.
  private List<TaskFeedbackStatementDto> feedbackStatementDtos = new ArrayList<>();

  public StatementTaskFeedbackRequest withFeedbackStatementDtos(List<TaskFeedbackStatementDto> feedbackStatementDtos) {
    this.feedbackStatementDtos = feedbackStatementDtos;
    return this;
  }

  // The null check covers a list cleared through with or the setter, so with(null) followed by
  // add(x) yields a one-element list instead of a NullPointerException.
  public StatementTaskFeedbackRequest addFeedbackStatementDto(TaskFeedbackStatementDto feedbackStatementDto) {
    if (this.feedbackStatementDtos == null) {
      this.feedbackStatementDtos = new ArrayList<>();
    }
    this.feedbackStatementDtos.add(feedbackStatementDto);
    return this;
  }
  
  /**
   * Get feedbackStatementDtos
   * @return feedbackStatementDtos
   */
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(FEEDBACK_STATEMENT_DTOS)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
    public List<TaskFeedbackStatementDto> getFeedbackStatementDtos() {
    return feedbackStatementDtos;
  }

  // Jackson calls this only when the key is present in the JSON. A missing key keeps the initial
  // empty list, while an explicit null stores null.
  @com.fasterxml.jackson.annotation.JsonProperty(FEEDBACK_STATEMENT_DTOS)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setFeedbackStatementDtos(List<TaskFeedbackStatementDto>  feedbackStatementDtos) {
    this.feedbackStatementDtos = feedbackStatementDtos;
  }
// </editor-fold> // endRegion feedbackStatementDtos field
// </editor-fold> // endRegion fields

// <editor-fold desc="standard methods">
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    StatementTaskFeedbackRequest statementTaskFeedbackRequest = (StatementTaskFeedbackRequest) o;
    // Objects.equals counts two null lists as equal; otherwise the lists match only when they hold
    // equal elements in the same order.
    return Objects.equals(this.feedbackStatementDtos, statementTaskFeedbackRequest.feedbackStatementDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(feedbackStatementDtos);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class StatementTaskFeedbackRequest1 {\n");
    sb.append("    feedbackStatementDtos: ").append(indent(feedbackStatementDtos)).append("\n");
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
    // Shifts every line after the first by four spaces so a nested multi-line value lines up under
    // its label: "A {\n    x: 1\n}" becomes "A {\n        x: 1\n    }".
    return o.toString().replace("\n", "\n    ");
  }
// </editor-fold> // endRegion standard methods

}
