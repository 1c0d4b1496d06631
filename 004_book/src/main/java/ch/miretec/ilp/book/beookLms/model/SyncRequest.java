/*
 * Request body that wraps a single SyncDto under the key sync_dto, built fluently with withSyncDto
 * or filled by Jackson through the getter/setter pair. equals, hashCode and toString compare and
 * print that one field by value.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({ SyncRequest.SYNC_DTO

})
public class SyncRequest {

	public static final String SYNC_DTO = "sync_dto";
	private SyncDto syncDto;

	public SyncRequest withSyncDto(SyncDto syncDto) {
		this.syncDto = syncDto;
		return this;
	}

	// An empty request, with syncDto null, is still a valid object; whether sync_dto then appears
	// in output follows the mapper's inclusion setting.
	@JsonProperty(SYNC_DTO)
	@JsonInclude(Include.USE_DEFAULTS)
	@Nullable
	public SyncDto getSyncDto() {
		return syncDto;
	}

	@JsonProperty(SYNC_DTO)
	@JsonInclude(Include.USE_DEFAULTS)
	public void setSyncDto(SyncDto syncDto) {
		this.syncDto = syncDto;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		SyncRequest __other = (SyncRequest) o;
		// Equality rests wholly on syncDto: two requests with null syncDto are equal, and
		// otherwise SyncDto's own equals decides.
		if ((this.syncDto == __other.syncDto || (this.syncDto != null && this.syncDto.equals(__other.syncDto)))) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(syncDto);
	}

	@Override
	public java.lang.String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class SyncRequest1 {\n");
		sb.append("    syncDto: ").append(indent(syncDto)).append("\n");

		sb.append("}");
		return sb.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces
	 * (except the first line).
	 */
	private String indent(java.lang.Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}
}
