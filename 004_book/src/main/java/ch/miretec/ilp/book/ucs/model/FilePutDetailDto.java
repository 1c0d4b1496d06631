/*
 * Carries the outcome of one file put: a DetailResultResponse that is always written, plus an
 * optional FilePutDto and an optional FileDto. Jackson writes the three keys in the order listed
 * on the class. The two nested objects use the mapper's default inclusion, so whether a null one
 * appears as null or is left out depends on that configuration. The with-methods return this for
 * chained building. equals, hashCode and toString each cover all three fields and reach into the
 * nested objects through their own methods.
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
  "file_put_dto",
  "file_put_detail_dto"
})
public class FilePutDetailDto {

  // Each key constant repeats the literal used in its field's @JsonProperty and in the order list.
  // The annotations do not refer to the constants, so the two must be kept equal by hand.
  public static final String detailResultResponseKey = "detail_result_response";
  private DetailResultResponse detailResultResponse;

  public static final String filePutDtoKey = "file_put_dto";
  private FilePutDto filePutDto;

  public static final String filePutDetailDtoKey = "file_put_detail_dto";
  // This field is typed FileDto, not FilePutDto, even though its key also begins with file_put.
  // The two nested objects are independent, and either or both may be null.
  private FileDto filePutDetailDto;

  public FilePutDetailDto withDetailResultResponse(
      DetailResultResponse detailResultResponse){
    this.detailResultResponse = detailResultResponse;
    return this;
  }

  // With Include.ALWAYS a missing result is still written as "detail_result_response": null.
  // Nothing checks the @Nonnull marker.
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

  public FilePutDetailDto withFilePutDto(FilePutDto filePutDto){
    this.filePutDto = filePutDto;
    return this;
  }

  // USE_DEFAULTS defers to the inclusion set on the class or the ObjectMapper. On reading, a
  // missing key and an explicit null both leave this field null.
  @Nullable
  @JsonProperty("file_put_dto")
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public FilePutDto getFilePutDto() {
    return filePutDto;
  }

  @JsonProperty("file_put_dto")
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setFilePutDto(FilePutDto filePutDto) {
    this.filePutDto = filePutDto;
  }

  public FilePutDetailDto withFilePutDetailDto(FileDto filePutDetailDto){
    this.filePutDetailDto = filePutDetailDto;
    return this;
  }

  // Follows the same nullable, mapper-default rules as file_put_dto.
  @Nullable
  @JsonProperty("file_put_detail_dto")
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public FileDto getFilePutDetailDto() {
    return filePutDetailDto;
  }

  @JsonProperty("file_put_detail_dto")
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setFilePutDetailDto(FileDto filePutDetailDto) {
    this.filePutDetailDto = filePutDetailDto;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass rather than using instanceof keeps equals symmetric when subclasses
    // exist.
    if ((o == null) || (getClass() != o.getClass())) {
      return false;
    }
    FilePutDetailDto filePutDetail1 = (FilePutDetailDto) o;
    // The nested values are compared through their own equals, so two details match only when
    // every level of the tree matches.
    return Objects.equals(this.detailResultResponse, filePutDetail1.detailResultResponse)
        && Objects.equals(this.filePutDto, filePutDetail1.filePutDto)
        && Objects.equals(this.filePutDetailDto, filePutDetail1.filePutDetailDto);
  }

  @Override
  public int hashCode() {
    // Uses the same three fields as equals, so equal details produce equal hash codes.
    return Objects.hash(detailResultResponse, filePutDto, filePutDetailDto);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Nested values go through toIndentedString, which indents their multi-line output one level
    // under the field label.
    sb.append("class FilePutDetail1 {\n");
    sb.append("    detailResultResponse: ")
        .append(toIndentedString(detailResultResponse))
        .append("\n");
    sb.append("    filePutDto: ").append(toIndentedString(filePutDto)).append("\n");
    sb.append("    filePutDetailDto: ")
        .append(toIndentedString(filePutDetailDto))
        .append("\n");
    sb.append("}");
    return sb.toString();
  }

  // Returns "null" for null. Otherwise it inserts four spaces after each line break in the value's
  // text.
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
