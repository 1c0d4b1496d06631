/*
 * Top-level exchange-access response combining a GlobalResultResponse with an optional list of
 * FileExchangeAccessDetailWithDto entries, whose DTOs include the asset type. The list begins
 * null; addFileExchangeAccessDetail creates an ArrayList on first use and appends in call order,
 * while withFileExchangeAccessDetails and setFileExchangeAccessDetails install the caller's list.
 * equals, hashCode and toString depend on both fields.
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
public class FileExchangeAccessResponseWithDto   {
  /**
   * Overall outcome; compared and hashed through GlobalResultResponse's own methods.
   */
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  /**
   * Left null until an entry is added or a list is set, which getFileExchangeAccessDetails then
   * returns as is.
   */
  @SerializedName("file_exchange_access_details")
  private List<FileExchangeAccessDetailWithDto> fileExchangeAccessDetails = null;

  public FileExchangeAccessResponseWithDto withGlobalResponse(GlobalResultResponse globalResponse) {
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
   * Keeps the caller's list object, so a later addFileExchangeAccessDetail appends to that same
   * list.
   */
  public FileExchangeAccessResponseWithDto withFileExchangeAccessDetails(List<FileExchangeAccessDetailWithDto> fileExchangeAccessDetails) {
    this.fileExchangeAccessDetails = fileExchangeAccessDetails;
    return this;
  }

  /**
   * On a fresh response the first call creates the list, giving exactly one entry; each further
   * call adds one more at the end.
   */
  public FileExchangeAccessResponseWithDto addFileExchangeAccessDetail(FileExchangeAccessDetailWithDto fileExchangeAccessDetailItem) {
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
  public List<FileExchangeAccessDetailWithDto> getFileExchangeAccessDetails() {
    return fileExchangeAccessDetails;
  }

  public void setFileExchangeAccessDetails(List<FileExchangeAccessDetailWithDto> fileExchangeAccessDetails) {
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
    FileExchangeAccessResponseWithDto fileExchangeAccessResponse2 = (FileExchangeAccessResponseWithDto) o;
    // Entry lists compare in order, and a null list does not equal an empty one.
    return Objects.equals(this.globalResponse, fileExchangeAccessResponse2.globalResponse) &&
        Objects.equals(this.fileExchangeAccessDetails, fileExchangeAccessResponse2.fileExchangeAccessDetails);
  }

  @Override
  public int hashCode() {
    // Consistent with equals: both fields feed Objects.hash.
    return Objects.hash(globalResponse, fileExchangeAccessDetails);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FileExchangeAccessResponse2 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    // Each entry's multi-line text gets one extra level of indentation here.
    sb.append("    fileExchangeAccessDetails: ").append(toIndentedString(fileExchangeAccessDetails)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // A null list or global response appears as "null".
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
