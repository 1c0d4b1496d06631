package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.threeten.bp.LocalDate;
import org.threeten.bp.OffsetDateTime;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseDTO   {
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("license_code")
  private String licenseCode = null;

  @SerializedName("license_state")
  private String licenseState = null;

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

  @SerializedName("expiration_date")
  private LocalDate expirationDate = null;

  @SerializedName("last_consolidation_date")
  private OffsetDateTime lastConsolidationDate = null;

  @SerializedName("license_strategy")
  private String licenseStrategy = null;

  @SerializedName("origin_ip_addresses")
  private String originIpAddresses = null;

  @SerializedName("withdrawn")
  private Boolean withdrawn = null;

  @SerializedName("properties")
  private List<LicensePropertyDTO> properties = null;

  @SerializedName("product_reference")
  private String productReference = null;

  @SerializedName("product_title")
  private String productTitle = null;

  @SerializedName("mandant_identifier")
  private String mandantIdentifier = null;

  @SerializedName("mandant_config_file_reference")
  private String mandantConfigFileReference = null;

  @SerializedName("license_policy")
  private String licensePolicy = null;

  @SerializedName("used_devices")
  private Integer usedDevices = null;

  public LicenseDTO withDtoId(String dtoId) {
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

  public LicenseDTO withLicenseCode(String licenseCode) {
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

  public LicenseDTO withLicenseState(String licenseState) {
    this.licenseState = licenseState;
    return this;
  }

   /**
   * status of license. One of: [LICENSE_STATE_VALID, LICENSE_STATE_EXPIRED, LICENSE_STATE_WITHDRAWN, LICENSE_STATE_EXCEEDED, LICENSE_STATE_NOT_YET_AVAILABLE]
   * @return licenseState
  **/
  @ApiModelProperty(example = "LICENSE_STATE_VALID", required = true, value = "status of license. One of: [LICENSE_STATE_VALID, LICENSE_STATE_EXPIRED, LICENSE_STATE_WITHDRAWN, LICENSE_STATE_EXCEEDED, LICENSE_STATE_NOT_YET_AVAILABLE]")
  public String getLicenseState() {
    return licenseState;
  }

  public void setLicenseState(String licenseState) {
    this.licenseState = licenseState;
  }

  public LicenseDTO withMaxDevices(Integer maxDevices) {
    this.maxDevices = maxDevices;
    return this;
  }

   /**
   * Number of devices the user can install the asset; obtain a license usage.
   * @return maxDevices
  **/
  @ApiModelProperty(example = "2", value = "Number of devices the user can install the asset; obtain a license usage.")
  public Integer getMaxDevices() {
    return maxDevices;
  }

  public void setMaxDevices(Integer maxDevices) {
    this.maxDevices = maxDevices;
  }

  public LicenseDTO withMaxConcurrentUsages(Integer maxConcurrentUsages) {
    this.maxConcurrentUsages = maxConcurrentUsages;
    return this;
  }

   /**
   * Number of concurrent users.
   * @return maxConcurrentUsages
  **/
  @ApiModelProperty(example = "5", value = "Number of concurrent users.")
  public Integer getMaxConcurrentUsages() {
    return maxConcurrentUsages;
  }

  public void setMaxConcurrentUsages(Integer maxConcurrentUsages) {
    this.maxConcurrentUsages = maxConcurrentUsages;
  }

  public LicenseDTO withMaxGroupsMembers(Integer maxGroupsMembers) {
    this.maxGroupsMembers = maxGroupsMembers;
    return this;
  }

   /**
   * Number of group members.
   * @return maxGroupsMembers
  **/
  @ApiModelProperty(example = "50", value = "Number of group members.")
  public Integer getMaxGroupsMembers() {
    return maxGroupsMembers;
  }

  public void setMaxGroupsMembers(Integer maxGroupsMembers) {
    this.maxGroupsMembers = maxGroupsMembers;
  }

  public LicenseDTO withActivationDate(LocalDate activationDate) {
    this.activationDate = activationDate;
    return this;
  }

   /**
   * Date of first consolidation.
   * @return activationDate
  **/
  @ApiModelProperty(example = "2017-04-19", required = true, value = "Date of first consolidation.")
  public LocalDate getActivationDate() {
    return activationDate;
  }

  public void setActivationDate(LocalDate activationDate) {
    this.activationDate = activationDate;
  }

  public LicenseDTO withValidFromDate(LocalDate validFromDate) {
    this.validFromDate = validFromDate;
    return this;
  }

   /**
   * If set, the license is only valid from this date. (validFromDate &gt; now) → the license is not consolidated.
   * @return validFromDate
  **/
  @ApiModelProperty(example = "2017-04-20", value = "If set, the license is only valid from this date. (validFromDate > now) \u2192 the license is not consolidated.")
  public LocalDate getValidFromDate() {
    return validFromDate;
  }

  public void setValidFromDate(LocalDate validFromDate) {
    this.validFromDate = validFromDate;
  }

  public LicenseDTO withExpirationDate(LocalDate expirationDate) {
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

  public LicenseDTO withLastConsolidationDate(OffsetDateTime lastConsolidationDate) {
    this.lastConsolidationDate = lastConsolidationDate;
    return this;
  }

   /**
   * Date of last consolidation.
   * @return lastConsolidationDate
  **/
  @ApiModelProperty(example = "2017-04-21 11:54:41", required = true, value = "Date of last consolidation.")
  public OffsetDateTime getLastConsolidationDate() {
    return lastConsolidationDate;
  }

  public void setLastConsolidationDate(OffsetDateTime lastConsolidationDate) {
    this.lastConsolidationDate = lastConsolidationDate;
  }

  public LicenseDTO withLicenseStrategy(String licenseStrategy) {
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

  public LicenseDTO withOriginIpAddresses(String originIpAddresses) {
    this.originIpAddresses = originIpAddresses;
    return this;
  }

   /**
   * Required if the licenseStrategy &#x3D; site. Then it contains a comma-separated list of IP addresses which authorize the use of the site license as external addresses.
   * @return originIpAddresses
  **/
  @ApiModelProperty(example = "203.0.113.5,203.0.113.2", value = "Required if the licenseStrategy = site. Then it contains a comma-separated list of IP addresses which authorize the use of the site license as external addresses.")
  public String getOriginIpAddresses() {
    return originIpAddresses;
  }

  public void setOriginIpAddresses(String originIpAddresses) {
    this.originIpAddresses = originIpAddresses;
  }

  public LicenseDTO withWithdrawn(Boolean withdrawn) {
    this.withdrawn = withdrawn;
    return this;
  }

   /**
   * indicator of license if license was withdrawn by setting all its licenseOrders to «withdrawn» (storno, or other reason)
   * @return withdrawn
  **/
  @ApiModelProperty(example = "false", required = true, value = "indicator of license if license was withdrawn by setting all its licenseOrders to \u00abwithdrawn\u00bb (storno, or other reason)")
  public Boolean getWithdrawn() {
    return withdrawn;
  }

  public void setWithdrawn(Boolean withdrawn) {
    this.withdrawn = withdrawn;
  }

  public LicenseDTO withProperties(List<LicensePropertyDTO> properties) {
    this.properties = properties;
    return this;
  }

  public LicenseDTO addProperty(LicensePropertyDTO propertiesItem) {
    if (this.properties == null) {
      this.properties = new ArrayList<LicensePropertyDTO>();
    }

    this.properties.add(propertiesItem);
    return this;
  }

   /**
   * license properties
   * @return properties
  **/
  @ApiModelProperty(value = "license properties")
  public List<LicensePropertyDTO> getProperties() {
    return properties;
  }

  public void setProperties(List<LicensePropertyDTO> properties) {
    this.properties = properties;
  }

  public LicenseDTO withProductReference(String productReference) {
    this.productReference = productReference;
    return this;
  }

   /**
   * UUID of product
   * @return productReference
  **/
  @ApiModelProperty(example = "P3ac", required = true, value = "UUID of product")
  public String getProductReference() {
    return productReference;
  }

  public void setProductReference(String productReference) {
    this.productReference = productReference;
  }

  public LicenseDTO withProductTitle(String productTitle) {
    this.productTitle = productTitle;
    return this;
  }

   /**
   * Title of product
   * @return productTitle
  **/
  @ApiModelProperty(example = "Die Profitipps", value = "Title of product")
  public String getProductTitle() {
    return productTitle;
  }

  public void setProductTitle(String productTitle) {
    this.productTitle = productTitle;
  }

  public LicenseDTO withMandantIdentifier(String mandantIdentifier) {
    this.mandantIdentifier = mandantIdentifier;
    return this;
  }

   /**
   * Identifier of the mandant/publisher of product.
   * @return mandantIdentifier
  **/
  @ApiModelProperty(example = "SVBA-etc", required = true, value = "Identifier of the mandant/publisher of product.")
  public String getMandantIdentifier() {
    return mandantIdentifier;
  }

  public void setMandantIdentifier(String mandantIdentifier) {
    this.mandantIdentifier = mandantIdentifier;
  }

  public LicenseDTO withMandantConfigFileReference(String mandantConfigFileReference) {
    this.mandantConfigFileReference = mandantConfigFileReference;
    return this;
  }

   /**
   * File identifier for mandant configuration belonging to this product.
   * @return mandantConfigFileReference
  **/
  @ApiModelProperty(example = "Fcca3a1b", value = "File identifier for mandant configuration belonging to this product.")
  public String getMandantConfigFileReference() {
    return mandantConfigFileReference;
  }

  public void setMandantConfigFileReference(String mandantConfigFileReference) {
    this.mandantConfigFileReference = mandantConfigFileReference;
  }

  public LicenseDTO withLicensePolicy(String licensePolicy) {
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

  public LicenseDTO withUsedDevices(Integer usedDevices) {
    this.usedDevices = usedDevices;
    return this;
  }

   /**
   * Number of devices which are paired via license usages to this license.
   * @return usedDevices
  **/
  @ApiModelProperty(example = "3", value = "Number of devices which are paired via license usages to this license.")
  public Integer getUsedDevices() {
    return usedDevices;
  }

  public void setUsedDevices(Integer usedDevices) {
    this.usedDevices = usedDevices;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseDTO licenseDTO = (LicenseDTO) o;
    if (Objects.equals(dtoId, licenseDTO.dtoId) &&
        Objects.equals(licenseCode, licenseDTO.licenseCode) &&
        Objects.equals(licenseState, licenseDTO.licenseState) &&
        Objects.equals(maxDevices, licenseDTO.maxDevices) &&
        Objects.equals(maxConcurrentUsages, licenseDTO.maxConcurrentUsages) &&
        Objects.equals(maxGroupsMembers, licenseDTO.maxGroupsMembers) &&
        Objects.equals(activationDate, licenseDTO.activationDate) &&
        Objects.equals(validFromDate, licenseDTO.validFromDate) &&
        Objects.equals(expirationDate, licenseDTO.expirationDate) &&
        Objects.equals(lastConsolidationDate, licenseDTO.lastConsolidationDate) &&
        Objects.equals(licenseStrategy, licenseDTO.licenseStrategy) &&
        Objects.equals(originIpAddresses, licenseDTO.originIpAddresses) &&
        Objects.equals(withdrawn, licenseDTO.withdrawn) &&
        Objects.equals(properties, licenseDTO.properties) &&
        Objects.equals(productReference, licenseDTO.productReference) &&
        Objects.equals(productTitle, licenseDTO.productTitle) &&
        Objects.equals(mandantIdentifier, licenseDTO.mandantIdentifier) &&
        Objects.equals(mandantConfigFileReference, licenseDTO.mandantConfigFileReference) &&
        Objects.equals(licensePolicy, licenseDTO.licensePolicy) &&
        Objects.equals(usedDevices, licenseDTO.usedDevices)) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, licenseCode, licenseState, maxDevices, maxConcurrentUsages, maxGroupsMembers, activationDate, validFromDate, expirationDate, lastConsolidationDate, licenseStrategy, originIpAddresses, withdrawn, properties, productReference, productTitle, mandantIdentifier, mandantConfigFileReference, licensePolicy, usedDevices);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicenseDTO1 {\n");

    sb.append("    dtoId: ").append(indent(dtoId)).append("\n");
    sb.append("    licenseCode: ").append(indent(licenseCode)).append("\n");
    sb.append("    licenseState: ").append(indent(licenseState)).append("\n");
    sb.append("    maxDevices: ").append(indent(maxDevices)).append("\n");
    sb.append("    maxConcurrentUsages: ").append(indent(maxConcurrentUsages)).append("\n");
    sb.append("    maxGroupsMembers: ").append(indent(maxGroupsMembers)).append("\n");
    sb.append("    activationDate: ").append(indent(activationDate)).append("\n");
    sb.append("    validFromDate: ").append(indent(validFromDate)).append("\n");
    sb.append("    expirationDate: ").append(indent(expirationDate)).append("\n");
    sb.append("    lastConsolidationDate: ").append(indent(lastConsolidationDate)).append("\n");
    sb.append("    licenseStrategy: ").append(indent(licenseStrategy)).append("\n");
    sb.append("    originIpAddresses: ").append(indent(originIpAddresses)).append("\n");
    sb.append("    withdrawn: ").append(indent(withdrawn)).append("\n");
    sb.append("    properties: ").append(indent(properties)).append("\n");
    sb.append("    productReference: ").append(indent(productReference)).append("\n");
    sb.append("    productTitle: ").append(indent(productTitle)).append("\n");
    sb.append("    mandantIdentifier: ").append(indent(mandantIdentifier)).append("\n");
    sb.append("    mandantConfigFileReference: ").append(indent(mandantConfigFileReference)).append("\n");
    sb.append("    licensePolicy: ").append(indent(licensePolicy)).append("\n");
    sb.append("    usedDevices: ").append(indent(usedDevices)).append("\n");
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
