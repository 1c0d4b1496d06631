package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseVerifyLicenseUsageRequest {
  /**
   * Starts as an empty list, so addLicenseVerifyLicenseUsageDto works at once on a new object.
   */
  @SerializedName("license_verify_license_usage_dtos")
  private List<LicenseVerifyLicenseUsageDto> licenseVerifyLicenseUsageDtos = new ArrayList<LicenseVerifyLicenseUsageDto>();

  /**
   * Stores the caller's list reference, so later changes to that list show up here; a null
   * argument makes the add method throw NullPointerException.
   */
  public LicenseVerifyLicenseUsageRequest licenseVerifyLicenseUsageDtos(List<LicenseVerifyLicenseUsageDto> licenseVerifyLicenseUsageDtos) {
    this.licenseVerifyLicenseUsageDtos = licenseVerifyLicenseUsageDtos;
    return this;
  }

  /**
   * No null check on the list, unlike the response class; it fails if the list was set to null.
   */
  public LicenseVerifyLicenseUsageRequest addLicenseVerifyLicenseUsageDto(LicenseVerifyLicenseUsageDto licenseVerifyLicenseUsageDto) {
    this.licenseVerifyLicenseUsageDtos.add(licenseVerifyLicenseUsageDto);
    return this;
  }

   /**
   * Get licenseVerifyLicenseUsageDtos
   * @return licenseVerifyLicenseUsageDtos
  **/
  @ApiModelProperty(required = true, value = "")
  public List<LicenseVerifyLicenseUsageDto> getLicenseVerifyLicenseUsageDtos() {
    return licenseVerifyLicenseUsageDtos;
  }

  public void setLicenseVerifyLicenseUsageDtos(List<LicenseVerifyLicenseUsageDto> licenseVerifyLicenseUsageDtos) {
    this.licenseVerifyLicenseUsageDtos = licenseVerifyLicenseUsageDtos;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseVerifyLicenseUsageRequest other = (LicenseVerifyLicenseUsageRequest) o;
    // Compares the lists element by element and in order, so the same DTOs in a different order
    // are not equal.
    return Objects.equals(this.licenseVerifyLicenseUsageDtos, other.licenseVerifyLicenseUsageDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(licenseVerifyLicenseUsageDtos);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicenseVerifyLicenseUsageRequest1 {\n");
    
    sb.append("    licenseVerifyLicenseUsageDtos: ").append(toIndentedString(licenseVerifyLicenseUsageDtos)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
