package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.annotation.Generated;

@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseOverrideSaveDTO {

  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("license_override_dto")
  private LicenseOverrideDto licenseOverrideDto = null;

  public LicenseOverrideSaveDTO withDtoId(String dtoId) {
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

  public LicenseOverrideSaveDTO withLicenseOverrideDto(LicenseOverrideDto licenseOverrideDto) {
    this.licenseOverrideDto = licenseOverrideDto;
    return this;
  }

  /**
   * Get licenseOverrideDto
   * @return licenseOverrideDto
   **/
  @ApiModelProperty(required = true, value = "")
  public LicenseOverrideDto getLicenseOverrideDto() {
    return licenseOverrideDto;
  }

  public void setLicenseOverrideDto(LicenseOverrideDto licenseOverrideDto) {
    this.licenseOverrideDto = licenseOverrideDto;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseOverrideSaveDTO licenseOverrideSaveDTO = (LicenseOverrideSaveDTO) o;
    return Objects.equals(this.dtoId, licenseOverrideSaveDTO.dtoId) &&
        Objects.equals(this.licenseOverrideDto, licenseOverrideSaveDTO.licenseOverrideDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, licenseOverrideDto);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicenseOverrideSaveDTO1 {\n");
    
    sb.append("    dtoId: ").append(indent(dtoId)).append("\n");
    sb.append("    licenseOverrideDto: ").append(indent(licenseOverrideDto)).append("\n");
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
