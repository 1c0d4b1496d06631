/*
 * Request body for a task overview, carrying a single TaskOverviewFetchDto under the key
 * task_overview_fetch_dto; Jackson maps it through the annotated getter and setter.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
  TaskOverviewRequest.taskOverviewFetchDtoKey
})
public class TaskOverviewRequest {  public static final String taskOverviewFetchDtoKey = "task_overview_fetch_dto";
  // Nullable, and left null by the constructor; under Include.USE_DEFAULTS the mapper's default
  // decides whether a null value is written.
  private TaskOverviewFetchDto taskOverviewFetchDto;

  // A no-argument constructor lets Jackson create the object before filling it through the setter.
  public TaskOverviewRequest() {
  }

  public TaskOverviewRequest taskOverviewFetchDto(TaskOverviewFetchDto taskOverviewFetchDto) {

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


  // Compares the single field with Objects.equals, so two requests with null DTOs are equal;
  // getClass() keeps subclasses from being equal.
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskOverviewRequest taskOverviewRequest1 = (TaskOverviewRequest) o;
    return Objects.equals(this.taskOverviewFetchDto, taskOverviewRequest1.taskOverviewFetchDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(taskOverviewFetchDto);
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class TaskOverviewRequest1 {\n");
    sb.append("    taskOverviewFetchDto: ").append(toIndentedString(taskOverviewFetchDto)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // Returns "null" for null and indents each following line by four spaces, so a multi-line
    // nested DTO stays readable inside this object's output.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
