/*
 * Request body that sends the list of licence entries under the key
 * license_obtain_license_usage_dtos, with equality based on that list.
 */
package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Objects;

/**
 * Asks for the usage of several licences on this device.
 */
public class LicenseObtainLicenseUsageRequest {
  /**
   * Null until set, which differs from an empty list; the setter stores the given list itself, so
   * later changes to it show in the request.
   */
  @SerializedName("license_obtain_license_usage_dtos")
  private List<LicenseObtainLicenseUsageDto> licenseObtainLicenseUsageDtos = null;

  public List<LicenseObtainLicenseUsageDto> getLicenseObtainLicenseUsageDtos() {
    return licenseObtainLicenseUsageDtos;
  }

  public void setLicenseObtainLicenseUsageDtos(List<LicenseObtainLicenseUsageDto> licenseObtainLicenseUsageDtos) {
    this.licenseObtainLicenseUsageDtos = licenseObtainLicenseUsageDtos;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseObtainLicenseUsageRequest other = (LicenseObtainLicenseUsageRequest) o;
    // List equality: the same entries in the same order.
    return Objects.equals(licenseObtainLicenseUsageDtos, other.licenseObtainLicenseUsageDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(licenseObtainLicenseUsageDtos);
  }

  @Override
  public String toString() {
    return "LicenseObtainLicenseUsageRequest [licenseObtainLicenseUsageDtos=" + licenseObtainLicenseUsageDtos + "]";
  }
}
