package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class DeviceUpdateForUserDetail {
    @SerializedName("detail_result_response")
    private DetailResultResponse detailResultResponse = null;

    @SerializedName("device_update_for_user_dto")
    private DeviceUpdateForUserDto deviceUpdateForUserDto = null;

    public DeviceUpdateForUserDetail detailResultResponse(DetailResultResponse detailResultResponse) {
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

    public DeviceUpdateForUserDetail deviceUpdateForUserDto(DeviceUpdateForUserDto deviceUpdateForUserDto) {
        this.deviceUpdateForUserDto = deviceUpdateForUserDto;
        return this;
    }

    /**
     * Get deviceUpdateForUserDto
     * @return deviceUpdateForUserDto
     **/
    @ApiModelProperty(required = true, value = "")
    public DeviceUpdateForUserDto getDeviceUpdateForUserDto() {
        return deviceUpdateForUserDto;
    }

    public void setDeviceUpdateForUserDto(DeviceUpdateForUserDto deviceUpdateForUserDto) {
        this.deviceUpdateForUserDto = deviceUpdateForUserDto;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DeviceUpdateForUserDetail other = (DeviceUpdateForUserDetail)o;
        return Objects.equals(this.detailResultResponse, other.detailResultResponse) && Objects.equals(this.deviceUpdateForUserDto, other.deviceUpdateForUserDto);
    }

    @Override
    public int hashCode() {
        return Objects.hash(detailResultResponse, deviceUpdateForUserDto);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class DeviceUpdateForUserDetail1 {\n");
        builder.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
        builder.append("    deviceUpdateForUserDto: ").append(toIndentedString(deviceUpdateForUserDto)).append("\n");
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
