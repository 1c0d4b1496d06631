/*
 * Carries one task assignment as a mutable JSON object of thirteen nullable properties: the same
 * ids, user, assignee, processing state and five timestamps as TaskAssignmentDTO1, plus two
 * Boolean flags, draft_in_progress_owner and draft_in_progress_assignee. Jackson reads values
 * through the annotated setters and writes them through the getters, each pair tied to one
 * snake_case key constant. Java code can instead build an instance with the with* methods, which
 * assign a field and return this so calls chain on one shared object. equals, hashCode and
 * toString each cover all thirteen fields in declaration order, so adding a property means
 * updating all three.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.time.OffsetDateTime;
import java.util.Objects;

/**
 * Fixes the key order of written JSON with the two draft flags between processing_state and
 * created_at; the names listed must match the key constants below or the order is not applied to
 * them.
 */
@JsonPropertyOrder({
  "task_id",
  "task_assignment_id",
  "task_sync_id",
  "assigned_user",
  "assignee",
  "processing_state",
  "draft_in_progress_owner",
  "draft_in_progress_assignee",
  "created_at",
  "estimate_at",
  "started_at",
  "delivered_at",
  "last_modified_at"
})
public class TaskAssignmentDTO2 {

  // Compile-time constants so they can be used in @JsonProperty; a getter and setter share one
  // constant, so changing it renames the key for both reading and writing.
  public static final String taskIdKey = "task_id";
  private String taskId;

  public static final String taskAssignmentIdKey = "task_assignment_id";
  private String taskAssignmentId;

  public static final String taskSyncIdKey = "task_sync_id";
  // Boxed Long, so a missing task_sync_id stays null rather than becoming 0.
  private Long taskSyncId;

  public static final String assignedUserKey = "assigned_user";
  // assignedUser and assignee are independent properties of different types; the class does not
  // require either or relate one to the other.
  private LmsUser assignedUser;

  public static final String assigneeKey = "assignee";
  private Assignee assignee;

  public static final String processingStateKey = "processing_state";
  // Held as an ItemProcessing value; this class neither checks nor changes it, only stores and
  // compares it.
  private ItemProcessing processingState;

  public static final String draftInProgressOwnerKey = "draft_in_progress_owner";
  // Boxed Boolean, so the flag has three states: null when the key is absent, true or false when
  // sent. Callers testing it with an unboxing if statement get a NullPointerException on null.
  private Boolean draftInProgressOwner;

  public static final String draftInProgressAssigneeKey = "draft_in_progress_assignee";
  // Same three-state Boolean as the owner flag; the two flags are stored independently and nothing
  // here keeps them consistent with each other.
  private Boolean draftInProgressAssignee;

  public static final String createdAtKey = "created_at";
  // Timestamps keep their zone offset; nothing here checks that created, started, delivered and
  // last-modified times are in order.
  private OffsetDateTime createdAt;

  public static final String estimateAtKey = "estimate_at";
  private OffsetDateTime estimateAt;

  public static final String startedAtKey = "started_at";
  private OffsetDateTime startedAt;

  public static final String deliveredAtKey = "delivered_at";
  private OffsetDateTime deliveredAt;

  public static final String lastModifiedAtKey = "last_modified_at";
  private OffsetDateTime lastModifiedAt;

  /**
   * Sets new <code>taskId</code> property value.
   */
  public TaskAssignmentDTO2 withTaskId(String taskId) {
    // Assigns the field and returns this rather than a copy, so every with* call in a chain
    // changes the same object and any other reference to it sees the change.
    this.taskId = taskId;
    return this;
  }

  /**
   * Get <code>taskId</code> property value.
   */
  @Nullable
  @JsonProperty(value = taskIdKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getTaskId() { 
    // Each getter is @Nullable with Include.USE_DEFAULTS; the class sets no inclusion rule, so the
    // ObjectMapper's setting decides whether null values are written or left out.
    return taskId;
  }

  /**
   * Set <code>taskId</code> property value.
   */
  @JsonProperty(value = taskIdKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskId(String taskId) {
    // Jackson uses this setter when reading task_id; the with* form carries no annotation and
    // serves Java callers.
    this.taskId = taskId;
  }

  /**
   * Sets new <code>taskAssignmentId</code> property value.
   */
  public TaskAssignmentDTO2 withTaskAssignmentId(String taskAssignmentId) {
    this.taskAssignmentId = taskAssignmentId;
    return this;
  }

  /**
   * Get <code>taskAssignmentId</code> property value.
   */
  @Nullable
  @JsonProperty(value = taskAssignmentIdKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getTaskAssignmentId() { 
    return taskAssignmentId;
  }

  /**
   * Set <code>taskAssignmentId</code> property value.
   */
  @JsonProperty(value = taskAssignmentIdKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskAssignmentId(String taskAssignmentId) {
    this.taskAssignmentId = taskAssignmentId;
  }

  /**
   * Sets new <code>taskSyncId</code> property value.
   */
  public TaskAssignmentDTO2 withTaskSyncId(Long taskSyncId) {
    this.taskSyncId = taskSyncId;
    return this;
  }

  /**
   * Get <code>taskSyncId</code> property value.
   */
  @Nullable
  @JsonProperty(value = taskSyncIdKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Long getTaskSyncId() { 
    return taskSyncId;
  }

  /**
   * Set <code>taskSyncId</code> property value.
   */
  @JsonProperty(value = taskSyncIdKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskSyncId(Long taskSyncId) {
    this.taskSyncId = taskSyncId;
  }

  /**
   * Sets new <code>assignedUser</code> property value.
   */
  public TaskAssignmentDTO2 withAssignedUser(LmsUser assignedUser) {
    this.assignedUser = assignedUser;
    return this;
  }

  /**
   * Get <code>assignedUser</code> property value.
   */
  @Nullable
  @JsonProperty(value = assignedUserKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public LmsUser getAssignedUser() { 
    return assignedUser;
  }

  /**
   * Set <code>assignedUser</code> property value.
   */
  @JsonProperty(value = assignedUserKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setAssignedUser(LmsUser assignedUser) {
    this.assignedUser = assignedUser;
  }

  /**
   * Sets new <code>assignee</code> property value. Assignee
   */
  public TaskAssignmentDTO2 withAssignee(Assignee assignee) {
    this.assignee = assignee;
    return this;
  }

  /**
   * Get <code>assignee</code> property value. Assignee
   */
  @Nullable
  @JsonProperty(value = assigneeKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Assignee getAssignee() { 
    return assignee;
  }

  /**
   * Set <code>assignee</code> property value. Assignee
   */
  @JsonProperty(value = assigneeKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setAssignee(Assignee assignee) {
    this.assignee = assignee;
  }

  /**
   * Sets new <code>processingState</code> property value.
   */
  public TaskAssignmentDTO2 withProcessingState(ItemProcessing processingState) {
    this.processingState = processingState;
    return this;
  }

  /**
   * Get <code>processingState</code> property value.
   */
  @Nullable
  @JsonProperty(value = processingStateKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public ItemProcessing getProcessingState() { 
    return processingState;
  }

  /**
   * Set <code>processingState</code> property value.
   */
  @JsonProperty(value = processingStateKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setProcessingState(ItemProcessing processingState) {
    this.processingState = processingState;
  }

  /**
   * Sets new <code>draftInProgressOwner</code> property value.
   */
  public TaskAssignmentDTO2 withDraftInProgressOwner(Boolean draftInProgressOwner) {
    // Passing null clears the flag back to its unknown state, which serializes differently from
    // false.
    this.draftInProgressOwner = draftInProgressOwner;
    return this;
  }

  /**
   * Get <code>draftInProgressOwner</code> property value.
   */
  @Nullable
  @JsonProperty(value = draftInProgressOwnerKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Boolean getDraftInProgressOwner() { 
    // Returns the boxed value as stored, so callers must handle null as well as true and false.
    return draftInProgressOwner;
  }

  /**
   * Set <code>draftInProgressOwner</code> property value.
   */
  @JsonProperty(value = draftInProgressOwnerKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDraftInProgressOwner(Boolean draftInProgressOwner) {
    this.draftInProgressOwner = draftInProgressOwner;
  }

  /**
   * Sets new <code>draftInProgressAssignee</code> property value.
   */
  public TaskAssignmentDTO2 withDraftInProgressAssignee(Boolean draftInProgressAssignee) {
    this.draftInProgressAssignee = draftInProgressAssignee;
    return this;
  }

  /**
   * Get <code>draftInProgressAssignee</code> property value.
   */
  @Nullable
  @JsonProperty(value = draftInProgressAssigneeKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Boolean getDraftInProgressAssignee() { 
    return draftInProgressAssignee;
  }

  /**
   * Set <code>draftInProgressAssignee</code> property value.
   */
  @JsonProperty(value = draftInProgressAssigneeKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDraftInProgressAssignee(Boolean draftInProgressAssignee) {
    this.draftInProgressAssignee = draftInProgressAssignee;
  }

  /**
   * Sets new <code>createdAt</code> property value.
   */
  public TaskAssignmentDTO2 withCreatedAt(OffsetDateTime createdAt) {
    this.createdAt = createdAt;
    return this;
  }

  /**
   * Get <code>createdAt</code> property value.
   */
  @Nullable
  @JsonProperty(value = createdAtKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public OffsetDateTime getCreatedAt() { 
    return createdAt;
  }

  /**
   * Set <code>createdAt</code> property value.
   */
  @JsonProperty(value = createdAtKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setCreatedAt(OffsetDateTime createdAt) {
    this.createdAt = createdAt;
  }

  /**
   * Sets new <code>estimateAt</code> property value.
   */
  public TaskAssignmentDTO2 withEstimateAt(OffsetDateTime estimateAt) {
    this.estimateAt = estimateAt;
    return this;
  }

  /**
   * Get <code>estimateAt</code> property value.
   */
  @Nullable
  @JsonProperty(value = estimateAtKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public OffsetDateTime getEstimateAt() { 
    return estimateAt;
  }

  /**
   * Set <code>estimateAt</code> property value.
   */
  @JsonProperty(value = estimateAtKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setEstimateAt(OffsetDateTime estimateAt) {
    this.estimateAt = estimateAt;
  }

  /**
   * Sets new <code>startedAt</code> property value.
   */
  public TaskAssignmentDTO2 withStartedAt(OffsetDateTime startedAt) {
    this.startedAt = startedAt;
    return this;
  }

  /**
   * Get <code>startedAt</code> property value.
   */
  @Nullable
  @JsonProperty(value = startedAtKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public OffsetDateTime getStartedAt() { 
    return startedAt;
  }

  /**
   * Set <code>startedAt</code> property value.
   */
  @JsonProperty(value = startedAtKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setStartedAt(OffsetDateTime startedAt) {
    this.startedAt = startedAt;
  }

  /**
   * Sets new <code>deliveredAt</code> property value.
   */
  public TaskAssignmentDTO2 withDeliveredAt(OffsetDateTime deliveredAt) {
    this.deliveredAt = deliveredAt;
    return this;
  }

  /**
   * Get <code>deliveredAt</code> property value.
   */
  @Nullable
  @JsonProperty(value = deliveredAtKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public OffsetDateTime getDeliveredAt() { 
    return deliveredAt;
  }

  /**
   * Set <code>deliveredAt</code> property value.
   */
  @JsonProperty(value = deliveredAtKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDeliveredAt(OffsetDateTime deliveredAt) {
    this.deliveredAt = deliveredAt;
  }

  /**
   * Sets new <code>lastModifiedAt</code> property value.
   */
  public TaskAssignmentDTO2 withLastModifiedAt(OffsetDateTime lastModifiedAt) {
    this.lastModifiedAt = lastModifiedAt;
    return this;
  }

  /**
   * Get <code>lastModifiedAt</code> property value.
   */
  @Nullable
  @JsonProperty(value = lastModifiedAtKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public OffsetDateTime getLastModifiedAt() { 
    return lastModifiedAt;
  }

  /**
   * Set <code>lastModifiedAt</code> property value.
   */
  @JsonProperty(value = lastModifiedAtKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setLastModifiedAt(OffsetDateTime lastModifiedAt) {
    this.lastModifiedAt = lastModifiedAt;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    // Identity shortcut: the same reference is equal without comparing fields.
    if (this == o) {
      return true;
    }
    // getClass instead of instanceof, so a subclass instance never equals a TaskAssignmentDTO2,
    // keeping equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskAssignmentDTO2 other = (TaskAssignmentDTO2)o;
    // Each field uses the same null-safe test: both null match, one null against a value does not,
    // otherwise the value's equals decides; the first mismatch returns false immediately.
    if ((this.taskId == null) ? (other.taskId != null) : !this.taskId.equals(other.taskId)) {
      return false;
    }
    if ((this.taskAssignmentId == null) ? (other.taskAssignmentId != null) : !this.taskAssignmentId.equals(other.taskAssignmentId)) {
      return false;
    }
    // Long is compared with equals, so separately boxed objects holding the same number still
    // match.
    if ((this.taskSyncId == null) ? (other.taskSyncId != null) : !this.taskSyncId.equals(other.taskSyncId)) {
      return false;
    }
    // Depends on LmsUser and Assignee defining value equality; with only identity equality, two
    // copies deserialized from the same JSON would not match.
    if ((this.assignedUser == null) ? (other.assignedUser != null) : !this.assignedUser.equals(other.assignedUser)) {
      return false;
    }
    if ((this.assignee == null) ? (other.assignee != null) : !this.assignee.equals(other.assignee)) {
      return false;
    }
    if ((this.processingState == null) ? (other.processingState != null) : !this.processingState.equals(other.processingState)) {
      return false;
    }
    // A null flag and a false flag are unequal here, so an object that never received the key
    // differs from one that received false.
    if ((this.draftInProgressOwner == null) ? (other.draftInProgressOwner != null) : !this.draftInProgressOwner.equals(other.draftInProgressOwner)) {
      return false;
    }
    if ((this.draftInProgressAssignee == null) ? (other.draftInProgressAssignee != null) : !this.draftInProgressAssignee.equals(other.draftInProgressAssignee)) {
      return false;
    }
    // OffsetDateTime.equals compares local time and offset, so 12:00+01:00 and 11:00Z, the same
    // instant, make two objects unequal.
    if ((this.createdAt == null) ? (other.createdAt != null) : !this.createdAt.equals(other.createdAt)) {
      return false;
    }
    if ((this.estimateAt == null) ? (other.estimateAt != null) : !this.estimateAt.equals(other.estimateAt)) {
      return false;
    }
    if ((this.startedAt == null) ? (other.startedAt != null) : !this.startedAt.equals(other.startedAt)) {
      return false;
    }
    if ((this.deliveredAt == null) ? (other.deliveredAt != null) : !this.deliveredAt.equals(other.deliveredAt)) {
      return false;
    }
    if ((this.lastModifiedAt == null) ? (other.lastModifiedAt != null) : !this.lastModifiedAt.equals(other.lastModifiedAt)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Hashes the same thirteen fields equals compares, so equal objects always get equal hash
    // codes; Objects.hash accepts nulls, and a null flag hashes differently from false.
    return Objects.hash(taskId, taskAssignmentId, taskSyncId, assignedUser, assignee, processingState, draftInProgressOwner, draftInProgressAssignee, createdAt, estimateAt, startedAt, deliveredAt, lastModifiedAt);
  }

  @Override
  public java.lang.String toString() {
    StringBuilder sb = new StringBuilder();
    // Prints one labelled line per field in declaration order, including the two draft flags, as a
    // readable dump for logs.
    sb.append("class TaskAssignmentDTO2 {\n");
    sb.append("    taskId: ").append(toIndentedString(taskId)).append("\n");
    sb.append("    taskAssignmentId: ").append(toIndentedString(taskAssignmentId)).append("\n");
    sb.append("    taskSyncId: ").append(toIndentedString(taskSyncId)).append("\n");
    sb.append("    assignedUser: ").append(toIndentedString(assignedUser)).append("\n");
    sb.append("    assignee: ").append(toIndentedString(assignee)).append("\n");
    sb.append("    processingState: ").append(toIndentedString(processingState)).append("\n");
    sb.append("    draftInProgressOwner: ").append(toIndentedString(draftInProgressOwner)).append("\n");
    sb.append("    draftInProgressAssignee: ").append(toIndentedString(draftInProgressAssignee)).append("\n");
    sb.append("    createdAt: ").append(toIndentedString(createdAt)).append("\n");
    sb.append("    estimateAt: ").append(toIndentedString(estimateAt)).append("\n");
    sb.append("    startedAt: ").append(toIndentedString(startedAt)).append("\n");
    sb.append("    deliveredAt: ").append(toIndentedString(deliveredAt)).append("\n");
    sb.append("    lastModifiedAt: ").append(toIndentedString(lastModifiedAt)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private java.lang.String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Adds four spaces after each newline so a nested object's multi-line text sits under its
    // label, e.g. "A {\n  x\n}" becomes "A {\n      x\n    }"; a null field prints as the word
    // null.
    return o.toString().replace("\n", "\n    ");
  }

}
