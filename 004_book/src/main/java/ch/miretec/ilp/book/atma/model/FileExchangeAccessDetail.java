/*
 * Describes one file in an exchange-access response: a DetailResultResponse with that item's
 * outcome, a FileExchangeAccessDtoBasic identifying the file, a URL carrying a read token, and an
 * optional size and MIME type. Every field starts null and is filled through fluent with-methods
 * or setters. equals and hashCode hand off to the nested objects' own equals and hashCode, so two
 * details match only when their result responses and DTOs match field by field. toString nests the
 * nested objects' multi-line output with extra indentation.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Detail for the absolute path with access token
 */
@Schema(description = "Detail for the absolute path with access token")
public class FileExchangeAccessDetail   {
  /**
   * Compared through DetailResultResponse.equals, which checks all five of its result fields.
   */
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  /**
   * Holds only dto_id and file_reference; the JSON key is file_access_dto, although the Java type
   * name differs.
   */
  @SerializedName("file_access_dto")
  private FileExchangeAccessDtoBasic fileAccessDto = null;

  @SerializedName("file_path_token_url")
  private String filePathTokenUrl = null;

  /**
   * A boxed Integer, so an unknown size is null rather than 0, and the largest size it can hold is
   * 2147483647 bytes.
   */
  @SerializedName("file_size")
  private Integer fileSize = null;

  @SerializedName("mime_type")
  private String mimeType = null;

  public FileExchangeAccessDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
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

  public FileExchangeAccessDetail withFileAccessDto(FileExchangeAccessDtoBasic fileAccessDto) {
    this.fileAccessDto = fileAccessDto;
    return this;
  }

  /**
   * Get fileAccessDto
   * @return fileAccessDto
  **/
  @Schema(required = true, description = "")
  public FileExchangeAccessDtoBasic getFileAccessDto() {
    return fileAccessDto;
  }

  public void setFileAccessDto(FileExchangeAccessDtoBasic fileAccessDto) {
    this.fileAccessDto = fileAccessDto;
  }

  public FileExchangeAccessDetail withFilePathTokenUrl(String filePathTokenUrl) {
    this.filePathTokenUrl = filePathTokenUrl;
    return this;
  }

  /**
   * URL to read the file with token
   * @return filePathTokenUrl
  **/
  @Schema(example = "https://s3.assets.example/assets/course/abc1/issue/2/dummy.img?token=281njfl8lqnnn1928nnvmmvlsa9", required = true, description = "")
  public String getFilePathTokenUrl() {
    return filePathTokenUrl;
  }

  public void setFilePathTokenUrl(String filePathTokenUrl) {
    this.filePathTokenUrl = filePathTokenUrl;
  }

  /**
   * Accepts null, which clears a size set earlier.
   */
  public FileExchangeAccessDetail withFileSize(Integer fileSize) {
    this.fileSize = fileSize;
    return this;
  }

  /**
   * Get fileSize
   * @return fileSize
  **/
  @Schema(example = "3800", description = "file size in byte")
  public Integer getFileSize() {
    return fileSize;
  }

  public void setFileSize(Integer fileSize) {
    this.fileSize = fileSize;
  }

  public FileExchangeAccessDetail withMimeType(String mimeType) {
    this.mimeType = mimeType;
    return this;
  }

  /**
   * The mime type of the file.
   * @return mimeType
  **/
  @Schema(example = "image/jpg", description = "The mime type of the file.")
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
    FileExchangeAccessDetail fileExchangeAccessDetail1 = (FileExchangeAccessDetail) o;
    // Nested objects compare through their own equals; the chain stops at the first field that
    // differs.
    return Objects.equals(this.detailResultResponse, fileExchangeAccessDetail1.detailResultResponse) &&
        Objects.equals(this.fileAccessDto, fileExchangeAccessDetail1.fileAccessDto) &&
        Objects.equals(this.filePathTokenUrl, fileExchangeAccessDetail1.filePathTokenUrl) &&
        Objects.equals(this.fileSize, fileExchangeAccessDetail1.fileSize) &&
        Objects.equals(this.mimeType, fileExchangeAccessDetail1.mimeType);
  }

  @Override
  public int hashCode() {
    // Hash codes of the nested objects feed into this one, so changing a nested object after
    // insertion into a HashSet changes where it hashes.
    return Objects.hash(detailResultResponse, fileAccessDto, filePathTokenUrl, fileSize, mimeType);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FileExchangeAccessDetail1 {\n");
    
    // The nested toString spans several lines; after indentation a nested line such as "
    // resultState: OK" ends up eight spaces in, four from its own output and four added here,
    // while its closing brace gets four.
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    fileAccessDto: ").append(toIndentedString(fileAccessDto)).append("\n");
    sb.append("    filePathTokenUrl: ").append(toIndentedString(filePathTokenUrl)).append("\n");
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
    // Unset fields, including the nested objects, print as "null".
    if (o == null) {
      return "null";
    }
    // Only newlines are rewritten, so a single-line value such as the URL or the size is appended
    // unchanged.
    return o.toString().replace("\n", "\n    ");
  }

}
