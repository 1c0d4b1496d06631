/*
 * Holds a mutable, Jackson-mapped entry with three properties: a DetailResultResponse, a
 * FileAddGroupDto and a FileDto, written under snake_case keys. The fluent with* methods and the
 * plain setters write the same fields, and callers can mix them freely. FileAddGroupResponse
 * collects these entries in its list. equals, hashCode and toString each cover all three fields,
 * so a new field must be added to every one of them.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Fixes the JSON key order to the result first and then the two DTOs, independent of how the
 * fields are declared.
 */
@JsonPropertyOrder({
    FileAddGroupDetail.DETAIL_RESULT_RESPONSE,
    FileAddGroupDetail.FILE_ADD_GROUP_DTO,
    FileAddGroupDetail.FILE_ADD_GROUP_DETAIL_DTO
})
public class FileAddGroupDetail {
  // Each key constant is used both in the order annotation and on the accessors, so renaming a
  // JSON key means changing only the constant.
  public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
  private DetailResultResponse detailResultResponse;
  public static final String FILE_ADD_GROUP_DTO = "file_add_group_dto";
  private FileAddGroupDto fileAddGroupDto;
  public static final String FILE_ADD_GROUP_DETAIL_DTO = "file_add_group_detail_dto";
  private FileDto fileAddGroupDetailDto;

  // Sets the field on this same instance and returns it so calls chain, e.g. new
  // FileAddGroupDetail().withDetailResultResponse(r).withFileAddGroupDto(d); the argument is
  // stored as given.
  public FileAddGroupDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

  // Nothing in this class rejects null here, and Include.ALWAYS means a null value is still
  // written as a JSON null rather than dropped.
  @Nonnull
  @JsonProperty(DETAIL_RESULT_RESPONSE)
  @JsonInclude(Include.ALWAYS)
  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  @JsonProperty(DETAIL_RESULT_RESPONSE)
  @JsonInclude(Include.ALWAYS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public FileAddGroupDetail withFileAddGroupDto(FileAddGroupDto fileAddGroupDto) {
    this.fileAddGroupDto = fileAddGroupDto;
    return this;
  }

  // USE_DEFAULTS defers to the class or mapper inclusion setting, so whether a null DTO shows up
  // as a key depends on how the ObjectMapper is configured.
  @Nullable
  @JsonProperty(FILE_ADD_GROUP_DTO)
  @JsonInclude(Include.USE_DEFAULTS)
  public FileAddGroupDto getFileAddGroupDto() {
    return fileAddGroupDto;
  }

  @JsonProperty(FILE_ADD_GROUP_DTO)
  @JsonInclude(Include.USE_DEFAULTS)
  public void setFileAddGroupDto(FileAddGroupDto fileAddGroupDto) {
    this.fileAddGroupDto = fileAddGroupDto;
  }

  public FileAddGroupDetail withFileAddGroupDetailDto(
      FileDto fileAddGroupDetailDto) {
    this.fileAddGroupDetailDto = fileAddGroupDetailDto;
    return this;
  }

  @Nullable
  @JsonProperty(FILE_ADD_GROUP_DETAIL_DTO)
  @JsonInclude(Include.USE_DEFAULTS)
  public FileDto getFileAddGroupDetailDto() {
    return fileAddGroupDetailDto;
  }

  @JsonProperty(FILE_ADD_GROUP_DETAIL_DTO)
  @JsonInclude(Include.USE_DEFAULTS)
  public void setFileAddGroupDetailDto(FileDto fileAddGroupDetailDto) {
    this.fileAddGroupDetailDto = fileAddGroupDetailDto;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass instead of using instanceof makes a subclass instance never equal to this
    // class, which keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileAddGroupDetail other = (FileAddGroupDetail) o;
    return Objects.equals(this.detailResultResponse, other.detailResultResponse)
        && Objects.equals(this.fileAddGroupDto, other.fileAddGroupDto)
        && Objects.equals(this.fileAddGroupDetailDto, other.fileAddGroupDetailDto);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields that equals compares, so equal objects always get equal hashes.
    return Objects.hash(detailResultResponse, fileAddGroupDto, fileAddGroupDetailDto);
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class FileAddGroupDetail1 {\n");
    // Nested values go through toIndentedString so that their multi-line output sits under this
    // field's label.
    sb.append("    detailResultResponse: ")
        .append(toIndentedString(detailResultResponse))
        .append("\n");
    sb.append("    fileAddGroupDto: ").append(toIndentedString(fileAddGroupDto)).append("\n");
    sb.append("    fileAddGroupDetailDto: ")
        .append(toIndentedString(fileAddGroupDetailDto))
        .append("\n");
    sb.append("}");
    return sb.toString();
  }

  /** Convert the given object to string with each line indented by 4 spaces */
  private String toIndentedString(Object o) {
    // A null field is printed as the text null instead of causing a NullPointerException on
    // toString.
    if (o == null) {
      return "null";
    }

    // Adds four spaces after every newline, e.g. "a\nb" becomes "a\n    b"; the first line is left
    // as is because it follows the label on the same line.
    return o.toString().replace("\n", "\n    ");
  }
}
