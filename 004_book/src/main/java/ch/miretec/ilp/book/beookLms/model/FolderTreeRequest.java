/*
 * Wraps a single FolderTreeDto under the JSON key folder_tree_dto, so the request body is an
 * object with that one property rather than the bare DTO. It is built with the chained
 * withFolderTreeDto or by Jackson through the annotated setter. Equality, hashing and toString all
 * delegate to the wrapped DTO.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({FolderTreeRequest.FOLDER_TREE_DTO_KEY})
public class FolderTreeRequest {
  public static final String FOLDER_TREE_DTO_KEY = "folder_tree_dto";
  // May stay null, since nothing here requires it. Because of USE_DEFAULTS, whether a null is
  // written depends on the mapper's inclusion setting.
  private FolderTreeDto folderTreeDto;

  public FolderTreeRequest withFolderTreeDto(FolderTreeDto folderTreeDto) {
    this.folderTreeDto = folderTreeDto;
    return this;
  }

  @Nullable
  @JsonProperty(FOLDER_TREE_DTO_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public FolderTreeDto getFolderTreeDto() {
    return folderTreeDto;
  }

  @JsonProperty(FOLDER_TREE_DTO_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setFolderTreeDto(FolderTreeDto folderTreeDto) {
    this.folderTreeDto = folderTreeDto;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FolderTreeRequest folderTreeRequest1 = (FolderTreeRequest) o;
    // Null-aware, so two requests that both lack a DTO compare equal.
    return Objects.equals(this.folderTreeDto, folderTreeRequest1.folderTreeDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(folderTreeDto);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FolderTreeRequest1 {\n");
    sb.append("    folderTreeDto: ").append(toIndentedString(folderTreeDto)).append("\n");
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
