package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class DestinationJoinDetail   {
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("destination_join_detail_dto")
  private DestinationJoinDetailDto destinationJoinDetailDto = null;

  public DestinationJoinDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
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

  public DestinationJoinDetail withDestinationJoinDetailDto(DestinationJoinDetailDto destinationJoinDetailDto) {
    this.destinationJoinDetailDto = destinationJoinDetailDto;
    return this;
  }

   /**
   * Get destinationJoinDetailDto
   * @return destinationJoinDetailDto
  **/
  @ApiModelProperty(required = true, value = "")
  public DestinationJoinDetailDto getDestinationJoinDetailDto() {
    return destinationJoinDetailDto;
  }

  public void setDestinationJoinDetailDto(DestinationJoinDetailDto destinationJoinDetailDto) {
    this.destinationJoinDetailDto = destinationJoinDetailDto;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DestinationJoinDetail other = (DestinationJoinDetail) o;
    return Objects.equals(this.detailResultResponse, other.detailResultResponse) &&
        Objects.equals(this.destinationJoinDetailDto, other.destinationJoinDetailDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, destinationJoinDetailDto);
  }


  @Override
  public String toString() {

    StringBuilder builder = new StringBuilder();
    builder.append("class DestinationJoinDetail1 {\n");
    
    builder.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    builder.append("    destinationJoinDetailDto: ").append(toIndentedString(destinationJoinDetailDto)).append("\n");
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
