/*
 * Holds one per-item outcome, a DetailResultResponse, together with the FileConfigExchangeSaveDto2
 * request it belongs to, as a Gson-mapped model keyed by the @SerializedName names. The fluent
 * methods assign a field and return this for chaining, and the setters assign without returning
 * anything. The getters hand back the same references with no copy. Equality, hashing and the text
 * form are all built from these two fields.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Detail result with request object for saving file configurations on ATMA
 */
@Schema(description = "Detail for file configurations on ATMA")
public class FileConfigExchangeSaveDetail2   {

  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  /**
   * Typed to the Dto2 variant, which carries an asset type. The schema calls it required, but this
   * class never checks it, so it may be null.
   */
  @SerializedName("file_config_exchange_save_dto")
  private FileConfigExchangeSaveDto2 fileConfigExchangeSaveDto = null;

  public FileConfigExchangeSaveDetail2 detailResultResponse(DetailResultResponse detailResultResponse) {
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

  public FileConfigExchangeSaveDetail2 fileConfigExchangeSaveDto(FileConfigExchangeSaveDto2 fileConfigExchangeSaveDto) {
    this.fileConfigExchangeSaveDto = fileConfigExchangeSaveDto;
    return this;
  }

   /**
   * Get fileConfigExchangeSaveDto
   * @return fileConfigExchangeSaveDto
  **/
  @Schema(required = true, description = "")
  public FileConfigExchangeSaveDto2 getFileConfigExchangeSaveDto() {
    return fileConfigExchangeSaveDto;
  }

  public void setFileConfigExchangeSaveDto(FileConfigExchangeSaveDto2 fileConfigExchangeSaveDto) {
    this.fileConfigExchangeSaveDto = fileConfigExchangeSaveDto;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // A null argument, or an object of any other runtime class including a subclass, is never
    // equal.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileConfigExchangeSaveDetail2 fileConfigExchangeSaveDetail2 = (FileConfigExchangeSaveDetail2) o;
    // Field-by-field comparison in which null matches null, so objects whose fields are both unset
    // are equal.
    return Objects.equals(this.detailResultResponse, fileConfigExchangeSaveDetail2.detailResultResponse) &&
        Objects.equals(this.fileConfigExchangeSaveDto, fileConfigExchangeSaveDetail2.fileConfigExchangeSaveDto);
  }

  @Override
  public int hashCode() {
    // Built from the same two fields as equals, so objects that are equal always share a hash; a
    // null field adds 0.
    return Objects.hash(detailResultResponse, fileConfigExchangeSaveDto);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FileConfigExchangeSaveDetail2 {\n");

    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    fileConfigExchangeSaveDto: ").append(toIndentedString(fileConfigExchangeSaveDto)).append("\n");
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
    // Puts four spaces after every newline so that nested output sits indented under its label;
    // "x\ny" turns into "x\n    y".
    return o.toString().replace("\n", "\n    ");
  }

}
