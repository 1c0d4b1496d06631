package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Request holding the file user content access dtos.
 */

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2023-06-12T16:23:32.349+02:00")
public class FileUserContentAccessRequest {
  @SerializedName("file_user_content_access_dtos")
  private List<FileUserContentAccessDto> fileUserContentAccessDtos = new ArrayList<>();

  public FileUserContentAccessRequest withFileUserContentAccessDtos(List<FileUserContentAccessDto> fileUserContentAccessDtos) {
    this.fileUserContentAccessDtos = fileUserContentAccessDtos;
    return this;
  }

  public FileUserContentAccessRequest addFileUserContentAccessDto(FileUserContentAccessDto fileUserContentAccessDto) {
    this.fileUserContentAccessDtos.add(fileUserContentAccessDto);
    return this;
  }

  @ApiModelProperty(required = true, value = "")
  public List<FileUserContentAccessDto> getFileUserContentAccessDtos() {
    return fileUserContentAccessDtos;
  }

  public void setFileUserContentAccessDtos(List<FileUserContentAccessDto> fileUserContentAccessDtos) {
    this.fileUserContentAccessDtos = fileUserContentAccessDtos;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileUserContentAccessRequest fileUserContentAccessRequest = (FileUserContentAccessRequest) o;
    return Objects.equals(this.fileUserContentAccessDtos, fileUserContentAccessRequest.fileUserContentAccessDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(fileUserContentAccessDtos);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FileUserContentAccessRequest1 {\n");
    
    sb.append("    fileUserContentAccessDtos: ").append(toIndentedString(fileUserContentAccessDtos)).append("\n");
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
