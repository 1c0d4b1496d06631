/*
 * Describes one file in an exchange-access response using the full FileExchangeAccessDto, so the
 * entry also carries the file's asset type beside the item's DetailResultResponse, a token-bearing
 * URL, an optional byte size and a MIME type. Fields begin null and are set through chaining
 * with-methods or setters. equals and hashCode depend on all five fields, including the nested
 * DTO's id, reference and asset type. toString prints each field, indenting the nested objects'
 * multi-line text.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Detail for the absolute path with access token
 */
@Schema(description = "Detail for the absolute path with access token")
public class FileExchangeAccessDetailWithDto   {
  /**
   * Outcome for this single item; its equals and hashCode take part in this object's own.
   */
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  /**
   * Carries dto_id, file_reference and asset_type, so two details with the same reference but
   * different asset types are not equal.
   */
  @SerializedName("file_access_dto")
  private FileExchangeAccessDto fileAccessDto = null;

  @SerializedName("file_path_token_url")
  private String filePathTokenUrl = null;

  /**
   * Boxed so that a missing size stays null; an int-sized value limits it to 2147483647 bytes.
   */
  @SerializedName("file_size")
  private Integer fileSize = null;

  @SerializedName("mime_type")
  private String mimeType = null;

  public FileExchangeAccessDetailWithDto withDetailResultResponse(DetailResultResponse detailResultResponse) {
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

  public FileExchangeAccessDetailWithDto withFileAccessDto(FileExchangeAccessDto fileAccessDto) {
    this.fileAccessDto = fileAccessDto;
    return this;
  }

  /**
   * Get fileAccessDto
   * @return fileAccessDto
  **/
  @Schema(required = true, description = "")
  public FileExchangeAccessDto getFileAccessDto() {
    return fileAccessDto;
  }

  public void setFileAccessDto(FileExchangeAccessDto fileAccessDto) {
    this.fileAccessDto = fileAccessDto;
  }

  public FileExchangeAccessDetailWithDto withFilePathTokenUrl(String filePathTokenUrl) {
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
   * Passing null clears any previously set size.
   */
  public FileExchangeAccessDetailWithDto withFileSize(Integer fileSize) {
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

  public FileExchangeAccessDetailWithDto withMimeType(String mimeType) {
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
    FileExchangeAccessDetailWithDto fileExchangeAccessDetail2 = (FileExchangeAccessDetailWithDto) o;
    // Each nested object is compared with its own equals, and the && chain ends at the first
    // mismatch.
    return Objects.equals(this.detailResultResponse, fileExchangeAccessDetail2.detailResultResponse) &&
        Objects.equals(this.fileAccessDto, fileExchangeAccessDetail2.fileAccessDto) &&
        Objects.equals(this.filePathTokenUrl, fileExchangeAccessDetail2.filePathTokenUrl) &&
        Objects.equals(this.fileSize, fileExchangeAccessDetail2.fileSize) &&
        Objects.equals(this.mimeType, fileExchangeAccessDetail2.mimeType);
  }

  @Override
  public int hashCode() {
    // Built from the nested objects' hash codes, so mutating one of them changes this object's
    // hash too.
    return Objects.hash(detailResultResponse, fileAccessDto, filePathTokenUrl, fileSize, mimeType);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FileExchangeAccessDetail2 {\n");
    
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    // The nested DTO's text includes its asset type through the enum's toString, which prints the
    // wire value, e.g. ASSET_TYPE_ASSET_EXCHANGE.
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
    // A null field, nested or plain, is shown as "null".
    if (o == null) {
      return "null";
    }
    // Indents every line after the first, so nested blocks sit one level deeper than this object's
    // own labels.
    return o.toString().replace("\n", "\n    ");
  }

}
