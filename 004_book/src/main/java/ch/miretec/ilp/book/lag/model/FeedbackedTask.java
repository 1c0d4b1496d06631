/*
 * Jackson-mapped value object for one task's feedback: an id, a raw and a scaled average score,
 * and a list of assignee entries. Jackson fills the fields through the annotated setters, and code
 * can fill them fluently through the with methods and addAssignee, each of which returns this for
 * chaining. equals, hashCode and toString cover all four fields, so two instances match only when
 * every field matches.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * This list fixes the key order in serialized JSON.
 */
@JsonPropertyOrder({
    "task_id",
    "average_score_raw",
    "average_score_scaled",
    "assignee_list"
})

public class FeedbackedTask {

    // Each KEY constant matches the @JsonProperty name of the field that follows it, so a rename
    // has to change both.
    public static final String TASK_ID_KEY = "task_id";

    private String taskId;

    public static final String AVERAGE_SCORE_RAW_KEY = "average_score_raw";

    // BigDecimal keeps the scores as exact decimals, and its equals compares scale too, so 1.0 and
    // 1.00 make two tasks unequal.
    private BigDecimal averageScoreRaw;

    public static final String AVERAGE_SCORE_SCALED_KEY = "average_score_scaled";

    private BigDecimal averageScoreScaled;

    public static final String ASSIGNEE_LIST_KEY = "assignee_list";

    // Starts as an empty list, so a fresh object holds an empty list rather than null.
    // withAssigneeList and setAssigneeList store the given reference as it is, including null.
    private List<FeedbackedAssignee> assigneeList = new ArrayList<FeedbackedAssignee>();

    public FeedbackedTask withTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    // USE_DEFAULTS leaves the inclusion of a null id to the ObjectMapper's configured default.
    @Nullable
    @JsonProperty("task_id")
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public String getTaskId() {
        return taskId;
    }

    @JsonProperty("task_id")
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public FeedbackedTask withAverageScoreRaw(BigDecimal averageScoreRaw) {
        this.averageScoreRaw = averageScoreRaw;
        return this;
    }

    @Nullable
    @JsonProperty("average_score_raw")
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public BigDecimal getAverageScoreRaw() {
        return averageScoreRaw;
    }

    @JsonProperty("average_score_raw")
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setAverageScoreRaw(BigDecimal averageScoreRaw) {
        this.averageScoreRaw = averageScoreRaw;
    }

    public FeedbackedTask withAverageScoreScaled(BigDecimal averageScoreScaled) {
        this.averageScoreScaled = averageScoreScaled;
        return this;
    }

    @Nullable
    @JsonProperty("average_score_scaled")
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public BigDecimal getAverageScoreScaled() {
        return averageScoreScaled;
    }

    @JsonProperty("average_score_scaled")
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setAverageScoreScaled(BigDecimal averageScoreScaled) {
        this.averageScoreScaled = averageScoreScaled;
    }

    public FeedbackedTask withAssigneeList(List<FeedbackedAssignee> assigneeList) {
        this.assigneeList = assigneeList;
        return this;
    }

    // Recreates the list when a setter left it null, then appends. Duplicates are kept and the
    // element itself may be null.
    public FeedbackedTask addAssignee(FeedbackedAssignee feedbackedAssignee){
        if(assigneeList == null){
            assigneeList = new ArrayList<FeedbackedAssignee>();
        }
        assigneeList.add(feedbackedAssignee);
        return this;
    }

    @Nullable
    @JsonProperty("assignee_list")
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public List<FeedbackedAssignee> getAssigneeList() {
        return assigneeList;
    }

    @JsonProperty("assignee_list")
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setAssigneeList(List<FeedbackedAssignee> assigneeList) {
        this.assigneeList = assigneeList;
    }

    // Exact class comparison means an instance of a subclass never equals a FeedbackedTask.
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other == null) || (getClass()!= other.getClass())) {
            return false;
        }
        ch.miretec.ilp.book.lag.model.FeedbackedTask rhs = ((ch.miretec.ilp.book.lag.model.FeedbackedTask) other);
        return (((((Objects.equals(this.taskId, rhs.taskId))&&(Objects.equals(this.averageScoreRaw, rhs.averageScoreRaw)))&&(Objects.equals(this.averageScoreScaled, rhs.averageScoreScaled)))&&(Objects.equals(this.assigneeList, rhs.assigneeList))));
    }

    // Built from the same four fields as equals, so equal tasks hash alike.
    @Override
    public int hashCode() {
        return Objects.hash(taskId, averageScoreRaw, averageScoreScaled, assigneeList);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FeedbackedTaskDTO1 {\n");
        sb.append("    taskId: ").append(indent(taskId)).append("\n");
        sb.append("    averageScoreRaw: ").append(indent(averageScoreRaw)).append("\n");
        sb.append("    averageScoreScaled: ").append(indent(averageScoreScaled)).append("\n");
        sb.append("    assigneeList: ").append(indent(assigneeList)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    // Shifts every line after the first of a nested value by four spaces so that nested toString
    // output lines up under its field label. A null value prints as "null".
    private String indent(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

}
