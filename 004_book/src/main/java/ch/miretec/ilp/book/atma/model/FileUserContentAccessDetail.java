/*
 * Carries the detail for one file access: a DetailResultResponse, the FileUserContentAccessDto it
 * refers to, a presigned URL for time-limited access, and file metadata (version, relative path,
 * size in bytes and MIME type). The model is mapped by Gson to snake_case JSON keys, and each
 * field has a chaining setter that returns this and a void setter. equals, hashCode and toString
 * cover all seven fields, and nested objects are compared through their own equals.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

@Schema(description = "Detail for file user content access")
public class FileUserContentAccessDetail   {
  
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  
  /**
   * Embedded request object; its full state, including its dtoId, takes part in this detail's
   * equals and hashCode.
   */
  @SerializedName("file_user_content_access_dto")
  private FileUserContentAccessDto fileUserContentAccessDto = null;

  
  /**
   * The schema marks this field required together with detailResultResponse and
   * fileUserContentAccessDto; the remaining four fields are optional.
   */
  @SerializedName("file_path_token_url")
  private String filePathTokenUrl = null;

  
  /**
   * Boxed, so an omitted version stays null rather than reading as 0.
   */
  @SerializedName("version")
  private Integer version = null;

  
  @SerializedName("relative_file_path")
  private String relativeFilePath = null;

  
  /**
   * Boxed Integer counting bytes, so the largest size it can hold is 2147483647; null means no
   * size was given.
   */
  @SerializedName("file_size")
  private Integer fileSize = null;

  
  @SerializedName("mime_type")
  private String mimeType = null;

  /**
   * Chaining setter, as in new
   * FileUserContentAccessDetail().filePathTokenUrl(url).fileSize(3800).mimeType("video/mp4").
   */
  public FileUserContentAccessDetail detailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

   /**
   * Get detailResultResponse
   * @return detailResultResponse
  **/
  @Schema(required = true, description = "")
  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public FileUserContentAccessDetail fileUserContentAccessDto(FileUserContentAccessDto fileUserContentAccessDto) {
    this.fileUserContentAccessDto = fileUserContentAccessDto;
    return this;
  }

   /**
   * Get fileUserContentAccessDto
   * @return fileUserContentAccessDto
  **/
  @Schema(required = true, description = "")
  public FileUserContentAccessDto getFileUserContentAccessDto() {
    return fileUserContentAccessDto;
  }

  public void setFileUserContentAccessDto(FileUserContentAccessDto fileUserContentAccessDto) {
    this.fileUserContentAccessDto = fileUserContentAccessDto;
  }

  public FileUserContentAccessDetail filePathTokenUrl(String filePathTokenUrl) {
    this.filePathTokenUrl = filePathTokenUrl;
    return this;
  }

   /**
   * presigned url for (life) time based access
   * @return filePathTokenUrl
  **/
  @Schema(example = "https://s3.files.example/assets/course/abc1/issue/2/dummy.img?token=281njfl8lqnnn1928nnvmmvlsa9", required = true, description = "presigned url for (life) time based access")
  public String getFilePathTokenUrl() {
    return filePathTokenUrl;
  }

  public void setFilePathTokenUrl(String filePathTokenUrl) {
    this.filePathTokenUrl = filePathTokenUrl;
  }

  public FileUserContentAccessDetail version(Integer version) {
    this.version = version;
    return this;
  }

   /**
   * unique version of file
   * @return version
  **/
  @Schema(example = "2", description = "unique version of file")
  public Integer getVersion() {
    return version;
  }

  public void setVersion(Integer version) {
    this.version = version;
  }

  public FileUserContentAccessDetail relativeFilePath(String relativeFilePath) {
    this.relativeFilePath = relativeFilePath;
    return this;
  }

   /**
   * Relative file path of resource
   * @return relativeFilePath
  **/
  @Schema(example = "/READIFY/RDF/readify-001-D/issues/RDF00/readify-001-D/excercises/dummy.xpub", description = "Relative file path of resource")
  public String getRelativeFilePath() {
    return relativeFilePath;
  }

  public void setRelativeFilePath(String relativeFilePath) {
    this.relativeFilePath = relativeFilePath;
  }

  public FileUserContentAccessDetail fileSize(Integer fileSize) {
    this.fileSize = fileSize;
    return this;
  }

   /**
   * file size in byte
   * @return fileSize
  **/
  @Schema(example = "3800", description = "file size in byte")
  public Integer getFileSize() {
    return fileSize;
  }

  public void setFileSize(Integer fileSize) {
    this.fileSize = fileSize;
  }

  public FileUserContentAccessDetail mimeType(String mimeType) {
    this.mimeType = mimeType;
    return this;
  }

   /**
   * The mime type of the file.
   * @return mimeType
  **/
  @Schema(example = "video/mp4", description = "The mime type of the file.")
  public String getMimeType() {
    return mimeType;
  }

  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileUserContentAccessDetail fileUserContentAccessDetail = (FileUserContentAccessDetail) o;
    // Compares all seven fields with Objects.equals, so two details that differ only in the
    // presigned URL are not equal.
    return Objects.equals(this.detailResultResponse, fileUserContentAccessDetail.detailResultResponse) &&
        Objects.equals(this.fileUserContentAccessDto, fileUserContentAccessDetail.fileUserContentAccessDto) &&
        Objects.equals(this.filePathTokenUrl, fileUserContentAccessDetail.filePathTokenUrl) &&
        Objects.equals(this.version, fileUserContentAccessDetail.version) &&
        Objects.equals(this.relativeFilePath, fileUserContentAccessDetail.relativeFilePath) &&
        Objects.equals(this.fileSize, fileUserContentAccessDetail.fileSize) &&
        Objects.equals(this.mimeType, fileUserContentAccessDetail.mimeType);
  }

  @Override
  public int hashCode() {
    // Hashes the same fields that equals compares, so equal details hash alike; Objects.hash
    // allows null fields.
    return Objects.hash(detailResultResponse, fileUserContentAccessDto, filePathTokenUrl, version, relativeFilePath, fileSize, mimeType);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FileUserContentAccessDetail1 {\n");
    
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    fileUserContentAccessDto: ").append(toIndentedString(fileUserContentAccessDto)).append("\n");
    sb.append("    filePathTokenUrl: ").append(toIndentedString(filePathTokenUrl)).append("\n");
    sb.append("    version: ").append(toIndentedString(version)).append("\n");
    sb.append("    relativeFilePath: ").append(toIndentedString(relativeFilePath)).append("\n");
    sb.append("    fileSize: ").append(toIndentedString(fileSize)).append("\n");
    sb.append("    mimeType: ").append(toIndentedString(mimeType)).append("\n");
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
    // The nested detailResultResponse and fileUserContentAccessDto print over several lines, and
    // this shifts their inner lines four spaces right so they sit under their labels.
    return o.toString().replace("\n", "\n    ");
  }

}
