/*
 * Bundles the parts of one feedback fetch result, a DetailResultResponse, a TaskFeedbackFetchDTO
 * and a TaskFeedbackFetchedDto, which Jackson writes under detail_result_response,
 * feedback_fetch_dto and fetched_feedback_dto in that order. All three are optional and follow the
 * mapper's default inclusion rule. Each field has a fluent method and a getter and setter pair.
 * TaskFeedbackFetchResponse holds a list of these details, and equals, hashCode and toString here
 * combine all three fields.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * TaskFeedbackFetchDetail
 */
@JsonPropertyOrder({
  // Puts detail_result_response first in the written JSON, ahead of the two DTOs.
  TaskFeedbackFetchDetail.DETAIL_RESULT_RESPONSE_KEY,
  TaskFeedbackFetchDetail.FEEDBACK_FETCH_DTO_KEY,
  TaskFeedbackFetchDetail.FETCHED_FEEDBACK_DTO_KEY
})

public class TaskFeedbackFetchDetail {
  public static final String DETAIL_RESULT_RESPONSE_KEY = "detail_result_response";
  private DetailResultResponse detailResultResponse;
  // The value is a TaskFeedbackFetchDTO, the same type that makes up the list in
  // TaskFeedbackFetchRequest.
  public static final String FEEDBACK_FETCH_DTO_KEY = "feedback_fetch_dto";
  private TaskFeedbackFetchDTO feedbackFetchDto;
  public static final String FETCHED_FEEDBACK_DTO_KEY = "fetched_feedback_dto";
  // Typed TaskFeedbackFetchedDto, a different type from TaskFeedbackFetchDTO above despite the
  // similar name, so the compiler rejects mixing them at the fluent and setter call sites.
  private TaskFeedbackFetchedDto fetchedFeedbackDto;

  public TaskFeedbackFetchDetail() {
  }

  public TaskFeedbackFetchDetail detailResultResponse(DetailResultResponse detailResultResponse) {
    
    this.detailResultResponse = detailResultResponse;
    return this;
  }

   /**
   * Get detailResultResponse
   * @return detailResultResponse
  **/
  @Nullable
  @JsonProperty(DETAIL_RESULT_RESPONSE_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }


  @JsonProperty(DETAIL_RESULT_RESPONSE_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }


  // The stored object is shared with the caller rather than copied, so later changes to it show in
  // this detail.
  public TaskFeedbackFetchDetail feedbackFetchDto(TaskFeedbackFetchDTO feedbackFetchDto) {
    
    this.feedbackFetchDto = feedbackFetchDto;
    return this;
  }

   /**
   * Get feedbackFetchDto
   * @return feedbackFetchDto
  **/
  @Nullable
  @JsonProperty(FEEDBACK_FETCH_DTO_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskFeedbackFetchDTO getFeedbackFetchDto() {
    return feedbackFetchDto;
  }


  // Setter and getter share the key, so JSON written by this class reads back into the same field.
  @JsonProperty(FEEDBACK_FETCH_DTO_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFeedbackFetchDto(TaskFeedbackFetchDTO feedbackFetchDto) {
    this.feedbackFetchDto = feedbackFetchDto;
  }


  public TaskFeedbackFetchDetail fetchedFeedbackDto(TaskFeedbackFetchedDto fetchedFeedbackDto) {
    
    this.fetchedFeedbackDto = fetchedFeedbackDto;
    return this;
  }

   /**
   * Get fetchedFeedbackDto
   * @return fetchedFeedbackDto
  **/
  @Nullable
  @JsonProperty(FETCHED_FEEDBACK_DTO_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskFeedbackFetchedDto getFetchedFeedbackDto() {
    return fetchedFeedbackDto;
  }


  @JsonProperty(FETCHED_FEEDBACK_DTO_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFetchedFeedbackDto(TaskFeedbackFetchedDto fetchedFeedbackDto) {
    this.fetchedFeedbackDto = fetchedFeedbackDto;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskFeedbackFetchDetail other = (TaskFeedbackFetchDetail) o;
    // Nested objects are compared by their own equals; TaskFeedbackFetchDTO compares its three
    // ids, so two details built from separate DTO objects with the same ids are equal.
    return Objects.equals(this.detailResultResponse, other.detailResultResponse) &&
        Objects.equals(this.feedbackFetchDto, other.feedbackFetchDto) &&
        Objects.equals(this.fetchedFeedbackDto, other.fetchedFeedbackDto);
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, so equal details hash alike.
    return Objects.hash(detailResultResponse, feedbackFetchDto, fetchedFeedbackDto);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class TaskFeedbackFetchDetail1 {\n");
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    // TaskFeedbackFetchDTO's toString spans several lines, so the helper indents its later lines
    // to nest them under this label.
    sb.append("    feedbackFetchDto: ").append(toIndentedString(feedbackFetchDto)).append("\n");
    sb.append("    fetchedFeedbackDto: ").append(toIndentedString(fetchedFeedbackDto)).append("\n");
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
