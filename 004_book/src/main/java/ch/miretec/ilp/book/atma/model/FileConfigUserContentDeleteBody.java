/*
 * Wraps a list of FileConfigUserContentDeleteDto entries, which Gson serializes under
 * file_config_user_content_delete_dtos. The list starts empty and grows through the add method, or
 * the with- and set-methods replace it outright. equals, hashCode and toString depend only on that
 * list.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FileConfigUserContentDeleteBody {
  /**
   * Starts as an empty ArrayList, so addFileConfigUserContentDeleteDto works on a new object
   * without a null check.
   */
  @SerializedName("file_config_user_content_delete_dtos")
  private List<FileConfigUserContentDeleteDto> fileConfigUserContentDeleteDtos = new ArrayList<>();

  /**
   * Replaces the list with the caller's own instance rather than a copy, and returns this for
   * chaining.
   */
  public FileConfigUserContentDeleteBody withFileConfigUserContentDeleteDtos(List<FileConfigUserContentDeleteDto> fileConfigUserContentDeleteDtos) {
    this.fileConfigUserContentDeleteDtos = fileConfigUserContentDeleteDtos;
    return this;
  }

  /**
   * Needs a non-null, modifiable list: after the list is set to null this throws
   * NullPointerException, and after an unmodifiable list such as List.of() it throws
   * UnsupportedOperationException.
   */
  public FileConfigUserContentDeleteBody addFileConfigUserContentDeleteDto(FileConfigUserContentDeleteDto fileConfigUserContentDeleteDto) {
    this.fileConfigUserContentDeleteDtos.add(fileConfigUserContentDeleteDto);
    return this;
  }

   /**
   * List of objects of type FileConfigUserContentDeleteDTO.
   * @return fileConfigUserContentDeleteDtos
  **/
  
  @Schema(required = true, description = "")

  public List<FileConfigUserContentDeleteDto> getFileConfigUserContentDeleteDtos() {
    return fileConfigUserContentDeleteDtos;
  }

  public void setFileConfigUserContentDeleteDtos(List<FileConfigUserContentDeleteDto> fileConfigUserContentDeleteDtos) {
    this.fileConfigUserContentDeleteDtos = fileConfigUserContentDeleteDtos;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileConfigUserContentDeleteBody fileConfigUserContentDeleteBody = (FileConfigUserContentDeleteBody) o;
    // Lists compare element by element in order, so the same entries in another order make two
    // bodies unequal.
    return Objects.equals(this.fileConfigUserContentDeleteDtos, fileConfigUserContentDeleteBody.fileConfigUserContentDeleteDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(fileConfigUserContentDeleteDtos);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FileConfigUserContentDeleteBody {\n");
    
    // Entries print through the list's own toString, with any line breaks they contain indented
    // four spaces.
    sb.append("    fileConfigUserContentDeleteDtos: ").append(toIndentedString(fileConfigUserContentDeleteDtos)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
