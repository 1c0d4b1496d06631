/*
 * Top-level reply to a file put, wrapping a GlobalResponse and a FilePutDetailDto. Jackson writes
 * global_response first, then file_put_detail. The global part is always written, while the detail
 * follows the mapper's default inclusion. toString indents the detail's own multi-line text, so
 * printing a response shows the whole nested tree.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
  "global_response",
  "file_put_detail"
})
public class FilePutResponse {

  // The constants repeat the literals used in the annotations. Changing a key means updating the
  // constant, the order list and both @JsonProperty values.
  public static final String globalResponseKey = "global_response";
  private GlobalResponse globalResponse;

  public static final String filePutDetailKey = "file_put_detail";
  private FilePutDetailDto filePutDetail;

  // The with-methods return this, so a reply can be assembled in one chained expression.
  public FilePutResponse withGlobalResponse(GlobalResponse globalResponse){
    this.globalResponse = globalResponse;
    return this;
  }

  // Under Include.ALWAYS a reply with no global response still carries "global_response": null.
  // The @Nonnull marker is not enforced here.
  @Nonnull
  @JsonProperty("global_response")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  @JsonProperty("global_response")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public FilePutResponse withFilePutDetail(FilePutDetailDto filePutDetail){
    this.filePutDetail = filePutDetail;
    return this;
  }

  // The detail may be null, and whether a null detail appears in the JSON depends on the
  // ObjectMapper's default inclusion.
  @Nullable
  @JsonProperty("file_put_detail")
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public FilePutDetailDto getFilePutDetail() {
    return filePutDetail;
  }

  @JsonProperty("file_put_detail")
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setFilePutDetail(FilePutDetailDto filePutDetail) {
    this.filePutDetail = filePutDetail;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // The getClass test excludes subclasses, so a subclass instance is never equal to a
    // FilePutResponse.
    if ((o == null) || (getClass() != o.getClass())) {
      return false;
    }
    FilePutResponse filePutResponse1 = (FilePutResponse) o;
    // Both parts are compared through their own equals, so two replies match only when the nested
    // detail matches field by field too.
    return Objects.equals(this.globalResponse, filePutResponse1.globalResponse)
        && Objects.equals(this.filePutDetail, filePutResponse1.filePutDetail);
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, so equal replies hash alike.
    return Objects.hash(globalResponse, filePutDetail);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FilePutResponse1 {\n");
    // Passing nested values through toIndentedString pushes their inner lines four spaces deeper
    // than this object's labels.
    sb.append("    globalResponse: ")
        .append(toIndentedString(globalResponse))
        .append("\n");
    sb.append("    filePutDetail: ")
        .append(toIndentedString(filePutDetail))
        .append("\n");
    sb.append("}");
    return sb.toString();
  }

  // Returns "null" for null. Otherwise it adds four spaces after each line break in the value's
  // text.
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
