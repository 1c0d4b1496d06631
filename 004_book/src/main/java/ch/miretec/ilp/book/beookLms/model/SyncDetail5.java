/*
 * Wraps a DetailResultResponse, a SyncDto and a SyncDataDto5 as one JSON-mapped sync detail under
 * detail_result_response, sync_dto and sync_data. Jackson writes the keys in that fixed order and
 * reads them back through the annotated setters. Chained with- calls set the parts on this same
 * object. equals, hashCode and toString use all three parts.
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
public class SyncDetail5 {
	public static final String KEY_DETAIL_RESULT_RESPONSE = "detail_result_response";
	// Stays null until assigned through a with-method, the setter or Jackson.
	private DetailResultResponse detailResultResponse;
	
	public SyncDetail5 withDetailResultResponse( final DetailResultResponse detailResultResponse ) {
		this.detailResultResponse = detailResultResponse;
		return this;
	}

	// Include.ALWAYS writes the key even when the response is null.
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
	
	public SyncDetail5 withSyncDto( final SyncDto syncDto ) {
		this.syncDto = syncDto;
		return this;
	}

	// USE_DEFAULTS leaves it to the class or mapper setting whether a null sync_dto is included.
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
	// Holds the version, tasks and groups payload; null unless assigned.
	private SyncDataDto5 syncData;
	public SyncDetail5 withSyncData( final SyncDataDto5 syncData ) {
		this.syncData = syncData;
		return this;
	}

	@Nullable
	@JsonProperty(KEY_SYNC_DATA)
	@JsonInclude(Include.USE_DEFAULTS)
	public SyncDataDto5 getSyncData() {
		return syncData;
	}

	@JsonProperty(KEY_SYNC_DATA)
	@JsonInclude(Include.USE_DEFAULTS)
	public void setSyncData( final SyncDataDto5 syncData ) {
		this.syncData = syncData;
	}

	
	
	
	
	
	
	
	// Needs the exact same class, so subclass instances never match, then compares each part with
	// Objects.equals, where two nulls are equal.
	@Override
	public boolean equals( final Object o ) {
		if ( this == o ) return true;
		if ( o == null || getClass() != o.getClass() ) return false;
		final SyncDetail5 other = ( SyncDetail5 ) o;
		return ( Objects.equals( detailResultResponse,
								 other.detailResultResponse ) )
				&& ( Objects.equals( syncDto,
									 other.syncDto ) )
				&& ( Objects.equals( syncData,
									 other.syncData ) );
	}

	// Derived from the same three parts as equals, so equal details hash alike.
	@Override
	public int hashCode() {
		return Objects.hash( detailResultResponse,
							 syncDto,
							 syncData );
	}

	// syncData, printed by SyncDataDto5 over several lines, gets its inner lines shifted right by
	// indent so it nests under its label.
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append( "class SyncDetail5 {\n" );
		sb.append( "    detailResultResponse: " ).append( indent( detailResultResponse ) ).append( "\n" );
		sb.append( "    syncDto: " ).append( indent( syncDto ) ).append( "\n" );
		sb.append( "    syncData: " ).append( indent( syncData ) ).append( "\n" );
		sb.append( "}" );
		return sb.toString();
	}

	// Adds four spaces after each newline of the nested text, making "a\nb" into "a\n    b"; null
	// prints as null.
	private String indent( final Object o ) {
		if ( o == null ) return "null";
		return o.toString().replace( "\n",
									 "\n    " );
	}


}
