/*
 * Bundles a GlobalResponse with a by-group assignment detail as a response body. Jackson writes
 * the global response first and the detail second. Both fields start null and are filled through
 * the fluent with-methods or the setters, which store the passed object as is. Equality, hash code
 * and the text form cover both fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
    TaskAssignmentForGroupResponse.GLOBAL_RESPONSE,
    TaskAssignmentForGroupResponse.TASK_ASSIGNMENT_DETAIL
})
public class TaskAssignmentForGroupResponse
{

    public static final String GLOBAL_RESPONSE = "global_response";

    private GlobalResponse globalResponse;

    public static final String TASK_ASSIGNMENT_DETAIL = "task_assignment_detail";

    private TaskAssignmentGetByGroupDetail taskAssignmentDetail;

    public TaskAssignmentForGroupResponse withGlobalResponse(GlobalResponse globalResponse)
    {
        this.globalResponse = globalResponse;
        return this;
    }

    // @Nonnull is only a declaration: nothing in this class sets or checks the field, so the
    // getter returns null until a global response is stored. Include.ALWAYS makes Jackson write
    // this key even when the value is null, overriding the mapper's default inclusion.
    @Nonnull
    @JsonProperty(TaskAssignmentForGroupResponse.GLOBAL_RESPONSE)
    @JsonInclude(value = Include.ALWAYS)
    public GlobalResponse getGlobalResponse()
    {
        return globalResponse;
    }

    @JsonProperty(TaskAssignmentForGroupResponse.GLOBAL_RESPONSE)
    @JsonInclude(value = Include.ALWAYS)
    public void setGlobalResponse(GlobalResponse globalResponse)
    {
        this.globalResponse = globalResponse;
    }

    public TaskAssignmentForGroupResponse withTaskAssignmentDetail(TaskAssignmentGetByGroupDetail taskAssignmentDetail)
    {
        this.taskAssignmentDetail = taskAssignmentDetail;
        return this;
    }

    // Unlike the global response, the detail follows default inclusion, so a null detail may be
    // left out of the JSON when the mapper is set to skip nulls.
    @Nullable
    @JsonProperty(TaskAssignmentForGroupResponse.TASK_ASSIGNMENT_DETAIL)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public TaskAssignmentGetByGroupDetail getTaskAssignmentDetail()
    {
        return taskAssignmentDetail;
    }

    @JsonProperty(TaskAssignmentForGroupResponse.TASK_ASSIGNMENT_DETAIL)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public void setTaskAssignmentDetail(TaskAssignmentGetByGroupDetail taskAssignmentDetail)
    {
        this.taskAssignmentDetail = taskAssignmentDetail;
    }


    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // An exact class check, so a subclass instance never compares equal to this type.
        if ((obj == null) || (getClass() != obj.getClass()))
        {
            return false;
        }
        TaskAssignmentForGroupResponse other = ((TaskAssignmentForGroupResponse) obj);
        // Compares the global response first and stops at the first mismatch; two null fields
        // count as equal.
        if (!Objects.equals(globalResponse, other.globalResponse))
        {
            return false;
        }
        if (!Objects.equals(taskAssignmentDetail, other.taskAssignmentDetail))
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same two fields that equals compares, so mutating either one after using the
        // object as a hash key loses the entry.
        return Objects.hash(globalResponse, taskAssignmentDetail);
    }


    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // The header is a fixed literal that does not follow the class name.
        sb.append("class TaskAssignmentForGroupResponse1 {\n");
        sb.append("    globalResponse: ").append(formatValue(globalResponse)).append("\n");
        sb.append("    taskAssignmentDetail: ").append(formatValue(taskAssignmentDetail)).append("\n");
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
            // Indents every line after the first of a nested value by four more spaces; for
            // example, the two-line text "a\nb" becomes "a\n    b".
            return o.toString().replace("\n", "\n    ");
        }
    }

}
