package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Generated;

@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseOverrideSaveRequest {

  @SerializedName("license_override_save_dtos")
  private List<LicenseOverrideSaveDTO> licenseOverrideSaveDtos = new ArrayList<>();

  public LicenseOverrideSaveRequest withLicenseOverrideSaveDtos(List<LicenseOverrideSaveDTO> licenseOverrideSaveDtos) {
    this.licenseOverrideSaveDtos = licenseOverrideSaveDtos;
    return this;
  }

  public LicenseOverrideSaveRequest addLicenseOverrideSaveDto(LicenseOverrideSaveDTO licenseOverrideSaveDto) {
    this.licenseOverrideSaveDtos.add(licenseOverrideSaveDto);
    return this;
  }

  /**
   * Get licenseOverrideSaveDtos
   * @return licenseOverrideSaveDtos
   **/
  @ApiModelProperty(required = true, value = "")
  public List<LicenseOverrideSaveDTO> getLicenseOverrideSaveDtos() {
    return licenseOverrideSaveDtos;
  }

  public void setLicenseOverrideSaveDtos(List<LicenseOverrideSaveDTO> licenseOverrideSaveDtos) {
    this.licenseOverrideSaveDtos = licenseOverrideSaveDtos;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseOverrideSaveRequest licenseOverrideSaveRequest = (LicenseOverrideSaveRequest) o;
    return Objects.equals(this.licenseOverrideSaveDtos, licenseOverrideSaveRequest.licenseOverrideSaveDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(licenseOverrideSaveDtos);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicenseOverrideSaveRequest1 {\n");
    
    sb.append("    licenseOverrideSaveDtos: ").append(indent(licenseOverrideSaveDtos)).append("\n");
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
