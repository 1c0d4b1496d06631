/*
 * Holds a DetailResultResponse together with a ValueDeleteDto as a mutable Jackson-mapped bean,
 * written under detail_result_response and then value_delete_dto. Fields are filled either through
 * chainable with-methods or through the plain setters Jackson uses when reading, and both paths
 * assign the same field. Equality, hashing and the indented text form cover exactly these two
 * fields.
 */
package ch.miretec.ilp.book.ivs.model;

import ch.miretec.ilp.book.ucs.model.DetailResultResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * The listed names fix the order of keys in serialized output, and they reuse the constants below,
 * so a key renamed in its constant stays in place here.
 */
@JsonPropertyOrder({ ValueDeleteDetail.DETAIL_RESULT_RESPONSE, ValueDeleteDetail.VALUE_DELETE_DTO })
public class ValueDeleteDetail {


    public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
    private DetailResultResponse detailResultResponse;

    public static final String VALUE_DELETE_DTO = "value_delete_dto";
    private ValueDeleteDto valueDeleteDto;

    // Assigns and returns this so calls chain, for example new
    // ValueDeleteDetail().withDetailResultResponse(r).withValueDeleteDto(d).
    public ValueDeleteDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
        return this;
    }

    // ALWAYS makes Jackson write the key even when the field is null, giving
    // "detail_result_response": null rather than dropping it; @Nonnull is only a marker, and the
    // field has no initializer.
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

    public ValueDeleteDetail withValueDeleteDto(ValueDeleteDto valueDeleteDto) {
        this.valueDeleteDto = valueDeleteDto;
        return this;
    }

    @Nonnull
    @JsonProperty ( VALUE_DELETE_DTO )
    @JsonInclude ( JsonInclude.Include.ALWAYS )
    public ValueDeleteDto getValueDeleteDto() {
        return valueDeleteDto;
    }

    @JsonProperty ( VALUE_DELETE_DTO )
    @JsonInclude ( JsonInclude.Include.ALWAYS )
    public void setValueDeleteDto(ValueDeleteDto valueDeleteDto) {
        this.valueDeleteDto = valueDeleteDto;
    }

    // The getClass comparison means a subclass instance never equals a ValueDeleteDetail;
    // Objects.equals treats two null fields as equal.
    @java.lang.Override
    public boolean equals(java.lang.Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ValueDeleteDetail that = (ValueDeleteDetail) o;
        return (Objects.equals(this.detailResultResponse, that.detailResultResponse)
                && Objects.equals(this.valueDeleteDto, that.valueDeleteDto));
    }

    @java.lang.Override
    public int hashCode() {
        return Objects.hash(detailResultResponse, valueDeleteDto);
    }

    @java.lang.Override
    public java.lang.String toString() {
        java.lang.StringBuilder builder = new java.lang.StringBuilder();
        builder.append("class ValueDeleteDetail1 {\n");
        builder.append("    detailResultResponse: ").append(indent(detailResultResponse)).append("\n");
        builder.append("    valueDeleteDto: ").append(indent(valueDeleteDto)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    // Adds four spaces after every line break in a nested object's text, so a nested block whose
    // inner lines start four spaces in shows them eight spaces in here, under its field label;
    // null prints as the word null.
    private java.lang.String indent(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

}
