package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Generated;

/**
 * OrderCreateForProductResponse
 */
@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-06-11T16:12:03.666+02:00")
public class OrderCreateForProductResponse {
    @SerializedName("global_response")
    private GlobalResultResponse globalResponse = null;

    @SerializedName("order_create_for_product_details")
    private List<OrderCreateForProductDetail> orderCreateForProductDetails = null;

    public OrderCreateForProductResponse globalResponse(GlobalResultResponse globalResponse) {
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

    public OrderCreateForProductResponse orderCreateForProductDetails(
            List<OrderCreateForProductDetail> orderCreateForProductDetails) {
        this.orderCreateForProductDetails = orderCreateForProductDetails;
        return this;
    }

    public OrderCreateForProductResponse addOrderCreateForProductDetailsItem(
            OrderCreateForProductDetail orderCreateForProductDetailsItem) {
        if (this.orderCreateForProductDetails == null) {
            this.orderCreateForProductDetails = new ArrayList<OrderCreateForProductDetail>();
        }
        this.orderCreateForProductDetails.add(orderCreateForProductDetailsItem);
        return this;
    }

    /**
     * Get orderCreateForProductDetails
     * 
     * @return orderCreateForProductDetails
     **/
    @ApiModelProperty("")
    public List<OrderCreateForProductDetail> getOrderCreateForProductDetails() {
        return orderCreateForProductDetails;
    }

    public void setOrderCreateForProductDetails(List<OrderCreateForProductDetail> orderCreateForProductDetails) {
        this.orderCreateForProductDetails = orderCreateForProductDetails;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OrderCreateForProductResponse orderCreateForProductResponse = (OrderCreateForProductResponse) o;
        return Objects.equals(this.globalResponse, orderCreateForProductResponse.globalResponse)
                && Objects.equals(this.orderCreateForProductDetails,
                        orderCreateForProductResponse.orderCreateForProductDetails);
    }

    @Override
    public int hashCode() {
        return Objects.hash(globalResponse, orderCreateForProductDetails);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class OrderCreateForProductResponse1 {\n");

        sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
        sb.append("    orderCreateForProductDetails: ").append(toIndentedString(orderCreateForProductDetails))
                .append("\n");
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
