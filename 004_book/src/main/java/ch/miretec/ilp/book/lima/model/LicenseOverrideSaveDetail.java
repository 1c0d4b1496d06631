package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.annotation.Generated;

@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseOverrideSaveDetail {

  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("license_override_save_dto")
  private LicenseOverrideSaveDTO licenseOverrideSaveDto = null;

  public LicenseOverrideSaveDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

  /**
   * Get detailResultResponse
   * @return detailResultResponse
   **/
  @ApiModelProperty(required = true, value = "")
  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public LicenseOverrideSaveDetail withLicenseOverrideSaveDto(LicenseOverrideSaveDTO licenseOverrideSaveDto) {
    this.licenseOverrideSaveDto = licenseOverrideSaveDto;
    return this;
  }

  /**
   * Get licenseOverrideSaveDto
   * @return licenseOverrideSaveDto
   **/
  @ApiModelProperty(required = true, value = "")
  public LicenseOverrideSaveDTO getLicenseOverrideSaveDto() {
    return licenseOverrideSaveDto;
  }

  public void setLicenseOverrideSaveDto(LicenseOverrideSaveDTO licenseOverrideSaveDto) {
    this.licenseOverrideSaveDto = licenseOverrideSaveDto;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseOverrideSaveDetail licenseOverrideSaveDetail = (LicenseOverrideSaveDetail) o;
    return Objects.equals(this.detailResultResponse, licenseOverrideSaveDetail.detailResultResponse) &&
        Objects.equals(this.licenseOverrideSaveDto, licenseOverrideSaveDetail.licenseOverrideSaveDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, licenseOverrideSaveDto);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicenseOverrideSaveDetail1 {\n");
    
    sb.append("    detailResultResponse: ").append(indent(detailResultResponse)).append("\n");
    sb.append("    licenseOverrideSaveDto: ").append(indent(licenseOverrideSaveDto)).append("\n");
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
