/*
 * Holds the detail part of a task-overview result: a DetailResultResponse, a TaskOverviewFetchDto
 * (the same type that TaskOverviewRequest carries), and a list of per-task summaries of type
 * TaskOverviewFetchedTaskListInner. Jackson reads and writes it through the annotated getters and
 * setters, using the snake_case key constants and the order set by @JsonPropertyOrder. The fluent
 * methods and the plain setters write the same fields, so code can build an instance by chaining
 * while Jackson fills it through setters. TaskOverviewResponse wraps an instance of it next to a
 * GlobalResponse.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Fixes the order of keys in serialized JSON to detail_result_response, task_overview_fetch_dto,
 * then fetched_task_list, whatever order the getters appear in.
 */
@JsonPropertyOrder({
  TaskOverviewFetchDetail.detailResultResponseKey,
  TaskOverviewFetchDetail.taskOverviewFetchDtoKey,
  TaskOverviewFetchDetail.fetchedTaskListKey
})
public class TaskOverviewFetchDetail {  public static final String detailResultResponseKey = "detail_result_response";
  // No constructor default, so this stays null until set; because its getter uses Include.ALWAYS,
  // a null value is still written as "detail_result_response": null rather than being dropped.
  private DetailResultResponse detailResultResponse;
  // The key names are compile-time constants so the Jackson annotations on the getters, setters
  // and @JsonPropertyOrder can refer to them, keeping each JSON name in one place.
  public static final String taskOverviewFetchDtoKey = "task_overview_fetch_dto";
  private TaskOverviewFetchDto taskOverviewFetchDto;
  public static final String fetchedTaskListKey = "fetched_task_list";
  private List<TaskOverviewFetchedTaskListInner> fetchedTaskList;

  // Starting with an empty list means a fresh instance, or one read from JSON that lacks
  // fetched_task_list, holds [] rather than null; an explicit JSON null still reaches the setter
  // and stores null.
  public TaskOverviewFetchDetail() {
    this.fetchedTaskList = new ArrayList<>();
  }

  public TaskOverviewFetchDetail detailResultResponse(DetailResultResponse detailResultResponse) {

    this.detailResultResponse = detailResultResponse;
    return this;
  }

   /**
   * Get detailResultResponse
   * @return detailResultResponse
  **/
  @Nonnull
  @JsonProperty(detailResultResponseKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  @JsonProperty(detailResultResponseKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public TaskOverviewFetchDetail taskOverviewFetchDto(TaskOverviewFetchDto taskOverviewFetchDto) {

    this.taskOverviewFetchDto = taskOverviewFetchDto;
    return this;
  }

   /**
   * Get taskOverviewFetchDto
   * @return taskOverviewFetchDto
  **/
  @Nullable
  @JsonProperty(taskOverviewFetchDtoKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskOverviewFetchDto getTaskOverviewFetchDto() {
    return taskOverviewFetchDto;
  }

  @JsonProperty(taskOverviewFetchDtoKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskOverviewFetchDto(TaskOverviewFetchDto taskOverviewFetchDto) {
    this.taskOverviewFetchDto = taskOverviewFetchDto;
  }

  // Stores the caller's list instance itself, so later changes the caller makes to that list show
  // up here, and null is accepted.
  public TaskOverviewFetchDetail fetchedTaskList(List<TaskOverviewFetchedTaskListInner> fetchedTaskList) {

    this.fetchedTaskList = fetchedTaskList;
    return this;
  }

  // The null check covers a list that was cleared to null through a setter: the first add then
  // starts a new ArrayList. If the stored list is unmodifiable, add throws
  // UnsupportedOperationException.
  public TaskOverviewFetchDetail addFetchedTask(TaskOverviewFetchedTaskListInner fetchedTask) {
    if (this.fetchedTaskList == null) {
      this.fetchedTaskList = new ArrayList<>();
    }
    this.fetchedTaskList.add(fetchedTask);
    return this;
  }

   /**
   * Get fetchedTaskList
   * @return fetchedTaskList
  **/
  @Nullable
  @JsonProperty(fetchedTaskListKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<TaskOverviewFetchedTaskListInner> getFetchedTaskList() {
    return fetchedTaskList;
  }

  @JsonProperty(fetchedTaskListKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFetchedTaskList(List<TaskOverviewFetchedTaskListInner> fetchedTaskList) {
    this.fetchedTaskList = fetchedTaskList;
  }


  // Compares all three fields with Objects.equals, and getClass() rather than instanceof, so a
  // subclass instance never equals this one. An empty list and a null list are not equal: a fresh
  // instance differs from one whose list was set to null.
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskOverviewFetchDetail taskOverviewFetchDetail1 = (TaskOverviewFetchDetail) o;
    return Objects.equals(this.detailResultResponse, taskOverviewFetchDetail1.detailResultResponse) &&
        Objects.equals(this.taskOverviewFetchDto, taskOverviewFetchDetail1.taskOverviewFetchDto) &&
        Objects.equals(this.fetchedTaskList, taskOverviewFetchDetail1.fetchedTaskList);
  }

  // Hashes the same three fields that equals compares, keeping equal objects with equal hash
  // codes; a null field adds 0 to the hash.
  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, taskOverviewFetchDto, fetchedTaskList);
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class TaskOverviewFetchDetail1 {\n");
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    taskOverviewFetchDto: ").append(toIndentedString(taskOverviewFetchDto)).append("\n");
    sb.append("    fetchedTaskList: ").append(toIndentedString(fetchedTaskList)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // Indents every line after the first by four spaces so nested toString output sits one level
    // deeper; for example, "A {\n    x: 1\n}" becomes "A {\n        x: 1\n    }".
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
