/*
 * Holds one task record as a mutable bean that Jackson reads from and writes to JSON with
 * snake_case keys. Each property has a public key constant, a private field, a fluent with-method
 * that sets the field and returns the same instance for chaining, and an annotated getter/setter
 * pair that binds the field to that key. The key constants are shared by the property annotations
 * and the class-level order list, so changing a key's text changes it in every one of those places
 * at once. equals, hashCode and toString all walk the same eighteen fields. A new field must be
 * added to each of them as well as to the order list.
 */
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
 * Fixes the order in which Jackson writes the properties. The list entries must be compile-time
 * constants, which the static final String literals below are. A property left out of this list is
 * still written, but after the listed ones.
 */
@JsonPropertyOrder({
        Task.taskIdKey,
        Task.titleKey,
        Task.descriptionKey,
        Task.createdAtKey,
        Task.publishedAtKey,
        Task.estimateAtKey,
        Task.completedAtKey,
        Task.archivedKey,
        Task.taskTypeKey,
        Task.taskStateKey,
        Task.ownerKey,
        Task.assigneesKey,
        Task.attachedContentsKey,
        Task.parentFolderIdKey,
        Task.parentFolderNameKey,
        Task.parentFolderColorTagKey,
        Task.maxPointsKey,
        Task.isLaEnabledKey,

})
public class Task {
    // Each key constant is the JSON name used by both annotated accessors of its field and by the
    // order list above. Without the explicit @JsonProperty, Jackson would derive camelCase names
    // such as taskId from the accessors, and snake_case input would not bind to these fields.
    public static final String taskIdKey = "task_id";
    private String taskId;

    public static final String titleKey = "title";
    private String title;

    public static final String descriptionKey = "description";
    private String description;

    public static final String createdAtKey = "created_at";
    // Timestamps keep their UTC offset as given. Reading and writing them needs a mapper that
    // supports java.time types.
    private OffsetDateTime createdAt;

    public static final String publishedAtKey = "published_at";
    private OffsetDateTime publishedAt;

    // Nothing in this class checks how the created, published, estimate and completed times relate
    // to one another; any combination, including nulls, is stored as given.
    public static final String estimateAtKey = "estimate_at";
    private OffsetDateTime estimateAt;

    public static final String completedAtKey = "completed_at";
    private OffsetDateTime completedAt;

    public static final String archivedKey = "archived";

    // Starts as false, so a task built in code, or read from JSON without this key, reports not
    // archived. An explicit JSON null or a null passed to a setter still replaces it, so callers
    // that unbox the result in a condition can get a NullPointerException.
    private Boolean archived = false;

    public static final String taskTypeKey = "task_type";
    // Type and state are held in their own holder objects; their JSON shape and their equality
    // come from those classes, not from this one.
    private TaskTypeHolder taskType;

    public static final String taskStateKey = "task_state";
    private TaskStateHolder taskState;

    public static final String ownerKey = "owner";
    private LmsUser owner;

    public static final String assigneesKey = "assignees";
    // Both lists start empty, so adding and iterating work on a new Task without a null check. The
    // setters and with-methods store whatever list they receive, including null or an unmodifiable
    // one.
    private List<LmsUser> assignees = new ArrayList<>();

    public static final String attachedContentsKey = "attached_contents";

    private List<ContentDto> attachedContents = new ArrayList<>();

    public static final String parentFolderIdKey = "parent_folder_id";
    private String parentFolderId;

    public static final String parentFolderNameKey = "parent_folder_name";
    private String parentFolderName;

    public static final String parentFolderColorTagKey = "parent_folder_color_tag";
    private ColorTagDto parentFolderColorTag;

    public static final String maxPointsKey = "max_points";
    // Kept as BigDecimal so fractional values such as 0.5 stay exact instead of becoming binary
    // floating-point approximations.
    private BigDecimal maxPoints;
    // The getter is named getIsLaEnabled, so Jackson would otherwise expose it as isLaEnabled; the
    // annotations pin it to is_la_enabled.
    public static final String isLaEnabledKey = "is_la_enabled";
    private Boolean isLaEnabled;

    // Fluent variant of setTaskId: assigns the same field and returns this, so calls chain, as in
    // new Task().withTaskId(id).withTitle(t). The instance is changed in place, not copied.
    public Task withTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    // @Nullable marks that a value is not guaranteed: if the key was absent from the input or
    // never set, this returns null. USE_DEFAULTS defers the inclusion decision to the class and
    // then to the mapper configuration. Whether a null is written as null or left out therefore
    // depends on the mapper that serializes the task.
    @Nullable
    @JsonProperty(Task.taskIdKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public String getTaskId() {
        return taskId;
    }

    // Jackson calls this during deserialization only when the key is present. An explicit JSON
    // null arrives here as a null argument.
    @JsonProperty(taskIdKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public Task withTitle(String title) {
        this.title = title;
        return this;
    }

    @Nullable
    @JsonProperty(Task.titleKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public String getTitle() {
        return title;
    }

    @JsonProperty(Task.titleKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setTitle(String title) {
        this.title = title;
    }


    public Task withDescription(String description) {
        this.description = description;
        return this;
    }

    @Nullable
    @JsonProperty(Task.descriptionKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public String getDescription() {
        return description;
    }

    @JsonProperty(Task.descriptionKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setDescription(String description) {
        this.description = description;
    }


    public Task withCreatedAt(OffsetDateTime createdAt) {
        this.createdAt = createdAt;
        return this;
    }

    @Nullable
    @JsonProperty(Task.createdAtKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public OffsetDateTime getCreatedAt() {
        return createdAt;
    }

    @JsonProperty(Task.createdAtKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setCreatedAt(OffsetDateTime createdAt) {
        this.createdAt = createdAt;
    }

    public Task withPublishedAt(OffsetDateTime publishedAt) {
        this.publishedAt = publishedAt;
        return this;
    }

    @Nullable
    @JsonProperty(Task.publishedAtKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public OffsetDateTime getPublishedAt() {
        return publishedAt;
    }

    @JsonProperty(Task.publishedAtKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setPublishedAt(OffsetDateTime publishedAt) {
        this.publishedAt = publishedAt;
    }


    public Task withEstimateAt(OffsetDateTime estimateAt) {
        this.estimateAt = estimateAt;
        return this;
    }

    @Nullable
    @JsonProperty(Task.estimateAtKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public OffsetDateTime getEstimateAt() {
        return estimateAt;
    }

    @JsonProperty(Task.estimateAtKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setEstimateAt(OffsetDateTime estimateAt) {
        this.estimateAt = estimateAt;
    }

    public Task withCompletedAt(OffsetDateTime completedAt) {
        this.completedAt = completedAt;
        return this;
    }

    @Nullable
    @JsonProperty(Task.completedAtKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public OffsetDateTime getCompletedAt() {
        return completedAt;
    }

    @JsonProperty(Task.completedAtKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setCompletedAt(OffsetDateTime completedAt) {
        this.completedAt = completedAt;
    }


    // A null argument overrides the false default; setArchived behaves the same way.
    public Task withArchived(Boolean archived) {
        this.archived = archived;
        return this;
    }

    @Nullable
    @JsonProperty(Task.archivedKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public Boolean getArchived() {
        return archived;
    }

    @JsonProperty(Task.archivedKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setArchived(Boolean archived) {
        this.archived = archived;
    }


    public Task withTaskType(TaskTypeHolder taskType) {
        this.taskType = taskType;
        return this;
    }

    @Nullable
    @JsonProperty(Task.taskTypeKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public TaskTypeHolder getTaskType() {
        return taskType;
    }

    @JsonProperty(Task.taskTypeKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setTaskType(TaskTypeHolder taskType) {
        this.taskType = taskType;
    }


    public Task withTaskState(TaskStateHolder taskState) {
        this.taskState = taskState;
        return this;
    }

    @Nullable
    @JsonProperty(Task.taskStateKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public TaskStateHolder getTaskState() {
        return taskState;
    }

    @JsonProperty(Task.taskStateKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setTaskState(TaskStateHolder taskState) {
        this.taskState = taskState;
    }


    public Task withOwner(LmsUser owner) {
        this.owner = owner;
        return this;
    }

    @Nullable
    @JsonProperty(Task.ownerKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public LmsUser getOwner() {
        return owner;
    }

    @JsonProperty(Task.ownerKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setOwner(LmsUser owner) {
        this.owner = owner;
    }


    // Stores the caller's list itself, not a copy. Later addAssignee calls and edits through
    // getAssignees therefore show up in the caller's list, and the reverse.
    public Task withAssignees(List<LmsUser> assignees) {
        this.assignees = assignees;
        return this;
    }


    // Recreates the list when a setter or a JSON null left it null, then appends. Duplicates and
    // null entries are appended as given. If the stored list is unmodifiable, for example one from
    // List.of, add throws UnsupportedOperationException.
    public Task addAssignee(LmsUser assignee) {
        if (this.assignees == null) {
            this.assignees = new ArrayList<>();
        }
        this.assignees.add(assignee);
        return this;
    }

    // Returns the live list, so a caller's edits change this task, its equality and its hashCode.
    @Nullable
    @JsonProperty(Task.assigneesKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public List<LmsUser> getAssignees() {
        return assignees;
    }

    @JsonProperty(Task.assigneesKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setAssignees(List<LmsUser> assignees) {
        this.assignees = assignees;
    }


    public Task withAttachedContents(List<ContentDto> attachedContents) {
        this.attachedContents = attachedContents;
        return this;
    }


    // Same null recovery as addAssignee: a fresh ArrayList replaces a null list before the append.
    // The same rules for duplicates, nulls and unmodifiable lists apply.
    public Task addAttachedContent(ContentDto attachedContent) {
        if (this.attachedContents == null) {
            this.attachedContents = new ArrayList<>();
        }
        this.attachedContents.add(attachedContent);
        return this;
    }

    @Nullable
    @JsonProperty(Task.attachedContentsKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public List<ContentDto> getAttachedContents() {
        return attachedContents;
    }

    // Jackson passes the list it built from the JSON array. A null here is kept and is only
    // replaced by a later addAttachedContent.
    @JsonProperty(Task.attachedContentsKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setAttachedContents(List<ContentDto> attachedContents) {
        this.attachedContents = attachedContents;
    }

    public Task withParentFolderId(String parentFolderId) {
        this.parentFolderId = parentFolderId;
        return this;
    }

    @Nullable
    @JsonProperty(Task.parentFolderIdKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public String getParentFolderId() {
        return parentFolderId;
    }

    @JsonProperty(Task.parentFolderIdKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setParentFolderId(String parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    public Task withParentFolderName(String parentFolderName) {
        this.parentFolderName = parentFolderName;
        return this;
    }

    @Nullable
    @JsonProperty(Task.parentFolderNameKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public String getParentFolderName() {
        return parentFolderName;
    }

    @JsonProperty(Task.parentFolderNameKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setParentFolderName(String parentFolderName) {
        this.parentFolderName = parentFolderName;
    }

    public Task withParentFolderColorTag(ColorTagDto parentFolderColorTag) {
        this.parentFolderColorTag = parentFolderColorTag;
        return this;
    }

    @Nullable
    @JsonProperty(Task.parentFolderColorTagKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public ColorTagDto getParentFolderColorTag() {
        return parentFolderColorTag;
    }

    @JsonProperty(Task.parentFolderColorTagKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setParentFolderColorTag(ColorTagDto parentFolderColorTag) {
        this.parentFolderColorTag = parentFolderColorTag;
    }

    public Task withMaxPoints(BigDecimal maxPoints) {
        this.maxPoints = maxPoints;
        return this;
    }

    @Nullable
    @JsonProperty(Task.maxPointsKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public BigDecimal getMaxPoints() {
        return maxPoints;
    }

    @JsonProperty(Task.maxPointsKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setMaxPoints(BigDecimal maxPoints) {
        this.maxPoints = maxPoints;
    }

    public Task withIsLaEnabled(Boolean isLaEnabled) {
        this.isLaEnabled = isLaEnabled;
        return this;
    }

    @Nullable
    @JsonProperty(Task.isLaEnabledKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public Boolean getIsLaEnabled() {
        return isLaEnabled;
    }

    @JsonProperty(Task.isLaEnabledKey)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setIsLaEnabled(Boolean isLaEnabled) {
        this.isLaEnabled = isLaEnabled;
    }


    // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
    // Task. Each field is compared with null-safe Objects.equals, under the library's own rules.
    // Lists must match element by element in order. BigDecimal compares scale, so maxPoints 10 and
    // 10.0 differ. OffsetDateTime compares offset too, so 12:00+01:00 and 11:00Z, the same
    // instant, differ.
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Task task = (Task) o;
        return java.util.Objects.equals(this.taskId, task.taskId) &&
                java.util.Objects.equals(this.title, task.title) &&
                java.util.Objects.equals(this.description, task.description) &&
                java.util.Objects.equals(this.createdAt, task.createdAt) &&
                java.util.Objects.equals(this.publishedAt, task.publishedAt) &&
                java.util.Objects.equals(this.estimateAt, task.estimateAt) &&
                java.util.Objects.equals(this.completedAt, task.completedAt) &&
                java.util.Objects.equals(this.archived, task.archived) &&
                java.util.Objects.equals(this.taskType, task.taskType) &&
                java.util.Objects.equals(this.taskState, task.taskState) &&
                java.util.Objects.equals(this.owner, task.owner) &&
                java.util.Objects.equals(this.assignees, task.assignees) &&
                java.util.Objects.equals(this.attachedContents, task.attachedContents) &&
                java.util.Objects.equals(this.parentFolderId, task.parentFolderId) &&
                java.util.Objects.equals(this.parentFolderName, task.parentFolderName) &&
                java.util.Objects.equals(this.parentFolderColorTag, task.parentFolderColorTag) &&
                java.util.Objects.equals(this.maxPoints, task.maxPoints) &&
                java.util.Objects.equals(this.isLaEnabled, task.isLaEnabled);
    }

    // Hashes exactly the fields equals compares, so equal tasks get equal hashes. All fields are
    // mutable, so changing a task held in a HashSet or used as a HashMap key leaves it under a
    // stale hash, and lookups miss it.
    @Override
    public int hashCode() {
        return java.util.Objects.hash(
                taskId,
                title,
                description,
                createdAt,
                publishedAt,
                estimateAt,
                completedAt,
                archived,
                taskType,
                taskState,
                owner,
                assignees,
                attachedContents,
                parentFolderId,
                parentFolderName,
                parentFolderColorTag,
                maxPoints,
                isLaEnabled);
    }

    // Builds a multi-line dump with one indented "name: value" line per field, in declaration
    // order. It is meant for logs and debugging, not as a parseable format.
    @Override
    public java.lang.String toString() {
        java.lang.StringBuilder sb = new java.lang.StringBuilder();
        // The header is a fixed string literal and does not follow the class name.
        sb.append("class TaskDTO2 {\n");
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
        // Nested values go through toIndentedString, so their own multi-line output stays indented
        // under the field name. A list prints on one bracketed line unless its elements' strings
        // contain newlines.
        sb.append("    assignees: ").append(toIndentedString(assignees)).append("\n");
        sb.append("    attachedContents: ").append(toIndentedString(attachedContents)).append("\n");
        sb.append("    parentFolderId: ").append(toIndentedString(parentFolderId)).append("\n");
        sb.append("    parentFolderName: ").append(toIndentedString(parentFolderName)).append("\n");
        sb.append("    parentFolderColorTag: ").append(toIndentedString(parentFolderColorTag)).append("\n");
        sb.append("    maxPoints: ").append(toIndentedString(maxPoints)).append("\n");
        sb.append("    isLaEnabled: ").append(toIndentedString(isLaEnabled)).append("\n");
        // The closing brace is written without indentation. An enclosing object's toIndentedString
        // shifts it along with the rest of this block.
        sb.append("}");
        return sb.toString();
    }


    // Returns the text null for a null value instead of throwing. It adds four spaces after each
    // newline so a nested object's lines align inside this block: "a\nb" becomes "a\n    b".
    // Values without newlines, such as numbers or ids, come back unchanged.
    private java.lang.String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
