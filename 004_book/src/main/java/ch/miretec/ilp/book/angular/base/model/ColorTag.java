package ch.miretec.ilp.book.angular.base.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.constraints.NotNull;

@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen", date = "2024-03-06T14:13:36.234986700+01:00[Europe/Zurich]")
@JsonPropertyOrder({
        ColorTag.SERIALIZED_NAME_COLOR_TAG
        })
public class ColorTag {
  public enum Color {
    UNDEFINED("UNDEFINED"),
    
    RED("RED"),
    
    ORANGE("ORANGE"),
    
    YELLOW("YELLOW"),
    
    GREEN("GREEN"),
    
    BLUE("BLUE"),
    
    INDIGO("INDIGO"),
    
    VIOLET("VIOLET");


    private String value;

    Color(String value) {
      this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
      return String.valueOf(value);
    }

    @JsonCreator
    public static Color fromValue(String value) {
      for (Color b : Color.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }


  public static final String SERIALIZED_NAME_COLOR_TAG = "color_tag";
  @JsonProperty(SERIALIZED_NAME_COLOR_TAG)
  private Color colorTag;

  public ColorTag colorTag(Color colorTag) {
    this.colorTag = colorTag;
    return this;
  }

  /**
   * Get colorTag
   * @return colorTag
   **/
  @JsonProperty(SERIALIZED_NAME_COLOR_TAG)
  @ApiModelProperty(example = "RED", required = true, value = "")
  @NotNull
  public Color getColorTag() {
    return colorTag;
  }


  public void setColorTag(Color colorTag) {
    this.colorTag = colorTag;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ColorTag icbColorTagEnum1 = (ColorTag) o;
    return Objects.equals(this.colorTag, icbColorTagEnum1.colorTag);
  }

  @Override
  public int hashCode() {
    return Objects.hash(colorTag);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBColorTagEnum1 {\n");
    sb.append("    colorTag: ").append(toIndentedString(colorTag)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
