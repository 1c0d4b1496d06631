/*
 * Request body that holds a list of FileConfigSaveDto2 items under the JSON key
 * file_config_save_dtos, for Gson to read and write. The list begins as an empty ArrayList, so
 * addFileConfigSaveDtosItem can append items at once. The fluent method or the setter can swap in
 * a caller-owned list, which is stored by reference. Equality, hashing and the text form all come
 * from that single list.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FileConfigSaveBody1   {

  @SerializedName("file_config_save_dtos")
  private List<FileConfigSaveDto2> fileConfigSaveDtos = new ArrayList<FileConfigSaveDto2>();

  /**
   * Replaces the list with the one passed in, sharing it rather than copying it.
   */
  public FileConfigSaveBody1 fileConfigSaveDtos(List<FileConfigSaveDto2> fileConfigSaveDtos) {
    this.fileConfigSaveDtos = fileConfigSaveDtos;
    return this;
  }

  public FileConfigSaveBody1 addFileConfigSaveDtosItem(FileConfigSaveDto2 fileConfigSaveDtosItem) {
    // Adds to the end of the current list, keeping duplicates and nulls.
    this.fileConfigSaveDtos.add(fileConfigSaveDtosItem);
    return this;
  }

   /**
   * Get fileConfigSaveDtos
   * @return fileConfigSaveDtos
  **/
  @Schema(required = true, description = "")
  public List<FileConfigSaveDto2> getFileConfigSaveDtos() {
    // Exposes the internal list directly, so changes made by callers affect this body.
    return fileConfigSaveDtos;
  }

  public void setFileConfigSaveDtos(List<FileConfigSaveDto2> fileConfigSaveDtos) {
    this.fileConfigSaveDtos = fileConfigSaveDtos;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileConfigSaveBody1 fileConfigSaveBody1 = (FileConfigSaveBody1) o;
    // The list comparison is order-sensitive: the same items in a different order give unequal
    // bodies.
    return Objects.equals(this.fileConfigSaveDtos, fileConfigSaveBody1.fileConfigSaveDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(fileConfigSaveDtos);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FileConfigSaveBody1 {\n");

    sb.append("    fileConfigSaveDtos: ").append(toIndentedString(fileConfigSaveDtos)).append("\n");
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
    // Indents each nested line by four spaces so that list elements sit under the label.
    return o.toString().replace("\n", "\n    ");
  }

}
