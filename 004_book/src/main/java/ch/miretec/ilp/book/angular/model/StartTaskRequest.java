package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * Container object for the dto.
 **/
@JsonPropertyOrder({
        StartTaskRequest.TASK_START_DTO_PROPERTY
})
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class StartTaskRequest {

    public static final String TASK_START_DTO_PROPERTY = "task_start_dto";
    @JsonProperty(TASK_START_DTO_PROPERTY)
    private TaskStartDto taskStartDto;


    public StartTaskRequest() {
    }

    public StartTaskRequest withTaskStartDto(TaskStartDto taskStartDto) {
        this.taskStartDto = taskStartDto;
        return this;
    }

    /**
     * Get taskStartDto
     *
     * @return taskStartDto
     **/
    @ApiModelProperty(required = true, value = "")
    @NotNull
    @Valid
    @JsonProperty(TASK_START_DTO_PROPERTY)
    public TaskStartDto getTaskStartDto() {
        return taskStartDto;
    }

    public void setTaskStartDto(TaskStartDto taskStartDto) {
        this.taskStartDto = taskStartDto;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StartTaskRequest ICBStartTaskRequest = (StartTaskRequest) o;
        return Objects.equals(this.taskStartDto, ICBStartTaskRequest.taskStartDto);
    }

    @Override
    public int hashCode() {
        return Objects.hash(taskStartDto);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ICBStartTaskRequest1 {\n");

        sb.append("    taskStartDto: ").append(toIndentedString(taskStartDto)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

}
