package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * CouponSearchRequest
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-06-11T16:12:03.666+02:00")
public class CouponSearchRequest {

  @SerializedName("coupon_search_dtos")
  private List<CouponSearchDTO> couponSearchDtos = new ArrayList<CouponSearchDTO>();

  public CouponSearchRequest withCouponSearchDtos(List<CouponSearchDTO> couponSearchDtos) {
    this.couponSearchDtos = couponSearchDtos;
    return this;
  }

  public CouponSearchRequest addCouponSearchDto(CouponSearchDTO couponSearchDto) {
    this.couponSearchDtos.add(couponSearchDto);
    return this;
  }

   /**
   * Get couponSearchDtos
   * @return couponSearchDtos
  **/
  @ApiModelProperty(required = true, value = "")
  public List<CouponSearchDTO> getCouponSearchDtos() {
    return couponSearchDtos;
  }

  public void setCouponSearchDtos(List<CouponSearchDTO> couponSearchDtos) {
    this.couponSearchDtos = couponSearchDtos;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CouponSearchRequest couponSearchRequest1 = (CouponSearchRequest) o;
    return Objects.equals(this.couponSearchDtos, couponSearchRequest1.couponSearchDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(couponSearchDtos);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CouponSearchRequest1 {\n");
    
    sb.append("    couponSearchDtos: ").append(toIndentedString(couponSearchDtos)).append("\n");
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
