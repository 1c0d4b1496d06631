package ch.miretec.ilp.book.angular.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * ICBGetNewsfeedResponse1
 */
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
@JsonPropertyOrder({
  GetNewsfeedResponse.PROPERTY_GLOBAL_RESPONSE,
  GetNewsfeedResponse.PROPERTY_NEWS_FEED_DTO
})
public class GetNewsfeedResponse {

  public static final String PROPERTY_GLOBAL_RESPONSE = "global_response";
  @JsonProperty("global_response")
  private GlobalResponse globalResponse;

  public static final String PROPERTY_NEWS_FEED_DTO = "news_feed_dto";
  @JsonProperty("news_feed_dto")
  private NewsFeedDto newsFeedDto;

  public GetNewsfeedResponse withGlobalResponse(GlobalResponse globalResponse) {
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

  public GetNewsfeedResponse withNewsFeedDto(NewsFeedDto newsFeedDto) {
    this.newsFeedDto = newsFeedDto;
    return this;
  }

  /**
   * Get newsFeedDto
   * @return newsFeedDto
   **/
  @JsonProperty("news_feed_dto")
  @ApiModelProperty(value = "")
  @Valid
  public NewsFeedDto getNewsFeedDto() {
    return newsFeedDto;
  }


  public void setNewsFeedDto(NewsFeedDto newsFeedDto) {
    this.newsFeedDto = newsFeedDto;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GetNewsfeedResponse iCBGetNewsfeedResponse = (GetNewsfeedResponse) o;
    return Objects.equals(this.globalResponse, iCBGetNewsfeedResponse.globalResponse) &&
        Objects.equals(this.newsFeedDto, iCBGetNewsfeedResponse.newsFeedDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, newsFeedDto);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBGetNewsfeedResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    newsFeedDto: ").append(toIndentedString(newsFeedDto)).append("\n");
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
