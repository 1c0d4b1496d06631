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
        SynchronizeTaskRequest.TASK_SYNCHRONIZE_DTO_PROPERTY
})
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class SynchronizeTaskRequest {

    public static final String TASK_SYNCHRONIZE_DTO_PROPERTY = "task_synchronize_dto";
    @JsonProperty(TASK_SYNCHRONIZE_DTO_PROPERTY)
    private TaskSynchronizeDto taskSynchronizeDto;


    public SynchronizeTaskRequest() {
    }

    public SynchronizeTaskRequest withTaskSynchronizeDto(TaskSynchronizeDto taskSynchronizeDto) {
        this.taskSynchronizeDto = taskSynchronizeDto;
        return this;
    }

    /**
     * Get taskSynchronizeDto
     *
     * @return taskSynchronizeDto
     **/
    @ApiModelProperty(required = true, value = "")
    @NotNull
    @Valid
    @JsonProperty(TASK_SYNCHRONIZE_DTO_PROPERTY)
    public TaskSynchronizeDto getTaskSynchronizeDto() {
        return taskSynchronizeDto;
    }

    public void setTaskSynchronizeDto(TaskSynchronizeDto taskSynchronizeDto) {
        this.taskSynchronizeDto = taskSynchronizeDto;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SynchronizeTaskRequest ICBSynchronizeTaskRequest = (SynchronizeTaskRequest) o;
        return Objects.equals(this.taskSynchronizeDto, ICBSynchronizeTaskRequest.taskSynchronizeDto);
    }

    @Override
    public int hashCode() {
        return Objects.hash(taskSynchronizeDto);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ICBSynchronizeTaskRequest1 {\n");

        sb.append("    taskSynchronizeDto: ").append(toIndentedString(taskSynchronizeDto)).append("\n");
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
