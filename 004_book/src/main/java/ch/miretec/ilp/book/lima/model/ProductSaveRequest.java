package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class ProductSaveRequest {
  /**
   * Starts empty so the add method works on a new instance; the API marks the list required.
   */
  @SerializedName("product_save_dtos")
  private List<ProductSaveDto> productSaveDtos = new ArrayList<ProductSaveDto>();

  /**
   * Replaces the list reference, and a null argument breaks addProductSaveDto.
   */
  public ProductSaveRequest productSaveDtos(List<ProductSaveDto> productSaveDtos) {
    this.productSaveDtos = productSaveDtos;
    return this;
  }

  /**
   * Appends without a null check on the list or the item.
   */
  public ProductSaveRequest addProductSaveDto(ProductSaveDto productSaveDto) {
    this.productSaveDtos.add(productSaveDto);
    return this;
  }

   /**
   * Get productSaveDtos
   * @return productSaveDtos
  **/
  @ApiModelProperty(required = true, value = "")
  public List<ProductSaveDto> getProductSaveDtos() {
    return productSaveDtos;
  }

  public void setProductSaveDtos(List<ProductSaveDto> productSaveDtos) {
    this.productSaveDtos = productSaveDtos;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProductSaveRequest other = (ProductSaveRequest) o;
    // Compares the lists in order.
    return Objects.equals(this.productSaveDtos, other.productSaveDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(productSaveDtos);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ProductSaveRequest1 {\n");
    
    sb.append("    productSaveDtos: ").append(toIndentedString(productSaveDtos)).append("\n");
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
