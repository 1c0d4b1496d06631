package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * CouponSearchDTO
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-06-11T16:12:03.666+02:00")
public class CouponSearchDTO {

  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("coupon_code")
  private String couponCode = null;

  @SerializedName("order_system_dto")
  private OrderSystemDTO orderSystemDto = null;

  public CouponSearchDTO withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

   /**
   * DTO identifier to correlate
   * @return dtoId
  **/
  @ApiModelProperty(example = "1o38id", required = true, value = "DTO identifier to correlate")
  public String getDtoId() {
    return dtoId;
  }

  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public CouponSearchDTO withCouponCode(String couponCode) {
    this.couponCode = couponCode;
    return this;
  }

   /**
   * coupon code
   * @return couponCode
  **/
  @ApiModelProperty(example = "jrvq-u4s4-kb82", required = true, value = "coupon code")
  public String getCouponCode() {
    return couponCode;
  }

  public void setCouponCode(String couponCode) {
    this.couponCode = couponCode;
  }

  public CouponSearchDTO withOrderSystemDto(OrderSystemDTO orderSystemDto) {
    this.orderSystemDto = orderSystemDto;
    return this;
  }

   /**
   * Get orderSystemDto
   * @return orderSystemDto
  **/
  @ApiModelProperty(required = true, value = "")
  public OrderSystemDTO getOrderSystemDto() {
    return orderSystemDto;
  }

  public void setOrderSystemDto(OrderSystemDTO orderSystemDto) {
    this.orderSystemDto = orderSystemDto;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CouponSearchDTO couponSearchDTO1 = (CouponSearchDTO) o;
    return Objects.equals(this.dtoId, couponSearchDTO1.dtoId) &&
        Objects.equals(this.couponCode, couponSearchDTO1.couponCode) &&
        Objects.equals(this.orderSystemDto, couponSearchDTO1.orderSystemDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, couponCode, orderSystemDto);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CouponSearchDTO1 {\n");
    
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    couponCode: ").append(toIndentedString(couponCode)).append("\n");
    sb.append("    orderSystemDto: ").append(toIndentedString(orderSystemDto)).append("\n");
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
