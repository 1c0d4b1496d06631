package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * OrderSystemRegisterResponse
 */
@javax.annotation.Generated(value="io.swagger.codegen.languages.JavaClientCodegen", date="2019-06-11T16:12:03.666+02:00")
public class OrderSystemRegisterResponse {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("order_system_register_detail")
  private OrderSystemRegisterDetail orderSystemRegisterDetail = null;

  public OrderSystemRegisterResponse withGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

   /**
   * Get globalResponse
   * @return globalResponse
  **/
  @ApiModelProperty(required = true, value = "")
  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public OrderSystemRegisterResponse withOrderSystemRegisterDetail(OrderSystemRegisterDetail orderSystemRegisterDetail) {
    this.orderSystemRegisterDetail = orderSystemRegisterDetail;
    return this;
  }

   /**
   * Get orderSystemRegisterDetail
   * @return orderSystemRegisterDetail
  **/
  @ApiModelProperty(value = "")
  public OrderSystemRegisterDetail getOrderSystemRegisterDetail() {
    return orderSystemRegisterDetail;
  }

  public void setOrderSystemRegisterDetail(OrderSystemRegisterDetail orderSystemRegisterDetail) {
    this.orderSystemRegisterDetail = orderSystemRegisterDetail;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    OrderSystemRegisterResponse OrderSystemRegisterResponse1 = (OrderSystemRegisterResponse) o;
    return Objects.equals(this.globalResponse, OrderSystemRegisterResponse1.globalResponse) &&
        Objects.equals(this.orderSystemRegisterDetail, OrderSystemRegisterResponse1.orderSystemRegisterDetail);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, orderSystemRegisterDetail);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class OrderSystemRegisterResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    orderSystemRegisterDetail: ").append(toIndentedString(orderSystemRegisterDetail)).append("\n");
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
