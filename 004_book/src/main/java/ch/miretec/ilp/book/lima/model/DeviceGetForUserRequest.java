package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * DeviceGetForUserRequest
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class DeviceGetForUserRequest {
  @SerializedName("device_get_for_user_dtos")
  private List<DeviceGetForUserDTO> deviceGetForUserDtos = new ArrayList<DeviceGetForUserDTO>();

  public DeviceGetForUserRequest withDeviceGetForUserDtos(List<DeviceGetForUserDTO> deviceGetForUserDtos) {
    this.deviceGetForUserDtos = deviceGetForUserDtos;
    return this;
  }

  public DeviceGetForUserRequest addDeviceGetForUserDto(DeviceGetForUserDTO deviceGetForUserDtoItem) {
    this.deviceGetForUserDtos.add(deviceGetForUserDtoItem);
    return this;
  }

   /**
   * Get deviceGetForUserDtos
   * @return deviceGetForUserDtos
  **/
  @ApiModelProperty(required = true, value = "")
  public List<DeviceGetForUserDTO> getDeviceGetForUserDtos() {
    return deviceGetForUserDtos;
  }

  public void setDeviceGetForUserDtos(List<DeviceGetForUserDTO> deviceGetForUserDtos) {
    this.deviceGetForUserDtos = deviceGetForUserDtos;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DeviceGetForUserRequest deviceGetForUserRequest = (DeviceGetForUserRequest) o;
    return Objects.equals(this.deviceGetForUserDtos, deviceGetForUserRequest.deviceGetForUserDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(deviceGetForUserDtos);
  }


  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder();
    buffer.append("class DeviceGetForUserRequest1 {\n");
    buffer.append("    deviceGetForUserDtos: ").append(toIndentedString(deviceGetForUserDtos)).append("\n");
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
