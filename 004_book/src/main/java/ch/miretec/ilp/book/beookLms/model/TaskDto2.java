/*
 * Describes one task for JSON exchange: identity, text, four timestamps, an archived flag, type
 * and state holders, the owner, assignee and content lists, and its parent folder. The class is
 * marked deprecated. Every property is nullable and follows the mapper's default inclusion. with
 * methods set a value and return this; add methods append to a list, creating one first if it was
 * nulled. The annotated get and set methods are Jackson's entry points. equals, hashCode and
 * toString span all sixteen fields in one order.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * TaskDTO
 */
@Deprecated
@JsonPropertyOrder({
    // Lists all sixteen keys so written JSON follows this exact sequence; a new field whose key is
    // not added here is written after these.
    TaskDto2.taskIdKey,
    TaskDto2.titleKey,
    TaskDto2.descriptionKey,
    TaskDto2.createdAtKey,
    TaskDto2.publishedAtKey,
    TaskDto2.estimateAtKey,
    TaskDto2.completedAtKey,
    TaskDto2.archivedKey,
    TaskDto2.taskTypeKey,
    TaskDto2.taskStateKey,
    TaskDto2.ownerKey,
    TaskDto2.assigneesKey,
    TaskDto2.attachedContentsKey,
    TaskDto2.parentFolderIdKey,
    TaskDto2.parentFolderNameKey,
    TaskDto2.parentFolderColorTagKey
})

public class TaskDto2 {

  // Each key constant feeds both the property order and the accessor annotations, so changing one
  // string renames the JSON key in both places.
  public static final String taskIdKey = "task_id";
  private String taskId;

  public static final String titleKey = "title";
  private String title;

  public static final String descriptionKey = "description";
  private String description;

  // The four OffsetDateTime fields keep their UTC offset, and serializing them needs a mapper that
  // handles java.time types.
  public static final String createdAtKey = "created_at";
  private OffsetDateTime createdAt;

  public static final String publishedAtKey = "published_at";
  private OffsetDateTime publishedAt;

  public static final String estimateAtKey = "estimate_at";
  private OffsetDateTime estimateAt;

  public static final String completedAtKey = "completed_at";
  private OffsetDateTime completedAt;

  public static final String archivedKey = "archived";
  // Starts as false rather than null, so a freshly built task reports not archived. Because the
  // type is the Boolean wrapper, setArchived(null) or a JSON null still stores null.
  private Boolean archived = false;

  public static final String taskTypeKey = "task_type";
  private TaskTypeHolder taskType;

  public static final String taskStateKey = "task_state";
  private TaskStateHolder taskState;

  public static final String ownerKey = "owner";
  private LmsUser owner;

  public static final String assigneesKey = "assignees";
  // Starts as an empty list, so a new task serializes "assignees": [] and addAssignee works
  // without a null check until someone sets the list to null.
  private List<LmsUser> assignees = new ArrayList<>();

  public static final String attachedContentsKey = "attached_contents";
  // Same default as assignees: empty, not null, so a task with no attached contents writes an
  // empty array.
  private List<ContentDto> attachedContents = new ArrayList<>();

  public static final String parentFolderIdKey = "parent_folder_id";
  private String parentFolderId;

  public static final String parentFolderNameKey = "parent_folder_name";
  private String parentFolderName;

  public static final String parentFolderColorTagKey = "parent_folder_color_tag";
  // Holds the folder's color as a ColorTagDto object, so it serializes as a nested JSON object
  // rather than a plain string.
  private ColorTagDto parentFolderColorTag;

  // Sets the id and returns this instance so a task can be built in one chain.
  public TaskDto2 withTaskId(String taskId) {
    this.taskId = taskId;
    return this;
  }

   /**
   * Get taskId
   * @return taskId
  **/
  @Nullable
  @JsonProperty(taskIdKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getTaskId() {
    // Null until set; this class does not generate an id.
    return taskId;
  }

  @JsonProperty(taskIdKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }

  public TaskDto2 withTitle(String title) {
    this.title = title;
    return this;
  }

   /**
   * Get title
   * @return title
  **/
  @Nullable
  @JsonProperty(titleKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getTitle() {
    return title;
  }

  @JsonProperty(titleKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTitle(String title) {
    this.title = title;
  }

  public TaskDto2 withDescription(String description) {
    this.description = description;
    return this;
  }

   /**
   * Get description
   * @return description
  **/
  @Nullable
  @JsonProperty(descriptionKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getDescription() {
    return description;
  }

  @JsonProperty(descriptionKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDescription(String description) {
    this.description = description;
  }

  // Stores the given timestamp unchanged, offset included, and returns this instance.
  public TaskDto2 withCreatedAt(OffsetDateTime createdAt) {
    this.createdAt = createdAt;
    return this;
  }

   /**
   * Get createdAt
   * @return createdAt
  **/
  @Nullable
  @JsonProperty(createdAtKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public OffsetDateTime getCreatedAt() {
    return createdAt;
  }

  @JsonProperty(createdAtKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setCreatedAt(OffsetDateTime createdAt) {
    this.createdAt = createdAt;
  }

  public TaskDto2 withPublishedAt(OffsetDateTime publishedAt) {
    this.publishedAt = publishedAt;
    return this;
  }

   /**
   * Get publishedAt
   * @return publishedAt
  **/
  @Nullable
  @JsonProperty(publishedAtKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public OffsetDateTime getPublishedAt() {
    // Null means no publish time was set; the other timestamps follow the same convention.
    return publishedAt;
  }

  @JsonProperty(publishedAtKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setPublishedAt(OffsetDateTime publishedAt) {
    this.publishedAt = publishedAt;
  }

  public TaskDto2 withEstimateAt(OffsetDateTime estimateAt) {
    this.estimateAt = estimateAt;
    return this;
  }

   /**
   * Get estimateAt
   * @return estimateAt
  **/
  @Nullable
  @JsonProperty(estimateAtKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public OffsetDateTime getEstimateAt() {
    return estimateAt;
  }

  @JsonProperty(estimateAtKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setEstimateAt(OffsetDateTime estimateAt) {
    this.estimateAt = estimateAt;
  }

  public TaskDto2 withCompletedAt(OffsetDateTime completedAt) {
    this.completedAt = completedAt;
    return this;
  }

   /**
   * Get completedAt
   * @return completedAt
  **/
  @Nullable
  @JsonProperty(completedAtKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public OffsetDateTime getCompletedAt() {
    return completedAt;
  }

  @JsonProperty(completedAtKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setCompletedAt(OffsetDateTime completedAt) {
    this.completedAt = completedAt;
  }

  // Accepts null as well as true or false, so this can undo the false default.
  public TaskDto2 withArchived(Boolean archived) {
    this.archived = archived;
    return this;
  }

   /**
   * Get archived
   * @return archived
  **/
  @Nullable
  @JsonProperty(archivedKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Boolean getArchived() {
    // Callers should not unbox this without a null check: after withArchived(null) the value is
    // null and unboxing would throw.
    return archived;
  }

  @JsonProperty(archivedKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setArchived(Boolean archived) {
    this.archived = archived;
  }

  public TaskDto2 withTaskType(TaskTypeHolder taskType) {
    this.taskType = taskType;
    return this;
  }

   /**
   * Get taskType
   * @return taskType
  **/
  @Nullable
  @JsonProperty(taskTypeKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskTypeHolder getTaskType() {
    return taskType;
  }

  @JsonProperty(taskTypeKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskType(TaskTypeHolder taskType) {
    this.taskType = taskType;
  }

  public TaskDto2 withTaskState(TaskStateHolder taskState) {
    this.taskState = taskState;
    return this;
  }

   /**
   * Get taskState
   * @return taskState
  **/
  @Nullable
  @JsonProperty(taskStateKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskStateHolder getTaskState() {
    return taskState;
  }

  @JsonProperty(taskStateKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskState(TaskStateHolder taskState) {
    this.taskState = taskState;
  }

  public TaskDto2 withOwner(LmsUser owner) {
    this.owner = owner;
    return this;
  }

   /**
   * Get owner
   * @return owner
  **/
  @Nullable
  @JsonProperty(ownerKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public LmsUser getOwner() {
    return owner;
  }

  @JsonProperty(ownerKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setOwner(LmsUser owner) {
    this.owner = owner;
  }

  public TaskDto2 withAssignees(List<LmsUser> assignees) {
    // Stores the caller's list itself, not a copy, so later changes made through either reference
    // show up in both.
    this.assignees = assignees;
    return this;
  }

  // After withAssignees(null) or setAssignees(null) the list is recreated here. No duplicate check
  // is made: adding the same user twice stores it twice, and both entries are written to JSON.
  public TaskDto2 addAssignee(LmsUser assigneesItem) { 
    if (this.assignees == null) {
      this.assignees = new ArrayList<>();
    }
    // Appends at the end, so assignees keep insertion order, which equals and the JSON array both
    // depend on.
    this.assignees.add(assigneesItem);
    return this;
  }

   /**
   * Get assignees
   * @return assignees
  **/
  @Nullable
  @JsonProperty(assigneesKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<LmsUser> getAssignees() {
    // Returns the live list, so adding to or clearing the result changes this task directly.
    return assignees;
  }

  @JsonProperty(assigneesKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setAssignees(List<LmsUser> assignees) {
    // Jackson calls this with the list it built from the JSON array; a JSON null stores null here
    // and replaces the empty default.
    this.assignees = assignees;
  }

  public TaskDto2 withAttachedContents(List<ContentDto> attachedContents) {
    // Like withAssignees, keeps the given list reference rather than copying it.
    this.attachedContents = attachedContents;
    return this;
  }

  // Recreates the list when it was set to null, then appends; repeated items are kept, and the
  // order of calls is the order in the output.
  public TaskDto2 addAttachedContent(ContentDto attachedContentsItem) { 
    if (this.attachedContents == null) {
      this.attachedContents = new ArrayList<>();
    }
    this.attachedContents.add(attachedContentsItem);
    return this;
  }

   /**
   * Get attachedContents
   * @return attachedContents
  **/
  @Nullable
  @JsonProperty(attachedContentsKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<ContentDto> getAttachedContents() {
    // Returns the live list; edits through it change this task.
    return attachedContents;
  }

  @JsonProperty(attachedContentsKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setAttachedContents(List<ContentDto> attachedContents) {
    this.attachedContents = attachedContents;
  }

  public TaskDto2 withParentFolderId(String parentFolderId) {
    this.parentFolderId = parentFolderId;
    return this;
  }

   /**
   * Get parentFolderId
   * @return parentFolderId
  **/
  @Nullable
  @JsonProperty(parentFolderIdKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getParentFolderId() {
    return parentFolderId;
  }

  @JsonProperty(parentFolderIdKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setParentFolderId(String parentFolderId) {
    this.parentFolderId = parentFolderId;
  }

  public TaskDto2 withParentFolderName(String parentFolderName) {
    this.parentFolderName = parentFolderName;
    return this;
  }

   /**
   * Get parentFolderName
   * @return parentFolderName
  **/
  @Nullable
  @JsonProperty(parentFolderNameKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getParentFolderName() {
    // The folder id, name and color tag are separate fields with no link enforced between them, so
    // each must be set individually.
    return parentFolderName;
  }

  @JsonProperty(parentFolderNameKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setParentFolderName(String parentFolderName) {
    this.parentFolderName = parentFolderName;
  }

  public TaskDto2 withParentFolderColorTag(ColorTagDto parentFolderColorTag) {
    this.parentFolderColorTag = parentFolderColorTag;
    return this;
  }

   /**
   * Get parentFolderColorTag
   * @return parentFolderColorTag
  **/
  @Nullable
  @JsonProperty(parentFolderColorTagKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public ColorTagDto getParentFolderColorTag() {
    return parentFolderColorTag;
  }

  @JsonProperty(parentFolderColorTagKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setParentFolderColorTag(ColorTagDto parentFolderColorTag) {
    this.parentFolderColorTag = parentFolderColorTag;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The getClass check makes subclass instances unequal to TaskDto2 instances even when every
    // field matches.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskDto2 other = (TaskDto2) o;
    // Lists compare element by element in order, so the same assignees in a different order make
    // two tasks unequal. OffsetDateTime equality also checks the offset, so the same instant at
    // +01:00 and at Z differs.
    if (Objects.equals(this.taskId, other.taskId) &&
        Objects.equals(this.title, other.title) &&
        Objects.equals(this.description, other.description) &&
        Objects.equals(this.createdAt, other.createdAt) &&
        Objects.equals(this.publishedAt, other.publishedAt) &&
        Objects.equals(this.estimateAt, other.estimateAt) &&
        Objects.equals(this.completedAt, other.completedAt) &&
        Objects.equals(this.archived, other.archived) &&
        Objects.equals(this.taskType, other.taskType) &&
        Objects.equals(this.taskState, other.taskState) &&
        Objects.equals(this.owner, other.owner) &&
        Objects.equals(this.assignees, other.assignees) &&
        Objects.equals(this.attachedContents, other.attachedContents) &&
        Objects.equals(this.parentFolderId, other.parentFolderId) &&
        Objects.equals(this.parentFolderName, other.parentFolderName) &&
        Objects.equals(this.parentFolderColorTag, other.parentFolderColorTag)) {
    return true;
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Hashes all sixteen fields in the same order equals compares them. Changing a list after the
    // task is placed in a hash set changes its hash and can make it unfindable.
    return Objects.hash(taskId, title, description, createdAt, publishedAt, estimateAt, completedAt, archived, taskType, taskState, owner, assignees, attachedContents, parentFolderId, parentFolderName, parentFolderColorTag);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class TaskDTO1 {\n");
    
    sb.append("    taskId: ").append(toIndentedString(taskId)).append("\n");
    sb.append("    title: ").append(toIndentedString(title)).append("\n");
    sb.append("    description: ").append(toIndentedString(description)).append("\n");
    sb.append("    createdAt: ").append(toIndentedString(createdAt)).append("\n");
    sb.append("    publishedAt: ").append(toIndentedString(publishedAt)).append("\n");
    sb.append("    estimateAt: ").append(toIndentedString(estimateAt)).append("\n");
    sb.append("    completedAt: ").append(toIndentedString(completedAt)).append("\n");
    sb.append("    archived: ").append(toIndentedString(archived)).append("\n");
    sb.append("    taskType: ").append(toIndentedString(taskType)).append("\n");
    sb.append("    taskState: ").append(toIndentedString(taskState)).append("\n");
    sb.append("    owner: ").append(toIndentedString(owner)).append("\n");
    // A list prints through its own toString, as [a, b]; toIndentedString then indents any line
    // breaks inside element output.
    sb.append("    assignees: ").append(toIndentedString(assignees)).append("\n");
    sb.append("    attachedContents: ").append(toIndentedString(attachedContents)).append("\n");
    sb.append("    parentFolderId: ").append(toIndentedString(parentFolderId)).append("\n");
    sb.append("    parentFolderName: ").append(toIndentedString(parentFolderName)).append("\n");
    sb.append("    parentFolderColorTag: ").append(toIndentedString(parentFolderColorTag)).append("\n");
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
    // null prints as the word null; otherwise every newline gains four spaces, so "x\ny" becomes
    // "x\n    y".
    return o.toString().replace("\n", "\n    ");
  }
}
