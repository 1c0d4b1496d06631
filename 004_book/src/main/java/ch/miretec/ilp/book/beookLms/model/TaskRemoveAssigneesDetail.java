/*
 * Bundles a DetailResultResponse, a TaskRemoveAssigneesDto and a TaskDto into one JSON object,
 * under the keys detail_result_response, task_remove_assignees_dto and task, written in that
 * order. Only detail_result_response is marked Include.ALWAYS, so it appears even when null, while
 * the other two follow the mapper's inclusion defaults. Each field is a single reference with a
 * with* method and a setter. equals, hashCode and toString use all three fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Writes the result first, then the request DTO and then the task.
 */
@JsonPropertyOrder({
  TaskRemoveAssigneesDetail.DETAIL_RESULT_RESPONSE,
  TaskRemoveAssigneesDetail.TASK_REMOVE_ASSIGNEES_DTO,
  TaskRemoveAssigneesDetail.TASK
})
public class TaskRemoveAssigneesDetail {
  public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
  private DetailResultResponse detailResultResponse;

  public static final String TASK_REMOVE_ASSIGNEES_DTO = "task_remove_assignees_dto";
  private TaskRemoveAssigneesDto taskRemoveAssigneesDto;

  public static final String TASK = "task";
  private TaskDto task;

  // Public no-argument constructor that Jackson needs before it applies the setters.
  public TaskRemoveAssigneesDetail() {}

  public TaskRemoveAssigneesDetail withDetailResultResponse(
      DetailResultResponse detailResultResponse) {
    // Sets the field on this instance and returns it so that more calls can be chained.
    this.detailResultResponse = detailResultResponse;
    return this;
  }

  /**
   * Get detailResultResponse
   *
   * @return detailResultResponse
   */
  @Nonnull
  @JsonProperty(DETAIL_RESULT_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public DetailResultResponse getDetailResultResponse() {
    // Returns null until a value is set, because @Nonnull checks nothing; the key is still
    // serialized then.
    return detailResultResponse;
  }

  @JsonProperty(DETAIL_RESULT_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public TaskRemoveAssigneesDetail withTaskRemoveAssigneesDto(
      TaskRemoveAssigneesDto taskRemoveAssigneesDto) {
    // Holds the passed object itself rather than a copy.
    this.taskRemoveAssigneesDto = taskRemoveAssigneesDto;
    return this;
  }

  /**
   * The DTO to remove the assignees of a task.
   *
   * @return taskRemoveAssigneesDto
   */
  @Nullable
  @JsonProperty(TASK_REMOVE_ASSIGNEES_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskRemoveAssigneesDto getTaskRemoveAssigneesDto() {
    // Inclusion of a null value here depends on USE_DEFAULTS, not on ALWAYS.
    return taskRemoveAssigneesDto;
  }

  @JsonProperty(TASK_REMOVE_ASSIGNEES_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskRemoveAssigneesDto(TaskRemoveAssigneesDto taskRemoveAssigneesDto) {
    this.taskRemoveAssigneesDto = taskRemoveAssigneesDto;
  }

  public TaskRemoveAssigneesDetail withTask(TaskDto task) {
    // Replaces the task reference on this object; null clears it.
    this.task = task;
    return this;
  }

  /**
   * Get task
   *
   * @return task
   */
  @Nullable
  @JsonProperty(TASK)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskDto getTask() {
    return task;
  }

  @JsonProperty(TASK)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTask(TaskDto task) {
    this.task = task;
  }

  /** Return true if this TaskRemoveAssigneesDetail object is equal to o. */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Objects of different classes, subclasses included, are never equal.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskRemoveAssigneesDetail taskRemoveAssigneesDetail1 = (TaskRemoveAssigneesDetail) o;
    // All three references are compared with Objects.equals, so equality depends on the equals of
    // each nested type, and two nulls count as equal.
    return Objects.equals(this.detailResultResponse, taskRemoveAssigneesDetail1.detailResultResponse)
        && Objects.equals(
            this.taskRemoveAssigneesDto, taskRemoveAssigneesDetail1.taskRemoveAssigneesDto)
        && Objects.equals(this.task, taskRemoveAssigneesDetail1.task);
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, so the two methods stay consistent.
    return Objects.hash(detailResultResponse, taskRemoveAssigneesDto, task);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The header is a fixed string, not the runtime class name.
    sb.append("class TaskRemoveAssigneesDetail1 {\n");
    sb.append("    detailResultResponse: ")
        .append(toIndentedString(detailResultResponse))
        .append("\n");
    sb.append("    taskRemoveAssigneesDto: ")
        .append(toIndentedString(taskRemoveAssigneesDto))
        .append("\n");
    sb.append("    task: ").append(toIndentedString(task)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /** Convert the given object to string with each line indented by 4 spaces (except the first line). */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Adds four spaces after each newline so that nested objects print indented under their
    // labels.
    return o.toString().replace("\n", "\n    ");
  }
}
