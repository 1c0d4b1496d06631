/*
 * Bundles three separately built parts into one JSON object: a DetailResultResponse, the
 * ProgressViewGetDto holding the request's dates, subjects and task ids, and the ProgressView task
 * list. Each part sits under its own snake_case key in a fixed order. None of the three fields is
 * initialized, so a new instance holds three nulls until a with* method or setter fills them. All
 * three properties use USE_DEFAULTS, which leaves the writing of null parts to the mapper's
 * inclusion setting. equals and hashCode combine the three parts, and toString prints each part
 * indented beneath its label.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
  ProgressViewDetail.DETAIL_RESULT_RESPONSE_KEY,
  ProgressViewDetail.PROGRESS_VIEW_GET_DTO_KEY,
  ProgressViewDetail.PROGRESS_VIEW_DTO_KEY
})
public class ProgressViewDetail {

  public static final String DETAIL_RESULT_RESPONSE_KEY = "detail_result_response";
  // This field starts null. Nothing in this class builds it, so callers must supply it through
  // withDetailResultResponse or setDetailResultResponse.
  private DetailResultResponse detailResultResponse;

  public static final String PROGRESS_VIEW_GET_DTO_KEY = "progress_view_get_dto";
  private ProgressViewGetDto progressViewGetDto;

  public static final String PROGRESS_VIEW_DTO_KEY = "progress_view_dto";
  // The field name ends in Dto, but its type is ProgressView. The JSON key "progress_view_dto"
  // follows the field name, not the type.
  private ProgressView progressViewDto;

  // Stores the given reference and returns this, so the three parts can be set in one chain. Later
  // changes to the passed object are visible here because no copy is taken.
  public ProgressViewDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

  @Nullable
  @JsonProperty(DETAIL_RESULT_RESPONSE_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  @JsonProperty(DETAIL_RESULT_RESPONSE_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public ProgressViewDetail withProgressViewGetDto(ProgressViewGetDto progressViewGetDto) {
    this.progressViewGetDto = progressViewGetDto;
    return this;
  }

  @Nullable
  @JsonProperty(PROGRESS_VIEW_GET_DTO_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public ProgressViewGetDto getProgressViewGetDto() {
    return progressViewGetDto;
  }

  @JsonProperty(PROGRESS_VIEW_GET_DTO_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setProgressViewGetDto(ProgressViewGetDto progressViewGetDto) {
    this.progressViewGetDto = progressViewGetDto;
  }

  // Stores the ProgressView reference as is. Tasks added to that view afterwards through addTask
  // appear in this detail as well.
  public ProgressViewDetail withProgressViewDto(ProgressView progressViewDto) {
    this.progressViewDto = progressViewDto;
    return this;
  }

  @Nullable
  @JsonProperty(PROGRESS_VIEW_DTO_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public ProgressView getProgressViewDto() {
    return progressViewDto;
  }

  @JsonProperty(PROGRESS_VIEW_DTO_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setProgressViewDto(ProgressView progressViewDto) {
    this.progressViewDto = progressViewDto;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProgressViewDetail progressViewDetail = (ProgressViewDetail) o;
    // Equality descends into the three parts. It holds only if the two ProgressViews have the same
    // tasks in the same order, and only as far as the other two types define equals.
    return Objects.equals(this.detailResultResponse, progressViewDetail.detailResultResponse)
        && Objects.equals(this.progressViewGetDto, progressViewDetail.progressViewGetDto)
        && Objects.equals(this.progressViewDto, progressViewDetail.progressViewDto);
  }

  @Override
  public int hashCode() {
    // The hash combines the three parts through their own hashCode. Changing a task list inside
    // the ProgressView after the object has been put in a hash-based collection changes its hash.
    return Objects.hash(detailResultResponse, progressViewGetDto, progressViewDto);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ProgressViewDetail1 {\n");
    // Each part is usually multi-line. toIndentedString pushes its inner lines four spaces deeper
    // so they nest under the part's label.
    sb.append("    detailResultResponse: ")
        .append(toIndentedString(detailResultResponse))
        .append("\n");
    sb.append("    progressViewGetDto: ").append(toIndentedString(progressViewGetDto)).append("\n");
    sb.append("    progressViewDto: ").append(toIndentedString(progressViewDto)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // For example, a part printed as "class P {\n    x: 1\n}" appears as "class P {\n        x:
    // 1\n    }" inside this block.
    return o.toString().replace("\n", "\n    ");
  }
}
