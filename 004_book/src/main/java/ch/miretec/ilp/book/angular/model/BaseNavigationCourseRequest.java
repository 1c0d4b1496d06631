package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@JsonPropertyOrder({BaseNavigationCourseRequest.COURSE_ID_PROPERTY, BaseNavigationCourseRequest.COURSE_REFERENCE_PROPERTY })
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class BaseNavigationCourseRequest   {
  public static final String COURSE_ID_PROPERTY = "course_id";
  @JsonProperty("course_id")
  private String courseId;

  public static final String COURSE_REFERENCE_PROPERTY = "course_reference";
  @JsonProperty("course_reference")
  private String courseReference;

  public BaseNavigationCourseRequest withCourseId(String courseId) {
    this.courseId = courseId;
    return this;
   }

  @JsonProperty("course_id")
  @ApiModelProperty(example = "DEM", required = true, value = "Id of course")
  @NotNull
  @Size(min = 1, max = 100)
  public String getCourseId() {
    return courseId;
  }

  public void setCourseId(String courseId) {
    this.courseId = courseId;
  }

  public BaseNavigationCourseRequest withCourseReference(String courseReference) {
    this.courseReference = courseReference;
    return this;
   }

  @JsonProperty("course_reference")
  @ApiModelProperty(example = "demo-007-D", required = true, value = "Reference of course")
  @NotNull
  @Size(min = 1, max = 100)
  public String getCourseReference() {
    return courseReference;
  }

  public void setCourseReference(String courseReference) {
    this.courseReference = courseReference;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BaseNavigationCourseRequest iCBBaseNavigationCourseRequest = (BaseNavigationCourseRequest) o;
    return Objects.equals(this.courseId, iCBBaseNavigationCourseRequest.courseId) &&
        Objects.equals(this.courseReference, iCBBaseNavigationCourseRequest.courseReference);
  }

  @Override
  public int hashCode() {
    return Objects.hash(courseId, courseReference);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBBaseNavigationCourseRequest1 {\n");
    
    sb.append("    courseId: ").append(formatValue(courseId)).append("\n");
    sb.append("    courseReference: ").append(formatValue(courseReference)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String formatValue(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
