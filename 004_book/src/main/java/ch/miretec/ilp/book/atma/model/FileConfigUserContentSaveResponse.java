/*
 * Gson-mapped result of a save request: one global result plus an optional list of
 * FileConfigUserContentSaveDetail entries, each pairing a per-item result with the DTO it
 * concerns. The list starts as null and is created on the first
 * addFileConfigUserContentSaveDetailsItem call, while the with* and set* methods replace it
 * outright.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FileConfigUserContentSaveResponse {

  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  /**
   * Null by default, so a response without this key, or one built without adding items, has no
   * list at all rather than an empty one.
   */
  @SerializedName("file_config_user_content_save_details")
  private List<FileConfigUserContentSaveDetail> fileConfigUserContentSaveDetails = null;

  public FileConfigUserContentSaveResponse withGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }


  @Schema(required = true, description = "")
  /**
   * Get globalResponse
   * @return globalResponse
  **/
  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }


  public void setGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
  }


  public FileConfigUserContentSaveResponse withFileConfigUserContentSaveDetails(List<FileConfigUserContentSaveDetail> fileConfigUserContentSaveDetails) {
    this.fileConfigUserContentSaveDetails = fileConfigUserContentSaveDetails;
    return this;
  }


  public FileConfigUserContentSaveResponse addFileConfigUserContentSaveDetailsItem(FileConfigUserContentSaveDetail fileConfigUserContentSaveDetailsItem) {
    // Lazy creation: the first call makes a new ArrayList and later calls append, so two adds give
    // a list of size 2 in call order.
    if (this.fileConfigUserContentSaveDetails == null) {
      this.fileConfigUserContentSaveDetails = new ArrayList<FileConfigUserContentSaveDetail>();
    }
    this.fileConfigUserContentSaveDetails.add(fileConfigUserContentSaveDetailsItem);
    return this;
  }


  @Schema(description = "")
  /**
   * Get fileConfigUserContentSaveDetails
   * @return fileConfigUserContentSaveDetails
  **/
  public List<FileConfigUserContentSaveDetail> getFileConfigUserContentSaveDetails() {
    // Returns the stored list itself, not a copy, so edits made through it change this response.
    return fileConfigUserContentSaveDetails;
  }


  public void setFileConfigUserContentSaveDetails(List<FileConfigUserContentSaveDetail> fileConfigUserContentSaveDetails) {
    this.fileConfigUserContentSaveDetails = fileConfigUserContentSaveDetails;
  }

  

  @java.lang.Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileConfigUserContentSaveResponse fileConfigUserContentSaveResponse = (FileConfigUserContentSaveResponse) o;
    // Both fields must match; a null detail list and an empty one are not equal, because
    // Objects.equals treats null as equal only to null.
    return Objects.equals(this.globalResponse, fileConfigUserContentSaveResponse.globalResponse) &&
        Objects.equals(this.fileConfigUserContentSaveDetails, fileConfigUserContentSaveResponse.fileConfigUserContentSaveDetails);
  }

  @java.lang.Override
  public int hashCode() {
    return Objects.hash(globalResponse, fileConfigUserContentSaveDetails);
  }


  @java.lang.Override
  public java.lang.String toString() {
    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    sb.append("class FileConfigUserContentSaveResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    fileConfigUserContentSaveDetails: ").append(toIndentedString(fileConfigUserContentSaveDetails)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private java.lang.String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Indents the multi-line output of the global result and of each detail by four spaces so they
    // nest under their labels.
    return o.toString().replace("\n", "\n    ");
  }

}
