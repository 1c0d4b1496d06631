/*
 * Bundles two string identifiers with a FolderFieldsToUpdate object, written to JSON as dto_id,
 * folder_id and folder_fields_to_update in that order. All three are marked required and use
 * ALWAYS, so each key appears in the output even when its value is null. Values are set by chained
 * with-methods or by Jackson through the setters. Equality, hashing and printing cover all three.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * Folder Update DTO
 * <p>
 * Parameters for folder update action.
 * 
 */
@JsonPropertyOrder({FolderUpdateDto.DTO_ID_KEY, FolderUpdateDto.FOLDER_ID_KEY, FolderUpdateDto.FOLDER_FIELDS_TO_UPDATE_KEY})
public class FolderUpdateDto {
  public static final String DTO_ID_KEY = "dto_id";
  private String dtoId;
  public static final String FOLDER_ID_KEY = "folder_id";
  private String folderId;
  public static final String FOLDER_FIELDS_TO_UPDATE_KEY = "folder_fields_to_update";
  // Stored by reference, so changing a FolderFieldsToUpdate after passing it in also changes this
  // DTO, including its equality and hash.
  private FolderFieldsToUpdate folderFieldsToUpdate;

  public FolderUpdateDto withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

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

  public FolderUpdateDto withFolderId(String folderId) {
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

  public FolderUpdateDto withFolderFieldsToUpdate(FolderFieldsToUpdate folderFieldsToUpdate) {
    this.folderFieldsToUpdate = folderFieldsToUpdate;
    return this;
  }

  // ALWAYS writes folder_fields_to_update even when it is null, so the key appears in every
  // serialized DTO. The getter returns the field as is despite Nonnull.
  @Nonnull
  @JsonProperty(FOLDER_FIELDS_TO_UPDATE_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public FolderFieldsToUpdate getFolderFieldsToUpdate() {
    return folderFieldsToUpdate;
  }

  @JsonProperty(FOLDER_FIELDS_TO_UPDATE_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setFolderFieldsToUpdate(FolderFieldsToUpdate folderFieldsToUpdate) {
    this.folderFieldsToUpdate = folderFieldsToUpdate;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FolderUpdateDto folderUpdateDTO1 = (FolderUpdateDto) o;
    // Equality requires all three parts to match, with the nested object compared by its own
    // equals. For example, two DTOs with the same ids but different fields to update are unequal.
    return Objects.equals(this.dtoId, folderUpdateDTO1.dtoId)
        && Objects.equals(this.folderId, folderUpdateDTO1.folderId)
        && Objects.equals(this.folderFieldsToUpdate, folderUpdateDTO1.folderFieldsToUpdate);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, folderId, folderFieldsToUpdate);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FolderUpdateDTO1 {\n");
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    folderId: ").append(toIndentedString(folderId)).append("\n");
    // The nested object's multi-line output is shifted four spaces by toIndentedString so it nests
    // under its label.
    sb.append("    folderFieldsToUpdate: ").append(toIndentedString(folderFieldsToUpdate)).append("\n");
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
