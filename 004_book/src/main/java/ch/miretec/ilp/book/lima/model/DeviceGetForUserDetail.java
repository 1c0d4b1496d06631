package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * DeviceGetForUserDetail
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class DeviceGetForUserDetail {
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("device_get_for_user_dto")
  private DeviceGetForUserDTO deviceGetForUserDto = null;

  @SerializedName("device_get_for_user_detail_dtos")
  private List<DeviceGetForUserDetailDTO> deviceGetForUserDetailDtos = null;

  public DeviceGetForUserDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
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

  public DeviceGetForUserDetail withDeviceGetForUserDto(DeviceGetForUserDTO deviceGetForUserDto) {
    this.deviceGetForUserDto = deviceGetForUserDto;
    return this;
  }

   /**
   * Get deviceGetForUserDto
   * @return deviceGetForUserDto
  **/
  @ApiModelProperty(required = true, value = "")
  public DeviceGetForUserDTO getDeviceGetForUserDto() {
    return deviceGetForUserDto;
  }

  public void setDeviceGetForUserDto(DeviceGetForUserDTO deviceGetForUserDto) {
    this.deviceGetForUserDto = deviceGetForUserDto;
  }

  public DeviceGetForUserDetail withDeviceGetForUserDetailDtos(List<DeviceGetForUserDetailDTO> deviceGetForUserDetailDtos) {
    this.deviceGetForUserDetailDtos = deviceGetForUserDetailDtos;
    return this;
  }

  public DeviceGetForUserDetail addDeviceGetForUserDetailDto(DeviceGetForUserDetailDTO deviceGetForUserDetailDtoItem) {
    if (this.deviceGetForUserDetailDtos == null) {
      this.deviceGetForUserDetailDtos = new ArrayList<DeviceGetForUserDetailDTO>();
    }
    this.deviceGetForUserDetailDtos.add(deviceGetForUserDetailDtoItem);
    return this;
  }

   /**
   * Get deviceGetForUserDetailDtos
   * @return deviceGetForUserDetailDtos
  **/
  @ApiModelProperty(value = "")
  public List<DeviceGetForUserDetailDTO> getDeviceGetForUserDetailDtos() {
    return deviceGetForUserDetailDtos;
  }

  public void setDeviceGetForUserDetailDtos(List<DeviceGetForUserDetailDTO> deviceGetForUserDetailDtos) {
    this.deviceGetForUserDetailDtos = deviceGetForUserDetailDtos;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DeviceGetForUserDetail deviceGetForUserDetail = (DeviceGetForUserDetail) o;
    return Objects.equals(this.detailResultResponse, deviceGetForUserDetail.detailResultResponse) &&
        Objects.equals(this.deviceGetForUserDto, deviceGetForUserDetail.deviceGetForUserDto) &&
        Objects.equals(this.deviceGetForUserDetailDtos, deviceGetForUserDetail.deviceGetForUserDetailDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, deviceGetForUserDto, deviceGetForUserDetailDtos);
  }


  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder();
    buffer.append("class DeviceGetForUserDetail1 {\n");
    buffer.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    buffer.append("    deviceGetForUserDto: ").append(toIndentedString(deviceGetForUserDto)).append("\n");
    buffer.append("    deviceGetForUserDetailDtos: ").append(toIndentedString(deviceGetForUserDetailDtos)).append("\n");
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
