/*
 * Holds a mutable, Jackson-mapped entry that pairs a DetailResultResponse with a FileDeleteDto,
 * serialized in that order under snake_case keys. The result is always written, even when null,
 * while the DTO follows the mapper's default inclusion. The fluent builders and the setters write
 * the same two fields. equals, hashCode and toString each use both fields.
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
 * Puts the result key before the DTO key in the JSON output.
 */
@JsonPropertyOrder({
    FileDeleteDetail.DETAIL_RESULT_RESPONSE,
    FileDeleteDetail.FILE_DELETE_DTO
})
public class FileDeleteDetail {
  // Its key text matches the constant of the same name in FileAddGroupDetail, so both detail types
  // expose the result under the same JSON key.
  public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
  private DetailResultResponse detailResultResponse;
  public static final String FILE_DELETE_DTO = "file_delete_dto";
  private FileDeleteDto fileDeleteDto;

  // Changes this instance and returns it for chaining; the argument is stored as given.
  public FileDeleteDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

  // The annotation alone does not stop null from being set, and Include.ALWAYS writes a null
  // result as an explicit JSON null.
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

  public FileDeleteDetail withFileDeleteDto(FileDeleteDto fileDeleteDto) {
    this.fileDeleteDto = fileDeleteDto;
    return this;
  }

  // Nullable, with USE_DEFAULTS, so a missing DTO may be left out of the JSON, depending on the
  // mapper configuration.
  @Nullable
  @JsonProperty(FILE_DELETE_DTO)
  @JsonInclude(Include.USE_DEFAULTS)
  public FileDeleteDto getFileDeleteDto() {
    return fileDeleteDto;
  }

  @JsonProperty(FILE_DELETE_DTO)
  @JsonInclude(Include.USE_DEFAULTS)
  public void setFileDeleteDto(FileDeleteDto fileDeleteDto) {
    this.fileDeleteDto = fileDeleteDto;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The exact class check means a subclass instance is never equal to a FileDeleteDetail.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileDeleteDetail other = (FileDeleteDetail) o;
    return Objects.equals(this.detailResultResponse, other.detailResultResponse)
        && Objects.equals(this.fileDeleteDto, other.fileDeleteDto);
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, so equal details hash alike; change both methods
    // together.
    return Objects.hash(detailResultResponse, fileDeleteDto);
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class FileDeleteDetail1 {\n");
    sb.append("    detailResultResponse: ")
        .append(toIndentedString(detailResultResponse))
        .append("\n");
    sb.append("    fileDeleteDto: ").append(toIndentedString(fileDeleteDto)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /** Convert the given object to string with each line indented by 4 spaces */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }

    // Indents each continuation line of a nested value by four spaces so that the DTO's own
    // multi-line text nests under its label.
    return o.toString().replace("\n", "\n    ");
  }
}
