package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * DeviceGetForUserDetailDTO
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class DeviceGetForUserDetailDTO {
  @SerializedName("device_info_dto")
  private DeviceInfoDto deviceInfoDto = null;

  @SerializedName("license_usage_dtos")
  private List<LicenseUsageDTO> licenseUsageDtos = null;

  public DeviceGetForUserDetailDTO withDeviceInfoDto(DeviceInfoDto deviceInfoDto) {
    this.deviceInfoDto = deviceInfoDto;
    return this;
  }

   /**
   * Get deviceInfoDto
   * @return deviceInfoDto
  **/
  @ApiModelProperty(required = true, value = "")
  public DeviceInfoDto getDeviceInfoDto() {
    return deviceInfoDto;
  }

  public void setDeviceInfoDto(DeviceInfoDto deviceInfoDto) {
    this.deviceInfoDto = deviceInfoDto;
  }

  public DeviceGetForUserDetailDTO withLicenseUsageDtos(List<LicenseUsageDTO> licenseUsageDtos) {
    this.licenseUsageDtos = licenseUsageDtos;
    return this;
  }

  public DeviceGetForUserDetailDTO addLicenseUsageDto(LicenseUsageDTO licenseUsageDtoItem) {
    if (this.licenseUsageDtos == null) {
      this.licenseUsageDtos = new ArrayList<LicenseUsageDTO>();
    }
    this.licenseUsageDtos.add(licenseUsageDtoItem);
    return this;
  }

   /**
   * Get licenseUsageDtos
   * @return licenseUsageDtos
  **/
  @ApiModelProperty(value = "")
  public List<LicenseUsageDTO> getLicenseUsageDtos() {
    return licenseUsageDtos;
  }

  public void setLicenseUsageDtos(List<LicenseUsageDTO> licenseUsageDtos) {
    this.licenseUsageDtos = licenseUsageDtos;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DeviceGetForUserDetailDTO deviceGetForUserDetailDTO = (DeviceGetForUserDetailDTO) o;
    return Objects.equals(this.deviceInfoDto, deviceGetForUserDetailDTO.deviceInfoDto) &&
        Objects.equals(this.licenseUsageDtos, deviceGetForUserDetailDTO.licenseUsageDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(deviceInfoDto, licenseUsageDtos);
  }


  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder();
    buffer.append("class DeviceGetForUserDetailDTO1 {\n");
    buffer.append("    deviceInfoDto: ").append(toIndentedString(deviceInfoDto)).append("\n");
    buffer.append("    licenseUsageDtos: ").append(toIndentedString(licenseUsageDtos)).append("\n");
    buffer.append("}");
    return buffer.toString();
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
