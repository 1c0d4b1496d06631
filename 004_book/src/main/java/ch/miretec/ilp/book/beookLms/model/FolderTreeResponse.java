/*
 * Pairs a GlobalResponse with an optional FolderTreeDetail as one JSON body, writing
 * global_response before folder_tree_detail. The two parts are set independently, by the chained
 * with-methods or by Jackson through the setters, and nothing here ties them together. Equality,
 * hashing and toString combine both parts.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({FolderTreeResponse.GLOBAL_RESPONSE_KEY, FolderTreeResponse.FOLDER_TREE_DETAIL_KEY})
public class FolderTreeResponse {
  public static final String GLOBAL_RESPONSE_KEY = "global_response";
  private GlobalResponse globalResponse;
  public static final String FOLDER_TREE_DETAIL_KEY = "folder_tree_detail";
  private FolderTreeDetail folderTreeDetail;

  public FolderTreeResponse withGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  // ALWAYS makes Jackson write global_response even when it is null, overriding any mapper setting
  // that drops nulls, so the key is present in every serialized response. Nonnull only documents
  // intent: the field starts null and the getter returns it unchecked.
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

  public FolderTreeResponse withFolderTreeDetail(FolderTreeDetail folderTreeDetail) {
    this.folderTreeDetail = folderTreeDetail;
    return this;
  }

  // Unlike global_response, this key follows the default inclusion rule. A null detail may
  // therefore be left out of the JSON, depending on the mapper setting.
  @Nullable
  @JsonProperty(FOLDER_TREE_DETAIL_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public FolderTreeDetail getFolderTreeDetail() {
    return folderTreeDetail;
  }

  @JsonProperty(FOLDER_TREE_DETAIL_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setFolderTreeDetail(FolderTreeDetail folderTreeDetail) {
    this.folderTreeDetail = folderTreeDetail;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FolderTreeResponse folderTreeResponse1 = (FolderTreeResponse) o;
    return Objects.equals(this.globalResponse, folderTreeResponse1.globalResponse)
        && Objects.equals(this.folderTreeDetail, folderTreeResponse1.folderTreeDetail);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, folderTreeDetail);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FolderTreeResponse1 {\n");
    // A multi-line toString from either part is indented one level by toIndentedString so it sits
    // under its label.
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    folderTreeDetail: ").append(toIndentedString(folderTreeDetail)).append("\n");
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
