package ch.miretec.ilp.book.angular.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

@javax.annotation.Generated(value="org.openapitools.codegen.languages.JavaJerseyServerCodegen")

@JsonPropertyOrder({
  GetAdvertisementResponse.globalResponseKey,
  GetAdvertisementResponse.advertisementDtoKey
})
public class GetAdvertisementResponse {
  public static final String globalResponseKey = "global_response";
  @JsonProperty(globalResponseKey)
  private GlobalResponse globalResponse;

  public static final String advertisementDtoKey = "advertisement_dto";
  @JsonProperty(advertisementDtoKey)
  private AdvertisementDto advertisementDto;

  public GetAdvertisementResponse withGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  /**
   * Get globalResponse
   * @return globalResponse
  */
  @NotNull @Valid 
  @ApiModelProperty(required = true, value = "")
  @JsonProperty(globalResponseKey)
  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public GetAdvertisementResponse withAdvertisementDto(AdvertisementDto advertisementDto) {
    this.advertisementDto = advertisementDto;
    return this;
  }

  /**
   * Get advertisementDto
   * @return advertisementDto
  */
  @Valid 
  @ApiModelProperty(value = "")
  @JsonProperty(advertisementDtoKey)
  public AdvertisementDto getAdvertisementDto() {
    return advertisementDto;
  }

  public void setAdvertisementDto(AdvertisementDto advertisementDto) {
    this.advertisementDto = advertisementDto;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GetAdvertisementResponse other = (GetAdvertisementResponse) o;
    return Objects.equals(this.globalResponse, other.globalResponse) &&
        Objects.equals(this.advertisementDto, other.advertisementDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, advertisementDto);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBGetAdvertisementResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    advertisementDto: ").append(toIndentedString(advertisementDto)).append("\n");
    sb.append("}");
    return sb.toString();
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
