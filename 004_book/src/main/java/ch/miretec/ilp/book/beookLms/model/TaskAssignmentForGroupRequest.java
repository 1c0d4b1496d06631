/*
 * Carries a list of by-group query entries as the single JSON property of a request body, keyed by
 * the public constant. The list starts as an empty ArrayList. The with-method and the setter
 * replace it with whatever list is passed, including null, and the add method appends one entry
 * after recreating the list if it is null. Equality, hash code and the text form all delegate to
 * that list.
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
    TaskAssignmentForGroupRequest.TASK_ASSIGNMENT_GET_FOR_GROUP_DTOS
})
public class TaskAssignmentForGroupRequest
{

    public static final String TASK_ASSIGNMENT_GET_FOR_GROUP_DTOS = "task_assignment_get_for_group_dtos";

    // The Java field name is singular while the key constant and the accessors say dtos. Jackson
    // takes the name from the constant, so the field name never reaches the JSON.
    private List<TaskAssignmentGetByGroupDto> taskAssignmentGetForGroupDto = new ArrayList<>();

    public TaskAssignmentForGroupRequest withTaskAssignmentGetForGroupDtos(List<TaskAssignmentGetByGroupDto> taskAssignmentGetForGroupDto)
    {
        // Keeps the caller's list itself, so later add calls write into it. Passing an
        // unmodifiable list, such as one from List.of, makes add throw
        // UnsupportedOperationException.
        this.taskAssignmentGetForGroupDto = taskAssignmentGetForGroupDto;
        return this;
    }

    public TaskAssignmentForGroupRequest addTaskAssignmentGetForGroupDto(TaskAssignmentGetByGroupDto taskAssignmentGetForGroupDto)
    {
        // Handles a null list left by the with-method, the setter or a JSON null, so add always
        // has a list to append to.
        if (this.taskAssignmentGetForGroupDto == null)
        {
            this.taskAssignmentGetForGroupDto = new ArrayList<>();
        }
        this.taskAssignmentGetForGroupDto.add(taskAssignmentGetForGroupDto);
        return this;
    }

    @Nullable
    @JsonProperty(TaskAssignmentForGroupRequest.TASK_ASSIGNMENT_GET_FOR_GROUP_DTOS)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public List<TaskAssignmentGetByGroupDto> getTaskAssignmentGetForGroupDtos()
    {
        // Returns the live list, not a copy, so the caller's changes alter this request.
        return taskAssignmentGetForGroupDto;
    }

    @JsonProperty(TaskAssignmentForGroupRequest.TASK_ASSIGNMENT_GET_FOR_GROUP_DTOS)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public void setTaskAssignmentGetForGroupDtos(List<TaskAssignmentGetByGroupDto> taskAssignmentGetForGroupDto)
    {
        this.taskAssignmentGetForGroupDto = taskAssignmentGetForGroupDto;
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
        TaskAssignmentForGroupRequest other = ((TaskAssignmentForGroupRequest) obj);
        // List equality compares elements pairwise in order, so the same entries in a different
        // order make two requests unequal.
        if (!Objects.equals(taskAssignmentGetForGroupDto, other.taskAssignmentGetForGroupDto))
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(taskAssignmentGetForGroupDto);
    }


    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("class TaskAssignmentForGroupRequest1 {\n");
        sb.append("    taskAssignmentGetForGroupDtos: ").append(formatValue(taskAssignmentGetForGroupDto)).append("\n");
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
