/*
 * Pairs a GlobalResponse with an optional FolderUnshareDetail as one JSON body, writing
 * global_response first. The two parts are independent fields, set by chained with-methods or by
 * Jackson through the setters. equals, hashCode and toString combine both parts and descend into
 * the detail's own three fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({FolderUnshareResponse.GLOBAL_RESPONSE_KEY, FolderUnshareResponse.FOLDER_UNSHARE_DETAIL_KEY})
public class FolderUnshareResponse { 
  public static final String GLOBAL_RESPONSE_KEY = "global_response";
  private GlobalResponse globalResponse;
  public static final String FOLDER_UNSHARE_DETAIL_KEY = "folder_unshare_detail";
  private FolderUnshareDetail folderUnshareDetail;

  public FolderUnshareResponse withGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  // ALWAYS keeps the global_response key in the JSON even when its value is null, overriding a
  // mapper set to skip nulls. Nonnull does not stop the field from being null before it is set.
  @Nonnull
  @JsonProperty(GLOBAL_RESPONSE_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  @JsonProperty(GLOBAL_RESPONSE_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public FolderUnshareResponse withFolderUnshareDetail(FolderUnshareDetail folderUnshareDetail) {
    this.folderUnshareDetail = folderUnshareDetail;
    return this;
  }

  // Follows the default inclusion rule, so when the detail is null the key may be omitted or
  // written as null, depending on the mapper.
  @Nullable
  @JsonProperty(FOLDER_UNSHARE_DETAIL_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public FolderUnshareDetail getFolderUnshareDetail() {
    return folderUnshareDetail;
  }

  @JsonProperty(FOLDER_UNSHARE_DETAIL_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setFolderUnshareDetail(FolderUnshareDetail folderUnshareDetail) {
    this.folderUnshareDetail = folderUnshareDetail;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FolderUnshareResponse folderUnshareResponse1 = (FolderUnshareResponse) o;
    // Null-aware on both fields, so two empty responses are equal. Otherwise two responses are
    // equal only if their nested details match field by field.
    return Objects.equals(this.globalResponse, folderUnshareResponse1.globalResponse)
        && Objects.equals(this.folderUnshareDetail, folderUnshareResponse1.folderUnshareDetail);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, folderUnshareDetail);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FolderUnshareResponse1 {\n");
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    // The detail prints across several lines, and toIndentedString shifts each inner line four
    // more spaces so it nests under this label.
    sb.append("    folderUnshareDetail: ").append(toIndentedString(folderUnshareDetail)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
