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

@JsonPropertyOrder({ StatisticsResponse.KEY_GLOBAL_RESPONSE,
  StatisticsResponse.KEY_COURSE_STATISTICS_OVERVIEW_DETAILS })

@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class StatisticsResponse   {
  public static final String KEY_GLOBAL_RESPONSE = "global_response";
  @JsonProperty(KEY_GLOBAL_RESPONSE)
  private GlobalResponse globalResponse;

  public static final String KEY_COURSE_STATISTICS_OVERVIEW_DETAILS = "course_statistics_overview_details";
  @JsonProperty(KEY_COURSE_STATISTICS_OVERVIEW_DETAILS)
  private List<CourseStatisticsEntry> courseStatisticsOverviewDetails = null;

  public StatisticsResponse withGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  /**
   * Get globalResponse
   * @return globalResponse
  **/
  @JsonProperty(KEY_GLOBAL_RESPONSE)
  @ApiModelProperty(required = true, value = "")
  @NotNull @Valid
  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public StatisticsResponse withCourseStatisticsOverviewDetails(List<CourseStatisticsEntry> courseStatisticsOverviewDetails) {
    this.courseStatisticsOverviewDetails = courseStatisticsOverviewDetails;
    return this;
  }

  public StatisticsResponse addCourseStatisticsOverviewDetail(CourseStatisticsEntry courseStatisticsOverviewDetail) {
    if (this.courseStatisticsOverviewDetails == null) {
      this.courseStatisticsOverviewDetails = new ArrayList<>();
    }
    this.courseStatisticsOverviewDetails.add(courseStatisticsOverviewDetail);
    return this;
  }

  /**
   * Get courseStatisticsOverviewDetails
   * @return courseStatisticsOverviewDetails
  **/
  @JsonProperty(KEY_COURSE_STATISTICS_OVERVIEW_DETAILS)
  @ApiModelProperty(value = "")
  @Valid
  public List<CourseStatisticsEntry> getCourseStatisticsOverviewDetails() {
    return courseStatisticsOverviewDetails;
  }

  public void setCourseStatisticsOverviewDetails(List<CourseStatisticsEntry> courseStatisticsOverviewDetails) {
    this.courseStatisticsOverviewDetails = courseStatisticsOverviewDetails;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    StatisticsResponse statisticsResponse = (StatisticsResponse) o;
    return Objects.equals(this.globalResponse, statisticsResponse.globalResponse) &&
        Objects.equals(this.courseStatisticsOverviewDetails, statisticsResponse.courseStatisticsOverviewDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, courseStatisticsOverviewDetails);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBGetStatisticsResponse1 {\n");
    
    sb.append("    globalResponse: ").append(indentValue(globalResponse)).append("\n");
    sb.append("    courseStatisticsOverviewDetails: ").append(indentValue(courseStatisticsOverviewDetails)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indentValue(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
