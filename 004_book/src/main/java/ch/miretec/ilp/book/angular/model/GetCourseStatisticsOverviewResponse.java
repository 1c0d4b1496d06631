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

@javax.annotation.Generated(value="org.openapitools.codegen.languages.JavaJerseyServerCodegen")

@JsonPropertyOrder({
  GetCourseStatisticsOverviewResponse.globalResponseKey,
  GetCourseStatisticsOverviewResponse.courseStatisticsOverviewDetailsKey
})
public class GetCourseStatisticsOverviewResponse {
  public static final String globalResponseKey = "global_response";
  @JsonProperty(globalResponseKey)
  private GlobalResponse globalResponse;

  public static final String courseStatisticsOverviewDetailsKey = "course_statistics_overview_details";
  @JsonProperty(courseStatisticsOverviewDetailsKey)
  private List<CourseStatisticsEntry> courseStatisticsOverviewDetails = null;

  public GetCourseStatisticsOverviewResponse withGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  /**
   * Get globalResponse
   * @return globalResponse
  */
  @NotNull @Valid 
  @ApiModelProperty(required = true, value = "")
  @JsonProperty(globalResponseKey)
  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public GetCourseStatisticsOverviewResponse withCourseStatisticsOverviewDetails(List<CourseStatisticsEntry> courseStatisticsOverviewDetails) {
    this.courseStatisticsOverviewDetails = courseStatisticsOverviewDetails;
    return this;
  }

  public GetCourseStatisticsOverviewResponse addCourseStatisticsOverviewDetail(CourseStatisticsEntry courseStatisticsOverviewDetail) {
    if (this.courseStatisticsOverviewDetails == null) {
      this.courseStatisticsOverviewDetails = new ArrayList<CourseStatisticsEntry>();
    }
    this.courseStatisticsOverviewDetails.add(courseStatisticsOverviewDetail);
    return this;
  }

  /**
   * Get courseStatisticsOverviewDetails
   * @return courseStatisticsOverviewDetails
  */
  @Valid 
  @ApiModelProperty(value = "")
  @JsonProperty(courseStatisticsOverviewDetailsKey)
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
    GetCourseStatisticsOverviewResponse other = (GetCourseStatisticsOverviewResponse) o;
    return Objects.equals(this.globalResponse, other.globalResponse) &&
        Objects.equals(this.courseStatisticsOverviewDetails, other.courseStatisticsOverviewDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, courseStatisticsOverviewDetails);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBGetCourseStatisticsOverviewResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    courseStatisticsOverviewDetails: ").append(toIndentedString(courseStatisticsOverviewDetails)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
