/*
 * Holds one processed activity as a mutable JSON bean: three string identifiers, an offset
 * timestamp and a nested submission result, written under snake_case keys in the order that
 * @JsonPropertyOrder fixes. Each field can be set in two ways. A with* method changes this object
 * and returns it for chaining. A Jackson-annotated setter writes the same field. The @JsonProperty
 * on each getter names the key used when writing, and the one on each setter names the key read
 * back, so changing a key constant renames the property both ways. equals, hashCode and toString
 * all cover the same five fields.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.time.OffsetDateTime;
import java.util.Objects;

@JsonPropertyOrder({
  ProcessedActivityDto.STATEMENT_ID_KEY,
  ProcessedActivityDto.SCENARIO_ELEMENT_ID_KEY,
  ProcessedActivityDto.ACTIVITY_ID_KEY,
  ProcessedActivityDto.DATE_KEY,
  ProcessedActivityDto.SUBMISSION_RESULT_KEY
})
public class ProcessedActivityDto {

  // Each key constant is used both in the order annotation and in the @JsonProperty of its getter
  // and setter, so the JSON name is spelled only once.
  public static final String STATEMENT_ID_KEY = "statement_id";
  private String statementId;

  public static final String SCENARIO_ELEMENT_ID_KEY = "scenario_element_id";
  private String scenarioElementId;

  public static final String ACTIVITY_ID_KEY = "activity_id";
  private String activityId;

  public static final String DATE_KEY = "date";
  private OffsetDateTime date;

  public static final String SUBMISSION_RESULT_KEY = "submission_result";
  private SubmissionResultDTO submissionResult;

  // Changes this instance rather than a copy and returns it, so new
  // ProcessedActivityDto().withStatementId(s).withDate(d) yields one object holding both values.
  public ProcessedActivityDto withStatementId(String statementId) {
    this.statementId = statementId;
    return this;
  }

  @Nullable
  @JsonProperty(STATEMENT_ID_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public String getStatementId() {
    return statementId;
  }

  @JsonProperty(STATEMENT_ID_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setStatementId(String statementId) {
    this.statementId = statementId;
  }

  public ProcessedActivityDto withScenarioElementId(String scenarioElementId) {
    this.scenarioElementId = scenarioElementId;
    return this;
  }

  @Nullable
  @JsonProperty(SCENARIO_ELEMENT_ID_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public String getScenarioElementId() {
    return scenarioElementId;
  }

  @JsonProperty(SCENARIO_ELEMENT_ID_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setScenarioElementId(String scenarioElementId) {
    this.scenarioElementId = scenarioElementId;
  }

  public ProcessedActivityDto withActivityId(String activityId) {
    this.activityId = activityId;
    return this;
  }

  @Nullable
  @JsonProperty(ACTIVITY_ID_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public String getActivityId() {
    return activityId;
  }

  @JsonProperty(ACTIVITY_ID_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setActivityId(String activityId) {
    this.activityId = activityId;
  }

  public ProcessedActivityDto withDate(OffsetDateTime date) {
    this.date = date;
    return this;
  }

  // ALWAYS writes the key even when the field is null, producing "date": null. @Nonnull is only a
  // marker: withDate and setDate store their argument without any check.
  @Nonnull
  @JsonProperty(DATE_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public OffsetDateTime getDate() {
    return date;
  }

  @JsonProperty(DATE_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setDate(OffsetDateTime date) {
    this.date = date;
  }

  public ProcessedActivityDto withSubmissionResult(SubmissionResultDTO submissionResult) {
    this.submissionResult = submissionResult;
    return this;
  }

  // Like date, this key is written even when null. The nested value is serialized by
  // SubmissionResultDTO's own Jackson mapping.
  @Nonnull
  @JsonProperty(SUBMISSION_RESULT_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public SubmissionResultDTO getSubmissionResult() {
    return submissionResult;
  }

  @JsonProperty(SUBMISSION_RESULT_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setSubmissionResult(SubmissionResultDTO submissionResult) {
    this.submissionResult = submissionResult;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass() means an instance of a subclass never equals a ProcessedActivityDto,
    // even when every field matches.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProcessedActivityDto processedActivity = (ProcessedActivityDto) o;
    // OffsetDateTime.equals compares both local time and offset. So 10:00+01:00 and 09:00Z, the
    // same instant, make two otherwise identical objects unequal.
    return Objects.equals(this.statementId, processedActivity.statementId)
        && Objects.equals(this.scenarioElementId, processedActivity.scenarioElementId)
        && Objects.equals(this.activityId, processedActivity.activityId)
        && Objects.equals(this.date, processedActivity.date)
        && Objects.equals(this.submissionResult, processedActivity.submissionResult);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields that equals compares, so equal objects get equal hashes. A null
    // field contributes 0 to the combined value.
    return Objects.hash(statementId, scenarioElementId, activityId, date, submissionResult);
  }

  @Override
  public String toString() {
    // Prints one field per line, indented four spaces. Each value passes through toIndentedString
    // so that nested multi-line output stays inside this block.
    StringBuilder sb = new StringBuilder();
    sb.append("class ProcessedActivityDTO1 {\n");
    sb.append("    statementId: ").append(toIndentedString(statementId)).append("\n");
    sb.append("    scenarioElementId: ").append(toIndentedString(scenarioElementId)).append("\n");
    sb.append("    activityId: ").append(toIndentedString(activityId)).append("\n");
    sb.append("    date: ").append(toIndentedString(date)).append("\n");
    sb.append("    submissionResult: ").append(toIndentedString(submissionResult)).append("\n");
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
    // For example, a nested "class X {\n    a: 1\n}" becomes "class X {\n        a: 1\n    }",
    // which lines its body up under the parent's field label.
    return o.toString().replace("\n", "\n    ");
  }
}
