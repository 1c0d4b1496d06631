package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * CouponActivateDTO
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-06-11T16:12:03.666+02:00")
public class CouponActivateDTO {

  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("coupon_dto")
  private CouponDTO couponDto = null;

  @SerializedName("order_system_dto")
  private OrderSystemDTO orderSystemDto = null;

  public CouponActivateDTO withDtoId(String dtoId) {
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

  public CouponActivateDTO withCouponDto(CouponDTO couponDto) {
    this.couponDto = couponDto;
    return this;
  }

   /**
   * Get couponDto
   * @return couponDto
  **/
  @ApiModelProperty(required = true, value = "")
  public CouponDTO getCouponDto() {
    return couponDto;
  }

  public void setCouponDto(CouponDTO couponDto) {
    this.couponDto = couponDto;
  }

  public CouponActivateDTO withOrderSystemDto(OrderSystemDTO orderSystemDto) {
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
    CouponActivateDTO couponActivateDTO1 = (CouponActivateDTO) o;
    return Objects.equals(this.dtoId, couponActivateDTO1.dtoId) &&
        Objects.equals(this.couponDto, couponActivateDTO1.couponDto) &&
        Objects.equals(this.orderSystemDto, couponActivateDTO1.orderSystemDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, couponDto, orderSystemDto);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CouponActivateDTO1 {\n");
    
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    couponDto: ").append(toIndentedString(couponDto)).append("\n");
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
