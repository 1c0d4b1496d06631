/*
 * Describes one feedback statement and carries it as JSON through Jackson. It holds three string
 * IDs, an optional referenced statement, a verb model, optional activity data, an optional score
 * and an optional success flag. Objects start empty and are filled either by the chaining
 * with-methods, which alter and return the same instance, or by the setters Jackson uses on read.
 * The name constants feed both the ordering and the per-property annotations, so each JSON key is
 * declared once. The ID and verb model properties are written even when null; the other four
 * follow the mapper's inclusion settings.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Feedback statement
 */

@JsonPropertyOrder({
  // Fixes the key order of written JSON. A new property needs an entry here as well as its own
  // constant.
  FeedbackStatement.DTO_ID,
  FeedbackStatement.TASK_ID,
  FeedbackStatement.TASK_ASSIGNMENT_ID,
  FeedbackStatement.REFERENCED_STATEMENT,
  FeedbackStatement.VERB_MODEL,
  FeedbackStatement.FEEDBACK_DATA,
  FeedbackStatement.SCORE,
  FeedbackStatement.SUCCESS
})

public class FeedbackStatement   {
  // JSON key for the identifier. The getter, the setter and the ordering list all take their name
  // from this constant.
  public static final String DTO_ID = "dto_id";
  private String dtoId;

  public static final String TASK_ID = "task_id";
  private String taskId;

  public static final String TASK_ASSIGNMENT_ID = "task_assignment_id";
  private String taskAssignmentId;

  public static final String REFERENCED_STATEMENT = "referenced_statement";
  private String referencedStatement;

  // The verb model is held by reference, so changes made to it after assignment show through this
  // statement.
  public static final String VERB_MODEL = "verb_model";
  private VerbModelDto verbModel;

  public static final String FEEDBACK_DATA = "feedback_data";
  private ActivityDataDTO feedbackData;

  // The nested score has min, max and raw parts but, unlike the submission result score, no scaled
  // part.
  public static final String SCORE = "score";
  private FeedbackStatementScore score;

  // Boxed so the flag has three states: true, false, and null when it was never set or was absent
  // from the JSON.
  public static final String SUCCESS = "success";
  private Boolean success;

  public FeedbackStatement() {
  }

  public FeedbackStatement withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

  /**
   * Identifier of this object
   * @return dtoId
   */
  @Nonnull 
  @JsonProperty(DTO_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getDtoId() {
    return dtoId;
  }

  // Nonnull on the getter is only a marker, and nothing here rejects null. With ALWAYS, Jackson
  // writes an unset ID as a JSON null.
  @JsonProperty(DTO_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public FeedbackStatement withTaskId(String taskId) {
    this.taskId = taskId;
    return this;
  }

  /**
   * ID of corresponding task
   * @return taskId
   */
  @Nonnull 
  @JsonProperty(TASK_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getTaskId() {
    return taskId;
  }

  @JsonProperty(TASK_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }

  public FeedbackStatement withTaskAssignmentId(String taskAssignmentId) {
    this.taskAssignmentId = taskAssignmentId;
    return this;
  }

  /**
   * ID of corresponding task assignment
   * @return taskAssignmentId
   */
  @Nonnull 
  @JsonProperty(TASK_ASSIGNMENT_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getTaskAssignmentId() {
    return taskAssignmentId;
  }

  @JsonProperty(TASK_ASSIGNMENT_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setTaskAssignmentId(String taskAssignmentId) {
    this.taskAssignmentId = taskAssignmentId;
  }

  public FeedbackStatement withReferencedStatement(String referencedStatement) {
    this.referencedStatement = referencedStatement;
    return this;
  }

  /**
   * Get referencedStatement
   * @return referencedStatement
   */
  @Nullable 
  @JsonProperty(REFERENCED_STATEMENT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getReferencedStatement() {
    return referencedStatement;
  }

  // USE_DEFAULTS defers to the class and mapper inclusion settings. Whether a null referenced
  // statement appears in the output therefore depends on how the ObjectMapper is set up.
  @JsonProperty(REFERENCED_STATEMENT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setReferencedStatement(String referencedStatement) {
    this.referencedStatement = referencedStatement;
  }

  public FeedbackStatement withVerbModel(VerbModelDto verbModel) {
    this.verbModel = verbModel;
    return this;
  }

  /**
   * Get verbModel
   * @return verbModel
   */
  @Nonnull 
  @JsonProperty(VERB_MODEL)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public VerbModelDto getVerbModel() {
    return verbModel;
  }

  @JsonProperty(VERB_MODEL)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setVerbModel(VerbModelDto verbModel) {
    this.verbModel = verbModel;
  }

  public FeedbackStatement withFeedbackData(ActivityDataDTO feedbackData) {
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

  public FeedbackStatement withScore(FeedbackStatementScore score) {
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
  public FeedbackStatementScore getScore() {
    return score;
  }

  @JsonProperty(SCORE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setScore(FeedbackStatementScore score) {
    this.score = score;
  }

  // Like the other with-methods, sets the field on this instance and returns it, so calls chain:
  // new FeedbackStatement().withTaskId(t).withSuccess(true).
  public FeedbackStatement withSuccess(Boolean success) {
    this.success = success;
    return this;
  }

  /**
   * Get success
   * @return success
   */
  @Nullable 
  @JsonProperty(SUCCESS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Boolean getSuccess() {
    return success;
  }

  @JsonProperty(SUCCESS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setSuccess(Boolean success) {
    this.success = success;
  }

  // Requires the exact same class and compares all eight fields with Objects.equals, which counts
  // two nulls as equal. Nested values such as verbModel and score compare through their own
  // equals. For example, a nested score with raw 1.0 against one with raw 1.00 makes two
  // statements unequal.
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FeedbackStatement feedbackStatementDTO1 = (FeedbackStatement) o;
    return Objects.equals(this.dtoId, feedbackStatementDTO1.dtoId) &&
        Objects.equals(this.taskId, feedbackStatementDTO1.taskId) &&
        Objects.equals(this.taskAssignmentId, feedbackStatementDTO1.taskAssignmentId) &&
        Objects.equals(this.referencedStatement, feedbackStatementDTO1.referencedStatement) &&
        Objects.equals(this.verbModel, feedbackStatementDTO1.verbModel) &&
        Objects.equals(this.feedbackData, feedbackStatementDTO1.feedbackData) &&
        Objects.equals(this.score, feedbackStatementDTO1.score) &&
        Objects.equals(this.success, feedbackStatementDTO1.success);
  }

  @Override
  public int hashCode() {
    // Hashes the same eight fields as equals, which keeps the equals and hashCode contract for use
    // in sets and as map keys.
    return Objects.hash(dtoId, taskId, taskAssignmentId, referencedStatement, verbModel, feedbackData, score, success);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The label is a fixed literal, not derived from the class name.
    sb.append("class FeedbackStatementDTO1 {\n");
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    taskId: ").append(toIndentedString(taskId)).append("\n");
    sb.append("    taskAssignmentId: ").append(toIndentedString(taskAssignmentId)).append("\n");
    sb.append("    referencedStatement: ").append(toIndentedString(referencedStatement)).append("\n");
    // Nested objects print through their own toString and are then re-indented, so their inner
    // lines sit under this field.
    sb.append("    verbModel: ").append(toIndentedString(verbModel)).append("\n");
    sb.append("    feedbackData: ").append(toIndentedString(feedbackData)).append("\n");
    sb.append("    score: ").append(toIndentedString(score)).append("\n");
    sb.append("    success: ").append(toIndentedString(success)).append("\n");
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
    // A value of "x\ny" comes out as "x\n    y". Only the first line keeps its position, which the
    // label appended before it supplies.
    return o.toString().replace("\n", "\n    ");
  }
}
