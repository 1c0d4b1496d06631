package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@JsonPropertyOrder({ContentDto.FILE_REFERENCE_PROPERTY, ContentDto.VERSION_PROPERTY, ContentDto.TITLE_PROPERTY, ContentDto.FILE_URL_PROPERTY, ContentDto.CONTENT_TYPE_PROPERTY })
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class ContentDto   {
  public static final String FILE_REFERENCE_PROPERTY = "file_reference";
  @JsonProperty("file_reference")
  private String fileReference;

  public static final String VERSION_PROPERTY = "version";
  @JsonProperty("version")
  private Long version;

  public static final String TITLE_PROPERTY = "title";
  @JsonProperty("title")
  private String title;

  public static final String FILE_URL_PROPERTY = "file_url";
  @JsonProperty("file_url")
  private String fileUrl;

  /**
   * Possible Types of Content. One of [SCENARIO, VIDEO, AUDIO, IMAGE, DOCUMENT]
   */
  public enum ContentType {
    SCENARIO("SCENARIO"),
    VIDEO("VIDEO"),
    AUDIO("AUDIO"),
    IMAGE("IMAGE"),
    DOCUMENT("DOCUMENT");

    private String value;

    ContentType(String v) {
      value = v;
    }

    @Override
    @JsonValue
    public String toString() {
      return String.valueOf(value);
    }

    @JsonCreator
    public static ContentType fromValue(String value){
      for (ContentType b : ContentType.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  public static final String CONTENT_TYPE_PROPERTY = "content_type";
  @JsonProperty("content_type")
  private ContentType contentType;

  public ContentDto withFileReference(String fileReference) {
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

  public ContentDto withVersion(Long version) {
    this.version = version;
    return this;
   }

  @JsonProperty("version")
  @ApiModelProperty(example = "1", value = "")
  public Long getVersion() {
    return version;
  }

  public void setVersion(Long version) {
    this.version = version;
  }

  public ContentDto withTitle(String title) {
    this.title = title;
    return this;
   }

  @JsonProperty("title")
  @ApiModelProperty(example = "content title", value = "")
  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public ContentDto withFileUrl(String fileUrl) {
    this.fileUrl = fileUrl;
    return this;
   }

  @JsonProperty("file_url")
  @ApiModelProperty(example = "ilp://somefile.pdf", value = "")
  public String getFileUrl() {
    return fileUrl;
  }

  public void setFileUrl(String fileUrl) {
    this.fileUrl = fileUrl;
  }

  public ContentDto withContentType(ContentType contentType) {
    this.contentType = contentType;
    return this;
   }

  @JsonProperty("content_type")
  @ApiModelProperty(example = "SCENARIO", value = "Possible Types of Content. One of [SCENARIO, VIDEO, AUDIO, IMAGE, DOCUMENT]")
  public ContentType getContentType() {
    return contentType;
  }

  public void setContentType(ContentType contentType) {
    this.contentType = contentType;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ContentDto iCBContentDTO = (ContentDto) o;
    return Objects.equals(this.fileReference, iCBContentDTO.fileReference) &&
        Objects.equals(this.version, iCBContentDTO.version) &&
        Objects.equals(this.title, iCBContentDTO.title) &&
        Objects.equals(this.fileUrl, iCBContentDTO.fileUrl) &&
        Objects.equals(this.contentType, iCBContentDTO.contentType);
  }

  @Override
  public int hashCode() {
    return Objects.hash(fileReference, version, title, fileUrl, contentType);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBContentDTO1 {\n");
    
    sb.append("    fileReference: ").append(formatValue(fileReference)).append("\n");
    sb.append("    version: ").append(formatValue(version)).append("\n");
    sb.append("    title: ").append(formatValue(title)).append("\n");
    sb.append("    fileUrl: ").append(formatValue(fileUrl)).append("\n");
    sb.append("    contentType: ").append(formatValue(contentType)).append("\n");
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
