package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseGetForUserAndDeviceRequest   {
  @SerializedName("license_get_for_user_and_device_dto")
  private LicenseGetForUserAndDeviceDTO licenseGetForUserAndDeviceDto = null;

  public LicenseGetForUserAndDeviceRequest withLicenseGetForUserAndDeviceDto(LicenseGetForUserAndDeviceDTO licenseGetForUserAndDeviceDto) {
    this.licenseGetForUserAndDeviceDto = licenseGetForUserAndDeviceDto;
    return this;
  }

   /**
   * Get licenseGetForUserAndDeviceDto
   * @return licenseGetForUserAndDeviceDto
  **/
  @ApiModelProperty(required = true, value = "")
  public LicenseGetForUserAndDeviceDTO getLicenseGetForUserAndDeviceDto() {
    return licenseGetForUserAndDeviceDto;
  }

  public void setLicenseGetForUserAndDeviceDto(LicenseGetForUserAndDeviceDTO licenseGetForUserAndDeviceDto) {
    this.licenseGetForUserAndDeviceDto = licenseGetForUserAndDeviceDto;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseGetForUserAndDeviceRequest licenseGetForUserAndDeviceRequest = (LicenseGetForUserAndDeviceRequest) o;
    if (Objects.equals(licenseGetForUserAndDeviceDto, licenseGetForUserAndDeviceRequest.licenseGetForUserAndDeviceDto)) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hash(licenseGetForUserAndDeviceDto);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicenseGetForUserAndDeviceRequest1 {\n");

    sb.append("    licenseGetForUserAndDeviceDto: ").append(indent(licenseGetForUserAndDeviceDto)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indent(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
