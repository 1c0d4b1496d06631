package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

/**
 * UpdateNewsItemsRequest
 */
@JsonPropertyOrder({ UpdateNewsItemsRequest.NEWS_ITEM_UPDATE_DTOS })
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class UpdateNewsItemsRequest {
	public static final String NEWS_ITEM_UPDATE_DTOS = "news_item_update_dtos";
	@JsonProperty(NEWS_ITEM_UPDATE_DTOS)
	private List<NewsItemUpdateDto> newsItemUpdateDtos = null;

	public UpdateNewsItemsRequest withNewsItemUpdateDtos(final List<NewsItemUpdateDto> newsItemUpdateDtos) {
		this.newsItemUpdateDtos = newsItemUpdateDtos;
		return this;
	}

	public UpdateNewsItemsRequest addNewsItemUpdateDto(final NewsItemUpdateDto newsItemUpdateDto) {
		if (newsItemUpdateDtos == null) {
			newsItemUpdateDtos = new ArrayList<>();
		}
		newsItemUpdateDtos.add(newsItemUpdateDto);
		return this;
	}

	/**
	 * Get newsItemUpdateDtos
	 *
	 * @return newsItemUpdateDtos
	 **/
	@JsonProperty(NEWS_ITEM_UPDATE_DTOS)
	@ApiModelProperty(value = "")
	@Valid
	public List<NewsItemUpdateDto> getNewsItemUpdateDtos() {
		return newsItemUpdateDtos;
	}

	public void setNewsItemUpdateDtos(final List<NewsItemUpdateDto> newsItemUpdateDtos) {
		this.newsItemUpdateDtos = newsItemUpdateDtos;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		final UpdateNewsItemsRequest other = (UpdateNewsItemsRequest) o;
		return Objects.equals(newsItemUpdateDtos, other.newsItemUpdateDtos);
	}

	@Override
	public int hashCode() {
		return Objects.hash(newsItemUpdateDtos);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("class ICBUpdateNewsItemsRequest1 {\n");

		builder.append("    newsItemUpdateDtos: ").append(toIndentedString(newsItemUpdateDtos)).append("\n");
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
