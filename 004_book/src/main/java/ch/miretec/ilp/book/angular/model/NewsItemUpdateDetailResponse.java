package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;

/**
 * NewsItemUpdateDetailResponse
 */
@JsonPropertyOrder({
  // Written in this order: the detail result first, then the update payload it refers to.
  NewsItemUpdateDetailResponse.DETAIL_RESULT_RESPONSE_PROPERTY,
  NewsItemUpdateDetailResponse.NEWS_ITEM_UPDATE_DTO_PROPERTY
})
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class NewsItemUpdateDetailResponse   {

  public static final String DETAIL_RESULT_RESPONSE_PROPERTY = "detail_result_response";
  @JsonProperty(DETAIL_RESULT_RESPONSE_PROPERTY)
  private DetailResponse detailResultResponse;

  public static final String NEWS_ITEM_UPDATE_DTO_PROPERTY = "news_item_update_dto";
  @JsonProperty(NEWS_ITEM_UPDATE_DTO_PROPERTY)
  private NewsItemUpdateDto newsItemUpdateDto;

  // Either part may be left null; the getters carry no NotNull, so validation does not require
  // them.
  public NewsItemUpdateDetailResponse withDetailResultResponse(DetailResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

   /**
   * Get detailResultResponse
   * @return detailResultResponse
  **/
  @Valid
  @ApiModelProperty(value = "")
  @JsonProperty(DETAIL_RESULT_RESPONSE_PROPERTY)
  public DetailResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  public void setDetailResultResponse(DetailResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public NewsItemUpdateDetailResponse withNewsItemUpdateDto(NewsItemUpdateDto newsItemUpdateDto) {
    this.newsItemUpdateDto = newsItemUpdateDto;
    return this;
  }

   /**
   * Get newsItemUpdateDto
   * @return newsItemUpdateDto
  **/
  @Valid
  @ApiModelProperty(value = "")
  @JsonProperty(NEWS_ITEM_UPDATE_DTO_PROPERTY)
  public NewsItemUpdateDto getNewsItemUpdateDto() {
    return newsItemUpdateDto;
  }

  public void setNewsItemUpdateDto(NewsItemUpdateDto newsItemUpdateDto) {
    this.newsItemUpdateDto = newsItemUpdateDto;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    NewsItemUpdateDetailResponse icBNewsItemUpdateDetailResponse = (NewsItemUpdateDetailResponse) o;
    // Delegates to the equals of the nested objects, so equality is only as deep as those classes
    // define it.
    return Objects.equals(this.detailResultResponse, icBNewsItemUpdateDetailResponse.detailResultResponse) &&
        Objects.equals(this.newsItemUpdateDto, icBNewsItemUpdateDetailResponse.newsItemUpdateDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, newsItemUpdateDto);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBNewsItemUpdateDetailResponse {\n");
    
    // Nested objects print through their own toString, and toIndentedString shifts their lines
    // four spaces to the right.
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    newsItemUpdateDto: ").append(toIndentedString(newsItemUpdateDto)).append("\n");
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
