package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class DeviceUpdateForUserRequest {
    @SerializedName("device_update_for_user_dtos")
    private List<DeviceUpdateForUserDto> deviceUpdateForUserDtos = new ArrayList<>();

    public DeviceUpdateForUserRequest deviceUpdateForUserDtos(List<DeviceUpdateForUserDto> deviceUpdateForUserDtos) {
        this.deviceUpdateForUserDtos = deviceUpdateForUserDtos;
        return this;
    }

    public DeviceUpdateForUserRequest addDeviceUpdateForUserDto(DeviceUpdateForUserDto deviceUpdateForUserDto) {
        this.deviceUpdateForUserDtos.add(deviceUpdateForUserDto);
        return this;
    }

    /**
     * Get deviceUpdateForUserDtos
     * @return deviceUpdateForUserDtos
     **/
    @ApiModelProperty(required = true, value = "")
    public List<DeviceUpdateForUserDto> getDeviceUpdateForUserDtos() {
        return deviceUpdateForUserDtos;
    }

    public void setDeviceUpdateForUserDtos(List<DeviceUpdateForUserDto> deviceUpdateForUserDtos) {
        this.deviceUpdateForUserDtos = deviceUpdateForUserDtos;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DeviceUpdateForUserRequest other = (DeviceUpdateForUserRequest)o;
        return Objects.equals(this.deviceUpdateForUserDtos, other.deviceUpdateForUserDtos);
    }

    @Override
    public int hashCode() {
        return Objects.hash(deviceUpdateForUserDtos);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class DeviceUpdateForUserRequest1 {\n");
        builder.append("    deviceUpdateForUserDtos: ").append(toIndentedString(deviceUpdateForUserDtos)).append("\n");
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
