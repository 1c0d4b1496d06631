package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import org.threeten.bp.LocalDate;

/**
 * LicenseOrderDTO
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-06-11T16:12:03.666+02:00")
public class LicenseOrderDto {

  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("license_order_item_identifier")
  private String licenseOrderItemIdentifier = null;

  @SerializedName("subject")
  private String subject = null;

  @SerializedName("max_devices")
  private Integer maxDevices = null;

  @SerializedName("max_concurrent_usages")
  private Integer maxConcurrentUsages = null;

  @SerializedName("max_groups_members")
  private Integer maxGroupsMembers = null;

  @SerializedName("activation_date")
  private LocalDate activationDate = null;

  @SerializedName("valid_from_date")
  private LocalDate validFromDate = null;

  @SerializedName("valid_for_days")
  private Integer validForDays = null;

  @SerializedName("expiration_date")
  private LocalDate expirationDate = null;

  @SerializedName("license_strategy")
  private String licenseStrategy = null;

  @SerializedName("license_policy")
  private String licensePolicy = null;

  @SerializedName("origin_ip_addresses")
  private String originIpAddresses = null;

  @SerializedName("license_order_state")
  private String licenseOrderState = null;

  @SerializedName("comment")
  private String comment = null;

  public LicenseOrderDto withDtoId(String dtoId) {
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

  public LicenseOrderDto withLicenseOrderItemIdentifier(String licenseOrderItemIdentifier) {
    this.licenseOrderItemIdentifier = licenseOrderItemIdentifier;
    return this;
  }

  /**
   * Unique item id per order system
   * @return licenseOrderItemIdentifier
  **/
  @ApiModelProperty(example = "f6", required = true, value = "Unique item id per order system")
  public String getLicenseOrderItemIdentifier() {
    return licenseOrderItemIdentifier;
  }

  public void setLicenseOrderItemIdentifier(String licenseOrderItemIdentifier) {
    this.licenseOrderItemIdentifier = licenseOrderItemIdentifier;
  }

  public LicenseOrderDto withSubject(String subject) {
    this.subject = subject;
    return this;
  }

  /**
   * uuid of the user
   * @return subject
  **/
  @ApiModelProperty(example = "wusx-2csx-ccff-dfv", value = "uuid of the user")
  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public LicenseOrderDto withMaxDevices(Integer maxDevices) {
    this.maxDevices = maxDevices;
    return this;
  }

  /**
   * Number of devices the user can install the asset; obtain a license usage.
   * @return maxDevices
  **/
  @ApiModelProperty(example = "10", value = "Number of devices the user can install the asset; obtain a license usage.")
  public Integer getMaxDevices() {
    return maxDevices;
  }

  public void setMaxDevices(Integer maxDevices) {
    this.maxDevices = maxDevices;
  }

  public LicenseOrderDto withMaxConcurrentUsages(Integer maxConcurrentUsages) {
    this.maxConcurrentUsages = maxConcurrentUsages;
    return this;
  }

  /**
   * Only with concurrent license strategy. Max. number of license usages at the same time.
   * @return maxConcurrentUsages
  **/
  @ApiModelProperty(example = "10", value = "Only with concurrent license strategy. Max. number of license usages at the same time.")
  public Integer getMaxConcurrentUsages() {
    return maxConcurrentUsages;
  }

  public void setMaxConcurrentUsages(Integer maxConcurrentUsages) {
    this.maxConcurrentUsages = maxConcurrentUsages;
  }

  public LicenseOrderDto withMaxGroupsMembers(Integer maxGroupsMembers) {
    this.maxGroupsMembers = maxGroupsMembers;
    return this;
  }

  /**
   * Only with concurrent license strategy. Max. number of members in groups for the license.
   * @return maxGroupsMembers
  **/
  @ApiModelProperty(example = "10", value = "Only with concurrent license strategy. Max. number of members in groups for the license.")
  public Integer getMaxGroupsMembers() {
    return maxGroupsMembers;
  }

  public void setMaxGroupsMembers(Integer maxGroupsMembers) {
    this.maxGroupsMembers = maxGroupsMembers;
  }

  public LicenseOrderDto withActivationDate(LocalDate activationDate) {
    this.activationDate = activationDate;
    return this;
  }

  /**
   * Date when the activation code was redeemed or the LicenseOrder was created in an order system.
   * @return activationDate
  **/
  @ApiModelProperty(example = "2017-04-21", required = true, value = "Date when the activation code was redeemed or the LicenseOrder was created in an order system.")
  public LocalDate getActivationDate() {
    return activationDate;
  }

  public void setActivationDate(LocalDate activationDate) {
    this.activationDate = activationDate;
  }

  public LicenseOrderDto withValidFromDate(LocalDate validFromDate) {
    this.validFromDate = validFromDate;
    return this;
  }

  /**
   * If set, the license is only valid from this date. (validFromDate > now) → the license is not consolidated.
   * @return validFromDate
  **/
  @ApiModelProperty(example = "2017-04-21", value = "If set, the license is only valid from this date. (validFromDate > now) → the license is not consolidated.")
  public LocalDate getValidFromDate() {
    return validFromDate;
  }

  public void setValidFromDate(LocalDate validFromDate) {
    this.validFromDate = validFromDate;
  }

  public LicenseOrderDto withValidForDays(Integer validForDays) {
    this.validForDays = validForDays;
    return this;
  }

  /**
   * Number of days the license is valid from the date of activation. If 0, then there is no limit
   * @return validForDays
  **/
  @ApiModelProperty(example = "10", value = "Number of days the license is valid from the date of activation. If 0, then there is no limit")
  public Integer getValidForDays() {
    return validForDays;
  }

  public void setValidForDays(Integer validForDays) {
    this.validForDays = validForDays;
  }

  public LicenseOrderDto withExpirationDate(LocalDate expirationDate) {
    this.expirationDate = expirationDate;
    return this;
  }

  /**
   * If set, then the license expires from that date and is invalid. No licensed products can be used after this date.
   * @return expirationDate
  **/
  @ApiModelProperty(example = "2017-04-21", value = "If set, then the license expires from that date and is invalid. No licensed products can be used after this date.")
  public LocalDate getExpirationDate() {
    return expirationDate;
  }

  public void setExpirationDate(LocalDate expirationDate) {
    this.expirationDate = expirationDate;
  }

  public LicenseOrderDto withLicenseStrategy(String licenseStrategy) {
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

  public LicenseOrderDto withLicensePolicy(String licensePolicy) {
    this.licensePolicy = licensePolicy;
    return this;
  }

  /**
   * Security of license. One of: [LICENSE_POLICY_GRANTED, LICENSE_POLICY_RESTRICTED, LICENSE_POLICY_UNRESTRICTED]
   * @return licensePolicy
  **/
  @ApiModelProperty(example = "LICENSE_POLICY_GRANTED", required = true, value = "Security of license. One of: [LICENSE_POLICY_GRANTED, LICENSE_POLICY_RESTRICTED, LICENSE_POLICY_UNRESTRICTED]")
  public String getLicensePolicy() {
    return licensePolicy;
  }

  public void setLicensePolicy(String licensePolicy) {
    this.licensePolicy = licensePolicy;
  }

  public LicenseOrderDto withOriginIpAddresses(String originIpAddresses) {
    this.originIpAddresses = originIpAddresses;
    return this;
  }

  /**
   * Required if the licenseStrategy &#x3D; site. Then it contains a comma-separated list of IP addresses which authorize the use of the site license as external addresses.
   * @return originIpAddresses
  **/
  @ApiModelProperty(example = "203.0.113.56", value = "Required if the licenseStrategy = site. Then it contains a comma-separated list of IP addresses which authorize the use of the site license as external addresses.")
  public String getOriginIpAddresses() {
    return originIpAddresses;
  }

  public void setOriginIpAddresses(String originIpAddresses) {
    this.originIpAddresses = originIpAddresses;
  }

  public LicenseOrderDto withLicenseOrderState(String licenseOrderState) {
    this.licenseOrderState = licenseOrderState;
    return this;
  }

  /**
   * Shows the state of license order, if the license order was properly assigned or has been cancelled, e.g. reason storno. One of: [LICENSE_ORDER_STATE_UNASSIGNED, LICENSE_ORDER_STATE_ASSIGNED, LICENSE_ORDER_STATE_WITHDRAWN]
   * @return licenseOrderState
  **/
  @ApiModelProperty(example = "LICENSE_ORDER_STATE_ASSIGNED", required = true, value = "Shows the state of license order, if the license order was properly assigned or has been cancelled, e.g. reason storno. One of: [LICENSE_ORDER_STATE_UNASSIGNED, LICENSE_ORDER_STATE_ASSIGNED, LICENSE_ORDER_STATE_WITHDRAWN]")
  public String getLicenseOrderState() {
    return licenseOrderState;
  }

  public void setLicenseOrderState(String licenseOrderState) {
    this.licenseOrderState = licenseOrderState;
  }

  public LicenseOrderDto withComment(String comment) {
    this.comment = comment;
    return this;
  }

  /**
   * Possibility to set comments, e.g. for manually added LicenseOrders (via Helpdesk)
   * @return comment
  **/
  @ApiModelProperty(example = "", value = "Possibility to set comments, e.g. for manually added LicenseOrders (via Helpdesk)")
  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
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
    LicenseOrderDto other = (LicenseOrderDto) o;
    return Objects.equals(this.dtoId, other.dtoId) &&
        Objects.equals(this.licenseOrderItemIdentifier, other.licenseOrderItemIdentifier) &&
        Objects.equals(this.subject, other.subject) &&
        Objects.equals(this.maxDevices, other.maxDevices) &&
        Objects.equals(this.maxConcurrentUsages, other.maxConcurrentUsages) &&
        Objects.equals(this.maxGroupsMembers, other.maxGroupsMembers) &&
        Objects.equals(this.activationDate, other.activationDate) &&
        Objects.equals(this.validFromDate, other.validFromDate) &&
        Objects.equals(this.validForDays, other.validForDays) &&
        Objects.equals(this.expirationDate, other.expirationDate) &&
        Objects.equals(this.licenseStrategy, other.licenseStrategy) &&
        Objects.equals(this.licensePolicy, other.licensePolicy) &&
        Objects.equals(this.originIpAddresses, other.originIpAddresses) &&
        Objects.equals(this.licenseOrderState, other.licenseOrderState) &&
        Objects.equals(this.comment, other.comment);
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hash(dtoId, licenseOrderItemIdentifier, subject, maxDevices, maxConcurrentUsages, maxGroupsMembers, activationDate, validFromDate, validForDays, expirationDate, licenseStrategy, licensePolicy, originIpAddresses, licenseOrderState, comment);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicenseOrderDTO1 {\n");
    
    sb.append("    dtoId: ").append(indent(dtoId)).append("\n");
    sb.append("    licenseOrderItemIdentifier: ").append(indent(licenseOrderItemIdentifier)).append("\n");
    sb.append("    subject: ").append(indent(subject)).append("\n");
    sb.append("    maxDevices: ").append(indent(maxDevices)).append("\n");
    sb.append("    maxConcurrentUsages: ").append(indent(maxConcurrentUsages)).append("\n");
    sb.append("    maxGroupsMembers: ").append(indent(maxGroupsMembers)).append("\n");
    sb.append("    activationDate: ").append(indent(activationDate)).append("\n");
    sb.append("    validFromDate: ").append(indent(validFromDate)).append("\n");
    sb.append("    validForDays: ").append(indent(validForDays)).append("\n");
    sb.append("    expirationDate: ").append(indent(expirationDate)).append("\n");
    sb.append("    licenseStrategy: ").append(indent(licenseStrategy)).append("\n");
    sb.append("    licensePolicy: ").append(indent(licensePolicy)).append("\n");
    sb.append("    originIpAddresses: ").append(indent(originIpAddresses)).append("\n");
    sb.append("    licenseOrderState: ").append(indent(licenseOrderState)).append("\n");
    sb.append("    comment: ").append(indent(comment)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indent(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
