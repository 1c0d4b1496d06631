package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseGetForUserAndDeviceResponse   {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("license_get_for_user_and_device_detail")
  private LicenseGetForUserAndDeviceDetail licenseGetForUserAndDeviceDetail = null;

  public LicenseGetForUserAndDeviceResponse withGlobalResponse(GlobalResultResponse globalResponse) {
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

  public LicenseGetForUserAndDeviceResponse withLicenseGetForUserAndDeviceDetail(LicenseGetForUserAndDeviceDetail licenseGetForUserAndDeviceDetail) {
    this.licenseGetForUserAndDeviceDetail = licenseGetForUserAndDeviceDetail;
    return this;
  }

   /**
   * Get licenseGetForUserAndDeviceDetail
   * @return licenseGetForUserAndDeviceDetail
  **/
  @ApiModelProperty(value = "")
  public LicenseGetForUserAndDeviceDetail getLicenseGetForUserAndDeviceDetail() {
    return licenseGetForUserAndDeviceDetail;
  }

  public void setLicenseGetForUserAndDeviceDetail(LicenseGetForUserAndDeviceDetail licenseGetForUserAndDeviceDetail) {
    this.licenseGetForUserAndDeviceDetail = licenseGetForUserAndDeviceDetail;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseGetForUserAndDeviceResponse licenseGetForUserAndDeviceResponse = (LicenseGetForUserAndDeviceResponse) o;
    return Objects.equals(this.globalResponse, licenseGetForUserAndDeviceResponse.globalResponse) &&
        Objects.equals(this.licenseGetForUserAndDeviceDetail, licenseGetForUserAndDeviceResponse.licenseGetForUserAndDeviceDetail);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, licenseGetForUserAndDeviceDetail);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicenseGetForUserAndDeviceResponse1 {\n");
    
    sb.append("    globalResponse: ").append(indentValue(globalResponse)).append("\n");
    sb.append("    licenseGetForUserAndDeviceDetail: ").append(indentValue(licenseGetForUserAndDeviceDetail)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indentValue(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
