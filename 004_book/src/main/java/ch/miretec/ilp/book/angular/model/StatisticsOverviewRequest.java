package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

@JsonPropertyOrder({ StatisticsOverviewRequest.KEY_COURSE_DTOS })

@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class StatisticsOverviewRequest   {
  public static final String KEY_COURSE_DTOS = "course_dtos";
  @JsonProperty(KEY_COURSE_DTOS)
  private List<CourseDto> courseDtos = new ArrayList<>();

  public StatisticsOverviewRequest withCourseDtos(List<CourseDto> courseDtos) {
    this.courseDtos = courseDtos;
    return this;
  }

  public StatisticsOverviewRequest addCourseDto(CourseDto courseDto) {
    this.courseDtos.add(courseDto);
    return this;
  }

  /**
   * Get courseDtos
   * @return courseDtos
  **/
  @JsonProperty(KEY_COURSE_DTOS)
  @ApiModelProperty(required = true, value = "")
  @NotNull @Valid
  public List<CourseDto> getCourseDtos() {
    return courseDtos;
  }

  public void setCourseDtos(List<CourseDto> courseDtos) {
    this.courseDtos = courseDtos;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    StatisticsOverviewRequest statisticsOverviewRequest = (StatisticsOverviewRequest) o;
    return Objects.equals(this.courseDtos, statisticsOverviewRequest.courseDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(courseDtos);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBGetStatisticsOverviewRequest1 {\n");
    
    sb.append("    courseDtos: ").append(indentValue(courseDtos)).append("\n");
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
