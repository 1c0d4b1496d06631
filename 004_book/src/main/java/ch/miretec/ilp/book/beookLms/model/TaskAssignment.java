/*
 * Holds one task assignment record as a mutable bean that Jackson maps to and from JSON, using the
 * public string constants as the keys. Each of the fifteen properties has a fluent with-method, a
 * getter and a setter, and all three read or write the same private field, so they can be mixed
 * freely on one object. Jackson writes the keys in the order fixed at class level and reads them
 * back through the annotated setters. Equality, hash code and the text form all cover the same
 * fifteen fields, so two instances match only when every field matches.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.time.OffsetDateTime;
import java.util.Objects;

/**
 * Fixes the order in which Jackson writes the keys, using the same constants as the accessors. It
 * changes output order only, and reading accepts the keys in any order.
 */
@JsonPropertyOrder({
    TaskAssignment.TASK_ID,
    TaskAssignment.TASK_ASSIGNMENT_ID,
    TaskAssignment.TASK_SYNC_ID,
    TaskAssignment.ASSIGNED_USER,
    TaskAssignment.ASSIGNEE,
    TaskAssignment.PROCESSING_STATE,
    TaskAssignment.OVERRIDE_EXERCISE_ANSWER_DISPLAY_MODE,
    TaskAssignment.DRAFT_IN_PROGRESS_OWNER,
    TaskAssignment.DRAFT_IN_PROGRESS_ASSIGNEE,
    TaskAssignment.CREATED_AT,
    TaskAssignment.ESTIMATE_AT,
    TaskAssignment.STARTED_AT,
    TaskAssignment.DELIVERED_AT,
    TaskAssignment.LAST_MODIFIED_AT,
    TaskAssignment.USER_SUBMITTED_AT
})
public class TaskAssignment {

    // Each public constant is the JSON key bound by the @JsonProperty annotations on both the
    // getter and the setter of its field. Changing a value renames the key for writing and reading
    // at once, and the property order list follows along.
    public static final String TASK_ID = "task_id";
    private String taskId;

    public static final String TASK_ASSIGNMENT_ID = "task_assignment_id";
    private String taskAssignmentId;

    public static final String TASK_SYNC_ID = "task_sync_id";
    // A boxed Long, so an absent id stays null and is distinct from 0 in equals and hashCode;
    // toString prints it as null.
    private Long taskSyncId;

    public static final String ASSIGNED_USER = "assigned_user";
    private LmsUser assignedUser;

    public static final String ASSIGNEE = "assignee";
    private Assignee assignee;

    public static final String PROCESSING_STATE = "processing_state";
    private ItemProcessing processingState;

    public static final String OVERRIDE_EXERCISE_ANSWER_DISPLAY_MODE = "override_exercise_answer_display_mode";
    private ExerciseAnswerOverride overrideExerciseAnswerDisplayMode;

    public static final String DRAFT_IN_PROGRESS_OWNER = "draft_in_progress_owner";
    // Both draft flags are boxed Booleans with three states: true, false, and null when never set
    // or absent from the JSON. Unboxing a null flag directly throws a NullPointerException.
    private Boolean draftInProgressOwner;

    public static final String DRAFT_IN_PROGRESS_ASSIGNEE = "draft_in_progress_assignee";
    private Boolean draftInProgressAssignee;

    public static final String CREATED_AT = "created_at";
    // The six timestamps keep their UTC offset, which affects equality; see the comparison in
    // equals.
    private OffsetDateTime createdAt;

    public static final String ESTIMATE_AT = "estimate_at";
    private OffsetDateTime estimateAt;

    public static final String STARTED_AT = "started_at";
    private OffsetDateTime startedAt;

    public static final String DELIVERED_AT = "delivered_at";
    private OffsetDateTime deliveredAt;

    public static final String LAST_MODIFIED_AT = "last_modified_at";
    private OffsetDateTime lastModifiedAt;

    public static final String USER_SUBMITTED_AT = "user_submitted_at";
    private OffsetDateTime userSubmittedAt;


    // Like every with-method here, this sets the field on this instance and returns that same
    // instance. A chain such as new TaskAssignment().withTaskId(a).withTaskSyncId(b) therefore
    // builds one object, and any earlier reference to it sees the later changes.
    public TaskAssignment withTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    // @Nullable only documents that null can come back, since no field is set at construction.
    // USE_DEFAULTS leaves inclusion to the class and mapper defaults, and the class sets none, so
    // whether a null key appears in the JSON depends on the mapper configuration.
    @Nullable
    @JsonProperty(TaskAssignment.TASK_ID)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public String getTaskId() {
        return taskId;
    }

    // Jackson calls this setter for the TASK_ID key while reading. If the key is absent, the
    // setter is not called and the field keeps its current value, which is null for a fresh
    // instance.
    @JsonProperty(TaskAssignment.TASK_ID)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }


    public TaskAssignment withTaskAssignmentId(String taskAssignmentId) {
        this.taskAssignmentId = taskAssignmentId;
        return this;
    }

    @Nullable
    @JsonProperty(TaskAssignment.TASK_ASSIGNMENT_ID)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public String getTaskAssignmentId() {
        return taskAssignmentId;
    }

    @JsonProperty(TaskAssignment.TASK_ASSIGNMENT_ID)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public void setTaskAssignmentId(String taskAssignmentId) {
        this.taskAssignmentId = taskAssignmentId;
    }


    public TaskAssignment withTaskSyncId(Long taskSyncId) {
        this.taskSyncId = taskSyncId;
        return this;
    }

    @Nullable
    @JsonProperty(TaskAssignment.TASK_SYNC_ID)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public Long getTaskSyncId() {
        return taskSyncId;
    }

    @JsonProperty(TaskAssignment.TASK_SYNC_ID)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public void setTaskSyncId(Long taskSyncId) {
        this.taskSyncId = taskSyncId;
    }


    // Stores the reference as given, so later changes to the passed user object show through this
    // assignment and through its equals and hashCode.
    public TaskAssignment withAssignedUser(LmsUser assignedUser) {
        this.assignedUser = assignedUser;
        return this;
    }

    @Nullable
    @JsonProperty(TaskAssignment.ASSIGNED_USER)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public LmsUser getAssignedUser() {
        return assignedUser;
    }

    @JsonProperty(TaskAssignment.ASSIGNED_USER)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public void setAssignedUser(LmsUser assignedUser) {
        this.assignedUser = assignedUser;
    }


    public TaskAssignment withAssignee(Assignee assignee) {
        this.assignee = assignee;
        return this;
    }

    @Nullable
    @JsonProperty(TaskAssignment.ASSIGNEE)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public Assignee getAssignee() {
        return assignee;
    }

    @JsonProperty(TaskAssignment.ASSIGNEE)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public void setAssignee(Assignee assignee) {
        this.assignee = assignee;
    }


    public TaskAssignment withProcessingState(ItemProcessing processingState) {
        this.processingState = processingState;
        return this;
    }

    @Nullable
    @JsonProperty(TaskAssignment.PROCESSING_STATE)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public ItemProcessing getProcessingState() {
        return processingState;
    }

    @JsonProperty(TaskAssignment.PROCESSING_STATE)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public void setProcessingState(ItemProcessing processingState) {
        this.processingState = processingState;
    }


    public TaskAssignment withOverrideExerciseAnswerDisplayMode(ExerciseAnswerOverride overrideExerciseAnswerDisplayMode) {
        this.overrideExerciseAnswerDisplayMode = overrideExerciseAnswerDisplayMode;
        return this;
    }

    @Nullable
    @JsonProperty(TaskAssignment.OVERRIDE_EXERCISE_ANSWER_DISPLAY_MODE)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public ExerciseAnswerOverride getOverrideExerciseAnswerDisplayMode() {
        return overrideExerciseAnswerDisplayMode;
    }

    @JsonProperty(TaskAssignment.OVERRIDE_EXERCISE_ANSWER_DISPLAY_MODE)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public void setOverrideExerciseAnswerDisplayMode(ExerciseAnswerOverride overrideExerciseAnswerDisplayMode) {
        this.overrideExerciseAnswerDisplayMode = overrideExerciseAnswerDisplayMode;
    }


    public TaskAssignment withDraftInProgressOwner(Boolean draftInProgressOwner) {
        this.draftInProgressOwner = draftInProgressOwner;
        return this;
    }

    @Nullable
    @JsonProperty(TaskAssignment.DRAFT_IN_PROGRESS_OWNER)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public Boolean getDraftInProgressOwner() {
        return draftInProgressOwner;
    }

    @JsonProperty(TaskAssignment.DRAFT_IN_PROGRESS_OWNER)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public void setDraftInProgressOwner(Boolean draftInProgressOwner) {
        this.draftInProgressOwner = draftInProgressOwner;
    }


    public TaskAssignment withDraftInProgressAssignee(Boolean draftInProgressAssignee) {
        this.draftInProgressAssignee = draftInProgressAssignee;
        return this;
    }

    @Nullable
    @JsonProperty(TaskAssignment.DRAFT_IN_PROGRESS_ASSIGNEE)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public Boolean getDraftInProgressAssignee() {
        return draftInProgressAssignee;
    }

    @JsonProperty(TaskAssignment.DRAFT_IN_PROGRESS_ASSIGNEE)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public void setDraftInProgressAssignee(Boolean draftInProgressAssignee) {
        this.draftInProgressAssignee = draftInProgressAssignee;
    }


    public TaskAssignment withCreatedAt(OffsetDateTime createdAt) {
        this.createdAt = createdAt;
        return this;
    }

    @Nullable
    @JsonProperty(TaskAssignment.CREATED_AT)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public OffsetDateTime getCreatedAt() {
        return createdAt;
    }

    @JsonProperty(TaskAssignment.CREATED_AT)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public void setCreatedAt(OffsetDateTime createdAt) {
        this.createdAt = createdAt;
    }


    public TaskAssignment withEstimateAt(OffsetDateTime estimateAt) {
        this.estimateAt = estimateAt;
        return this;
    }

    @Nullable
    @JsonProperty(TaskAssignment.ESTIMATE_AT)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public OffsetDateTime getEstimateAt() {
        return estimateAt;
    }

    @JsonProperty(TaskAssignment.ESTIMATE_AT)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public void setEstimateAt(OffsetDateTime estimateAt) {
        this.estimateAt = estimateAt;
    }


    public TaskAssignment withStartedAt(OffsetDateTime time) {
        this.startedAt = time;
        return this;
    }

    @Nullable
    @JsonProperty(TaskAssignment.STARTED_AT)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public OffsetDateTime getStartedAt() {
        return startedAt;
    }

    @JsonProperty(TaskAssignment.STARTED_AT)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public void setStartedAt(OffsetDateTime time) {
        this.startedAt = time;
    }

    public TaskAssignment withDeliveredAt(OffsetDateTime time) {
        this.deliveredAt = time;
        return this;
    }

    @Nullable
    @JsonProperty(TaskAssignment.DELIVERED_AT)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public OffsetDateTime getDeliveredAt() {
        return deliveredAt;
    }

    @JsonProperty(TaskAssignment.DELIVERED_AT)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public void setDeliveredAt(OffsetDateTime time) {
        this.deliveredAt = time;
    }

    public TaskAssignment withLastModifiedAt(OffsetDateTime time) {
        this.lastModifiedAt = time;
        return this;
    }

    @Nullable
    @JsonProperty(TaskAssignment.LAST_MODIFIED_AT)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public OffsetDateTime getLastModifiedAt() {
        return lastModifiedAt;
    }

    @JsonProperty(TaskAssignment.LAST_MODIFIED_AT)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public void setLastModifiedAt(OffsetDateTime time) {
        this.lastModifiedAt = time;
    }

    public TaskAssignment withUserSubmittedAt(OffsetDateTime time) {
        this.userSubmittedAt = time;
        return this;
    }

    @Nullable
    @JsonProperty(TaskAssignment.USER_SUBMITTED_AT)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public OffsetDateTime getUserSubmittedAt() {
        return userSubmittedAt;
    }

    @JsonProperty(TaskAssignment.USER_SUBMITTED_AT)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public void setUserSubmittedAt(OffsetDateTime time) {
        this.userSubmittedAt = time;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity shortcut: an instance always equals itself without any field comparison.
        if (this == obj) {
            return true;
        }
        // Uses an exact runtime-class check rather than instanceof, so a subclass instance never
        // equals a plain TaskAssignment and equals stays symmetric.
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        TaskAssignment other = ((TaskAssignment) obj);
        // Fields are compared in declaration order, and the method returns false at the first
        // mismatch. Objects.equals treats two nulls as equal, and null against a value as unequal.
        if (!Objects.equals(taskId, other.taskId)) {
            return false;
        }
        if (!Objects.equals(taskAssignmentId, other.taskAssignmentId)) {
            return false;
        }
        if (!Objects.equals(taskSyncId, other.taskSyncId)) {
            return false;
        }
        // Nested objects are compared through their own equals, so this result depends on how
        // those types define equality.
        if (!Objects.equals(assignedUser, other.assignedUser)) {
            return false;
        }
        if (!Objects.equals(assignee, other.assignee)) {
            return false;
        }
        if (!Objects.equals(processingState, other.processingState)) {
            return false;
        }
        if (!Objects.equals(overrideExerciseAnswerDisplayMode, other.overrideExerciseAnswerDisplayMode)) {
            return false;
        }
        // For the Boolean flags, null and false differ, so an assignment read from JSON without
        // the flag does not equal one whose flag is false.
        if (!Objects.equals(draftInProgressOwner, other.draftInProgressOwner)) {
            return false;
        }
        if (!Objects.equals(draftInProgressAssignee, other.draftInProgressAssignee)) {
            return false;
        }
        // OffsetDateTime equality compares the local date-time and the offset, not the instant.
        // For example, 10:00+01:00 and 09:00Z are the same moment, yet they make two assignments
        // unequal here.
        if (!Objects.equals(createdAt, other.createdAt)) {
            return false;
        }
        if (!Objects.equals(estimateAt, other.estimateAt)) {
            return false;
        }
        if (!Objects.equals(startedAt, other.startedAt)) {
            return false;
        }
        if (!Objects.equals(deliveredAt, other.deliveredAt)) {
            return false;
        }
        if (!Objects.equals(lastModifiedAt, other.lastModifiedAt)) {
            return false;
        }
        if (!Objects.equals(userSubmittedAt, other.userSubmittedAt)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same fifteen fields that equals compares, so equal objects get equal hashes.
        // Every field is mutable, so changing one after the object is stored as a key in a
        // hash-based set or map changes its hash and the entry can no longer be found.
        return Objects.hash(taskId, taskAssignmentId, taskSyncId, assignedUser, assignee, processingState, overrideExerciseAnswerDisplayMode, draftInProgressOwner, draftInProgressAssignee, createdAt, estimateAt, startedAt, deliveredAt, lastModifiedAt, userSubmittedAt);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The header is a fixed literal and does not follow the class name, so search logged
        // output for this text rather than for the class name.
        sb.append("class TaskAssignmentDTO3 {\n");
        // Each line is the field name, a colon and the formatted value. Multi-line nested values
        // are re-indented by formatValue so they sit inside this block.
        sb.append("    taskId: ").append(formatValue(taskId)).append("\n");
        sb.append("    taskAssignmentId: ").append(formatValue(taskAssignmentId)).append("\n");
        sb.append("    taskSyncId: ").append(formatValue(taskSyncId)).append("\n");
        sb.append("    assignedUser: ").append(formatValue(assignedUser)).append("\n");
        sb.append("    assignee: ").append(formatValue(assignee)).append("\n");
        sb.append("    processingState: ").append(formatValue(processingState)).append("\n");
        sb.append("    overrideExerciseAnswerDisplayMode: ").append(formatValue(overrideExerciseAnswerDisplayMode)).append("\n");
        sb.append("    draftInProgressOwner: ").append(formatValue(draftInProgressOwner)).append("\n");
        sb.append("    draftInProgressAssignee: ").append(formatValue(draftInProgressAssignee)).append("\n");
        sb.append("    createdAt: ").append(formatValue(createdAt)).append("\n");
        sb.append("    estimateAt: ").append(formatValue(estimateAt)).append("\n");
        sb.append("    startedAt: ").append(formatValue(startedAt)).append("\n");
        sb.append("    deliveredAt: ").append(formatValue(deliveredAt)).append("\n");
        sb.append("    lastModifiedAt: ").append(formatValue(lastModifiedAt)).append("\n");
        sb.append("    userSubmittedAt: ").append(formatValue(userSubmittedAt)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Converts the given object to string with each line indented by 4
     * spaces (except the first line).
     */
    private String formatValue(Object o) {
        // A null field prints as the word null instead of failing on a toString() call.
        if (o == null) {
            return "null";
        } else {
            // Example: a nested value whose text is "class X {\n    a: 1\n}" becomes "class X {\n
            // a: 1\n    }". After the field's own four-space indent, its inner line sits four
            // spaces deeper and its closing brace lines up with the field name.
            return o.toString().replace("\n", "\n    ");
        }
    }

}
