package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Generated;

@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicensePruneLicenseUsageRequest {
  @SerializedName("license_prune_license_usage_dtos")
  private List<LicensePruneLicenseUsageDTO> licensePruneLicenseUsageDtos = new ArrayList<>();

  public LicensePruneLicenseUsageRequest withLicensePruneLicenseUsageDtos(List<LicensePruneLicenseUsageDTO> licensePruneLicenseUsageDtos) {
    this.licensePruneLicenseUsageDtos = licensePruneLicenseUsageDtos;
    return this;
  }

  public LicensePruneLicenseUsageRequest addLicensePruneLicenseUsageDto(LicensePruneLicenseUsageDTO licensePruneLicenseUsageDto) {
    this.licensePruneLicenseUsageDtos.add(licensePruneLicenseUsageDto);
    return this;
  }

   /**
   * Get licensePruneLicenseUsageDtos
   * @return licensePruneLicenseUsageDtos
  **/
  @ApiModelProperty(required = true, value = "")
  public List<LicensePruneLicenseUsageDTO> getLicensePruneLicenseUsageDtos() {
    return licensePruneLicenseUsageDtos;
  }

  public void setLicensePruneLicenseUsageDtos(List<LicensePruneLicenseUsageDTO> licensePruneLicenseUsageDtos) {
    this.licensePruneLicenseUsageDtos = licensePruneLicenseUsageDtos;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicensePruneLicenseUsageRequest other = (LicensePruneLicenseUsageRequest) o;
    return Objects.equals(this.licensePruneLicenseUsageDtos, other.licensePruneLicenseUsageDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(licensePruneLicenseUsageDtos);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicensePruneLicenseUsageRequest1 {\n");
    
    sb.append("    licensePruneLicenseUsageDtos: ").append(toIndentedString(licensePruneLicenseUsageDtos)).append("\n");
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
