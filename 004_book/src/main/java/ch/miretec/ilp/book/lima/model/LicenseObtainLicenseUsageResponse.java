/*
 * Top-level result of an obtain-usage call as Gson maps it: an overall result under
 * global_response and a list of per-licence details. Both stay null when their keys are absent.
 * equals and hashCode compare both fields, with the list compared entry by entry in order.
 */
package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Objects;

/**
 * Overall result and one detail per requested licence.
 */
public class LicenseObtainLicenseUsageResponse {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  /**
   * Null when the key is absent, which differs from an empty list.
   */
  @SerializedName("license_obtain_license_usage_details")
  private List<LicenseObtainLicenseUsageDetail> licenseObtainLicenseUsageDetails = null;

  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  /**
   * Returns the stored list itself, so changes made by callers affect this response.
   */
  public List<LicenseObtainLicenseUsageDetail> getLicenseObtainLicenseUsageDetails() {
    return licenseObtainLicenseUsageDetails;
  }

  public void setLicenseObtainLicenseUsageDetails(List<LicenseObtainLicenseUsageDetail> licenseObtainLicenseUsageDetails) {
    this.licenseObtainLicenseUsageDetails = licenseObtainLicenseUsageDetails;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseObtainLicenseUsageResponse other = (LicenseObtainLicenseUsageResponse) o;
    // Both fields must match; the lists compare element by element and in order.
    return Objects.equals(globalResponse, other.globalResponse) && Objects.equals(licenseObtainLicenseUsageDetails, other.licenseObtainLicenseUsageDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, licenseObtainLicenseUsageDetails);
  }

  @Override
  public String toString() {
    return "LicenseObtainLicenseUsageResponse [globalResponse=" + globalResponse + ", licenseObtainLicenseUsageDetails=" + licenseObtainLicenseUsageDetails + "]";
  }
}
