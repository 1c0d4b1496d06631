/*
 * Wraps a single verb type for JSON exchange, with the nested VerbType enum converting between its
 * constants and their string values. Jackson writes a constant through getValue and reads one
 * through fromValue, so the JSON holds the value string rather than the constant name. In this
 * enum each value is spelled the same as its constant.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import jakarta.annotation.Nonnull;

import java.util.Objects;

@JsonPropertyOrder({
		VerbModelDto.TYPE
})
public class VerbModelDto {

	public static final String TYPE = "type";
	private VerbType type;

	/**
	 * Set the 'type' field.
	 *
	 * @param type
	 */
	public VerbModelDto withType(VerbType type) {
		this.type = type;
		return this;
	}

	/**
	 * Get the 'type' field.
	 *
	 * @return value of the 'type' field.
	 */
	@Nonnull
	@JsonProperty(TYPE)
	@JsonInclude(JsonInclude.Include.ALWAYS)
	public VerbType getType() {
		return type;
	}

	/**
	 * Set the 'type' field.
	 *
	 * @param type value for the 'type' field.
	 */
	@JsonProperty(TYPE)
	@JsonInclude(JsonInclude.Include.ALWAYS)
	public void setType(VerbType type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Using getClass means only exact VerbModelDto instances can be equal.
		if ((o == null) || (getClass() != o.getClass())) return false;
		VerbModelDto verbModelDTO1 = (VerbModelDto) o;
		return Objects.equals(type, verbModelDTO1.type);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class VerbModelDTO1 {\n");
		// The enum is printed through VerbType.toString, so this shows the value string.
		sb.append("    type: ").append(toIndentedString(type)).append("\n");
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
		return o.toString().replace("\n", "\n    ");
	}

	public enum VerbType {

		ANSWERED("ANSWERED"),
		ATTEMPTED("ATTEMPTED"),
		COMPLETED("COMPLETED"),
		EXITED("EXITED"),
		FAILED("FAILED"),
		GRADED("GRADED"),
		OPENED("OPENED"),
		PASSED("PASSED"),
		PROGRESSED("PROGRESSED"),
		READ("READ"),
		RESUMED("RESUMED"),
		SHARED("SHARED");

		/**
		 * This string is what Jackson writes and what fromValue matches against.
		 */
		private String value;

		VerbType(String value) {
			this.value = value;
		}

		@JsonValue
		public String getValue() {
			return this.value;
		}

		@Override
		public String toString() {
			return String.valueOf(value);
		}

		/**
		 * Scans the 12 constants for an exact, case-sensitive match. For example, "ANSWERED"
		 * returns ANSWERED, while "answered" or null matches nothing and throws
		 * IllegalArgumentException.
		 */
		@JsonCreator
		public static VerbType fromValue(String value) {
			for (VerbType e : VerbType.values()) {
				if (e.value.equals(value)) {
					return e;
				}
			}
			throw new IllegalArgumentException("Unexpected value '" + value + "'");
		}

	}

}
