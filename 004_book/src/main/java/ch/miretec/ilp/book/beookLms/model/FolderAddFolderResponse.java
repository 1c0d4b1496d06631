/*
 * Jackson-mapped response body pairing a global response with an optional folder-add detail.
 * Fields are filled either through fluent setters that return this for chaining or through the
 * annotated bean setters used during deserialization; equals, hashCode and toString all cover both
 * fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * FolderAddFolderResponse
 */
@JsonPropertyOrder({
  // Fixes the JSON key order on output regardless of field declaration order.
  FolderAddFolderResponse.JSON_PROPERTY_GLOBAL_RESPONSE,
  FolderAddFolderResponse.JSON_PROPERTY_FOLDER_ADD_FOLDER_DETAIL
})
public class FolderAddFolderResponse {
  public static final String JSON_PROPERTY_GLOBAL_RESPONSE = "global_response";
  // Serialized even when null because of Include.ALWAYS on its accessors; the Nonnull marker on
  // the getter is not checked anywhere here, so null can still be stored.
  private GlobalResponse globalResponse;

  public static final String JSON_PROPERTY_FOLDER_ADD_FOLDER_DETAIL = "folder_add_folder_detail";
  // Uses Include.USE_DEFAULTS, so whether a null detail appears in the JSON depends on the
  // ObjectMapper's inclusion setting.
  private FolderAddFolderDetail folderAddFolderDetail;

  public FolderAddFolderResponse() { 
  }

  // Fluent variant of the setter, so a response can be built in one expression.
  public FolderAddFolderResponse globalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  /**
   * Get globalResponse
   * @return globalResponse
   */
  @Nonnull
  @JsonProperty(JSON_PROPERTY_GLOBAL_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }


  @JsonProperty(JSON_PROPERTY_GLOBAL_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }


  public FolderAddFolderResponse folderAddFolderDetail(FolderAddFolderDetail folderAddFolderDetail) {
    this.folderAddFolderDetail = folderAddFolderDetail;
    return this;
  }

  /**
   * Get folderAddFolderDetail
   * @return folderAddFolderDetail
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_FOLDER_ADD_FOLDER_DETAIL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public FolderAddFolderDetail getFolderAddFolderDetail() {
    return folderAddFolderDetail;
  }


  @JsonProperty(JSON_PROPERTY_FOLDER_ADD_FOLDER_DETAIL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFolderAddFolderDetail(FolderAddFolderDetail folderAddFolderDetail) {
    this.folderAddFolderDetail = folderAddFolderDetail;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Compares exact runtime classes, so an instance of a subclass never equals an instance of
    // this class.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FolderAddFolderResponse folderAddFolderResponse = (FolderAddFolderResponse) o;
    return Objects.equals(this.globalResponse, folderAddFolderResponse.globalResponse) &&
        Objects.equals(this.folderAddFolderDetail, folderAddFolderResponse.folderAddFolderDetail);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares, so equal objects get equal hashes.
    return Objects.hash(globalResponse, folderAddFolderDetail);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Output reads "class FolderAddFolderResponse1 {" followed by one indented line per field; log
    // searches must use that label.
    sb.append("class FolderAddFolderResponse1 {\n");
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    folderAddFolderDetail: ").append(toIndentedString(folderAddFolderDetail)).append("\n");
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
    // Shifts every line after the first of a nested toString by four spaces, so "a\nb" becomes
    // "a\n    b" and nested objects stay aligned under their field.
    return o.toString().replace("\n", "\n    ");
  }

}
