package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

/**
 * NewsFeedDto
 */
@JsonPropertyOrder({
  // Jackson writes the properties in this order; fields not listed here would follow after these
  // three.
  NewsFeedDto.NEXT_PAGE_PROPERTY,
  NewsFeedDto.PREV_PAGE_PROPERTY,
  NewsFeedDto.NEWS_ITEM_DTOS_PROPERTY
})
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class NewsFeedDto   {
  // The constant is shared by the field and getter annotations, so renaming the JSON key here
  // changes both in one place.
  public static final String NEXT_PAGE_PROPERTY = "next_page";
  @JsonProperty(NEXT_PAGE_PROPERTY)
  private Integer nextPage;

  public static final String PREV_PAGE_PROPERTY = "prev_page";
  @JsonProperty(PREV_PAGE_PROPERTY)
  private Integer prevPage;

  public static final String NEWS_ITEM_DTOS_PROPERTY = "news_item_dtos";
  @JsonProperty(NEWS_ITEM_DTOS_PROPERTY)
  private List<NewsItemDto> newsItemDtos = null;

  // Fluent setter returning this so calls can be chained; it stores the value as given, including
  // null.
  public NewsFeedDto withNextPage(Integer nextPage) {
    this.nextPage = nextPage;
    return this;
  }

   /**
   * First newsItem index on next page
   * @return nextPage
  **/
  @ApiModelProperty(example = "1", value = "First newsItem index on next page")
  @JsonProperty(NEXT_PAGE_PROPERTY)
  public Integer getNextPage() {
    return nextPage;
  }

  public void setNextPage(Integer nextPage) {
    this.nextPage = nextPage;
  }

  public NewsFeedDto withPrevPage(Integer prevPage) {
    this.prevPage = prevPage;
    return this;
  }

   /**
   * Page-Index that can be loaded next
   * @return prevPage
  **/
  @ApiModelProperty(example = "0", value = "Page-Index that can be loaded next")
  @JsonProperty(PREV_PAGE_PROPERTY)
  public Integer getPrevPage() {
    return prevPage;
  }

  public void setPrevPage(Integer prevPage) {
    this.prevPage = prevPage;
  }

  public NewsFeedDto withNewsItemDtos(List<NewsItemDto> newsItemDtos) {
    this.newsItemDtos = newsItemDtos;
    return this;
  }

  // Creates the list lazily because the field starts as null; an item added to a list passed in
  // through withNewsItemDtos or setNewsItemDtos goes into that caller's list, and fails if that
  // list is fixed-size.
  public NewsFeedDto addNewsItemDtos(NewsItemDto newsItemDtosItem) {
    if (this.newsItemDtos == null) {
      this.newsItemDtos = new ArrayList<>();
    }
    this.newsItemDtos.add(newsItemDtosItem);
    return this;
  }

   /**
   * Get newsItemDtos
   * @return newsItemDtos
  **/
  @ApiModelProperty(value = "")
  @JsonProperty(NEWS_ITEM_DTOS_PROPERTY)
  @Valid
  public List<NewsItemDto> getNewsItemDtos() {
    // Returns the stored list itself, so changes by the caller show up in this object; may be null
    // when nothing was set or added.
    return newsItemDtos;
  }

  public void setNewsItemDtos(List<NewsItemDto> newsItemDtos) {
    this.newsItemDtos = newsItemDtos;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Uses getClass rather than instanceof, so a subclass instance never equals a base instance,
    // keeping equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    NewsFeedDto icBNewsFeedDTO1 = (NewsFeedDto) o;
    return Objects.equals(this.nextPage, icBNewsFeedDTO1.nextPage) &&
        Objects.equals(this.prevPage, icBNewsFeedDTO1.prevPage) &&
        Objects.equals(this.newsItemDtos, icBNewsFeedDTO1.newsItemDtos);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares, so equal objects always get equal hash
    // codes.
    return Objects.hash(nextPage, prevPage, newsItemDtos);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBNewsFeedDTO1 {\n");
    
    sb.append("    nextPage: ").append(toIndentedString(nextPage)).append("\n");
    sb.append("    prevPage: ").append(toIndentedString(prevPage)).append("\n");
    sb.append("    newsItemDtos: ").append(toIndentedString(newsItemDtos)).append("\n");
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
    // Indents every following line by four spaces so nested objects print aligned inside this one;
    // null prints as the text "null".
    return o.toString().replace("\n", "\n    ");
  }

}
