package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * OrderSystemRegisterRequest
 */
@javax.annotation.Generated(value="io.swagger.codegen.languages.JavaClientCodegen", date="2019-06-11T16:12:03.666+02:00")
public class OrderSystemRegisterRequest {
  @SerializedName("order_system_register_dtos")
  private List<OrderSystemRegisterDTO> orderSystemRegisterDtos = new ArrayList<OrderSystemRegisterDTO>();

  public OrderSystemRegisterRequest withOrderSystemRegisterDtos(List<OrderSystemRegisterDTO> orderSystemRegisterDtos) {
    this.orderSystemRegisterDtos = orderSystemRegisterDtos;
    return this;
  }

  public OrderSystemRegisterRequest addOrderSystemRegisterDtosItem(OrderSystemRegisterDTO orderSystemRegisterDtosItem) {
    this.orderSystemRegisterDtos.add(orderSystemRegisterDtosItem);
    return this;
  }

   /**
   * Get orderSystemRegisterDtos
   * @return orderSystemRegisterDtos
  **/
  @ApiModelProperty(required = true, value = "")
  public List<OrderSystemRegisterDTO> getOrderSystemRegisterDtos() {
    return orderSystemRegisterDtos;
  }

  public void setOrderSystemRegisterDtos(List<OrderSystemRegisterDTO> orderSystemRegisterDtos) {
    this.orderSystemRegisterDtos = orderSystemRegisterDtos;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    OrderSystemRegisterRequest OrderSystemRegisterRequest1 = (OrderSystemRegisterRequest) o;
    return Objects.equals(this.orderSystemRegisterDtos, OrderSystemRegisterRequest1.orderSystemRegisterDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(orderSystemRegisterDtos);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class OrderSystemRegisterRequest1 {\n");
    
    sb.append("    orderSystemRegisterDtos: ").append(toIndentedString(orderSystemRegisterDtos)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
