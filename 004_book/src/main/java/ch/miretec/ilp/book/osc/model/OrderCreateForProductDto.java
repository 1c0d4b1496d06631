package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-06-11T16:12:03.666+02:00")
public class OrderCreateForProductDto {

  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("subject")
  private String subject = null;

  @SerializedName("product_reference")
  private String productReference = null;

  @SerializedName("order_system_dto")
  private OrderSystemDTO orderSystemDto = null;

  @SerializedName("product_type")
  private String productType = null;

  public OrderCreateForProductDto withDtoId(String dtoId) {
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

  public OrderCreateForProductDto withSubject(String subject) {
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

  public OrderCreateForProductDto withProductReference(String productReference) {
    this.productReference = productReference;
    return this;
  }

  /**
   * Unique reference of eproduct
   * @return productReference
  **/
  @ApiModelProperty(example = "1AFE", required = true, value = "Unique reference of eproduct")
  public String getProductReference() {
    return productReference;
  }

  public void setProductReference(String productReference) {
    this.productReference = productReference;
  }

  public OrderCreateForProductDto withOrderSystemDto(OrderSystemDTO orderSystemDto) {
    this.orderSystemDto = orderSystemDto;
    return this;
  }

   /**
   * Get orderSystemDto
   * @return orderSystemDto
  **/
  @ApiModelProperty(required = true, value = "")
  public OrderSystemDTO getOrderSystemDto() {
    return orderSystemDto;
  }

  public void setOrderSystemDto(OrderSystemDTO orderSystemDto) {
    this.orderSystemDto = orderSystemDto;
  }

  public OrderCreateForProductDto withProductType(String productType) {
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


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    OrderCreateForProductDto other = (OrderCreateForProductDto) o;
    return Objects.equals(this.dtoId, other.dtoId) &&
        Objects.equals(this.subject, other.subject) &&
        Objects.equals(this.productReference, other.productReference) &&
        Objects.equals(this.orderSystemDto, other.orderSystemDto) &&
        Objects.equals(this.productType, other.productType);
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hash(dtoId, subject, productReference, orderSystemDto, productType);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class OrderCreateForProductDTO1 {\n");
    
    sb.append("    dtoId: ").append(indent(dtoId)).append("\n");
    sb.append("    subject: ").append(indent(subject)).append("\n");
    sb.append("    productReference: ").append(indent(productReference)).append("\n");
    sb.append("    orderSystemDto: ").append(indent(orderSystemDto)).append("\n");
    sb.append("    productType: ").append(indent(productType)).append("\n");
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
