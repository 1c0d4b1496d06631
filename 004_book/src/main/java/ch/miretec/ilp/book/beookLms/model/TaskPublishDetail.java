/*
 * Holds the detail part of a task-publish result: a DetailResultResponse, the TaskPublishDto list
 * the operation worked on, the resulting TaskDto list, and a count. TaskPublishResponse wraps it
 * beside a GlobalResponse. Jackson maps it through the annotated accessors in the order fixed by
 * @JsonPropertyOrder. Both lists start empty and grow through add methods or are replaced
 * wholesale by the fluent and plain setters.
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
 * JSON output lists detail_result_response, task_publish_dtos, published_tasks, then
 * count_published.
 */
@JsonPropertyOrder({
  TaskPublishDetail.detailResultResponseKey,
  TaskPublishDetail.taskPublishDtosKey,
  TaskPublishDetail.publishedTasksKey,
  TaskPublishDetail.countPublishedKey
})
public class TaskPublishDetail {  public static final String detailResultResponseKey = "detail_result_response";
  // Left null until set; its getter uses Include.ALWAYS, so the key is written even when the value
  // is null.
  private DetailResultResponse detailResultResponse;
  public static final String taskPublishDtosKey = "task_publish_dtos";
  // Same TaskPublishDto type and key name, task_publish_dtos, as the list in TaskPublishRequest.
  private List<TaskPublishDto> taskPublishDtos;
  public static final String publishedTasksKey = "published_tasks";
  private List<TaskDto> publishedTasks;
  public static final String countPublishedKey = "count_published";
  // Independent of publishedTasks: nothing in this class sets it from publishedTasks.size(), so
  // with 3 published tasks it stays null until a caller sets it to 3.
  private Integer countPublished;

  // Both lists start empty, so JSON without their keys reads as [] and the add methods work on a
  // fresh instance; countPublished and detailResultResponse stay null.
  public TaskPublishDetail() {
    this.taskPublishDtos = new ArrayList<>();
    this.publishedTasks = new ArrayList<>();
  }

  public TaskPublishDetail detailResultResponse(DetailResultResponse detailResultResponse) {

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

  // Stores the caller's list instance itself (null allowed), so the caller's later edits are
  // visible here.
  public TaskPublishDetail taskPublishDtos(List<TaskPublishDto> taskPublishDtos) {

    this.taskPublishDtos = taskPublishDtos;
    return this;
  }

  // Re-creates the list when a setter has left it null, then appends; an unmodifiable stored list
  // makes add throw UnsupportedOperationException.
  public TaskPublishDetail addTaskPublishDto(TaskPublishDto taskPublishDto) {
    if (this.taskPublishDtos == null) {
      this.taskPublishDtos = new ArrayList<>();
    }
    this.taskPublishDtos.add(taskPublishDto);
    return this;
  }

   /**
   * holds all the information necessary for publishing a task
   * @return taskPublishDtos
  **/
  @Nullable
  @JsonProperty(taskPublishDtosKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<TaskPublishDto> getTaskPublishDtos() {
    return taskPublishDtos;
  }

  @JsonProperty(taskPublishDtosKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskPublishDtos(List<TaskPublishDto> taskPublishDtos) {
    this.taskPublishDtos = taskPublishDtos;
  }

  public TaskPublishDetail publishedTasks(List<TaskDto> publishedTasks) {

    this.publishedTasks = publishedTasks;
    return this;
  }

  // Uses the same lazy null check as addTaskPublishDto, applied to the publishedTasks list.
  public TaskPublishDetail addPublishedTask(TaskDto publishedTask) {
    if (this.publishedTasks == null) {
      this.publishedTasks = new ArrayList<>();
    }
    this.publishedTasks.add(publishedTask);
    return this;
  }

   /**
   * holds all information of the published tasks
   * @return publishedTasks
  **/
  @Nullable
  @JsonProperty(publishedTasksKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<TaskDto> getPublishedTasks() {
    return publishedTasks;
  }

  @JsonProperty(publishedTasksKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setPublishedTasks(List<TaskDto> publishedTasks) {
    this.publishedTasks = publishedTasks;
  }

  // Returns this for chaining, e.g.
  // detail.addPublishedTask(t1).addPublishedTask(t2).countPublished(2).
  public TaskPublishDetail countPublished(Integer countPublished) {

    this.countPublished = countPublished;
    return this;
  }

   /**
   * holds the number of published tasks
   * @return countPublished
  **/
  @Nullable
  @JsonProperty(countPublishedKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Integer getCountPublished() {
    return countPublished;
  }

  @JsonProperty(countPublishedKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setCountPublished(Integer countPublished) {
    this.countPublished = countPublished;
  }


  // Matches on all four fields with getClass() equality; an empty list and a null list count as
  // different, as do a count of 0 and a null count.
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskPublishDetail taskPublishDetail1 = (TaskPublishDetail) o;
    return Objects.equals(this.detailResultResponse, taskPublishDetail1.detailResultResponse) &&
        Objects.equals(this.taskPublishDtos, taskPublishDetail1.taskPublishDtos) &&
        Objects.equals(this.publishedTasks, taskPublishDetail1.publishedTasks) &&
        Objects.equals(this.countPublished, taskPublishDetail1.countPublished);
  }

  // Hashes the same four fields compared in equals.
  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, taskPublishDtos, publishedTasks, countPublished);
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class TaskPublishDetail1 {\n");
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    taskPublishDtos: ").append(toIndentedString(taskPublishDtos)).append("\n");
    sb.append("    publishedTasks: ").append(toIndentedString(publishedTasks)).append("\n");
    sb.append("    countPublished: ").append(toIndentedString(countPublished)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // Indents nested output by four spaces after each line break; list values print through
    // List.toString, so a list of DTOs becomes one bracketed line containing each element's own
    // multi-line text.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
