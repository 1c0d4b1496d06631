/*
 * Top-level reply to a file configuration delete, carrying one GlobalResultResponse plus a list of
 * FileConfigDeleteDetail1 entries, each bound to its JSON key by Gson's SerializedName. The list
 * can be supplied whole through withFileConfigDeleteDetails or setFileConfigDeleteDetails, or
 * grown one entry at a time with addFileConfigDeleteDetail. equals, hashCode and toString cover
 * both fields.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FileConfigDeleteResponse1 {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  /**
   * Its getter's schema does not mark it required, unlike globalResponse; it stays null, not
   * empty, until a list is set or a first entry is added.
   */
  @SerializedName("file_config_delete_details")
  private List<FileConfigDeleteDetail1> fileConfigDeleteDetails = null;

  public FileConfigDeleteResponse1 withGlobalResponse(GlobalResultResponse globalResponse) {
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
   * Keeps the caller's list reference itself, so later changes on either side show on both, and
   * addFileConfigDeleteDetail appends into that same list.
   */
  public FileConfigDeleteResponse1 withFileConfigDeleteDetails(List<FileConfigDeleteDetail1> fileConfigDeleteDetails) {
    this.fileConfigDeleteDetails = fileConfigDeleteDetails;
    return this;
  }

  public FileConfigDeleteResponse1 addFileConfigDeleteDetail(FileConfigDeleteDetail1 fileConfigDeleteDetail) {
    // The list is created only on the first add; if a list was already set, the entry goes onto
    // it, which throws if that list is unmodifiable.
    if (this.fileConfigDeleteDetails == null) {
      this.fileConfigDeleteDetails = new ArrayList<>();
    }

    this.fileConfigDeleteDetails.add(fileConfigDeleteDetail);
    return this;
  }


   /**
   * Get fileConfigDeleteDetails
   * @return fileConfigDeleteDetails
  **/
  @Schema(description = "")
  public List<FileConfigDeleteDetail1> getFileConfigDeleteDetails() {
    return fileConfigDeleteDetails;
  }

  public void setFileConfigDeleteDetails(List<FileConfigDeleteDetail1> fileConfigDeleteDetails) {
    this.fileConfigDeleteDetails = fileConfigDeleteDetails;
  }



  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileConfigDeleteResponse1 fileConfigDeleteResponse1 = (FileConfigDeleteResponse1) o;
    // Lists compare element by element in order, so the same details in another order make
    // responses unequal, and a null list never equals an empty one.
    return Objects.equals(this.globalResponse, fileConfigDeleteResponse1.globalResponse) &&
        Objects.equals(this.fileConfigDeleteDetails, fileConfigDeleteResponse1.fileConfigDeleteDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, fileConfigDeleteDetails);
  }


  @Override
  public java.lang.String toString()  {
    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    sb.append("class FileConfigDeleteResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    fileConfigDeleteDetails: ").append(toIndentedString(fileConfigDeleteDetails)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private java.lang.String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
