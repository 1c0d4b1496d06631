package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

/**
 * CourseDetailStatistics
 * 
 */
@JsonPropertyOrder({ CourseDetailStatistics.TITLE, CourseDetailStatistics.SUB_TITLE, CourseDetailStatistics.COURSE_ICON,
		CourseDetailStatistics.ISSUE_STATISTICS })
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class CourseDetailStatistics {
	public static final String TITLE = "title";
	@JsonProperty(CourseDetailStatistics.TITLE)
	private String title;

	public static final String SUB_TITLE = "subTitle";
	@JsonProperty(CourseDetailStatistics.SUB_TITLE)
	private String subTitle;

	public static final String COURSE_ICON = "course_icon";
	@JsonProperty(CourseDetailStatistics.COURSE_ICON)
	private String courseIcon;

	public static final String ISSUE_STATISTICS = "issue_statistics";
	@JsonProperty(CourseDetailStatistics.ISSUE_STATISTICS)
	private List<IssueStatisticsDetailDto> issueStatistics = null;

	public CourseDetailStatistics withTitle(String title) {
		this.title = title;
		return this;
	}

	/**
	 * Get title
	 * 
	 * @return title
	 **/
	@JsonProperty(CourseDetailStatistics.TITLE)

	@ApiModelProperty(value = "")
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public CourseDetailStatistics withSubTitle(String subTitle) {
		this.subTitle = subTitle;
		return this;
	}

	/**
	 * Get subTitle
	 * 
	 * @return subTitle
	 **/
	@JsonProperty(CourseDetailStatistics.SUB_TITLE)

	@ApiModelProperty(value = "")
	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public CourseDetailStatistics withCourseIcon(String courseIcon) {
		this.courseIcon = courseIcon;
		return this;
	}

	/**
	 * URL to course icon
	 * 
	 * @return courseIcon
	 **/
	@JsonProperty(CourseDetailStatistics.COURSE_ICON)

	@ApiModelProperty(value = "url to course icon")
	public String getCourseIcon() {
		return courseIcon;
	}

	public void setCourseIcon(String courseIcon) {
		this.courseIcon = courseIcon;
	}

	public CourseDetailStatistics withIssueStatistics(List<IssueStatisticsDetailDto> issueStatistics) {
		this.issueStatistics = issueStatistics;
		return this;
	}

	public CourseDetailStatistics addIssueStatistic(IssueStatisticsDetailDto issueStatisticsItem) {
		if (this.issueStatistics == null) {
			this.issueStatistics = new ArrayList<IssueStatisticsDetailDto>();
		}
		this.issueStatistics.add(issueStatisticsItem);
		return this;
	}

	/**
	 * Get issueStatistics
	 * 
	 * @return issueStatistics
	 **/
	@JsonProperty(CourseDetailStatistics.ISSUE_STATISTICS)

	@ApiModelProperty(value = "")
	@Valid
	public List<IssueStatisticsDetailDto> getIssueStatistics() {
		return issueStatistics;
	}

	public void setIssueStatistics(List<IssueStatisticsDetailDto> issueStatistics) {
		this.issueStatistics = issueStatistics;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (this.getClass() != o.getClass())) {
			return false;
		}
		CourseDetailStatistics other = (CourseDetailStatistics) o;
		if (Objects.equals(this.title, other.title) && Objects.equals(this.subTitle, other.subTitle)
				&& Objects.equals(this.courseIcon, other.courseIcon)
				&& Objects.equals(this.issueStatistics, other.issueStatistics)) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.title, this.subTitle, this.courseIcon, this.issueStatistics);
	}

	@Override
	public String toString() {

		final StringBuilder builder = new StringBuilder();
		builder.append("class ICBCourseStatisticsDetailDTO1 {\n");

		builder.append("    title: ").append(this.toIndentedString(this.title)).append("\n");
		builder.append("    subTitle: ").append(this.toIndentedString(this.subTitle)).append("\n");
		builder.append("    courseIcon: ").append(this.toIndentedString(this.courseIcon)).append("\n");
		builder.append("    issueStatistics: ").append(this.toIndentedString(this.issueStatistics)).append("\n");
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
