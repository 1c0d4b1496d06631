/*
 * Carries the per-licence part of an obtain-usage response, mapped by Gson from the snake_case
 * keys named in SerializedName. It pairs the result for one entry with a
 * LicenseObtainLicenseUsageDto, the type of the request entries, and with the licence and its
 * usage. Any of the four can be null when its key is missing from the JSON. equals, hashCode and
 * toString all cover the same four fields.
 */
package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * Result for one licence: the licence and its granted usage.
 */
public class LicenseObtainLicenseUsageDetail {
  /**
   * Stays null when the response has no detail_result_response key, so readers must check before
   * use.
   */
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("license_obtain_license_usage_dto")
  private LicenseObtainLicenseUsageDto licenseObtainLicenseUsageDto = null;

  @SerializedName("license_dto")
  private LicenseDTO licenseDto = null;

  @SerializedName("license_usage_dto")
  private LicenseUsageDTO licenseUsageDto = null;

  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public LicenseObtainLicenseUsageDto getLicenseObtainLicenseUsageDto() {
    return licenseObtainLicenseUsageDto;
  }

  public void setLicenseObtainLicenseUsageDto(LicenseObtainLicenseUsageDto licenseObtainLicenseUsageDto) {
    this.licenseObtainLicenseUsageDto = licenseObtainLicenseUsageDto;
  }

  public LicenseDTO getLicenseDto() {
    return licenseDto;
  }

  public void setLicenseDto(LicenseDTO licenseDto) {
    this.licenseDto = licenseDto;
  }

  public LicenseUsageDTO getLicenseUsageDto() {
    return licenseUsageDto;
  }

  public void setLicenseUsageDto(LicenseUsageDTO licenseUsageDto) {
    this.licenseUsageDto = licenseUsageDto;
  }

  /**
   * Uses getClass rather than instanceof, so an instance of a subclass never equals an instance of
   * this class.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseObtainLicenseUsageDetail other = (LicenseObtainLicenseUsageDetail) o;
    // Objects.equals treats two null fields as equal, so two details with nothing set compare
    // equal.
    return Objects.equals(detailResultResponse, other.detailResultResponse) && Objects.equals(licenseObtainLicenseUsageDto, other.licenseObtainLicenseUsageDto) && Objects.equals(licenseDto, other.licenseDto) && Objects.equals(licenseUsageDto, other.licenseUsageDto);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields equals compares, so equal details always have equal hashes.
    return Objects.hash(detailResultResponse, licenseObtainLicenseUsageDto, licenseDto, licenseUsageDto);
  }

  @Override
  public String toString() {
    // Nested objects print through their own toString methods.
    return "LicenseObtainLicenseUsageDetail [detailResultResponse=" + detailResultResponse + ", licenseObtainLicenseUsageDto=" + licenseObtainLicenseUsageDto + ", licenseDto=" + licenseDto + ", licenseUsageDto=" + licenseUsageDto + "]";
  }
}
