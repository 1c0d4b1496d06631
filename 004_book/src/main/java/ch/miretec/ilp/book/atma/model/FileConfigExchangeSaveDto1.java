/*
 * Describes a single file to be saved, using seven fields: a correlation id, a file reference, a
 * path, a title, a byte size, a mime type and free-form metadata text. Gson reads and writes it
 * under the snake_case keys given by @SerializedName, and the Swagger annotations only document
 * the schema. Each field has a fluent method that returns this for chaining, a setter and a
 * getter, all of which store or return the value exactly as given. equals, hashCode and toString
 * cover all seven fields in the same order.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Request object for saving file configurations on ATMA
 */
@Schema(description = "Request object for saving a file configuration exchange on ATMA")
public class FileConfigExchangeSaveDto1   {

  /**
   * Has no required flag in the schema, unlike the reference, path, size and mime type, so it may
   * be left null.
   */
  @SerializedName("dto_id")
  private String dtoId = null;

  /**
   * Marked required in the schema only; no code here rejects a null or duplicate reference.
   */
  @SerializedName("file_reference")
  private String fileReference = null;

  @SerializedName("file_path")
  private String filePath = null;

  @SerializedName("file_title")
  private String fileTitle = null;

  /**
   * Boxed Integer, so null means the size was not given, and 0 is a real size. The largest size it
   * can hold is 2147483647 bytes, so a file of 3000000000 bytes does not fit.
   */
  @SerializedName("file_size")
  private Integer fileSize = null;

  @SerializedName("mime_type")
  private String mimeType = null;

  /**
   * Kept as an opaque String and never parsed here. Gson writes it as one JSON string value, so
   * any JSON inside it is quoted and escaped rather than nested.
   */
  @SerializedName("meta_data")
  private String metaData = null;

  public FileConfigExchangeSaveDto1 dtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

   /**
   * DTO identifier to correlate 
   * @return dtoId
  **/
  @Schema(example = "1o38id", description = "DTO identifier to correlate")
  public String getDtoId() {
    return dtoId;
  }

  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public FileConfigExchangeSaveDto1 fileReference(String fileReference) {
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

  public FileConfigExchangeSaveDto1 filePath(String filePath) {
    this.filePath = filePath;
    return this;
  }

   /**
   * File path of resource
   * @return filePath
  **/
  @Schema(example = "s3://example-cloud/users/eu-west-1:00000000-0000-0000-0000-000000000000/assetConvert/BEO/beook-007-D/BEO05/beook-007-D/file.mp4", required = true, description = "File path of resource")
  public String getFilePath() {
    return filePath;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public FileConfigExchangeSaveDto1 fileTitle(String fileTitle) {
    this.fileTitle = fileTitle;
    return this;
  }

   /**
   * Title for file. Provides a nice representation in the media overview in beook.
   * @return fileTitle
  **/
  @Schema(example = "Video: Geological Shifts of the Rock Layers", description = "Title for file. Provides a nice representation in the media overview in beook.")
  public String getFileTitle() {
    return fileTitle;
  }

  public void setFileTitle(String fileTitle) {
    this.fileTitle = fileTitle;
  }

  /**
   * Takes the size in bytes exactly as given; negative values are not rejected.
   */
  public FileConfigExchangeSaveDto1 fileSize(Integer fileSize) {
    this.fileSize = fileSize;
    return this;
  }

   /**
   * file size in byte
   * @return fileSize
  **/
  @Schema(example = "3800", required = true, description = "file size in byte")
  public Integer getFileSize() {
    return fileSize;
  }

  public void setFileSize(Integer fileSize) {
    this.fileSize = fileSize;
  }

  public FileConfigExchangeSaveDto1 mimeType(String mimeType) {
    this.mimeType = mimeType;
    return this;
  }

   /**
   * The mime type of the file.
   * @return mimeType
  **/
  @Schema(example = "image/jpg", required = true, description = "The mime type of the file.")
  public String getMimeType() {
    return mimeType;
  }

  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  public FileConfigExchangeSaveDto1 metaData(String metaData) {
    this.metaData = metaData;
    return this;
  }

   /**
   * more meta data, kept and stored as json
   * @return metaData
  **/
  @Schema(example = "{json}", description = "more meta data, kept and stored as json")
  public String getMetaData() {
    return metaData;
  }

  public void setMetaData(String metaData) {
    this.metaData = metaData;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Different runtime classes, including subclasses, never compare equal, and null returns false
    // before the cast.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileConfigExchangeSaveDto1 fileConfigExchangeSaveDTO1 = (FileConfigExchangeSaveDto1) o;
    // All seven fields have to match, with null matching null and strings compared
    // case-sensitively, so two objects that differ only in metaData are not equal.
    return Objects.equals(this.dtoId, fileConfigExchangeSaveDTO1.dtoId) &&
        Objects.equals(this.fileReference, fileConfigExchangeSaveDTO1.fileReference) &&
        Objects.equals(this.filePath, fileConfigExchangeSaveDTO1.filePath) &&
        Objects.equals(this.fileTitle, fileConfigExchangeSaveDTO1.fileTitle) &&
        Objects.equals(this.fileSize, fileConfigExchangeSaveDTO1.fileSize) &&
        Objects.equals(this.mimeType, fileConfigExchangeSaveDTO1.mimeType) &&
        Objects.equals(this.metaData, fileConfigExchangeSaveDTO1.metaData);
  }

  @Override
  public int hashCode() {
    // Uses the same seven fields as equals, so objects that are equal hash alike; changing any
    // field after the object is placed in a hash set moves its bucket.
    return Objects.hash(dtoId, fileReference, filePath, fileTitle, fileSize, mimeType, metaData);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FileConfigExchangeSaveDTO1 {\n");

    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    fileReference: ").append(toIndentedString(fileReference)).append("\n");
    sb.append("    filePath: ").append(toIndentedString(filePath)).append("\n");
    sb.append("    fileTitle: ").append(toIndentedString(fileTitle)).append("\n");
    sb.append("    fileSize: ").append(toIndentedString(fileSize)).append("\n");
    sb.append("    mimeType: ").append(toIndentedString(mimeType)).append("\n");
    sb.append("    metaData: ").append(toIndentedString(metaData)).append("\n");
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
    // Indents continuation lines by four spaces so that a multi-line value stays visually inside
    // this block, and prints null fields as the text null.
    return o.toString().replace("\n", "\n    ");
  }

}
