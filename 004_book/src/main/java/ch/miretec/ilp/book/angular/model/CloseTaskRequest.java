package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

@JsonPropertyOrder(CloseTaskRequest.TASK_CLOSE_DTO_PROPERTY)
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class CloseTaskRequest   {
  public static final String TASK_CLOSE_DTO_PROPERTY = "task_close_dto";
  @JsonProperty("task_close_dto")
  private TaskCloseDto taskCloseDto;

  public CloseTaskRequest withTaskCloseDto(TaskCloseDto taskCloseDto) {
    this.taskCloseDto = taskCloseDto;
    return this;
   }

  @JsonProperty("task_close_dto")
  @ApiModelProperty(required = true, value = "")
  @NotNull
  @Valid
  public TaskCloseDto getTaskCloseDto() {
    return taskCloseDto;
  }

  public void setTaskCloseDto(TaskCloseDto taskCloseDto) {
    this.taskCloseDto = taskCloseDto;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CloseTaskRequest iCBCloseTaskRequest = (CloseTaskRequest) o;
    return Objects.equals(this.taskCloseDto, iCBCloseTaskRequest.taskCloseDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(taskCloseDto);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBCloseTaskRequest1 {\n");
    
    sb.append("    taskCloseDto: ").append(formatValue(taskCloseDto)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String formatValue(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
