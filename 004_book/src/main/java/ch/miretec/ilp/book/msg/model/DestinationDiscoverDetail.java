package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * DestinationDiscoverDetail
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class DestinationDiscoverDetail {
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("destination_discover_detail_dto")
  private DestinationDiscoverDetailDTO destinationDiscoverDetailDto = null;

  public DestinationDiscoverDetail detailResultResponse(DetailResultResponse detailResultResponse) {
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

  public DestinationDiscoverDetail destinationDiscoverDetailDto(DestinationDiscoverDetailDTO destinationDiscoverDetailDto) {
    this.destinationDiscoverDetailDto = destinationDiscoverDetailDto;
    return this;
  }

   /**
   * Get destinationDiscoverDetailDto
   * @return destinationDiscoverDetailDto
  **/
  @ApiModelProperty(required = true, value = "")
  public DestinationDiscoverDetailDTO getDestinationDiscoverDetailDto() {
    return destinationDiscoverDetailDto;
  }

  public void setDestinationDiscoverDetailDto(DestinationDiscoverDetailDTO destinationDiscoverDetailDto) {
    this.destinationDiscoverDetailDto = destinationDiscoverDetailDto;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DestinationDiscoverDetail destinationDiscoverDetail1 = (DestinationDiscoverDetail) o;
    return Objects.equals(this.detailResultResponse, destinationDiscoverDetail1.detailResultResponse) &&
        Objects.equals(this.destinationDiscoverDetailDto, destinationDiscoverDetail1.destinationDiscoverDetailDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, destinationDiscoverDetailDto);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class DestinationDiscoverDetail1 {\n");
    
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    destinationDiscoverDetailDto: ").append(toIndentedString(destinationDiscoverDetailDto)).append("\n");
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
