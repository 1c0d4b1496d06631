package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@JsonPropertyOrder({ IconDto.KEY_FILE_REFERENCE,
  IconDto.KEY_TITLE,
  IconDto.KEY_URL })

@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class IconDto   {
  public static final String KEY_FILE_REFERENCE = "file_reference";
  @JsonProperty(KEY_FILE_REFERENCE)
  private String fileReference;

  public static final String KEY_TITLE = "title";
  @JsonProperty(KEY_TITLE)
  private String title;

  public static final String KEY_URL = "url";
  @JsonProperty(KEY_URL)
  private String url;

  public IconDto withFileReference(String fileReference) {
    this.fileReference = fileReference;
    return this;
  }

  /**
   * Get fileReference
   * @return fileReference
  **/
  @JsonProperty(KEY_FILE_REFERENCE)
  @ApiModelProperty(example = "AAvbaCA", value = "")
  public String getFileReference() {
    return fileReference;
  }

  public void setFileReference(String fileReference) {
    this.fileReference = fileReference;
  }

  public IconDto withTitle(String title) {
    this.title = title;
    return this;
  }

  /**
   * Get title
   * @return title
  **/
  @JsonProperty(KEY_TITLE)
  @ApiModelProperty(example = "icon title", value = "")
  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public IconDto withUrl(String url) {
    this.url = url;
    return this;
  }

  /**
   * Get url
   * @return url
  **/
  @JsonProperty(KEY_URL)
  @ApiModelProperty(example = "http://localhost:7212/imageresource/userContent://U_57d5f6d7-54be-4831-9fdb-65a3141825a2/trees.jpeg", value = "")
  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    IconDto icbiconDTO = (IconDto) o;
    return Objects.equals(this.fileReference, icbiconDTO.fileReference) &&
        Objects.equals(this.title, icbiconDTO.title) &&
        Objects.equals(this.url, icbiconDTO.url);
  }

  @Override
  public int hashCode() {
    return Objects.hash(fileReference, title, url);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBIconDTO1 {\n");
    
    sb.append("    fileReference: ").append(indentValue(fileReference)).append("\n");
    sb.append("    title: ").append(indentValue(title)).append("\n");
    sb.append("    url: ").append(indentValue(url)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indentValue(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
