/*
 * Pairs a GlobalResultResponse with an optional ValueDeleteDetail as a Jackson-mapped bean,
 * written as global_response then value_delete_detail. The global part uses ALWAYS inclusion and
 * is written even as null, while the detail uses USE_DEFAULTS and may be dropped when null under a
 * non-null mapper setting. Values come in through chainable with-methods or plain setters;
 * toString nests the detail's own multi-line text, which in turn nests its ValueDeleteDto.
 */
package ch.miretec.ilp.book.ivs.model;

import ch.miretec.ilp.book.angular.model.GlobalResultResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({ ValueDeleteResponse.GLOBAL_RESPONSE, ValueDeleteResponse.VALUE_DELETE_DETAIL })
public class ValueDeleteResponse {


    public static final String GLOBAL_RESPONSE = "global_response";
    private GlobalResultResponse globalResponse;

    public static final String VALUE_DELETE_DETAIL = "value_delete_detail";
    private ValueDeleteDetail valueDeleteDetail;

    // Returns this so the global part and the detail can be set in one chained expression.
    public ValueDeleteResponse withGlobalResponse(GlobalResultResponse globalResponse) {
        this.globalResponse = globalResponse;
        return this;
    }

    @Nonnull
    @JsonProperty ( GLOBAL_RESPONSE )
    @JsonInclude ( JsonInclude.Include.ALWAYS )
    public GlobalResultResponse getGlobalResponse() {
        return globalResponse;
    }

    @JsonProperty ( GLOBAL_RESPONSE )
    @JsonInclude ( JsonInclude.Include.ALWAYS )
    public void setGlobalResponse(GlobalResultResponse globalResponse) {
        this.globalResponse = globalResponse;
    }

    public ValueDeleteResponse withValueDeleteDetail(ValueDeleteDetail valueDeleteDetail) {
        this.valueDeleteDetail = valueDeleteDetail;
        return this;
    }

    // Returns null until a detail is assigned, so readers of a response should check before using
    // it.
    @Nullable
    @JsonProperty ( VALUE_DELETE_DETAIL )
    @JsonInclude ( JsonInclude.Include.USE_DEFAULTS )
    public ValueDeleteDetail getValueDeleteDetail() {
        return valueDeleteDetail;
    }

    @JsonProperty ( VALUE_DELETE_DETAIL )
    @JsonInclude ( JsonInclude.Include.USE_DEFAULTS )
    public void setValueDeleteDetail(ValueDeleteDetail valueDeleteDetail) {
        this.valueDeleteDetail = valueDeleteDetail;
    }

    // Compares both fields with Objects.equals, so equality reaches down into
    // ValueDeleteDetail.equals and from there into ValueDeleteDto.equals.
    @java.lang.Override
    public boolean equals(java.lang.Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ValueDeleteResponse that = (ValueDeleteResponse) o;
        return (Objects.equals(this.globalResponse, that.globalResponse)
                && Objects.equals(this.valueDeleteDetail, that.valueDeleteDetail));
    }

    @java.lang.Override
    public int hashCode() {
        return Objects.hash(globalResponse, valueDeleteDetail);
    }

    @java.lang.Override
    public java.lang.String toString() {
        java.lang.StringBuilder builder = new java.lang.StringBuilder();
        builder.append("class ValueDeleteResponse1 {\n");
        builder.append("    globalResponse: ").append(indent(globalResponse)).append("\n");
        builder.append("    valueDeleteDetail: ").append(indent(valueDeleteDetail)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    // A missing part prints as the word null instead of making toString throw.
    private java.lang.String indent(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

}
