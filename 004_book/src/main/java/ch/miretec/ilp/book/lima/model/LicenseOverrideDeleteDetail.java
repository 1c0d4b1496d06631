package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseOverrideDeleteDetail {
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("license_override_delete_dto")
  private LicenseOverrideDeleteDto licenseOverrideDeleteDto = null;

  public LicenseOverrideDeleteDetail withDetailResultResponse(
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

  public LicenseOverrideDeleteDetail withLicenseOverrideDeleteDto(
      LicenseOverrideDeleteDto licenseOverrideDeleteDto) {
    this.licenseOverrideDeleteDto = licenseOverrideDeleteDto;
    return this;
  }

  /**
   * Get licenseOverrideDeleteDto
   *
   * @return licenseOverrideDeleteDto
   */
  @ApiModelProperty(required = true, value = "")
  public LicenseOverrideDeleteDto getLicenseOverrideDeleteDto() {
    return licenseOverrideDeleteDto;
  }

  public void setLicenseOverrideDeleteDto(LicenseOverrideDeleteDto licenseOverrideDeleteDto) {
    this.licenseOverrideDeleteDto = licenseOverrideDeleteDto;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseOverrideDeleteDetail licenseOverrideDeleteDetail = (LicenseOverrideDeleteDetail) o;
    return Objects.equals(this.detailResultResponse,
        licenseOverrideDeleteDetail.detailResultResponse)
        && Objects.equals(this.licenseOverrideDeleteDto,
            licenseOverrideDeleteDetail.licenseOverrideDeleteDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, licenseOverrideDeleteDto);
  }

  @Override
  public java.lang.String toString() {
    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    sb.append("class LicenseOverrideDeleteDetail1 {\n");

    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse))
        .append("\n");
    sb.append("    licenseOverrideDeleteDto: ").append(toIndentedString(licenseOverrideDeleteDto))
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
