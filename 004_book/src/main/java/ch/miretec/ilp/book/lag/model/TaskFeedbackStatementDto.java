package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * A feedback statement for a task assignment; users are referred to by their subject.
 */
@JsonPropertyOrder({
    // Properties are written in this order, with dto_id first.
    TaskFeedbackStatementDto.DTO_ID_PROPERTY,
    TaskFeedbackStatementDto.TASK_ID_PROPERTY,
    TaskFeedbackStatementDto.TASK_ASSIGNMENT_ID_PROPERTY,
    TaskFeedbackStatementDto.FEEDBACKED_USER_SUBJECT_PROPERTY,
    TaskFeedbackStatementDto.FEEDBACK_OWNER_SUBJECT_PROPERTY,
    TaskFeedbackStatementDto.FEEDBACK_DATA_PROPERTY,
    TaskFeedbackStatementDto.SCORE_PROPERTY,
    TaskFeedbackStatementDto.SUCCESS_PROPERTY
})
public class TaskFeedbackStatementDto {

    // The dto id has no description; it is marked Nonnull and always written, even when it is
    // null.
    public static final String DTO_ID_PROPERTY = "dto_id";
    private String dtoId;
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
     * Subject UID of the user who has been feedbacked by this entry.
     */
    public static final String FEEDBACKED_USER_SUBJECT_PROPERTY = "feedbacked_user_subject";
    // This is the subject of the user the feedback is about, and it must be given; the owner
    // subject below may be null.
    private String feedbackedUserSubject;
    /**
     * Subject UID of the owner of the feedback in this entry
     */
    public static final String FEEDBACK_OWNER_SUBJECT_PROPERTY = "feedback_owner_subject";
    private String feedbackOwnerSubject;
    /**
     * The feedback data.
     */
    public static final String FEEDBACK_DATA_PROPERTY = "feedback_data";
    private ActivityDataDTO feedbackData;
    /**
     * The score of the feedback data
     */
    public static final String SCORE_PROPERTY = "score";
    // The score here is a FeedbackStatementScore, a different type from the TaskFeedbackScore in
    // TaskFeedbackFetchedDto, so the two are not interchangeable.
    private FeedbackStatementScore score;
    /**
     * if the requested data was fetchable or not
     */
    public static final String SUCCESS_PROPERTY = "success";
    private Boolean success;

    public TaskFeedbackStatementDto withDtoId(String dtoId) {
        this.dtoId = dtoId;
        return this;
    }

    /**
     * @return
     *     dtoId
     */
    @Nonnull
    @JsonProperty(DTO_ID_PROPERTY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public String getDtoId() {
        return dtoId;
    }

    /**
     * @param dtoId
     *     dtoId
     */
    @JsonProperty(DTO_ID_PROPERTY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setDtoId(String dtoId) {
        this.dtoId = dtoId;
    }

    public TaskFeedbackStatementDto withTaskId(String taskId) {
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

    public TaskFeedbackStatementDto withTaskAssignmentId(String taskAssignmentId) {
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

    // Nonnull is only an annotation; this method stores null if null is passed.
    public TaskFeedbackStatementDto withFeedbackedUserSubject(String feedbackedUserSubject) {
        this.feedbackedUserSubject = feedbackedUserSubject;
        return this;
    }

    /**
     * Subject UID of the user who has been feedbacked by this entry.
     * 
     * @return
     *     feedbackedUserSubject
     */
    @Nonnull
    @JsonProperty(FEEDBACKED_USER_SUBJECT_PROPERTY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public String getFeedbackedUserSubject() {
        return feedbackedUserSubject;
    }

    /**
     * Subject UID of the user who has been feedbacked by this entry.
     * 
     * @param feedbackedUserSubject
     *     feedbackedUserSubject
     */
    @JsonProperty(FEEDBACKED_USER_SUBJECT_PROPERTY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setFeedbackedUserSubject(String feedbackedUserSubject) {
        this.feedbackedUserSubject = feedbackedUserSubject;
    }

    public TaskFeedbackStatementDto withFeedbackOwnerSubject(String feedbackOwnerSubject) {
        this.feedbackOwnerSubject = feedbackOwnerSubject;
        return this;
    }

    /**
     * Subject UID of the owner of the feedback in this entry
     * 
     * @return
     *     feedbackOwnerSubject
     */
    @Nullable
    @JsonProperty(FEEDBACK_OWNER_SUBJECT_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public String getFeedbackOwnerSubject() {
        return feedbackOwnerSubject;
    }

    /**
     * Subject UID of the owner of the feedback in this entry
     * 
     * @param feedbackOwnerSubject
     *     feedbackOwnerSubject
     */
    @JsonProperty(FEEDBACK_OWNER_SUBJECT_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setFeedbackOwnerSubject(String feedbackOwnerSubject) {
        this.feedbackOwnerSubject = feedbackOwnerSubject;
    }

    public TaskFeedbackStatementDto withFeedbackData(ActivityDataDTO feedbackData) {
        this.feedbackData = feedbackData;
        return this;
    }

    /**
     * The feedback data.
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
     * The feedback data.
     * 
     * @param feedbackData
     *     feedbackData
     */
    @JsonProperty(FEEDBACK_DATA_PROPERTY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setFeedbackData(ActivityDataDTO feedbackData) {
        this.feedbackData = feedbackData;
    }

    public TaskFeedbackStatementDto withScore(FeedbackStatementScore score) {
        this.score = score;
        return this;
    }

    /**
     * The score of the feedback data
     * 
     * @return
     *     score
     */
    @Nullable
    @JsonProperty(SCORE_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public FeedbackStatementScore getScore() {
        return score;
    }

    /**
     * The score of the feedback data
     * 
     * @param score
     *     score
     */
    @JsonProperty(SCORE_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setScore(FeedbackStatementScore score) {
        this.score = score;
    }

    public TaskFeedbackStatementDto withSuccess(Boolean success) {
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

    // Equality covers all eight fields, including both subjects and the nested feedback data and
    // score.
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Instances of different classes are never equal, subclasses included.
        if ((obj == null)||(getClass()!= obj.getClass())) {
            return false;
        }
        TaskFeedbackStatementDto other = ((TaskFeedbackStatementDto) obj);
        return ((((((((Objects.equals(dtoId, other.dtoId))&&Objects.equals(taskId, other.taskId))&&Objects.equals(taskAssignmentId, other.taskAssignmentId))&&Objects.equals(feedbackedUserSubject, other.feedbackedUserSubject))&&Objects.equals(feedbackOwnerSubject, other.feedbackOwnerSubject))&&Objects.equals(feedbackData, other.feedbackData))&&Objects.equals(score, other.score))&&Objects.equals(success, other.success));
    }

    // Hashes the same fields as equals; keep the two lists in step.
    @Override
    public int hashCode() {
        return Objects.hash(dtoId, taskId, taskAssignmentId, feedbackedUserSubject, feedbackOwnerSubject, feedbackData, score, success);
    }

    // The header text differs from the class name and only affects display.
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class TaskFeedbackStatementDTO1 {\n");
        sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
        sb.append("    taskId: ").append(toIndentedString(taskId)).append("\n");
        sb.append("    taskAssignmentId: ").append(toIndentedString(taskAssignmentId)).append("\n");
        sb.append("    feedbackedUserSubject: ").append(toIndentedString(feedbackedUserSubject)).append("\n");
        sb.append("    feedbackOwnerSubject: ").append(toIndentedString(feedbackOwnerSubject)).append("\n");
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
        if (o == null) {
            return "null";
        }
        // Keeps the lines of a nested object's text indented under its field label.
        return o.toString().replace("\n", "\n    ");
    }

}
