package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseGetForUserAndDeviceDetail   {
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("license_get_for_user_and_device_dto")
  private LicenseGetForUserAndDeviceDTO licenseGetForUserAndDeviceDto = null;

  @SerializedName("license_get_for_user_and_device_detail_dtos")
  private List<LicenseGetForUserAndDeviceDetailDTO> licenseGetForUserAndDeviceDetailDtos = null;

  public LicenseGetForUserAndDeviceDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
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

  public LicenseGetForUserAndDeviceDetail withLicenseGetForUserAndDeviceDto(LicenseGetForUserAndDeviceDTO licenseGetForUserAndDeviceDto) {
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

  public LicenseGetForUserAndDeviceDetail withLicenseGetForUserAndDeviceDetailDtos(List<LicenseGetForUserAndDeviceDetailDTO> licenseGetForUserAndDeviceDetailDtos) {
    this.licenseGetForUserAndDeviceDetailDtos = licenseGetForUserAndDeviceDetailDtos;
    return this;
  }

  public LicenseGetForUserAndDeviceDetail addLicenseGetForUserAndDeviceDetailDto(LicenseGetForUserAndDeviceDetailDTO licenseGetForUserAndDeviceDetailDtoItem) {
    if (this.licenseGetForUserAndDeviceDetailDtos == null) {
      this.licenseGetForUserAndDeviceDetailDtos = new ArrayList<LicenseGetForUserAndDeviceDetailDTO>();
    }

    this.licenseGetForUserAndDeviceDetailDtos.add(licenseGetForUserAndDeviceDetailDtoItem);
    return this;
  }

   /**
   * Get licenseGetForUserAndDeviceDetailDtos
   * @return licenseGetForUserAndDeviceDetailDtos
  **/
  @ApiModelProperty(value = "")
  public List<LicenseGetForUserAndDeviceDetailDTO> getLicenseGetForUserAndDeviceDetailDtos() {
    return licenseGetForUserAndDeviceDetailDtos;
  }

  public void setLicenseGetForUserAndDeviceDetailDtos(List<LicenseGetForUserAndDeviceDetailDTO> licenseGetForUserAndDeviceDetailDtos) {
    this.licenseGetForUserAndDeviceDetailDtos = licenseGetForUserAndDeviceDetailDtos;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseGetForUserAndDeviceDetail licenseGetForUserAndDeviceDetail = (LicenseGetForUserAndDeviceDetail) o;
    if (Objects.equals(detailResultResponse, licenseGetForUserAndDeviceDetail.detailResultResponse) &&
        Objects.equals(licenseGetForUserAndDeviceDto, licenseGetForUserAndDeviceDetail.licenseGetForUserAndDeviceDto) &&
        Objects.equals(licenseGetForUserAndDeviceDetailDtos, licenseGetForUserAndDeviceDetail.licenseGetForUserAndDeviceDetailDtos)) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, licenseGetForUserAndDeviceDto, licenseGetForUserAndDeviceDetailDtos);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicenseGetForUserAndDeviceDetail1 {\n");

    sb.append("    detailResultResponse: ").append(indent(detailResultResponse)).append("\n");
    sb.append("    licenseGetForUserAndDeviceDto: ").append(indent(licenseGetForUserAndDeviceDto)).append("\n");
    sb.append("    licenseGetForUserAndDeviceDetailDtos: ").append(indent(licenseGetForUserAndDeviceDetailDtos)).append("\n");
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
