/*
 * Bundles three parts as one Jackson-mapped bean: a DetailResultResponse, a ValueGetDto and a
 * ValueGetResultDto holding KeyValueDto entries. They serialize in that order; the first two keys
 * are always written, even as null, while value_get_result_dto uses USE_DEFAULTS and may be left
 * out when null under a non-null mapper setting. Each part is set through a chainable with-method
 * or a plain setter on a mutable field, and equals, hashCode and toString cover all three.
 */
package ch.miretec.ilp.book.ivs.model;

import ch.miretec.ilp.book.ucs.model.DetailResultResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Key order is detail_result_response, value_get_dto, value_get_result_dto; a new property not
 * listed here is written after these.
 */
@JsonPropertyOrder({ ValueGetDetail.DETAIL_RESULT_RESPONSE, ValueGetDetail.VALUE_GET_DTO, ValueGetDetail.VALUE_GET_RESULT_DTO })
public class ValueGetDetail {


    public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
    private DetailResultResponse detailResultResponse;

    public static final String VALUE_GET_DTO = "value_get_dto";
    private ValueGetDto valueGetDto;

    public static final String VALUE_GET_RESULT_DTO = "value_get_result_dto";
    private ValueGetResultDto valueGetResultDto;

    public ValueGetDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
        return this;
    }

    @Nonnull
    @JsonProperty ( DETAIL_RESULT_RESPONSE )
    @JsonInclude ( JsonInclude.Include.ALWAYS )
    public DetailResultResponse getDetailResultResponse() {
        return detailResultResponse;
    }

    @JsonProperty ( DETAIL_RESULT_RESPONSE )
    @JsonInclude ( JsonInclude.Include.ALWAYS )
    public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
    }

    public ValueGetDetail withValueGetDto(ValueGetDto valueGetDto) {
        this.valueGetDto = valueGetDto;
        return this;
    }

    @Nonnull
    @JsonProperty ( VALUE_GET_DTO )
    @JsonInclude ( JsonInclude.Include.ALWAYS )
    public ValueGetDto getValueGetDto() {
        return valueGetDto;
    }

    @JsonProperty ( VALUE_GET_DTO )
    @JsonInclude ( JsonInclude.Include.ALWAYS )
    public void setValueGetDto(ValueGetDto valueGetDto) {
        this.valueGetDto = valueGetDto;
    }

    // Chaining example: new
    // ValueGetDetail().withDetailResultResponse(r).withValueGetDto(q).withValueGetResultDto(res)
    // fills all three fields in one expression.
    public ValueGetDetail withValueGetResultDto(ValueGetResultDto valueGetResultDto) {
        this.valueGetResultDto = valueGetResultDto;
        return this;
    }

    // Marked @Nullable, unlike the other two getters; it returns null until a result DTO is
    // assigned.
    @Nullable
    @JsonProperty ( VALUE_GET_RESULT_DTO )
    @JsonInclude ( JsonInclude.Include.USE_DEFAULTS )
    public ValueGetResultDto getValueGetResultDto() {
        return valueGetResultDto;
    }

    @JsonProperty ( VALUE_GET_RESULT_DTO )
    @JsonInclude ( JsonInclude.Include.USE_DEFAULTS )
    public void setValueGetResultDto(ValueGetResultDto valueGetResultDto) {
        this.valueGetResultDto = valueGetResultDto;
    }

    @java.lang.Override
    public boolean equals(java.lang.Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ValueGetDetail that = (ValueGetDetail) o;
        // All three fields must match, so two details with the same ValueGetDto but different
        // results are unequal.
        return (Objects.equals(this.detailResultResponse, that.detailResultResponse)
                && Objects.equals(this.valueGetDto, that.valueGetDto)
                && Objects.equals(this.valueGetResultDto, that.valueGetResultDto));
    }

    @java.lang.Override
    public int hashCode() {
        // Hashes the same three fields equals compares, which keeps the two consistent; changing a
        // list inside a nested DTO changes this value.
        return Objects.hash(detailResultResponse, valueGetDto, valueGetResultDto);
    }

    @java.lang.Override
    public java.lang.String toString() {
        java.lang.StringBuilder builder = new java.lang.StringBuilder();
        builder.append("class ValueGetDetail1 {\n");
        builder.append("    detailResultResponse: ").append(indent(detailResultResponse)).append("\n");
        builder.append("    valueGetDto: ").append(indent(valueGetDto)).append("\n");
        builder.append("    valueGetResultDto: ").append(indent(valueGetResultDto)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    // Adds four spaces after each line break of a nested object's text, so a ValueGetDto's service
    // line, four spaces in on its own, appears eight spaces in here and twelve inside a
    // ValueGetResponse.
    private java.lang.String indent(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

}
