package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseGetForUserAndDeviceDetailDTO   {
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("license_dto")
  private LicenseDTO licenseDto = null;

  @SerializedName("license_usage_dto")
  private LicenseUsageDTO licenseUsageDto = null;

  public LicenseGetForUserAndDeviceDetailDTO withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

   /**
   * DTO identifier to correlate
   * @return dtoId
  **/
  @ApiModelProperty(example = "1o38id", value = "DTO identifier to correlate")
  public String getDtoId() {
    return dtoId;
  }

  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public LicenseGetForUserAndDeviceDetailDTO withLicenseDto(LicenseDTO licenseDto) {
    this.licenseDto = licenseDto;
    return this;
  }

   /**
   * Get licenseDto
   * @return licenseDto
  **/
  @ApiModelProperty(required = true, value = "")
  public LicenseDTO getLicenseDto() {
    return licenseDto;
  }

  public void setLicenseDto(LicenseDTO licenseDto) {
    this.licenseDto = licenseDto;
  }

  public LicenseGetForUserAndDeviceDetailDTO withLicenseUsageDto(LicenseUsageDTO licenseUsageDto) {
    this.licenseUsageDto = licenseUsageDto;
    return this;
  }

   /**
   * Get licenseUsageDto
   * @return licenseUsageDto
  **/
  @ApiModelProperty(value = "")
  public LicenseUsageDTO getLicenseUsageDto() {
    return licenseUsageDto;
  }

  public void setLicenseUsageDto(LicenseUsageDTO licenseUsageDto) {
    this.licenseUsageDto = licenseUsageDto;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseGetForUserAndDeviceDetailDTO licenseGetForUserAndDeviceDetailDTO = (LicenseGetForUserAndDeviceDetailDTO) o;
    if (Objects.equals(dtoId, licenseGetForUserAndDeviceDetailDTO.dtoId) &&
        Objects.equals(licenseDto, licenseGetForUserAndDeviceDetailDTO.licenseDto) &&
        Objects.equals(licenseUsageDto, licenseGetForUserAndDeviceDetailDTO.licenseUsageDto)) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, licenseDto, licenseUsageDto);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicenseGetForUserAndDeviceDetailDTO1 {\n");

    sb.append("    dtoId: ").append(indent(dtoId)).append("\n");
    sb.append("    licenseDto: ").append(indent(licenseDto)).append("\n");
    sb.append("    licenseUsageDto: ").append(indent(licenseUsageDto)).append("\n");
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
