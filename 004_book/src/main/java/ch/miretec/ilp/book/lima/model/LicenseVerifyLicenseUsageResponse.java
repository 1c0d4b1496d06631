package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseVerifyLicenseUsageResponse {
  /**
   * One overall result for the whole call, alongside the per-item details.
   */
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  /**
   * Starts as null, not empty: a response with no details serializes without this key, and callers
   * must check for null before iterating.
   */
  @SerializedName("license_verify_license_usage_details")
  private List<LicenseVerifyLicenseUsageDetail> licenseVerifyLicenseUsageDetails = null;

  public LicenseVerifyLicenseUsageResponse globalResponse(GlobalResultResponse globalResponse) {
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

  public LicenseVerifyLicenseUsageResponse licenseVerifyLicenseUsageDetails(List<LicenseVerifyLicenseUsageDetail> licenseVerifyLicenseUsageDetails) {
    this.licenseVerifyLicenseUsageDetails = licenseVerifyLicenseUsageDetails;
    return this;
  }

  /**
   * Creates the list on first use, because the field starts as null.
   */
  public LicenseVerifyLicenseUsageResponse addLicenseVerifyLicenseUsageDetail(LicenseVerifyLicenseUsageDetail licenseVerifyLicenseUsageDetail) {
    if (this.licenseVerifyLicenseUsageDetails == null) {
      this.licenseVerifyLicenseUsageDetails = new ArrayList<LicenseVerifyLicenseUsageDetail>();
    }
    this.licenseVerifyLicenseUsageDetails.add(licenseVerifyLicenseUsageDetail);
    return this;
  }

   /**
   * Get licenseVerifyLicenseUsageDetails
   * @return licenseVerifyLicenseUsageDetails
  **/
  @ApiModelProperty(value = "")
  public List<LicenseVerifyLicenseUsageDetail> getLicenseVerifyLicenseUsageDetails() {
    return licenseVerifyLicenseUsageDetails;
  }

  public void setLicenseVerifyLicenseUsageDetails(List<LicenseVerifyLicenseUsageDetail> licenseVerifyLicenseUsageDetails) {
    this.licenseVerifyLicenseUsageDetails = licenseVerifyLicenseUsageDetails;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseVerifyLicenseUsageResponse other = (LicenseVerifyLicenseUsageResponse) o;
    // A null detail list and an empty one are not equal.
    return Objects.equals(this.globalResponse, other.globalResponse) &&
        Objects.equals(this.licenseVerifyLicenseUsageDetails, other.licenseVerifyLicenseUsageDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, licenseVerifyLicenseUsageDetails);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicenseVerifyLicenseUsageResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    licenseVerifyLicenseUsageDetails: ").append(toIndentedString(licenseVerifyLicenseUsageDetails)).append("\n");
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
