package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * CouponSearchResponse
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-06-11T16:12:03.666+02:00")
public class CouponSearchResponse {

  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("coupon_search_details")
  private List<CouponSearchDetail> couponSearchDetails = null;

  public CouponSearchResponse withGlobalResponse(GlobalResultResponse globalResponse) {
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

  public CouponSearchResponse withCouponSearchDetails(List<CouponSearchDetail> couponSearchDetails) {
    this.couponSearchDetails = couponSearchDetails;
    return this;
  }

  public CouponSearchResponse addCouponSearchDetail(CouponSearchDetail couponSearchDetail) {
    if (this.couponSearchDetails == null) {
      this.couponSearchDetails = new ArrayList<CouponSearchDetail>();
    }
    this.couponSearchDetails.add(couponSearchDetail);
    return this;
  }

   /**
   * Get couponSearchDetails
   * @return couponSearchDetails
  **/
  @ApiModelProperty(value = "")
  public List<CouponSearchDetail> getCouponSearchDetails() {
    return couponSearchDetails;
  }

  public void setCouponSearchDetails(List<CouponSearchDetail> couponSearchDetails) {
    this.couponSearchDetails = couponSearchDetails;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CouponSearchResponse couponSearchResponse1 = (CouponSearchResponse) o;
    return Objects.equals(this.globalResponse, couponSearchResponse1.globalResponse) &&
        Objects.equals(this.couponSearchDetails, couponSearchResponse1.couponSearchDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, couponSearchDetails);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CouponSearchResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    couponSearchDetails: ").append(toIndentedString(couponSearchDetails)).append("\n");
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
