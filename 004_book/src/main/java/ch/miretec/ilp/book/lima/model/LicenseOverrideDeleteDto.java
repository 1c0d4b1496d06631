package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseOverrideDeleteDto {
  @SerializedName("dto_id")
  private java.lang.String dtoId = null;

  @SerializedName("license_code")
  private java.lang.String licenseCode = null;

  public LicenseOverrideDeleteDto withDtoId(java.lang.String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

  /**
   * Get dtoId
   *
   * @return dtoId
   */
  @ApiModelProperty(example = "1o38id", value = "DTO identifier to correlate")
  public java.lang.String getDtoId() {
    return dtoId;
  }

  public void setDtoId(java.lang.String dtoId) {
    this.dtoId = dtoId;
  }

  public LicenseOverrideDeleteDto withLicenseCode(java.lang.String licenseCode) {
    this.licenseCode = licenseCode;
    return this;
  }

  /**
   * Code of the license whose override is deleted
   *
   * @return licenseCode
   */
  @ApiModelProperty(example = "kat1-gtta-zz95-qe49-nqh6", required = true, value = "Code of license which the override should be deleted.")
  public java.lang.String getLicenseCode() {
    return licenseCode;
  }

  public void setLicenseCode(java.lang.String licenseCode) {
    this.licenseCode = licenseCode;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseOverrideDeleteDto licenseOverrideDeleteDTO = (LicenseOverrideDeleteDto) o;
    return Objects.equals(this.dtoId, licenseOverrideDeleteDTO.dtoId)
        && Objects.equals(this.licenseCode, licenseOverrideDeleteDTO.licenseCode);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, licenseCode);
  }

  @Override
  public java.lang.String toString() {
    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    sb.append("class LicenseOverrideDeleteDTO1 {\n");

    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    licenseCode: ").append(toIndentedString(licenseCode)).append("\n");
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
