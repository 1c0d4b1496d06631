package ch.miretec.ilp.book.dit.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.v3.generators.java.JavaClientCodegen", date = "2022-06-17T14:00:18.977306500+02:00[Europe/Berlin]")
public class ResponseEnvelope {
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("response_dto")
  private ResponseDetail responseDto = null;

  public ResponseEnvelope withDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

   /**
   * Get detailResultResponse
   * @return detailResultResponse
  **/
  @Schema(required = true, description = "")
  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public ResponseEnvelope withResponseDto(ResponseDetail responseDto) {
    this.responseDto = responseDto;
    return this;
  }

   /**
   * Get responseDto
   * @return responseDto
  **/
  @Schema(description = "")
  public ResponseDetail getResponseDto() {
    return responseDto;
  }

  public void setResponseDto(ResponseDetail responseDto) {
    this.responseDto = responseDto;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ResponseEnvelope responseDetail1 = (ResponseEnvelope) o;
    return Objects.equals(this.detailResultResponse, responseDetail1.detailResultResponse) &&
        Objects.equals(this.responseDto, responseDetail1.responseDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, responseDto);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ResponseDetail1 {\n");
    
    sb.append("    detailResultResponse: ").append(indentedString(detailResultResponse)).append("\n");
    sb.append("    responseDto: ").append(indentedString(responseDto)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
