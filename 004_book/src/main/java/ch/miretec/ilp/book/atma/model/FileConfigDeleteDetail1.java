/*
 * Holds one result entry of a file configuration delete: a DetailResultResponse paired with the
 * FileConfigDeleteItem it refers to, each bound to a snake_case JSON key through Gson's
 * SerializedName. Values are set either by the with... methods, which return this so calls can be
 * chained, or by plain setters. equals, hashCode and toString all work over the same two fields,
 * so instances with equal fields behave alike in sets and as map keys.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Detail for file configurations on ATMA
 */
@Schema(description = "Detail for file configurations on ATMA")

public class FileConfigDeleteDetail1 {
  /**
   * Both fields start null and stay null until set; nothing in this class checks the required flag
   * declared on the getters' schema.
   */
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("file_config_delete_dto")
  private FileConfigDeleteItem fileConfigDeleteDto = null;

  public FileConfigDeleteDetail1 withDetailResultResponse(DetailResultResponse detailResultResponse) {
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


  public FileConfigDeleteDetail1 withFileConfigDeleteDto(FileConfigDeleteItem fileConfigDeleteDto) {
    this.fileConfigDeleteDto = fileConfigDeleteDto;
    return this;
  }


   /**
   * Get fileConfigDeleteDto
   * @return fileConfigDeleteDto
  **/
  @Schema(required = true, description = "")
  public FileConfigDeleteItem getFileConfigDeleteDto() {
    return fileConfigDeleteDto;
  }

  public void setFileConfigDeleteDto(FileConfigDeleteItem fileConfigDeleteDto) {
    this.fileConfigDeleteDto = fileConfigDeleteDto;
  }



  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass instead of using instanceof means a subclass instance is never equal to
    // an instance of this class, even with equal fields.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileConfigDeleteDetail1 fileConfigDeleteDetail1 = (FileConfigDeleteDetail1) o;
    return Objects.equals(this.detailResultResponse, fileConfigDeleteDetail1.detailResultResponse) &&
        Objects.equals(this.fileConfigDeleteDto, fileConfigDeleteDetail1.fileConfigDeleteDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, fileConfigDeleteDto);
  }


  @Override
  public java.lang.String toString()  {
    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    sb.append("class FileConfigDeleteDetail1 {\n");
    
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    fileConfigDeleteDto: ").append(toIndentedString(fileConfigDeleteDto)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private java.lang.String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Shifts every line after the first of a nested value's text four spaces right, so "a\nb"
    // becomes "a\n    b" and sits under its label; a null field prints as null.
    return o.toString().replace("\n", "\n    ");
  }

}
