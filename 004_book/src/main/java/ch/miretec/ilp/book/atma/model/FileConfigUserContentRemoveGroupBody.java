/*
 * Wraps a list of FileConfigUserContentRemoveGroupDto entries under one JSON key, set by the
 * SerializedName annotation, as a Gson-mapped body. The list starts as an empty ArrayList, so
 * entries can be appended with the add method at once, while the with-method and the setter swap
 * in the caller's list. equals, hashCode and toString all depend on that one list.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FileConfigUserContentRemoveGroupBody {
  @SerializedName("file_config_user_content_remove_group_dtos")
  private List<FileConfigUserContentRemoveGroupDto> fileConfigUserContentRemoveGroupDtos = new ArrayList<FileConfigUserContentRemoveGroupDto>();


  // #region With methods

  /**
   * With-accessor for file_config_user_content_remove_group_dtos
   * @param fileConfigUserContentRemoveGroupDtos file_config_user_content_remove_group_dtos
  */
  public FileConfigUserContentRemoveGroupBody withFileConfigUserContentRemoveGroupDtos(List<FileConfigUserContentRemoveGroupDto> fileConfigUserContentRemoveGroupDtos) {
    // Keeps the caller's reference, so adding through this object afterwards writes into that same
    // list.
    this.fileConfigUserContentRemoveGroupDtos = fileConfigUserContentRemoveGroupDtos;
    return this;
  }

  /**
   * With-method adder for fileConfigUserContentRemoveGroupDtos
  */
  public FileConfigUserContentRemoveGroupBody addFileConfigUserContentRemoveGroupDto(FileConfigUserContentRemoveGroupDto fileConfigUserContentRemoveGroupDto) {
    // There is no null check here: after the list was set to null this throws
    // NullPointerException, and with an unmodifiable list such as List.of() it throws
    // UnsupportedOperationException.
    this.fileConfigUserContentRemoveGroupDtos.add(fileConfigUserContentRemoveGroupDto);
    return this;
  }

  // #endregion With methods

  // #region Getters & Setters

   /**
   * file_config_user_content_remove_group_dtos
   * @return fileConfigUserContentRemoveGroupDtos
  **/
  @Schema(required = true, description = "")
  public List<FileConfigUserContentRemoveGroupDto> getFileConfigUserContentRemoveGroupDtos() {
    return fileConfigUserContentRemoveGroupDtos;
  }


  /**
   * Setter for file_config_user_content_remove_group_dtos
   * @param fileConfigUserContentRemoveGroupDtos file_config_user_content_remove_group_dtos
  */
  public void setFileConfigUserContentRemoveGroupDtos(List<FileConfigUserContentRemoveGroupDto> fileConfigUserContentRemoveGroupDtos) {
    this.fileConfigUserContentRemoveGroupDtos = fileConfigUserContentRemoveGroupDtos;
  }

  // #endregion Getters & Setters

 // #region non-Boiler Code

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileConfigUserContentRemoveGroupBody fileConfigUserContentRemoveGroupBody = (FileConfigUserContentRemoveGroupBody) o;
    // Compares the lists element by element in order; two bodies with empty lists are equal.
    return Objects.equals(this.fileConfigUserContentRemoveGroupDtos, fileConfigUserContentRemoveGroupBody.fileConfigUserContentRemoveGroupDtos);
  }

  @Override
  public int hashCode() {
    // Consistent with equals because it hashes only the same list.
    return Objects.hash(fileConfigUserContentRemoveGroupDtos);
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class FileConfigUserContentRemoveGroupBody {\n");

    // With two entries the list prints as [first, second], and any line breaks inside the entries
    // get four extra spaces of indent.
    sb.append("    fileConfigUserContentRemoveGroupDtos: ").append(toIndentedString(fileConfigUserContentRemoveGroupDtos)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Leaves the first line unindented because the caller has already placed it right after the
    // label.
    return o.toString().replace("\n", "\n    ");
  }

  // #endregion non-Boiler Code
}
