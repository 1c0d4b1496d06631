package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * FileConfigUserContentRemoveGroupRequest
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2023-06-12T16:23:32.349+02:00")
public class FileConfigUserContentRemoveGroupRequest {
  @SerializedName("file_config_user_content_remove_group_dtos")
  private List<FileConfigUserContentRemoveGroupDto> fileConfigUserContentRemoveGroupDtos = new ArrayList<FileConfigUserContentRemoveGroupDto>();


  // #region With methods

  /**
   * With-accessor for file_config_user_content_remove_group_dtos: list of FileConfigUserContentRemoveGroupDTO.
   * @param fileConfigUserContentRemoveGroupDtos list of FileConfigUserContentRemoveGroupDTO.
  */
  public FileConfigUserContentRemoveGroupRequest withFileConfigUserContentRemoveGroupDtos(List<FileConfigUserContentRemoveGroupDto> fileConfigUserContentRemoveGroupDtos) {
    this.fileConfigUserContentRemoveGroupDtos = fileConfigUserContentRemoveGroupDtos;
    return this;
  }

  /**
   * With-method adder for fileConfigUserContentRemoveGroupDtos
  */
  public FileConfigUserContentRemoveGroupRequest addFileConfigUserContentRemoveGroupDto(FileConfigUserContentRemoveGroupDto fileConfigUserContentRemoveGroupDto) {
    this.fileConfigUserContentRemoveGroupDtos.add(fileConfigUserContentRemoveGroupDto);
    return this;
  }

  // #endregion With methods

  // #region Getters & Setters

   /**
   * get file_config_user_content_remove_group_dtos: list of FileConfigUserContentRemoveGroupDTO.
   * @return fileConfigUserContentRemoveGroupDtos
  **/
  @ApiModelProperty(required = true, value = "")
  public List<FileConfigUserContentRemoveGroupDto> getFileConfigUserContentRemoveGroupDtos() {
    return fileConfigUserContentRemoveGroupDtos;
  }


  /**
   * Setter for file_config_user_content_remove_group_dtos: list of FileConfigUserContentRemoveGroupDTO.
   * @param fileConfigUserContentRemoveGroupDtos list of FileConfigUserContentRemoveGroupDTO.
  */
  public void setFileConfigUserContentRemoveGroupDtos(List<FileConfigUserContentRemoveGroupDto> fileConfigUserContentRemoveGroupDtos) {
    this.fileConfigUserContentRemoveGroupDtos = fileConfigUserContentRemoveGroupDtos;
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
    FileConfigUserContentRemoveGroupRequest fileConfigUserContentRemoveGroupRequest = (FileConfigUserContentRemoveGroupRequest) o;
    return Objects.equals(this.fileConfigUserContentRemoveGroupDtos, fileConfigUserContentRemoveGroupRequest.fileConfigUserContentRemoveGroupDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(fileConfigUserContentRemoveGroupDtos);
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class FileConfigUserContentRemoveGroupRequest1 {\n");

    sb.append("    fileConfigUserContentRemoveGroupDtos: ").append(toIndentedString(fileConfigUserContentRemoveGroupDtos)).append("\n");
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
