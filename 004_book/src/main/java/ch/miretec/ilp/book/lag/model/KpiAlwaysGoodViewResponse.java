package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * A response holding the global result and an optional view detail.
 */

@JsonPropertyOrder({
		KpiAlwaysGoodViewResponse.globalResponseKey,
		KpiAlwaysGoodViewResponse.viewDetailKey
})
public class KpiAlwaysGoodViewResponse   {
	
	// Wire name of the global result, which is declared non-null and always written.
	public static final String globalResponseKey = "global_response";
	private GlobalResultResponse globalResponse;

	public static final String viewDetailKey = "view_detail";
	private KpiAlwaysGoodViewDetail viewDetail;

	
	/**
	 * The dedicated class for global response (non null).
	 * @param globalResponse
	 * @return
	 */
	public KpiAlwaysGoodViewResponse withGlobalResponse(GlobalResultResponse globalResponse) {
		// Nothing here rejects null even though the getter is marked non-null; callers must pass a
		// value.
		this.globalResponse = globalResponse;
		return this;
	}

	/**
	 * The dedicated class for global response (non null).
	 * @return globalResponse
	 */
	@Nonnull
	@JsonProperty(globalResponseKey)
	@JsonInclude(value=JsonInclude.Include.ALWAYS)
	public GlobalResultResponse getGlobalResponse() {
		return globalResponse;
	}

	// Reading JSON without this key leaves the field null despite the non-null mark on the getter.
	@JsonProperty(globalResponseKey)
	@JsonInclude(value=JsonInclude.Include.ALWAYS)
	public void setGlobalResponse(GlobalResultResponse globalResponse) {
		this.globalResponse = globalResponse;
	}

	// The detail is optional; leaving it null is allowed by the getter's annotation.
	public KpiAlwaysGoodViewResponse withViewDetail(KpiAlwaysGoodViewDetail viewDetail) {
		this.viewDetail = viewDetail;
		return this;
	}

	/**
	 * The dedicated class for a detailed response.
	 * @return viewDetail
	 */
	@Nullable
	@JsonProperty(viewDetailKey)
	@JsonInclude(value=JsonInclude.Include.USE_DEFAULTS)
	public KpiAlwaysGoodViewDetail getViewDetail() {
		return viewDetail;
	}

	@JsonProperty(viewDetailKey)
	@JsonInclude(value=JsonInclude.Include.USE_DEFAULTS)
	public void setViewDetail(KpiAlwaysGoodViewDetail viewDetail) {
		this.viewDetail = viewDetail;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		KpiAlwaysGoodViewResponse kPIAlwaysGoodViewResponse = (KpiAlwaysGoodViewResponse) o;
		// Responses are equal only when both the global result and the optional detail match.
		return Objects.equals(this.globalResponse, kPIAlwaysGoodViewResponse.globalResponse) &&
				Objects.equals(this.viewDetail, kPIAlwaysGoodViewResponse.viewDetail);
	}

	@Override
	public int hashCode() {
		return Objects.hash(globalResponse, viewDetail);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The printed label is not the class name.
		sb.append("class KPIAlwaysGoodViewResponse1 {\n");
		sb.append("    globalResponse: ").append(formatValue(globalResponse)).append("\n");
		sb.append("    viewDetail: ").append(formatValue(viewDetail)).append("\n");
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
		return value.toString().replace("\n", "\n    ");
	}

}
