/*
 * Holds information about the sending application as a mutable Jackson bean: an application type,
 * a version string and an optional send time. Jackson writes the three fields under snake_case
 * keys in the order set by the property order annotation. Type and version are written even when
 * null (Include.ALWAYS), while the timestamp follows the mapper's default inclusion. The fluent
 * with methods set a field and return the same instance for chaining, and equals and hashCode
 * cover all three fields.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.time.OffsetDateTime;
import java.util.Objects;

/**
 * DTO holding information about the sending application
 */

@JsonPropertyOrder({
		PlatformInformationDto.applicationTypeKey,
		PlatformInformationDto.applicationVersionKey,
		PlatformInformationDto.sentTimestampKey
})
public class PlatformInformationDto   {
	
	/**
	 * Gets or Sets applicationType
	 */
	public enum ApplicationType {
		
		/**
		 * Each constant carries the exact string used on the wire, because JSON reads and writes
		 * this value rather than the constant name, so changing a string changes the wire format
		 * and stops older payloads from being read.
		 */
		RCP_MAC("RCP_MAC"),
		RCP_WINDOWS("RCP_WINDOWS"),
		WEB("WEB"),
		ANDROID("ANDROID"),
		IOS("IOS"),
		IPAD_OS("IPAD_OS");
		

		private String value;

		ApplicationType(String value) {
			this.value = value;
		}

		@JsonValue
		public String getValue() {
			return value;
		}

		@Override
		public String toString() {
			return String.valueOf(value);
		}

		@JsonCreator
		public static ApplicationType fromValue(String value) {
			// The match is a linear, exact and case-sensitive comparison, so "WEB" gives WEB but
			// "web" or "Web" reaches the exception; a null argument matches no constant and also
			// ends in the exception.
			for (ApplicationType b : ApplicationType.values()) {
				if (b.value.equals(value)) {
					return b;
				}
			}
			throw new IllegalArgumentException("Unexpected value '" + value + "'");
		}
	}

	public static final String applicationTypeKey = "application_type";
	private ApplicationType applicationType;

	public static final String applicationVersionKey = "application_version";
	private String applicationVersion;

	public static final String sentTimestampKey = "sent_timestamp";
	private OffsetDateTime sentTimestamp;

	
	public PlatformInformationDto withApplicationType(ApplicationType applicationType) {
		this.applicationType = applicationType;
		return this;
	}

	/**
	 * Get applicationType
	 * @return applicationType
	 */
	@Nonnull
	@JsonProperty(applicationTypeKey)
	@JsonInclude(value=JsonInclude.Include.ALWAYS)
	public ApplicationType getApplicationType() {
		// The Nonnull annotation performs no check here, so this returns null until a type has
		// been set.
		return applicationType;
	}

	@JsonProperty(applicationTypeKey)
	@JsonInclude(value=JsonInclude.Include.ALWAYS)
	public void setApplicationType(ApplicationType applicationType) {
		this.applicationType = applicationType;
	}

	public PlatformInformationDto withApplicationVersion(String applicationVersion) {
		this.applicationVersion = applicationVersion;
		return this;
	}

	/**
	 * Get applicationVersion
	 * @return applicationVersion
	 */
	@Nonnull
	@JsonProperty(applicationVersionKey)
	@JsonInclude(value=JsonInclude.Include.ALWAYS)
	public String getApplicationVersion() {
		return applicationVersion;
	}

	@JsonProperty(applicationVersionKey)
	@JsonInclude(value=JsonInclude.Include.ALWAYS)
	public void setApplicationVersion(String applicationVersion) {
		this.applicationVersion = applicationVersion;
	}

	public PlatformInformationDto withSentTimestamp(OffsetDateTime sentTimestamp) {
		this.sentTimestamp = sentTimestamp;
		return this;
	}

	/**
	 * Time when notification was sent from the platform.
	 * @return sentTimestamp
	 */
	@Nullable
	@JsonProperty(sentTimestampKey)
	@JsonInclude(value=JsonInclude.Include.USE_DEFAULTS)
	public OffsetDateTime getSentTimestamp() {
		return sentTimestamp;
	}

	@JsonProperty(sentTimestampKey)
	@JsonInclude(value=JsonInclude.Include.USE_DEFAULTS)
	public void setSentTimestamp(OffsetDateTime sentTimestamp) {
		this.sentTimestamp = sentTimestamp;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		PlatformInformationDto platformInformationDTO = (PlatformInformationDto) o;
		// The getClass check above means an instance of a subclass never equals this class;
		// OffsetDateTime equality also compares the offset, so the same instant written with
		// +01:00 and with Z gives unequal objects.
		return Objects.equals(this.applicationType, platformInformationDTO.applicationType) &&
				Objects.equals(this.applicationVersion, platformInformationDTO.applicationVersion) &&
				Objects.equals(this.sentTimestamp, platformInformationDTO.sentTimestamp);
	}

	@Override
	public int hashCode() {
		return Objects.hash(applicationType, applicationVersion, sentTimestamp);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class PlatformInformationDTO1 {\n");
		sb.append("    applicationType: ").append(formatValue(applicationType)).append("\n");
		sb.append("    applicationVersion: ").append(formatValue(applicationVersion)).append("\n");
		sb.append("    sentTimestamp: ").append(formatValue(sentTimestamp)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	* Format the given value to a string.
	*
	* @param value the possible null value or object
	* @return the string representation of the value with line feeds
	* 					followed with indent or {@code "null"} if null
	*/
	private String formatValue(Object value) {
		if(value == null) {
			return "null";
		}
		// Indents every line after the first by four spaces so that a nested object's multi-line
		// toString lines up inside this block, for example "a\nb" becomes "a\n    b".
		return value.toString().replace("\n", "\n    ");
	}

}
