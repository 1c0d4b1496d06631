package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Generated;

@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseOverrideSaveResponse {

  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("license_override_save_details")
  private List<LicenseOverrideSaveDetail> licenseOverrideSaveDetails = null;

  public LicenseOverrideSaveResponse withGlobalResponse(GlobalResultResponse globalResponse) {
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

  public LicenseOverrideSaveResponse withLicenseOverrideSaveDetails(List<LicenseOverrideSaveDetail> licenseOverrideSaveDetails) {
    this.licenseOverrideSaveDetails = licenseOverrideSaveDetails;
    return this;
  }

  public LicenseOverrideSaveResponse addLicenseOverrideSaveDetail(LicenseOverrideSaveDetail licenseOverrideSaveDetail) {
    if (this.licenseOverrideSaveDetails == null) {
      this.licenseOverrideSaveDetails = new ArrayList<>();
    }
    this.licenseOverrideSaveDetails.add(licenseOverrideSaveDetail);
    return this;
  }

  /**
   * Get licenseOverrideSaveDetails
   * @return licenseOverrideSaveDetails
   **/
  @ApiModelProperty("")
  public List<LicenseOverrideSaveDetail> getLicenseOverrideSaveDetails() {
    return licenseOverrideSaveDetails;
  }

  public void setLicenseOverrideSaveDetails(List<LicenseOverrideSaveDetail> licenseOverrideSaveDetails) {
    this.licenseOverrideSaveDetails = licenseOverrideSaveDetails;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseOverrideSaveResponse licenseOverrideSaveResponse = (LicenseOverrideSaveResponse) o;
    return Objects.equals(this.globalResponse, licenseOverrideSaveResponse.globalResponse) &&
        Objects.equals(this.licenseOverrideSaveDetails, licenseOverrideSaveResponse.licenseOverrideSaveDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, licenseOverrideSaveDetails);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicenseOverrideSaveResponse1 {\n");
    
    sb.append("    globalResponse: ").append(indent(globalResponse)).append("\n");
    sb.append("    licenseOverrideSaveDetails: ").append(indent(licenseOverrideSaveDetails)).append("\n");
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
