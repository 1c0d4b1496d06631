package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseOrderSaveResponse {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("license_order_save_details")
  private List<LicenseOrderSaveDetail> licenseOrderSaveDetails = null;

  public LicenseOrderSaveResponse withGlobalResponse(GlobalResultResponse globalResponse) {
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

  public LicenseOrderSaveResponse withLicenseOrderSaveDetails(
      List<LicenseOrderSaveDetail> licenseOrderSaveDetails) {
    this.licenseOrderSaveDetails = licenseOrderSaveDetails;
    return this;
  }

  public LicenseOrderSaveResponse addLicenseOrderSaveDetail(
      LicenseOrderSaveDetail licenseOrderSaveDetail) {
    if (this.licenseOrderSaveDetails == null) {
      this.licenseOrderSaveDetails = new ArrayList<>();
    }

    this.licenseOrderSaveDetails.add(licenseOrderSaveDetail);
    return this;
  }

  /**
   * Get licenseOrderSaveDetails
   *
   * @return licenseOrderSaveDetails
   */
  @ApiModelProperty(value = "")
  public List<LicenseOrderSaveDetail> getLicenseOrderSaveDetails() {
    return licenseOrderSaveDetails;
  }

  public void setLicenseOrderSaveDetails(List<LicenseOrderSaveDetail> licenseOrderSaveDetails) {
    this.licenseOrderSaveDetails = licenseOrderSaveDetails;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseOrderSaveResponse licenseOrderSaveResponse = (LicenseOrderSaveResponse) o;
    return Objects.equals(this.globalResponse, licenseOrderSaveResponse.globalResponse)
        && Objects.equals(this.licenseOrderSaveDetails,
            licenseOrderSaveResponse.licenseOrderSaveDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, licenseOrderSaveDetails);
  }

  @Override
  public java.lang.String toString() {
    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    sb.append("class LicenseOrderSaveResponse1 {\n");

    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    licenseOrderSaveDetails: ").append(toIndentedString(licenseOrderSaveDetails))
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
