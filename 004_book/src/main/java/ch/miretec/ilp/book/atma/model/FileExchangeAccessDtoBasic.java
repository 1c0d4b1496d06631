/*
 * Identifies a file by a correlation id and a file reference, with no asset type, and is the DTO
 * held by FileExchangeAccessDetail. Both fields start null and are set through chainable
 * with-methods or setters; equals, hashCode and toString use both.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * FileExchangeAccessDTO
 */
public class FileExchangeAccessDtoBasic   {
  /**
   * Required by the schema, yet nothing here stops a null value; two nulls compare equal.
   */
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("file_reference")
  private String fileReference = null;

  /**
   * Returns this, so the DTO can be built inline inside
   * FileExchangeAccessDetail.withFileAccessDto(...).
   */
  public FileExchangeAccessDtoBasic withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

  /**
   * DTO identifier to correlate
   * @return dtoId
  **/
  @Schema(example = "1o38id", required = true, description = "DTO identifier to correlate")
  public String getDtoId() {
    return dtoId;
  }

  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public FileExchangeAccessDtoBasic withFileReference(String fileReference) {
    this.fileReference = fileReference;
    return this;
  }

  /**
   * System wide unique file reference managed by PROS or client
   * @return fileReference
  **/
  @Schema(example = "AAvbaCA", required = true, description = "System wide unique file reference managed by PROS or client")
  public String getFileReference() {
    return fileReference;
  }

  public void setFileReference(String fileReference) {
    this.fileReference = fileReference;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileExchangeAccessDtoBasic fileExchangeAccessDTO1 = (FileExchangeAccessDtoBasic) o;
    // Equal when both id and reference match, nulls counting as matches.
    return Objects.equals(this.dtoId, fileExchangeAccessDTO1.dtoId) &&
        Objects.equals(this.fileReference, fileExchangeAccessDTO1.fileReference);
  }

  @Override
  public int hashCode() {
    // Objects.hash over both fields, consistent with equals.
    return Objects.hash(dtoId, fileReference);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FileExchangeAccessDTO1 {\n");
    
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    fileReference: ").append(toIndentedString(fileReference)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      // An unset id or reference prints as "null".
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
