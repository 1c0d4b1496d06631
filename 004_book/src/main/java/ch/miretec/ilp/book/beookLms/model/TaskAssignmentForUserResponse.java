/*
 * Combines a GlobalResponse with a by-user assignment detail as a response body. Jackson writes
 * the global response first and the detail second. Both fields start null, and the with-methods
 * and setters store the given objects directly. Equality, hash code and the text form span both
 * fields.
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
    TaskAssignmentForUserResponse.GLOBAL_RESPONSE,
    TaskAssignmentForUserResponse.TASK_ASSIGNMENT_DETAIL
})
public class TaskAssignmentForUserResponse
{

    public static final String GLOBAL_RESPONSE = "global_response";

    private GlobalResponse globalResponse;

    public static final String TASK_ASSIGNMENT_DETAIL = "task_assignment_detail";

    private TaskAssignmentByUserDetail taskAssignmentDetail;

    public TaskAssignmentForUserResponse withGlobalResponse(GlobalResponse globalResponse)
    {
        this.globalResponse = globalResponse;
        return this;
    }

    // @Nonnull only documents intent, so null is returned until a global response is set.
    // Include.ALWAYS makes Jackson write the key even for null, whatever the mapper's default
    // inclusion is.
    @Nonnull
    @JsonProperty(TaskAssignmentForUserResponse.GLOBAL_RESPONSE)
    @JsonInclude(value = Include.ALWAYS)
    public GlobalResponse getGlobalResponse()
    {
        return globalResponse;
    }

    @JsonProperty(TaskAssignmentForUserResponse.GLOBAL_RESPONSE)
    @JsonInclude(value = Include.ALWAYS)
    public void setGlobalResponse(GlobalResponse globalResponse)
    {
        this.globalResponse = globalResponse;
    }

    public TaskAssignmentForUserResponse withTaskAssignmentDetail(TaskAssignmentByUserDetail taskAssignmentDetail)
    {
        this.taskAssignmentDetail = taskAssignmentDetail;
        return this;
    }

    // The detail follows default inclusion, so under a mapper that skips nulls an unset detail is
    // omitted while the global response key is still written.
    @Nullable
    @JsonProperty(TaskAssignmentForUserResponse.TASK_ASSIGNMENT_DETAIL)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public TaskAssignmentByUserDetail getTaskAssignmentDetail()
    {
        return taskAssignmentDetail;
    }

    @JsonProperty(TaskAssignmentForUserResponse.TASK_ASSIGNMENT_DETAIL)
    @JsonInclude(value = Include.USE_DEFAULTS)
    public void setTaskAssignmentDetail(TaskAssignmentByUserDetail taskAssignmentDetail)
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
        // An exact class comparison, so a subclass instance never equals this type.
        if ((obj == null) || (getClass() != obj.getClass()))
        {
            return false;
        }
        TaskAssignmentForUserResponse other = ((TaskAssignmentForUserResponse) obj);
        // Compares the global response and then the detail, returning false at the first
        // difference; two nulls count as equal.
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
        // Uses the same two fields as equals, so mutating either one while the object is a hash
        // key makes it unfindable.
        return Objects.hash(globalResponse, taskAssignmentDetail);
    }


    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // A fixed header literal that stays the same if the class is renamed.
        sb.append("class TaskAssignmentForUserResponse1 {\n");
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
            // Shifts every line after the first of a nested value four spaces right; for example,
            // "a\nb" becomes "a\n    b".
            return o.toString().replace("\n", "\n    ");
        }
    }

}
