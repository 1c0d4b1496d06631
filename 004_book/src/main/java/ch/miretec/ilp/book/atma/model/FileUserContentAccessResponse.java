/*
 * Holds an overall GlobalResultResponse plus an optional list of FileUserContentAccessDetail
 * entries, which Gson maps to global_response and file_user_content_access_details. The detail
 * list is null until it is set or the first entry is added, when an ArrayList is created. Getters
 * return the stored objects directly. equals, hashCode and toString use both fields together.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FileUserContentAccessResponse {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  /**
   * Starts as null, not empty, so code that reads the getter must allow for null when no detail
   * was added.
   */
  @SerializedName("file_user_content_access_details")
  private List<FileUserContentAccessDetail> fileUserContentAccessDetails = null;

  public FileUserContentAccessResponse withGlobalResponse(GlobalResultResponse globalResponse) {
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
   * Keeps the given list instance, so later adds through addFileUserContentAccessDetail also
   * change the caller's list.
   */
  public FileUserContentAccessResponse withFileUserContentAccessDetails(List<FileUserContentAccessDetail> fileUserContentAccessDetails) {
    this.fileUserContentAccessDetails = fileUserContentAccessDetails;
    return this;
  }

  public FileUserContentAccessResponse addFileUserContentAccessDetail(FileUserContentAccessDetail fileUserContentAccessDetail) {
    // Creates the list on the first add, e.g. one add on a new response leaves a list of size 1
    // instead of failing on null.
    if (this.fileUserContentAccessDetails == null) {
      this.fileUserContentAccessDetails = new ArrayList<>();
    }
    // Entries keep their insertion order, and a null entry is stored as it is.
    this.fileUserContentAccessDetails.add(fileUserContentAccessDetail);
    return this;
  }

   /**
   * Get fileUserContentAccessDetails
   * @return fileUserContentAccessDetails
  **/
  
  @Schema(description = "")

  public List<FileUserContentAccessDetail> getFileUserContentAccessDetails() {
    // Returns the live list or null, so a caller's changes to it alter this response and its
    // equality and hash.
    return fileUserContentAccessDetails;
  }

  public void setFileUserContentAccessDetails(List<FileUserContentAccessDetail> fileUserContentAccessDetails) {
    this.fileUserContentAccessDetails = fileUserContentAccessDetails;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileUserContentAccessResponse fileUserContentAccessResponse = (FileUserContentAccessResponse) o;
    // A null list and an empty list count as different, as do lists holding the same details in
    // another order.
    return Objects.equals(this.globalResponse, fileUserContentAccessResponse.globalResponse) &&
        Objects.equals(this.fileUserContentAccessDetails, fileUserContentAccessResponse.fileUserContentAccessDetails);
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, so equal responses hash equally; changing the list
    // changes the hash.
    return Objects.hash(globalResponse, fileUserContentAccessDetails);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FileUserContentAccessResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    // A null list prints as the word null; each detail's own line breaks are indented four spaces.
    sb.append("    fileUserContentAccessDetails: ").append(toIndentedString(fileUserContentAccessDetails)).append("\n");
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
