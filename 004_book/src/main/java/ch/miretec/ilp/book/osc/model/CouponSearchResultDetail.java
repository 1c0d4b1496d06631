package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-06-11T16:12:03.666+02:00")
public class CouponSearchResultDetail {

  @SerializedName("coupon_code")
  private String couponCode = null;

  @SerializedName("coupon_state")
  private String couponState = null;

  @SerializedName("license_order_detail_dtos")
  private List<LicenseOrderDetailDto> licenseOrderDetailDtos = null;

  public CouponSearchResultDetail withCouponCode(String couponCode) {
    this.couponCode = couponCode;
    return this;
  }

  /**
   * coupon code
   * @return couponCode
  **/
  @ApiModelProperty(example = "jrvq-u4s4-kb82", value = "coupon code")
  public String getCouponCode() {
    return couponCode;
  }

  public void setCouponCode(String couponCode) {
    this.couponCode = couponCode;
  }

  public CouponSearchResultDetail withCouponState(String couponState) {
    this.couponState = couponState;
    return this;
  }

  /**
   * One of COUPON_STATE_VALID, COUPON_STATE_ACTIVE, COUPON_STATE_ASSIGNED, COUPON_STATE_WITHDRAWN
   * @return couponState
  **/
  @ApiModelProperty(example = "COUPON_STATE_VALID", value = "One of COUPON_STATE_VALID, COUPON_STATE_ACTIVE, COUPON_STATE_ASSIGNED, COUPON_STATE_WITHDRAWN")
  public String getCouponState() {
    return couponState;
  }

  public void setCouponState(String couponState) {
    this.couponState = couponState;
  }

  public CouponSearchResultDetail withLicenseOrderDetailDtos(List<LicenseOrderDetailDto> licenseOrderDetailDtos) {
    this.licenseOrderDetailDtos = licenseOrderDetailDtos;
    return this;
  }

  public CouponSearchResultDetail addLicenseOrderDetailDto(LicenseOrderDetailDto licenseOrderDetailDto) {
    if (this.licenseOrderDetailDtos == null) {
      this.licenseOrderDetailDtos = new ArrayList<LicenseOrderDetailDto>();
    }
    this.licenseOrderDetailDtos.add(licenseOrderDetailDto);
    return this;
  }

   /**
   * Get licenseOrderDetailDtos
   * @return licenseOrderDetailDtos
  **/
  @ApiModelProperty(value = "")
  public List<LicenseOrderDetailDto> getLicenseOrderDetailDtos() {
    return licenseOrderDetailDtos;
  }

  public void setLicenseOrderDetailDtos(List<LicenseOrderDetailDto> licenseOrderDetailDtos) {
    this.licenseOrderDetailDtos = licenseOrderDetailDtos;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CouponSearchResultDetail other = (CouponSearchResultDetail) o;
    return Objects.equals(this.couponCode, other.couponCode) &&
        Objects.equals(this.couponState, other.couponState) &&
        Objects.equals(this.licenseOrderDetailDtos, other.licenseOrderDetailDtos);
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hash(couponCode, couponState, licenseOrderDetailDtos);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class CouponSearchResultDetail1 {\n");
    
    sb.append("    couponCode: ").append(indent(couponCode)).append("\n");
    sb.append("    couponState: ").append(indent(couponState)).append("\n");
    sb.append("    licenseOrderDetailDtos: ").append(indent(licenseOrderDetailDtos)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indent(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
