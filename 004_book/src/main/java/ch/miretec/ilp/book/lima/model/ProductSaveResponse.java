package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * ProductSaveResponse
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class ProductSaveResponse {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("product_save_details")
  private List<ProductSaveDetail> productSaveDetails = null;

  public ProductSaveResponse withGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

   /**
   * Get globalResponse
   * @return globalResponse
  **/
  @ApiModelProperty(required = true, value = "")
  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public ProductSaveResponse withProductSaveDetails(List<ProductSaveDetail> productSaveDetails) {
    this.productSaveDetails = productSaveDetails;
    return this;
  }

  public ProductSaveResponse addProductSaveDetail(ProductSaveDetail productSaveDetailItem) {
    if (this.productSaveDetails == null) {
      this.productSaveDetails = new ArrayList<ProductSaveDetail>();
    }
    this.productSaveDetails.add(productSaveDetailItem);
    return this;
  }

   /**
   * Get productSaveDetails
   * @return productSaveDetails
  **/
  @ApiModelProperty(value = "")
  public List<ProductSaveDetail> getProductSaveDetails() {
    return productSaveDetails;
  }

  public void setProductSaveDetails(List<ProductSaveDetail> productSaveDetails) {
    this.productSaveDetails = productSaveDetails;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProductSaveResponse productSaveResponse = (ProductSaveResponse) o;
    return Objects.equals(this.globalResponse, productSaveResponse.globalResponse) &&
        Objects.equals(this.productSaveDetails, productSaveResponse.productSaveDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, productSaveDetails);
  }


  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder();
    buffer.append("class ProductSaveResponse1 {\n");
    buffer.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    buffer.append("    productSaveDetails: ").append(toIndentedString(productSaveDetails)).append("\n");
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
