package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * LicenseGetForUserRequest
 */

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseGetForUserRequest   {
  @SerializedName("license_get_for_user_dto")
  private LicenseGetForUserDTO licenseGetForUserDto = null;

  public LicenseGetForUserRequest withLicenseGetForUserDto(LicenseGetForUserDTO licenseGetForUserDto) {
    this.licenseGetForUserDto = licenseGetForUserDto;
    return this;
  }

   /**
   * Get licenseGetForUserDto
   * @return licenseGetForUserDto
  **/
  @ApiModelProperty(required = true, value = "")
  public LicenseGetForUserDTO getLicenseGetForUserDto() {
    return licenseGetForUserDto;
  }

  public void setLicenseGetForUserDto(LicenseGetForUserDTO licenseGetForUserDto) {
    this.licenseGetForUserDto = licenseGetForUserDto;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseGetForUserRequest licenseGetForUserRequest = (LicenseGetForUserRequest) o;
    return Objects.equals(this.licenseGetForUserDto, licenseGetForUserRequest.licenseGetForUserDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(licenseGetForUserDto);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicenseGetForUserRequest1 {\n");
    
    sb.append("    licenseGetForUserDto: ").append(indentValue(licenseGetForUserDto)).append("\n");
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
