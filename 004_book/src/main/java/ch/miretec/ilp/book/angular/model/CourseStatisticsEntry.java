package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * CourseStatisticsEntry
 * 
 */
@JsonPropertyOrder({ CourseStatisticsEntry.DETAIL_RESULT_RESPONSE, CourseStatisticsEntry.OVERVIEW_DETAIL })
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class CourseStatisticsEntry {
	public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
	@JsonProperty(CourseStatisticsEntry.DETAIL_RESULT_RESPONSE)
	private DetailResponse detailResultResponse;

	public static final String OVERVIEW_DETAIL = "overview_detail";
	@JsonProperty(CourseStatisticsEntry.OVERVIEW_DETAIL)
	private CourseStatistics overviewDetail;

	public CourseStatisticsEntry withDetailResultResponse(DetailResponse detailResultResponse) {
		this.detailResultResponse = detailResultResponse;
		return this;
	}

	/**
	 * Get detailResultResponse
	 * 
	 * @return detailResultResponse
	 **/
	@JsonProperty(CourseStatisticsEntry.DETAIL_RESULT_RESPONSE)

	@ApiModelProperty(required = true, value = "")
	@NotNull
	@Valid
	public DetailResponse getDetailResultResponse() {
		return detailResultResponse;
	}

	public void setDetailResultResponse(DetailResponse detailResultResponse) {
		this.detailResultResponse = detailResultResponse;
	}

	public CourseStatisticsEntry withOverviewDetail(CourseStatistics overviewDetail) {
		this.overviewDetail = overviewDetail;
		return this;
	}

	/**
	 * Get overviewDetail
	 * 
	 * @return overviewDetail
	 **/
	@JsonProperty(CourseStatisticsEntry.OVERVIEW_DETAIL)

	@ApiModelProperty(value = "")
	@Valid
	public CourseStatistics getOverviewDetail() {
		return overviewDetail;
	}

	public void setOverviewDetail(CourseStatistics overviewDetail) {
		this.overviewDetail = overviewDetail;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (this.getClass() != o.getClass())) {
			return false;
		}
		CourseStatisticsEntry other = (CourseStatisticsEntry) o;
		if (Objects.equals(this.detailResultResponse, other.detailResultResponse)
				&& Objects.equals(this.overviewDetail, other.overviewDetail)) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.detailResultResponse, this.overviewDetail);
	}

	@Override
	public String toString() {

		final StringBuilder builder = new StringBuilder();
		builder.append("class ICBCourseStatisticsOverviewDetailResponse {\n");

		builder.append("    detailResultResponse: ").append(this.toIndentedString(this.detailResultResponse))
				.append("\n");
		builder.append("    overviewDetail: ").append(this.toIndentedString(this.overviewDetail)).append("\n");
		builder.append("}");
		return builder.toString();
	}

	/**
	Convert the given object to string with each line indented by 4 spaces
	(except the first line).
	 */
	private String toIndentedString(Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}

}
