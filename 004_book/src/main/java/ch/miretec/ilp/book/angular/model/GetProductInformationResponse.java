package ch.miretec.ilp.book.angular.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * ICBGetProductInformationResponse1
 */
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
@JsonPropertyOrder({
  GetProductInformationResponse.PROPERTY_GLOBAL_RESPONSE,
  GetProductInformationResponse.PROPERTY_PRODUCT_INFORMATION_DETAIL_DTO
})
public class GetProductInformationResponse {

  public static final String PROPERTY_GLOBAL_RESPONSE = "global_response";
  @JsonProperty("global_response")
  private GlobalResponse globalResponse;

  public static final String PROPERTY_PRODUCT_INFORMATION_DETAIL_DTO = "product_information_detail_dto";
  @JsonProperty("product_information_detail_dto")
  private ProductInformationDto productInformationDetailDto;

  public GetProductInformationResponse withGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  /**
   * Get globalResponse
   * @return globalResponse
   **/
  @JsonProperty("global_response")
  @ApiModelProperty(required = true, value = "")
  @NotNull
  @Valid
  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }


  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public GetProductInformationResponse withProductInformationDetailDto(ProductInformationDto productInformationDetailDto) {
    this.productInformationDetailDto = productInformationDetailDto;
    return this;
  }

  /**
   * Get productInformationDetailDto
   * @return productInformationDetailDto
   **/
  @JsonProperty("product_information_detail_dto")
  @ApiModelProperty(value = "")
  @Valid
  public ProductInformationDto getProductInformationDetailDto() {
    return productInformationDetailDto;
  }


  public void setProductInformationDetailDto(ProductInformationDto productInformationDetailDto) {
    this.productInformationDetailDto = productInformationDetailDto;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GetProductInformationResponse iCBGetProductInformationResponse = (GetProductInformationResponse) o;
    return Objects.equals(this.globalResponse, iCBGetProductInformationResponse.globalResponse) &&
        Objects.equals(this.productInformationDetailDto, iCBGetProductInformationResponse.productInformationDetailDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, productInformationDetailDto);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBGetProductInformationResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    productInformationDetailDto: ").append(toIndentedString(productInformationDetailDto)).append("\n");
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
