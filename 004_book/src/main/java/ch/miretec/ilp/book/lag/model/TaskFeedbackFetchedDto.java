package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.time.OffsetDateTime;
import java.util.Objects;

/**
 * The fetched feedback data for a specific task.
 */
@JsonPropertyOrder({
    // Jackson writes the properties in this order; a property missing from this list would be
    // written after the listed ones.
    TaskFeedbackFetchedDto.STATEMENT_ID_PROPERTY,
    TaskFeedbackFetchedDto.FEEDBACK_TIMESTAMP_PROPERTY,
    TaskFeedbackFetchedDto.TASK_ID_PROPERTY,
    TaskFeedbackFetchedDto.TASK_ASSIGNMENT_ID_PROPERTY,
    TaskFeedbackFetchedDto.ASSIGNEE_PROPERTY,
    TaskFeedbackFetchedDto.FEEDBACK_DATA_PROPERTY,
    TaskFeedbackFetchedDto.SCORE_PROPERTY,
    TaskFeedbackFetchedDto.SUCCESS_PROPERTY
})
public class TaskFeedbackFetchedDto {

    // The statement id has no description; its JSON name is statement_id, and it may be null.
    public static final String STATEMENT_ID_PROPERTY = "statement_id";
    private String statementId;
    /**
     * the timestamp of the feedback data
     */
    public static final String FEEDBACK_TIMESTAMP_PROPERTY = "feedback_timestamp";
    private OffsetDateTime feedbackTimestamp;
    /**
     * Identifier of the task.
     */
    public static final String TASK_ID_PROPERTY = "task_id";
    private String taskId;
    /**
     * Identifier of the task assignment.
     */
    public static final String TASK_ASSIGNMENT_ID_PROPERTY = "task_assignment_id";
    private String taskAssignmentId;
    /**
     * The assignee of the task assignment.
     */
    public static final String ASSIGNEE_PROPERTY = "assignee";
    private String assignee;
    /**
     * The fetched feedback data.
     */
    public static final String FEEDBACK_DATA_PROPERTY = "feedback_data";
    private ActivityDataDTO feedbackData;
    /**
     * The score of this feedback data.
     */
    public static final String SCORE_PROPERTY = "score";
    private TaskFeedbackScore score;
    /**
     * if the requested data was fetchable or not
     */
    public static final String SUCCESS_PROPERTY = "success";
    // A Boolean rather than a boolean, so success has three states: true, false and null (not
    // set).
    private Boolean success;

    // The with methods assign the field and return this same instance so calls can be chained;
    // they do not copy the object.
    public TaskFeedbackFetchedDto withStatementId(String statementId) {
        this.statementId = statementId;
        return this;
    }

    /**
     * @return
     *     statementId
     */
    @Nullable
    @JsonProperty(STATEMENT_ID_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public String getStatementId() {
        return statementId;
    }

    /**
     * @param statementId
     *     statementId
     */
    @JsonProperty(STATEMENT_ID_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setStatementId(String statementId) {
        this.statementId = statementId;
    }

    public TaskFeedbackFetchedDto withFeedbackTimestamp(OffsetDateTime feedbackTimestamp) {
        this.feedbackTimestamp = feedbackTimestamp;
        return this;
    }

    /**
     * the timestamp of the feedback data
     * 
     * @return
     *     feedbackTimestamp
     */
    @Nullable
    @JsonProperty(FEEDBACK_TIMESTAMP_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public OffsetDateTime getFeedbackTimestamp() {
        return feedbackTimestamp;
    }

    /**
     * the timestamp of the feedback data
     * 
     * @param feedbackTimestamp
     *     feedbackTimestamp
     */
    @JsonProperty(FEEDBACK_TIMESTAMP_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setFeedbackTimestamp(OffsetDateTime feedbackTimestamp) {
        this.feedbackTimestamp = feedbackTimestamp;
    }

    // Task id, task assignment id and feedback data are marked Nonnull on their getters, yet
    // nothing here rejects null, so a null passed to a with or set method is stored as given.
    public TaskFeedbackFetchedDto withTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    /**
     * Identifier of the task.
     * 
     * @return
     *     taskId
     */
    @Nonnull
    @JsonProperty(TASK_ID_PROPERTY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public String getTaskId() {
        return taskId;
    }

    /**
     * Identifier of the task.
     * 
     * @param taskId
     *     taskId
     */
    @JsonProperty(TASK_ID_PROPERTY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public TaskFeedbackFetchedDto withTaskAssignmentId(String taskAssignmentId) {
        this.taskAssignmentId = taskAssignmentId;
        return this;
    }

    /**
     * Identifier of the task assignment.
     * 
     * @return
     *     taskAssignmentId
     */
    @Nonnull
    @JsonProperty(TASK_ASSIGNMENT_ID_PROPERTY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public String getTaskAssignmentId() {
        return taskAssignmentId;
    }

    /**
     * Identifier of the task assignment.
     * 
     * @param taskAssignmentId
     *     taskAssignmentId
     */
    @JsonProperty(TASK_ASSIGNMENT_ID_PROPERTY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setTaskAssignmentId(String taskAssignmentId) {
        this.taskAssignmentId = taskAssignmentId;
    }

    public TaskFeedbackFetchedDto withAssignee(String assignee) {
        this.assignee = assignee;
        return this;
    }

    /**
     * The assignee of the task assignment.
     * 
     * @return
     *     assignee
     */
    @Nullable
    @JsonProperty(ASSIGNEE_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public String getAssignee() {
        return assignee;
    }

    /**
     * The assignee of the task assignment.
     * 
     * @param assignee
     *     assignee
     */
    @JsonProperty(ASSIGNEE_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public TaskFeedbackFetchedDto withFeedbackData(ActivityDataDTO feedbackData) {
        this.feedbackData = feedbackData;
        return this;
    }

    /**
     * The fetched feedback data.
     * 
     * @return
     *     feedbackData
     */
    @Nonnull
    @JsonProperty(FEEDBACK_DATA_PROPERTY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public ActivityDataDTO getFeedbackData() {
        return feedbackData;
    }

    /**
     * The fetched feedback data.
     * 
     * @param feedbackData
     *     feedbackData
     */
    @JsonProperty(FEEDBACK_DATA_PROPERTY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setFeedbackData(ActivityDataDTO feedbackData) {
        this.feedbackData = feedbackData;
    }

    public TaskFeedbackFetchedDto withScore(TaskFeedbackScore score) {
        this.score = score;
        return this;
    }

    /**
     * The score of this feedback data.
     * 
     * @return
     *     score
     */
    @Nullable
    @JsonProperty(SCORE_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public TaskFeedbackScore getScore() {
        return score;
    }

    /**
     * The score of this feedback data.
     * 
     * @param score
     *     score
     */
    @JsonProperty(SCORE_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setScore(TaskFeedbackScore score) {
        this.score = score;
    }

    public TaskFeedbackFetchedDto withSuccess(Boolean success) {
        this.success = success;
        return this;
    }

    /**
     * if the requested data was fetchable or not
     * 
     * @return
     *     success
     */
    @Nullable
    @JsonProperty(SUCCESS_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public Boolean getSuccess() {
        return success;
    }

    /**
     * if the requested data was fetchable or not
     * 
     * @param success
     *     success
     */
    @JsonProperty(SUCCESS_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setSuccess(Boolean success) {
        this.success = success;
    }

    // Two instances are equal only if they have the same runtime class and all eight fields are
    // equal; feedbackData and score are compared with their own equals methods.
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The getClass check means a subclass instance never equals an instance of this class,
        // even when every field matches.
        if ((obj == null)||(getClass()!= obj.getClass())) {
            return false;
        }
        TaskFeedbackFetchedDto other = ((TaskFeedbackFetchedDto) obj);
        return ((((((((Objects.equals(statementId, other.statementId))&&Objects.equals(feedbackTimestamp, other.feedbackTimestamp))&&Objects.equals(taskId, other.taskId))&&Objects.equals(taskAssignmentId, other.taskAssignmentId))&&Objects.equals(assignee, other.assignee))&&Objects.equals(feedbackData, other.feedbackData))&&Objects.equals(score, other.score))&&Objects.equals(success, other.success));
    }

    // Hashes the same eight fields that equals compares, so equal objects get the same hash; if a
    // field is added, add it to both.
    @Override
    public int hashCode() {
        return Objects.hash(statementId, feedbackTimestamp, taskId, taskAssignmentId, assignee, feedbackData, score, success);
    }

    // The header text in the output differs from the class name; it is only used for display and
    // does not affect JSON.
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class TaskFeedbackFetchedDTO1 {\n");
        sb.append("    statementId: ").append(toIndentedString(statementId)).append("\n");
        sb.append("    feedbackTimestamp: ").append(toIndentedString(feedbackTimestamp)).append("\n");
        sb.append("    taskId: ").append(toIndentedString(taskId)).append("\n");
        sb.append("    taskAssignmentId: ").append(toIndentedString(taskAssignmentId)).append("\n");
        sb.append("    assignee: ").append(toIndentedString(assignee)).append("\n");
        sb.append("    feedbackData: ").append(toIndentedString(feedbackData)).append("\n");
        sb.append("    score: ").append(toIndentedString(score)).append("\n");
        sb.append("    success: ").append(toIndentedString(success)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Converts the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // A null field prints as the word null instead of throwing.
        if (o == null) {
            return "null";
        }
        // Nested objects print on several lines; each of their line breaks gets four spaces added,
        // so "a\nb" becomes "a\n    b" and lines up under its field label.
        return o.toString().replace("\n", "\n    ");
    }

}
