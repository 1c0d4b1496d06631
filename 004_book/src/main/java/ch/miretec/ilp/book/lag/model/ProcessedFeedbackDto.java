/*
 * Holds one processed feedback entry as a mutable JSON bean: an id, a nested user and
 * feedback-data object, a score, a three-state success flag, two referenced identifiers and an
 * offset timestamp, written under snake_case keys in a fixed order. Every field can be filled
 * either by a chaining with* method or by a Jackson setter, and both assign the same field. All
 * eight properties use USE_DEFAULTS, so how null values are written is left to the mapper's
 * inclusion setting. equals and hashCode cover the same eight fields, and toString prints each of
 * them in declaration order.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.time.OffsetDateTime;
import java.util.Objects;

@JsonPropertyOrder({
  ProcessedFeedbackDto.ID_KEY,
  ProcessedFeedbackDto.USER_KEY,
  ProcessedFeedbackDto.FEEDBACK_DATA_KEY,
  ProcessedFeedbackDto.SCORE_KEY,
  ProcessedFeedbackDto.SUCCESS_KEY,
  ProcessedFeedbackDto.REFERENCED_STATEMENT_KEY,
  ProcessedFeedbackDto.REFERENCED_ACTIVITY_KEY,
  ProcessedFeedbackDto.FEEDBACK_DATE_KEY
})
public class ProcessedFeedbackDto {

  // This constant is shared by the order annotation and the id getter and setter, so the "id" key
  // is defined in one place.
  public static final String ID_KEY = "id";
  private String id;

  public static final String USER_KEY = "user";
  private UserDto user;

  public static final String FEEDBACK_DATA_KEY = "feedback_data";
  // This field holds the nested ActivityDataDTO itself; Jackson serializes it as a sub-object
  // under "feedback_data".
  private ActivityDataDTO feedbackData;

  public static final String SCORE_KEY = "score";
  private TaskFeedbackScore score;

  public static final String SUCCESS_KEY = "success";
  // This is a Boolean object rather than a primitive, so it has three states: true, false, or null
  // when unset or absent from the JSON. Unboxing a null getSuccess() into a boolean throws
  // NullPointerException.
  private Boolean success;

  public static final String REFERENCED_STATEMENT_KEY = "referenced_statement";
  // The referenced statement and activity are stored as plain strings rather than nested objects.
  // Only the identifier values travel under these keys.
  private String referencedStatement;

  public static final String REFERENCED_ACTIVITY_KEY = "referenced_activity";
  private String referencedActivity;

  public static final String FEEDBACK_DATE_KEY = "feedback_date";
  private OffsetDateTime feedbackDate;

  // Changes and returns this instance, so a chain of with* calls builds one object step by step.
  // Passing null clears the field.
  public ProcessedFeedbackDto withId(String id) {
    this.id = id;
    return this;
  }

  @Nullable
  @JsonProperty(ID_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public String getId() {
    return id;
  }

  @JsonProperty(ID_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setId(String id) {
    this.id = id;
  }

  public ProcessedFeedbackDto withUser(UserDto user) {
    this.user = user;
    return this;
  }

  @Nullable
  @JsonProperty(USER_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public UserDto getUser() {
    return user;
  }

  @JsonProperty(USER_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setUser(UserDto user) {
    this.user = user;
  }

  public ProcessedFeedbackDto withFeedbackData(ActivityDataDTO feedbackData) {
    this.feedbackData = feedbackData;
    return this;
  }

  @Nullable
  @JsonProperty(FEEDBACK_DATA_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public ActivityDataDTO getFeedbackData() {
    return feedbackData;
  }

  @JsonProperty(FEEDBACK_DATA_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setFeedbackData(ActivityDataDTO feedbackData) {
    this.feedbackData = feedbackData;
  }

  public ProcessedFeedbackDto withScore(TaskFeedbackScore score) {
    this.score = score;
    return this;
  }

  @Nullable
  @JsonProperty(SCORE_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public TaskFeedbackScore getScore() {
    return score;
  }

  @JsonProperty(SCORE_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setScore(TaskFeedbackScore score) {
    this.score = score;
  }

  // Stores the Boolean as given, including null, which keeps the three-state meaning described at
  // the field.
  public ProcessedFeedbackDto withSuccess(Boolean success) {
    this.success = success;
    return this;
  }

  @Nullable
  @JsonProperty(SUCCESS_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public Boolean getSuccess() {
    return success;
  }

  @JsonProperty(SUCCESS_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setSuccess(Boolean success) {
    this.success = success;
  }

  public ProcessedFeedbackDto withReferencedStatement(String referencedStatement) {
    this.referencedStatement = referencedStatement;
    return this;
  }

  @Nullable
  @JsonProperty(REFERENCED_STATEMENT_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public String getReferencedStatement() {
    return referencedStatement;
  }

  @JsonProperty(REFERENCED_STATEMENT_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setReferencedStatement(String referencedStatement) {
    this.referencedStatement = referencedStatement;
  }

  public ProcessedFeedbackDto withReferencedActivity(String referencedActivity) {
    this.referencedActivity = referencedActivity;
    return this;
  }

  @Nullable
  @JsonProperty(REFERENCED_ACTIVITY_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public String getReferencedActivity() {
    return referencedActivity;
  }

  @JsonProperty(REFERENCED_ACTIVITY_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setReferencedActivity(String referencedActivity) {
    this.referencedActivity = referencedActivity;
  }

  public ProcessedFeedbackDto withFeedbackDate(OffsetDateTime feedbackDate) {
    this.feedbackDate = feedbackDate;
    return this;
  }

  // The offset is kept as received. Two timestamps for the same instant written with different
  // offsets therefore count as different values in equals.
  @Nullable
  @JsonProperty(FEEDBACK_DATE_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public OffsetDateTime getFeedbackDate() {
    return feedbackDate;
  }

  @JsonProperty(FEEDBACK_DATE_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setFeedbackDate(OffsetDateTime feedbackDate) {
    this.feedbackDate = feedbackDate;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The getClass() check makes subclass instances never equal to this type, even when all eight
    // fields match.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProcessedFeedbackDto processedFeedback = (ProcessedFeedbackDto) o;
    // The nested user, feedbackData and score are compared through their own equals. Deep equality
    // therefore reaches only as far as those types define it; if a type does not override equals,
    // identity is what is compared.
    return Objects.equals(this.id, processedFeedback.id)
        && Objects.equals(this.user, processedFeedback.user)
        && Objects.equals(this.feedbackData, processedFeedback.feedbackData)
        && Objects.equals(this.score, processedFeedback.score)
        && Objects.equals(this.success, processedFeedback.success)
        && Objects.equals(this.referencedStatement, processedFeedback.referencedStatement)
        && Objects.equals(this.referencedActivity, processedFeedback.referencedActivity)
        && Objects.equals(this.feedbackDate, processedFeedback.feedbackDate);
  }

  @Override
  public int hashCode() {
    // Uses the same eight fields as equals, in the same order, which keeps hashCode consistent
    // with equals. A null field contributes 0.
    return Objects.hash(
        id,
        user,
        feedbackData,
        score,
        success,
        referencedStatement,
        referencedActivity,
        feedbackDate);
  }

  @Override
  public String toString() {
    // Nested user, feedbackData and score values are usually multi-line themselves. Routing them
    // through toIndentedString keeps their inner lines indented under this block.
    StringBuilder sb = new StringBuilder();
    sb.append("class ProcessedFeedbackDTO1 {\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    user: ").append(toIndentedString(user)).append("\n");
    sb.append("    feedbackData: ").append(toIndentedString(feedbackData)).append("\n");
    sb.append("    score: ").append(toIndentedString(score)).append("\n");
    sb.append("    success: ").append(toIndentedString(success)).append("\n");
    sb.append("    referencedStatement: ")
        .append(toIndentedString(referencedStatement))
        .append("\n");
    sb.append("    referencedActivity: ").append(toIndentedString(referencedActivity)).append("\n");
    sb.append("    feedbackDate: ").append(toIndentedString(feedbackDate)).append("\n");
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
    // For example, a nested "class U {\n    n: 1\n}" is printed as "class U {\n        n: 1\n
    // }", nested one level deeper.
    return o.toString().replace("\n", "\n    ");
  }
}
