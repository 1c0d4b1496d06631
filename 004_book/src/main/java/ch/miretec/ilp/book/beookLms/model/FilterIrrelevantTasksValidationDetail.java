package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * FilterIrrelevantTasksValidationDetail
 */
@JsonPropertyOrder({ "detail_result_response", "validation_dto", "relevant_tasks_ids" })
public class FilterIrrelevantTasksValidationDetail {
    public static final String DETAIL_RESULT_RESPONSE_PROPERTY = "detail_result_response";
    private DetailResultResponse detailResultResponse;
    public static final String VALIDATION_DTO_PROPERTY = "validation_dto";
    // The nested DTO is held by reference, so changes made to it after it is set appear in this
    // detail's JSON, equals and hashCode.
    private FilterIrrelevantTasksValidationDTO validationDto;
    public static final String RELEVANT_TASKS_IDS_PROPERTY = "relevant_tasks_ids";
    // Starts empty so a fresh detail reports no ids instead of null, though the setter or
    // withRelevantTasksIds may still put null back.
    private List<String> relevantTasksIds = new ArrayList<>();

    public FilterIrrelevantTasksValidationDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
        return this;
    }

    /**
     * Get detailResultResponse
     * @return detailResultResponse
     **/
    @jakarta.annotation.Nonnull
    @JsonProperty(DETAIL_RESULT_RESPONSE_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public DetailResultResponse getDetailResultResponse() {
        return detailResultResponse;
    }

    @JsonProperty(DETAIL_RESULT_RESPONSE_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
    }

    public FilterIrrelevantTasksValidationDetail withValidationDto(FilterIrrelevantTasksValidationDTO validationDto) {
        this.validationDto = validationDto;
        return this;
    }

    /**
     * Get validationDto
     * @return validationDto
     **/
    @jakarta.annotation.Nonnull
    @JsonProperty(VALIDATION_DTO_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public FilterIrrelevantTasksValidationDTO getValidationDto() {
        return validationDto;
    }

    @JsonProperty(VALIDATION_DTO_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setValidationDto(FilterIrrelevantTasksValidationDTO validationDto) {
        this.validationDto = validationDto;
    }

    public FilterIrrelevantTasksValidationDetail withRelevantTasksIds(List<String> relevantTasksIds) {
        this.relevantTasksIds = relevantTasksIds;
        return this;
    }

    // Recreates the list if it was set to null, then appends without checking for duplicates; for
    // example, adding "t7" to [t3] gives [t3, t7].
    public FilterIrrelevantTasksValidationDetail addRelevantTasksId(String relevantTasksId) {
        if (this.relevantTasksIds == null) {
            this.relevantTasksIds = new ArrayList<>();
        }
        this.relevantTasksIds.add(relevantTasksId);
        return this;
    }

    /**
     * Get relevantTasksIds
     * @return relevantTasksIds
     **/
    @jakarta.annotation.Nullable
    @JsonProperty(RELEVANT_TASKS_IDS_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public List<String> getRelevantTasksIds() {
        return relevantTasksIds;
    }

    @JsonProperty(RELEVANT_TASKS_IDS_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setRelevantTasksIds(List<String> relevantTasksIds) {
        this.relevantTasksIds = relevantTasksIds;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FilterIrrelevantTasksValidationDetail other = (FilterIrrelevantTasksValidationDetail) o;
        // Nested values compare through their own equals. Two details are equal only if both
        // nested objects report equality and the id lists match element by element, in order.
        return Objects.equals(this.detailResultResponse, other.detailResultResponse) &&
                Objects.equals(this.validationDto, other.validationDto) &&
                Objects.equals(this.relevantTasksIds, other.relevantTasksIds);
    }

    @Override
    public int hashCode() {
        // Objects.hash combines the same three fields as equals, so equal instances get equal hash
        // codes. Because the list and nested objects are mutable, changing one after using the
        // detail as a HashSet element or map key hides it from lookups.
        return Objects.hash(detailResultResponse, validationDto, relevantTasksIds);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FilterIrrelevantTasksValidationDetail1 {\n");
        sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
        sb.append("    validationDto: ").append(toIndentedString(validationDto)).append("\n");
        sb.append("    relevantTasksIds: ").append(toIndentedString(relevantTasksIds)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        // Returns the text "null" so a missing field still prints, instead of o.toString()
        // throwing NullPointerException.
        if (o == null) {
            return "null";
        }
        // Indents every line after the first by four spaces so a nested toString lines up under
        // its label. For example, "class X {\n    a: 1\n}" becomes "class X {\n        a: 1\n
        // }".
        return o.toString().replace("\n", "\n    ");
    }
}
