package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;

@javax.annotation.Generated(value="org.openapitools.codegen.languages.JavaJerseyServerCodegen")

@JsonPropertyOrder({
  GetCourseStatisticsRequest.courseDtoKey
})
public class GetCourseStatisticsRequest {
  public static final String courseDtoKey = "course_dto";
  @JsonProperty(courseDtoKey)
  private CourseDto courseDto;

  public GetCourseStatisticsRequest withCourseDto(CourseDto courseDto) {
    this.courseDto = courseDto;
    return this;
  }

  /**
   * Get courseDto
   * @return courseDto
  */
  @Valid 
  @ApiModelProperty(value = "")
  @JsonProperty(courseDtoKey)
  public CourseDto getCourseDto() {
    return courseDto;
  }

  public void setCourseDto(CourseDto courseDto) {
    this.courseDto = courseDto;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GetCourseStatisticsRequest other = (GetCourseStatisticsRequest) o;
    return Objects.equals(this.courseDto, other.courseDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(courseDto);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBGetCourseStatisticsRequest1 {\n");
    
    sb.append("    courseDto: ").append(toIndentedString(courseDto)).append("\n");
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
