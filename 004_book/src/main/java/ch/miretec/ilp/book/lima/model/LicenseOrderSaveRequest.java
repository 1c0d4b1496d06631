package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseOrderSaveRequest {
  @SerializedName("license_order_save_dtos")
  private List<LicenseOrderSaveDto> licenseOrderSaveDtos = new ArrayList<>();

  public LicenseOrderSaveRequest withLicenseOrderSaveDtos(
      List<LicenseOrderSaveDto> licenseOrderSaveDtos) {
    this.licenseOrderSaveDtos = licenseOrderSaveDtos;
    return this;
  }

  public LicenseOrderSaveRequest addLicenseOrderSaveDto(LicenseOrderSaveDto licenseOrderSaveDto) {
    this.licenseOrderSaveDtos.add(licenseOrderSaveDto);
    return this;
  }

  /**
   * Get licenseOrderSaveDtos
   *
   * @return licenseOrderSaveDtos
   */
  @ApiModelProperty(required = true, value = "")
  public List<LicenseOrderSaveDto> getLicenseOrderSaveDtos() {
    return licenseOrderSaveDtos;
  }

  public void setLicenseOrderSaveDtos(List<LicenseOrderSaveDto> licenseOrderSaveDtos) {
    this.licenseOrderSaveDtos = licenseOrderSaveDtos;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseOrderSaveRequest licenseOrderSaveRequest = (LicenseOrderSaveRequest) o;
    return Objects.equals(this.licenseOrderSaveDtos,
        licenseOrderSaveRequest.licenseOrderSaveDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(licenseOrderSaveDtos);
  }

  @Override
  public java.lang.String toString() {
    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    sb.append("class LicenseOrderSaveRequest1 {\n");

    sb.append("    licenseOrderSaveDtos: ").append(toIndentedString(licenseOrderSaveDtos))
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
