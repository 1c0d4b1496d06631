/*
 * Holds the outcome for one entry as a DetailResultResponse, together with the
 * FileConfigAddGroupRequest for that entry. FileConfigUserContentAddGroupResponse keeps a list of
 * these objects. Gson reads and writes the two fields under the snake_case keys in their
 * annotations. Fields are changed through chaining with-methods or plain setters, and equals,
 * hashCode and toString all use both fields.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

@Schema(description = "Detail for file config user content add group")

public class FileConfigUserContentAddGroupDetail {
  /**
   * Both fields start as null and stay null until a with-method, a setter or Gson fills them.
   */
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("file_config_user_content_add_group_dto")
  private FileConfigAddGroupRequest fileConfigUserContentAddGroupDto = null;

  /**
   * Overwrites the result and returns this object, so calls chain, e.g. new
   * FileConfigUserContentAddGroupDetail().withDetailResultResponse(r).withFileConfigUserContentAddGroupDto(d).
   */
  public FileConfigUserContentAddGroupDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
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

  public FileConfigUserContentAddGroupDetail withFileConfigUserContentAddGroupDto(FileConfigAddGroupRequest fileConfigUserContentAddGroupDto) {
    this.fileConfigUserContentAddGroupDto = fileConfigUserContentAddGroupDto;
    return this;
  }

   /**
   * Get fileConfigUserContentAddGroupDto
   * @return fileConfigUserContentAddGroupDto
  **/
  
  @Schema(required = true, description = "")

  public FileConfigAddGroupRequest getFileConfigUserContentAddGroupDto() {
    return fileConfigUserContentAddGroupDto;
  }

  public void setFileConfigUserContentAddGroupDto(FileConfigAddGroupRequest fileConfigUserContentAddGroupDto) {
    this.fileConfigUserContentAddGroupDto = fileConfigUserContentAddGroupDto;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Uses getClass() rather than instanceof, so an instance of a subclass never equals an
    // instance of this class, even when its fields match.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileConfigUserContentAddGroupDetail fileConfigUserContentAddGroupDetail = (FileConfigUserContentAddGroupDetail) o;
    // Objects.equals treats two nulls as equal, so two freshly created details compare equal.
    return Objects.equals(this.detailResultResponse, fileConfigUserContentAddGroupDetail.detailResultResponse) &&
        Objects.equals(this.fileConfigUserContentAddGroupDto, fileConfigUserContentAddGroupDetail.fileConfigUserContentAddGroupDto);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares, so equal objects get equal hashes; changing
    // a field after putting the object in a HashSet or HashMap key changes its hash.
    return Objects.hash(detailResultResponse, fileConfigUserContentAddGroupDto);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FileConfigUserContentAddGroupDetail1 {\n");
    
    // Nested objects go through toIndentedString, so their multi-line output stays indented under
    // this block.
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    fileConfigUserContentAddGroupDto: ").append(toIndentedString(fileConfigUserContentAddGroupDto)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null field prints as the word null instead of failing on a toString() call.
    if (o == null) {
      return "null";
    }
    // Each line break gets four spaces after it, e.g. "a\nb" becomes "a\n    b"; the first line is
    // left alone because the caller has already written the label in front of it.
    return o.toString().replace("\n", "\n    ");
  }
}
