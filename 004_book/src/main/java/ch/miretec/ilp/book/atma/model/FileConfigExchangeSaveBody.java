/*
 * Gson request body carrying a list of FileConfigExchangeSaveDto1 items under
 * file_config_exchange_save_dtos. The list is null until set and is stored as given.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Objects;

/**
 * Saves exchange file configs.
 */
public class FileConfigExchangeSaveBody {
  @SerializedName("file_config_exchange_save_dtos")
  private List<FileConfigExchangeSaveDto1> fileConfigExchangeSaveDtos = null;

  public List<FileConfigExchangeSaveDto1> getFileConfigExchangeSaveDtos() {
    return fileConfigExchangeSaveDtos;
  }

  public void setFileConfigExchangeSaveDtos(List<FileConfigExchangeSaveDto1> fileConfigExchangeSaveDtos) {
    this.fileConfigExchangeSaveDtos = fileConfigExchangeSaveDtos;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileConfigExchangeSaveBody other = (FileConfigExchangeSaveBody) o;
    // Equality rests on the list alone, compared element by element in order.
    return Objects.equals(fileConfigExchangeSaveDtos, other.fileConfigExchangeSaveDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(fileConfigExchangeSaveDtos);
  }

  @Override
  public String toString() {
    return "FileConfigExchangeSaveBody [fileConfigExchangeSaveDtos=" + fileConfigExchangeSaveDtos + "]";
  }
}
