/*
 * Holds two string identifiers, dto_id and folder_id, which Jackson writes in that order. Both are
 * marked required and are always serialized, null or not. FolderUnshareRequest wraps this type and
 * FolderUnshareDetail carries it, and equals and hashCode identify an instance by both strings
 * together.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * Folder Unshare DTO
 * <p>
 * Parameters for folder unshare action.
 * 
 */
@JsonPropertyOrder({FolderUnshareDto.DTO_ID_KEY, FolderUnshareDto.FOLDER_ID_KEY})
public class FolderUnshareDto {
  public static final String DTO_ID_KEY = "dto_id";
  private String dtoId;
  public static final String FOLDER_ID_KEY = "folder_id";
  private String folderId;

  public FolderUnshareDto withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

  // Nonnull is a marker only: the field starts null and this getter returns it as is. Because of
  // ALWAYS, an unset value still reaches the JSON as dto_id: null.
  @Nonnull
  @JsonProperty(DTO_ID_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public String getDtoId() {
    return dtoId;
  }

  @JsonProperty(DTO_ID_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public FolderUnshareDto withFolderId(String folderId) {
    this.folderId = folderId;
    return this;
  }

  @Nonnull
  @JsonProperty(FOLDER_ID_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public String getFolderId() {
    return folderId;
  }

  @JsonProperty(FOLDER_ID_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setFolderId(String folderId) {
    this.folderId = folderId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FolderUnshareDto folderUnshareDTO1 = (FolderUnshareDto) o;
    // Two instances are equal only when both identifiers match by case-sensitive String equality,
    // e.g. folder ids A1 and a1 differ.
    return Objects.equals(this.dtoId, folderUnshareDTO1.dtoId)
        && Objects.equals(this.folderId, folderUnshareDTO1.folderId);
  }

  @Override
  public int hashCode() {
    // Hashes the same two strings, so equal DTOs work as map keys as long as neither id changes
    // afterwards.
    return Objects.hash(dtoId, folderId);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FolderUnshareDTO1 {\n");
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    folderId: ").append(toIndentedString(folderId)).append("\n");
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
