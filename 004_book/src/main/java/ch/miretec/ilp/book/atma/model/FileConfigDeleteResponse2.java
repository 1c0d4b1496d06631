/*
 * Top-level reply to a file configuration delete, shaped like FileConfigDeleteResponse1 but
 * listing FileConfigDeleteDetail2 entries beside one GlobalResultResponse, each field tied to its
 * JSON key by Gson's SerializedName. The detail list is either handed over whole through
 * withFileConfigDeleteDetails or setFileConfigDeleteDetails, or built entry by entry with
 * addFileConfigDeleteDetail. equals, hashCode and toString are all computed from the two fields.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FileConfigDeleteResponse2 {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  /**
   * Not marked required in its getter's schema, unlike globalResponse; it remains null rather than
   * an empty list until something is set or added.
   */
  @SerializedName("file_config_delete_details")
  private List<FileConfigDeleteDetail2> fileConfigDeleteDetails = null;

  public FileConfigDeleteResponse2 withGlobalResponse(GlobalResultResponse globalResponse) {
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
   * The given list is stored as is, not copied, so the caller and this object share one list and
   * later adds land in it.
   */
  public FileConfigDeleteResponse2 withFileConfigDeleteDetails(List<FileConfigDeleteDetail2> fileConfigDeleteDetails) {
    this.fileConfigDeleteDetails = fileConfigDeleteDetails;
    return this;
  }

  public FileConfigDeleteResponse2 addFileConfigDeleteDetail(FileConfigDeleteDetail2 fileConfigDeleteDetail) {
    // Lazy creation lets the first add start a fresh ArrayList; with a list already set, the entry
    // is appended there, failing if that list cannot be modified.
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
  public List<FileConfigDeleteDetail2> getFileConfigDeleteDetails() {
    return fileConfigDeleteDetails;
  }

  public void setFileConfigDeleteDetails(List<FileConfigDeleteDetail2> fileConfigDeleteDetails) {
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
    FileConfigDeleteResponse2 fileConfigDeleteResponse2 = (FileConfigDeleteResponse2) o;
    // List equality is ordered and element-wise, so two responses with the same details in
    // different order differ, and null never equals an empty list.
    return Objects.equals(this.globalResponse, fileConfigDeleteResponse2.globalResponse) &&
        Objects.equals(this.fileConfigDeleteDetails, fileConfigDeleteResponse2.fileConfigDeleteDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, fileConfigDeleteDetails);
  }


  @Override
  public java.lang.String toString()  {
    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    sb.append("class FileConfigDeleteResponse2 {\n");
    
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
