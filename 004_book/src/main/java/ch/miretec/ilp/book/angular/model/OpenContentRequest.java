package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.constraints.NotNull;

/**
 * OpenContentRequest
 */
@JsonPropertyOrder({
  // Both properties are required in the API model and written in this order.
  OpenContentRequest.CONTENT_FILE_REFERENCE_PROPERTY,
  OpenContentRequest.CONTENT_VERSION_PROPERTY
})
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class OpenContentRequest   {

  public static final String CONTENT_FILE_REFERENCE_PROPERTY = "content_file_reference";
  @JsonProperty(CONTENT_FILE_REFERENCE_PROPERTY)
  private String contentFileReference;

  // Boxed Long, so an absent content_version arrives as null rather than zero and only validation
  // reports it.
  public static final String CONTENT_VERSION_PROPERTY = "content_version";
  @JsonProperty(CONTENT_VERSION_PROPERTY)
  private Long contentVersion;

  public OpenContentRequest withContentFileReference(String contentFileReference) {
    this.contentFileReference = contentFileReference;
    return this;
  }

   /**
   * Get contentFileReference
   * @return contentFileReference
  **/
  @NotNull
  @ApiModelProperty(example = "AAvbaCA", required = true, value = "")
  @JsonProperty(CONTENT_FILE_REFERENCE_PROPERTY)
  public String getContentFileReference() {
    return contentFileReference;
  }

  public void setContentFileReference(String contentFileReference) {
    this.contentFileReference = contentFileReference;
  }

  public OpenContentRequest withContentVersion(Long contentVersion) {
    this.contentVersion = contentVersion;
    return this;
  }

   /**
   * Get contentVersion
   * @return contentVersion
  **/
  @NotNull
  @ApiModelProperty(example = "1", required = true, value = "")
  @JsonProperty(CONTENT_VERSION_PROPERTY)
  public Long getContentVersion() {
    // Callers unboxing this into a long get a NullPointerException when the value was never set.
    return contentVersion;
  }

  public void setContentVersion(Long contentVersion) {
    this.contentVersion = contentVersion;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    OpenContentRequest icBOpenContentRequest1 = (OpenContentRequest) o;
    // Long values compare by value here, not by reference, so two separately boxed equal versions
    // count as equal.
    return Objects.equals(this.contentFileReference, icBOpenContentRequest1.contentFileReference) &&
        Objects.equals(this.contentVersion, icBOpenContentRequest1.contentVersion);
  }

  @Override
  public int hashCode() {
    return Objects.hash(contentFileReference, contentVersion);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBOpenContentRequest1 {\n");
    
    sb.append("    contentFileReference: ").append(toIndentedString(contentFileReference)).append("\n");
    sb.append("    contentVersion: ").append(toIndentedString(contentVersion)).append("\n");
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
