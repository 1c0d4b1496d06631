package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The order listed here fixes the order of keys in serialized JSON, so a new property must be
 * added both as a field and to this list to appear in a predictable position.
 */
@JsonPropertyOrder({TaskDto.TASK_ID_PROPERTY, TaskDto.TITLE_PROPERTY, TaskDto.DESCRIPTION_PROPERTY, TaskDto.CREATED_AT_PROPERTY, TaskDto.PUBLISHED_AT_PROPERTY, TaskDto.ESTIMATE_AT_PROPERTY, TaskDto.COMPLETED_AT_PROPERTY, TaskDto.ARCHIVED_PROPERTY, TaskDto.TASK_TYPE_PROPERTY, TaskDto.TASK_STATE_PROPERTY, TaskDto.OWNER_PROPERTY, TaskDto.ASSIGNEES_PROPERTY, TaskDto.ATTACHED_CONTENTS_PROPERTY, TaskDto.PARENT_FOLDER_ID_PROPERTY, TaskDto.PARENT_FOLDER_NAME_PROPERTY, TaskDto.PARENT_FOLDER_COLOR_TAG_PROPERTY, TaskDto.MAX_POINTS_PROPERTY, TaskDto.IS_LA_ENABLED_PROPERTY, TaskDto.OWNER_COPY_PROPERTY
})

public class TaskDto {

  // Each JSON key is kept as a public constant so the field, its getter, its setter and the
  // property order all refer to one spelling; renaming a constant changes the wire format.
  public static final String TASK_ID_PROPERTY = "task_id";
  private String taskId;

  public static final String TITLE_PROPERTY = "title";
  private String title;

  public static final String DESCRIPTION_PROPERTY = "description";
  private String description;

  public static final String CREATED_AT_PROPERTY = "created_at";
  private OffsetDateTime createdAt;

  public static final String PUBLISHED_AT_PROPERTY = "published_at";
  private OffsetDateTime publishedAt;

  public static final String ESTIMATE_AT_PROPERTY = "estimate_at";
  private OffsetDateTime estimateAt;

  public static final String COMPLETED_AT_PROPERTY = "completed_at";
  private OffsetDateTime completedAt;

  public static final String ARCHIVED_PROPERTY = "archived";
  // Defaults to false rather than null, so a freshly built task serializes as not archived; a
  // setter or wither can still store null.
  private Boolean archived = false;

  public static final String TASK_TYPE_PROPERTY = "task_type";
  private TaskTypeHolder taskType;

  public static final String TASK_STATE_PROPERTY = "task_state";
  private TaskStateHolder taskState;

  public static final String OWNER_PROPERTY = "owner";
  private LmsUser owner;

  public static final String ASSIGNEES_PROPERTY = "assignees";
  // Starts as an empty list so callers can add assignees without a null check; withAssignees and
  // setAssignees may replace it with null, which addAssignee then recovers from.
  private List<LmsUser> assignees = new ArrayList<>();

  public static final String ATTACHED_CONTENTS_PROPERTY = "attached_contents";
  // Starts empty for the same reason as assignees; the list passed to a setter is stored as given,
  // so later changes to it show through this object.
  private List<ContentDto> attachedContents = new ArrayList<>();

  public static final String PARENT_FOLDER_ID_PROPERTY = "parent_folder_id";
  private String parentFolderId;

  public static final String PARENT_FOLDER_NAME_PROPERTY = "parent_folder_name";
  private String parentFolderName;

  public static final String PARENT_FOLDER_COLOR_TAG_PROPERTY = "parent_folder_color_tag";
  private ColorTagDto parentFolderColorTag;

  public static final String MAX_POINTS_PROPERTY = "max_points";
  private BigDecimal maxPoints;

  public static final String IS_LA_ENABLED_PROPERTY = "is_la_enabled";
  // Left null by default, unlike archived and ownerCopy, so an unset value is distinguishable from
  // an explicit false.
  private Boolean isLaEnabled;

  public static final String OWNER_COPY_PROPERTY = "owner_copy";
  // Defaults to false, so a task is not treated as an owner copy unless this is set.
  private Boolean ownerCopy = false;

  /**
   * The globally unique identifier of the task.
   * 
   * @param taskId
   * @return TaskDto
   */
  public TaskDto withTaskId(String taskId) {
    this.taskId = taskId;
    return this;
  }

  /**
   * The globally unique identifier of the task.
   * 
   * @return taskId
   **/
  @Nullable


  @JsonProperty(TASK_ID_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getTaskId() {
    return taskId;
  }

  @JsonProperty(TASK_ID_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }

  /**
   * The title of the task.
   * 
   * @param title
   * @return TaskDto
   */
  public TaskDto withTitle(String title) {
    this.title = title;
    return this;
  }

  /**
   * The title of the task.
   * 
   * @return title
   **/
  @Nullable


  @JsonProperty(TITLE_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getTitle() {
    return title;
  }

  @JsonProperty(TITLE_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * The textual description of the task.
   * 
   * @param description
   * @return TaskDto
   */
  public TaskDto withDescription(String description) {
    this.description = description;
    return this;
  }

  /**
   * The textual description of the task.
   * 
   * @return description
   **/
  @Nullable


  @JsonProperty(DESCRIPTION_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getDescription() {
    return description;
  }

  @JsonProperty(DESCRIPTION_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Creation timestamp of the task.
   * 
   * @param createdAt
   * @return TaskDto
   */
  public TaskDto withCreatedAt(OffsetDateTime createdAt) {
    this.createdAt = createdAt;
    return this;
  }

  /**
   * Creation timestamp of the task.
   * 
   * @return createdAt
   **/
  @Nullable


  @JsonProperty(CREATED_AT_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public OffsetDateTime getCreatedAt() {
    return createdAt;
  }

  @JsonProperty(CREATED_AT_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setCreatedAt(OffsetDateTime createdAt) {
    this.createdAt = createdAt;
  }

  /**
   * Publication timestamp of the task.
   * 
   * @param publishedAt
   * @return TaskDto
   */
  public TaskDto withPublishedAt(OffsetDateTime publishedAt) {
    this.publishedAt = publishedAt;
    return this;
  }

  /**
   * Publication timestamp of the task.
   * 
   * @return publishedAt
   **/
  @Nullable


  @JsonProperty(PUBLISHED_AT_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public OffsetDateTime getPublishedAt() {
    return publishedAt;
  }

  @JsonProperty(PUBLISHED_AT_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setPublishedAt(OffsetDateTime publishedAt) {
    this.publishedAt = publishedAt;
  }

  /**
   * Estimation timestamp of the task.
   * 
   * @param estimateAt
   * @return TaskDto
   */
  public TaskDto withEstimateAt(OffsetDateTime estimateAt) {
    this.estimateAt = estimateAt;
    return this;
  }

  /**
   * Estimation timestamp of the task.
   * 
   * @return estimateAt
   **/
  @Nullable


  @JsonProperty(ESTIMATE_AT_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public OffsetDateTime getEstimateAt() {
    return estimateAt;
  }

  @JsonProperty(ESTIMATE_AT_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setEstimateAt(OffsetDateTime estimateAt) {
    this.estimateAt = estimateAt;
  }

  /**
   * Completion timestamp of the task.
   * 
   * @param completedAt
   * @return TaskDto
   */
  public TaskDto withCompletedAt(OffsetDateTime completedAt) {
    this.completedAt = completedAt;
    return this;
  }

  /**
   * Completion timestamp of the task.
   * 
   * @return completedAt
   **/
  @Nullable


  @JsonProperty(COMPLETED_AT_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public OffsetDateTime getCompletedAt() {
    return completedAt;
  }

  @JsonProperty(COMPLETED_AT_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setCompletedAt(OffsetDateTime completedAt) {
    this.completedAt = completedAt;
  }

  /**
   * Flag indicating if task is archived. false (default value) for active task.
   * 
   * @param archived
   * @return TaskDto
   */
  public TaskDto withArchived(Boolean archived) {
    this.archived = archived;
    return this;
  }

  /**
   * Flag indicating if task is archived. false (default value) for active task.
   * 
   * @return archived
   **/
  @Nullable


  @JsonProperty(ARCHIVED_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public Boolean getArchived() {
    return archived;
  }

  @JsonProperty(ARCHIVED_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setArchived(Boolean archived) {
    this.archived = archived;
  }

  /**
   * The type of the task.
   * 
   * @param taskType
   * @return TaskDto
   */
  public TaskDto withTaskType(TaskTypeHolder taskType) {
    this.taskType = taskType;
    return this;
  }

  /**
   * The type of the task.
   * 
   * @return taskType
   **/
  @Nullable


  @JsonProperty(TASK_TYPE_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public TaskTypeHolder getTaskType() {
    return taskType;
  }

  @JsonProperty(TASK_TYPE_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskType(TaskTypeHolder taskType) {
    this.taskType = taskType;
  }

  /**
   * The state of the task.
   * 
   * @param taskState
   * @return TaskDto
   */
  public TaskDto withTaskState(TaskStateHolder taskState) {
    this.taskState = taskState;
    return this;
  }

  /**
   * The state of the task.
   * 
   * @return taskState
   **/
  @Nullable


  @JsonProperty(TASK_STATE_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public TaskStateHolder getTaskState() {
    return taskState;
  }

  @JsonProperty(TASK_STATE_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskState(TaskStateHolder taskState) {
    this.taskState = taskState;
  }

  /**
   * The owner of the task.
   * 
   * @param owner
   * @return TaskDto
   */
  public TaskDto withOwner(LmsUser owner) {
    this.owner = owner;
    return this;
  }

  /**
   * The owner of the task.
   * 
   * @return owner
   **/
  @Nullable


  @JsonProperty(OWNER_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public LmsUser getOwner() {
    return owner;
  }

  @JsonProperty(OWNER_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setOwner(LmsUser owner) {
    this.owner = owner;
  }

  /**
   * The list of users that have been set as task assignees.
   * 
   * @param assignees
   * @return TaskDto
   */
  public TaskDto withAssignees(List<LmsUser> assignees) {
    // The list is stored by reference, not copied; the caller and this object share it afterwards.
    this.assignees = assignees;
    return this;
  }

  // Appends one assignee, first creating a list if a null one was set earlier, so this never fails
  // on a null list. Duplicates and null entries are appended as given.
  public TaskDto addAssignee(LmsUser assignee) {
    if (this.assignees == null) {
      this.assignees = new ArrayList<>();
    }
    this.assignees.add(assignee);
    return this;
  }

  /**
   * The list of users that have been set as task assignees.
   * 
   * @return assignees
   **/
  @Nullable


  @JsonProperty(ASSIGNEES_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public List<LmsUser> getAssignees() {
    return assignees;
  }

  @JsonProperty(ASSIGNEES_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setAssignees(List<LmsUser> assignees) {
    this.assignees = assignees;
  }

  /**
   * The list of contents that have been set as task attachments.
   * 
   * @param attachedContents
   * @return TaskDto
   */
  public TaskDto withAttachedContents(List<ContentDto> attachedContents) {
    this.attachedContents = attachedContents;
    return this;
  }

  // Same lazy creation as addAssignee; repeated calls with the same content add it again.
  public TaskDto addAttachedContent(ContentDto attachedContent) {
    if (this.attachedContents == null) {
      this.attachedContents = new ArrayList<>();
    }
    this.attachedContents.add(attachedContent);
    return this;
  }

  /**
   * The list of contents that have been set as task attachments.
   * 
   * @return attachedContents
   **/
  @Nullable


  @JsonProperty(ATTACHED_CONTENTS_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public List<ContentDto> getAttachedContents() {
    return attachedContents;
  }

  @JsonProperty(ATTACHED_CONTENTS_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setAttachedContents(List<ContentDto> attachedContents) {
    this.attachedContents = attachedContents;
  }

  /**
   * The parent folder id.
   * 
   * @param parentFolderId
   * @return TaskDto
   */
  public TaskDto withParentFolderId(String parentFolderId) {
    this.parentFolderId = parentFolderId;
    return this;
  }

  /**
   * The parent folder id.
   * 
   * @return parentFolderId
   **/
  @Nullable


  @JsonProperty(PARENT_FOLDER_ID_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getParentFolderId() {
    return parentFolderId;
  }

  @JsonProperty(PARENT_FOLDER_ID_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setParentFolderId(String parentFolderId) {
    this.parentFolderId = parentFolderId;
  }

  /**
   * The parent folder name.
   * 
   * @param parentFolderName
   * @return TaskDto
   */
  public TaskDto withParentFolderName(String parentFolderName) {
    this.parentFolderName = parentFolderName;
    return this;
  }

  /**
   * The parent folder name.
   * 
   * @return parentFolderName
   **/
  @Nullable


  @JsonProperty(PARENT_FOLDER_NAME_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getParentFolderName() {
    return parentFolderName;
  }

  @JsonProperty(PARENT_FOLDER_NAME_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setParentFolderName(String parentFolderName) {
    this.parentFolderName = parentFolderName;
  }

  /**
   * The color tag of the parent folder.
   * 
   * @param parentFolderColorTag
   * @return TaskDto
   */
  public TaskDto withParentFolderColorTag(ColorTagDto parentFolderColorTag) {
    this.parentFolderColorTag = parentFolderColorTag;
    return this;
  }

  /**
   * The color tag of the parent folder.
   * 
   * @return parentFolderColorTag
   **/
  @Nullable


  @JsonProperty(PARENT_FOLDER_COLOR_TAG_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public ColorTagDto getParentFolderColorTag() {
    return parentFolderColorTag;
  }

  @JsonProperty(PARENT_FOLDER_COLOR_TAG_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setParentFolderColorTag(ColorTagDto parentFolderColorTag) {
    this.parentFolderColorTag = parentFolderColorTag;
  }

  /**
   * The maximum number of points for the task.
   * 
   * @param maxPoints
   * @return TaskDto
   */
  public TaskDto withMaxPoints(BigDecimal maxPoints) {
    this.maxPoints = maxPoints;
    return this;
  }

  /**
   * The maximum number of points for the task.
   * 
   * @return maxPoints
   **/
  @Nullable


  @JsonProperty(MAX_POINTS_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public BigDecimal getMaxPoints() {
    return maxPoints;
  }

  @JsonProperty(MAX_POINTS_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setMaxPoints(BigDecimal maxPoints) {
    this.maxPoints = maxPoints;
  }

  /**
   * The flag indicating whether LA is enabled for the task.
   * 
   * @param isLaEnabled
   * @return TaskDto
   */
  public TaskDto withIsLaEnabled(Boolean isLaEnabled) {
    this.isLaEnabled = isLaEnabled;
    return this;
  }

  /**
   * The flag indicating whether LA is enabled for the task.
   * 
   * @return isLaEnabled
   **/
  @Nullable


  @JsonProperty(IS_LA_ENABLED_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public Boolean getIsLaEnabled() {
    return isLaEnabled;
  }

  @JsonProperty(IS_LA_ENABLED_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setIsLaEnabled(Boolean isLaEnabled) {
    this.isLaEnabled = isLaEnabled;
  }

  /**
   * The flag indicating it is an owner copy.
   * 
   * @param ownerCopy
   * @return TaskDto
   */
  public TaskDto withOwnerCopy(Boolean ownerCopy) {
    this.ownerCopy = ownerCopy;
    return this;
  }

  /**
   * The flag indicating it is an owner copy.
   * 
   * @return ownerCopy
   **/
  @Nullable


  @JsonProperty(OWNER_COPY_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public Boolean getOwnerCopy() {
    return ownerCopy;
  }

  @JsonProperty(OWNER_COPY_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setOwnerCopy(Boolean ownerCopy) {
    this.ownerCopy = ownerCopy;
  }

  /**
   * Return true if this TaskDto object is equal to other.
   */
  @Override
  public boolean equals(java.lang.Object other) {
    if (this == other) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    }
    TaskDto that = (TaskDto) other;
    // Compares every field, including both lists by element order, so two tasks with the same
    // assignees in a different order are not equal.
    return Objects.equals(this.taskId, that.taskId) &&
        Objects.equals(this.title, that.title) &&
        Objects.equals(this.description, that.description) &&
        Objects.equals(this.createdAt, that.createdAt) &&
        Objects.equals(this.publishedAt, that.publishedAt) &&
        Objects.equals(this.estimateAt, that.estimateAt) &&
        Objects.equals(this.completedAt, that.completedAt) &&
        Objects.equals(this.archived, that.archived) &&
        Objects.equals(this.taskType, that.taskType) &&
        Objects.equals(this.taskState, that.taskState) &&
        Objects.equals(this.owner, that.owner) &&
        Objects.equals(this.assignees, that.assignees) &&
        Objects.equals(this.attachedContents, that.attachedContents) &&
        Objects.equals(this.parentFolderId, that.parentFolderId) &&
        Objects.equals(this.parentFolderName, that.parentFolderName) &&
        Objects.equals(this.parentFolderColorTag, that.parentFolderColorTag) &&
        Objects.equals(this.maxPoints, that.maxPoints) &&
        Objects.equals(this.isLaEnabled, that.isLaEnabled) &&
        Objects.equals(this.ownerCopy, that.ownerCopy);
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, keeping the two consistent; because the lists are hashed by
    // content, mutating one after putting the task in a hash set changes its hash.
    return Objects.hash(taskId, title, description, createdAt, publishedAt, estimateAt, completedAt, archived, taskType, taskState, owner, assignees, attachedContents, parentFolderId, parentFolderName, parentFolderColorTag, maxPoints, isLaEnabled, ownerCopy);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The class label printed here differs from the Java class name, so log searches must use this
    // text.
    sb.append("class TaskDTO3 {\n");
    sb.append("    taskId: ").append(formatValue(taskId)).append("\n");
    sb.append("    title: ").append(formatValue(title)).append("\n");
    sb.append("    description: ").append(formatValue(description)).append("\n");
    sb.append("    createdAt: ").append(formatValue(createdAt)).append("\n");
    sb.append("    publishedAt: ").append(formatValue(publishedAt)).append("\n");
    sb.append("    estimateAt: ").append(formatValue(estimateAt)).append("\n");
    sb.append("    completedAt: ").append(formatValue(completedAt)).append("\n");
    sb.append("    archived: ").append(formatValue(archived)).append("\n");
    sb.append("    taskType: ").append(formatValue(taskType)).append("\n");
    sb.append("    taskState: ").append(formatValue(taskState)).append("\n");
    sb.append("    owner: ").append(formatValue(owner)).append("\n");
    sb.append("    assignees: ").append(formatValue(assignees)).append("\n");
    sb.append("    attachedContents: ").append(formatValue(attachedContents)).append("\n");
    sb.append("    parentFolderId: ").append(formatValue(parentFolderId)).append("\n");
    sb.append("    parentFolderName: ").append(formatValue(parentFolderName)).append("\n");
    sb.append("    parentFolderColorTag: ").append(formatValue(parentFolderColorTag)).append("\n");
    sb.append("    maxPoints: ").append(formatValue(maxPoints)).append("\n");
    sb.append("    isLaEnabled: ").append(formatValue(isLaEnabled)).append("\n");
    sb.append("    ownerCopy: ").append(formatValue(ownerCopy)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the
   * first line).
   */
  private String formatValue(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Indents nested multi-line output by four spaces after each newline, so a nested object's
    // lines sit under its field name. For example "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }

}
