/*
 * Describes one stored file in the GReS JSON: two enums give its content kind and storage, and a
 * string gives its path. Gson maps each field and each enum constant through its @SerializedName.
 */
package ch.miretec.ilp.book.gres.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A file a transaction shares: what it holds (file type), where it is stored and its path there.
 */
public class GresFile {

  /**
   * Each constant is written and read by the name in its annotation. Under Gson, a JSON value that
   * matches no constant reads as null rather than failing.
   */
  public enum GresFileType {
    @SerializedName("USERTOPICS") USERTOPICS,
    @SerializedName("NOTES") NOTES,
    @SerializedName("ANSWERS") ANSWERS,
    @SerializedName("MEDIA") MEDIA,
    @SerializedName("SCENARIOS") SCENARIOS,
    @SerializedName("PERMISSIONS") PERMISSIONS
  }

  public enum StorageType {
    @SerializedName("S3") S3
  }

  @SerializedName("file_type")
  private GresFileType fileType = null;

  @SerializedName("storage_type")
  private StorageType storageType = null;

  @SerializedName("file_path")
  private String filePath = null;

  public GresFileType getFileType() {
    return fileType;
  }

  public void setFileType(GresFileType fileType) {
    this.fileType = fileType;
  }

  public StorageType getStorageType() {
    return storageType;
  }

  public void setStorageType(StorageType storageType) {
    this.storageType = storageType;
  }

  public String getFilePath() {
    return filePath;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing with getClass() rather than instanceof means a subclass instance never equals a
    // GresFile, which keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GresFile other = (GresFile) o;
    // The enum fields can be compared with == because each constant is a single instance. The path
    // needs Objects.equals so that a null path is allowed.
    return fileType == other.fileType && storageType == other.storageType && Objects.equals(filePath, other.filePath);
  }

  @Override
  public int hashCode() {
    return Objects.hash(fileType, storageType, filePath);
  }

  @Override
  public String toString() {
    return "GresFile [fileType=" + fileType + ", storageType=" + storageType + ", filePath=" + filePath + "]";
  }
}
