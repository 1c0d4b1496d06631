package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Generated;

@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicensePruneAllLicensesFromUserResponse {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("license_prune_all_licenses_from_user_details")
  private List<LicensePruneAllLicensesFromUserDetail> licensePruneAllLicensesFromUserDetails = null;

  public LicensePruneAllLicensesFromUserResponse withGlobalResponse(GlobalResultResponse globalResponse) {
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

  public LicensePruneAllLicensesFromUserResponse withLicensePruneAllLicensesFromUserDetails(List<LicensePruneAllLicensesFromUserDetail> licensePruneAllLicensesFromUserDetails) {
    this.licensePruneAllLicensesFromUserDetails = licensePruneAllLicensesFromUserDetails;
    return this;
  }

  public LicensePruneAllLicensesFromUserResponse addLicensePruneAllLicensesFromUserDetail(LicensePruneAllLicensesFromUserDetail licensePruneAllLicensesFromUserDetail) {
    if (licensePruneAllLicensesFromUserDetails == null) {
      licensePruneAllLicensesFromUserDetails = new ArrayList<>();
    }
    licensePruneAllLicensesFromUserDetails.add(licensePruneAllLicensesFromUserDetail);
    return this;
  }

   /**
   * Get licensePruneAllLicensesFromUserDetails
   * @return licensePruneAllLicensesFromUserDetails
  **/
  @ApiModelProperty(value = "")
  public List<LicensePruneAllLicensesFromUserDetail> getLicensePruneAllLicensesFromUserDetails() {
    return licensePruneAllLicensesFromUserDetails;
  }

  public void setLicensePruneAllLicensesFromUserDetails(List<LicensePruneAllLicensesFromUserDetail> licensePruneAllLicensesFromUserDetails) {
    this.licensePruneAllLicensesFromUserDetails = licensePruneAllLicensesFromUserDetails;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicensePruneAllLicensesFromUserResponse other = (LicensePruneAllLicensesFromUserResponse) o;
    return Objects.equals(this.globalResponse, other.globalResponse) &&
        Objects.equals(this.licensePruneAllLicensesFromUserDetails, other.licensePruneAllLicensesFromUserDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, licensePruneAllLicensesFromUserDetails);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicensePruneAllLicensesFromUserResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    licensePruneAllLicensesFromUserDetails: ").append(toIndentedString(licensePruneAllLicensesFromUserDetails)).append("\n");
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
