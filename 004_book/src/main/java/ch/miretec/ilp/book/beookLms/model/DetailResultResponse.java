/*
 * Carries the outcome details of an operation as five string fields: state, message and code, plus
 * optional attributes and a localizable code. The object is built with the chaining with* methods
 * or by Jackson through the annotated setters. It is nested inside
 * FeedbackViewForTaskAndUserDetail, whose equality, hash and text form call into the ones here. No
 * field is parsed or checked; every value, including state and code, is passed through as plain
 * text.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Fixes the key order in the written JSON as state, message, code, attributes, localizable code.
 */
@JsonPropertyOrder({
    DetailResultResponse.resultStateProperty,
    DetailResultResponse.resultMessageProperty,
    DetailResultResponse.resultCodeProperty,
    DetailResultResponse.resultAttributesProperty,
    DetailResultResponse.localizableCodeProperty
})
public class DetailResultResponse 
{
	/**
	 * The result state
	 */
	public static final String resultStateProperty = "result_state";
	// A plain String rather than an enum, so any state text is accepted on read and written back
	// unchanged.
	private String resultState;

	/**
	 * The result message
	 */
	public static final String resultMessageProperty = "result_message";
	private String resultMessage;

	/**
	 * The result code
	 */
	public static final String resultCodeProperty = "result_code";
	private String resultCode;

	/**
	 * The result message attributes
	 */
	public static final String resultAttributesProperty = "result_attributes";
	// A single string, not a list or map, so any structure in the attributes must already be
	// encoded by whoever sets it.
	private String resultAttributes;
	
	/**
	 * The localizable code
	 */
	public static final String localizableCodeProperty = "localizable_code";
	private String localizableCode;


	// Fluent counterpart of setResultState; both write the same field, so when the two are mixed
	// the last call wins.
	public DetailResultResponse withResultState(String resultState) {
	    this.resultState = resultState;
	    return this;
	}

	/**
	  * The result state
	  * @return resultState
	  **/
	@JsonProperty(value = DetailResultResponse.resultStateProperty)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	@Nonnull
	public String getResultState() {
	    // Include.ALWAYS on the three required fields means a missing state, message or code still
	    // appears in the JSON as null instead of being dropped.
	    return resultState;
	}

	@JsonProperty(value = DetailResultResponse.resultStateProperty)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setResultState(String resultState) {
	    this.resultState = resultState;
	}

	public DetailResultResponse withResultMessage(String resultMessage) {
	    this.resultMessage = resultMessage;
	    return this;
	}

	/**
	  * The result message
	  * @return resultMessage
	  **/
	@JsonProperty(value = DetailResultResponse.resultMessageProperty)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	@Nonnull
	public String getResultMessage() {
	    return resultMessage;
	}

	@JsonProperty(value = DetailResultResponse.resultMessageProperty)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setResultMessage(String resultMessage) {
	    this.resultMessage = resultMessage;
	}

	public DetailResultResponse withResultCode(String resultCode) {
	    this.resultCode = resultCode;
	    return this;
	}

	/**
	  * The result code
	  * @return resultCode
	  **/
	@JsonProperty(value = DetailResultResponse.resultCodeProperty)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	@Nonnull
	public String getResultCode() {
	    return resultCode;
	}

	@JsonProperty(value = DetailResultResponse.resultCodeProperty)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setResultCode(String resultCode) {
	    this.resultCode = resultCode;
	}

	public DetailResultResponse withResultAttributes(String resultAttributes) {
	    this.resultAttributes = resultAttributes;
	    return this;
	}

	/**
	  * The result message attributes
	  * @return resultAttributes
	  **/
	@JsonProperty(value = DetailResultResponse.resultAttributesProperty)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	@Nullable
	public String getResultAttributes() {
	    // The two optional fields use USE_DEFAULTS, so whether they are dropped when null depends
	    // on the mapper's configured inclusion, unlike the required three above.
	    return resultAttributes;
	}

	@JsonProperty(value = DetailResultResponse.resultAttributesProperty)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setResultAttributes(String resultAttributes) {
	    this.resultAttributes = resultAttributes;
	}

	public DetailResultResponse withLocalizableCode(String localizableCode) {
	    this.localizableCode = localizableCode;
	    return this;
	}

	/**
	  * The localizable code
	  * @return localizableCode
	  **/
	@JsonProperty(value = DetailResultResponse.localizableCodeProperty)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	@Nullable
	public String getLocalizableCode() {
	    return localizableCode;
	}

	@JsonProperty(value = DetailResultResponse.localizableCodeProperty)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setLocalizableCode(String localizableCode) {
	    this.localizableCode = localizableCode;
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
	    DetailResultResponse detailResultResponse1 = (DetailResultResponse) o;
	    // All five fields take part, so two responses with the same texts but different
	    // localizable codes are unequal.
	    return Objects.equals(resultState, detailResultResponse1.resultState) &&
	        Objects.equals(resultMessage, detailResultResponse1.resultMessage) &&
	        Objects.equals(resultCode, detailResultResponse1.resultCode) &&
	        Objects.equals(resultAttributes, detailResultResponse1.resultAttributes) &&
	        Objects.equals(localizableCode, detailResultResponse1.localizableCode);
	}

	@Override
	public int hashCode() {
	    // Uses the same five fields as equals, so equal objects get equal hash codes. Changing a
	    // field after the object is placed in a HashSet, or used as a HashMap key, changes its
	    // hash and leaves it unfindable there.
	    return Objects.hash(resultState, resultMessage, resultCode, resultAttributes, localizableCode);
	}

	@Override
	public String toString() {
	    StringBuilder sb = new StringBuilder();
	    sb.append("class DetailResultResponse1 {\n");
	    sb.append("    resultState: ").append(toIndentedString(resultState)).append("\n");
	    sb.append("    resultMessage: ").append(toIndentedString(resultMessage)).append("\n");
	    sb.append("    resultCode: ").append(toIndentedString(resultCode)).append("\n");
	    sb.append("    resultAttributes: ").append(toIndentedString(resultAttributes)).append("\n");
	    sb.append("    localizableCode: ").append(toIndentedString(localizableCode)).append("\n");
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
	    // For the plain String fields, a value like "line1\nline2" becomes "line1\n    line2",
	    // keeping continuation lines indented under the label; null prints as the word null.
	    return o.toString().replace("\n", "\n    ");
	}

}
