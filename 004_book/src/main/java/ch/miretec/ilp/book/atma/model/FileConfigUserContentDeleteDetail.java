/*
 * Pairs a DetailResultResponse with a FileConfigUserContentDeleteDto in a Gson-mapped model whose
 * JSON keys come from the SerializedName annotations rather than the Java field names. The
 * with-methods and the setters write the same two fields, and no value is checked, so both stay
 * null until set even though the Schema marks them required. equals, hashCode and toString all
 * read both fields.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Detail for file config user content delete
 */
@Schema(description = "Detail for file config user content delete")
public class FileConfigUserContentDeleteDetail {

  // #region fields

  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  /**
   * Both fields start null; Gson only overwrites a field when the matching key is present in the
   * JSON.
   */
  @SerializedName("file_config_user_content_delete_dto")
  private FileConfigUserContentDeleteDto fileConfigUserContentDeleteDto = null;


  // #endregion fields

  // #region With methods

  /**
  * With-accessor for detail_result_response
  */
  public FileConfigUserContentDeleteDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    // Returning this lets calls chain, as in new
    // FileConfigUserContentDeleteDetail().withDetailResultResponse(r).withFileConfigUserContentDeleteDto(d).
    return this;
  }

  /**
  * With-accessor for file_config_user_content_delete_dto
  */
  public FileConfigUserContentDeleteDetail withFileConfigUserContentDeleteDto(FileConfigUserContentDeleteDto fileConfigUserContentDeleteDto) {
    this.fileConfigUserContentDeleteDto = fileConfigUserContentDeleteDto;
    return this;
  }

  // #endregion With methods

  // #region Getters & Setters

   /**
   * Get detailResultResponse
   * @return detailResultResponse
  **/
  @Schema(required = true, description = "")
  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  /**
   * Setter for detail_result_response
   */
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

   /**
   * Get fileConfigUserContentDeleteDto
   * @return fileConfigUserContentDeleteDto
  **/
  @Schema(required = true, description = "")
  public FileConfigUserContentDeleteDto getFileConfigUserContentDeleteDto() {
    return fileConfigUserContentDeleteDto;
  }

  /**
   * Setter for file_config_user_content_delete_dto
   */
  public void setFileConfigUserContentDeleteDto(FileConfigUserContentDeleteDto fileConfigUserContentDeleteDto) {
    this.fileConfigUserContentDeleteDto = fileConfigUserContentDeleteDto;
  }

  // #endregion Getters & Setters

  // #region non-Boiler Code

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass() rather than using instanceof means a subclass instance never equals an
    // instance of this class, even with identical fields.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileConfigUserContentDeleteDetail fileConfigUserContentDeleteDetail = (FileConfigUserContentDeleteDetail) o;
    // Objects.equals treats two nulls as equal, so two freshly built details with nothing set
    // compare equal.
    return Objects.equals(this.detailResultResponse, fileConfigUserContentDeleteDetail.detailResultResponse) &&
        Objects.equals(this.fileConfigUserContentDeleteDto, fileConfigUserContentDeleteDetail.fileConfigUserContentDeleteDto);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares, so equal objects get equal hash codes; a
    // null field adds 0 inside Objects.hash.
    return Objects.hash(detailResultResponse, fileConfigUserContentDeleteDto);
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class FileConfigUserContentDeleteDetail1 {\n");

    // Each value goes through toIndentedString so that a nested multi-line toString stays indented
    // under its label.
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    fileConfigUserContentDeleteDto: ").append(toIndentedString(fileConfigUserContentDeleteDto)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Indents every line after the first: a nested value printing a, newline, b comes back as a,
    // newline, four spaces, b; a null field prints as the text null.
    return o.toString().replace("\n", "\n    ");
  }

  // #endregion non-Boiler Code
}
