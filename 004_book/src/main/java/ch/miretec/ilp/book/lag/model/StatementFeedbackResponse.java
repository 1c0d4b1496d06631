/*
 * Holds a response made of one global result and a list of feedback statement details, which
 * Jackson maps to and from JSON under snake_case keys. Jackson reads through the JavaBean setters,
 * while code can fill an instance through the fluent with/add methods, which return this for
 * chaining. The details list starts as an empty ArrayList and is passed by reference: the getter
 * returns it and withFeedbackStatementDetails adopts the caller's list without copying. equals,
 * hashCode and toString all use the same two fields.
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
 * Fixes the JSON key order: global_response is written before feedback_statement_details.
 */
@JsonPropertyOrder({
		StatementFeedbackResponse.GLOBAL_RESPONSE,
		StatementFeedbackResponse.FEEDBACK_STATEMENT_DETAILS
})
public class StatementFeedbackResponse {

	// This key constant is used by both @JsonPropertyOrder and @JsonProperty, so renaming it
	// changes the JSON key in every place at once.
	public static final String GLOBAL_RESPONSE = "global_response";
	private GlobalResultResponse globalResponse;
	public static final String FEEDBACK_STATEMENT_DETAILS = "feedback_statement_details";
	// Starting with an empty list lets addFeedbackStatementDetail work on a new instance; the
	// setter or the with method can still replace it with null.
	private List<FeedbackStatementDetail> feedbackStatementDetails = new ArrayList<>();

	/**
	 * Set the 'globalResponse' field.
	 *
	 * @param globalResponse
	 */
	public StatementFeedbackResponse withGlobalResponse(GlobalResultResponse globalResponse) {
		this.globalResponse = globalResponse;
		return this;
	}

	/**
	 * Get the 'globalResponse' field.
	 *
	 * @return value of the 'globalResponse' field.
	 */
	@Nonnull
	@JsonProperty(GLOBAL_RESPONSE)
	@JsonInclude(JsonInclude.Include.ALWAYS)
	public GlobalResultResponse getGlobalResponse() {
		// ALWAYS inclusion means a null value is still written as "global_response": null.
		return globalResponse;
	}

	/**
	 * Set the 'globalResponse' field.
	 *
	 * @param globalResponse value for the 'globalResponse' field.
	 */
	@JsonProperty(GLOBAL_RESPONSE)
	@JsonInclude(JsonInclude.Include.ALWAYS)
	public void setGlobalResponse(GlobalResultResponse globalResponse) {
		this.globalResponse = globalResponse;
	}

	/**
	 * Set the 'feedbackStatementDetails' field.
	 *
	 * @param feedbackStatementDetails
	 */
	public StatementFeedbackResponse withFeedbackStatementDetails(List<FeedbackStatementDetail> feedbackStatementDetails) {
		this.feedbackStatementDetails = feedbackStatementDetails;
		return this;
	}

	// If null was set earlier, this first creates an empty list and then appends the item.
	// Otherwise it adds to the list that was last passed in, so the caller who supplied that list
	// sees it grow.
	public StatementFeedbackResponse addFeedbackStatementDetail(FeedbackStatementDetail item) {
		if (feedbackStatementDetails == null) {
			feedbackStatementDetails = new ArrayList<>();
		}
		feedbackStatementDetails.add(item);
		return this;
	}

	/**
	 * Get the 'feedbackStatementDetails' field.
	 *
	 * @return value of the 'feedbackStatementDetails' field.
	 */
	@Nullable
	@JsonProperty(FEEDBACK_STATEMENT_DETAILS)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public List<FeedbackStatementDetail> getFeedbackStatementDetails() {
		// USE_DEFAULTS leaves inclusion to the mapper's settings, so whether a null list appears
		// in the JSON depends on the ObjectMapper configuration.
		return feedbackStatementDetails;
	}

	/**
	 * Set the 'feedbackStatementDetails' field.
	 *
	 * @param feedbackStatementDetails value for the 'feedbackStatementDetails' field.
	 */
	@JsonProperty(FEEDBACK_STATEMENT_DETAILS)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public void setFeedbackStatementDetails(List<FeedbackStatementDetail> feedbackStatementDetails) {
		this.feedbackStatementDetails = feedbackStatementDetails;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Using getClass instead of instanceof means an instance of a subclass never equals an
		// instance of this class.
		if ((o == null) || (getClass() != o.getClass())) return false;
		StatementFeedbackResponse statementFeedbackResponse1 = (StatementFeedbackResponse) o;
		// Objects.equals treats two nulls as equal; lists are compared element by element, so the
		// same items in a different order are not equal.
		return Objects.equals(globalResponse, statementFeedbackResponse1.globalResponse) &&
			Objects.equals(feedbackStatementDetails, statementFeedbackResponse1.feedbackStatementDetails);
	}

	@Override
	public int hashCode() {
		return Objects.hash(globalResponse, feedbackStatementDetails);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class StatementFeedbackResponse1 {\n");
		sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
		sb.append("    feedbackStatementDetails: ").append(toIndentedString(feedbackStatementDetails)).append("\n");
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
		// Indents the nested lines, so "a\nb" becomes "a\n    b" and the lines of a nested object
		// stay under their field label.
		return o.toString().replace("\n", "\n    ");
	}

}
