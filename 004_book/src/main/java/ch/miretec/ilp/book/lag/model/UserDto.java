package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Both fields are optional strings. A null here is written or skipped according to the mapper's
 * default inclusion.
 */
@JsonPropertyOrder({
		UserDto.IDP,
		UserDto.SUBJECT
})
public class UserDto {

	public static final String IDP = "idp";
	private String idp;
	public static final String SUBJECT = "subject";
	private String subject;

	/**
	 * Set the 'idp' field.
	 *
	 * @param idp
	 */
	public UserDto withIdp(String idp) {
		this.idp = idp;
		return this;
	}

	/**
	 * Get the 'idp' field.
	 *
	 * @return value of the 'idp' field.
	 */
	@Nullable
	@JsonProperty(IDP)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public String getIdp() {
		return idp;
	}

	/**
	 * Set the 'idp' field.
	 *
	 * @param idp value for the 'idp' field.
	 */
	@JsonProperty(IDP)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public void setIdp(String idp) {
		this.idp = idp;
	}

	/**
	 * Set the 'subject' field.
	 *
	 * @param subject
	 */
	public UserDto withSubject(String subject) {
		this.subject = subject;
		return this;
	}

	/**
	 * Get the 'subject' field.
	 *
	 * @return value of the 'subject' field.
	 */
	@Nullable
	@JsonProperty(SUBJECT)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public String getSubject() {
		return subject;
	}

	/**
	 * Set the 'subject' field.
	 *
	 * @param subject value for the 'subject' field.
	 */
	@JsonProperty(SUBJECT)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public void setSubject(String subject) {
		this.subject = subject;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o == null) || (getClass() != o.getClass())) return false;
		UserDto userDTO1 = (UserDto) o;
		// Equality uses the idp and subject pair. Two users with the same subject but different
		// idp values are not equal.
		return Objects.equals(idp, userDTO1.idp) &&
			Objects.equals(subject, userDTO1.subject);
	}

	@Override
	public int hashCode() {
		return Objects.hash(idp, subject);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class UserDTO1 {\n");
		sb.append("    idp: ").append(toIndentedString(idp)).append("\n");
		sb.append("    subject: ").append(toIndentedString(subject)).append("\n");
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

}
