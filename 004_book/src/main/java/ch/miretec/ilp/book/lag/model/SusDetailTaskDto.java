/*
 * Carries the per-task figures of a detail view: a task id, raw and scaled average scores as
 * BigDecimal, an ActivityDataDTO under feedback_data and a FeedbackedAssigneeScore. All five
 * properties use USE_DEFAULTS inclusion and are marked @Nullable, so whether nulls reach the JSON
 * depends on the ObjectMapper's setting rather than on this class. Objects are filled by Jackson
 * through the setters or by chaining with* calls on one mutable instance. SusDetailViewDto
 * collects these objects in its task list.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.math.BigDecimal;
import java.util.Objects;

@JsonPropertyOrder({
    SusDetailTaskDto.TASK_ID,
    SusDetailTaskDto.AVERAGE_SCORE_RAW,
    SusDetailTaskDto.AVERAGE_SCORE_SCALED,
    SusDetailTaskDto.FEEDBACK_DATA,
    SusDetailTaskDto.SCORE
})


public class SusDetailTaskDto {
  
  public static final String TASK_ID = "task_id";
  private String taskId;

  public static final String AVERAGE_SCORE_RAW = "average_score_raw";
  // BigDecimal keeps the exact decimal digits and scale of the JSON number, so no binary
  // floating-point rounding enters the averages.
  private BigDecimal averageScoreRaw;

  public static final String AVERAGE_SCORE_SCALED = "average_score_scaled";
  private BigDecimal averageScoreScaled;

  public static final String FEEDBACK_DATA = "feedback_data";
  private ActivityDataDTO feedbackData;

  public static final String SCORE = "score";
  // score and feedbackData are held by reference, so changes made to those objects after with* or
  // set* show up in this task's equals, hashCode and toString.
  private FeedbackedAssigneeScore score;


  public SusDetailTaskDto withTaskId(String taskId) {
    this.taskId = taskId;
    return this;
  }

  @JsonProperty(TASK_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable 
  public String getTaskId() {
    return taskId;
  }

  @JsonProperty(TASK_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }

  public SusDetailTaskDto withAverageScoreRaw(BigDecimal averageScoreRaw) {
    this.averageScoreRaw = averageScoreRaw;
    return this;
  }

  @JsonProperty(AVERAGE_SCORE_RAW)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable 
  public BigDecimal getAverageScoreRaw() {
    return averageScoreRaw;
  }

  @JsonProperty(AVERAGE_SCORE_RAW)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setAverageScoreRaw(BigDecimal averageScoreRaw) {
    this.averageScoreRaw = averageScoreRaw;
  }

  public SusDetailTaskDto withAverageScoreScaled(BigDecimal averageScoreScaled) {
    this.averageScoreScaled = averageScoreScaled;
    return this;
  }

  @JsonProperty(AVERAGE_SCORE_SCALED)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable 
  public BigDecimal getAverageScoreScaled() {
    return averageScoreScaled;
  }

  @JsonProperty(AVERAGE_SCORE_SCALED)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setAverageScoreScaled(BigDecimal averageScoreScaled) {
    this.averageScoreScaled = averageScoreScaled;
  }

  public SusDetailTaskDto withFeedbackData(ActivityDataDTO feedbackData) {
    this.feedbackData = feedbackData;
    return this;
  }

  @JsonProperty(FEEDBACK_DATA)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable 
  public ActivityDataDTO getFeedbackData() {
    return feedbackData;
  }

  @JsonProperty(FEEDBACK_DATA)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFeedbackData(ActivityDataDTO feedbackData) {
    this.feedbackData = feedbackData;
  }

  public SusDetailTaskDto withScore(FeedbackedAssigneeScore score) {
    this.score = score;
    return this;
  }

  @JsonProperty(SCORE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable 
  public FeedbackedAssigneeScore getScore() {
    return score;
  }

  @JsonProperty(SCORE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setScore(FeedbackedAssigneeScore score) {
    this.score = score;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The exact class match means an instance of a subclass is not equal to this one, even when
    // all five values match.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SusDetailTaskDto susDetailTask = (SusDetailTaskDto) o;
    // BigDecimal.equals compares scale as well as value: averages of 2.5 and 2.50 make two tasks
    // unequal, although compareTo would treat them as the same.
    return Objects.equals(this.taskId, susDetailTask.taskId) &&
        Objects.equals(this.averageScoreRaw, susDetailTask.averageScoreRaw) &&
        Objects.equals(this.averageScoreScaled, susDetailTask.averageScoreScaled) &&
        Objects.equals(this.feedbackData, susDetailTask.feedbackData) &&
        Objects.equals(this.score, susDetailTask.score);
  }

  @Override
  public int hashCode() {
    // Objects.hash relies on BigDecimal.hashCode, which also depends on scale, so the hash stays
    // consistent with the scale-sensitive equals above.
    return Objects.hash(taskId, averageScoreRaw, averageScoreScaled, feedbackData, score);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class SuSDetailTaskDTO1 {\n");
    sb.append("    taskId: ").append(toIndentedString(taskId)).append("\n");
    sb.append("    averageScoreRaw: ").append(toIndentedString(averageScoreRaw)).append("\n");
    sb.append("    averageScoreScaled: ").append(toIndentedString(averageScoreScaled)).append("\n");
    sb.append("    feedbackData: ").append(toIndentedString(feedbackData)).append("\n");
    // Nested objects such as feedbackData and score are printed through their own toString, with
    // each of their inner lines shifted four spaces right. A null field prints as the word null.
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
    return o.toString().replace("\n", "\n    ");
  }

}
