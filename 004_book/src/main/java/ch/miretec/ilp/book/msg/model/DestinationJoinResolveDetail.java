package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class DestinationJoinResolveDetail   {
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("destination_join_resolve_detail_dto")
  private DestinationJoinResolveDetailDto destinationJoinResolveDetailDto = null;

  public DestinationJoinResolveDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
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

  public DestinationJoinResolveDetail withDestinationJoinResolveDetailDto(DestinationJoinResolveDetailDto destinationJoinResolveDetailDto) {
    this.destinationJoinResolveDetailDto = destinationJoinResolveDetailDto;
    return this;
  }

   /**
   * Get destinationJoinResolveDetailDto
   * @return destinationJoinResolveDetailDto
  **/
  @ApiModelProperty(required = true, value = "")
  public DestinationJoinResolveDetailDto getDestinationJoinResolveDetailDto() {
    return destinationJoinResolveDetailDto;
  }

  public void setDestinationJoinResolveDetailDto(DestinationJoinResolveDetailDto destinationJoinResolveDetailDto) {
    this.destinationJoinResolveDetailDto = destinationJoinResolveDetailDto;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DestinationJoinResolveDetail other = (DestinationJoinResolveDetail) o;
    return Objects.equals(this.detailResultResponse, other.detailResultResponse) &&
        Objects.equals(this.destinationJoinResolveDetailDto, other.destinationJoinResolveDetailDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, destinationJoinResolveDetailDto);
  }


  @Override
  public String toString() {

    StringBuilder builder = new StringBuilder();
    builder.append("class DestinationJoinResolveDetail1 {\n");
    
    builder.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    builder.append("    destinationJoinResolveDetailDto: ").append(toIndentedString(destinationJoinResolveDetailDto)).append("\n");
    builder.append("}");
    return builder.toString();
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
