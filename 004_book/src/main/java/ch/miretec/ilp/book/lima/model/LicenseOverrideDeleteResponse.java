package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Generated;

@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseOverrideDeleteResponse {

  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("license_override_delete_details")
  private List<LicenseOverrideDeleteDetail> licenseOverrideDeleteDetails = null;

  public LicenseOverrideDeleteResponse withGlobalResponse(GlobalResultResponse globalResponse) {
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

  public LicenseOverrideDeleteResponse withLicenseOverrideDeleteDetails(List<LicenseOverrideDeleteDetail> licenseOverrideDeleteDetails) {
    this.licenseOverrideDeleteDetails = licenseOverrideDeleteDetails;
    return this;
  }

  public LicenseOverrideDeleteResponse addLicenseOverrideDeleteDetail(LicenseOverrideDeleteDetail licenseOverrideDeleteDetail) {
    if (this.licenseOverrideDeleteDetails == null) {
      this.licenseOverrideDeleteDetails = new ArrayList<>();
    }
    this.licenseOverrideDeleteDetails.add(licenseOverrideDeleteDetail);
    return this;
  }

  /**
   * Get licenseOverrideDeleteDetails
   * @return licenseOverrideDeleteDetails
   **/
  @ApiModelProperty("")
  public List<LicenseOverrideDeleteDetail> getLicenseOverrideDeleteDetails() {
    return licenseOverrideDeleteDetails;
  }

  public void setLicenseOverrideDeleteDetails(List<LicenseOverrideDeleteDetail> licenseOverrideDeleteDetails) {
    this.licenseOverrideDeleteDetails = licenseOverrideDeleteDetails;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseOverrideDeleteResponse licenseOverrideDeleteResponse = (LicenseOverrideDeleteResponse) o;
    return Objects.equals(this.globalResponse, licenseOverrideDeleteResponse.globalResponse) &&
        Objects.equals(this.licenseOverrideDeleteDetails, licenseOverrideDeleteResponse.licenseOverrideDeleteDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, licenseOverrideDeleteDetails);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicenseOverrideDeleteResponse1 {\n");
    
    sb.append("    globalResponse: ").append(indent(globalResponse)).append("\n");
    sb.append("    licenseOverrideDeleteDetails: ").append(indent(licenseOverrideDeleteDetails)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indent(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
