/*
 * Forms a top-level JSON envelope pairing a GlobalResponse with an optional
 * FeedbackViewForTaskAndUserDetail. That detail in turn holds a DetailResultResponse, the
 * task-and-user DTO and the list of feedback view items. Jackson fills the envelope through the
 * annotated setters, or callers build it with the chaining with* methods. Equality, hashing and
 * the text form recurse into both parts.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
    FeedbackViewForTaskAndUser.globalResponseProperty,
    FeedbackViewForTaskAndUser.feedbackViewForTaskAndUserDetailProperty
})
public class FeedbackViewForTaskAndUser 
{
  // GlobalResponse comes from the ucs model package; this class only stores and returns it.
  public static final String globalResponseProperty = "global_response";
  private GlobalResponse globalResponse;

  // Key for the nested detail, written after global_response as fixed by the property order above.
  public static final String feedbackViewForTaskAndUserDetailProperty = "feedback_view_for_task_and_user_detail";
  private FeedbackViewForTaskAndUserDetail feedbackViewForTaskAndUserDetail;


  public FeedbackViewForTaskAndUser withGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

   /**
   * Get globalResponse
   * @return globalResponse
  **/
 @JsonProperty(value = FeedbackViewForTaskAndUser.globalResponseProperty)
 @JsonInclude(value = JsonInclude.Include.ALWAYS)
@Nonnull
  public GlobalResponse getGlobalResponse() {
    // Include.ALWAYS, so the envelope always has a global_response key, which is null when nothing
    // was set.
    return globalResponse;
  }

  @JsonProperty(value = FeedbackViewForTaskAndUser.globalResponseProperty)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public FeedbackViewForTaskAndUser withFeedbackViewForTaskAndUserDetail(FeedbackViewForTaskAndUserDetail feedbackViewForTaskAndUserDetail) {
    this.feedbackViewForTaskAndUserDetail = feedbackViewForTaskAndUserDetail;
    return this;
  }

   /**
   * Get feedbackViewForTaskAndUserDetail
   * @return feedbackViewForTaskAndUserDetail
  **/
 @JsonProperty(value = FeedbackViewForTaskAndUser.feedbackViewForTaskAndUserDetailProperty)
 @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
@Nullable
  public FeedbackViewForTaskAndUserDetail getFeedbackViewForTaskAndUserDetail() {
    // The detail uses USE_DEFAULTS, so a response without a detail may omit the key, depending on
    // the mapper's inclusion setting.
    return feedbackViewForTaskAndUserDetail;
  }

  @JsonProperty(value = FeedbackViewForTaskAndUser.feedbackViewForTaskAndUserDetailProperty)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFeedbackViewForTaskAndUserDetail(FeedbackViewForTaskAndUserDetail feedbackViewForTaskAndUserDetail) {
    this.feedbackViewForTaskAndUserDetail = feedbackViewForTaskAndUserDetail;
  }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
          return true;
        }
        if (o == null || getClass() != o.getClass()) {
          return false;
        }

        FeedbackViewForTaskAndUser that = (FeedbackViewForTaskAndUser) o;
        // Objects.equals calls GlobalResponse.equals and FeedbackViewForTaskAndUserDetail.equals.
        // Two envelopes are therefore equal only when the nested detail, its result response, its
        // user DTO and its feedback list all match.
        return Objects.equals(globalResponse, that.globalResponse) &&
            Objects.equals(feedbackViewForTaskAndUserDetail, that.feedbackViewForTaskAndUserDetail);
    }

    @Override
    public int hashCode() {
        return Objects.hash(globalResponse, feedbackViewForTaskAndUserDetail);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FeedbackViewForTaskAndUser {\n");

        sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
        // The nested detail's own multi-line text is indented by toIndentedString, so the whole
        // tree prints as one block with each level four spaces deeper.
        sb.append("    feedbackViewForTaskAndUserDetail: ").append(toIndentedString(feedbackViewForTaskAndUserDetail)).append("\n");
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
