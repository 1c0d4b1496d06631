package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Request object for license get for user
 */
@ApiModel(description = "Request object for license get for user")
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseGetForUserAndDeviceDTO   {
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("subject")
  private String subject = null;

  @SerializedName("device_identifier")
  private String deviceIdentifier = null;

  public LicenseGetForUserAndDeviceDTO withDtoId(String dtoId) {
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

  public LicenseGetForUserAndDeviceDTO withSubject(String subject) {
    this.subject = subject;
    return this;
  }

   /**
   * UUID of user
   * @return subject
  **/
  @ApiModelProperty(example = "BPSGP-jxJ7W-fX9oL-8OV4W", required = true, value = "UUID of user")
  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public LicenseGetForUserAndDeviceDTO withDeviceIdentifier(String deviceIdentifier) {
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


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseGetForUserAndDeviceDTO licenseGetForUserAndDeviceDTO = (LicenseGetForUserAndDeviceDTO) o;
    if (Objects.equals(dtoId, licenseGetForUserAndDeviceDTO.dtoId) &&
        Objects.equals(subject, licenseGetForUserAndDeviceDTO.subject) &&
        Objects.equals(deviceIdentifier, licenseGetForUserAndDeviceDTO.deviceIdentifier)) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, subject, deviceIdentifier);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicenseGetForUserAndDeviceDTO1 {\n");

    sb.append("    dtoId: ").append(indent(dtoId)).append("\n");
    sb.append("    subject: ").append(indent(subject)).append("\n");
    sb.append("    deviceIdentifier: ").append(indent(deviceIdentifier)).append("\n");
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
