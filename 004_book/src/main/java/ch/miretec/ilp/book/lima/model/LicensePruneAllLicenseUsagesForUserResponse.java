package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Generated;

@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicensePruneAllLicenseUsagesForUserResponse {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("license_prune_all_license_usages_for_user_details")
  private List<LicensePruneAllLicenseUsagesForUserDetail> licensePruneAllLicenseUsagesForUserDetails = null;

  public LicensePruneAllLicenseUsagesForUserResponse withGlobalResponse(GlobalResultResponse globalResponse) {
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

  public LicensePruneAllLicenseUsagesForUserResponse withLicensePruneAllLicenseUsagesForUserDetails(List<LicensePruneAllLicenseUsagesForUserDetail> licensePruneAllLicenseUsagesForUserDetails) {
    this.licensePruneAllLicenseUsagesForUserDetails = licensePruneAllLicenseUsagesForUserDetails;
    return this;
  }

  public LicensePruneAllLicenseUsagesForUserResponse addLicensePruneAllLicenseUsagesForUserDetail(LicensePruneAllLicenseUsagesForUserDetail licensePruneAllLicenseUsagesForUserDetail) {
    if (licensePruneAllLicenseUsagesForUserDetails == null) {
      licensePruneAllLicenseUsagesForUserDetails = new ArrayList<>();
    }
    licensePruneAllLicenseUsagesForUserDetails.add(licensePruneAllLicenseUsagesForUserDetail);
    return this;
  }

   /**
   * Get licensePruneAllLicenseUsagesForUserDetails
   * @return licensePruneAllLicenseUsagesForUserDetails
  **/
  @ApiModelProperty(value = "")
  public List<LicensePruneAllLicenseUsagesForUserDetail> getLicensePruneAllLicenseUsagesForUserDetails() {
    return licensePruneAllLicenseUsagesForUserDetails;
  }

  public void setLicensePruneAllLicenseUsagesForUserDetails(List<LicensePruneAllLicenseUsagesForUserDetail> licensePruneAllLicenseUsagesForUserDetails) {
    this.licensePruneAllLicenseUsagesForUserDetails = licensePruneAllLicenseUsagesForUserDetails;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicensePruneAllLicenseUsagesForUserResponse other = (LicensePruneAllLicenseUsagesForUserResponse) o;
    return Objects.equals(this.globalResponse, other.globalResponse) &&
        Objects.equals(this.licensePruneAllLicenseUsagesForUserDetails, other.licensePruneAllLicenseUsagesForUserDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, licensePruneAllLicenseUsagesForUserDetails);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicensePruneAllLicenseUsagesForUserResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    licensePruneAllLicenseUsagesForUserDetails: ").append(toIndentedString(licensePruneAllLicenseUsagesForUserDetails)).append("\n");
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
