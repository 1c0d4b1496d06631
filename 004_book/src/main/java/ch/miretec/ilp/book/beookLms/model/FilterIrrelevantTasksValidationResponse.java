/*
 * Pairs a GlobalResponse with an optional FilterIrrelevantTasksValidationDetail for JSON exchange
 * through Jackson. global_response is always written, even as null, while validation_detail
 * follows the mapper's inclusion defaults. With a mapper that omits nulls, a response without
 * detail therefore leaves that key out. Both values are set by chained with* calls or setters.
 * equals, hashCode and toString compare or print both, descending into the detail's nested DTO and
 * id list.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Objects;

/**
 * FilterIrrelevantTasksValidationResponse
 */
@JsonPropertyOrder({ "global_response", "validation_detail" })
public class FilterIrrelevantTasksValidationResponse {
    public static final String GLOBAL_RESPONSE_PROPERTY = "global_response";
    // The getter's @Nonnull is a marker for callers and tools; nothing in this class checks it, so
    // the field stays null until it is set.
    private GlobalResponse globalResponse;
    public static final String VALIDATION_DETAIL_PROPERTY = "validation_detail";
    private FilterIrrelevantTasksValidationDetail validationDetail;

    public FilterIrrelevantTasksValidationResponse withGlobalResponse(GlobalResponse globalResponse) {
        this.globalResponse = globalResponse;
        return this;
    }

    /**
     * Get globalResponse
     * @return globalResponse
     **/
    @jakarta.annotation.Nonnull
    @JsonProperty(GLOBAL_RESPONSE_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public GlobalResponse getGlobalResponse() {
        return globalResponse;
    }

    @JsonProperty(GLOBAL_RESPONSE_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setGlobalResponse(GlobalResponse globalResponse) {
        this.globalResponse = globalResponse;
    }

    // Stores the detail by reference and returns this for chaining.
    public FilterIrrelevantTasksValidationResponse withValidationDetail(FilterIrrelevantTasksValidationDetail validationDetail) {
        this.validationDetail = validationDetail;
        return this;
    }

    /**
     * Get validationDetail
     * @return validationDetail
     **/
    @jakarta.annotation.Nullable
    @JsonProperty(VALIDATION_DETAIL_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public FilterIrrelevantTasksValidationDetail getValidationDetail() {
        return validationDetail;
    }

    @JsonProperty(VALIDATION_DETAIL_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setValidationDetail(FilterIrrelevantTasksValidationDetail validationDetail) {
        this.validationDetail = validationDetail;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FilterIrrelevantTasksValidationResponse other = (FilterIrrelevantTasksValidationResponse) o;
        // Equality is deep: it holds only when both GlobalResponse objects and the whole detail
        // trees, down to the ordered id lists, are equal.
        return Objects.equals(this.globalResponse, other.globalResponse) &&
                Objects.equals(this.validationDetail, other.validationDetail);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals so that equal responses hash alike.
        return Objects.hash(globalResponse, validationDetail);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FilterIrrelevantTasksValidationResponse1 {\n");
        sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
        // A null detail prints as the text "null" via toIndentedString rather than failing.
        sb.append("    validationDetail: ").append(toIndentedString(validationDetail)).append("\n");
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
