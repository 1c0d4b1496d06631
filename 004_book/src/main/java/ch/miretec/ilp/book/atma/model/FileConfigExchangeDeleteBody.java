/*
 * Gson request body wrapping a list of delete DTOs under the key file_config_exchange_delete_dtos.
 * The list starts null and is stored as given, without copying or checks.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Objects;

/**
 * Deletes exchange file configs.
 */
public class FileConfigExchangeDeleteBody {
  @SerializedName("file_config_exchange_delete_dtos")
  private List<FileConfigExchangeDeleteDto> fileConfigExchangeDeleteDtos = null;

  public List<FileConfigExchangeDeleteDto> getFileConfigExchangeDeleteDtos() {
    return fileConfigExchangeDeleteDtos;
  }

  public void setFileConfigExchangeDeleteDtos(List<FileConfigExchangeDeleteDto> fileConfigExchangeDeleteDtos) {
    this.fileConfigExchangeDeleteDtos = fileConfigExchangeDeleteDtos;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileConfigExchangeDeleteBody other = (FileConfigExchangeDeleteBody) o;
    // Equality rests on the list alone, compared element by element in order. A null list differs
    // from an empty one.
    return Objects.equals(fileConfigExchangeDeleteDtos, other.fileConfigExchangeDeleteDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(fileConfigExchangeDeleteDtos);
  }

  @Override
  public String toString() {
    return "FileConfigExchangeDeleteBody [fileConfigExchangeDeleteDtos=" + fileConfigExchangeDeleteDtos + "]";
  }
}
