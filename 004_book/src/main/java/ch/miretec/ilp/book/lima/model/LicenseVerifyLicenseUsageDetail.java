package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseVerifyLicenseUsageDetail {
  /**
   * Each detail pairs a per-item result with the DTO it answers, so a caller can match results to
   * inputs by the echoed dtoId.
   */
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("license_verify_license_usage_dto")
  private LicenseVerifyLicenseUsageDto licenseVerifyLicenseUsageDto = null;

  /**
   * Boxed Boolean, so the flag has three states: null means absent from the JSON, which is
   * different from false.
   */
  @SerializedName("license_usage_verified")
  private Boolean licenseUsageVerified = null;

  public LicenseVerifyLicenseUsageDetail detailResultResponse(DetailResultResponse detailResultResponse) {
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

  public LicenseVerifyLicenseUsageDetail licenseVerifyLicenseUsageDto(LicenseVerifyLicenseUsageDto licenseVerifyLicenseUsageDto) {
    this.licenseVerifyLicenseUsageDto = licenseVerifyLicenseUsageDto;
    return this;
  }

   /**
   * Get licenseVerifyLicenseUsageDto
   * @return licenseVerifyLicenseUsageDto
  **/
  @ApiModelProperty(required = true, value = "")
  public LicenseVerifyLicenseUsageDto getLicenseVerifyLicenseUsageDto() {
    return licenseVerifyLicenseUsageDto;
  }

  public void setLicenseVerifyLicenseUsageDto(LicenseVerifyLicenseUsageDto licenseVerifyLicenseUsageDto) {
    this.licenseVerifyLicenseUsageDto = licenseVerifyLicenseUsageDto;
  }

  /**
   * Fluent setter for the verified flag; passing null clears it rather than setting false.
   */
  public LicenseVerifyLicenseUsageDetail licenseUsageVerified(Boolean licenseUsageVerified) {
    this.licenseUsageVerified = licenseUsageVerified;
    return this;
  }

   /**
   * if license usage is verified or not
   * @return licenseUsageVerified
  **/
  @ApiModelProperty(example = "true", value = "if license usage is verified or not")
  public Boolean getLicenseUsageVerified() {
    return licenseUsageVerified;
  }

  public void setLicenseUsageVerified(Boolean licenseUsageVerified) {
    this.licenseUsageVerified = licenseUsageVerified;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseVerifyLicenseUsageDetail other = (LicenseVerifyLicenseUsageDetail) o;
    // Equality recurses into the nested response and DTO, which depend on the equals
    // implementations of those classes.
    return Objects.equals(this.detailResultResponse, other.detailResultResponse) &&
        Objects.equals(this.licenseVerifyLicenseUsageDto, other.licenseVerifyLicenseUsageDto) &&
        Objects.equals(this.licenseUsageVerified, other.licenseUsageVerified);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, licenseVerifyLicenseUsageDto, licenseUsageVerified);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The label ends in 1 rather than matching the class name exactly.
    sb.append("class LicenseVerifyLicenseUsageDetail1 {\n");
    
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    licenseVerifyLicenseUsageDto: ").append(toIndentedString(licenseVerifyLicenseUsageDto)).append("\n");
    sb.append("    licenseUsageVerified: ").append(toIndentedString(licenseUsageVerified)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
