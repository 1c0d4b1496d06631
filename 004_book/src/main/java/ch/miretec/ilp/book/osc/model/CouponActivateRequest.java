package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * CouponActivateRequest
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-06-11T16:12:03.666+02:00")
public class CouponActivateRequest {

  @SerializedName("coupon_activate_dtos")
  private List<CouponActivateDTO> couponActivateDtos = new ArrayList<CouponActivateDTO>();

  public CouponActivateRequest withCouponActivateDtos(List<CouponActivateDTO> couponActivateDtos) {
    this.couponActivateDtos = couponActivateDtos;
    return this;
  }

  public CouponActivateRequest addCouponActivateDto(CouponActivateDTO couponActivateDto) {
    this.couponActivateDtos.add(couponActivateDto);
    return this;
  }

   /**
   * Get couponActivateDtos
   * @return couponActivateDtos
  **/
  @ApiModelProperty(required = true, value = "")
  public List<CouponActivateDTO> getCouponActivateDtos() {
    return couponActivateDtos;
  }

  public void setCouponActivateDtos(List<CouponActivateDTO> couponActivateDtos) {
    this.couponActivateDtos = couponActivateDtos;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CouponActivateRequest couponActivateRequest1 = (CouponActivateRequest) o;
    return Objects.equals(this.couponActivateDtos, couponActivateRequest1.couponActivateDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(couponActivateDtos);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CouponActivateRequest1 {\n");
    
    sb.append("    couponActivateDtos: ").append(toIndentedString(couponActivateDtos)).append("\n");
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
