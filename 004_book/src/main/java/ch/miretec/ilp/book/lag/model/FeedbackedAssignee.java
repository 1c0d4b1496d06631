/*
 * Records the feedback given to one subject for JSON with Jackson: a subject string, optional
 * activity data and an optional score with min, max, raw and scaled parts. All three properties
 * are nullable and follow the mapper's inclusion settings. Instances are filled by the chaining
 * with-methods or by Jackson's setters, and equals, hashCode and toString each use all three
 * fields.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Feedback given to an assignee
 */

@JsonPropertyOrder({
  FeedbackedAssignee.SUBJECT,
  FeedbackedAssignee.FEEDBACK_DATA,
  FeedbackedAssignee.SCORE
})

public class FeedbackedAssignee   {
  // JSON key "subject". The getter and setter annotations and the order list all share this
  // constant.
  public static final String SUBJECT = "subject";
  private String subject;

  public static final String FEEDBACK_DATA = "feedback_data";
  private ActivityDataDTO feedbackData;

  public static final String SCORE = "score";
  private FeedbackedAssigneeScore score;

  public FeedbackedAssignee() {
  }

  // Sets the field on this instance and returns it, so calls chain; no copy is made.
  public FeedbackedAssignee withSubject(String subject) {
    this.subject = subject;
    return this;
  }

  /**
   * Get subject
   * @return subject
   */
  @Nullable 
  @JsonProperty(SUBJECT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getSubject() {
    return subject;
  }

  // USE_DEFAULTS leaves null handling to the class and mapper settings. A null subject may
  // therefore be written as null or left out, depending on the ObjectMapper.
  @JsonProperty(SUBJECT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setSubject(String subject) {
    this.subject = subject;
  }

  public FeedbackedAssignee withFeedbackData(ActivityDataDTO feedbackData) {
    this.feedbackData = feedbackData;
    return this;
  }

  /**
   * Get feedbackData
   * @return feedbackData
   */
  @Nullable 
  @JsonProperty(FEEDBACK_DATA)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public ActivityDataDTO getFeedbackData() {
    return feedbackData;
  }

  @JsonProperty(FEEDBACK_DATA)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFeedbackData(ActivityDataDTO feedbackData) {
    this.feedbackData = feedbackData;
  }

  public FeedbackedAssignee withScore(FeedbackedAssigneeScore score) {
    this.score = score;
    return this;
  }

  /**
   * Get score
   * @return score
   */
  @Nullable 
  @JsonProperty(SCORE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public FeedbackedAssigneeScore getScore() {
    return score;
  }

  @JsonProperty(SCORE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setScore(FeedbackedAssigneeScore score) {
    this.score = score;
  }

  // Needs the exact same class. Nested data and score compare through their own equals. Two
  // assignees with the same subject but scores differing only in scale, such as raw 5 and raw 5.0,
  // are unequal.
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FeedbackedAssignee feedbackedAssigneeDTO1 = (FeedbackedAssignee) o;
    return Objects.equals(this.subject, feedbackedAssigneeDTO1.subject) &&
        Objects.equals(this.feedbackData, feedbackedAssigneeDTO1.feedbackData) &&
        Objects.equals(this.score, feedbackedAssigneeDTO1.score);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields as equals.
    return Objects.hash(subject, feedbackData, score);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FeedbackedAssigneeDTO1 {\n");
    sb.append("    subject: ").append(toIndentedString(subject)).append("\n");
    sb.append("    feedbackData: ").append(toIndentedString(feedbackData)).append("\n");
    sb.append("    score: ").append(toIndentedString(score)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Nested multi-line values, such as the score, have their inner lines indented four more
    // spaces under this object's fields.
    return o.toString().replace("\n", "\n    ");
  }
}
