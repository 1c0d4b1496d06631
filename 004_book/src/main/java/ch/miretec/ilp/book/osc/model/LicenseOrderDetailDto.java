package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * This type includes a license order DTO and additional information.
 */
@ApiModel(description = "Used by coupon activate & order get by sku")
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-06-11T16:12:03.666+02:00")
public class LicenseOrderDetailDto {

  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("license_order_dto")
  private LicenseOrderDto licenseOrderDto = null;

  @SerializedName("product_reference")
  private String productReference = null;

  public LicenseOrderDetailDto withDtoId(String dtoId) {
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

  public LicenseOrderDetailDto withLicenseOrderDto(LicenseOrderDto licenseOrderDto) {
    this.licenseOrderDto = licenseOrderDto;
    return this;
  }

   /**
   * Get licenseOrderDto
   * @return licenseOrderDto
  **/
  @ApiModelProperty(value = "")
  public LicenseOrderDto getLicenseOrderDto() {
    return licenseOrderDto;
  }

  public void setLicenseOrderDto(LicenseOrderDto licenseOrderDto) {
    this.licenseOrderDto = licenseOrderDto;
  }

  public LicenseOrderDetailDto withProductReference(String productReference) {
    this.productReference = productReference;
    return this;
  }

  /**
   * Unique reference of eproduct
   * @return productReference
  **/
  @ApiModelProperty(example = "nvo4t-vq54-v3t4-tv45", value = "Unique reference of eproduct")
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
    LicenseOrderDetailDto other = (LicenseOrderDetailDto) o;
    return Objects.equals(this.dtoId, other.dtoId) &&
        Objects.equals(this.licenseOrderDto, other.licenseOrderDto) &&
        Objects.equals(this.productReference, other.productReference);
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hash(dtoId, licenseOrderDto, productReference);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicenseOrderDetailDTO1 {\n");
    
    sb.append("    dtoId: ").append(indent(dtoId)).append("\n");
    sb.append("    licenseOrderDto: ").append(indent(licenseOrderDto)).append("\n");
    sb.append("    productReference: ").append(indent(productReference)).append("\n");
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
