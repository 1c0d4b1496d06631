package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class ProductSaveDetail {
  /**
   * Per-item result for one save, paired with the saved DTO it echoes.
   */
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  /**
   * Both fields are marked required; nothing here enforces it.
   */
  @SerializedName("product_save_dto")
  private ProductSaveDto productSaveDto = null;

  public ProductSaveDetail detailResultResponse(DetailResultResponse detailResultResponse) {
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

  public ProductSaveDetail productSaveDto(ProductSaveDto productSaveDto) {
    this.productSaveDto = productSaveDto;
    return this;
  }

   /**
   * Get productSaveDto
   * @return productSaveDto
  **/
  @ApiModelProperty(required = true, value = "")
  public ProductSaveDto getProductSaveDto() {
    return productSaveDto;
  }

  public void setProductSaveDto(ProductSaveDto productSaveDto) {
    this.productSaveDto = productSaveDto;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProductSaveDetail other = (ProductSaveDetail) o;
    // Equality also depends on equals in DetailResultResponse.
    return Objects.equals(this.detailResultResponse, other.detailResultResponse) &&
        Objects.equals(this.productSaveDto, other.productSaveDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, productSaveDto);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The label ends in 1 rather than matching the class name exactly.
    sb.append("class ProductSaveDetail1 {\n");
    
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    productSaveDto: ").append(toIndentedString(productSaveDto)).append("\n");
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
