package ch.miretec.ilp.book.dit.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.v3.generators.java.JavaClientCodegen", date = "2022-06-17T14:00:18.977306500+02:00[Europe/Berlin]")
public class AnswerSubmitResponse {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("response_detail")
  private List<ResponseEnvelope> responseDetail = null;

  public AnswerSubmitResponse withGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

   /**
   * Get globalResponse
   * @return globalResponse
  **/
  @Schema(required = true, description = "")
  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public AnswerSubmitResponse withResponseDetail(List<ResponseEnvelope> responseDetail) {
    this.responseDetail = responseDetail;
    return this;
  }

  public AnswerSubmitResponse addResponseDetailItem(ResponseEnvelope responseDetailItem) {
    if (this.responseDetail == null) {
      this.responseDetail = new ArrayList<>();
    }
    this.responseDetail.add(responseDetailItem);
    return this;
  }

   /**
   * Get responseDetail
   * @return responseDetail
  **/
  @Schema(description = "")
  public List<ResponseEnvelope> getResponseDetail() {
    return responseDetail;
  }

  public void setResponseDetail(List<ResponseEnvelope> responseDetail) {
    this.responseDetail = responseDetail;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AnswerSubmitResponse other = (AnswerSubmitResponse) o;
    if (!Objects.equals(this.globalResponse, other.globalResponse)
        || !Objects.equals(this.responseDetail, other.responseDetail)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, responseDetail);
  }


  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("class AnswerSubmitResponse1 {\n");
    
    builder.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    builder.append("    responseDetail: ").append(toIndentedString(responseDetail)).append("\n");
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
