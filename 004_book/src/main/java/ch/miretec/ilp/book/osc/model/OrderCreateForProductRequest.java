package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Generated;

/**
 * OrderCreateForProductRequest
 */
@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-06-11T16:12:03.666+02:00")
public class OrderCreateForProductRequest {
    @SerializedName("order_create_for_product_dtos")
    private List<OrderCreateForProductDto> orderCreateForProductDtos = new ArrayList<OrderCreateForProductDto>();

    public OrderCreateForProductRequest orderCreateForProductDtos(
            List<OrderCreateForProductDto> orderCreateForProductDtos) {
        this.orderCreateForProductDtos = orderCreateForProductDtos;
        return this;
    }

    public OrderCreateForProductRequest addOrderCreateForProductDtosItem(OrderCreateForProductDto orderCreateForProductDtosItem) {
        this.orderCreateForProductDtos.add(orderCreateForProductDtosItem);
        return this;
    }

    /**
     * Get orderCreateForProductDtos
     * 
     * @return orderCreateForProductDtos
     **/
    @ApiModelProperty(required = true, value = "")
    public List<OrderCreateForProductDto> getOrderCreateForProductDtos() {
        return orderCreateForProductDtos;
    }

    public void setOrderCreateForProductDtos(List<OrderCreateForProductDto> orderCreateForProductDtos) {
        this.orderCreateForProductDtos = orderCreateForProductDtos;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OrderCreateForProductRequest orderCreateForProductRequest = (OrderCreateForProductRequest) o;
        return Objects.equals(this.orderCreateForProductDtos, orderCreateForProductRequest.orderCreateForProductDtos);
    }

    @Override
    public int hashCode() {
        return Objects.hash(orderCreateForProductDtos);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class OrderCreateForProductRequest1 {\n");

        sb.append("    orderCreateForProductDtos: ").append(toIndentedString(orderCreateForProductDtos)).append("\n");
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
