package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseGetForUserDetail   {
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("license_get_for_user_dto")
  private LicenseGetForUserDTO licenseGetForUserDto = null;

  @SerializedName("license_get_for_user_detail_dtos")
  private List<LicenseGetForUserDetailDTO> licenseGetForUserDetailDtos = null;

  public LicenseGetForUserDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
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

  public LicenseGetForUserDetail withLicenseGetForUserDto(LicenseGetForUserDTO licenseGetForUserDto) {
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

  public LicenseGetForUserDetail withLicenseGetForUserDetailDtos(List<LicenseGetForUserDetailDTO> licenseGetForUserDetailDtos) {
    this.licenseGetForUserDetailDtos = licenseGetForUserDetailDtos;
    return this;
  }

  public LicenseGetForUserDetail addLicenseGetForUserDetailDto(LicenseGetForUserDetailDTO licenseGetForUserDetailDto) {
    if (this.licenseGetForUserDetailDtos == null) {
      this.licenseGetForUserDetailDtos = new ArrayList<LicenseGetForUserDetailDTO>();
    }
    this.licenseGetForUserDetailDtos.add(licenseGetForUserDetailDto);
    return this;
  }

   /**
   * Get licenseGetForUserDetailDtos
   * @return licenseGetForUserDetailDtos
  **/
  @ApiModelProperty(value = "")
  public List<LicenseGetForUserDetailDTO> getLicenseGetForUserDetailDtos() {
    return licenseGetForUserDetailDtos;
  }

  public void setLicenseGetForUserDetailDtos(List<LicenseGetForUserDetailDTO> licenseGetForUserDetailDtos) {
    this.licenseGetForUserDetailDtos = licenseGetForUserDetailDtos;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseGetForUserDetail licenseGetForUserDetail = (LicenseGetForUserDetail) o;
    return Objects.equals(this.detailResultResponse, licenseGetForUserDetail.detailResultResponse) &&
        Objects.equals(this.licenseGetForUserDto, licenseGetForUserDetail.licenseGetForUserDto) &&
        Objects.equals(this.licenseGetForUserDetailDtos, licenseGetForUserDetail.licenseGetForUserDetailDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, licenseGetForUserDto, licenseGetForUserDetailDtos);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicenseGetForUserDetail1 {\n");
    
    sb.append("    detailResultResponse: ").append(indentValue(detailResultResponse)).append("\n");
    sb.append("    licenseGetForUserDto: ").append(indentValue(licenseGetForUserDto)).append("\n");
    sb.append("    licenseGetForUserDetailDtos: ").append(indentValue(licenseGetForUserDetailDtos)).append("\n");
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
