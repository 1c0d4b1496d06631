/*
 * Wraps a list of FileUserContentAccessDto requests under the JSON key
 * file_user_content_access_dtos, so several file access checks travel in one body. The list starts
 * empty, items can be appended one at a time or the whole list replaced, and equality and hash
 * follow the list contents.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FileUserContentAccessBody   {
  
  /**
   * Initialised to an empty ArrayList, so addFileUserContentAccessDtosItem works on a fresh
   * instance without a prior set.
   */
  @SerializedName("file_user_content_access_dtos")
  private List<FileUserContentAccessDto> fileUserContentAccessDtos = new ArrayList<FileUserContentAccessDto>();

  public FileUserContentAccessBody fileUserContentAccessDtos(List<FileUserContentAccessDto> fileUserContentAccessDtos) {
    // Stores the caller's list itself, not a copy, so later changes to it show here; passing null
    // makes a later add throw NullPointerException.
    this.fileUserContentAccessDtos = fileUserContentAccessDtos;
    return this;
  }

  public FileUserContentAccessBody addFileUserContentAccessDtosItem(FileUserContentAccessDto fileUserContentAccessDtosItem) {
    this.fileUserContentAccessDtos.add(fileUserContentAccessDtosItem);
    return this;
  }

   /**
   * Get fileUserContentAccessDtos
   * @return fileUserContentAccessDtos
  **/
  @Schema(required = true, description = "")
  public List<FileUserContentAccessDto> getFileUserContentAccessDtos() {
    // Returns the live list, so callers can add or remove items through it directly.
    return fileUserContentAccessDtos;
  }

  public void setFileUserContentAccessDtos(List<FileUserContentAccessDto> fileUserContentAccessDtos) {
    this.fileUserContentAccessDtos = fileUserContentAccessDtos;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileUserContentAccessBody fileUserContentAccessBody = (FileUserContentAccessBody) o;
    // List equality is element by element in order, so the same DTOs in a different order are not
    // equal.
    return Objects.equals(this.fileUserContentAccessDtos, fileUserContentAccessBody.fileUserContentAccessDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(fileUserContentAccessDtos);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FileUserContentAccessBody {\n");
    
    sb.append("    fileUserContentAccessDtos: ").append(toIndentedString(fileUserContentAccessDtos)).append("\n");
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
    // The list's own toString prints each DTO's multi-line text, and this step indents those inner
    // lines.
    return o.toString().replace("\n", "\n    ");
  }

}
