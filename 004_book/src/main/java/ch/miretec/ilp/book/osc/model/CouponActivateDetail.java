package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * CouponActivateDetail
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-06-11T16:12:03.666+02:00")
public class CouponActivateDetail {

  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("coupon_activate_dto")
  private CouponActivateDTO couponActivateDto = null;

  @SerializedName("license_order_detail_dtos")
  private List<LicenseOrderDetailDto> licenseOrderDetailDtos = null;

  public CouponActivateDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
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

  public CouponActivateDetail withCouponActivateDto(CouponActivateDTO couponActivateDto) {
    this.couponActivateDto = couponActivateDto;
    return this;
  }

   /**
   * Get couponActivateDto
   * @return couponActivateDto
  **/
  @ApiModelProperty(required = true, value = "")
  public CouponActivateDTO getCouponActivateDto() {
    return couponActivateDto;
  }

  public void setCouponActivateDto(CouponActivateDTO couponActivateDto) {
    this.couponActivateDto = couponActivateDto;
  }

  public CouponActivateDetail withLicenseOrderDetailDtos(List<LicenseOrderDetailDto> licenseOrderDetailDtos) {
    this.licenseOrderDetailDtos = licenseOrderDetailDtos;
    return this;
  }

  public CouponActivateDetail addLicenseOrderDetailDto(LicenseOrderDetailDto licenseOrderDetailDto) {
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
    CouponActivateDetail couponActivateDetail1 = (CouponActivateDetail) o;
    return Objects.equals(this.detailResultResponse, couponActivateDetail1.detailResultResponse) &&
        Objects.equals(this.couponActivateDto, couponActivateDetail1.couponActivateDto) &&
        Objects.equals(this.licenseOrderDetailDtos, couponActivateDetail1.licenseOrderDetailDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, couponActivateDto, licenseOrderDetailDtos);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CouponActivateDetail1 {\n");
    
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    couponActivateDto: ").append(toIndentedString(couponActivateDto)).append("\n");
    sb.append("    licenseOrderDetailDtos: ").append(toIndentedString(licenseOrderDetailDtos)).append("\n");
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
