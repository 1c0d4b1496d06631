package ch.miretec.ilp.book.angular.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * UpdateNewsItemsResponse
 */
@JsonPropertyOrder({ UpdateNewsItemsResponse.GLOBAL_RESPONSE, UpdateNewsItemsResponse.NEWS_ITEM_UPDATE_DETAILS })
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class UpdateNewsItemsResponse {
	public static final String GLOBAL_RESPONSE = "global_response";
	@JsonProperty(GLOBAL_RESPONSE)
	private GlobalResponse globalResponse;

	public static final String NEWS_ITEM_UPDATE_DETAILS = "news_item_update_details";
	@JsonProperty(NEWS_ITEM_UPDATE_DETAILS)
	private List<NewsItemUpdateDetailResponse> newsItemUpdateDetails = null;

	public UpdateNewsItemsResponse withGlobalResponse(final GlobalResponse globalResponse) {
		this.globalResponse = globalResponse;
		return this;
	}

	/**
	 * Get globalResponse
	 *
	 * @return globalResponse
	 **/
	@JsonProperty(GLOBAL_RESPONSE)
	@ApiModelProperty(required = true, value = "")
	@NotNull
	@Valid
	public GlobalResponse getGlobalResponse() {
		return globalResponse;
	}

	public void setGlobalResponse(final GlobalResponse globalResponse) {
		this.globalResponse = globalResponse;
	}

	public UpdateNewsItemsResponse withNewsItemUpdateDetails(
			final List<NewsItemUpdateDetailResponse> newsItemUpdateDetails) {
		this.newsItemUpdateDetails = newsItemUpdateDetails;
		return this;
	}

	public UpdateNewsItemsResponse addNewsItemUpdateDetail(
			final NewsItemUpdateDetailResponse newsItemUpdateDetail) {
		if (newsItemUpdateDetails == null) {
			newsItemUpdateDetails = new ArrayList<>();
		}
		newsItemUpdateDetails.add(newsItemUpdateDetail);
		return this;
	}

	/**
	 * Get newsItemUpdateDetails
	 *
	 * @return newsItemUpdateDetails
	 **/
	@JsonProperty(NEWS_ITEM_UPDATE_DETAILS)
	@ApiModelProperty(value = "")
	@Valid
	public List<NewsItemUpdateDetailResponse> getNewsItemUpdateDetails() {
		return newsItemUpdateDetails;
	}

	public void setNewsItemUpdateDetails(final List<NewsItemUpdateDetailResponse> newsItemUpdateDetails) {
		this.newsItemUpdateDetails = newsItemUpdateDetails;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		final UpdateNewsItemsResponse other = (UpdateNewsItemsResponse) o;
		return Objects.equals(globalResponse, other.globalResponse)
				&& Objects.equals(newsItemUpdateDetails, other.newsItemUpdateDetails);
	}

	@Override
	public int hashCode() {
		return Objects.hash(globalResponse, newsItemUpdateDetails);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("class ICBUpdateNewsItemsResponse1 {\n");

		builder.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
		builder.append("    newsItemUpdateDetails: ").append(toIndentedString(newsItemUpdateDetails)).append("\n");
		builder.append("}");
		return builder.toString();
	}

	private String toIndentedString(final Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}

}
