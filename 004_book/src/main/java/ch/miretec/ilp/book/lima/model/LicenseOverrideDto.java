package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import org.threeten.bp.LocalDate;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseOverrideDto {
  @SerializedName("dto_id")
  private java.lang.String dtoId = null;

  @SerializedName("license_code")
  private java.lang.String licenseCode = null;

  @SerializedName("max_devices")
  private java.lang.Integer maxDevices = null;

  @SerializedName("max_concurrent_usages")
  private java.lang.Integer maxConcurrentUsages = null;

  @SerializedName("max_groups_members")
  private java.lang.Integer maxGroupsMembers = null;

  @SerializedName("valid_from_date")
  private LocalDate validFromDate = null;

  @SerializedName("expiration_date")
  private LocalDate expirationDate = null;

  @SerializedName("license_strategy")
  private java.lang.String licenseStrategy = null;

  @SerializedName("license_policy")
  private java.lang.String licensePolicy = null;

  @SerializedName("origin_ip_addresses")
  private java.lang.String originIpAddresses = null;

  @SerializedName("withdrawn")
  private java.lang.Boolean withdrawn = null;

  @SerializedName("comment")
  private java.lang.String comment = null;

  public LicenseOverrideDto withDtoId(java.lang.String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

  /**
   * Get dtoId
   *
   * @return dtoId
   */
  @ApiModelProperty(example = "1o38id", value = "DTO identifier to correlate")
  public java.lang.String getDtoId() {
    return dtoId;
  }

  public void setDtoId(java.lang.String dtoId) {
    this.dtoId = dtoId;
  }

  public LicenseOverrideDto withLicenseCode(java.lang.String licenseCode) {
    this.licenseCode = licenseCode;
    return this;
  }

  /**
   * Get licenseCode
   *
   * @return licenseCode
   */
  @ApiModelProperty(example = "maio-89af-190f-1901", required = true, value = "Unique license code, license identifier")
  public java.lang.String getLicenseCode() {
    return licenseCode;
  }

  public void setLicenseCode(java.lang.String licenseCode) {
    this.licenseCode = licenseCode;
  }

  public LicenseOverrideDto withMaxDevices(java.lang.Integer maxDevices) {
    this.maxDevices = maxDevices;
    return this;
  }

  /**
   * Optional maximum number of devices.
   *
   * @return maxDevices
   */
  @ApiModelProperty(example = "10", value = "Optional value")
  public java.lang.Integer getMaxDevices() {
    return maxDevices;
  }

  public void setMaxDevices(java.lang.Integer maxDevices) {
    this.maxDevices = maxDevices;
  }

  public LicenseOverrideDto withMaxConcurrentUsages(java.lang.Integer maxConcurrentUsages) {
    this.maxConcurrentUsages = maxConcurrentUsages;
    return this;
  }

  /**
   * Maximum number of users which can use the license at the same time.
   *
   * @return maxConcurrentUsages
   */
  @ApiModelProperty(example = "4", value = "Optional value")
  public java.lang.Integer getMaxConcurrentUsages() {
    return maxConcurrentUsages;
  }

  public void setMaxConcurrentUsages(java.lang.Integer maxConcurrentUsages) {
    this.maxConcurrentUsages = maxConcurrentUsages;
  }

  public LicenseOverrideDto withMaxGroupsMembers(java.lang.Integer maxGroupsMembers) {
    this.maxGroupsMembers = maxGroupsMembers;
    return this;
  }

  /**
   * Maximum number of members per group.
   *
   * @return maxGroupsMembers
   */
  @ApiModelProperty(example = "4", value = "Optional value")
  public java.lang.Integer getMaxGroupsMembers() {
    return maxGroupsMembers;
  }

  public void setMaxGroupsMembers(java.lang.Integer maxGroupsMembers) {
    this.maxGroupsMembers = maxGroupsMembers;
  }

  public LicenseOverrideDto withValidFromDate(LocalDate validFromDate) {
    this.validFromDate = validFromDate;
    return this;
  }

  /**
   * Optional Date from when the license is valid.
   *
   * @return validFromDate
   */
  @ApiModelProperty(example = "2018-08-02", value = "Optional value")
  public LocalDate getValidFromDate() {
    return validFromDate;
  }

  public void setValidFromDate(LocalDate validFromDate) {
    this.validFromDate = validFromDate;
  }

  public LicenseOverrideDto withExpirationDate(LocalDate expirationDate) {
    this.expirationDate = expirationDate;
    return this;
  }

  /**
   * Optional Date when the license expires.
   *
   * @return expirationDate
   */
  @ApiModelProperty(example = "2020-01-31", value = "Optional value")
  public LocalDate getExpirationDate() {
    return expirationDate;
  }

  public void setExpirationDate(LocalDate expirationDate) {
    this.expirationDate = expirationDate;
  }

  public LicenseOverrideDto withLicenseStrategy(java.lang.String licenseStrategy) {
    this.licenseStrategy = licenseStrategy;
    return this;
  }

  /**
   * Optional license strategy. See enumeration types
   *
   * @return licenseStrategy
   */
  @ApiModelProperty(example = "LICENSE_STRATEGY_FLOATING", value = "Optional value, one of [LICENSE_STRATEGY_DEVICE, LICENSE_STRATEGY_FLOATING, LICENSE_STRATEGY_SITE, LICENSE_STRATEGY_USER, LICENSE_STRATEGY_CONCURRENT]")
  public java.lang.String getLicenseStrategy() {
    return licenseStrategy;
  }

  public void setLicenseStrategy(java.lang.String licenseStrategy) {
    this.licenseStrategy = licenseStrategy;
  }

  public LicenseOverrideDto withLicensePolicy(java.lang.String licensePolicy) {
    this.licensePolicy = licensePolicy;
    return this;
  }

  /**
   * Optional license policy. See enumeration types
   *
   * @return licensePolicy
   */
  @ApiModelProperty(example = "LICENSE_POLICY_UNRESTRICTED", value = "Optional value, one of [LICENSE_POLICY_GRANTED, LICENSE_POLICY_RESTRICTED, LICENSE_POLICY_UNRESTRICTED]")
  public java.lang.String getLicensePolicy() {
    return licensePolicy;
  }

  public void setLicensePolicy(java.lang.String licensePolicy) {
    this.licensePolicy = licensePolicy;
  }

  public LicenseOverrideDto withOriginIpAddresses(java.lang.String originIpAddresses) {
    this.originIpAddresses = originIpAddresses;
    return this;
  }

  /**
   * Optional origin IP addresses.
   *
   * @return originIpAddresses
   */
  @ApiModelProperty(example = "203.0.113.1", value = "Optional value")
  public java.lang.String getOriginIpAddresses() {
    return originIpAddresses;
  }

  public void setOriginIpAddresses(java.lang.String originIpAddresses) {
    this.originIpAddresses = originIpAddresses;
  }

  public LicenseOverrideDto withWithdrawn(java.lang.Boolean withdrawn) {
    this.withdrawn = withdrawn;
    return this;
  }

  /**
   * Get withdrawn
   *
   * @return withdrawn
   */
  @ApiModelProperty(example = "true", value = "Optional value")
  public java.lang.Boolean getWithdrawn() {
    return withdrawn;
  }

  public void setWithdrawn(java.lang.Boolean withdrawn) {
    this.withdrawn = withdrawn;
  }

  public LicenseOverrideDto withComment(java.lang.String comment) {
    this.comment = comment;
    return this;
  }

  /**
   * Optional comment.
   *
   * @return comment
   */
  @ApiModelProperty(example = "More devices set by Jordan", value = "Optional value")
  public java.lang.String getComment() {
    return comment;
  }

  public void setComment(java.lang.String comment) {
    this.comment = comment;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseOverrideDto licenseOverrideDTO = (LicenseOverrideDto) o;
    return Objects.equals(this.dtoId, licenseOverrideDTO.dtoId)
        && Objects.equals(this.licenseCode, licenseOverrideDTO.licenseCode)
        && Objects.equals(this.maxDevices, licenseOverrideDTO.maxDevices)
        && Objects.equals(this.maxConcurrentUsages, licenseOverrideDTO.maxConcurrentUsages)
        && Objects.equals(this.maxGroupsMembers, licenseOverrideDTO.maxGroupsMembers)
        && Objects.equals(this.validFromDate, licenseOverrideDTO.validFromDate)
        && Objects.equals(this.expirationDate, licenseOverrideDTO.expirationDate)
        && Objects.equals(this.licenseStrategy, licenseOverrideDTO.licenseStrategy)
        && Objects.equals(this.licensePolicy, licenseOverrideDTO.licensePolicy)
        && Objects.equals(this.originIpAddresses, licenseOverrideDTO.originIpAddresses)
        && Objects.equals(this.withdrawn, licenseOverrideDTO.withdrawn)
        && Objects.equals(this.comment, licenseOverrideDTO.comment);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, licenseCode, maxDevices, maxConcurrentUsages, maxGroupsMembers,
        validFromDate, expirationDate, licenseStrategy, licensePolicy, originIpAddresses, withdrawn,
        comment);
  }

  @Override
  public java.lang.String toString() {
    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    sb.append("class LicenseOverrideDTO1 {\n");

    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    licenseCode: ").append(toIndentedString(licenseCode)).append("\n");
    sb.append("    maxDevices: ").append(toIndentedString(maxDevices)).append("\n");
    sb.append("    maxConcurrentUsages: ").append(toIndentedString(maxConcurrentUsages))
        .append("\n");
    sb.append("    maxGroupsMembers: ").append(toIndentedString(maxGroupsMembers)).append("\n");
    sb.append("    validFromDate: ").append(toIndentedString(validFromDate)).append("\n");
    sb.append("    expirationDate: ").append(toIndentedString(expirationDate)).append("\n");
    sb.append("    licenseStrategy: ").append(toIndentedString(licenseStrategy)).append("\n");
    sb.append("    licensePolicy: ").append(toIndentedString(licensePolicy)).append("\n");
    sb.append("    originIpAddresses: ").append(toIndentedString(originIpAddresses)).append("\n");
    sb.append("    withdrawn: ").append(toIndentedString(withdrawn)).append("\n");
    sb.append("    comment: ").append(toIndentedString(comment)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private java.lang.String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
