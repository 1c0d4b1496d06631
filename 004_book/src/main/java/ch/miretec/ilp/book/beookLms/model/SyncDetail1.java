/*
 * Bundles three parts of one sync detail for JSON: a DetailResultResponse, a SyncDto and a
 * SyncDataDto. Jackson maps them to the keys detail_result_response, sync_dto and sync_data
 * through the annotated accessors, in that fixed order. The with- methods set a field and return
 * this object so a detail can be built in one chained expression. equals, hashCode and toString
 * each cover all three parts.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
	"detail_result_response",
	"sync_dto",
	"sync_data"
})
public class SyncDetail1 {
	public static final String KEY_DETAIL_RESULT_RESPONSE = "detail_result_response";
	// Null until assigned; nothing in this class fills it by default.
	private DetailResultResponse detailResultResponse;
	
	public SyncDetail1 withDetailResultResponse( final DetailResultResponse detailResultResponse ) {
		this.detailResultResponse = detailResultResponse;
		return this;
	}

	// Include.ALWAYS writes detail_result_response even when it is null, so the key is always
	// present in output.
	@Nonnull
	@JsonProperty(KEY_DETAIL_RESULT_RESPONSE)
	@JsonInclude(Include.ALWAYS)
	public DetailResultResponse getDetailResultResponse() {
		return detailResultResponse;
	}

	@JsonProperty(KEY_DETAIL_RESULT_RESPONSE)
	@JsonInclude(Include.ALWAYS)
	public void setDetailResultResponse( final DetailResultResponse detailResultResponse ) {
		this.detailResultResponse = detailResultResponse;
	}

	
	
	
	
	
	
	
	public static final String KEY_SYNC_DTO = "sync_dto";
	private SyncDto syncDto;
	
	public SyncDetail1 withSyncDto( final SyncDto syncDto ) {
		this.syncDto = syncDto;
		return this;
	}

	// Include.USE_DEFAULTS lets the class or mapper setting decide whether a null sync_dto is
	// written or skipped.
	@Nullable
	@JsonProperty(KEY_SYNC_DTO)
	@JsonInclude(Include.USE_DEFAULTS)
	public SyncDto getSyncDto() {
		return syncDto;
	}

	@JsonProperty(KEY_SYNC_DTO)
	@JsonInclude(Include.USE_DEFAULTS)
	public void setSyncDto( final SyncDto syncDto ) {
		this.syncDto = syncDto;
	}

	
	
	
	

	public static final String KEY_SYNC_DATA = "sync_data";
	// Has no default, so a detail built without withSyncData carries null here.
	private SyncDataDto syncData;
	public SyncDetail1 withSyncData( final SyncDataDto syncData ) {
		this.syncData = syncData;
		return this;
	}

	@Nullable
	@JsonProperty(KEY_SYNC_DATA)
	@JsonInclude(Include.USE_DEFAULTS)
	public SyncDataDto getSyncData() {
		return syncData;
	}

	@JsonProperty(KEY_SYNC_DATA)
	@JsonInclude(Include.USE_DEFAULTS)
	public void setSyncData( final SyncDataDto syncData ) {
		this.syncData = syncData;
	}

	
	
	
	
	
	
	
	// Requires the exact same class, so subclass instances never compare equal, and then compares
	// each of the three parts with Objects.equals, which treats two nulls as equal.
	@Override
	public boolean equals( final Object o ) {
		if ( this == o ) return true;
		if ( o == null || getClass() != o.getClass() ) return false;
		final SyncDetail1 other = ( SyncDetail1 ) o;
		return ( Objects.equals( detailResultResponse,
								 other.detailResultResponse ) )
				&& ( Objects.equals( syncDto,
									 other.syncDto ) )
				&& ( Objects.equals( syncData,
									 other.syncData ) );
	}

	// Hashes the same three parts equals compares, keeping equal details at equal hash codes.
	@Override
	public int hashCode() {
		return Objects.hash( detailResultResponse,
							 syncDto,
							 syncData );
	}

	// Nested parts that print over several lines are shifted right by indent, so their inner lines
	// sit four spaces deeper than the field labels.
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append( "class SyncDetail1 {\n" );
		sb.append( "    detailResultResponse: " ).append( indent( detailResultResponse ) ).append( "\n" );
		sb.append( "    syncDto: " ).append( indent( syncDto ) ).append( "\n" );
		sb.append( "    syncData: " ).append( indent( syncData ) ).append( "\n" );
		sb.append( "}" );
		return sb.toString();
	}

	// Replaces each newline in the nested text with a newline plus four spaces, so "{\nx\n}"
	// becomes "{\n    x\n    }"; null prints as the word null.
	private String indent( final Object o ) {
		if ( o == null ) return "null";
		return o.toString().replace( "\n",
									 "\n    " );
	}


}
