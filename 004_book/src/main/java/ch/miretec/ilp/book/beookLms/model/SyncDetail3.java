/*
 * Combines a DetailResultResponse, a SyncDto and a SyncDataDto3 into a single sync detail that
 * Jackson maps to detail_result_response, sync_dto and sync_data. The key order in written JSON is
 * fixed by the property order annotation. Fluent with- methods set each part and return this
 * object. equals, hashCode and toString all use the three parts, and toString nests the multi-line
 * text of SyncDataDto3.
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
public class SyncDetail3 {
	public static final String KEY_DETAIL_RESULT_RESPONSE = "detail_result_response";
	// Null until one of the setters or Jackson assigns it.
	private DetailResultResponse detailResultResponse;
	
	public SyncDetail3 withDetailResultResponse( final DetailResultResponse detailResultResponse ) {
		this.detailResultResponse = detailResultResponse;
		return this;
	}

	// Include.ALWAYS keeps the key in the written JSON even for a null value.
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
	
	public SyncDetail3 withSyncDto( final SyncDto syncDto ) {
		this.syncDto = syncDto;
		return this;
	}

	// USE_DEFAULTS passes the choice of writing a null sync_dto on to the class or mapper setting.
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
	private SyncDataDto3 syncData;
	public SyncDetail3 withSyncData( final SyncDataDto3 syncData ) {
		this.syncData = syncData;
		return this;
	}

	@Nullable
	@JsonProperty(KEY_SYNC_DATA)
	@JsonInclude(Include.USE_DEFAULTS)
	public SyncDataDto3 getSyncData() {
		return syncData;
	}

	@JsonProperty(KEY_SYNC_DATA)
	@JsonInclude(Include.USE_DEFAULTS)
	public void setSyncData( final SyncDataDto3 syncData ) {
		this.syncData = syncData;
	}

	
	
	
	
	
	
	
	
	// The exact class must match, so subclasses are never equal, and each of the three parts must
	// then be equal by Objects.equals.
	@Override
	public boolean equals( final Object o ) {
		if ( this == o ) return true;
		if ( o == null || getClass() != o.getClass() ) return false;
		final SyncDetail3 other = ( SyncDetail3 ) o;
		return ( Objects.equals( detailResultResponse,
								 other.detailResultResponse ) )
				&& ( Objects.equals( syncDto,
									 other.syncDto ) )
				&& ( Objects.equals( syncData,
									 other.syncData ) );
	}

	// Uses the same three parts as equals, so equal details hash equally.
	@Override
	public int hashCode() {
		return Objects.hash( detailResultResponse,
							 syncDto,
							 syncData );
	}

	// For a SyncDataDto3 with version 7, the syncData part prints as "    syncData: class
	// SyncDataDTO3 {", then "        currentAssignmentVersion: 7" eight spaces in, and "    }",
	// because indent adds four spaces to each inner line.
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append( "class SyncDetail3 {\n" );
		sb.append( "    detailResultResponse: " ).append( indent( detailResultResponse ) ).append( "\n" );
		sb.append( "    syncDto: " ).append( indent( syncDto ) ).append( "\n" );
		sb.append( "    syncData: " ).append( indent( syncData ) ).append( "\n" );
		sb.append( "}" );
		return sb.toString();
	}

	// Turns each newline in the nested text into a newline plus four spaces; a null part prints as
	// null.
	private String indent( final Object o ) {
		if ( o == null ) return "null";
		return o.toString().replace( "\n",
									 "\n    " );
	}


}
