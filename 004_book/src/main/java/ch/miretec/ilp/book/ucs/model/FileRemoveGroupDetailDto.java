/*
 * Carries the outcome of one group removal: a DetailResultResponse that is always written, plus an
 * optional FileRemoveGroupDto. Jackson writes detail_result_response before file_remove_group_dto.
 * The nested DTO follows the mapper's default inclusion, so a null one may appear as null or be
 * left out. Values come in through chained with-methods or through the setters Jackson uses when
 * reading. equals, hashCode and toString cover both fields.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
  "detail_result_response",
  "file_remove_group_dto"
})
public class FileRemoveGroupDetailDto {

  // Each constant matches the literal in the matching @JsonProperty and in the order list. The
  // annotations do not read the constants, so all must be changed together.
  public static final String detailResultResponseKey = "detail_result_response";
  private DetailResultResponse detailResultResponse;

  public static final String fileRemoveGroupDtoKey = "file_remove_group_dto";
  private FileRemoveGroupDto fileRemoveGroupDto;

  // Returns this so the result and the request DTO can be set in one chain.
  public FileRemoveGroupDetailDto withDetailResultResponse(
      DetailResultResponse detailResultResponse){
    this.detailResultResponse = detailResultResponse;
    return this;
  }

  // Include.ALWAYS writes the key with null if the result was never set. The @Nonnull marker is
  // not checked.
  @Nonnull
  @JsonProperty("detail_result_response")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  @JsonProperty("detail_result_response")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public FileRemoveGroupDetailDto withFileRemoveGroupDto(
      FileRemoveGroupDto fileRemoveGroupDto){
    this.fileRemoveGroupDto = fileRemoveGroupDto;
    return this;
  }

  // USE_DEFAULTS hands the choice to the class or ObjectMapper inclusion setting. On reading, an
  // absent key leaves this field null.
  @Nullable
  @JsonProperty("file_remove_group_dto")
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public FileRemoveGroupDto getFileRemoveGroupDto() {
    return fileRemoveGroupDto;
  }

  @JsonProperty("file_remove_group_dto")
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setFileRemoveGroupDto(FileRemoveGroupDto fileRemoveGroupDto) {
    this.fileRemoveGroupDto = fileRemoveGroupDto;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass excludes subclasses and keeps equals symmetric.
    if ((o == null) || (getClass() != o.getClass())) {
      return false;
    }
    FileRemoveGroupDetailDto fileRemoveGroupDetail1 = (FileRemoveGroupDetailDto) o;
    // The nested FileRemoveGroupDto is compared through its own equals across all of its seven
    // fields.
    return Objects.equals(this.detailResultResponse, fileRemoveGroupDetail1.detailResultResponse)
        && Objects.equals(this.fileRemoveGroupDto, fileRemoveGroupDetail1.fileRemoveGroupDto);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares.
    return Objects.hash(detailResultResponse, fileRemoveGroupDto);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FileRemoveGroupDetail1 {\n");
    // Nested text goes through toIndentedString, so a multi-line DTO is indented under its label.
    sb.append("    detailResultResponse: ")
        .append(toIndentedString(detailResultResponse))
        .append("\n");
    sb.append("    fileRemoveGroupDto: ")
        .append(toIndentedString(fileRemoveGroupDto))
        .append("\n");
    sb.append("}");
    return sb.toString();
  }

  // Null yields "null". Otherwise each line break gains four spaces after it, so "a\nb" becomes
  // "a\n    b".
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
