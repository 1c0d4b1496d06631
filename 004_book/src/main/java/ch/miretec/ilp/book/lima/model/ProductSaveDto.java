package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class ProductSaveDto {
  /**
   * Wraps one product with its optional license defaults and order system into a single save item.
   */
  @SerializedName("dto_id")
  private String dtoId = null;

  /**
   * Required; the other two nested objects may be left null.
   */
  @SerializedName("product_dto")
  private ProductDto productDto = null;

  /**
   * The JSON key says _dto but the type is LicenseConfigDefaults; keep the key as it is when
   * renaming.
   */
  @SerializedName("license_config_defaults_dto")
  private LicenseConfigDefaults licenseConfigDefaultsDto = null;

  @SerializedName("order_system_dto")
  private OrderSystemDto orderSystemDto = null;

  public ProductSaveDto dtoId(String dtoId) {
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

  /**
   * Stores the reference, so later changes to the ProductDto show up in this object.
   */
  public ProductSaveDto productDto(ProductDto productDto) {
    this.productDto = productDto;
    return this;
  }

   /**
   * Get productDto
   * @return productDto
  **/
  @ApiModelProperty(required = true, value = "")
  public ProductDto getProductDto() {
    return productDto;
  }

  public void setProductDto(ProductDto productDto) {
    this.productDto = productDto;
  }

  public ProductSaveDto licenseConfigDefaultsDto(LicenseConfigDefaults licenseConfigDefaultsDto) {
    this.licenseConfigDefaultsDto = licenseConfigDefaultsDto;
    return this;
  }

   /**
   * Get licenseConfigDefaultsDto
   * @return licenseConfigDefaultsDto
  **/
  @ApiModelProperty(value = "")
  public LicenseConfigDefaults getLicenseConfigDefaultsDto() {
    return licenseConfigDefaultsDto;
  }

  public void setLicenseConfigDefaultsDto(LicenseConfigDefaults licenseConfigDefaultsDto) {
    this.licenseConfigDefaultsDto = licenseConfigDefaultsDto;
  }

  public ProductSaveDto orderSystemDto(OrderSystemDto orderSystemDto) {
    this.orderSystemDto = orderSystemDto;
    return this;
  }

   /**
   * Get orderSystemDto
   * @return orderSystemDto
  **/
  @ApiModelProperty(value = "")
  public OrderSystemDto getOrderSystemDto() {
    return orderSystemDto;
  }

  public void setOrderSystemDto(OrderSystemDto orderSystemDto) {
    this.orderSystemDto = orderSystemDto;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProductSaveDto other = (ProductSaveDto) o;
    // Deep equality through the nested DTOs; a dtoId set at any level affects the result.
    return Objects.equals(this.dtoId, other.dtoId) &&
        Objects.equals(this.productDto, other.productDto) &&
        Objects.equals(this.licenseConfigDefaultsDto, other.licenseConfigDefaultsDto) &&
        Objects.equals(this.orderSystemDto, other.orderSystemDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, productDto, licenseConfigDefaultsDto, orderSystemDto);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The label is ProductSaveDTO1 rather than the class name.
    sb.append("class ProductSaveDTO1 {\n");
    
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    productDto: ").append(toIndentedString(productDto)).append("\n");
    sb.append("    licenseConfigDefaultsDto: ").append(toIndentedString(licenseConfigDefaultsDto)).append("\n");
    sb.append("    orderSystemDto: ").append(toIndentedString(orderSystemDto)).append("\n");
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
    return o.toString().replace("\n", "\n    ");
  }

}
