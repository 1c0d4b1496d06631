package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseGetForUserResponse   {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("license_get_for_user_detail")
  private LicenseGetForUserDetail licenseGetForUserDetail = null;

  public LicenseGetForUserResponse withGlobalResponse(GlobalResultResponse globalResponse) {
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

  public LicenseGetForUserResponse withLicenseGetForUserDetail(LicenseGetForUserDetail licenseGetForUserDetail) {
    this.licenseGetForUserDetail = licenseGetForUserDetail;
    return this;
  }

   /**
   * Get licenseGetForUserDetail
   * @return licenseGetForUserDetail
  **/
  @ApiModelProperty(value = "")
  public LicenseGetForUserDetail getLicenseGetForUserDetail() {
    return licenseGetForUserDetail;
  }

  public void setLicenseGetForUserDetail(LicenseGetForUserDetail licenseGetForUserDetail) {
    this.licenseGetForUserDetail = licenseGetForUserDetail;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseGetForUserResponse licenseGetForUserResponse = (LicenseGetForUserResponse) o;
    return Objects.equals(this.globalResponse, licenseGetForUserResponse.globalResponse) &&
        Objects.equals(this.licenseGetForUserDetail, licenseGetForUserResponse.licenseGetForUserDetail);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, licenseGetForUserDetail);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicenseGetForUserResponse1 {\n");
    
    sb.append("    globalResponse: ").append(indentValue(globalResponse)).append("\n");
    sb.append("    licenseGetForUserDetail: ").append(indentValue(licenseGetForUserDetail)).append("\n");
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
