/*
 * Holds one assignee's entry for a scenario element: a subject string, the single
 * ProcessedActivityDto it produced, and a list of ProcessedFeedbackDto entries on it. These are
 * written to JSON in the order subject, activity, feedbacks. Subject and activity are included
 * ALWAYS, so they appear even when null, while the feedback list follows the mapper's default
 * inclusion. The list starts empty and can be replaced through withFeedbacks or setFeedbacks, or
 * grown through addFeedbacksItem. equals and hashCode compare all three fields.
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

@JsonPropertyOrder({
  ScenarioElementAssigneeDto.SUBJECT_KEY,
  ScenarioElementAssigneeDto.ACTIVITY_KEY,
  ScenarioElementAssigneeDto.FEEDBACKS_KEY
})
public class ScenarioElementAssigneeDto {

  public static final String SUBJECT_KEY = "subject";
  // This field is included ALWAYS and marked @Nonnull, yet it starts null and nothing here sets a
  // default. It stays null until withSubject or setSubject is called.
  private String subject;

  public static final String ACTIVITY_KEY = "activity";
  private ProcessedActivityDto activity;

  public static final String FEEDBACKS_KEY = "feedbacks";
  // This list starts empty, so addFeedbacksItem works without setup, and getFeedbacks returns an
  // empty list rather than null on a new instance.
  private List<ProcessedFeedbackDto> feedbacks = new ArrayList<>();

  public ScenarioElementAssigneeDto withSubject(String subject) {
    this.subject = subject;
    return this;
  }

  @Nonnull
  @JsonProperty(SUBJECT_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public String getSubject() {
    return subject;
  }

  @JsonProperty(SUBJECT_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setSubject(String subject) {
    this.subject = subject;
  }

  // Stores the activity reference without copying it. Changes made to that ProcessedActivityDto
  // later show up through this assignee and in its equals and hashCode.
  public ScenarioElementAssigneeDto withActivity(ProcessedActivityDto activity) {
    this.activity = activity;
    return this;
  }

  @Nonnull
  @JsonProperty(ACTIVITY_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public ProcessedActivityDto getActivity() {
    return activity;
  }

  @JsonProperty(ACTIVITY_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setActivity(ProcessedActivityDto activity) {
    this.activity = activity;
  }

  public ScenarioElementAssigneeDto withFeedbacks(List<ProcessedFeedbackDto> feedbacks) {
    this.feedbacks = feedbacks;
    return this;
  }

  public ScenarioElementAssigneeDto addFeedbacksItem(ProcessedFeedbackDto feedbacksItem) {
    // Re-creates the list only after it was set to null through withFeedbacks or setFeedbacks.
    // Entries are appended in call order, and duplicates are kept.
    if (this.feedbacks == null) {
      this.feedbacks = new ArrayList<>();
    }
    this.feedbacks.add(feedbacksItem);
    return this;
  }

  @Nullable
  @JsonProperty(FEEDBACKS_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public List<ProcessedFeedbackDto> getFeedbacks() {
    return feedbacks;
  }

  @JsonProperty(FEEDBACKS_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setFeedbacks(List<ProcessedFeedbackDto> feedbacks) {
    this.feedbacks = feedbacks;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ScenarioElementAssigneeDto scenarioElementAssignee = (ScenarioElementAssigneeDto) o;
    // Activity and feedbacks compare deeply through the equals of ProcessedActivityDto and
    // ProcessedFeedbackDto. The feedback lists must match in order as well as content.
    return Objects.equals(this.subject, scenarioElementAssignee.subject)
        && Objects.equals(this.activity, scenarioElementAssignee.activity)
        && Objects.equals(this.feedbacks, scenarioElementAssignee.feedbacks);
  }

  @Override
  public int hashCode() {
    return Objects.hash(subject, activity, feedbacks);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ScenarioElementAssigneeDTO1 {\n");
    sb.append("    subject: ").append(toIndentedString(subject)).append("\n");
    sb.append("    activity: ").append(toIndentedString(activity)).append("\n");
    sb.append("    feedbacks: ").append(toIndentedString(feedbacks)).append("\n");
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
    // For example, the nested activity's "class ProcessedActivityDTO1 {\n    date: ...\n}" is
    // printed with its inner lines shifted four more spaces under "activity:".
    return o.toString().replace("\n", "\n    ");
  }
}
