/*
 * Wraps a single colour tag for JSON exchange. The nested enum maps each constant to its
 * upper-case string, which Jackson writes through getValue and reads back through fromValue. The
 * outer object carries that enum under the key "color_tag". Instances are mutable and are built
 * either fluently with withColorTag or by Jackson through the annotated setter.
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
    ColorTagDto.colorTagProperty
})
public class ColorTagDto 
{

  /**
   * Gets or Sets colorTag
   */
  public enum ColorTagEnum {
    /**
     * Each constant's string equals its own name, so the JSON text and Enum.name() agree; changing
     * a string here changes the wire value without changing the Java constant.
     */
    RED("RED"),
    
    ORANGE("ORANGE"),
    
    YELLOW("YELLOW"),
    
    GREEN("GREEN"),
    
    BLUE("BLUE"),
    
    INDIGO("INDIGO"),
    
    VIOLET("VIOLET");

    private String value;

    ColorTagEnum(String value) {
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
    public static ColorTagEnum fromValue(String value) {
      // Matching is exact and case sensitive: "RED" matches, but "red" or " RED" does not. A null
      // argument matches nothing because equals(null) is false, so it reaches the throw with the
      // message "Unexpected value 'null'".
      for (ColorTagEnum b : ColorTagEnum.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      // Also thrown during Jackson deserialization, so an unknown tag string makes reading the
      // whole object fail instead of yielding null.
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }
  // Used in the property order and on both the getter and the setter, so this one constant fixes
  // the JSON key everywhere.
  public static final String colorTagProperty = "color_tag";
  private ColorTagEnum colorTag;


  public ColorTagDto withColorTag(ColorTagEnum colorTag) {
    this.colorTag = colorTag;
    return this;
  }

   /**
  * Get colorTag
  * @return colorTag
  **/
 @JsonProperty(value = ColorTagDto.colorTagProperty)
 @JsonInclude(value = JsonInclude.Include.ALWAYS)
@Nonnull
  public ColorTagEnum getColorTag() {
    return colorTag;
  }

  @JsonProperty(value = ColorTagDto.colorTagProperty)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setColorTag(ColorTagEnum colorTag) {
    this.colorTag = colorTag;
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
    ColorTagDto colorTagEnum1 = (ColorTagDto) o;
    return Objects.equals(colorTag, colorTagEnum1.colorTag);
  }

  @Override
  public int hashCode() {
    return Objects.hash(colorTag);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ColorTagEnum1 {\n");
    sb.append("    colorTag: ").append(toIndentedString(colorTag)).append("\n");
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
