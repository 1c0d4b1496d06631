/*
 * Pairs one GlobalResultResponse with a list of FileConfigUserContentDeleteDetail entries in a
 * Gson-mapped model whose JSON keys come from the SerializedName annotations. The list starts null
 * and is created on first use by the add method, while the with-method and setter replace it with
 * the reference they are given. equals, hashCode and toString read both fields, so they agree with
 * each other.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FileConfigUserContentDeleteResponse {

  // #region fields

  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  /**
   * Starts null rather than empty, so a response that never received details keeps this field
   * null, and readers of getFileConfigUserContentDeleteDetails must handle null.
   */
  @SerializedName("file_config_user_content_delete_details")
  private List<FileConfigUserContentDeleteDetail> fileConfigUserContentDeleteDetails = null;


  // #endregion fields

  // #region With methods

  /**
  * With-accessor for global_response
  */
  public FileConfigUserContentDeleteResponse withGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  /**
  * With-accessor for file_config_user_content_delete_details
  */
  public FileConfigUserContentDeleteResponse withFileConfigUserContentDeleteDetails(List<FileConfigUserContentDeleteDetail> fileConfigUserContentDeleteDetails) {
    // Stores the caller's list itself, not a copy, so later changes made through either reference
    // show in both.
    this.fileConfigUserContentDeleteDetails = fileConfigUserContentDeleteDetails;
    return this;
  }

  /**
  * With-method adder for fileConfigUserContentDeleteDetails
  */
  public FileConfigUserContentDeleteResponse addFileConfigUserContentDeleteDetail(FileConfigUserContentDeleteDetail fileConfigUserContentDeleteDetail) {
    // Creates the list lazily because the field starts null; without this the first add would
    // throw NullPointerException. If null was set later, this check makes a new empty list before
    // adding.
    if (this.fileConfigUserContentDeleteDetails == null) {
      this.fileConfigUserContentDeleteDetails = new ArrayList<FileConfigUserContentDeleteDetail>();
    }
    this.fileConfigUserContentDeleteDetails.add(fileConfigUserContentDeleteDetail);
    return this;
  }

  // #endregion With methods

  // #region Getters & Setters

   /**
   * Get globalResponse
   * @return globalResponse
  **/
  @Schema(required = true, description = "")
  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }

  /**
   * Setter for global_response
   */
  public void setGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

   /**
   * Get fileConfigUserContentDeleteDetails
   * @return fileConfigUserContentDeleteDetails
  **/
  @Schema(description = "")
  public List<FileConfigUserContentDeleteDetail> getFileConfigUserContentDeleteDetails() {
    // Returns the internal list, so callers can change the details in place; the result may be
    // null.
    return fileConfigUserContentDeleteDetails;
  }

  /**
   * Setter for file_config_user_content_delete_details
   */
  public void setFileConfigUserContentDeleteDetails(List<FileConfigUserContentDeleteDetail> fileConfigUserContentDeleteDetails) {
    this.fileConfigUserContentDeleteDetails = fileConfigUserContentDeleteDetails;
  }

  // #endregion Getters & Setters

  // #region non-Boiler Code

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileConfigUserContentDeleteResponse fileConfigUserContentDeleteResponse = (FileConfigUserContentDeleteResponse) o;
    // List equality goes element by element in order, so the same details in another order make
    // two responses unequal.
    return Objects.equals(this.globalResponse, fileConfigUserContentDeleteResponse.globalResponse) &&
        Objects.equals(this.fileConfigUserContentDeleteDetails, fileConfigUserContentDeleteResponse.fileConfigUserContentDeleteDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, fileConfigUserContentDeleteDetails);
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class FileConfigUserContentDeleteResponse1 {\n");

    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    // A null list prints as null, while an empty ArrayList prints as [].
    sb.append("    fileConfigUserContentDeleteDetails: ").append(toIndentedString(fileConfigUserContentDeleteDetails)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Every newline in the nested text is followed by four spaces, keeping multi-line detail
    // output under its label.
    return o.toString().replace("\n", "\n    ");
  }

  // #endregion non-Boiler Code
}
