package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Generated;

@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class ProductVerifyUserAccessResponse {

  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("product_verify_user_access_details")
  private List<ProductVerifyUserAccessDetail> productVerifyUserAccessDetails = null;

  public ProductVerifyUserAccessResponse withGlobalResponse(GlobalResultResponse globalResponse) {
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

  public ProductVerifyUserAccessResponse withProductVerifyUserAccessDetails(List<ProductVerifyUserAccessDetail> productVerifyUserAccessDetails) {
    this.productVerifyUserAccessDetails = productVerifyUserAccessDetails;
    return this;
  }

  public ProductVerifyUserAccessResponse addProductVerifyUserAccessDetail(ProductVerifyUserAccessDetail productVerifyUserAccessDetail) {
    if (this.productVerifyUserAccessDetails == null) {
      this.productVerifyUserAccessDetails = new ArrayList<>();
    }
    this.productVerifyUserAccessDetails.add(productVerifyUserAccessDetail);
    return this;
  }

  /**
   * Get productVerifyUserAccessDetails
   * @return productVerifyUserAccessDetails
   **/
  @ApiModelProperty("")
  public List<ProductVerifyUserAccessDetail> getProductVerifyUserAccessDetails() {
    return productVerifyUserAccessDetails;
  }

  public void setProductVerifyUserAccessDetails(List<ProductVerifyUserAccessDetail> productVerifyUserAccessDetails) {
    this.productVerifyUserAccessDetails = productVerifyUserAccessDetails;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProductVerifyUserAccessResponse productVerifyUserAccessResponse = (ProductVerifyUserAccessResponse) o;
    return Objects.equals(this.globalResponse, productVerifyUserAccessResponse.globalResponse) &&
        Objects.equals(this.productVerifyUserAccessDetails, productVerifyUserAccessResponse.productVerifyUserAccessDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, productVerifyUserAccessDetails);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ProductVerifyUserAccessResponse1 {\n");
    
    sb.append("    globalResponse: ").append(indent(globalResponse)).append("\n");
    sb.append("    productVerifyUserAccessDetails: ").append(indent(productVerifyUserAccessDetails)).append("\n");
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
