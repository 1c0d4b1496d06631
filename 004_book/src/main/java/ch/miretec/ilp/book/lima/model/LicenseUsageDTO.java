package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.annotation.Generated;

import org.threeten.bp.LocalDate;
import org.threeten.bp.OffsetDateTime;

@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseUsageDTO {
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("subject")
  private String subject = null;

  @SerializedName("device_identifier")
  private String deviceIdentifier = null;

  @SerializedName("license_code")
  private String licenseCode = null;

  @SerializedName("activation_date")
  private LocalDate activationDate = null;

  @SerializedName("expiration_date")
  private LocalDate expirationDate = null;

  @SerializedName("last_verification_date")
  private OffsetDateTime lastVerificationDate = null;

  @SerializedName("license_strategy")
  private String licenseStrategy = null;

  @SerializedName("license_policy")
  private String licensePolicy = null;

  public LicenseUsageDTO withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

   /**
   * Get dtoId
   * @return dtoId
  **/
  @ApiModelProperty(example = "1o38id", value = "DTO identifier to correlate")
  public String getDtoId() {
    return dtoId;
  }

  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public LicenseUsageDTO withSubject(String subject) {
    this.subject = subject;
    return this;
  }

   /**
   * Get subject
   * @return subject
  **/
  @ApiModelProperty(example = "abab-ajkl-ajkl-afml", required = true, value = "User subject, part of identifying key")
  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public LicenseUsageDTO withDeviceIdentifier(String deviceIdentifier) {
    this.deviceIdentifier = deviceIdentifier;
    return this;
  }

   /**
   * Get deviceIdentifier
   * @return deviceIdentifier
  **/
  @ApiModelProperty(example = "device-ajvl12893", required = true, value = "Unique device identifier, part of identifying key")
  public String getDeviceIdentifier() {
    return deviceIdentifier;
  }

  public void setDeviceIdentifier(String deviceIdentifier) {
    this.deviceIdentifier = deviceIdentifier;
  }

  public LicenseUsageDTO withLicenseCode(String licenseCode) {
    this.licenseCode = licenseCode;
    return this;
  }

   /**
   * Get licenseCode
   * @return licenseCode
  **/
  @ApiModelProperty(example = "1234-1234-1234", required = true, value = "License code, part of identifying key")
  public String getLicenseCode() {
    return licenseCode;
  }

  public void setLicenseCode(String licenseCode) {
    this.licenseCode = licenseCode;
  }

  public LicenseUsageDTO withActivationDate(LocalDate activationDate) {
    this.activationDate = activationDate;
    return this;
  }

   /**
   * Get activationDate
   * @return activationDate
  **/
  @ApiModelProperty(example = "2017-04-21", required = true, value = "Date when license usage was activated.")
  public LocalDate getActivationDate() {
    return activationDate;
  }

  public void setActivationDate(LocalDate activationDate) {
    this.activationDate = activationDate;
  }

  public LicenseUsageDTO withExpirationDate(LocalDate expirationDate) {
    this.expirationDate = expirationDate;
    return this;
  }

   /**
   * If set, then the license usage expires from that date and is deleted. Adopts the expirationDate of the license. If the date is exceeded, the LicenseUsage is deleted.
   * @return expirationDate
  **/
  @ApiModelProperty(example = "2017-04-21", value = "If set, then the license usage expires from that date and is deleted. Adopts the expirationDate of the license. If the date is exceeded, the LicenseUsage is deleted.")
  public LocalDate getExpirationDate() {
    return expirationDate;
  }

  public void setExpirationDate(LocalDate expirationDate) {
    this.expirationDate = expirationDate;
  }

  public LicenseUsageDTO withLastVerificationDate(OffsetDateTime lastVerificationDate) {
    this.lastVerificationDate = lastVerificationDate;
    return this;
  }

   /**
   * Last date and time when license usage was verified. This timestamp measures the heartbeat of Concurrent License Usages. It is used to decide whether a concurrent can be released again. The license usage is deleted for release.
   * @return lastVerificationDate
  **/
  @ApiModelProperty(example = "2017-04-21 11:54:41", required = true, value = "Last date and time when license usage was verified. This timestamp measures the heartbeat of Concurrent License Usages. It is used to decide whether a concurrent can be released again. The license usage is deleted for release.")
  public OffsetDateTime getLastVerificationDate() {
    return lastVerificationDate;
  }

  public void setLastVerificationDate(OffsetDateTime lastVerificationDate) {
    this.lastVerificationDate = lastVerificationDate;
  }

  public LicenseUsageDTO withLicenseStrategy(String licenseStrategy) {
    this.licenseStrategy = licenseStrategy;
    return this;
  }

   /**
   * strategy of license. One of: [LICENSE_STRATEGY_DEVICE, LICENSE_STRATEGY_FLOATING, LICENSE_STRATEGY_SITE, LICENSE_STRATEGY_USER, LICENSE_STRATEGY_CONCURRENT]
   * @return licenseStrategy
  **/
  @ApiModelProperty(example = "LICENSE_STRATEGY_DEVICE", required = true, value = "strategy of license. One of: [LICENSE_STRATEGY_DEVICE, LICENSE_STRATEGY_FLOATING, LICENSE_STRATEGY_SITE, LICENSE_STRATEGY_USER, LICENSE_STRATEGY_CONCURRENT]")
  public String getLicenseStrategy() {
    return licenseStrategy;
  }

  public void setLicenseStrategy(String licenseStrategy) {
    this.licenseStrategy = licenseStrategy;
  }

  public LicenseUsageDTO withLicensePolicy(String licensePolicy) {
    this.licensePolicy = licensePolicy;
    return this;
  }

   /**
   * Security of license. One of: [LICENSE_POLICY_GRANTED, LICENSE_POLICY_RESTRICTED, LICENSE_POLICY_UNRESTRICTED]
   * @return licensePolicy
  **/
  @ApiModelProperty(example = "LICENSE_POLICY_GRANTED", value = "Security of license. One of: [LICENSE_POLICY_GRANTED, LICENSE_POLICY_RESTRICTED, LICENSE_POLICY_UNRESTRICTED]")
  public String getLicensePolicy() {
    return licensePolicy;
  }

  public void setLicensePolicy(String licensePolicy) {
    this.licensePolicy = licensePolicy;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseUsageDTO other = (LicenseUsageDTO) o;
    return Objects.equals(this.dtoId, other.dtoId) &&
        Objects.equals(this.subject, other.subject) &&
        Objects.equals(this.deviceIdentifier, other.deviceIdentifier) &&
        Objects.equals(this.licenseCode, other.licenseCode) &&
        Objects.equals(this.activationDate, other.activationDate) &&
        Objects.equals(this.expirationDate, other.expirationDate) &&
        Objects.equals(this.lastVerificationDate, other.lastVerificationDate) &&
        Objects.equals(this.licenseStrategy, other.licenseStrategy) &&
        Objects.equals(this.licensePolicy, other.licensePolicy);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, subject, deviceIdentifier, licenseCode, activationDate, expirationDate, lastVerificationDate, licenseStrategy, licensePolicy);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicenseUsageDTO1 {\n");
    
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    subject: ").append(toIndentedString(subject)).append("\n");
    sb.append("    deviceIdentifier: ").append(toIndentedString(deviceIdentifier)).append("\n");
    sb.append("    licenseCode: ").append(toIndentedString(licenseCode)).append("\n");
    sb.append("    activationDate: ").append(toIndentedString(activationDate)).append("\n");
    sb.append("    expirationDate: ").append(toIndentedString(expirationDate)).append("\n");
    sb.append("    lastVerificationDate: ").append(toIndentedString(lastVerificationDate)).append("\n");
    sb.append("    licenseStrategy: ").append(toIndentedString(licenseStrategy)).append("\n");
    sb.append("    licensePolicy: ").append(toIndentedString(licensePolicy)).append("\n");
    sb.append("}");
    return sb.toString();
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
