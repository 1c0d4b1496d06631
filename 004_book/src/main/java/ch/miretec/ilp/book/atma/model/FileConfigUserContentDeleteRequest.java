package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * FileConfigUserContentDeleteRequest
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2023-06-12T16:23:32.349+02:00")
public class FileConfigUserContentDeleteRequest {
  @SerializedName("file_config_user_content_delete_dtos")
  private List<FileConfigUserContentDeleteDto> fileConfigUserContentDeleteDtos = new ArrayList<FileConfigUserContentDeleteDto>();


  // #region With methods

  /**
   * With-accessor for file_config_user_content_delete_dtos: list of files.
   * @param fileConfigUserContentDeleteDtos list of files.
  */
  public FileConfigUserContentDeleteRequest withFileConfigUserContentDeleteDtos(List<FileConfigUserContentDeleteDto> fileConfigUserContentDeleteDtos) {
    this.fileConfigUserContentDeleteDtos = fileConfigUserContentDeleteDtos;
    return this;
  }

  /**
   * With-method adder for fileConfigUserContentDeleteDtos
  */
  public FileConfigUserContentDeleteRequest addFileConfigUserContentDeleteDto(FileConfigUserContentDeleteDto fileConfigUserContentDeleteDto) {
    this.fileConfigUserContentDeleteDtos.add(fileConfigUserContentDeleteDto);
    return this;
  }

  // #endregion With methods

  // #region Getters & Setters

   /**
   * get file_config_user_content_delete_dtos: list of files.
   * @return fileConfigUserContentDeleteDtos
  **/
  @ApiModelProperty(required = true, value = "")
  public List<FileConfigUserContentDeleteDto> getFileConfigUserContentDeleteDtos() {
    return fileConfigUserContentDeleteDtos;
  }


  /**
   * Setter for file_config_user_content_delete_dtos: list of files.
   * @param fileConfigUserContentDeleteDtos list of files.
  */
  public void setFileConfigUserContentDeleteDtos(List<FileConfigUserContentDeleteDto> fileConfigUserContentDeleteDtos) {
    this.fileConfigUserContentDeleteDtos = fileConfigUserContentDeleteDtos;
  }

  // #endregion Getters & Setters

  // #region non-Boiler Code

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileConfigUserContentDeleteRequest fileConfigUserContentDeleteRequest = (FileConfigUserContentDeleteRequest) o;
    return Objects.equals(this.fileConfigUserContentDeleteDtos, fileConfigUserContentDeleteRequest.fileConfigUserContentDeleteDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(fileConfigUserContentDeleteDtos);
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class FileConfigUserContentDeleteRequest1 {\n");

    sb.append("    fileConfigUserContentDeleteDtos: ").append(toIndentedString(fileConfigUserContentDeleteDtos)).append("\n");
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
    return o.toString().replace("\n", "\n    ");
  }

  // #endregion non-Boiler Code
}
