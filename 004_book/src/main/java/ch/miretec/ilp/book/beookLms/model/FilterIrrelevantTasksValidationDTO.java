package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * FilterIrrelevantTasksValidationDTO
 */
@JsonPropertyOrder({ "dto_id", "tasks_ids" })
public class FilterIrrelevantTasksValidationDTO {
    // The JSON key lives in a constant so the getter and setter annotations share one spelling. If
    // it changes, the literal in @JsonPropertyOrder above must change with it.
    public static final String DTO_ID_PROPERTY = "dto_id";
    private String dtoId;
    public static final String TASKS_IDS_PROPERTY = "tasks_ids";
    // Starts as an empty list, so getTasksIds on a fresh instance returns [] rather than null.
    private List<String> tasksIds = new ArrayList<>();

    public FilterIrrelevantTasksValidationDTO withDtoId(String dtoId) {
        this.dtoId = dtoId;
        return this;
    }

    /**
     * Get dtoId
     * @return dtoId
     **/
    @jakarta.annotation.Nonnull
    @JsonProperty(DTO_ID_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public String getDtoId() {
        return dtoId;
    }

    @JsonProperty(DTO_ID_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setDtoId(String dtoId) {
        this.dtoId = dtoId;
    }

    // Stores the caller's list itself, not a copy, so later changes to that list show here.
    // Passing an unmodifiable list makes a later addTasksId throw UnsupportedOperationException.
    public FilterIrrelevantTasksValidationDTO withTasksIds(List<String> tasksIds) {
        this.tasksIds = tasksIds;
        return this;
    }

    // Recreates the list when a setter or withTasksIds left it null. Duplicates are kept, so
    // adding "t1" twice yields [t1, t1].
    public FilterIrrelevantTasksValidationDTO addTasksId(String tasksId) {
        if (this.tasksIds == null) {
            this.tasksIds = new ArrayList<>();
        }
        this.tasksIds.add(tasksId);
        return this;
    }

    /**
     * Get tasksIds
     * @return tasksIds
     **/
    @jakarta.annotation.Nullable
    @JsonProperty(TASKS_IDS_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public List<String> getTasksIds() {
        return tasksIds;
    }

    @JsonProperty(TASKS_IDS_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setTasksIds(List<String> tasksIds) {
        this.tasksIds = tasksIds;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FilterIrrelevantTasksValidationDTO other = (FilterIrrelevantTasksValidationDTO) o;
        // List equality depends on order: ids [a, b] and [b, a] make two instances unequal.
        return Objects.equals(this.dtoId, other.dtoId) &&
                Objects.equals(this.tasksIds, other.tasksIds);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dtoId, tasksIds);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FilterIrrelevantTasksValidationDTO1 {\n");
        sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
        sb.append("    tasksIds: ").append(toIndentedString(tasksIds)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
