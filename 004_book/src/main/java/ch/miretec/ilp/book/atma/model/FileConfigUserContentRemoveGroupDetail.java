/*
 * Pairs a DetailResultResponse with a FileConfigUserContentRemoveGroupDto in a Gson-mapped model
 * whose JSON keys come from the SerializedName annotations. The with-methods and setters write the
 * same two fields, the with-methods returning this for chaining, and no value is checked, so both
 * stay null until set even though the Schema marks them required. equals, hashCode and toString
 * all read both fields.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Detail for file config user content remove group
 */
@Schema(description = "Detail for file config user content remove group")
public class FileConfigUserContentRemoveGroupDetail {

  // #region fields

  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  /**
   * Null by default; deserializing JSON that lacks this key leaves it null.
   */
  @SerializedName("file_config_user_content_remove_group_dto")
  private FileConfigUserContentRemoveGroupDto fileConfigUserContentRemoveGroupDto = null;


  // #endregion fields

  // #region With methods

  /**
  * With-accessor for detail_result_response
  */
  public FileConfigUserContentRemoveGroupDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    // Returning this lets calls chain, as in new
    // FileConfigUserContentRemoveGroupDetail().withDetailResultResponse(r).withFileConfigUserContentRemoveGroupDto(d).
    return this;
  }

  /**
  * With-accessor for file_config_user_content_remove_group_dto
  */
  public FileConfigUserContentRemoveGroupDetail withFileConfigUserContentRemoveGroupDto(FileConfigUserContentRemoveGroupDto fileConfigUserContentRemoveGroupDto) {
    this.fileConfigUserContentRemoveGroupDto = fileConfigUserContentRemoveGroupDto;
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
   * Get fileConfigUserContentRemoveGroupDto
   * @return fileConfigUserContentRemoveGroupDto
  **/
  @Schema(required = true, description = "")
  public FileConfigUserContentRemoveGroupDto getFileConfigUserContentRemoveGroupDto() {
    // Returns the stored object itself, so changes made through it also affect this detail.
    return fileConfigUserContentRemoveGroupDto;
  }

  /**
   * Setter for file_config_user_content_remove_group_dto
   */
  public void setFileConfigUserContentRemoveGroupDto(FileConfigUserContentRemoveGroupDto fileConfigUserContentRemoveGroupDto) {
    this.fileConfigUserContentRemoveGroupDto = fileConfigUserContentRemoveGroupDto;
  }

  // #endregion Getters & Setters

  // #region non-Boiler Code

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass() makes instances of different classes unequal, even when a subclass
    // holds the same two values.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileConfigUserContentRemoveGroupDetail fileConfigUserContentRemoveGroupDetail = (FileConfigUserContentRemoveGroupDetail) o;
    // Both comparisons must hold; Objects.equals counts two nulls as equal and a null against a
    // value as unequal.
    return Objects.equals(this.detailResultResponse, fileConfigUserContentRemoveGroupDetail.detailResultResponse) &&
        Objects.equals(this.fileConfigUserContentRemoveGroupDto, fileConfigUserContentRemoveGroupDetail.fileConfigUserContentRemoveGroupDto);
  }

  @Override
  public int hashCode() {
    // Built from the same fields that equals reads, so objects that compare equal share a hash
    // code.
    return Objects.hash(detailResultResponse, fileConfigUserContentRemoveGroupDto);
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class FileConfigUserContentRemoveGroupDetail1 {\n");

    // A nested value whose own toString spans several lines is passed through toIndentedString so
    // that it stays aligned under this label.
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    fileConfigUserContentRemoveGroupDto: ").append(toIndentedString(fileConfigUserContentRemoveGroupDto)).append("\n");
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
    // For example, a nested value printing x, newline, y becomes x, newline, four spaces, y; a
    // null field yields the text null.
    return o.toString().replace("\n", "\n    ");
  }

  // #endregion non-Boiler Code
}
