package ch.miretec.ilp.book.angular.model;


import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

@JsonPropertyOrder({ TasksResponse.KEY_GLOBAL_RESPONSE,
  TasksResponse.KEY_TASK_DTOS })

@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class TasksResponse   {
  public static final String KEY_GLOBAL_RESPONSE = "global_response";
  @JsonProperty(KEY_GLOBAL_RESPONSE)
  private GlobalResponse globalResponse;

  public static final String KEY_TASK_DTOS = "task_dtos";
  @JsonProperty(KEY_TASK_DTOS)
  private List<TaskDto> taskDtos = null;

  public TasksResponse withGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  /**
   * Get globalResponse
   * @return globalResponse
  **/
  @JsonProperty(KEY_GLOBAL_RESPONSE)
  @ApiModelProperty(required = true, value = "")
  @NotNull @Valid
  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public TasksResponse withTaskDtos(List<TaskDto> taskDtos) {
    this.taskDtos = taskDtos;
    return this;
  }

  public TasksResponse addTaskDto(TaskDto taskDto) {
    if (this.taskDtos == null) {
      this.taskDtos = new ArrayList<>();
    }
    this.taskDtos.add(taskDto);
    return this;
  }

  /**
   * Get taskDtos
   * @return taskDtos
  **/
  @JsonProperty(KEY_TASK_DTOS)
  @ApiModelProperty(value = "")
  @Valid
  public List<TaskDto> getTaskDtos() {
    return taskDtos;
  }

  public void setTaskDtos(List<TaskDto> taskDtos) {
    this.taskDtos = taskDtos;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TasksResponse tasksResponse = (TasksResponse) o;
    return Objects.equals(this.globalResponse, tasksResponse.globalResponse) &&
        Objects.equals(this.taskDtos, tasksResponse.taskDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, taskDtos);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBGetTasksResponse1 {\n");
    
    sb.append("    globalResponse: ").append(indentValue(globalResponse)).append("\n");
    sb.append("    taskDtos: ").append(indentValue(taskDtos)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indentValue(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
