package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * ProductVerifyUserAccessDTO
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class ProductVerifyUserAccessDTO {
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("subject")
  private String subject = null;

  @SerializedName("license_code")
  private String licenseCode = null;

  @SerializedName("device_identifier")
  private String deviceIdentifier = null;

  @SerializedName("product_reference")
  private String productReference = null;

  public ProductVerifyUserAccessDTO withDtoId(String dtoId) {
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

  public ProductVerifyUserAccessDTO withSubject(String subject) {
    this.subject = subject;
    return this;
  }

   /**
   * UUID of user
   * @return subject
  **/
  @ApiModelProperty(example = "1234-1890-4890-abjk", required = true, value = "UUID of user")
  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public ProductVerifyUserAccessDTO withLicenseCode(String licenseCode) {
    this.licenseCode = licenseCode;
    return this;
  }

   /**
   * A generated license code. Must be unique across the entire database. → unique
   * @return licenseCode
  **/
  @ApiModelProperty(example = "fkal-1238-fjka-1789", required = true, value = "A generated license code. Must be unique across the entire database. \u2192 unique")
  public String getLicenseCode() {
    return licenseCode;
  }

  public void setLicenseCode(String licenseCode) {
    this.licenseCode = licenseCode;
  }

  public ProductVerifyUserAccessDTO withDeviceIdentifier(String deviceIdentifier) {
    this.deviceIdentifier = deviceIdentifier;
    return this;
  }

   /**
   * Device ID, not unique alone, as multiple users may have the same device ID.
   * @return deviceIdentifier
  **/
  @ApiModelProperty(example = "BBa019109", required = true, value = "Device ID, not unique alone, as multiple users may have the same device ID.")
  public String getDeviceIdentifier() {
    return deviceIdentifier;
  }

  public void setDeviceIdentifier(String deviceIdentifier) {
    this.deviceIdentifier = deviceIdentifier;
  }

  public ProductVerifyUserAccessDTO withProductReference(String productReference) {
    this.productReference = productReference;
    return this;
  }

   /**
   * Unique product reference
   * @return productReference
  **/
  @ApiModelProperty(example = "8ab1", required = true, value = "Unique product reference")
  public String getProductReference() {
    return productReference;
  }

  public void setProductReference(String productReference) {
    this.productReference = productReference;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProductVerifyUserAccessDTO productVerifyUserAccessDTO = (ProductVerifyUserAccessDTO) o;
    return Objects.equals(this.dtoId, productVerifyUserAccessDTO.dtoId) &&
        Objects.equals(this.subject, productVerifyUserAccessDTO.subject) &&
        Objects.equals(this.licenseCode, productVerifyUserAccessDTO.licenseCode) &&
        Objects.equals(this.deviceIdentifier, productVerifyUserAccessDTO.deviceIdentifier) &&
        Objects.equals(this.productReference, productVerifyUserAccessDTO.productReference);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, subject, licenseCode, deviceIdentifier, productReference);
  }


  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder();
    buffer.append("class ProductVerifyUserAccessDTO1 {\n");
    buffer.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    buffer.append("    subject: ").append(toIndentedString(subject)).append("\n");
    buffer.append("    licenseCode: ").append(toIndentedString(licenseCode)).append("\n");
    buffer.append("    deviceIdentifier: ").append(toIndentedString(deviceIdentifier)).append("\n");
    buffer.append("    productReference: ").append(toIndentedString(productReference)).append("\n");
    buffer.append("}");
    return buffer.toString();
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
