package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2023-06-12T16:23:32.349+02:00")
public class FileConfigUserContentSaveRequest {
  @SerializedName("file_config_user_content_save_dtos")
  private List<FileConfigUserContentSaveDTO> fileConfigUserContentSaveDtos = new ArrayList<FileConfigUserContentSaveDTO>();

  public FileConfigUserContentSaveRequest withFileConfigUserContentSaveDtos(List<FileConfigUserContentSaveDTO> fileConfigUserContentSaveDtos) {
    this.fileConfigUserContentSaveDtos = fileConfigUserContentSaveDtos;
    return this;
  }


  public FileConfigUserContentSaveRequest addFileConfigUserContentSaveDtosItem(FileConfigUserContentSaveDTO fileConfigUserContentSaveDtosItem) {
    this.fileConfigUserContentSaveDtos.add(fileConfigUserContentSaveDtosItem);
    return this;
  }


  @ApiModelProperty(required = true, value = "")
  /**
   * Get fileConfigUserContentSaveDtos
   * @return fileConfigUserContentSaveDtos
  **/
  public List<FileConfigUserContentSaveDTO> getFileConfigUserContentSaveDtos() {
    return fileConfigUserContentSaveDtos;
  }


  public void setFileConfigUserContentSaveDtos(List<FileConfigUserContentSaveDTO> fileConfigUserContentSaveDtos) {
    this.fileConfigUserContentSaveDtos = fileConfigUserContentSaveDtos;
  }

  

  @java.lang.Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileConfigUserContentSaveRequest fileConfigUserContentSaveRequest = (FileConfigUserContentSaveRequest) o;
    return Objects.equals(this.fileConfigUserContentSaveDtos, fileConfigUserContentSaveRequest.fileConfigUserContentSaveDtos);
  }

  @java.lang.Override
  public int hashCode() {
    return Objects.hash(fileConfigUserContentSaveDtos);
  }


  @java.lang.Override
  public java.lang.String toString() {
    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    sb.append("class FileConfigUserContentSaveRequest1 {\n");
    
    sb.append("    fileConfigUserContentSaveDtos: ").append(toIndentedString(fileConfigUserContentSaveDtos)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private java.lang.String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
