package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseOrderSaveDetail {
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("license_order_save_dto")
  private LicenseOrderSaveDto licenseOrderSaveDto = null;

  public LicenseOrderSaveDetail withDetailResultResponse(
      DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

  /**
   * Get detailResultResponse
   *
   * @return detailResultResponse
   */
  @ApiModelProperty(required = true, value = "")
  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public LicenseOrderSaveDetail withLicenseOrderSaveDto(LicenseOrderSaveDto licenseOrderSaveDto) {
    this.licenseOrderSaveDto = licenseOrderSaveDto;
    return this;
  }

  /**
   * Get licenseOrderSaveDto
   *
   * @return licenseOrderSaveDto
   */
  @ApiModelProperty(required = true, value = "")
  public LicenseOrderSaveDto getLicenseOrderSaveDto() {
    return licenseOrderSaveDto;
  }

  public void setLicenseOrderSaveDto(LicenseOrderSaveDto licenseOrderSaveDto) {
    this.licenseOrderSaveDto = licenseOrderSaveDto;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseOrderSaveDetail licenseOrderSaveDetail = (LicenseOrderSaveDetail) o;
    return Objects.equals(this.detailResultResponse,
        licenseOrderSaveDetail.detailResultResponse)
        && Objects.equals(this.licenseOrderSaveDto, licenseOrderSaveDetail.licenseOrderSaveDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, licenseOrderSaveDto);
  }

  @Override
  public java.lang.String toString() {
    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    sb.append("class LicenseOrderSaveDetail1 {\n");

    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse))
        .append("\n");
    sb.append("    licenseOrderSaveDto: ").append(toIndentedString(licenseOrderSaveDto))
        .append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private java.lang.String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
