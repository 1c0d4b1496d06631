/*
 * Wraps the kind of a content item for JSON. The nested enum lists five kinds, each serialized as
 * its upper-case string through getValue and resolved back through fromValue. The outer object
 * holds one of them under "content_type". ContentDto embeds this object, so its equality and text
 * form feed into ContentDto's.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import jakarta.annotation.Nonnull;

import java.util.Objects;

@JsonPropertyOrder({
    ContentTypeDto.contentTypeProperty
})
public class ContentTypeDto 
{

  /**
   * Gets or Sets contentType
   */
  public enum ContentTypeEnum {
    /**
     * Every string equals its constant's name, so JSON input must use exactly these upper-case
     * forms.
     */
    SCENARIO("SCENARIO"),
    
    VIDEO("VIDEO"),
    
    AUDIO("AUDIO"),
    
    IMAGE("IMAGE"),
    
    DOCUMENT("DOCUMENT");

    private String value;

    ContentTypeEnum(String value) {
      this.value = value;
    }

    @JsonValue
    public String getValue() {
      return this.value;
    }

    @Override
    public String toString() {
      return String.valueOf(this.value);
    }

    @JsonCreator
    public static ContentTypeEnum fromValue(String value) {
      // A linear scan over the five constants. A value such as "video", or null, matches none and
      // falls through to the exception, which also stops Jackson from reading the enclosing
      // object.
      for (ContentTypeEnum b : ContentTypeEnum.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }
  // The same key string as ContentDto.contentTypeProperty, so the nested JSON repeats
  // "content_type" at both levels.
  public static final String contentTypeProperty = "content_type";
  private ContentTypeEnum contentType;


  // Sets the same field as the setter but returns this, e.g. new
  // ContentTypeDto().withContentType(ContentTypeEnum.IMAGE).
  public ContentTypeDto withContentType(ContentTypeEnum contentType) {
    this.contentType = contentType;
    return this;
  }

   /**
  * Get contentType
  * @return contentType
  **/
 @JsonProperty(value = ContentTypeDto.contentTypeProperty)
 @JsonInclude(value = JsonInclude.Include.ALWAYS)
@Nonnull
  public ContentTypeEnum getContentType() {
    return contentType;
  }

  @JsonProperty(value = ContentTypeDto.contentTypeProperty)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setContentType(ContentTypeEnum contentType) {
    this.contentType = contentType;
  }



  // =================================
  // Override equals(), hashCode() and toString() methods of Object
  // =================================
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ContentTypeDto contentTypeEnum1 = (ContentTypeDto) o;
    // Enum constants are singletons, so Objects.equals here amounts to an identity comparison,
    // with null equal only to null.
    return Objects.equals(contentType, contentTypeEnum1.contentType);
  }

  @Override
  public int hashCode() {
    return Objects.hash(contentType);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ContentTypeEnum1 {\n");
    sb.append("    contentType: ").append(toIndentedString(contentType)).append("\n");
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
