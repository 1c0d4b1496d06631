/*
 * Carries a list of by-user query entries as the single JSON property of a request body, keyed by
 * the public constant. The list starts as an empty ArrayList. The with-method and the setter
 * replace it with the given list, possibly null, and the add method restores an empty list first
 * when it finds null. Equality, hash code and the text form all rest on that list.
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
    TaskAssignmentForUserRequest.TASK_ASSIGNMENT_GET_FOR_USER_DTOS
})
public class TaskAssignmentForUserRequest
{

    public static final String TASK_ASSIGNMENT_GET_FOR_USER_DTOS = "task_assignment_get_for_user_dtos";

    // The singular field name never appears in the JSON, because Jackson takes the plural key from
    // the constant.
    private List<TaskAssignmentByUserDto> taskAssignmentGetForUserDto = new ArrayList<>();

    public TaskAssignmentForUserRequest withTaskAssignmentGetForUserDtos(List<TaskAssignmentByUserDto> taskAssignmentGetForUserDto)
    {
        // Takes the caller's list as is, so further add calls change it. An unmodifiable list
        // causes add to throw UnsupportedOperationException.
        this.taskAssignmentGetForUserDto = taskAssignmentGetForUserDto;
        return this;
    }

    public TaskAssignmentForUserRequest addTaskAssignmentGetForUserDto(TaskAssignmentByUserDto taskAssignmentGetForUserDto)
    {
        // Covers a null list stored by the with-method, the setter or a JSON null, so the append
        // below always has a target.
        if (this.taskAssignmentGetForUserDto == null)
        {
            this.taskAssignmentGetForUserDto = new ArrayList<>();
        }
        this.taskAssignmentGetForUserDto.add(taskAssignmentGetForUserDto);
        return this;
    }

    @Nullable
    @JsonProperty(TaskAssignmentForUserRequest.TASK_ASSIGNMENT_GET_FOR_USER_DTOS)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public List<TaskAssignmentByUserDto> getTaskAssignmentGetForUserDtos()
    {
        // Returns the internal list itself, so external edits change this request.
        return taskAssignmentGetForUserDto;
    }

    @JsonProperty(TaskAssignmentForUserRequest.TASK_ASSIGNMENT_GET_FOR_USER_DTOS)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public void setTaskAssignmentGetForUserDtos(List<TaskAssignmentByUserDto> taskAssignmentGetForUserDto)
    {
        this.taskAssignmentGetForUserDto = taskAssignmentGetForUserDto;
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
        TaskAssignmentForUserRequest other = ((TaskAssignmentForUserRequest) obj);
        // Lists match only with equal elements in the same order, so the same entries in a
        // different order are not equal.
        if (!Objects.equals(taskAssignmentGetForUserDto, other.taskAssignmentGetForUserDto))
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(taskAssignmentGetForUserDto);
    }


    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("class TaskAssignmentForUserRequest1 {\n");
        sb.append("    taskAssignmentGetForUserDtos: ").append(formatValue(taskAssignmentGetForUserDto)).append("\n");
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
