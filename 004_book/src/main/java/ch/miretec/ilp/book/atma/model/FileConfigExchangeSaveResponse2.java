/*
 * Carries a GlobalResultResponse for the whole save call, plus a list holding one
 * FileConfigExchangeSaveDetail2 outcome per item, mapped by Gson under its @SerializedName keys.
 * The detail list is created lazily on the first addFileConfigExchangeSaveDetailsItem call, or it
 * is supplied whole by a setter. The list reference is shared, never copied, between this object
 * and its callers. Equality, hashing and toString are all derived from these two fields.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Response object for file configurations on ATMA
 */
public class FileConfigExchangeSaveResponse2   {

  /**
   * Marked required only in the schema annotation; a null value is kept without any check.
   */
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  /**
   * Starts null rather than empty, unlike the request body classes, so a response with no details
   * key leaves it null.
   */
  @SerializedName("file_config_exchange_save_details")
  private List<FileConfigExchangeSaveDetail2> fileConfigExchangeSaveDetails = null;

  public FileConfigExchangeSaveResponse2 globalResponse(GlobalResultResponse globalResponse) {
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
   * Assigns the given list directly, so this object and the caller hold the same list instance.
   */
  public FileConfigExchangeSaveResponse2 fileConfigExchangeSaveDetails(List<FileConfigExchangeSaveDetail2> fileConfigExchangeSaveDetails) {
    this.fileConfigExchangeSaveDetails = fileConfigExchangeSaveDetails;
    return this;
  }

  public FileConfigExchangeSaveResponse2 addFileConfigExchangeSaveDetailsItem(FileConfigExchangeSaveDetail2 fileConfigExchangeSaveDetailsItem) {
    // Allocates an ArrayList on the first add, so adding works even when no list was set.
    if (this.fileConfigExchangeSaveDetails == null) {
      this.fileConfigExchangeSaveDetails = new ArrayList<FileConfigExchangeSaveDetail2>();
    }
    // Items keep insertion order, and duplicates or nulls are stored as given.
    this.fileConfigExchangeSaveDetails.add(fileConfigExchangeSaveDetailsItem);
    return this;
  }

   /**
   * Get fileConfigExchangeSaveDetails
   * @return fileConfigExchangeSaveDetails
  **/
  @Schema(description = "")
  public List<FileConfigExchangeSaveDetail2> getFileConfigExchangeSaveDetails() {
    // Gives back the internal list itself, or null when it has never been created.
    return fileConfigExchangeSaveDetails;
  }

  public void setFileConfigExchangeSaveDetails(List<FileConfigExchangeSaveDetail2> fileConfigExchangeSaveDetails) {
    this.fileConfigExchangeSaveDetails = fileConfigExchangeSaveDetails;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileConfigExchangeSaveResponse2 fileConfigExchangeSaveResponse2 = (FileConfigExchangeSaveResponse2) o;
    // Order-sensitive list comparison: [a, b] and [b, a] are unequal, and so are a null list and
    // an empty one.
    return Objects.equals(this.globalResponse, fileConfigExchangeSaveResponse2.globalResponse) &&
        Objects.equals(this.fileConfigExchangeSaveDetails, fileConfigExchangeSaveResponse2.fileConfigExchangeSaveDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, fileConfigExchangeSaveDetails);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FileConfigExchangeSaveResponse2 {\n");

    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    fileConfigExchangeSaveDetails: ").append(toIndentedString(fileConfigExchangeSaveDetails)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Indents nested lines by four spaces so that multi-line elements stay inside this block.
    return o.toString().replace("\n", "\n    ");
  }

}
