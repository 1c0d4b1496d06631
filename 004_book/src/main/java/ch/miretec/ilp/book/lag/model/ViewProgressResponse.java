package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * global_response is always written, even as null. view_detail follows the mapper's default
 * inclusion.
 */
@JsonPropertyOrder({
		ViewProgressResponse.GLOBAL_RESPONSE,
		ViewProgressResponse.VIEW_DETAIL
})
public class ViewProgressResponse {

	public static final String GLOBAL_RESPONSE = "global_response";
	private GlobalResultResponse globalResponse;
	public static final String VIEW_DETAIL = "view_detail";
	private ProgressViewDetail viewDetail;

	/**
	 * Set the 'globalResponse' field.
	 *
	 * @param globalResponse
	 */
	public ViewProgressResponse withGlobalResponse(GlobalResultResponse globalResponse) {
		this.globalResponse = globalResponse;
		return this;
	}

	/**
	 * Get the 'globalResponse' field.
	 *
	 * @return value of the 'globalResponse' field.
	 */
	@Nonnull
	@JsonProperty(GLOBAL_RESPONSE)
	@JsonInclude(JsonInclude.Include.ALWAYS)
	public GlobalResultResponse getGlobalResponse() {
		// @Nonnull is only an annotation. Callers building a response must set globalResponse
		// themselves, or the JSON carries null.
		return globalResponse;
	}

	/**
	 * Set the 'globalResponse' field.
	 *
	 * @param globalResponse value for the 'globalResponse' field.
	 */
	@JsonProperty(GLOBAL_RESPONSE)
	@JsonInclude(JsonInclude.Include.ALWAYS)
	public void setGlobalResponse(GlobalResultResponse globalResponse) {
		this.globalResponse = globalResponse;
	}

	/**
	 * Set the 'viewDetail' field.
	 *
	 * @param viewDetail
	 */
	public ViewProgressResponse withViewDetail(ProgressViewDetail viewDetail) {
		this.viewDetail = viewDetail;
		return this;
	}

	/**
	 * Get the 'viewDetail' field.
	 *
	 * @return value of the 'viewDetail' field.
	 */
	@Nullable
	@JsonProperty(VIEW_DETAIL)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public ProgressViewDetail getViewDetail() {
		// This may be null, for example when only a global result is returned.
		return viewDetail;
	}

	/**
	 * Set the 'viewDetail' field.
	 *
	 * @param viewDetail value for the 'viewDetail' field.
	 */
	@JsonProperty(VIEW_DETAIL)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public void setViewDetail(ProgressViewDetail viewDetail) {
		this.viewDetail = viewDetail;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o == null) || (getClass() != o.getClass())) return false;
		ViewProgressResponse viewProgressResponse1 = (ViewProgressResponse) o;
		// Both fields take part in equality and in hashCode. Keep the two lists in step.
		return Objects.equals(globalResponse, viewProgressResponse1.globalResponse) &&
			Objects.equals(viewDetail, viewProgressResponse1.viewDetail);
	}

	@Override
	public int hashCode() {
		return Objects.hash(globalResponse, viewDetail);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class ViewProgressResponse1 {\n");
		sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
		sb.append("    viewDetail: ").append(toIndentedString(viewDetail)).append("\n");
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
