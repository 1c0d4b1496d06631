/*
 * Holds an overall GlobalResultResponse plus an optional list of
 * FileConfigUserContentAddGroupDetail entries, each pairing a detail result with a group-add
 * request. The list stays null until a caller sets it or adds the first entry, which creates an
 * ArrayList on demand. Gson maps both fields to the snake_case keys in the annotations. Equality,
 * hashing and toString all cover both fields, and nested objects are indented in the text form.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FileConfigUserContentAddGroupResponse {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  /**
   * Unlike the body classes, this list starts as null rather than empty, so callers of the getter
   * must handle null when no entry was ever added.
   */
  @SerializedName("file_config_user_content_add_group_details")
  private List<FileConfigUserContentAddGroupDetail> fileConfigUserContentAddGroupDetails = null;

  public FileConfigUserContentAddGroupResponse withGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

   /**
   * Get globalResponse
   * @return globalResponse
  **/
  
  @Schema(required = true, description = "")

  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  /**
   * Stores the caller's list itself, not a copy, so later changes to that list, including entries
   * added through addFileConfigUserContentAddGroupDetail, are seen by both sides.
   */
  public FileConfigUserContentAddGroupResponse withFileConfigUserContentAddGroupDetails(List<FileConfigUserContentAddGroupDetail> fileConfigUserContentAddGroupDetails) {
    this.fileConfigUserContentAddGroupDetails = fileConfigUserContentAddGroupDetails;
    return this;
  }

  public FileConfigUserContentAddGroupResponse addFileConfigUserContentAddGroupDetail(FileConfigUserContentAddGroupDetail fileConfigUserContentAddGroupDetail) {
    // Creates the list on the first add, so adding works on a new object; e.g. two adds on a fresh
    // response give a list of size 2.
    if (this.fileConfigUserContentAddGroupDetails == null) {
      this.fileConfigUserContentAddGroupDetails = new ArrayList<>();
    }
    // ArrayList accepts null, so a null entry is appended as it is.
    this.fileConfigUserContentAddGroupDetails.add(fileConfigUserContentAddGroupDetail);
    return this;
  }

   /**
   * Get fileConfigUserContentAddGroupDetails
   * @return fileConfigUserContentAddGroupDetails
  **/
  
  @Schema(description = "")

  public List<FileConfigUserContentAddGroupDetail> getFileConfigUserContentAddGroupDetails() {
    // Returns the live list or null, not a copy, so callers can change this response's entries
    // through it.
    return fileConfigUserContentAddGroupDetails;
  }

  public void setFileConfigUserContentAddGroupDetails(List<FileConfigUserContentAddGroupDetail> fileConfigUserContentAddGroupDetails) {
    this.fileConfigUserContentAddGroupDetails = fileConfigUserContentAddGroupDetails;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileConfigUserContentAddGroupResponse fileConfigUserContentAddGroupResponse = (FileConfigUserContentAddGroupResponse) o;
    // A null list and an empty list are not equal here, so a response that never had an entry
    // added differs from one given an empty list.
    return Objects.equals(this.globalResponse, fileConfigUserContentAddGroupResponse.globalResponse) &&
        Objects.equals(this.fileConfigUserContentAddGroupDetails, fileConfigUserContentAddGroupResponse.fileConfigUserContentAddGroupDetails);
  }

  @Override
  public int hashCode() {
    // Matches equals field for field; the list's hash depends on its entries, so adding an entry
    // changes the response's hash.
    return Objects.hash(globalResponse, fileConfigUserContentAddGroupDetails);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FileConfigUserContentAddGroupResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    // A null list prints as null; otherwise the list's own toString is used, with line breaks from
    // the entries indented by four spaces.
    sb.append("    fileConfigUserContentAddGroupDetails: ").append(toIndentedString(fileConfigUserContentAddGroupDetails)).append("\n");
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
    return o.toString().replace("\n", "\n    ");
  }
}
