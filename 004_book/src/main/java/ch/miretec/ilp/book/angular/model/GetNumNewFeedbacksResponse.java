package ch.miretec.ilp.book.angular.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * ICBGetNumNewFeedbacksResponse1
 */
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
@JsonPropertyOrder({
  GetNumNewFeedbacksResponse.PROPERTY_GLOBAL_RESPONSE,
  GetNumNewFeedbacksResponse.PROPERTY_GET_NUM_NEW_FEEDBACKS_DTO
})
public class GetNumNewFeedbacksResponse {

  public static final String PROPERTY_GLOBAL_RESPONSE = "global_response";
  @JsonProperty("global_response")
  private GlobalResponse globalResponse;

  public static final String PROPERTY_GET_NUM_NEW_FEEDBACKS_DTO = "get_num_new_feedbacks_dto";
  @JsonProperty("get_num_new_feedbacks_dto")
  private GetNumNewFeedbacksDto numNewFeedbacksDto;

  public GetNumNewFeedbacksResponse withGlobalResponse(GlobalResponse globalResponse) {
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

  public GetNumNewFeedbacksResponse withNumNewFeedbacksDto(GetNumNewFeedbacksDto numNewFeedbacksDto) {
    this.numNewFeedbacksDto = numNewFeedbacksDto;
    return this;
  }

  /**
   * Get getNumNewFeedbacksDto
   * @return getNumNewFeedbacksDto
   **/
  @JsonProperty("get_num_new_feedbacks_dto")
  @ApiModelProperty(value = "")
  @Valid
  public GetNumNewFeedbacksDto getNumNewFeedbacksDto() {
    return numNewFeedbacksDto;
  }


  public void setNumNewFeedbacksDto(GetNumNewFeedbacksDto numNewFeedbacksDto) {
    this.numNewFeedbacksDto = numNewFeedbacksDto;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GetNumNewFeedbacksResponse iCBGetNumNewFeedbacksResponse = (GetNumNewFeedbacksResponse) o;
    return Objects.equals(this.globalResponse, iCBGetNumNewFeedbacksResponse.globalResponse) &&
        Objects.equals(this.numNewFeedbacksDto, iCBGetNumNewFeedbacksResponse.numNewFeedbacksDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, numNewFeedbacksDto);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBGetNumNewFeedbacksResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    getNumNewFeedbacksDto: ").append(toIndentedString(numNewFeedbacksDto)).append("\n");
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
