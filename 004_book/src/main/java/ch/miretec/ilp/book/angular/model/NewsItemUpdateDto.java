package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.constraints.NotNull;

/**
 * NewsItemUpdateDto
 */
@JsonPropertyOrder({
  // Carries only the id and read flag, so an update changes the read state of one item identified
  // by newsId.
  NewsItemUpdateDto.NEWS_ID_PROPERTY,
  NewsItemUpdateDto.IS_READ_PROPERTY
})
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class NewsItemUpdateDto   {

  // Uses the same JSON keys as NewsItemDto, so the two classes share the names news_id and is_read
  // on the wire.
  public static final String NEWS_ID_PROPERTY = "news_id";
  @JsonProperty(NEWS_ID_PROPERTY)
  private String newsId;

  public static final String IS_READ_PROPERTY = "is_read";
  @JsonProperty(IS_READ_PROPERTY)
  private Boolean isRead;

  public NewsItemUpdateDto withNewsId(String newsId) {
    this.newsId = newsId;
    return this;
  }

   /**
   * news item reference
   * @return newsId
  **/
  @NotNull
  @ApiModelProperty(example = "001", required = true, value = "news item reference")
  @JsonProperty(NEWS_ID_PROPERTY)
  public String getNewsId() {
    return newsId;
  }

  public void setNewsId(String newsId) {
    this.newsId = newsId;
  }

  public NewsItemUpdateDto withIsRead(Boolean isRead) {
    this.isRead = isRead;
    return this;
  }

   /**
   * news item is marked read or not
   * @return isRead
  **/
  @NotNull
  @ApiModelProperty(example = "true", required = true, value = "news item is marked read or not")
  @JsonProperty(IS_READ_PROPERTY)
  public Boolean getIsRead() {
    return isRead;
  }

  // Both fields are required in the API model, yet the setters accept null; rejection happens only
  // where validation is applied.
  public void setIsRead(Boolean isRead) {
    this.isRead = isRead;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    NewsItemUpdateDto icBNewsItemUpdateDTO1 = (NewsItemUpdateDto) o;
    // Boolean fields compare by value through Objects.equals, so two null flags count as equal.
    return Objects.equals(this.newsId, icBNewsItemUpdateDTO1.newsId) &&
        Objects.equals(this.isRead, icBNewsItemUpdateDTO1.isRead);
  }

  @Override
  public int hashCode() {
    return Objects.hash(newsId, isRead);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBNewsItemUpdateDTO1 {\n");
    
    sb.append("    newsId: ").append(toIndentedString(newsId)).append("\n");
    sb.append("    isRead: ").append(toIndentedString(isRead)).append("\n");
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
