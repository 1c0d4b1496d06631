package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Generated;

@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicensePruneLicenseUsageResponse {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("license_prune_license_usage_details")
  private List<LicensePruneLicenseUsageDetail> licensePruneLicenseUsageDetails = null;

  public LicensePruneLicenseUsageResponse withGlobalResponse(GlobalResultResponse globalResponse) {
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

  public LicensePruneLicenseUsageResponse withLicensePruneLicenseUsageDetails(List<LicensePruneLicenseUsageDetail> licensePruneLicenseUsageDetails) {
    this.licensePruneLicenseUsageDetails = licensePruneLicenseUsageDetails;
    return this;
  }

  public LicensePruneLicenseUsageResponse addLicensePruneLicenseUsageDetail(LicensePruneLicenseUsageDetail licensePruneLicenseUsageDetail) {
    if (licensePruneLicenseUsageDetails == null) {
      licensePruneLicenseUsageDetails = new ArrayList<>();
    }
    licensePruneLicenseUsageDetails.add(licensePruneLicenseUsageDetail);
    return this;
  }

   /**
   * Get licensePruneLicenseUsageDetails
   * @return licensePruneLicenseUsageDetails
  **/
  @ApiModelProperty(value = "")
  public List<LicensePruneLicenseUsageDetail> getLicensePruneLicenseUsageDetails() {
    return licensePruneLicenseUsageDetails;
  }

  public void setLicensePruneLicenseUsageDetails(List<LicensePruneLicenseUsageDetail> licensePruneLicenseUsageDetails) {
    this.licensePruneLicenseUsageDetails = licensePruneLicenseUsageDetails;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicensePruneLicenseUsageResponse other = (LicensePruneLicenseUsageResponse) o;
    return Objects.equals(this.globalResponse, other.globalResponse) &&
        Objects.equals(this.licensePruneLicenseUsageDetails, other.licensePruneLicenseUsageDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, licensePruneLicenseUsageDetails);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicensePruneLicenseUsageResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    licensePruneLicenseUsageDetails: ").append(toIndentedString(licensePruneLicenseUsageDetails)).append("\n");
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
