/*
 * Carries a list of FeedbackStatement items as a request body under "feedback_statement_dtos". The
 * list starts as an empty ArrayList, so a fresh request serializes an empty array rather than
 * null. withFeedbackStatementDtos and the setter replace the list reference, while
 * addFeedbackStatementDto appends to whatever list is held and recreates one if it was set to
 * null. Equality and hashing compare the lists element by element.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({
  StatementFeedbackRequest.FEEDBACK_STATEMENT_DTOS
})
public class StatementFeedbackRequest {
  public static final String FEEDBACK_STATEMENT_DTOS = "feedback_statement_dtos";
  // Created up front so addFeedbackStatementDto and code iterating the getter work on a new
  // instance without a null check.
  private List<FeedbackStatement> feedbackStatementDtos = new ArrayList<FeedbackStatement>();

  // Keeps the caller's list itself, not a copy, so later changes the caller makes to that list
  // show up in this request too.
  public StatementFeedbackRequest withFeedbackStatementDtos(List<FeedbackStatement> feedbackStatementDtos) {
    this.feedbackStatementDtos = feedbackStatementDtos;
    return this;
  }

  // Lazily creates a list when an earlier with or set call stored null; items are appended without
  // a null check, and an unmodifiable list passed in earlier would make add throw.
  public StatementFeedbackRequest addFeedbackStatementDto(FeedbackStatement feedbackStatementDto) {
    if (this.feedbackStatementDtos == null) {
      this.feedbackStatementDtos = new ArrayList<FeedbackStatement>();
    }
    this.feedbackStatementDtos.add(feedbackStatementDto);
    return this;
  }

  /**
   * Get feedbackStatementDtos
   *
   * @return feedbackStatementDtos
   */
  @Nullable
  @JsonProperty(FEEDBACK_STATEMENT_DTOS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<FeedbackStatement> getFeedbackStatementDtos() {
    return feedbackStatementDtos;
  }

  // Replaces the whole list; with default inclusion, a null list may be dropped or written as null
  // depending on the mapper.
  @JsonProperty(FEEDBACK_STATEMENT_DTOS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFeedbackStatementDtos(List<FeedbackStatement> feedbackStatementDtos) {
    this.feedbackStatementDtos = feedbackStatementDtos;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    StatementFeedbackRequest statementFeedbackRequest = (StatementFeedbackRequest) o;
    // List.equals compares size and elements in order, so the same items in a different order make
    // two requests unequal.
    return Objects.equals(
        this.feedbackStatementDtos, statementFeedbackRequest.feedbackStatementDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(feedbackStatementDtos);
  }

  @Override
  public String toString() {

    final StringBuilder sb = new StringBuilder();
    sb.append("class StatementFeedbackRequest1 {\n");
    sb.append("    feedbackStatementDtos: ")
        .append(toIndentedString(feedbackStatementDtos))
        .append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
