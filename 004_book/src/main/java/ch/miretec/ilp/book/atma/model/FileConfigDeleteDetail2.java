/*
 * Holds one result entry of a file configuration delete, built like FileConfigDeleteDetail1 except
 * that the item beside the DetailResultResponse is a FileConfigDeleteTypedItem. Both values map to
 * snake_case JSON keys through Gson's SerializedName and can be set by chaining with... calls,
 * which return this, or by plain setters. equals, hashCode and toString all cover the same two
 * fields, so two instances with equal fields compare equal and hash alike.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Detail for file configurations on ATMA
 */
@Schema(description = "Detail for file configurations on ATMA")

public class FileConfigDeleteDetail2 {
  /**
   * Both fields start null and remain so until assigned; the required flag on the getters' schema
   * only describes the model and is not checked here.
   */
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("file_config_delete_dto")
  private FileConfigDeleteTypedItem fileConfigDeleteDto = null;

  public FileConfigDeleteDetail2 withDetailResultResponse(DetailResultResponse detailResultResponse) {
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


  public FileConfigDeleteDetail2 withFileConfigDeleteDto(FileConfigDeleteTypedItem fileConfigDeleteDto) {
    this.fileConfigDeleteDto = fileConfigDeleteDto;
    return this;
  }


   /**
   * Get fileConfigDeleteDto
   * @return fileConfigDeleteDto
  **/
  @Schema(required = true, description = "")
  public FileConfigDeleteTypedItem getFileConfigDeleteDto() {
    return fileConfigDeleteDto;
  }

  public void setFileConfigDeleteDto(FileConfigDeleteTypedItem fileConfigDeleteDto) {
    this.fileConfigDeleteDto = fileConfigDeleteDto;
  }



  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Using getClass rather than instanceof keeps equality symmetric: a subclass instance never
    // equals an instance of this class.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileConfigDeleteDetail2 fileConfigDeleteDetail2 = (FileConfigDeleteDetail2) o;
    return Objects.equals(this.detailResultResponse, fileConfigDeleteDetail2.detailResultResponse) &&
        Objects.equals(this.fileConfigDeleteDto, fileConfigDeleteDetail2.fileConfigDeleteDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, fileConfigDeleteDto);
  }


  @Override
  public java.lang.String toString()  {
    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    sb.append("class FileConfigDeleteDetail2 {\n");
    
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
    // Indents every line after the first by four spaces so nested text lines up under its label,
    // for example "x\ny" becomes "x\n    y"; null yields null.
    return o.toString().replace("\n", "\n    ");
  }

}
