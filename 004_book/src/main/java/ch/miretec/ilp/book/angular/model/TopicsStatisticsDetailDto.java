package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.Objects;

import javax.validation.Valid;

/**
 * TopicsStatisticsDetailDto
 */
@JsonPropertyOrder({ TopicsStatisticsDetailDto.TOTAL_COUNT, TopicsStatisticsDetailDto.VISITED_COUNT })
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class TopicsStatisticsDetailDto {
	public static final String TOTAL_COUNT = "total_count";
	@JsonProperty(TOTAL_COUNT)
	private BigDecimal totalCount;

	public static final String VISITED_COUNT = "visited_count";
	@JsonProperty(VISITED_COUNT)
	private BigDecimal visitedCount;

	public TopicsStatisticsDetailDto withTotalCount(final BigDecimal totalCount) {
		this.totalCount = totalCount;
		return this;
	}

	/**
	 * Get totalCount
	 *
	 * @return totalCount
	 **/
	@JsonProperty(TOTAL_COUNT)
	@ApiModelProperty(value = "")
	@Valid
	public BigDecimal getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(final BigDecimal totalCount) {
		this.totalCount = totalCount;
	}

	public TopicsStatisticsDetailDto withVisitedCount(final BigDecimal visitedCount) {
		this.visitedCount = visitedCount;
		return this;
	}

	/**
	 * Get visitedCount
	 *
	 * @return visitedCount
	 **/
	@JsonProperty(VISITED_COUNT)
	@ApiModelProperty(value = "")
	@Valid
	public BigDecimal getVisitedCount() {
		return visitedCount;
	}

	public void setVisitedCount(final BigDecimal visitedCount) {
		this.visitedCount = visitedCount;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		final TopicsStatisticsDetailDto other = (TopicsStatisticsDetailDto) o;
		return Objects.equals(totalCount, other.totalCount) && Objects.equals(visitedCount, other.visitedCount);
	}

	@Override
	public int hashCode() {
		return Objects.hash(totalCount, visitedCount);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("class ICBTopicsStatisticsDetailDTO {\n");

		builder.append("    totalCount: ").append(toIndentedString(totalCount)).append("\n");
		builder.append("    visitedCount: ").append(toIndentedString(visitedCount)).append("\n");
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
