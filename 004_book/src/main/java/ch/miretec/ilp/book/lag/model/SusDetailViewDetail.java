/*
 * Bundles three optional parts for JSON: a detail result response, a SusDetailViewGetDto and a
 * SusDetailViewDto, under keys in that order. Jackson maps each part through its annotated getter
 * and setter, and null handling for every field follows the mapper's default inclusion. The with
 * methods set one part each and return the same instance for chaining. equals and hashCode compare
 * all three parts through the parts' own methods, and toString prints them with nested lines
 * indented.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({ SusDetailViewDetail.DETAIL_RESULT_RESPONSE_KEY, SusDetailViewDetail.SUS_DETAIL_VIEW_GET_DTO_KEY, SusDetailViewDetail.SUS_DETAIL_VIEW_DTO_KEY })
public class SusDetailViewDetail {
    public static final String DETAIL_RESULT_RESPONSE_KEY = "detail_result_response";
    @Nullable
    private DetailResultResponse detailResultResponse;

    // This key is separate from sus_detail_view_dto below; the two parts have distinct types and
    // JSON names and may be set independently.
    public static final String SUS_DETAIL_VIEW_GET_DTO_KEY = "sus_detail_view_get_dto";
    @Nullable
    private SusDetailViewGetDto susDetailViewGetDto;

    public static final String SUS_DETAIL_VIEW_DTO_KEY = "sus_detail_view_dto";
    @Nullable
    private SusDetailViewDto susDetailViewDto;

    // Returns this, so a chain fills one object; calling it twice keeps only the last value.
    public SusDetailViewDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {

        this.detailResultResponse = detailResultResponse;
        return this;
    }

    /**
     * Get detailResultResponse
     * @return detailResultResponse
     */
    @JsonProperty(DETAIL_RESULT_RESPONSE_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public @Nullable DetailResultResponse getDetailResultResponse() {
        return detailResultResponse;
    }

    // USE_DEFAULTS lets the mapper's inclusion setting decide whether a null part is omitted or
    // written as null.
    @JsonProperty(DETAIL_RESULT_RESPONSE_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setDetailResultResponse(@Nullable DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
    }

    public SusDetailViewDetail withSusDetailViewGetDto(SusDetailViewGetDto susDetailViewGetDto) {

        this.susDetailViewGetDto = susDetailViewGetDto;
        return this;
    }

    /**
     * Get susDetailViewGetDto
     * @return susDetailViewGetDto
     */
    @JsonProperty(SUS_DETAIL_VIEW_GET_DTO_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public @Nullable SusDetailViewGetDto getSusDetailViewGetDto() {
        return susDetailViewGetDto;
    }

    @JsonProperty(SUS_DETAIL_VIEW_GET_DTO_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setSusDetailViewGetDto(@Nullable SusDetailViewGetDto susDetailViewGetDto) {
        this.susDetailViewGetDto = susDetailViewGetDto;
    }

    // Stores the given object by reference, so edits made to it afterwards are visible through
    // this holder.
    public SusDetailViewDetail withSusDetailViewDto(SusDetailViewDto susDetailViewDto) {

        this.susDetailViewDto = susDetailViewDto;
        return this;
    }

    /**
     * Get susDetailViewDto
     * @return susDetailViewDto
     */
    @JsonProperty(SUS_DETAIL_VIEW_DTO_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public @Nullable SusDetailViewDto getSusDetailViewDto() {
        return susDetailViewDto;
    }

    @JsonProperty(SUS_DETAIL_VIEW_DTO_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setSusDetailViewDto(@Nullable SusDetailViewDto susDetailViewDto) {
        this.susDetailViewDto = susDetailViewDto;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // Rejects null and other classes, including subclasses, before the cast.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SusDetailViewDetail susDetailViewDetail = (SusDetailViewDetail) o;
        // Both nested parts must be equal by their own equals methods; two nulls count as equal.
        return Objects.equals(this.detailResultResponse, susDetailViewDetail.detailResultResponse) &&
            Objects.equals(this.susDetailViewGetDto, susDetailViewDetail.susDetailViewGetDto) &&
            Objects.equals(this.susDetailViewDto, susDetailViewDetail.susDetailViewDto);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, keeping equal objects at equal hash codes.
        return Objects.hash(detailResultResponse, susDetailViewGetDto, susDetailViewDto);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class SusDetailViewDetail1 {\n");
        sb.append("    detailResultResponse: ").append(indent(detailResultResponse)).append("\n");
        sb.append("    susDetailViewGetDto: ").append(indent(susDetailViewGetDto)).append("\n");
        sb.append("    susDetailViewDto: ").append(indent(susDetailViewDto)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String indent(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        // Adds four spaces after each newline so the lines of a nested part line up under its
        // label; a null part prints as the literal null instead.
        return o.toString().replace("\n", "\n    ");
    }
}
