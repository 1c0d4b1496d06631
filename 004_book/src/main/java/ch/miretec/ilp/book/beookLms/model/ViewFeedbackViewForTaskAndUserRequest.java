/*
 * Wraps a FeedbackViewForTaskAndUserDto under the JSON key feedback_view_for_task_and_user_dto,
 * which Jackson reads and writes through the annotated getter and setter. The value is optional
 * and follows the mapper's inclusion defaults. equals, hashCode and toString all defer to the
 * wrapped object's own methods.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Objects;

/**
 * ViewFeedbackViewForTaskAndUserRequest
 */
@JsonPropertyOrder({ "feedback_view_for_task_and_user_dto" })
public class ViewFeedbackViewForTaskAndUserRequest {
    // The getter and setter annotations use this constant, so the key must stay identical to the
    // literal in @JsonPropertyOrder above for the ordering to apply.
    public static final String FEEDBACK_VIEW_PROPERTY = "feedback_view_for_task_and_user_dto";
    private FeedbackViewForTaskAndUserDto feedbackViewForTaskAndUserDto;

    // Returns this for chaining. The object is stored as given, so passing null clears it.
    public ViewFeedbackViewForTaskAndUserRequest withFeedbackViewForTaskAndUserDto(FeedbackViewForTaskAndUserDto feedbackViewForTaskAndUserDto) {
        this.feedbackViewForTaskAndUserDto = feedbackViewForTaskAndUserDto;
        return this;
    }

    /**
     * Get feedbackViewForTaskAndUserDto
     * @return feedbackViewForTaskAndUserDto
     **/
    @jakarta.annotation.Nullable
    @JsonProperty(FEEDBACK_VIEW_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public FeedbackViewForTaskAndUserDto getFeedbackViewForTaskAndUserDto() {
        return feedbackViewForTaskAndUserDto;
    }

    @JsonProperty(FEEDBACK_VIEW_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setFeedbackViewForTaskAndUserDto(FeedbackViewForTaskAndUserDto feedbackViewForTaskAndUserDto) {
        this.feedbackViewForTaskAndUserDto = feedbackViewForTaskAndUserDto;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ViewFeedbackViewForTaskAndUserRequest other = (ViewFeedbackViewForTaskAndUserRequest) o;
        // Objects.equals treats two null payloads as equal and otherwise calls the payload's own
        // equals.
        return Objects.equals(this.feedbackViewForTaskAndUserDto, other.feedbackViewForTaskAndUserDto);
    }

    @Override
    public int hashCode() {
        // The hash comes from the single field, matching equals.
        return Objects.hash(feedbackViewForTaskAndUserDto);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FeedbackViewForTaskAndUserRequest1 {\n");
        sb.append("    feedbackViewForTaskAndUserDto: ").append(toIndentedString(feedbackViewForTaskAndUserDto)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        // A null payload prints as the text "null" instead of throwing on toString.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
