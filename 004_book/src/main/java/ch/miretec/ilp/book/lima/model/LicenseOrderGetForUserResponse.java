package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseOrderGetForUserResponse {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("license_order_get_for_user_details")
  private List<LicenseOrderGetForUserDetail> licenseOrderGetForUserDetails = null;

  public LicenseOrderGetForUserResponse withGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  /**
   * Get globalResponse
   *
   * @return globalResponse
   */
  @ApiModelProperty(required = true, value = "")
  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public LicenseOrderGetForUserResponse withLicenseOrderGetForUserDetails(
      List<LicenseOrderGetForUserDetail> licenseOrderGetForUserDetails) {
    this.licenseOrderGetForUserDetails = licenseOrderGetForUserDetails;
    return this;
  }

  public LicenseOrderGetForUserResponse addLicenseOrderGetForUserDetail(
      LicenseOrderGetForUserDetail licenseOrderGetForUserDetail) {
    if (this.licenseOrderGetForUserDetails == null) {
      this.licenseOrderGetForUserDetails = new ArrayList<>();
    }

    this.licenseOrderGetForUserDetails.add(licenseOrderGetForUserDetail);
    return this;
  }

  /**
   * Get licenseOrderGetForUserDetails
   *
   * @return licenseOrderGetForUserDetails
   */
  @ApiModelProperty(value = "")
  public List<LicenseOrderGetForUserDetail> getLicenseOrderGetForUserDetails() {
    return licenseOrderGetForUserDetails;
  }

  public void setLicenseOrderGetForUserDetails(
      List<LicenseOrderGetForUserDetail> licenseOrderGetForUserDetails) {
    this.licenseOrderGetForUserDetails = licenseOrderGetForUserDetails;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseOrderGetForUserResponse licenseOrderGetForUserResponse = (LicenseOrderGetForUserResponse)
        o;
    return Objects.equals(this.globalResponse, licenseOrderGetForUserResponse.globalResponse)
        && Objects.equals(this.licenseOrderGetForUserDetails,
            licenseOrderGetForUserResponse.licenseOrderGetForUserDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, licenseOrderGetForUserDetails);
  }

  @Override
  public java.lang.String toString() {
    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    sb.append("class LicenseOrderGetForUserResponse1 {\n");

    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    licenseOrderGetForUserDetails: ")
        .append(toIndentedString(licenseOrderGetForUserDetails)).append("\n");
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
