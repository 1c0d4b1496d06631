package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * CouponActivateResponse
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-06-11T16:12:03.666+02:00")
public class CouponActivateResponse {

  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("coupon_activate_details")
  private List<CouponActivateDetail> couponActivateDetails = null;

  public CouponActivateResponse withGlobalResponse(GlobalResultResponse globalResponse) {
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

  public CouponActivateResponse withCouponActivateDetails(List<CouponActivateDetail> couponActivateDetails) {
    this.couponActivateDetails = couponActivateDetails;
    return this;
  }

  public CouponActivateResponse addCouponActivateDetail(CouponActivateDetail couponActivateDetail) {
    if (this.couponActivateDetails == null) {
      this.couponActivateDetails = new ArrayList<CouponActivateDetail>();
    }
    this.couponActivateDetails.add(couponActivateDetail);
    return this;
  }

   /**
   * Get couponActivateDetails
   * @return couponActivateDetails
  **/
  @ApiModelProperty(value = "")
  public List<CouponActivateDetail> getCouponActivateDetails() {
    return couponActivateDetails;
  }

  public void setCouponActivateDetails(List<CouponActivateDetail> couponActivateDetails) {
    this.couponActivateDetails = couponActivateDetails;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CouponActivateResponse couponActivateResponse1 = (CouponActivateResponse) o;
    return Objects.equals(this.globalResponse, couponActivateResponse1.globalResponse) &&
        Objects.equals(this.couponActivateDetails, couponActivateResponse1.couponActivateDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, couponActivateDetails);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CouponActivateResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    couponActivateDetails: ").append(toIndentedString(couponActivateDetails)).append("\n");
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
