/*
 * Models the result of a feedback fetch as a GlobalResultResponse plus a list of
 * TaskFeedbackFetchDetail entries, which Jackson writes under global_response and
 * feedback_fetch_details in that order. The global part is always written, even when null, while
 * the list follows the mapper's default inclusion rule. The list starts empty and can be filled
 * item by item through addFeedbackFetchDetail, or replaced by the fluent method or setter. Equals,
 * hashCode and toString combine both fields.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * TaskFeedbackFetchResponse
 */
@JsonPropertyOrder({
  TaskFeedbackFetchResponse.GLOBAL_RESPONSE_KEY,
  TaskFeedbackFetchResponse.FEEDBACK_FETCH_DETAILS_KEY
})
public class TaskFeedbackFetchResponse {
  public static final String GLOBAL_RESPONSE_KEY = "global_response";
  private GlobalResultResponse globalResponse;
  public static final String FEEDBACK_FETCH_DETAILS_KEY = "feedback_fetch_details";
  // Starts empty so that addFeedbackFetchDetail can append on first use, and so that an unfilled
  // response serializes an empty array.
  private List<TaskFeedbackFetchDetail> feedbackFetchDetails = new ArrayList<>();

  public TaskFeedbackFetchResponse() {
  }

  // Returning this allows new
  // TaskFeedbackFetchResponse().globalResponse(g).addFeedbackFetchDetail(d1).addFeedbackFetchDetail(d2),
  // which leaves a list of two details.
  public TaskFeedbackFetchResponse globalResponse(GlobalResultResponse globalResponse) {
    
    this.globalResponse = globalResponse;
    return this;
  }

   /**
   * Get globalResponse
   * @return globalResponse
  **/
  @Nonnull
  @JsonProperty(GLOBAL_RESPONSE_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }


  @JsonProperty(GLOBAL_RESPONSE_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
  }


  // Keeps the given list reference, so adding afterwards through addFeedbackFetchDetail changes
  // that same list.
  public TaskFeedbackFetchResponse feedbackFetchDetails(List<TaskFeedbackFetchDetail> feedbackFetchDetails) {
    
    this.feedbackFetchDetails = feedbackFetchDetails;
    return this;
  }

  public TaskFeedbackFetchResponse addFeedbackFetchDetail(TaskFeedbackFetchDetail feedbackFetchDetailItem) {
    // The fluent method or setter may have stored null, so a fresh list is created here before
    // appending.
    if (this.feedbackFetchDetails == null) {
      this.feedbackFetchDetails = new ArrayList<>();
    }
    this.feedbackFetchDetails.add(feedbackFetchDetailItem);
    return this;
  }

   /**
   * Get feedbackFetchDetails
   * @return feedbackFetchDetails
  **/
  @Nullable
  @JsonProperty(FEEDBACK_FETCH_DETAILS_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<TaskFeedbackFetchDetail> getFeedbackFetchDetails() {
    return feedbackFetchDetails;
  }


  @JsonProperty(FEEDBACK_FETCH_DETAILS_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFeedbackFetchDetails(List<TaskFeedbackFetchDetail> feedbackFetchDetails) {
    this.feedbackFetchDetails = feedbackFetchDetails;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskFeedbackFetchResponse other = (TaskFeedbackFetchResponse) o;
    // Both fields must match, and the details are compared in list order through their own equals.
    return Objects.equals(this.globalResponse, other.globalResponse) &&
        Objects.equals(this.feedbackFetchDetails, other.feedbackFetchDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, feedbackFetchDetails);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class TaskFeedbackFetchResponse1 {\n");
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    // The list's toString puts each detail's multi-line text inside brackets, and the helper
    // indents every line after the first by four spaces.
    sb.append("    feedbackFetchDetails: ").append(toIndentedString(feedbackFetchDetails)).append("\n");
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
