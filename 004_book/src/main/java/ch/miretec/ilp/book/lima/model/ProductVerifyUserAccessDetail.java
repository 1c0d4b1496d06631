package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * ProductVerifyUserAccessDetail
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class ProductVerifyUserAccessDetail {
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("product_verify_user_access_dto")
  private ProductVerifyUserAccessDTO productVerifyUserAccessDto = null;

  @SerializedName("product_user_access_verified")
  private Boolean productUserAccessVerified = null;

  public ProductVerifyUserAccessDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

   /**
   * Get detailResultResponse
   * @return detailResultResponse
  **/
  @ApiModelProperty(required = true, value = "")
  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public ProductVerifyUserAccessDetail withProductVerifyUserAccessDto(ProductVerifyUserAccessDTO productVerifyUserAccessDto) {
    this.productVerifyUserAccessDto = productVerifyUserAccessDto;
    return this;
  }

   /**
   * Get productVerifyUserAccessDto
   * @return productVerifyUserAccessDto
  **/
  @ApiModelProperty(required = true, value = "")
  public ProductVerifyUserAccessDTO getProductVerifyUserAccessDto() {
    return productVerifyUserAccessDto;
  }

  public void setProductVerifyUserAccessDto(ProductVerifyUserAccessDTO productVerifyUserAccessDto) {
    this.productVerifyUserAccessDto = productVerifyUserAccessDto;
  }

  public ProductVerifyUserAccessDetail withProductUserAccessVerified(Boolean productUserAccessVerified) {
    this.productUserAccessVerified = productUserAccessVerified;
    return this;
  }

   /**
   * if user access on product is verified or not
   * @return productUserAccessVerified
  **/
  @ApiModelProperty(example = "true", value = "if user access on product is verified or not")
  public Boolean getProductUserAccessVerified() {
    return productUserAccessVerified;
  }

  public void setProductUserAccessVerified(Boolean productUserAccessVerified) {
    this.productUserAccessVerified = productUserAccessVerified;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProductVerifyUserAccessDetail productVerifyUserAccessDetail = (ProductVerifyUserAccessDetail) o;
    return Objects.equals(this.detailResultResponse, productVerifyUserAccessDetail.detailResultResponse) &&
        Objects.equals(this.productVerifyUserAccessDto, productVerifyUserAccessDetail.productVerifyUserAccessDto) &&
        Objects.equals(this.productUserAccessVerified, productVerifyUserAccessDetail.productUserAccessVerified);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, productVerifyUserAccessDto, productUserAccessVerified);
  }


  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder();
    buffer.append("class ProductVerifyUserAccessDetail1 {\n");
    buffer.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    buffer.append("    productVerifyUserAccessDto: ").append(toIndentedString(productVerifyUserAccessDto)).append("\n");
    buffer.append("    productUserAccessVerified: ").append(toIndentedString(productUserAccessVerified)).append("\n");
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
