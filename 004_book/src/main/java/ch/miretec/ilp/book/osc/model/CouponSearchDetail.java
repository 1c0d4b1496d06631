package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * CouponSearchDetail
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-06-11T16:12:03.666+02:00")
public class CouponSearchDetail {

  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("coupon_search_dto")
  private CouponSearchDTO couponSearchDto = null;

  @SerializedName("coupon_search_result_details")
  private List<CouponSearchResultDetail> couponSearchResultDetails = null;

  public CouponSearchDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

   /**
   * Get detailResultResponse
   * @return detailResultResponse
  **/
  @ApiModelProperty(required = true, value = "")
  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public CouponSearchDetail withCouponSearchDto(CouponSearchDTO couponSearchDto) {
    this.couponSearchDto = couponSearchDto;
    return this;
  }

   /**
   * Get couponSearchDto
   * @return couponSearchDto
  **/
  @ApiModelProperty(required = true, value = "")
  public CouponSearchDTO getCouponSearchDto() {
    return couponSearchDto;
  }

  public void setCouponSearchDto(CouponSearchDTO couponSearchDto) {
    this.couponSearchDto = couponSearchDto;
  }

  public CouponSearchDetail withCouponSearchResultDetails(List<CouponSearchResultDetail> couponSearchResultDetails) {
    this.couponSearchResultDetails = couponSearchResultDetails;
    return this;
  }

  public CouponSearchDetail addCouponSearchResultDetail(CouponSearchResultDetail couponSearchResultDetail) {
    if (this.couponSearchResultDetails == null) {
      this.couponSearchResultDetails = new ArrayList<CouponSearchResultDetail>();
    }
    this.couponSearchResultDetails.add(couponSearchResultDetail);
    return this;
  }

   /**
   * Get couponSearchResultDetails
   * @return couponSearchResultDetails
  **/
  @ApiModelProperty(value = "")
  public List<CouponSearchResultDetail> getCouponSearchResultDetails() {
    return couponSearchResultDetails;
  }

  public void setCouponSearchResultDetails(List<CouponSearchResultDetail> couponSearchResultDetails) {
    this.couponSearchResultDetails = couponSearchResultDetails;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CouponSearchDetail couponSearchDetail1 = (CouponSearchDetail) o;
    return Objects.equals(this.detailResultResponse, couponSearchDetail1.detailResultResponse) &&
        Objects.equals(this.couponSearchDto, couponSearchDetail1.couponSearchDto) &&
        Objects.equals(this.couponSearchResultDetails, couponSearchDetail1.couponSearchResultDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, couponSearchDto, couponSearchResultDetails);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CouponSearchDetail1 {\n");
    
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    couponSearchDto: ").append(toIndentedString(couponSearchDto)).append("\n");
    sb.append("    couponSearchResultDetails: ").append(toIndentedString(couponSearchResultDetails)).append("\n");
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
