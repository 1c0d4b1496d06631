/*
 * Carries the values for one update: an identifier for this DTO and the id of the target task
 * assignment, both always written to JSON, plus an optional estimate time, processing state and
 * exercise answer display override. Jackson maps each field through the annotated getter and
 * setter under its snake_case constant, in the order given by @JsonPropertyOrder. Each with*
 * method sets one field on this same object and returns it for chaining. equals, hashCode and
 * toString use all five fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.time.OffsetDateTime;
import java.util.Objects;

/**
 * The DTO to update an assignment.
 */
@JsonPropertyOrder({
  // Puts the two id keys first in the JSON, followed by the three optional keys.
  TaskAssignmentUpdateDto.DTO_ID,
  TaskAssignmentUpdateDto.TASK_ASSIGNMENT_ID,
  TaskAssignmentUpdateDto.ESTIMATE_AT,
  TaskAssignmentUpdateDto.PROCESSING_STATE,
  TaskAssignmentUpdateDto.OVERRIDE_EXERCISE_ANSWER_DISPLAY_MODE
})
public class TaskAssignmentUpdateDto {
  public static final String DTO_ID = "dto_id";
  private String dtoId;

  public static final String TASK_ASSIGNMENT_ID = "task_assignment_id";
  private String taskAssignmentId;

  public static final String ESTIMATE_AT = "estimate_at";
  // The value keeps its UTC offset. Jackson reads and writes OffsetDateTime only when a java.time
  // module is registered on the ObjectMapper.
  private OffsetDateTime estimateAt;

  public static final String PROCESSING_STATE = "processing_state";
  private ItemProcessing processingState;

  public static final String OVERRIDE_EXERCISE_ANSWER_DISPLAY_MODE =
      "override_exercise_answer_display_mode";
  private ExerciseAnswerOverride overrideExerciseAnswerDisplayMode;

  // Public no-argument constructor that Jackson uses before it calls the setters.
  public TaskAssignmentUpdateDto() {}

  public TaskAssignmentUpdateDto withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

  /**
   * The identifier of this DTO.
   *
   * @return dtoId
   */
  @Nonnull
  @JsonProperty(DTO_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getDtoId() {
    // Returns null until withDtoId or setDtoId has run, because @Nonnull is not enforced;
    // Include.ALWAYS then writes "dto_id": null.
    return dtoId;
  }

  @JsonProperty(DTO_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public TaskAssignmentUpdateDto withTaskAssignmentId(String taskAssignmentId) {
    this.taskAssignmentId = taskAssignmentId;
    return this;
  }

  /**
   * The identifier of the task assignment to be updated.
   *
   * @return taskAssignmentId
   */
  @Nonnull
  @JsonProperty(TASK_ASSIGNMENT_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getTaskAssignmentId() {
    // Follows the same rule as getDtoId: the key is written even when the value is null.
    return taskAssignmentId;
  }

  @JsonProperty(TASK_ASSIGNMENT_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setTaskAssignmentId(String taskAssignmentId) {
    this.taskAssignmentId = taskAssignmentId;
  }

  public TaskAssignmentUpdateDto withEstimateAt(OffsetDateTime estimateAt) {
    this.estimateAt = estimateAt;
    return this;
  }

  /**
   * Get estimateAt
   *
   * @return estimateAt
   */
  @Nullable
  @JsonProperty(ESTIMATE_AT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public OffsetDateTime getEstimateAt() {
    // Unlike the two ids, inclusion falls back to USE_DEFAULTS, so the mapper's default decides
    // whether a null estimate is omitted from the JSON.
    return estimateAt;
  }

  @JsonProperty(ESTIMATE_AT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setEstimateAt(OffsetDateTime estimateAt) {
    this.estimateAt = estimateAt;
  }

  public TaskAssignmentUpdateDto withProcessingState(ItemProcessing processingState) {
    // Stores the value exactly as passed; its JSON form comes from the mapping of the
    // ItemProcessing type.
    this.processingState = processingState;
    return this;
  }

  /**
   * Get processingState
   *
   * @return processingState
   */
  @Nullable
  @JsonProperty(PROCESSING_STATE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public ItemProcessing getProcessingState() {
    return processingState;
  }

  @JsonProperty(PROCESSING_STATE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setProcessingState(ItemProcessing processingState) {
    this.processingState = processingState;
  }

  // Replaces the override on this instance and returns it; passing null clears it.
  public TaskAssignmentUpdateDto withOverrideExerciseAnswerDisplayMode(
      ExerciseAnswerOverride overrideExerciseAnswerDisplayMode) {
    this.overrideExerciseAnswerDisplayMode = overrideExerciseAnswerDisplayMode;
    return this;
  }

  /**
   * Get overrideExerciseAnswerDisplayMode
   *
   * @return overrideExerciseAnswerDisplayMode
   */
  @Nullable
  @JsonProperty(OVERRIDE_EXERCISE_ANSWER_DISPLAY_MODE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public ExerciseAnswerOverride getOverrideExerciseAnswerDisplayMode() {
    return overrideExerciseAnswerDisplayMode;
  }

  @JsonProperty(OVERRIDE_EXERCISE_ANSWER_DISPLAY_MODE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setOverrideExerciseAnswerDisplayMode(
      ExerciseAnswerOverride overrideExerciseAnswerDisplayMode) {
    this.overrideExerciseAnswerDisplayMode = overrideExerciseAnswerDisplayMode;
  }

  /** Return true if this TaskAssignmentUpdateDto object is equal to o. */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Compares classes exactly, so an instance of a subclass is never equal to this type.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskAssignmentUpdateDto taskAssignmentUpdateDTO1 = (TaskAssignmentUpdateDto) o;
    // All five fields are compared with Objects.equals. For estimateAt, OffsetDateTime.equals also
    // compares the offset, so 10:00+01:00 and 09:00Z, although the same instant, make two DTOs
    // unequal.
    return Objects.equals(this.dtoId, taskAssignmentUpdateDTO1.dtoId)
        && Objects.equals(this.taskAssignmentId, taskAssignmentUpdateDTO1.taskAssignmentId)
        && Objects.equals(this.estimateAt, taskAssignmentUpdateDTO1.estimateAt)
        && Objects.equals(this.processingState, taskAssignmentUpdateDTO1.processingState)
        && Objects.equals(
            this.overrideExerciseAnswerDisplayMode,
            taskAssignmentUpdateDTO1.overrideExerciseAnswerDisplayMode);
  }

  @Override
  public int hashCode() {
    // Hashes the same five fields that equals compares, so equal DTOs always give the same hash.
    return Objects.hash(
        dtoId, taskAssignmentId, estimateAt, processingState, overrideExerciseAnswerDisplayMode);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The header is a fixed literal that does not change with the runtime class.
    sb.append("class TaskAssignmentUpdateDTO1 {\n");
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    taskAssignmentId: ").append(toIndentedString(taskAssignmentId)).append("\n");
    sb.append("    estimateAt: ").append(toIndentedString(estimateAt)).append("\n");
    sb.append("    processingState: ").append(toIndentedString(processingState)).append("\n");
    // Every field goes through toIndentedString, so null prints as the text null and multi-line
    // values stay indented.
    sb.append("    overrideExerciseAnswerDisplayMode: ")
        .append(toIndentedString(overrideExerciseAnswerDisplayMode))
        .append("\n");
    sb.append("}");
    return sb.toString();
  }

  /** Convert the given object to string with each line indented by 4 spaces (except the first line). */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // e.g. a value that prints as "x\ny" becomes "x\n    y", which lines up under the field label.
    return o.toString().replace("\n", "\n    ");
  }
}
