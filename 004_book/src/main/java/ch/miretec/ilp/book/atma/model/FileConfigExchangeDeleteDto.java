/*
 * Gson bean naming one exchange file config to delete, by dto_id and file_reference. withDtoId
 * sets the id with chaining; fileReference has only a plain setter.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * One exchange file config to delete.
 */
public class FileConfigExchangeDeleteDto {
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("file_reference")
  private String fileReference = null;

  /**
   * Returns this, so the id can be set in the same expression that creates the object.
   */
  public FileConfigExchangeDeleteDto withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

  public String getDtoId() {
    return dtoId;
  }

  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public String getFileReference() {
    return fileReference;
  }

  public void setFileReference(String fileReference) {
    this.fileReference = fileReference;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileConfigExchangeDeleteDto other = (FileConfigExchangeDeleteDto) o;
    return Objects.equals(dtoId, other.dtoId) && Objects.equals(fileReference, other.fileReference);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, fileReference);
  }

  @Override
  public String toString() {
    return "FileConfigExchangeDeleteDto [dtoId=" + dtoId + ", fileReference=" + fileReference + "]";
  }
}
