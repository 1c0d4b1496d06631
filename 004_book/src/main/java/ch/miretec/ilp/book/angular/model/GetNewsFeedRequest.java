package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.constraints.NotNull;

/**
 * ICBGetNewsFeedRequest1
 */
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
@JsonPropertyOrder({
  GetNewsFeedRequest.PROPERTY_PER_PAGE,
  GetNewsFeedRequest.PROPERTY_START_INDEX,
  GetNewsFeedRequest.PROPERTY_EXCLUDE_READ,
  GetNewsFeedRequest.PROPERTY_EXCLUDE_UNREAD
})
public class GetNewsFeedRequest {

  public static final String PROPERTY_PER_PAGE = "per_page";
  @JsonProperty("per_page")
  private Integer perPage = 50;

  public static final String PROPERTY_START_INDEX = "start_index";
  @JsonProperty("start_index")
  private Integer startIndex = 0;

  public static final String PROPERTY_EXCLUDE_READ = "exclude_read";
  @JsonProperty("exclude_read")
  private Boolean excludeRead = false;

  public static final String PROPERTY_EXCLUDE_UNREAD = "exclude_unread";
  @JsonProperty("exclude_unread")
  private Boolean excludeUnread = false;

  public GetNewsFeedRequest withPerPage(Integer perPage) {
    this.perPage = perPage;
    return this;
  }

  /**
   * Max. news items route returns. Defaults to 50 if not set.
   * @return perPage
   **/
  @JsonProperty("per_page")
  @ApiModelProperty(required = true, value = "Max. news items route returns. Defaults to 50 if not set.")
  @NotNull

  public Integer getPerPage() {
    return perPage;
  }


  public void setPerPage(Integer perPage) {
    this.perPage = perPage;
  }

  public GetNewsFeedRequest withStartIndex(Integer startIndex) {
    this.startIndex = startIndex;
    return this;
  }

  /**
   * First newsItem Index for paging.
   * @return startIndex
   **/
  @JsonProperty("start_index")
  @ApiModelProperty(value = "First newsItem Index for paging.")

  public Integer getStartIndex() {
    return startIndex;
  }


  public void setStartIndex(Integer startIndex) {
    this.startIndex = startIndex;
  }

  public GetNewsFeedRequest withExcludeRead(Boolean excludeRead) {
    this.excludeRead = excludeRead;
    return this;
  }

  /**
   * if provided \"read\" items are not returned
   * @return excludeRead
   **/
  @JsonProperty("exclude_read")
  @ApiModelProperty(value = "if provided \"read\" items are not returned")

  public Boolean getExcludeRead() {
    return excludeRead;
  }


  public void setExcludeRead(Boolean excludeRead) {
    this.excludeRead = excludeRead;
  }

  public GetNewsFeedRequest withExcludeUnread(Boolean excludeUnread) {
    this.excludeUnread = excludeUnread;
    return this;
  }

  /**
   * if provided \"unread\" items are not returned
   * @return excludeUnread
   **/
  @JsonProperty("exclude_unread")
  @ApiModelProperty(value = "if provided \"unread\" items are not returned")

  public Boolean getExcludeUnread() {
    return excludeUnread;
  }


  public void setExcludeUnread(Boolean excludeUnread) {
    this.excludeUnread = excludeUnread;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GetNewsFeedRequest iCBGetNewsFeedRequest = (GetNewsFeedRequest) o;
    return Objects.equals(this.perPage, iCBGetNewsFeedRequest.perPage) &&
        Objects.equals(this.startIndex, iCBGetNewsFeedRequest.startIndex) &&
        Objects.equals(this.excludeRead, iCBGetNewsFeedRequest.excludeRead) &&
        Objects.equals(this.excludeUnread, iCBGetNewsFeedRequest.excludeUnread);
  }

  @Override
  public int hashCode() {
    return Objects.hash(perPage, startIndex, excludeRead, excludeUnread);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBGetNewsFeedRequest1 {\n");
    
    sb.append("    perPage: ").append(toIndentedString(perPage)).append("\n");
    sb.append("    startIndex: ").append(toIndentedString(startIndex)).append("\n");
    sb.append("    excludeRead: ").append(toIndentedString(excludeRead)).append("\n");
    sb.append("    excludeUnread: ").append(toIndentedString(excludeUnread)).append("\n");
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
