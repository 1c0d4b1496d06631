/*
 * Pairs a GlobalResponse with an optional single FileUpdateDetail in one JSON object whose keys
 * come from the constants. The global part is written even when null, while the detail follows the
 * mapper's default inclusion rule. Fluent setters chain, and equals, hashCode and toString treat
 * the two fields as the object's whole value.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Puts global_response before file_update_detail in serialized JSON.
 */
@JsonPropertyOrder({ 
    FileUpdateResponse.globalResponseKey, 
    FileUpdateResponse.fileUpdateDetailKey 
})
public class FileUpdateResponse {

  public static final String globalResponseKey = "global_response";
  private GlobalResponse globalResponse;

  public static final String fileUpdateDetailKey = "file_update_detail";
  private FileUpdateDetail fileUpdateDetail;

  public FileUpdateResponse globalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

    // ALWAYS inclusion writes "global_response": null if unset; this getter does not enforce the
    // @Nonnull mark.
    @Nonnull
  @JsonProperty(globalResponseKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  @JsonProperty(globalResponseKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public FileUpdateResponse fileUpdateDetail(FileUpdateDetail fileUpdateDetail) {
    this.fileUpdateDetail = fileUpdateDetail;
    return this;
  }

    // May return null; with USE_DEFAULTS the mapper's setting decides whether the key appears
    // then.
    @Nullable
  @JsonProperty(fileUpdateDetailKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public FileUpdateDetail getFileUpdateDetail() {
    return fileUpdateDetail;
  }

  @JsonProperty(fileUpdateDetailKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFileUpdateDetail(FileUpdateDetail fileUpdateDetail) {
    this.fileUpdateDetail = fileUpdateDetail;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileUpdateResponse fileUpdateResponse1 = (FileUpdateResponse) o;
    // Both parts must match by their own equals, with two nulls counted equal, so a response
    // without a detail equals another without one only if their global parts also match.
    return Objects.equals(this.globalResponse, fileUpdateResponse1.globalResponse)
        && Objects.equals(this.fileUpdateDetail, fileUpdateResponse1.fileUpdateDetail);
  }

  @Override
  public int hashCode() {
    // Combines the same two fields as equals, keeping the hash consistent with equality.
    return Objects.hash(globalResponse, fileUpdateDetail);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FileUpdateResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    fileUpdateDetail: ").append(toIndentedString(fileUpdateDetail)).append("\n");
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
    // The nested objects' multi-line output is re-indented here, so "a\nb" becomes "a\n    b"
    // under its label.
    return o.toString().replace("\n", "\n    ");
  }
}
