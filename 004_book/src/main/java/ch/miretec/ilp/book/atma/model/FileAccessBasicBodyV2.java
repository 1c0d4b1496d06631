/*
 * Request body carrying a list of FileAccessBasicDto2 items together with a basic key and a basic
 * secret, each mapped by Gson to a snake_case JSON name. The list is created empty with the
 * object, so addFileAccessBasicDto appends straight away; withFileAccessBasicDtos and
 * setFileAccessBasicDtos replace it with the reference the caller supplies. equals and hashCode
 * compare all three fields by value, and toString lists them one per line.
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
public class FileAccessBasicBodyV2   {
  /**
   * Initialized to an empty ArrayList, so a body built only through addFileAccessBasicDto never
   * holds a null list.
   */
  @SerializedName("file_access_basic_dtos")
  private List<FileAccessBasicDto2> fileAccessBasicDtos = new ArrayList<>();

  @SerializedName("basic_key")
  private String basicKey = null;

  @SerializedName("basic_secret")
  private String basicSecret = null;

  /**
   * Keeps the given list reference rather than a copy; if null is passed, a following
   * addFileAccessBasicDto throws NullPointerException.
   */
  public FileAccessBasicBodyV2 withFileAccessBasicDtos(List<FileAccessBasicDto2> fileAccessBasicDtos) {
    this.fileAccessBasicDtos = fileAccessBasicDtos;
    return this;
  }

  /**
   * Adds to the list currently held, which after withFileAccessBasicDtos is the caller's own list
   * object.
   */
  public FileAccessBasicBodyV2 addFileAccessBasicDto(FileAccessBasicDto2 fileAccessBasicDtoItem) {
    this.fileAccessBasicDtos.add(fileAccessBasicDtoItem);
    return this;
  }

  /**
   * Get fileAccessBasicDtos
   * @return fileAccessBasicDtos
  **/
  @Schema(required = true, description = "")
  public List<FileAccessBasicDto2> getFileAccessBasicDtos() {
    return fileAccessBasicDtos;
  }

  public void setFileAccessBasicDtos(List<FileAccessBasicDto2> fileAccessBasicDtos) {
    this.fileAccessBasicDtos = fileAccessBasicDtos;
  }

  public FileAccessBasicBodyV2 withBasicKey(String basicKey) {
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

  public FileAccessBasicBodyV2 withBasicSecret(String basicSecret) {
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
    FileAccessBasicBodyV2 fileAccessBasicBody1 = (FileAccessBasicBodyV2) o;
    // Lists compare item by item in order, so two bodies holding the same items in different
    // orders are not equal.
    return Objects.equals(this.fileAccessBasicDtos, fileAccessBasicBody1.fileAccessBasicDtos) &&
        Objects.equals(this.basicKey, fileAccessBasicBody1.basicKey) &&
        Objects.equals(this.basicSecret, fileAccessBasicBody1.basicSecret);
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, so equal bodies always produce equal hash codes.
    return Objects.hash(fileAccessBasicDtos, basicKey, basicSecret);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FileAccessBasicBody1 {\n");
    
    // The list text comes from its own toString; toIndentedString only indents lines that follow a
    // newline inside it.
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
    // Fields set to null print as the text "null" instead of throwing.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
