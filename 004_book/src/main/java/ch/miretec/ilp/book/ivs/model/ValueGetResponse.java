/*
 * Pairs a GlobalResultResponse with an optional ValueGetDetail as a Jackson-mapped bean,
 * serialized as global_response then value_get_detail. global_response is written even when null,
 * whereas value_get_detail uses USE_DEFAULTS and may be left out when null under a non-null mapper
 * setting. Both fields are set through chainable with-methods or plain setters, and equals,
 * hashCode and toString cover both, reaching into the nested detail and its DTOs.
 */
package ch.miretec.ilp.book.ivs.model;

import ch.miretec.ilp.book.angular.model.GlobalResultResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({ ValueGetResponse.GLOBAL_RESPONSE, ValueGetResponse.VALUE_GET_DETAIL })
public class ValueGetResponse {


    public static final String GLOBAL_RESPONSE = "global_response";
    private GlobalResultResponse globalResponse;

    public static final String VALUE_GET_DETAIL = "value_get_detail";
    private ValueGetDetail valueGetDetail;

    // Chainable; for example new ValueGetResponse().withGlobalResponse(g) yields a response whose
    // detail stays null.
    public ValueGetResponse withGlobalResponse(GlobalResultResponse globalResponse) {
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

    public ValueGetResponse withValueGetDetail(ValueGetDetail valueGetDetail) {
        this.valueGetDetail = valueGetDetail;
        return this;
    }

    @Nullable
    @JsonProperty ( VALUE_GET_DETAIL )
    @JsonInclude ( JsonInclude.Include.USE_DEFAULTS )
    public ValueGetDetail getValueGetDetail() {
        // Null until a detail is assigned, so check it before reading the result DTO through it.
        return valueGetDetail;
    }

    @JsonProperty ( VALUE_GET_DETAIL )
    @JsonInclude ( JsonInclude.Include.USE_DEFAULTS )
    public void setValueGetDetail(ValueGetDetail valueGetDetail) {
        this.valueGetDetail = valueGetDetail;
    }

    @java.lang.Override
    public boolean equals(java.lang.Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ValueGetResponse that = (ValueGetResponse) o;
        // Equality descends through ValueGetDetail into ValueGetDto and ValueGetResultDto, so two
        // responses are equal only when every nested field matches.
        return (Objects.equals(this.globalResponse, that.globalResponse)
                && Objects.equals(this.valueGetDetail, that.valueGetDetail));
    }

    @java.lang.Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal responses hash alike.
        return Objects.hash(globalResponse, valueGetDetail);
    }

    @java.lang.Override
    public java.lang.String toString() {
        java.lang.StringBuilder builder = new java.lang.StringBuilder();
        builder.append("class ValueGetResponse1 {\n");
        builder.append("    globalResponse: ").append(indent(globalResponse)).append("\n");
        builder.append("    valueGetDetail: ").append(indent(valueGetDetail)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    // Shifts nested lines four spaces right so the detail's own fields appear beneath the
    // valueGetDetail label.
    private java.lang.String indent(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

}
