/*
 * Groups a DetailResultResponse, a SyncDto and a SyncDataDtoV2 into one JSON-mapped sync detail.
 * The annotated accessors tie them to detail_result_response, sync_dto and sync_data, and Jackson
 * writes those keys in that order. Each with- method assigns one part and returns this, so callers
 * chain the three assignments. All three parts take part in equals, hashCode and toString.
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
public class SyncDetail2 {
	public static final String KEY_DETAIL_RESULT_RESPONSE = "detail_result_response";
	// Starts null and only changes through the with-method, the setter or Jackson.
	private DetailResultResponse detailResultResponse;
	
	public SyncDetail2 withDetailResultResponse( final DetailResultResponse detailResultResponse ) {
		this.detailResultResponse = detailResultResponse;
		return this;
	}

	// Because of Include.ALWAYS, the key is emitted even when this part is null.
	@Nonnull
	@JsonProperty(KEY_DETAIL_RESULT_RESPONSE)
	@JsonInclude(Include.ALWAYS)
	public DetailResultResponse getDetailResultResponse() {
		return detailResultResponse;
	}

	// The key on the setter lets Jackson bind incoming detail_result_response to this field.
	@JsonProperty(KEY_DETAIL_RESULT_RESPONSE)
	@JsonInclude(Include.ALWAYS)
	public void setDetailResultResponse( final DetailResultResponse detailResultResponse ) {
		this.detailResultResponse = detailResultResponse;
	}

	
	
	
	
	
	
	
	public static final String KEY_SYNC_DTO = "sync_dto";
	private SyncDto syncDto;
	
	public SyncDetail2 withSyncDto( final SyncDto syncDto ) {
		this.syncDto = syncDto;
		return this;
	}

	// With USE_DEFAULTS, the class or mapper inclusion rule decides whether a null sync_dto shows
	// up in the output.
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
	// Left null unless set, so readers of getSyncData must allow for null.
	private SyncDataDtoV2 syncData;
	public SyncDetail2 withSyncData( final SyncDataDtoV2 syncData ) {
		this.syncData = syncData;
		return this;
	}

	@Nullable
	@JsonProperty(KEY_SYNC_DATA)
	@JsonInclude(Include.USE_DEFAULTS)
	public SyncDataDtoV2 getSyncData() {
		return syncData;
	}

	@JsonProperty(KEY_SYNC_DATA)
	@JsonInclude(Include.USE_DEFAULTS)
	public void setSyncData( final SyncDataDtoV2 syncData ) {
		this.syncData = syncData;
	}

	
	
	
	
	
	
	
	// An exact class match is required first; then the three parts must each be equal, with null
	// matching only null.
	@Override
	public boolean equals( final Object o ) {
		if ( this == o ) return true;
		if ( o == null || getClass() != o.getClass() ) return false;
		final SyncDetail2 other = ( SyncDetail2 ) o;
		return ( Objects.equals( detailResultResponse,
								 other.detailResultResponse ) )
				&& ( Objects.equals( syncDto,
									 other.syncDto ) )
				&& ( Objects.equals( syncData,
									 other.syncData ) );
	}

	// Built from the same parts as equals so equal details give equal hash codes.
	@Override
	public int hashCode() {
		return Objects.hash( detailResultResponse,
							 syncDto,
							 syncData );
	}

	// Prints one labelled line per part, indenting the nested text of each part.
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append( "class SyncDetail2 {\n" );
		sb.append( "    detailResultResponse: " ).append( indent( detailResultResponse ) ).append( "\n" );
		sb.append( "    syncDto: " ).append( indent( syncDto ) ).append( "\n" );
		sb.append( "    syncData: " ).append( indent( syncData ) ).append( "\n" );
		sb.append( "}" );
		return sb.toString();
	}

	// Adds four spaces after every newline of the nested text, e.g. "a\nb" becomes "a\n    b";
	// null becomes the text null.
	private String indent( final Object o ) {
		if ( o == null ) return "null";
		return o.toString().replace( "\n",
									 "\n    " );
	}


}
