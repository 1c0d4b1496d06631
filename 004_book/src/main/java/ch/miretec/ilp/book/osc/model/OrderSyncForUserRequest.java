package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Generated;

/**
 * OrderSyncForUserRequest
 */
@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-06-11T16:12:03.666+02:00")
public class OrderSyncForUserRequest {
    @SerializedName("order_sync_for_user_dtos")
    private List<OrderSyncForUserDTO> orderSyncForUserDtos = new ArrayList<OrderSyncForUserDTO>();

    public OrderSyncForUserRequest orderSyncForUserDtos(List<OrderSyncForUserDTO> orderSyncForUserDtos) {
        this.orderSyncForUserDtos = orderSyncForUserDtos;
        return this;
    }

    public OrderSyncForUserRequest addOrderSyncForUserDtosItem(OrderSyncForUserDTO orderSyncForUserDtosItem) {
        this.orderSyncForUserDtos.add(orderSyncForUserDtosItem);
        return this;
    }

    /**
     * Get orderSyncForUserDtos
     * 
     * @return orderSyncForUserDtos
     **/
    @ApiModelProperty(required = true, value = "")
    public List<OrderSyncForUserDTO> getOrderSyncForUserDtos() {
        return orderSyncForUserDtos;
    }

    public void setOrderSyncForUserDtos(List<OrderSyncForUserDTO> orderSyncForUserDtos) {
        this.orderSyncForUserDtos = orderSyncForUserDtos;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OrderSyncForUserRequest orderSyncForUserRequest = (OrderSyncForUserRequest) o;
        return Objects.equals(this.orderSyncForUserDtos, orderSyncForUserRequest.orderSyncForUserDtos);
    }

    @Override
    public int hashCode() {
        return Objects.hash(orderSyncForUserDtos);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class OrderSyncForUserRequest1 {\n");

        sb.append("    orderSyncForUserDtos: ").append(toIndentedString(orderSyncForUserDtos)).append("\n");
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
