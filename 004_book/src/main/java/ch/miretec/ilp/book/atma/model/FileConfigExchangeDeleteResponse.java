/*
 * Gson bean for the answer to a delete request: a global result plus a list of per-item details.
 * Both start null, so a response that lacks either key leaves that field null rather than empty,
 * and readers must check before iterating.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Objects;

/**
 * Overall result and one detail per deleted exchange file config.
 */
public class FileConfigExchangeDeleteResponse {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("file_config_exchange_delete_details")
  private List<FileConfigExchangeDeleteDetail> fileConfigExchangeDeleteDetails = null;

  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public List<FileConfigExchangeDeleteDetail> getFileConfigExchangeDeleteDetails() {
    return fileConfigExchangeDeleteDetails;
  }

  public void setFileConfigExchangeDeleteDetails(List<FileConfigExchangeDeleteDetail> fileConfigExchangeDeleteDetails) {
    this.fileConfigExchangeDeleteDetails = fileConfigExchangeDeleteDetails;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileConfigExchangeDeleteResponse other = (FileConfigExchangeDeleteResponse) o;
    // Compares the global result and then the detail list element by element in order. A null list
    // differs from an empty one.
    return Objects.equals(globalResponse, other.globalResponse) && Objects.equals(fileConfigExchangeDeleteDetails, other.fileConfigExchangeDeleteDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, fileConfigExchangeDeleteDetails);
  }

  @Override
  public String toString() {
    return "FileConfigExchangeDeleteResponse [globalResponse=" + globalResponse + ", fileConfigExchangeDeleteDetails=" + fileConfigExchangeDeleteDetails + "]";
  }
}
