/*
 * Response body pairing a required global_response with an optional sync_detail, written in that
 * order. GlobalResponse is imported from another package, while SyncDetail1 resolves from this
 * one. Each field has a key constant, a fluent with* method and a Jackson getter/setter pair.
 * equals, hashCode and toString treat both fields by value.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({ SyncResponse.KEY_GLOBAL_RESPONSE, SyncResponse.KEY_SYNC_DETAIL

})
public class SyncResponse {

	public static final String KEY_GLOBAL_RESPONSE = "global_response";
	private GlobalResponse globalResponse;

	public SyncResponse withGlobalResponse(GlobalResponse globalResponse) {
		this.globalResponse = globalResponse;
		return this;
	}

	/**
	 * (Required)
	 * 
	 */
	@JsonProperty(KEY_GLOBAL_RESPONSE)
	@JsonInclude(Include.ALWAYS)
	@Nonnull
	public GlobalResponse getGlobalResponse() {
		// Include.ALWAYS makes Jackson write global_response even when it is null, so the key
		// appears in every serialized response; @Nonnull is a marker only and nothing here stops
		// the field from being null.
		return globalResponse;
	}

	/**
	 * (Required)
	 * 
	 */
	@JsonProperty(KEY_GLOBAL_RESPONSE)
	@JsonInclude(Include.ALWAYS)
	public void setGlobalResponse(GlobalResponse globalResponse) {
		this.globalResponse = globalResponse;
	}

	public static final String KEY_SYNC_DETAIL = "sync_detail";
	// Optional payload; with USE_DEFAULTS its null handling follows the mapper, unlike
	// global_response, which is always written.
	private SyncDetail1 syncDetail;

	public SyncResponse withSyncDetail(SyncDetail1 syncDetail) {
		this.syncDetail = syncDetail;
		return this;
	}

	@JsonProperty(KEY_SYNC_DETAIL)
	@JsonInclude(Include.USE_DEFAULTS)
	@Nullable
	public SyncDetail1 getSyncDetail() {
		return syncDetail;
	}

	@JsonProperty(KEY_SYNC_DETAIL)
	@JsonInclude(Include.USE_DEFAULTS)
	public void setSyncDetail(SyncDetail1 syncDetail) {
		this.syncDetail = syncDetail;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		SyncResponse __other = (SyncResponse) o;
		// Both fields must match, each compared null-safely; e.g. a response carrying a detail
		// never equals one whose detail is null, even with the same global response.
		if ((this.globalResponse == __other.globalResponse
				|| (this.globalResponse != null && this.globalResponse.equals(__other.globalResponse)))
				&& (this.syncDetail == __other.syncDetail
						|| (this.syncDetail != null && this.syncDetail.equals(__other.syncDetail)))) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(globalResponse, syncDetail);
	}

	@Override
	public java.lang.String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class SyncResponse1 {\n");
		sb.append("    globalResponse: ").append(indent(globalResponse)).append("\n");

		sb.append("    syncDetail: ").append(indent(syncDetail)).append("\n");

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
