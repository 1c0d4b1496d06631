package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseGetForUserDetailDTO   {
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("license_dto")
  private LicenseDTO licenseDto = null;

  @SerializedName("license_override_dto")
  private LicenseOverrideDto licenseOverrideDto = null;

  @SerializedName("license_usage_dtos")
  private List<LicenseUsageDTO> licenseUsageDtos = null;

  public LicenseGetForUserDetailDTO withDtoId(String dtoId) {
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

  public LicenseGetForUserDetailDTO withLicenseDto(LicenseDTO licenseDto) {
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

  public LicenseGetForUserDetailDTO withLicenseOverrideDto(LicenseOverrideDto licenseOverrideDto) {
    this.licenseOverrideDto = licenseOverrideDto;
    return this;
  }

   /**
   * Get licenseOverrideDto
   * @return licenseOverrideDto
  **/
  @ApiModelProperty(value = "")
  public LicenseOverrideDto getLicenseOverrideDto() {
    return licenseOverrideDto;
  }

  public void setLicenseOverrideDto(LicenseOverrideDto licenseOverrideDto) {
    this.licenseOverrideDto = licenseOverrideDto;
  }

  public LicenseGetForUserDetailDTO withLicenseUsageDtos(List<LicenseUsageDTO> licenseUsageDtos) {
    this.licenseUsageDtos = licenseUsageDtos;
    return this;
  }

  public LicenseGetForUserDetailDTO addLicenseUsageDto(LicenseUsageDTO licenseUsageDto) {
    if (this.licenseUsageDtos == null) {
      this.licenseUsageDtos = new ArrayList<LicenseUsageDTO>();
    }
    this.licenseUsageDtos.add(licenseUsageDto);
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
    LicenseGetForUserDetailDTO licenseGetForUserDetailDTO = (LicenseGetForUserDetailDTO) o;
    return Objects.equals(this.dtoId, licenseGetForUserDetailDTO.dtoId) &&
        Objects.equals(this.licenseDto, licenseGetForUserDetailDTO.licenseDto) &&
        Objects.equals(this.licenseOverrideDto, licenseGetForUserDetailDTO.licenseOverrideDto) &&
        Objects.equals(this.licenseUsageDtos, licenseGetForUserDetailDTO.licenseUsageDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, licenseDto, licenseOverrideDto, licenseUsageDtos);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicenseGetForUserDetailDTO1 {\n");
    
    sb.append("    dtoId: ").append(indentValue(dtoId)).append("\n");
    sb.append("    licenseDto: ").append(indentValue(licenseDto)).append("\n");
    sb.append("    licenseOverrideDto: ").append(indentValue(licenseOverrideDto)).append("\n");
    sb.append("    licenseUsageDtos: ").append(indentValue(licenseUsageDtos)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indentValue(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
