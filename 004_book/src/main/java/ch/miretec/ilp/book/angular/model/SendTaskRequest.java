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
        SendTaskRequest.TASK_SEND_DTO_PROPERTY
})
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class SendTaskRequest {

    public static final String TASK_SEND_DTO_PROPERTY = "task_send_dto";
    @JsonProperty(TASK_SEND_DTO_PROPERTY)
    private TaskSendDto taskSendDto;


    public SendTaskRequest() {
    }

    public SendTaskRequest withTaskSendDto(TaskSendDto taskSendDto) {
        this.taskSendDto = taskSendDto;
        return this;
    }

    /**
     * Get taskSendDto
     *
     * @return taskSendDto
     **/
    @ApiModelProperty(required = true, value = "")
    @NotNull
    @Valid
    @JsonProperty(TASK_SEND_DTO_PROPERTY)
    public TaskSendDto getTaskSendDto() {
        return taskSendDto;
    }

    public void setTaskSendDto(TaskSendDto taskSendDto) {
        this.taskSendDto = taskSendDto;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SendTaskRequest ICBSendTaskRequest = (SendTaskRequest) o;
        return Objects.equals(this.taskSendDto, ICBSendTaskRequest.taskSendDto);
    }

    @Override
    public int hashCode() {
        return Objects.hash(taskSendDto);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ICBSendTaskRequest1 {\n");

        sb.append("    taskSendDto: ").append(toIndentedString(taskSendDto)).append("\n");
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
