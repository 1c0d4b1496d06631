package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import org.threeten.bp.LocalDate;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseConfigDefaults   {
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("max_devices")
  private Integer maxDevices = null;

  @SerializedName("valid_from_date")
  private LocalDate validFromDate = null;

  @SerializedName("valid_for_days")
  private Integer validForDays = null;

  @SerializedName("expiration_date")
  private LocalDate expirationDate = null;

  @SerializedName("license_strategy")
  private String licenseStrategy = null;

  public LicenseConfigDefaults withDtoId(String dtoId) {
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

  public LicenseConfigDefaults withMaxDevices(Integer maxDevices) {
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

  public LicenseConfigDefaults withValidFromDate(LocalDate validFromDate) {
    this.validFromDate = validFromDate;
    return this;
  }

   /**
   * If set, the license is only valid from this date. (validFromDate &gt; now) → the license is not consolidated.
   * @return validFromDate
  **/
  @ApiModelProperty(example = "2017-04-21", value = "If set, the license is only valid from this date. (validFromDate > now) \u2192 the license is not consolidated.")
  public LocalDate getValidFromDate() {
    return validFromDate;
  }

  public void setValidFromDate(LocalDate validFromDate) {
    this.validFromDate = validFromDate;
  }

  public LicenseConfigDefaults withValidForDays(Integer validForDays) {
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

  public LicenseConfigDefaults withExpirationDate(LocalDate expirationDate) {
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

  public LicenseConfigDefaults withLicenseStrategy(String licenseStrategy) {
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


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseConfigDefaults licenseConfigDefaults = (LicenseConfigDefaults) o;
    if (Objects.equals(dtoId, licenseConfigDefaults.dtoId) &&
        Objects.equals(maxDevices, licenseConfigDefaults.maxDevices) &&
        Objects.equals(validFromDate, licenseConfigDefaults.validFromDate) &&
        Objects.equals(validForDays, licenseConfigDefaults.validForDays) &&
        Objects.equals(expirationDate, licenseConfigDefaults.expirationDate) &&
        Objects.equals(licenseStrategy, licenseConfigDefaults.licenseStrategy)) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, maxDevices, validFromDate, validForDays, expirationDate, licenseStrategy);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicenseConfigDefaultsDTO1 {\n");

    sb.append("    dtoId: ").append(indent(dtoId)).append("\n");
    sb.append("    maxDevices: ").append(indent(maxDevices)).append("\n");
    sb.append("    validFromDate: ").append(indent(validFromDate)).append("\n");
    sb.append("    validForDays: ").append(indent(validForDays)).append("\n");
    sb.append("    expirationDate: ").append(indent(expirationDate)).append("\n");
    sb.append("    licenseStrategy: ").append(indent(licenseStrategy)).append("\n");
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
