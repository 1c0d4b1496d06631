package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.annotations.ApiModelProperty;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

@JsonPropertyOrder({
  TaskDto.TASK_ID,
  TaskDto.TASK_ASSIGNMENT_ID,
  TaskDto.OWNER_SUBJECT,
  TaskDto.TITLE,
  TaskDto.DESCRIPTION,
  TaskDto.PUBLISHED_AT,
  TaskDto.CREATED_AT,
  TaskDto.RECEIVED_AT,
  TaskDto.STARTED_AT,
  TaskDto.ESTIMATE_AT,
  TaskDto.DELIVERED_AT,
  TaskDto.LAST_MODIFIED_AT,
  TaskDto.USER_SUBMITTED_AT,
  TaskDto.IS_LA_ENABLED,
  TaskDto.PROCESSING_STATE,
  TaskDto.SYNC_STATE,
  TaskDto.TYPE,
  TaskDto.STATE,
  TaskDto.SCENARIO_ELEMENTS_PROCESSED,
  TaskDto.SCENARIO_ELEMENTS_TOTAL,
  TaskDto.FEEDBACKS,
  TaskDto.ATTACHED_CONTENTS,
  TaskDto.FOLDER
})
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class TaskDto {
  public static final String TASK_ID = "task_id";
  @JsonProperty(TASK_ID)
  private String taskId;

  public static final String TASK_ASSIGNMENT_ID = "task_assignment_id";
  @JsonProperty(TASK_ASSIGNMENT_ID)
  private String taskAssignmentId;

  public static final String OWNER_SUBJECT = "owner_subject";
  @JsonProperty(OWNER_SUBJECT)
  private String ownerSubject;

  public static final String TITLE = "title";
  @JsonProperty(TITLE)
  private String title;

  public static final String DESCRIPTION = "description";
  @JsonProperty(DESCRIPTION)
  private String description;

  public static final String PUBLISHED_AT = "published_at";
  @JsonProperty(PUBLISHED_AT)
  private OffsetDateTime publishedAt;

  public static final String CREATED_AT = "created_at";
  @JsonProperty(CREATED_AT)
  private OffsetDateTime createdAt;

  public static final String RECEIVED_AT = "received_at";
  @JsonProperty(RECEIVED_AT)
  private OffsetDateTime receivedAt;

  public static final String STARTED_AT = "started_at";
  @JsonProperty(STARTED_AT)
  private OffsetDateTime startedAt;

  public static final String ESTIMATE_AT = "estimate_at";
  @JsonProperty(ESTIMATE_AT)
  private OffsetDateTime estimateAt;

  public static final String DELIVERED_AT = "delivered_at";
  @JsonProperty(DELIVERED_AT)
  private OffsetDateTime deliveredAt;

  public static final String LAST_MODIFIED_AT = "last_modified_at";
  @JsonProperty(LAST_MODIFIED_AT)
  private OffsetDateTime lastModifiedAt;

  public static final String USER_SUBMITTED_AT = "user_submitted_at";
  @JsonProperty(USER_SUBMITTED_AT)
  private OffsetDateTime userSubmittedAt;

  public static final String IS_LA_ENABLED = "is_la_enabled";
  @JsonProperty(IS_LA_ENABLED)
  private Boolean isLaEnabled;

  public static final String PROCESSING_STATE = "processing_state";
  @JsonProperty(PROCESSING_STATE)
  private ProcessingStateDto processingState;

  /**
   * Sync state of the task
   */
  public static final String SYNC_STATE = "sync_state";
  @JsonProperty(SYNC_STATE)
  private SyncState syncState;

  public static final String TYPE = "type";
  @JsonProperty(TYPE)
  private TaskType type;

  public static final String STATE = "state";
  @JsonProperty(STATE)
  private TaskState state;

  public static final String SCENARIO_ELEMENTS_PROCESSED = "scenario_elements_processed";
  @JsonProperty(SCENARIO_ELEMENTS_PROCESSED)
  private Integer scenarioElementsProcessed;

  public static final String SCENARIO_ELEMENTS_TOTAL = "scenario_elements_total";
  @JsonProperty(SCENARIO_ELEMENTS_TOTAL)
  private Integer scenarioElementsTotal;

  public static final String FEEDBACKS = "feedbacks";
  @JsonProperty(FEEDBACKS)
  private List<FeedbackDto> feedbacks = null;

  public static final String ATTACHED_CONTENTS = "attached_contents";
  @JsonProperty(ATTACHED_CONTENTS)
  private List<ContentDto> attachedContents = null;

  public static final String FOLDER = "folder";
  @JsonProperty(FOLDER)
  private Folder folder;

  public TaskDto withTaskId(String taskId) {
    this.taskId = taskId;
    return this;
  }

  /**
   * LMS Task wihch can be assigned to LMS Users to create Task Assignments
   * @return taskId
  **/
  @ApiModelProperty(example = "988fb824-d33f-4790-a3f2-fd482f448385", value = "LMS Task wihch can be assigned to LMS Users to create Task Assignments")
  @JsonProperty(TASK_ID)
  public String getTaskId() {
    return taskId;
  }

  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }

  public TaskDto withTaskAssignmentId(String taskAssignmentId) {
    this.taskAssignmentId = taskAssignmentId;
    return this;
  }

  /**
   * Get taskAssignmentId
   * @return taskAssignmentId
  **/
  @ApiModelProperty(example = "da82bb45-97b6-490a-99c1-935074c56810", value = "")
  @JsonProperty(TASK_ASSIGNMENT_ID)
  public String getTaskAssignmentId() {
    return taskAssignmentId;
  }

  public void setTaskAssignmentId(String taskAssignmentId) {
    this.taskAssignmentId = taskAssignmentId;
  }

  public TaskDto withOwnerSubject(String ownerSubject) {
    this.ownerSubject = ownerSubject;
    return this;
  }

  /**
   * subject of task owner
   * @return ownerSubject
  **/
  @ApiModelProperty(example = "da82bb45-97b6-490a-99c1-935074c56810", value = "subject of task owner")
  @JsonProperty(OWNER_SUBJECT)
  public String getOwnerSubject() {
    return ownerSubject;
  }

  public void setOwnerSubject(String ownerSubject) {
    this.ownerSubject = ownerSubject;
  }

  public TaskDto withTitle(String title) {
    this.title = title;
    return this;
  }

  /**
   * Visible title for the Task. Usually set when creating the Task.
   * @return title
  **/
  @ApiModelProperty(value = "Visible title for the Task. Usually set when creating the Task.")
  @JsonProperty(TITLE)
  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public TaskDto withDescription(String description) {
    this.description = description;
    return this;
  }

  /**
   * Textfield used by the owner to describe the task.
   * @return description
  **/
  @ApiModelProperty(value = "Textfield used by the owner to describe the task.")
  @JsonProperty(DESCRIPTION)
  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public TaskDto withPublishedAt(OffsetDateTime publishedAt) {
    this.publishedAt = publishedAt;
    return this;
  }

  /**
   * Publish date
   * @return publishedAt
  **/
  @ApiModelProperty(value = "Publish date")
  @JsonProperty(PUBLISHED_AT)
  public OffsetDateTime getPublishedAt() {
    return publishedAt;
  }

  public void setPublishedAt(OffsetDateTime publishedAt) {
    this.publishedAt = publishedAt;
  }

  public TaskDto withCreatedAt(OffsetDateTime createdAt) {
    this.createdAt = createdAt;
    return this;
  }

  /**
   * Creation date
   * @return createdAt
  **/
  @ApiModelProperty(value = "Creation date")
  @JsonProperty(CREATED_AT)
  public OffsetDateTime getCreatedAt() {
    return createdAt;
  }

  public void setCreatedAt(OffsetDateTime createdAt) {
    this.createdAt = createdAt;
  }

  public TaskDto withReceivedAt(OffsetDateTime receivedAt) {
    this.receivedAt = receivedAt;
    return this;
  }

  /**
   * When the task was received at
   * @return receivedAt
  **/
  @ApiModelProperty(value = "When the task was received at")
  @JsonProperty(RECEIVED_AT)
  public OffsetDateTime getReceivedAt() {
    return receivedAt;
  }

  public void setReceivedAt(OffsetDateTime receivedAt) {
    this.receivedAt = receivedAt;
  }

  public TaskDto withStartedAt(OffsetDateTime startedAt) {
    this.startedAt = startedAt;
    return this;
  }

  /**
   * Started at date
   * @return startedAt
  **/
  @ApiModelProperty(value = "Started at date")
  @JsonProperty(STARTED_AT)
  public OffsetDateTime getStartedAt() {
    return startedAt;
  }

  public void setStartedAt(OffsetDateTime startedAt) {
    this.startedAt = startedAt;
  }

  public TaskDto withEstimateAt(OffsetDateTime estimateAt) {
    this.estimateAt = estimateAt;
    return this;
  }

  /**
   * When the Task should be finished
   * @return estimateAt
  **/
  @ApiModelProperty(value = "When the Task should be finished")
  @JsonProperty(ESTIMATE_AT)
  public OffsetDateTime getEstimateAt() {
    return estimateAt;
  }

  public void setEstimateAt(OffsetDateTime estimateAt) {
    this.estimateAt = estimateAt;
  }

  public TaskDto withDeliveredAt(OffsetDateTime deliveredAt) {
    this.deliveredAt = deliveredAt;
    return this;
  }

  /**
   * When the Task was completed
   * @return deliveredAt
  **/
  @ApiModelProperty(value = "When the Task was completed")
  @JsonProperty(DELIVERED_AT)
  public OffsetDateTime getDeliveredAt() {
    return deliveredAt;
  }

  public void setDeliveredAt(OffsetDateTime deliveredAt) {
    this.deliveredAt = deliveredAt;
  }
  
  public TaskDto withLastModifiedAt(OffsetDateTime lastModifiedAt) {
    this.lastModifiedAt = lastModifiedAt;
    return this;
  }

  /**
   * When the Task was last modified.
   * @return lastModifiedAt
  **/
  @ApiModelProperty(value = "When the Task was last modified.")
  @JsonProperty(LAST_MODIFIED_AT)
  public OffsetDateTime getLastModifiedAt() {
    return lastModifiedAt;
  }

  public void setLastModifiedAt(OffsetDateTime lastModifiedAt) {
    this.lastModifiedAt = lastModifiedAt;
  }

  public TaskDto withUserSubmittedAt(OffsetDateTime userSubmittedAt) {
    this.userSubmittedAt = userSubmittedAt;
    return this;
  }

  /**
   * When user last submitted task to LMS
   * @return userSubmittedAt
  **/
  @ApiModelProperty(value = "When user last submitted task to LMS")
  @JsonProperty(USER_SUBMITTED_AT)
  public OffsetDateTime getUserSubmittedAt() {
    return userSubmittedAt;
  }

  public void setUserSubmittedAt(OffsetDateTime userSubmittedAt) {
    this.userSubmittedAt = userSubmittedAt;
  }

  public TaskDto withIsLaEnabled(Boolean isLaEnabled) {
    this.isLaEnabled = isLaEnabled;
    return this;
  }

  /**
   * Whether or not Learning Analytics are enabled.
   * @return isLaEnabled
   **/
  @ApiModelProperty(value = "Whether or not Learning Analytics are enabled.")
  @JsonProperty(IS_LA_ENABLED)
  public Boolean getIsLaEnabled() {
    return isLaEnabled;
  }

  public void setIsLaEnabled(Boolean isLaEnabled) {
    this.isLaEnabled = isLaEnabled;
  }

  public TaskDto withProcessingState(ProcessingStateDto processingState) {
    this.processingState = processingState;
    return this;
  }

  /**
   * Get processingState
   * @return processingState
  **/
  @ApiModelProperty(value = "")
  @JsonProperty(PROCESSING_STATE)
  @Valid
  public ProcessingStateDto getProcessingState() {
    return processingState;
  }

  public void setProcessingState(ProcessingStateDto processingState) {
    this.processingState = processingState;
  }

  /**
   * Whether all data of a task is synced or some is still incomplete
   */
  public enum SyncState {
    OK("SYNC_STATE_OK"),
    INCOMPLETE("SYNC_STATE_INCOMPLETE");

    private String value;

    SyncState(String value) {
      this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
      return String.valueOf(value);
    }

    @JsonCreator
    public static SyncState fromValue(String text) {
      for (SyncState b : SyncState.values()) {
        if (b.value.equals(text)) {
          return b;
        }
      }
      throw new IllegalArgumentException("Unexpected value '" + text + "'");
    }
  }

  public TaskDto withSyncState(SyncState syncState) {
    this.syncState = syncState;
    return this;
  }

  /**
   * Sync State of a task
   * @return syncState
   */
  @ApiModelProperty(example = "SYNC_STATE_OK", value = "Sync State of a task")
  @JsonProperty(SYNC_STATE)
  public SyncState getSyncState() {
    return syncState;
  }

  public void setSyncState(SyncState syncState) {
    this.syncState = syncState;
  }

  /**
   * Type of Task, handles how the feedback states will be applied
   */
  public enum TaskType {
    ONE_WAY("ONE_WAY"),

    INFINITE("INFINITE"),
    
    PING_PONG("PING_PONG");

    private String value;

    TaskType(String value) {
      this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
      return String.valueOf(value);
    }

    @JsonCreator
    public static TaskType fromValue(String text) {
      for (TaskType b : TaskType.values()) {
        if (b.value.equals(text)) {
          return b;
        }
      }
      throw new IllegalArgumentException("Unexpected value '" + text + "'");
    }
  }

  public TaskDto withType(TaskType type) {
    this.type = type;
    return this;
  }
  
  /**
   * Type of Task, handles how the feedback states will be applied. One of [ONE_WAY, INFINITE, PING_PONG]
   * @return type
  **/
  @ApiModelProperty(value = "Type of Task, handles how the feedback states will be applied. One of [ONE_WAY, INFINITE, PING_PONG]")
  @JsonProperty(TYPE)
  public TaskType getType() {
    return type;
  }

  public void setType(TaskType type) {
    this.type = type;
  }

  /**
   * Current state of a task
   */
  public enum TaskState {
    PREVIEW("PREVIEW"),

    PUBLISHED("PUBLISHED"),

    COMPLETED("COMPLETED"),

    CANCELED("CANCELED");

    private String value;

    TaskState(String value) {
      this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
      return String.valueOf(value);
    }

    @JsonCreator
    public static TaskState fromValue(String text) {
      for (TaskState b : TaskState.values()) {
        if (b.value.equals(text)) {
          return b;
        }
      }
      throw new IllegalArgumentException("Unexpected value '" + text + "'");
    }
  }

  public TaskDto withState(TaskState state) {
    this.state = state;
    return this;
  }

  /**
   * Current TaskState.
   * @return state
   */
  @ApiModelProperty(example = "PUBLISHED", value = "Current TaskState.")
  @JsonProperty(STATE)
  public TaskState getState() {
    return state;
  }

  public void setState(TaskState state) {
    this.state = state;
  }
  
  public TaskDto withScenarioElementsProcessed(Integer scenarioElementsProcessed) {
    this.scenarioElementsProcessed = scenarioElementsProcessed;
    return this;
  }

  /**
   * number of processed scenario elements. Topics -> visited. Exercises -> user answer given
   * @return scenarioElementsProcessed
  **/
  @ApiModelProperty(example = "5", value = "number of processed scenario elements. Topics -> visited. Exercises -> user answer given")
  @JsonProperty(SCENARIO_ELEMENTS_PROCESSED)
  public Integer getScenarioElementsProcessed() {
    return scenarioElementsProcessed;
  }

  public void setScenarioElementsProcessed(Integer scenarioElementsProcessed) {
    this.scenarioElementsProcessed = scenarioElementsProcessed;
  }

  public TaskDto withScenarioElementsTotal(Integer scenarioElementsTotal) {
    this.scenarioElementsTotal = scenarioElementsTotal;
    return this;
  }

  /**
   * number of scenario elements in scenario
   * @return scenarioElementsTotal
  **/
  @ApiModelProperty(example = "20", value = "number of scenario elements in scenario")
  @JsonProperty(SCENARIO_ELEMENTS_TOTAL)
  public Integer getScenarioElementsTotal() {
    return scenarioElementsTotal;
  }

  public void setScenarioElementsTotal(Integer scenarioElementsTotal) {
    this.scenarioElementsTotal = scenarioElementsTotal;
  }

  public TaskDto withFeedbacks(List<FeedbackDto> feedbacks) {
    this.feedbacks = feedbacks;
    return this;
  }
  
  public TaskDto addFeedback(FeedbackDto feedback) {
    if(feedbacks == null) {
      feedbacks = new ArrayList<>();
    }
    feedbacks.add(feedback);
    return this;
  }

  /**
   * Get feedbacks
   * @return feedbacks
  **/
  @ApiModelProperty(value = "")
  @JsonProperty(FEEDBACKS)
  @Valid
  public List<FeedbackDto> getFeedbacks() {
    return feedbacks;
  }

  public void setFeedbacks(List<FeedbackDto> feedbacks) {
    this.feedbacks = feedbacks;
  }

  public TaskDto withAttachedContents(List<ContentDto> attachedContents) {
    this.attachedContents = attachedContents;
    return this;
  }
  
  public TaskDto addAttachedContent(ContentDto attachedContent) {
    if(attachedContents == null) {
      attachedContents = new ArrayList<>();
    }
    attachedContents.add(attachedContent);
    return this;
  }

  /**
   * Get attachedContents
   * @return attachedContents
  **/
  @ApiModelProperty(value = "")
  @JsonProperty(ATTACHED_CONTENTS)
  @Valid
  public List<ContentDto> getAttachedContents() {
    return attachedContents;
  }

  public void setAttachedContents(List<ContentDto> attachedContents) {
    this.attachedContents = attachedContents;
  }

  public TaskDto withFolder(Folder folder) {
    this.folder = folder;
    return this;
  }

  /**
   * Get folder
   * @return folder
  **/
  @ApiModelProperty(value = "")
  @JsonProperty(FOLDER)
  @Valid
  public Folder getFolder() {
    return folder;
  }

  public void setFolder(Folder folder) {
    this.folder = folder;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskDto other = (TaskDto) o;
    return Objects.equals(this.taskId, other.taskId) &&
        Objects.equals(this.taskAssignmentId, other.taskAssignmentId) &&
        Objects.equals(this.ownerSubject, other.ownerSubject) &&
        Objects.equals(this.title, other.title) &&
        Objects.equals(this.description, other.description) &&
        Objects.equals(this.publishedAt, other.publishedAt) &&
        Objects.equals(this.createdAt, other.createdAt) && 
        Objects.equals(this.receivedAt, other.receivedAt) &&
        Objects.equals(this.startedAt, other.startedAt) &&
        Objects.equals(this.estimateAt, other.estimateAt) &&
        Objects.equals(this.deliveredAt, other.deliveredAt) &&
        Objects.equals(this.lastModifiedAt, other.lastModifiedAt) &&
        Objects.equals(this.userSubmittedAt, other.userSubmittedAt) &&
        Objects.equals(this.isLaEnabled, other.isLaEnabled) &&
        Objects.equals(this.processingState, other.processingState) &&
        Objects.equals(this.syncState, other.syncState) &&
        Objects.equals(this.type, other.type) &&
        Objects.equals(this.state, other.state) &&
        Objects.equals(this.scenarioElementsProcessed, other.scenarioElementsProcessed) &&
        Objects.equals(this.scenarioElementsTotal, other.scenarioElementsTotal) &&
        Objects.equals(this.feedbacks, other.feedbacks) &&
        Objects.equals(this.attachedContents, other.attachedContents) &&
        Objects.equals(this.folder, other.folder);
  }

  @Override
  public int hashCode() {
    return Objects.hash(taskId, taskAssignmentId, ownerSubject, title, description, publishedAt, createdAt, receivedAt, 
        startedAt, estimateAt, deliveredAt, lastModifiedAt, userSubmittedAt, isLaEnabled, processingState, syncState, type, state, scenarioElementsProcessed, 
        scenarioElementsTotal, feedbacks, attachedContents, folder);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBTaskDTO1 {\n");
    
    sb.append("    taskId: ").append(toIndentedString(taskId)).append("\n");
    sb.append("    taskAssignmentId: ").append(toIndentedString(taskAssignmentId)).append("\n");
    sb.append("    ownerSubject: ").append(toIndentedString(ownerSubject)).append("\n");
    sb.append("    title: ").append(toIndentedString(title)).append("\n");
    sb.append("    description: ").append(toIndentedString(description)).append("\n");
    sb.append("    publishedAt: ").append(toIndentedString(publishedAt)).append("\n");
    sb.append("    createdAt: ").append(toIndentedString(createdAt)).append("\n");
    sb.append("    receivedAt: ").append(toIndentedString(receivedAt)).append("\n");
    sb.append("    startedAt: ").append(toIndentedString(startedAt)).append("\n");
    sb.append("    estimateAt: ").append(toIndentedString(estimateAt)).append("\n");
    sb.append("    deliveredAt: ").append(toIndentedString(deliveredAt)).append("\n");
    sb.append("    lastModifiedAt: ").append(toIndentedString(lastModifiedAt)).append("\n");
    sb.append("    userSubmittedAt: ").append(toIndentedString(userSubmittedAt)).append("\n");
    sb.append("    isLaEnabled: ").append(toIndentedString(isLaEnabled)).append("\n");
    sb.append("    processingState: ").append(toIndentedString(processingState)).append("\n");
    sb.append("    syncState: ").append(toIndentedString(syncState)).append("\n");
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("    state: ").append(toIndentedString(state)).append("\n");
    sb.append("    scenarioElementsProcessed: ").append(toIndentedString(scenarioElementsProcessed)).append("\n");
    sb.append("    scenarioElementsTotal: ").append(toIndentedString(scenarioElementsTotal)).append("\n");
    sb.append("    feedbacks: ").append(toIndentedString(feedbacks)).append("\n");
    sb.append("    attachedContents: ").append(toIndentedString(attachedContents)).append("\n");
    sb.append("    folder: ").append(toIndentedString(folder)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
