/*
 * Top-level exchange-access response holding a GlobalResultResponse for the overall outcome and an
 * optional list of FileExchangeAccessDetail entries, each carrying its own DetailResultResponse.
 * The list stays null until addFileExchangeAccessDetail creates an ArrayList or a caller sets one.
 * equals and hashCode compare both fields, with list order significant.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * FileExchangeAccessResponse
 */
public class FileExchangeAccessResponse   {
  /**
   * Compared and hashed through GlobalResultResponse's own equals and hashCode.
   */
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  /**
   * Null until the first add or an explicit set, so readers must handle a null list as well as an
   * empty one.
   */
  @SerializedName("file_exchange_access_details")
  private List<FileExchangeAccessDetail> fileExchangeAccessDetails = null;

  public FileExchangeAccessResponse withGlobalResponse(GlobalResultResponse globalResponse) {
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
   * Stores the given list reference, so later changes to that list show up in this response.
   */
  public FileExchangeAccessResponse withFileExchangeAccessDetails(List<FileExchangeAccessDetail> fileExchangeAccessDetails) {
    this.fileExchangeAccessDetails = fileExchangeAccessDetails;
    return this;
  }

  /**
   * Creates the list lazily, so the first call on a fresh response yields a one-entry list and
   * later calls append in call order.
   */
  public FileExchangeAccessResponse addFileExchangeAccessDetail(FileExchangeAccessDetail fileExchangeAccessDetailItem) {
    if (this.fileExchangeAccessDetails == null) {
      this.fileExchangeAccessDetails = new ArrayList<>();
    }
    this.fileExchangeAccessDetails.add(fileExchangeAccessDetailItem);
    return this;
  }

  /**
   * Get fileExchangeAccessDetails
   * @return fileExchangeAccessDetails
  **/
  @Schema(description = "")
  public List<FileExchangeAccessDetail> getFileExchangeAccessDetails() {
    return fileExchangeAccessDetails;
  }

  public void setFileExchangeAccessDetails(List<FileExchangeAccessDetail> fileExchangeAccessDetails) {
    this.fileExchangeAccessDetails = fileExchangeAccessDetails;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileExchangeAccessResponse fileExchangeAccessResponse1 = (FileExchangeAccessResponse) o;
    // A null list and an empty list compare unequal, and entries must match in the same order.
    return Objects.equals(this.globalResponse, fileExchangeAccessResponse1.globalResponse) &&
        Objects.equals(this.fileExchangeAccessDetails, fileExchangeAccessResponse1.fileExchangeAccessDetails);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares, so equal responses always hash equally.
    return Objects.hash(globalResponse, fileExchangeAccessDetails);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FileExchangeAccessResponse1 {\n");
    
    // Nested objects print over several lines, each indented four more spaces by toIndentedString.
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    fileExchangeAccessDetails: ").append(toIndentedString(fileExchangeAccessDetails)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // Unset fields print as "null" instead of throwing.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
