/*
 * Describes one licence entry of an obtain-usage request: an entry id, a subject, the licence
 * code, a strategy and nested device information. Gson writes and reads each field under the
 * snake_case key given in its SerializedName. All fields start null and are set one by one through
 * the setters. equals, hashCode and toString use all five fields.
 */
package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * One licence whose usage this device asks to obtain.
 */
public class LicenseObtainLicenseUsageDto {
  /**
   * Part of equals, so two entries for the same licence code but with different ids are not equal.
   */
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("subject")
  private String subject = null;

  @SerializedName("license_code")
  private String licenseCode = null;

  @SerializedName("license_strategy")
  private String licenseStrategy = null;

  /**
   * Nested device data; whether two entries compare equal also depends on how DeviceInfoDto
   * defines equals.
   */
  @SerializedName("device_info_dto")
  private DeviceInfoDto deviceInfoDto = null;

  public String getDtoId() {
    return dtoId;
  }

  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public String getLicenseCode() {
    return licenseCode;
  }

  public void setLicenseCode(String licenseCode) {
    this.licenseCode = licenseCode;
  }

  public String getLicenseStrategy() {
    return licenseStrategy;
  }

  public void setLicenseStrategy(String licenseStrategy) {
    this.licenseStrategy = licenseStrategy;
  }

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
    LicenseObtainLicenseUsageDto other = (LicenseObtainLicenseUsageDto) o;
    // All five fields must match, each compared null-safely.
    return Objects.equals(dtoId, other.dtoId) && Objects.equals(subject, other.subject) && Objects.equals(licenseCode, other.licenseCode) && Objects.equals(licenseStrategy, other.licenseStrategy) && Objects.equals(deviceInfoDto, other.deviceInfoDto);
  }

  @Override
  public int hashCode() {
    // Hashes the same five fields that equals compares.
    return Objects.hash(dtoId, subject, licenseCode, licenseStrategy, deviceInfoDto);
  }

  @Override
  public String toString() {
    return "LicenseObtainLicenseUsageDto [dtoId=" + dtoId + ", subject=" + subject + ", licenseCode=" + licenseCode + ", licenseStrategy=" + licenseStrategy + ", deviceInfoDto=" + deviceInfoDto + "]";
  }
}
