package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class ProductDto {
  /**
   * Every field is a plain String, so no type check applies to the enumerated fields below.
   */
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("product_reference")
  private String productReference = null;

  /**
   * Allowed values are listed in the getter doc, but nothing here checks them; any string is sent
   * as given.
   */
  @SerializedName("product_type")
  private String productType = null;

  @SerializedName("title")
  private String title = null;

  @SerializedName("mandant_identifier")
  private String mandantIdentifier = null;

  @SerializedName("mandant_config_file_reference")
  private String mandantConfigFileReference = null;

  /**
   * Free-form string, expected to be one of the LICENSE_POLICY_ values; there is no client-side
   * check.
   */
  @SerializedName("license_policy")
  private String licensePolicy = null;

  /**
   * Expected to be PRODUCT_STATE_ACTIVE or PRODUCT_STATE_INACTIVE, and not checked here.
   */
  @SerializedName("product_state")
  private String productState = null;

  /**
   * Holds a reference string in the same form as productReference, not an object; null means no
   * parent.
   */
  @SerializedName("parent")
  private String parent = null;

  public ProductDto dtoId(String dtoId) {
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

  public ProductDto productReference(String productReference) {
    this.productReference = productReference;
    return this;
  }

   /**
   * UUID of product
   * @return productReference
  **/
  @ApiModelProperty(example = "P31fd12e", required = true, value = "UUID of product")
  public String getProductReference() {
    return productReference;
  }

  public void setProductReference(String productReference) {
    this.productReference = productReference;
  }

  /**
   * Accepts any string, so a misspelt type reaches the server unchanged.
   */
  public ProductDto productType(String productType) {
    this.productType = productType;
    return this;
  }

   /**
   * Type of the product. One of: [EPRODUCT_TYPE_COURSE, EPRODUCT_TYPE_ISSUE, EPRODUCT_TYPE_TOPIC, EPRODUCT_TYPE_EXERCISE, EPRODUCT_TYPE_ASSET, EPRODUCT_TYPE_PERMISSION]
   * @return productType
  **/
  @ApiModelProperty(example = "EPRODUCT_TYPE_COURSE", required = true, value = "Type of the product. One of: [EPRODUCT_TYPE_COURSE, EPRODUCT_TYPE_ISSUE, EPRODUCT_TYPE_TOPIC, EPRODUCT_TYPE_EXERCISE, EPRODUCT_TYPE_ASSET, EPRODUCT_TYPE_PERMISSION]")
  public String getProductType() {
    return productType;
  }

  public void setProductType(String productType) {
    this.productType = productType;
  }

  public ProductDto title(String title) {
    this.title = title;
    return this;
  }

   /**
   * Title of product
   * @return title
  **/
  @ApiModelProperty(example = "Communication 1", value = "Title of product")
  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public ProductDto mandantIdentifier(String mandantIdentifier) {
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

  public ProductDto mandantConfigFileReference(String mandantConfigFileReference) {
    this.mandantConfigFileReference = mandantConfigFileReference;
    return this;
  }

   /**
   * File identifier for mandant configuration belonging to this product.
   * @return mandantConfigFileReference
  **/
  @ApiModelProperty(example = "F221a", value = "File identifier for mandant configuration belonging to this product.")
  public String getMandantConfigFileReference() {
    return mandantConfigFileReference;
  }

  public void setMandantConfigFileReference(String mandantConfigFileReference) {
    this.mandantConfigFileReference = mandantConfigFileReference;
  }

  public ProductDto licensePolicy(String licensePolicy) {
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

  public ProductDto productState(String productState) {
    this.productState = productState;
    return this;
  }

   /**
   * State of the product. One of: [PRODUCT_STATE_ACTIVE, PRODUCT_STATE_INACTIVE]
   * @return productState
  **/
  @ApiModelProperty(example = "PRODUCT_STATE_ACTIVE", required = true, value = "State of the product. One of: [PRODUCT_STATE_ACTIVE, PRODUCT_STATE_INACTIVE]")
  public String getProductState() {
    return productState;
  }

  public void setProductState(String productState) {
    this.productState = productState;
  }

  /**
   * The value should be another product's productReference, not a database key.
   */
  public ProductDto parent(String parent) {
    this.parent = parent;
    return this;
  }

   /**
   * Refers to the parent product. As for the API, &#39;parent&#39; contains a string similar to the &#39;productReference&#39;. In the database of LIMA it will be a primary key of the parent product
   * @return parent
  **/
  @ApiModelProperty(example = "Pc14", value = "Refers to the parent product. As for the API, 'parent' contains a string similar to the 'productReference'. In the database of LIMA it will be a primary key of the parent product")
  public String getParent() {
    return parent;
  }

  public void setParent(String parent) {
    this.parent = parent;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProductDto other = (ProductDto) o;
    // Compares all nine fields, optional ones and dtoId included, so two copies of the same
    // product differ if any optional field differs.
    return Objects.equals(this.dtoId, other.dtoId) &&
        Objects.equals(this.productReference, other.productReference) &&
        Objects.equals(this.productType, other.productType) &&
        Objects.equals(this.title, other.title) &&
        Objects.equals(this.mandantIdentifier, other.mandantIdentifier) &&
        Objects.equals(this.mandantConfigFileReference, other.mandantConfigFileReference) &&
        Objects.equals(this.licensePolicy, other.licensePolicy) &&
        Objects.equals(this.productState, other.productState) &&
        Objects.equals(this.parent, other.parent);
  }

  @Override
  public int hashCode() {
    // Must use the same fields as equals, so add any new field to both.
    return Objects.hash(dtoId, productReference, productType, title, mandantIdentifier, mandantConfigFileReference, licensePolicy, productState, parent);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The label is ProductDTO1 rather than the class name.
    sb.append("class ProductDTO1 {\n");
    
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    productReference: ").append(toIndentedString(productReference)).append("\n");
    sb.append("    productType: ").append(toIndentedString(productType)).append("\n");
    sb.append("    title: ").append(toIndentedString(title)).append("\n");
    sb.append("    mandantIdentifier: ").append(toIndentedString(mandantIdentifier)).append("\n");
    sb.append("    mandantConfigFileReference: ").append(toIndentedString(mandantConfigFileReference)).append("\n");
    sb.append("    licensePolicy: ").append(toIndentedString(licensePolicy)).append("\n");
    sb.append("    productState: ").append(toIndentedString(productState)).append("\n");
    sb.append("    parent: ").append(toIndentedString(parent)).append("\n");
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
