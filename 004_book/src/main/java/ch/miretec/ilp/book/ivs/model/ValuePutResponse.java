/*
 * Jackson bean for the put reply, with a GlobalResultResponse under "global_response" and a
 * ValuePutDetail under "value_put_detail", written in that order. Unlike KeyValueDto it defines no
 * equals or hashCode, so two replies compare by identity.
 */
package ch.miretec.ilp.book.ivs.model;

import ch.miretec.ilp.book.angular.model.GlobalResultResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Reply to a value put: the global result and the detail of each stored value set.
 */
@JsonPropertyOrder({ ValuePutResponse.GLOBAL_RESPONSE, ValuePutResponse.VALUE_PUT_DETAIL })
public class ValuePutResponse {

    public static final String GLOBAL_RESPONSE = "global_response";
    private GlobalResultResponse globalResponse;

    public static final String VALUE_PUT_DETAIL = "value_put_detail";
    private ValuePutDetail valuePutDetail;

    @JsonProperty ( GLOBAL_RESPONSE )
    public GlobalResultResponse getGlobalResponse() {
        return globalResponse;
    }

    @JsonProperty ( GLOBAL_RESPONSE )
    public void setGlobalResponse(GlobalResultResponse globalResponse) {
        this.globalResponse = globalResponse;
    }

    @JsonProperty ( VALUE_PUT_DETAIL )
    public ValuePutDetail getValuePutDetail() {
        return valuePutDetail;
    }

    @JsonProperty ( VALUE_PUT_DETAIL )
    public void setValuePutDetail(ValuePutDetail valuePutDetail) {
        this.valuePutDetail = valuePutDetail;
    }

    @java.lang.Override
    public java.lang.String toString() {
        // Prints the nested objects through their own toString, one field per line.
        return "class ValuePutResponse {\n    globalResponse: " + globalResponse + "\n    valuePutDetail: " + valuePutDetail + "\n}";
    }
}
