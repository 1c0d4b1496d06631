package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * ICBGetProductInformationRequest1
 */
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
@JsonPropertyOrder({
  GetProductInformationRequest.PROPERTY_PRODUCT_ID
})
public class GetProductInformationRequest {

  public static final String PROPERTY_PRODUCT_ID = "product_id";
  @JsonProperty("product_id")
  private String productId;

  public GetProductInformationRequest withProductId(String productId) {
    this.productId = productId;
    return this;
  }

  /**
   * product identifier
   * @return productId
   **/
  @JsonProperty("product_id")
  @ApiModelProperty(example = "P2e6", required = true, value = "product identifier")
  @NotNull
  @Size(min=1,max=100)
  public String getProductId() {
    return productId;
  }


  public void setProductId(String productId) {
    this.productId = productId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GetProductInformationRequest iCBGetProductInformationRequest = (GetProductInformationRequest) o;
    return Objects.equals(this.productId, iCBGetProductInformationRequest.productId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(productId);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBGetProductInformationRequest1 {\n");
    
    sb.append("    productId: ").append(toIndentedString(productId)).append("\n");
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
