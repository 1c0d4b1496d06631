package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * The JSON output has one key, "data". Its value is written even when null, because the getter
 * uses Include.ALWAYS.
 */
@JsonPropertyOrder({
		TopicResultDto.DATA
})
public class TopicResultDto {

	// This constant is the JSON key, and it is shared by the property order and by both accessor
	// annotations. Renaming it changes the wire format.
	public static final String DATA = "data";
	private ActivityDataDTO data;

	/**
	 * Set the 'data' field.
	 *
	 * @param data
	 */
	public TopicResultDto withData(ActivityDataDTO data) {
		this.data = data;
		return this;
	}

	/**
	 * Get the 'data' field.
	 *
	 * @return value of the 'data' field.
	 */
	@Nonnull
	@JsonProperty(DATA)
	@JsonInclude(JsonInclude.Include.ALWAYS)
	public ActivityDataDTO getData() {
		// @Nonnull only documents the contract and is not enforced here. The field stays null
		// until withData or setData is called.
		return data;
	}

	/**
	 * Set the 'data' field.
	 *
	 * @param data value for the 'data' field.
	 */
	@JsonProperty(DATA)
	@JsonInclude(JsonInclude.Include.ALWAYS)
	public void setData(ActivityDataDTO data) {
		this.data = data;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o == null) || (getClass() != o.getClass())) return false;
		TopicResultDto topicResultDTO1 = (TopicResultDto) o;
		return Objects.equals(data, topicResultDTO1.data);
	}

	@Override
	public int hashCode() {
		return Objects.hash(data);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class TopicResultDTO1 {\n");
		sb.append("    data: ").append(toIndentedString(data)).append("\n");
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
		// Nested lines are pushed four spaces right so a child's toString stays indented under
		// this field.
		return o.toString().replace("\n", "\n    ");
	}

}
