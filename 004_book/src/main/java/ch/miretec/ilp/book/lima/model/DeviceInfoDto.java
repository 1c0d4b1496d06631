package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import org.threeten.bp.OffsetDateTime;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class DeviceInfoDto {
    @SerializedName("dto_id")
    private String dtoId = null;

    @SerializedName("device_identifier")
    private String deviceIdentifier = null;

    @SerializedName("os_name")
    private String osName = null;

    @SerializedName("os_version")
    private String osVersion = null;

    @SerializedName("model")
    private String model = null;

    @SerializedName("screen_size")
    private String screenSize = null;

    @SerializedName("simple_ui")
    private Boolean simpleUi = null;

    @SerializedName("locale")
    private String locale = null;

    @SerializedName("app_version")
    private String appVersion = null;

    /**
     * Date when the device was registered
     **/
    @SerializedName("device_registration_date")
    private OffsetDateTime deviceRegistrationDate = null;

    /**
     * Date when the last beook update was done
     **/
    @SerializedName("last_app_update")
    private OffsetDateTime lastAppUpdate = null;

    @SerializedName("touch_device")
    private Boolean touchDevice = null;

    @SerializedName("cloud_type")
    private String cloudType = null;

    @SerializedName("windows_device_build_number")
    private String windowsDeviceBuildNumber = null;

    @SerializedName("rcp_port_number")
    private Integer rcpPortNumber = null;

    @SerializedName("random_access_memory")
    private String randomAccessMemory = null;

    public DeviceInfoDto dtoId(String dtoId) {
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

    public DeviceInfoDto deviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
        return this;
    }

    /**
     * Device ID, not unique alone, as multiple users may have the same device ID.
     * @return deviceIdentifier
     **/
    @ApiModelProperty(example = "84sf984qf8", required = true, value = "Device ID, not unique alone, as multiple users may have the same device ID.")
    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }

    public void setDeviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
    }

    public DeviceInfoDto osName(String osName) {
        this.osName = osName;
        return this;
    }

    /**
     * Device operating system name
     * @return osName
     **/
    @ApiModelProperty(example = "android", value = "Device operating system name")
    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public DeviceInfoDto osVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    /**
     * Device operating system version
     * @return osVersion
     **/
    @ApiModelProperty(example = "7.0", value = "Device operating system version")
    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public DeviceInfoDto model(String model) {
        this.model = model;
        return this;
    }

    /**
     * model name
     * @return model
     **/
    @ApiModelProperty(example = "SM-T810", value = "model name")
    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public DeviceInfoDto screenSize(String screenSize) {
        this.screenSize = screenSize;
        return this;
    }

    /**
     * device screen size
     * @return screenSize
     **/
    @ApiModelProperty(example = "1200x800", value = "device screen size")
    public String getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public DeviceInfoDto simpleUi(Boolean simpleUi) {
        this.simpleUi = simpleUi;
        return this;
    }

    /**
     * is using simpleUI
     * @return simpleUi
     **/
    @ApiModelProperty(example = "false", value = "is using simpleUI")
    public Boolean getSimpleUi() {
        return simpleUi;
    }

    public void setSimpleUi(Boolean simpleUi) {
        this.simpleUi = simpleUi;
    }

    public DeviceInfoDto locale(String locale) {
        this.locale = locale;
        return this;
    }

    /**
     * device locale
     * @return locale
     **/
    @ApiModelProperty(example = "de_DE", value = "device locale")
    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public DeviceInfoDto appVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    /**
     * Current Version of beook app
     * @return appVersion
     **/
    @ApiModelProperty(example = "5.2.4", value = "Current Version of beook app")
    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public DeviceInfoDto deviceRegistrationDate(OffsetDateTime deviceRegistrationDate) {
        this.deviceRegistrationDate = deviceRegistrationDate;
        return this;
    }

    /**
     * Date when device was registered
     * @return deviceRegistrationDate
     **/
    @ApiModelProperty(example = "2017-04-21 11:54:41", value = "Date when device was registered")
    public OffsetDateTime getDeviceRegistrationDate() {
        return deviceRegistrationDate;
    }

    public void setDeviceRegistrationDate(OffsetDateTime deviceRegistrationDate) {
        this.deviceRegistrationDate = deviceRegistrationDate;
    }

    public DeviceInfoDto lastAppUpdate(OffsetDateTime lastAppUpdate) {
        this.lastAppUpdate = lastAppUpdate;
        return this;
    }

    /**
     * Date when the beook app was last updated
     * @return lastAppUpdate
     **/
    @ApiModelProperty(example = "2017-04-21 11:54:41", required = true, value = "Date when the beook app was last updated")
    public OffsetDateTime getLastAppUpdate() {
        return lastAppUpdate;
    }

    public void setLastAppUpdate(OffsetDateTime lastAppUpdate) {
        this.lastAppUpdate = lastAppUpdate;
    }

    public DeviceInfoDto touchDevice(Boolean touchDevice) {
        this.touchDevice = touchDevice;
        return this;
    }

    /**
     * If touch device or not
     * @return touchDevice
     **/
    @ApiModelProperty(example = "true", value = "If touch device or not")
    public Boolean getTouchDevice() {
        return touchDevice;
    }

    public void setTouchDevice(Boolean touchDevice) {
        this.touchDevice = touchDevice;
    }

    public DeviceInfoDto cloudType(String cloudType) {
        this.cloudType = cloudType;
        return this;
    }

    /**
     * Type of cloud
     * @return cloudType
     **/
    @ApiModelProperty(example = "iCloud", value = "Type of cloud")
    public String getCloudType() {
        return cloudType;
    }

    public void setCloudType(String cloudType) {
        this.cloudType = cloudType;
    }

    public DeviceInfoDto windowsDeviceBuildNumber(String windowsDeviceBuildNumber) {
        this.windowsDeviceBuildNumber = windowsDeviceBuildNumber;
        return this;
    }

    /**
     * Build number. Only on windows devices
     * @return windowsDeviceBuildNumber
     **/
    @ApiModelProperty(example = "14393.693", value = "Build number. Only on windows devices")
    public String getWindowsDeviceBuildNumber() {
        return windowsDeviceBuildNumber;
    }

    public void setWindowsDeviceBuildNumber(String windowsDeviceBuildNumber) {
        this.windowsDeviceBuildNumber = windowsDeviceBuildNumber;
    }

    public DeviceInfoDto rcpPortNumber(Integer rcpPortNumber) {
        this.rcpPortNumber = rcpPortNumber;
        return this;
    }

    /**
     * Open port number of device for RCP
     * @return rcpPortNumber
     **/
    @ApiModelProperty(example = "7001", value = "Open port number of device for RCP")
    public Integer getRcpPortNumber() {
        return rcpPortNumber;
    }

    public void setRcpPortNumber(Integer rcpPortNumber) {
        this.rcpPortNumber = rcpPortNumber;
    }

    public DeviceInfoDto randomAccessMemory(String randomAccessMemory) {
        this.randomAccessMemory = randomAccessMemory;
        return this;
    }

    /**
     * The amount of ram in the device
     * @return randomAccessMemory
     **/
    @ApiModelProperty(example = "4GB", value = "The amount of ram in the device")
    public String getRandomAccessMemory() {
        return randomAccessMemory;
    }

    public void setRandomAccessMemory(String randomAccessMemory) {
        this.randomAccessMemory = randomAccessMemory;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DeviceInfoDto other = (DeviceInfoDto)o;
        return Objects.equals(this.dtoId, other.dtoId) && Objects.equals(this.deviceIdentifier, other.deviceIdentifier) && Objects.equals(this.osName, other.osName) && Objects.equals(this.osVersion, other.osVersion) && Objects.equals(this.model, other.model) && Objects.equals(this.screenSize, other.screenSize) && Objects.equals(this.simpleUi, other.simpleUi) && Objects.equals(this.locale, other.locale) && Objects.equals(this.appVersion, other.appVersion) && Objects.equals(this.deviceRegistrationDate, other.deviceRegistrationDate) && Objects.equals(this.lastAppUpdate, other.lastAppUpdate) && Objects.equals(this.touchDevice, other.touchDevice) && Objects.equals(this.cloudType, other.cloudType) && Objects.equals(this.windowsDeviceBuildNumber, other.windowsDeviceBuildNumber) && Objects.equals(this.rcpPortNumber, other.rcpPortNumber) && Objects.equals(this.randomAccessMemory, other.randomAccessMemory);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dtoId, deviceIdentifier, osName, osVersion, model, screenSize, simpleUi, locale, appVersion, deviceRegistrationDate, lastAppUpdate, touchDevice, cloudType, windowsDeviceBuildNumber, rcpPortNumber, randomAccessMemory);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class DeviceInfoDTO1 {\n");
        builder.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
        builder.append("    deviceIdentifier: ").append(toIndentedString(deviceIdentifier)).append("\n");
        builder.append("    osName: ").append(toIndentedString(osName)).append("\n");
        builder.append("    osVersion: ").append(toIndentedString(osVersion)).append("\n");
        builder.append("    model: ").append(toIndentedString(model)).append("\n");
        builder.append("    screenSize: ").append(toIndentedString(screenSize)).append("\n");
        builder.append("    simpleUi: ").append(toIndentedString(simpleUi)).append("\n");
        builder.append("    locale: ").append(toIndentedString(locale)).append("\n");
        builder.append("    appVersion: ").append(toIndentedString(appVersion)).append("\n");
        builder.append("    deviceRegistrationDate: ").append(toIndentedString(deviceRegistrationDate)).append("\n");
        builder.append("    lastAppUpdate: ").append(toIndentedString(lastAppUpdate)).append("\n");
        builder.append("    touchDevice: ").append(toIndentedString(touchDevice)).append("\n");
        builder.append("    cloudType: ").append(toIndentedString(cloudType)).append("\n");
        builder.append("    windowsDeviceBuildNumber: ").append(toIndentedString(windowsDeviceBuildNumber)).append("\n");
        builder.append("    rcpPortNumber: ").append(toIndentedString(rcpPortNumber)).append("\n");
        builder.append("    randomAccessMemory: ").append(toIndentedString(randomAccessMemory)).append("\n");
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
