package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseOverrideDeleteRequest {
  @SerializedName("license_override_delete_dtos")
  private List<LicenseOverrideDeleteDto> licenseOverrideDeleteDtos = new ArrayList<>();

  public LicenseOverrideDeleteRequest withLicenseOverrideDeleteDtos(
      List<LicenseOverrideDeleteDto> licenseOverrideDeleteDtos) {
    this.licenseOverrideDeleteDtos = licenseOverrideDeleteDtos;
    return this;
  }

  public LicenseOverrideDeleteRequest addLicenseOverrideDeleteDto(
      LicenseOverrideDeleteDto licenseOverrideDeleteDto) {
    this.licenseOverrideDeleteDtos.add(licenseOverrideDeleteDto);
    return this;
  }

  /**
   * Get licenseOverrideDeleteDtos
   *
   * @return licenseOverrideDeleteDtos
   */
  @ApiModelProperty(required = true, value = "")
  public List<LicenseOverrideDeleteDto> getLicenseOverrideDeleteDtos() {
    return licenseOverrideDeleteDtos;
  }

  public void setLicenseOverrideDeleteDtos(
      List<LicenseOverrideDeleteDto> licenseOverrideDeleteDtos) {
    this.licenseOverrideDeleteDtos = licenseOverrideDeleteDtos;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseOverrideDeleteRequest licenseOverrideDeleteRequest = (LicenseOverrideDeleteRequest) o;
    return Objects.equals(this.licenseOverrideDeleteDtos,
        licenseOverrideDeleteRequest.licenseOverrideDeleteDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(licenseOverrideDeleteDtos);
  }

  @Override
  public java.lang.String toString() {
    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    sb.append("class LicenseOverrideDeleteRequest1 {\n");

    sb.append("    licenseOverrideDeleteDtos: ").append(toIndentedString(licenseOverrideDeleteDtos))
        .append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private java.lang.String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
