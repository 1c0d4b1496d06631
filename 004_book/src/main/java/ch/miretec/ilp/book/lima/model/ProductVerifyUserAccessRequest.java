package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Generated;

@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class ProductVerifyUserAccessRequest {

  @SerializedName("product_verify_user_access_dtos")
  private List<ProductVerifyUserAccessDTO> productVerifyUserAccessDtos = new ArrayList<>();

  public ProductVerifyUserAccessRequest withProductVerifyUserAccessDtos(List<ProductVerifyUserAccessDTO> productVerifyUserAccessDtos) {
    this.productVerifyUserAccessDtos = productVerifyUserAccessDtos;
    return this;
  }

  public ProductVerifyUserAccessRequest addProductVerifyUserAccessDto(ProductVerifyUserAccessDTO productVerifyUserAccessDto) {
    this.productVerifyUserAccessDtos.add(productVerifyUserAccessDto);
    return this;
  }

  /**
   * Get productVerifyUserAccessDtos
   * @return productVerifyUserAccessDtos
   **/
  @ApiModelProperty(required = true, value = "")
  public List<ProductVerifyUserAccessDTO> getProductVerifyUserAccessDtos() {
    return productVerifyUserAccessDtos;
  }

  public void setProductVerifyUserAccessDtos(List<ProductVerifyUserAccessDTO> productVerifyUserAccessDtos) {
    this.productVerifyUserAccessDtos = productVerifyUserAccessDtos;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProductVerifyUserAccessRequest productVerifyUserAccessRequest = (ProductVerifyUserAccessRequest) o;
    return Objects.equals(this.productVerifyUserAccessDtos, productVerifyUserAccessRequest.productVerifyUserAccessDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(productVerifyUserAccessDtos);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ProductVerifyUserAccessRequest1 {\n");
    
    sb.append("    productVerifyUserAccessDtos: ").append(indent(productVerifyUserAccessDtos)).append("\n");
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
