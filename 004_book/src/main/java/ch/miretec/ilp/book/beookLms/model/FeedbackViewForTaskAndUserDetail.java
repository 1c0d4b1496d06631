/*
 * Groups the detail of a feedback view for a task and a user. It holds a DetailResultResponse
 * describing the outcome, an optional FeedbackViewForTaskAndUserDto naming the task and user, and
 * an untyped list of feedback view entries. The list starts empty; it can be replaced whole with
 * withFeedbackView or setFeedbackView, or grown one entry at a time with addFeedbackView. The
 * enclosing FeedbackViewForTaskAndUser embeds this object and relies on its equals, hashCode and
 * toString.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Written order: detail_result_response, feedback_view_for_task_and_user_dto, feedback_view.
 */
@JsonPropertyOrder({
    FeedbackViewForTaskAndUserDetail.detailResultResponseProperty,
    FeedbackViewForTaskAndUserDetail.feedbackViewForTaskAndUserDtoProperty,
    FeedbackViewForTaskAndUserDetail.feedbackViewProperty
})
public class FeedbackViewForTaskAndUserDetail 
{
	public static final String detailResultResponseProperty = "detail_result_response";
 	private DetailResultResponse detailResultResponse;

	public static final String feedbackViewForTaskAndUserDtoProperty = "feedback_view_for_task_and_user_dto";
 	private FeedbackViewForTaskAndUserDto feedbackViewForTaskAndUserDto;

	public static final String feedbackViewProperty = "feedback_view";
 	// Starts as an empty ArrayList, so a freshly built object writes feedback_view as [] rather
 	// than null, and addFeedbackView can be called without a prior set. The elements are untyped:
 	// when Jackson reads them, they arrive as its default JSON types, such as maps for objects and
 	// lists for arrays.
 	private List<Object> feedbackView = new ArrayList<>();


  public FeedbackViewForTaskAndUserDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

   /**
   * Get detailResultResponse
   * @return detailResultResponse
  **/
 @JsonProperty(value = FeedbackViewForTaskAndUserDetail.detailResultResponseProperty)
 @JsonInclude(value = JsonInclude.Include.ALWAYS)
@Nonnull
  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  @JsonProperty(value = FeedbackViewForTaskAndUserDetail.detailResultResponseProperty)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public FeedbackViewForTaskAndUserDetail withFeedbackViewForTaskAndUserDto(FeedbackViewForTaskAndUserDto feedbackViewForTaskAndUserDto) {
    this.feedbackViewForTaskAndUserDto = feedbackViewForTaskAndUserDto;
    return this;
  }

   /**
   * Get feedbackViewForTaskAndUserDto
   * @return feedbackViewForTaskAndUserDto
  **/
 @JsonProperty(value = FeedbackViewForTaskAndUserDetail.feedbackViewForTaskAndUserDtoProperty)
 @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
@Nullable
  public FeedbackViewForTaskAndUserDto getFeedbackViewForTaskAndUserDto() {
    return feedbackViewForTaskAndUserDto;
  }

  @JsonProperty(value = FeedbackViewForTaskAndUserDetail.feedbackViewForTaskAndUserDtoProperty)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFeedbackViewForTaskAndUserDto(FeedbackViewForTaskAndUserDto feedbackViewForTaskAndUserDto) {
    this.feedbackViewForTaskAndUserDto = feedbackViewForTaskAndUserDto;
  }

  // Stores the caller's list itself, not a copy, so later changes made through either reference
  // show up in both.
  public FeedbackViewForTaskAndUserDetail withFeedbackView(List<Object> feedbackView) {
    this.feedbackView = feedbackView;
    return this;
  }

  public FeedbackViewForTaskAndUserDetail addFeedbackView(Object feedbackViewItem) {
    // Recreates the list only when a setter stored null; otherwise it appends to the existing
    // list, which throws if the list passed in earlier is unmodifiable.
    if (this.feedbackView == null) {
      this.feedbackView = new ArrayList<>();
    }
    this.feedbackView.add(feedbackViewItem);
    return this;
  }

   /**
   * Get feedbackView
   * @return feedbackView
  **/
 @JsonProperty(value = FeedbackViewForTaskAndUserDetail.feedbackViewProperty)
 @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
@Nullable
  public List<Object> getFeedbackView() {
    // Returns the live list, so a caller adding to the returned value changes this object
    // directly.
    return feedbackView;
  }

  @JsonProperty(value = FeedbackViewForTaskAndUserDetail.feedbackViewProperty)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFeedbackView(List<Object> feedbackView) {
    // Jackson passes in the list it built while reading feedback_view; a JSON null here leaves the
    // field null until addFeedbackView recreates it.
    this.feedbackView = feedbackView;
  }



    // =================================
    // Override equals(), hashCode() and toString() methods of Object
    // =================================

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FeedbackViewForTaskAndUserDetail feedbackViewForTaskAndUserDetail1 = (FeedbackViewForTaskAndUserDetail) o;
    // List equality goes element by element in order, so the same entries in a different order
    // make two details unequal.
    return Objects.equals(detailResultResponse, feedbackViewForTaskAndUserDetail1.detailResultResponse) &&
        Objects.equals(feedbackViewForTaskAndUserDto, feedbackViewForTaskAndUserDetail1.feedbackViewForTaskAndUserDto) &&
        Objects.equals(feedbackView, feedbackViewForTaskAndUserDetail1.feedbackView);
  }

  @Override
  public int hashCode() {
    // The list's hash is computed from its current elements, so adding an entry after the object
    // is stored in a hash-based collection changes its hash.
    return Objects.hash(detailResultResponse, feedbackViewForTaskAndUserDto, feedbackView);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FeedbackViewForTaskAndUserDetail1 {\n");
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    feedbackViewForTaskAndUserDto: ").append(toIndentedString(feedbackViewForTaskAndUserDto)).append("\n");
    sb.append("    feedbackView: ").append(toIndentedString(feedbackView)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
