package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Generated;

/**
 * OrderSyncForUserResponse
 */
@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-06-11T16:12:03.666+02:00")
public class OrderSyncForUserResponse {
    @SerializedName("global_response")
    private GlobalResultResponse globalResponse = null;

    @SerializedName("order_sync_for_user_details")
    private List<OrderSyncForUserDetail> orderSyncForUserDetails = null;

    public OrderSyncForUserResponse globalResponse(GlobalResultResponse globalResponse) {
        this.globalResponse = globalResponse;
        return this;
    }

    /**
     * Get globalResponse
     * 
     * @return globalResponse
     **/
    @ApiModelProperty(required = true, value = "")
    public GlobalResultResponse getGlobalResponse() {
        return globalResponse;
    }

    public void setGlobalResponse(GlobalResultResponse globalResponse) {
        this.globalResponse = globalResponse;
    }

    public OrderSyncForUserResponse orderSyncForUserDetails(List<OrderSyncForUserDetail> orderSyncForUserDetails) {
        this.orderSyncForUserDetails = orderSyncForUserDetails;
        return this;
    }

    public OrderSyncForUserResponse addOrderSyncForUserDetailsItem(OrderSyncForUserDetail orderSyncForUserDetailsItem) {
        if (this.orderSyncForUserDetails == null) {
            this.orderSyncForUserDetails = new ArrayList<OrderSyncForUserDetail>();
        }
        this.orderSyncForUserDetails.add(orderSyncForUserDetailsItem);
        return this;
    }

    /**
     * Get orderSyncForUserDetails
     * 
     * @return orderSyncForUserDetails
     **/
    @ApiModelProperty("")
    public List<OrderSyncForUserDetail> getOrderSyncForUserDetails() {
        return orderSyncForUserDetails;
    }

    public void setOrderSyncForUserDetails(List<OrderSyncForUserDetail> orderSyncForUserDetails) {
        this.orderSyncForUserDetails = orderSyncForUserDetails;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OrderSyncForUserResponse orderSyncForUserResponse = (OrderSyncForUserResponse) o;
        return Objects.equals(this.globalResponse, orderSyncForUserResponse.globalResponse)
                && Objects.equals(this.orderSyncForUserDetails, orderSyncForUserResponse.orderSyncForUserDetails);
    }

    @Override
    public int hashCode() {
        return Objects.hash(globalResponse, orderSyncForUserDetails);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class OrderSyncForUserResponse1 {\n");

        sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
        sb.append("    orderSyncForUserDetails: ").append(toIndentedString(orderSyncForUserDetails)).append("\n");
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
