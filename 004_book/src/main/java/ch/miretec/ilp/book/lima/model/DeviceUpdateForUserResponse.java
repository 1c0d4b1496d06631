package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class DeviceUpdateForUserResponse {
    @SerializedName("global_response")
    private GlobalResultResponse globalResponse = null;

    @SerializedName("device_update_for_user_details")
    private List<DeviceUpdateForUserDetail> deviceUpdateForUserDetails = null;

    public DeviceUpdateForUserResponse globalResponse(GlobalResultResponse globalResponse) {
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

    public DeviceUpdateForUserResponse deviceUpdateForUserDetails(List<DeviceUpdateForUserDetail> deviceUpdateForUserDetails) {
        this.deviceUpdateForUserDetails = deviceUpdateForUserDetails;
        return this;
    }

    public DeviceUpdateForUserResponse addDeviceUpdateForUserDetail(DeviceUpdateForUserDetail deviceUpdateForUserDetail) {
        if (this.deviceUpdateForUserDetails == null) {
            this.deviceUpdateForUserDetails = new ArrayList<>();
        }
        this.deviceUpdateForUserDetails.add(deviceUpdateForUserDetail);
        return this;
    }

    /**
     * Get deviceUpdateForUserDetails
     * @return deviceUpdateForUserDetails
     **/
    @ApiModelProperty("")
    public List<DeviceUpdateForUserDetail> getDeviceUpdateForUserDetails() {
        return deviceUpdateForUserDetails;
    }

    public void setDeviceUpdateForUserDetails(List<DeviceUpdateForUserDetail> deviceUpdateForUserDetails) {
        this.deviceUpdateForUserDetails = deviceUpdateForUserDetails;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DeviceUpdateForUserResponse other = (DeviceUpdateForUserResponse)o;
        return Objects.equals(this.globalResponse, other.globalResponse) && Objects.equals(this.deviceUpdateForUserDetails, other.deviceUpdateForUserDetails);
    }

    @Override
    public int hashCode() {
        return Objects.hash(globalResponse, deviceUpdateForUserDetails);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class DeviceUpdateForUserResponse1 {\n");
        builder.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
        builder.append("    deviceUpdateForUserDetails: ").append(toIndentedString(deviceUpdateForUserDetails)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
