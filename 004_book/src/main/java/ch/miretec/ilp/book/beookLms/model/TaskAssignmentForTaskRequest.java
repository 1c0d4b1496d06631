/*
 * Carries a list of by-task-id query entries as the single JSON property of a request body, under
 * the key held in the public constant. The list starts as an empty ArrayList. The with-method and
 * the setter swap in the caller's list, null included, and the add method recreates the list when
 * it is null before appending. Equality, hash code and the text form all go through that list.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({
    TaskAssignmentForTaskRequest.TASK_ASSIGNMENT_GET_FOR_TASK_DTO
})
public class TaskAssignmentForTaskRequest
{

    // The JSON key is singular even though the accessors say Dtos, and the key is what goes over
    // the wire, so both sides of the JSON exchange must use it exactly.
    public static final String TASK_ASSIGNMENT_GET_FOR_TASK_DTO = "task_assignment_get_for_task_dto";

    private List<TaskAssignmentByTaskIdDto> taskAssignmentGetForTaskDto = new ArrayList<>();

    // Stores the given list rather than a copy, so later add calls modify the caller's list. An
    // unmodifiable list makes add throw UnsupportedOperationException.
    public TaskAssignmentForTaskRequest withTaskAssignmentGetForTaskDtos(List<TaskAssignmentByTaskIdDto> taskAssignmentGetForTaskDto)
    {
        this.taskAssignmentGetForTaskDto = taskAssignmentGetForTaskDto;
        return this;
    }

    public TaskAssignmentForTaskRequest addTaskAssignmentGetForTaskDto(TaskAssignmentByTaskIdDto taskAssignmentGetForTaskDto)
    {
        // Recreates the list after a null was stored through the with-method, the setter or a JSON
        // null, so appending never hits a null list.
        if (this.taskAssignmentGetForTaskDto == null)
        {
            this.taskAssignmentGetForTaskDto = new ArrayList<>();
        }
        this.taskAssignmentGetForTaskDto.add(taskAssignmentGetForTaskDto);
        return this;
    }

    @Nullable
    @JsonProperty(TaskAssignmentForTaskRequest.TASK_ASSIGNMENT_GET_FOR_TASK_DTO)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public List<TaskAssignmentByTaskIdDto> getTaskAssignmentGetForTaskDtos()
    {
        // Hands out the live list, so the caller's edits change this request.
        return taskAssignmentGetForTaskDto;
    }

    @JsonProperty(TaskAssignmentForTaskRequest.TASK_ASSIGNMENT_GET_FOR_TASK_DTO)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public void setTaskAssignmentGetForTaskDtos(List<TaskAssignmentByTaskIdDto> taskAssignmentGetForTaskDto)
    {
        this.taskAssignmentGetForTaskDto = taskAssignmentGetForTaskDto;
    }


    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass()))
        {
            return false;
        }
        TaskAssignmentForTaskRequest other = ((TaskAssignmentForTaskRequest) obj);
        // The lists are compared element by element in order, so reordering the entries breaks
        // equality.
        if (!Objects.equals(taskAssignmentGetForTaskDto, other.taskAssignmentGetForTaskDto))
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(taskAssignmentGetForTaskDto);
    }


    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("class TaskAssignmentForTaskRequest1 {\n");
        sb.append("    taskAssignmentGetForTaskDto: ").append(formatValue(taskAssignmentGetForTaskDto)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Converts the given object to string with each line indented by 4
     * spaces (except the first line).
     */
    private String formatValue(Object o)
    {
        if (o == null)
        {
            return "null";
        }
        else
        {
            return o.toString().replace("\n", "\n    ");
        }
    }

}
