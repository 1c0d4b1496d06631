package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@JsonPropertyOrder({BannerDto.FILE_REFERENCE_PROPERTY, BannerDto.TITLE_PROPERTY, BannerDto.URL_PROPERTY })
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class BannerDto   {
  public static final String FILE_REFERENCE_PROPERTY = "file_reference";
  @JsonProperty("file_reference")
  private String fileReference;

  public static final String TITLE_PROPERTY = "title";
  @JsonProperty("title")
  private String title;

  public static final String URL_PROPERTY = "url";
  @JsonProperty("url")
  private String url;

  public BannerDto withFileReference(String fileReference) {
    this.fileReference = fileReference;
    return this;
   }

  @JsonProperty("file_reference")
  @ApiModelProperty(example = "AAvbaCA", value = "")
  public String getFileReference() {
    return fileReference;
  }

  public void setFileReference(String fileReference) {
    this.fileReference = fileReference;
  }

  public BannerDto withTitle(String title) {
    this.title = title;
    return this;
   }

  @JsonProperty("title")
  @ApiModelProperty(example = "banner title", value = "")
  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public BannerDto withUrl(String url) {
    this.url = url;
    return this;
   }

  @JsonProperty("url")
  @ApiModelProperty(example = "http://localhost:7212/imageresource/userContent://U_57d5f6d7-54be-4831-9fdb-65a3141825a2/trees.jpeg", value = "")
  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BannerDto iCBBannerDTO = (BannerDto) o;
    return Objects.equals(this.fileReference, iCBBannerDTO.fileReference) &&
        Objects.equals(this.title, iCBBannerDTO.title) &&
        Objects.equals(this.url, iCBBannerDTO.url);
  }

  @Override
  public int hashCode() {
    return Objects.hash(fileReference, title, url);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBBannerDTO1 {\n");
    
    sb.append("    fileReference: ").append(formatValue(fileReference)).append("\n");
    sb.append("    title: ").append(formatValue(title)).append("\n");
    sb.append("    url: ").append(formatValue(url)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String formatValue(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
