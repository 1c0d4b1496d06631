/*
 * Request body that pairs a list of FileAccessBasicDto1 items with a basic key and a basic secret,
 * serialized by Gson under snake_case names. The list starts as an empty ArrayList, so
 * addFileAccessBasicDto can append at once, while withFileAccessBasicDtos and
 * setFileAccessBasicDtos swap in the caller's list reference. equals, hashCode and toString each
 * cover all three fields.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * FileAccessBasicBody
 */
public class FileAccessBasicBody   {
  /**
   * Starts as an empty list, not null, so appending works on a fresh body without any null check.
   */
  @SerializedName("file_access_basic_dtos")
  private List<FileAccessBasicDto1> fileAccessBasicDtos = new ArrayList<>();

  @SerializedName("basic_key")
  private String basicKey = null;

  @SerializedName("basic_secret")
  private String basicSecret = null;

  /**
   * Stores the caller's list reference itself, so later changes to that list show up here; passing
   * null leaves addFileAccessBasicDto nothing to append to, and it then throws
   * NullPointerException.
   */
  public FileAccessBasicBody withFileAccessBasicDtos(List<FileAccessBasicDto1> fileAccessBasicDtos) {
    this.fileAccessBasicDtos = fileAccessBasicDtos;
    return this;
  }

  /**
   * Appends to whichever list is current, so items added after withFileAccessBasicDtos land in the
   * list the caller passed in.
   */
  public FileAccessBasicBody addFileAccessBasicDto(FileAccessBasicDto1 fileAccessBasicDtoItem) {
    this.fileAccessBasicDtos.add(fileAccessBasicDtoItem);
    return this;
  }

  /**
   * Get fileAccessBasicDtos
   * @return fileAccessBasicDtos
  **/
  @Schema(required = true, description = "")
  public List<FileAccessBasicDto1> getFileAccessBasicDtos() {
    return fileAccessBasicDtos;
  }

  public void setFileAccessBasicDtos(List<FileAccessBasicDto1> fileAccessBasicDtos) {
    this.fileAccessBasicDtos = fileAccessBasicDtos;
  }

  public FileAccessBasicBody withBasicKey(String basicKey) {
    this.basicKey = basicKey;
    return this;
  }

  /**
   * Basic key for app credentials validation
   * @return basicKey
  **/
  @Schema(example = "YOUR_BASIC_KEY", required = true, description = "Basic key for app credentials validation")
  public String getBasicKey() {
    return basicKey;
  }

  public void setBasicKey(String basicKey) {
    this.basicKey = basicKey;
  }

  public FileAccessBasicBody withBasicSecret(String basicSecret) {
    this.basicSecret = basicSecret;
    return this;
  }

  /**
   * A basic secret
   * @return basicSecret
  **/
  @Schema(example = "12345", required = true, description = "A basic secret")
  public String getBasicSecret() {
    return basicSecret;
  }

  public void setBasicSecret(String basicSecret) {
    this.basicSecret = basicSecret;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileAccessBasicBody fileAccessBasicBody = (FileAccessBasicBody) o;
    // List equality is element by element in order, so the same items in a different order make
    // two bodies unequal.
    return Objects.equals(this.fileAccessBasicDtos, fileAccessBasicBody.fileAccessBasicDtos) &&
        Objects.equals(this.basicKey, fileAccessBasicBody.basicKey) &&
        Objects.equals(this.basicSecret, fileAccessBasicBody.basicSecret);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares; the list's hash depends on its items and
    // their order.
    return Objects.hash(fileAccessBasicDtos, basicKey, basicSecret);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FileAccessBasicBody {\n");
    
    // The list prints through its own toString, and only newlines inside an item's text get the
    // extra indentation.
    sb.append("    fileAccessBasicDtos: ").append(toIndentedString(fileAccessBasicDtos)).append("\n");
    sb.append("    basicKey: ").append(toIndentedString(basicKey)).append("\n");
    sb.append("    basicSecret: ").append(toIndentedString(basicSecret)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // Covers a list or string that was set to null, printing "null" in its place.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
