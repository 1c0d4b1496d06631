/*
 * Request body for publishing tasks: a list of TaskPublishDto entries under task_publish_dtos,
 * which Jackson maps through the annotated getter and setter. Callers fill it by passing a whole
 * list or adding entries one at a time.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({
  TaskPublishRequest.taskPublishDtosKey
})
public class TaskPublishRequest {  public static final String taskPublishDtosKey = "task_publish_dtos";
  // Nullable and under Include.USE_DEFAULTS, so when it has been set to null the mapper's default
  // inclusion decides whether the key is written.
  private List<TaskPublishDto> taskPublishDtos;

  // Starts with an empty list so addTaskPublishDto works right away and a JSON body without the
  // key reads as an empty list.
  public TaskPublishRequest() {
    this.taskPublishDtos = new ArrayList<>();
  }

  public TaskPublishRequest taskPublishDtos(List<TaskPublishDto> taskPublishDtos) {

    this.taskPublishDtos = taskPublishDtos;
    return this;
  }

  // Falls back to a new ArrayList if a setter left the field null; adding the same DTO twice
  // stores it twice, because a List keeps duplicates.
  public TaskPublishRequest addTaskPublishDto(TaskPublishDto taskPublishDto) {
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


  // Equal only when the lists are equal element by element in order, so [a, b] and [b, a] differ.
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskPublishRequest taskPublishRequest1 = (TaskPublishRequest) o;
    return Objects.equals(this.taskPublishDtos, taskPublishRequest1.taskPublishDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(taskPublishDtos);
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class TaskPublishRequest1 {\n");
    sb.append("    taskPublishDtos: ").append(toIndentedString(taskPublishDtos)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // Turns null into "null" and indents continuation lines by four spaces to nest output inside
    // the class block.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
