package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * DeviceGetForUserResponse
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class DeviceGetForUserResponse {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("device_get_for_user_details")
  private List<DeviceGetForUserDetail> deviceGetForUserDetails = null;

  public DeviceGetForUserResponse withGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

   /**
   * Get globalResponse
   * @return globalResponse
  **/
  @ApiModelProperty(required = true, value = "")
  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public DeviceGetForUserResponse withDeviceGetForUserDetails(List<DeviceGetForUserDetail> deviceGetForUserDetails) {
    this.deviceGetForUserDetails = deviceGetForUserDetails;
    return this;
  }

  public DeviceGetForUserResponse addDeviceGetForUserDetail(DeviceGetForUserDetail deviceGetForUserDetailItem) {
    if (this.deviceGetForUserDetails == null) {
      this.deviceGetForUserDetails = new ArrayList<DeviceGetForUserDetail>();
    }
    this.deviceGetForUserDetails.add(deviceGetForUserDetailItem);
    return this;
  }

   /**
   * Get deviceGetForUserDetails
   * @return deviceGetForUserDetails
  **/
  @ApiModelProperty(value = "")
  public List<DeviceGetForUserDetail> getDeviceGetForUserDetails() {
    return deviceGetForUserDetails;
  }

  public void setDeviceGetForUserDetails(List<DeviceGetForUserDetail> deviceGetForUserDetails) {
    this.deviceGetForUserDetails = deviceGetForUserDetails;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DeviceGetForUserResponse deviceGetForUserResponse = (DeviceGetForUserResponse) o;
    return Objects.equals(this.globalResponse, deviceGetForUserResponse.globalResponse) &&
        Objects.equals(this.deviceGetForUserDetails, deviceGetForUserResponse.deviceGetForUserDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, deviceGetForUserDetails);
  }


  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder();
    buffer.append("class DeviceGetForUserResponse1 {\n");
    buffer.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    buffer.append("    deviceGetForUserDetails: ").append(toIndentedString(deviceGetForUserDetails)).append("\n");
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
