package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2023-06-12T16:23:32.349+02:00")
public class FileConfigUserContentAddGroupRequest {
  @SerializedName("file_config_user_content_add_group_dtos")
  private List<FileConfigAddGroupRequest> fileConfigUserContentAddGroupDtos = new ArrayList<>();

  public FileConfigUserContentAddGroupRequest withFileConfigUserContentAddGroupDtos(List<FileConfigAddGroupRequest> fileConfigUserContentAddGroupDtos) {
    this.fileConfigUserContentAddGroupDtos = fileConfigUserContentAddGroupDtos;
    return this;
  }

  public FileConfigUserContentAddGroupRequest addFileConfigUserContentAddGroupDto(FileConfigAddGroupRequest fileConfigUserContentAddGroupDto) {
    this.fileConfigUserContentAddGroupDtos.add(fileConfigUserContentAddGroupDto);
    return this;
  }

  @ApiModelProperty(required = true, value = "")
  public List<FileConfigAddGroupRequest> getFileConfigUserContentAddGroupDtos() {
    return fileConfigUserContentAddGroupDtos;
  }

  public void setFileConfigUserContentAddGroupDtos(List<FileConfigAddGroupRequest> fileConfigUserContentAddGroupDtos) {
    this.fileConfigUserContentAddGroupDtos = fileConfigUserContentAddGroupDtos;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileConfigUserContentAddGroupRequest fileConfigUserContentAddGroupRequest = (FileConfigUserContentAddGroupRequest) o;
    return Objects.equals(this.fileConfigUserContentAddGroupDtos, fileConfigUserContentAddGroupRequest.fileConfigUserContentAddGroupDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(fileConfigUserContentAddGroupDtos);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FileConfigUserContentAddGroupRequest1 {\n");
    
    sb.append("    fileConfigUserContentAddGroupDtos: ").append(toIndentedString(fileConfigUserContentAddGroupDtos)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
