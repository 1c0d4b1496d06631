package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class DeviceUpdateForUserDto {
    @SerializedName("dto_id")
    private String dtoId = null;

    @SerializedName("subject")
    private String subject = null;

    @SerializedName("device_info_dto")
    private DeviceInfoDto deviceInfoDto = null;

    public DeviceUpdateForUserDto dtoId(String dtoId) {
        this.dtoId = dtoId;
        return this;
    }

    /**
     * DTO identifier to correlate
     * @return dtoId
     **/
    @ApiModelProperty(example = "1o38id", value = "DTO identifier to correlate")
    public String getDtoId() {
        return dtoId;
    }

    public void setDtoId(String dtoId) {
        this.dtoId = dtoId;
    }

    public DeviceUpdateForUserDto subject(String subject) {
        this.subject = subject;
        return this;
    }

    /**
     * UUID of user. Can be empty string.
     * @return subject
     **/
    @ApiModelProperty(example = "ABAA-BCBB-CDCC-DEDD", required = true, value = "UUID of user. Can be empty string.")
    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public DeviceUpdateForUserDto deviceInfoDto(DeviceInfoDto deviceInfoDto) {
        this.deviceInfoDto = deviceInfoDto;
        return this;
    }

    /**
     * Get deviceInfoDto
     * @return deviceInfoDto
     **/
    @ApiModelProperty(required = true, value = "")
    public DeviceInfoDto getDeviceInfoDto() {
        return deviceInfoDto;
    }

    public void setDeviceInfoDto(DeviceInfoDto deviceInfoDto) {
        this.deviceInfoDto = deviceInfoDto;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DeviceUpdateForUserDto other = (DeviceUpdateForUserDto)o;
        return Objects.equals(this.dtoId, other.dtoId) && Objects.equals(this.subject, other.subject) && Objects.equals(this.deviceInfoDto, other.deviceInfoDto);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dtoId, subject, deviceInfoDto);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class DeviceUpdateForUserDTO1 {\n");
        builder.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
        builder.append("    subject: ").append(toIndentedString(subject)).append("\n");
        builder.append("    deviceInfoDto: ").append(toIndentedString(deviceInfoDto)).append("\n");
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
