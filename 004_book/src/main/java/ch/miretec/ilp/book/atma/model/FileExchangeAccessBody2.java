/*
 * Request body wrapping one optional list of FileExchangeAccessDto items under the JSON key
 * file_exchange_access_basic_dtos. The list stays null until addFileExchangeAccessBasicDto creates
 * it or a caller sets one. equals, hashCode and toString all rest on that single field.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * FileExchangeAccessBody1
 */
public class FileExchangeAccessBody2   {
  /**
   * Null until something is added or set, so callers of getFileExchangeAccessBasicDtos must be
   * ready for null.
   */
  @SerializedName("file_exchange_access_basic_dtos")
  private List<FileExchangeAccessDto> fileExchangeAccessBasicDtos = null;

  public FileExchangeAccessBody2 withFileExchangeAccessBasicDtos(List<FileExchangeAccessDto> fileExchangeAccessBasicDtos) {
    this.fileExchangeAccessBasicDtos = fileExchangeAccessBasicDtos;
    return this;
  }

  /**
   * Creates the ArrayList on first use, so the first call on a fresh body leaves a one-item list.
   */
  public FileExchangeAccessBody2 addFileExchangeAccessBasicDto(FileExchangeAccessDto fileExchangeAccessBasicDtoItem) {
    if (this.fileExchangeAccessBasicDtos == null) {
      this.fileExchangeAccessBasicDtos = new ArrayList<>();
    }
    this.fileExchangeAccessBasicDtos.add(fileExchangeAccessBasicDtoItem);
    return this;
  }

  /**
   * Get fileExchangeAccessBasicDtos
   * @return fileExchangeAccessBasicDtos
  **/
  @Schema(description = "")
  public List<FileExchangeAccessDto> getFileExchangeAccessBasicDtos() {
    return fileExchangeAccessBasicDtos;
  }

  public void setFileExchangeAccessBasicDtos(List<FileExchangeAccessDto> fileExchangeAccessBasicDtos) {
    this.fileExchangeAccessBasicDtos = fileExchangeAccessBasicDtos;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileExchangeAccessBody2 fileExchangeAccessBody1 = (FileExchangeAccessBody2) o;
    // A null list and an empty list are different values here, so a body never given items does
    // not equal one set to an empty list.
    return Objects.equals(this.fileExchangeAccessBasicDtos, fileExchangeAccessBody1.fileExchangeAccessBasicDtos);
  }

  @Override
  public int hashCode() {
    // Objects.hash wraps the single list in an array, giving 31 plus the list's hash; a null list
    // therefore hashes to 31.
    return Objects.hash(fileExchangeAccessBasicDtos);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FileExchangeAccessBody1 {\n");
    
    sb.append("    fileExchangeAccessBasicDtos: ").append(toIndentedString(fileExchangeAccessBasicDtos)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // An unset list prints as "null", which distinguishes it from an empty list printed as "[]".
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
