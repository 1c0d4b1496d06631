package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.annotations.ApiModelProperty;

import java.time.OffsetDateTime;
import java.util.Objects;

import javax.validation.constraints.NotNull;

/**
 * NewsItemDto
 */
@JsonPropertyOrder({
  // Fixes the JSON property order; the enum fields come last, matching the declaration order
  // below.
  NewsItemDto.DTO_ID_PROPERTY,
  NewsItemDto.NEWS_ID_PROPERTY,
  NewsItemDto.IS_READ_PROPERTY,
  NewsItemDto.CREATED_AT_PROPERTY,
  NewsItemDto.TITLE_PROPERTY,
  NewsItemDto.EXCERPT_PROPERTY,
  NewsItemDto.DESCRIPTION_PROPERTY,
  NewsItemDto.ITEM_LEVEL_PROPERTY,
  NewsItemDto.ITEM_CONTEXT_PROPERTY
})
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class NewsItemDto   {

  public static final String DTO_ID_PROPERTY = "dto_id";
  @JsonProperty(DTO_ID_PROPERTY)
  private String dtoId;

  public static final String NEWS_ID_PROPERTY = "news_id";
  @JsonProperty(NEWS_ID_PROPERTY)
  private String newsId;

  // The JSON key is is_read while the getter is getIsRead, so the explicit annotations keep the
  // key from being derived from the getter name.
  public static final String IS_READ_PROPERTY = "is_read";
  @JsonProperty(IS_READ_PROPERTY)
  private Boolean isRead;

  public static final String CREATED_AT_PROPERTY = "created_at";
  @JsonProperty(CREATED_AT_PROPERTY)
  private OffsetDateTime createdAt;

  public static final String TITLE_PROPERTY = "title";
  @JsonProperty(TITLE_PROPERTY)
  private String title;

  public static final String EXCERPT_PROPERTY = "excerpt";
  @JsonProperty(EXCERPT_PROPERTY)
  private String excerpt;

  public static final String DESCRIPTION_PROPERTY = "description";
  @JsonProperty(DESCRIPTION_PROPERTY)
  private String description;

  /**
   * level of urgency of news-item
   */
  public enum ItemLevel {
    /**
     * Each constant carries its wire value; JSON holds the string in parentheses, for example INFO
     * travels as "NEWS_LEVEL_INFO", not "INFO".
     */
    UNDEFINED("NEWS_LEVEL_UNDEFINED"),
    
    INFO("NEWS_LEVEL_INFO"),
    
    WARN("NEWS_LEVEL_WARN"),
    
    DANGER("NEWS_LEVEL_DANGER");

    private String value;

    ItemLevel(String value) {
      this.value = value;
    }

    /**
     * Marked as the JSON value, so serialisation writes the wire string rather than the constant
     * name.
     */
    @Override
    @JsonValue
    public String toString() {
      return String.valueOf(value);
    }

    /**
     * Reads JSON by exact, case-sensitive match on the wire string; "INFO" or "news_level_info"
     * are rejected with IllegalArgumentException, as is null.
     */
    @JsonCreator
    public static ItemLevel fromValue(String value) {
      for (ItemLevel b : ItemLevel.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }public static final String ITEM_LEVEL_PROPERTY = "item_level";
  @JsonProperty(ITEM_LEVEL_PROPERTY)
  private ItemLevel itemLevel;

  /**
   * topic of news-item
   */
  public enum ItemContext {
    /**
     * Wire values all use the NEWS_CONTEXT_ prefix; for example TASK travels as
     * "NEWS_CONTEXT_TASK".
     */
    UNDEFINED("NEWS_CONTEXT_UNDEFINED"),
    
    GENERAL("NEWS_CONTEXT_GENERAL"),
    
    SYSTEM("NEWS_CONTEXT_SYSTEM"),
    
    SUPPORT("NEWS_CONTEXT_SUPPORT"),
    
    UPDATE_EBOOK("NEWS_CONTEXT_UPDATE_EBOOK"),
    
    UPDATE_APP("NEWS_CONTEXT_UPDATE_APP"),
    
    MESSAGE("NEWS_CONTEXT_MESSAGE"),
    
    FEEDBACK("NEWS_CONTEXT_FEEDBACK"),
    
    SHARING("NEWS_CONTEXT_SHARING"),
    
    TASK("NEWS_CONTEXT_TASK");

    private String value;

    ItemContext(String value) {
      this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
      return String.valueOf(value);
    }

    /**
     * Same exact-match lookup as ItemLevel; any unknown context string makes deserialisation fail
     * instead of mapping to UNDEFINED.
     */
    @JsonCreator
    public static ItemContext fromValue(String value) {
      for (ItemContext b : ItemContext.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }public static final String ITEM_CONTEXT_PROPERTY = "item_context";
  @JsonProperty(ITEM_CONTEXT_PROPERTY)
  private ItemContext itemContext;

  // NotNull on the getter only applies when bean validation runs; this setter accepts null without
  // a check.
  public NewsItemDto withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

   /**
   * Get dtoId
   * @return dtoId
  **/
  @NotNull
  @ApiModelProperty(example = "1o38id", required = true, value = "")
  @JsonProperty(DTO_ID_PROPERTY)
  public String getDtoId() {
    return dtoId;
  }

  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public NewsItemDto withNewsId(String newsId) {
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

  public NewsItemDto withIsRead(Boolean isRead) {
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

  public void setIsRead(Boolean isRead) {
    this.isRead = isRead;
  }

  public NewsItemDto withCreatedAt(OffsetDateTime createdAt) {
    this.createdAt = createdAt;
    return this;
  }

   /**
   * Creation date of DTO
   * @return createdAt
  **/
  @NotNull
  @ApiModelProperty(required = true, value = "Creation date of DTO")
  @JsonProperty(CREATED_AT_PROPERTY)
  public OffsetDateTime getCreatedAt() {
    return createdAt;
  }

  public void setCreatedAt(OffsetDateTime createdAt) {
    this.createdAt = createdAt;
  }

  public NewsItemDto withTitle(String title) {
    this.title = title;
    return this;
  }

   /**
   * Title of news item
   * @return title
  **/
  @NotNull
  @ApiModelProperty(example = "App Update to 1.0.0", required = true, value = "Title of news item")
  @JsonProperty(TITLE_PROPERTY)
  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public NewsItemDto withExcerpt(String excerpt) {
    this.excerpt = excerpt;
    return this;
  }

   /**
   * Short description of news item in plain text format.
   * @return excerpt
  **/
  @ApiModelProperty(example = "App released to Version 1.0.0. click me for more details...", value = "Short description of news item in plain text format.")
  @JsonProperty(EXCERPT_PROPERTY)
  public String getExcerpt() {
    return excerpt;
  }

  public void setExcerpt(String excerpt) {
    this.excerpt = excerpt;
  }

  public NewsItemDto withDescription(String description) {
    this.description = description;
    return this;
  }

   /**
   * full description of news item in html format.
   * @return description
  **/
  @ApiModelProperty(example = "<p>fully formated html news-message</p>", value = "full description of news item in html format.")
  @JsonProperty(DESCRIPTION_PROPERTY)
  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public NewsItemDto withItemLevel(ItemLevel itemLevel) {
    this.itemLevel = itemLevel;
    return this;
  }

   /**
   * level of urgency of news-item
   * @return itemLevel
  **/
  @NotNull
  @ApiModelProperty(required = true, value = "level of urgency of news-item")
  @JsonProperty(ITEM_LEVEL_PROPERTY)
  public ItemLevel getItemLevel() {
    return itemLevel;
  }

  public void setItemLevel(ItemLevel itemLevel) {
    this.itemLevel = itemLevel;
  }

  public NewsItemDto withItemContext(ItemContext itemContext) {
    this.itemContext = itemContext;
    return this;
  }

   /**
   * topic of news-item
   * @return itemContext
  **/
  @NotNull
  @ApiModelProperty(required = true, value = "topic of news-item")
  @JsonProperty(ITEM_CONTEXT_PROPERTY)
  public ItemContext getItemContext() {
    return itemContext;
  }

  public void setItemContext(ItemContext itemContext) {
    this.itemContext = itemContext;
  }


  // Compares all nine fields, including isRead and createdAt, so two views of the same news item
  // differ once either changes.
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    NewsItemDto icBNewsItemDTO1 = (NewsItemDto) o;
    return Objects.equals(this.dtoId, icBNewsItemDTO1.dtoId) &&
        Objects.equals(this.newsId, icBNewsItemDTO1.newsId) &&
        Objects.equals(this.isRead, icBNewsItemDTO1.isRead) &&
        Objects.equals(this.createdAt, icBNewsItemDTO1.createdAt) &&
        Objects.equals(this.title, icBNewsItemDTO1.title) &&
        Objects.equals(this.excerpt, icBNewsItemDTO1.excerpt) &&
        Objects.equals(this.description, icBNewsItemDTO1.description) &&
        Objects.equals(this.itemLevel, icBNewsItemDTO1.itemLevel) &&
        Objects.equals(this.itemContext, icBNewsItemDTO1.itemContext);
  }

  @Override
  public int hashCode() {
    // Covers the same fields as equals; changing a field after the object is put in a hash set or
    // map key changes its hash.
    return Objects.hash(dtoId, newsId, isRead, createdAt, title, excerpt, description, itemLevel, itemContext);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBNewsItemDTO1 {\n");
    
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    newsId: ").append(toIndentedString(newsId)).append("\n");
    sb.append("    isRead: ").append(toIndentedString(isRead)).append("\n");
    sb.append("    createdAt: ").append(toIndentedString(createdAt)).append("\n");
    sb.append("    title: ").append(toIndentedString(title)).append("\n");
    sb.append("    excerpt: ").append(toIndentedString(excerpt)).append("\n");
    sb.append("    description: ").append(toIndentedString(description)).append("\n");
    sb.append("    itemLevel: ").append(toIndentedString(itemLevel)).append("\n");
    sb.append("    itemContext: ").append(toIndentedString(itemContext)).append("\n");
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
