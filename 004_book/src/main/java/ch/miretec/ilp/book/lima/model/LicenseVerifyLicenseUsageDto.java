package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * DTO for verifying a license usage
 */
@ApiModel(description = "DTO for verifying a license usage")
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseVerifyLicenseUsageDto {
  /**
   * The JSON name differs from the Java field name, so renaming the field is harmless but changing
   * this annotation breaks the wire format.
   */
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("subject")
  private String subject = null;

  @SerializedName("device_identifier")
  private String deviceIdentifier = null;

  @SerializedName("license_code")
  private String licenseCode = null;

  /**
   * Fluent setter that returns this, so calls can be chained when building a request.
   */
  public LicenseVerifyLicenseUsageDto dtoId(String dtoId) {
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

  public LicenseVerifyLicenseUsageDto subject(String subject) {
    this.subject = subject;
    return this;
  }

   /**
   * UUID of user
   * @return subject
  **/
  @ApiModelProperty(example = "ABAA-BCBB-CDCC-DEDD", required = true, value = "UUID of user")
  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public LicenseVerifyLicenseUsageDto deviceIdentifier(String deviceIdentifier) {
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

  public LicenseVerifyLicenseUsageDto licenseCode(String licenseCode) {
    this.licenseCode = licenseCode;
    return this;
  }

   /**
   * A generated license code. Must be unique across the entire database. → unique
   * @return licenseCode
  **/
  @ApiModelProperty(example = "kat1-gtta-zz95-qe49-nqh6", required = true, value = "A generated license code. Must be unique across the entire database. \u2192 unique")
  public String getLicenseCode() {
    return licenseCode;
  }

  public void setLicenseCode(String licenseCode) {
    this.licenseCode = licenseCode;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseVerifyLicenseUsageDto other = (LicenseVerifyLicenseUsageDto) o;
    // Equality covers all four fields, dtoId included, so two DTOs naming the same license but
    // with different correlation ids are not equal.
    return Objects.equals(this.dtoId, other.dtoId) &&
        Objects.equals(this.subject, other.subject) &&
        Objects.equals(this.deviceIdentifier, other.deviceIdentifier) &&
        Objects.equals(this.licenseCode, other.licenseCode);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, subject, deviceIdentifier, licenseCode);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The label says DTO1 rather than the class name, so text logs will not match a search for the
    // class name.
    sb.append("class LicenseVerifyLicenseUsageDTO1 {\n");
    
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    subject: ").append(toIndentedString(subject)).append("\n");
    sb.append("    deviceIdentifier: ").append(toIndentedString(deviceIdentifier)).append("\n");
    sb.append("    licenseCode: ").append(toIndentedString(licenseCode)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Indents nested lines by 4 spaces so that a child's toString output lines up under its field
    // label.
    return o.toString().replace("\n", "\n    ");
  }

}
