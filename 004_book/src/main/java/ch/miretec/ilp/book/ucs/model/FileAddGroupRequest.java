/*
 * Wraps a single list of FileAddGroupDto under the JSON key file_add_group_dtos. The list starts
 * empty. Callers either replace it through the builder or setter, or append to it with
 * addFileAddGroupDto. equals, hashCode and toString all derive from that one list.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({
    FileAddGroupRequest.FILE_ADD_GROUP_DTOS
})
public class FileAddGroupRequest {
  public static final String FILE_ADD_GROUP_DTOS = "file_add_group_dtos";
  // Starting with an empty list lets addFileAddGroupDto append right away, and an untouched
  // request serializes as an empty array.
  private List<FileAddGroupDto> fileAddGroupDtos = new ArrayList<FileAddGroupDto>();

  public FileAddGroupRequest withFileAddGroupDtos(
      List<FileAddGroupDto> fileAddGroupDtos) {
    // Stores the caller's list reference itself, so later changes to that list show up here, and a
    // list that does not support add makes addFileAddGroupDto throw.
    this.fileAddGroupDtos = fileAddGroupDtos;
    return this;
  }

  public FileAddGroupRequest addFileAddGroupDto(FileAddGroupDto fileAddGroupDto) {
    // Recreates the list if it was set to null, e.g. after setFileAddGroupDtos(null), so appending
    // still works; duplicate and null elements are accepted.
    if (this.fileAddGroupDtos == null){
      this.fileAddGroupDtos = new ArrayList<>();
    }
    this.fileAddGroupDtos.add(fileAddGroupDto);
    return this;
  }

  @Nonnull
  @JsonProperty(FILE_ADD_GROUP_DTOS)
  @JsonInclude(Include.ALWAYS)
  public List<FileAddGroupDto> getFileAddGroupDtos() {
    return fileAddGroupDtos;
  }

  @JsonProperty(FILE_ADD_GROUP_DTOS)
  @JsonInclude(Include.ALWAYS)
  public void setFileAddGroupDtos(List<FileAddGroupDto> fileAddGroupDtos) {
    this.fileAddGroupDtos = fileAddGroupDtos;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileAddGroupRequest other = (FileAddGroupRequest) o;
    return Objects.equals(this.fileAddGroupDtos, other.fileAddGroupDtos);
  }

  @Override
  public int hashCode() {
    // The hash follows the list contents, so changing the list while the request is a HashMap key
    // or HashSet member leaves it in the wrong bucket.
    return Objects.hash(fileAddGroupDtos);
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class FileAddGroupRequest1 {\n");
    sb.append("    fileAddGroupDtos: ").append(toIndentedString(fileAddGroupDtos)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /** Convert the given object to string with each line indented by 4 spaces */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }

    return o.toString().replace("\n", "\n    ");
  }
}
