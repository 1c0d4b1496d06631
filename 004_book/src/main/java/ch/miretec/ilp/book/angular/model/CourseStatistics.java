package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.Objects;

import javax.validation.Valid;

/**
 * CourseStatistics
 * 
 */
@JsonPropertyOrder({ CourseStatistics.TITLE, CourseStatistics.SUB_TITLE, CourseStatistics.SYMBOL,
		CourseStatistics.ISSUES_VISITED, CourseStatistics.COURSE_DTO, CourseStatistics.TOPIC_STATISTICS,
		CourseStatistics.EXERCISE_STATISTICS })
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class CourseStatistics {
	public static final String TITLE = "title";
	@JsonProperty(CourseStatistics.TITLE)
	private String title;

	public static final String SUB_TITLE = "subTitle";
	@JsonProperty(CourseStatistics.SUB_TITLE)
	private String subTitle;

	public static final String SYMBOL = "symbol";
	@JsonProperty(CourseStatistics.SYMBOL)
	private String symbol;

	public static final String ISSUES_VISITED = "issues_visited";
	@JsonProperty(CourseStatistics.ISSUES_VISITED)
	private BigDecimal issuesVisited;

	public static final String COURSE_DTO = "course_dto";
	@JsonProperty(CourseStatistics.COURSE_DTO)
	private CourseDto courseDto;

	public static final String TOPIC_STATISTICS = "topic_statistics";
	@JsonProperty(CourseStatistics.TOPIC_STATISTICS)
	private TopicsStatisticsDetailDto topicStatistics;

	public static final String EXERCISE_STATISTICS = "exercise_statistics";
	@JsonProperty(CourseStatistics.EXERCISE_STATISTICS)
	private ExercisesStatisticsDetail exerciseStatistics;

	public CourseStatistics withTitle(String title) {
		this.title = title;
		return this;
	}

	/**
	 * Get title
	 * 
	 * @return title
	 **/
	@JsonProperty(CourseStatistics.TITLE)

	@ApiModelProperty(value = "")
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public CourseStatistics withSubTitle(String subTitle) {
		this.subTitle = subTitle;
		return this;
	}

	/**
	 * Get subTitle
	 * 
	 * @return subTitle
	 **/
	@JsonProperty(CourseStatistics.SUB_TITLE)

	@ApiModelProperty(value = "")
	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public CourseStatistics withSymbol(String symbol) {
		this.symbol = symbol;
		return this;
	}

	/**
	 * Get symbol
	 * 
	 * @return symbol
	 **/
	@JsonProperty(CourseStatistics.SYMBOL)

	@ApiModelProperty(example = "rlc://bundle/fileSynch/F51c6/symbol_MA1_978-3-0355-1905-1_on@2x.png", value = "")
	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public CourseStatistics withIssuesVisited(BigDecimal issuesVisited) {
		this.issuesVisited = issuesVisited;
		return this;
	}

	/**
	 * Get issuesVisited
	 * 
	 * @return issuesVisited
	 **/
	@JsonProperty(CourseStatistics.ISSUES_VISITED)

	@ApiModelProperty(value = "")
	@Valid
	public BigDecimal getIssuesVisited() {
		return issuesVisited;
	}

	public void setIssuesVisited(BigDecimal issuesVisited) {
		this.issuesVisited = issuesVisited;
	}

	public CourseStatistics withCourseDto(CourseDto courseDto) {
		this.courseDto = courseDto;
		return this;
	}

	/**
	 * Get courseDto
	 * 
	 * @return courseDto
	 **/
	@JsonProperty(CourseStatistics.COURSE_DTO)

	@ApiModelProperty(value = "")
	@Valid
	public CourseDto getCourseDto() {
		return courseDto;
	}

	public void setCourseDto(CourseDto courseDto) {
		this.courseDto = courseDto;
	}

	public CourseStatistics withTopicStatistics(TopicsStatisticsDetailDto topicStatistics) {
		this.topicStatistics = topicStatistics;
		return this;
	}

	/**
	 * Get topicStatistics
	 * 
	 * @return topicStatistics
	 **/
	@JsonProperty(CourseStatistics.TOPIC_STATISTICS)

	@ApiModelProperty(value = "")
	@Valid
	public TopicsStatisticsDetailDto getTopicStatistics() {
		return topicStatistics;
	}

	public void setTopicStatistics(TopicsStatisticsDetailDto topicStatistics) {
		this.topicStatistics = topicStatistics;
	}

	public CourseStatistics withExerciseStatistics(ExercisesStatisticsDetail exerciseStatistics) {
		this.exerciseStatistics = exerciseStatistics;
		return this;
	}

	/**
	 * Get exerciseStatistics
	 * 
	 * @return exerciseStatistics
	 **/
	@JsonProperty(CourseStatistics.EXERCISE_STATISTICS)

	@ApiModelProperty(value = "")
	@Valid
	public ExercisesStatisticsDetail getExerciseStatistics() {
		return exerciseStatistics;
	}

	public void setExerciseStatistics(ExercisesStatisticsDetail exerciseStatistics) {
		this.exerciseStatistics = exerciseStatistics;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (this.getClass() != o.getClass())) {
			return false;
		}
		CourseStatistics other = (CourseStatistics) o;
		if (Objects.equals(this.title, other.title) && Objects.equals(this.subTitle, other.subTitle)
				&& Objects.equals(this.symbol, other.symbol)
				&& Objects.equals(this.issuesVisited, other.issuesVisited)
				&& Objects.equals(this.courseDto, other.courseDto)
				&& Objects.equals(this.topicStatistics, other.topicStatistics)
				&& Objects.equals(this.exerciseStatistics, other.exerciseStatistics)) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.title, this.subTitle, this.symbol, this.issuesVisited, this.courseDto,
				this.topicStatistics, this.exerciseStatistics);
	}

	@Override
	public String toString() {

		final StringBuilder builder = new StringBuilder();
		builder.append("class ICBCourseStatisticsOverviewDTO1 {\n");

		builder.append("    title: ").append(this.toIndentedString(this.title)).append("\n");
		builder.append("    subTitle: ").append(this.toIndentedString(this.subTitle)).append("\n");
		builder.append("    symbol: ").append(this.toIndentedString(this.symbol)).append("\n");
		builder.append("    issuesVisited: ").append(this.toIndentedString(this.issuesVisited)).append("\n");
		builder.append("    courseDto: ").append(this.toIndentedString(this.courseDto)).append("\n");
		builder.append("    topicStatistics: ").append(this.toIndentedString(this.topicStatistics)).append("\n");
		builder.append("    exerciseStatistics: ").append(this.toIndentedString(this.exerciseStatistics)).append("\n");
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
