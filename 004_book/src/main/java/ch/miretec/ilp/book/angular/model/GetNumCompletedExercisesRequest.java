package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.constraints.Size;

/**
 * ICBGetNumCompletedExercisesRequest1
 */
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
@JsonPropertyOrder({
  GetNumCompletedExercisesRequest.PROPERTY_COURSE_PRODUCT_REFERENCE,
  GetNumCompletedExercisesRequest.PROPERTY_ISSUE_PRODUCT_REFERENCE,
  GetNumCompletedExercisesRequest.PROPERTY_EXERCISE_GROUP
})
public class GetNumCompletedExercisesRequest {

  public static final String PROPERTY_COURSE_PRODUCT_REFERENCE = "course_product_reference";
  @JsonProperty("course_product_reference")
  private String courseProductReference;

  public static final String PROPERTY_ISSUE_PRODUCT_REFERENCE = "issue_product_reference";
  @JsonProperty("issue_product_reference")
  private String issueProductReference;

  public static final String PROPERTY_EXERCISE_GROUP = "exercise_group";
  @JsonProperty("exercise_group")
  private Integer exerciseGroup;

  public GetNumCompletedExercisesRequest withCourseProductReference(String courseProductReference) {
    this.courseProductReference = courseProductReference;
    return this;
  }

  /**
   * Reference of course product
   * @return courseProductReference
   **/
  @JsonProperty("course_product_reference")
  @ApiModelProperty(example = "P2e6", value = "Reference of course product")
  @Size(min=1,max=100)
  public String getCourseProductReference() {
    return courseProductReference;
  }


  public void setCourseProductReference(String courseProductReference) {
    this.courseProductReference = courseProductReference;
  }

  public GetNumCompletedExercisesRequest withIssueProductReference(String issueProductReference) {
    this.issueProductReference = issueProductReference;
    return this;
  }

  /**
   * Reference of issue product
   * @return issueProductReference
   **/
  @JsonProperty("issue_product_reference")
  @ApiModelProperty(example = "P2e6", value = "Reference of issue product")
  @Size(min=1,max=100)
  public String getIssueProductReference() {
    return issueProductReference;
  }


  public void setIssueProductReference(String issueProductReference) {
    this.issueProductReference = issueProductReference;
  }

  public GetNumCompletedExercisesRequest withExerciseGroup(Integer exerciseGroup) {
    this.exerciseGroup = exerciseGroup;
    return this;
  }

  /**
   * Get exerciseGroup
   * @return exerciseGroup
   **/
  @JsonProperty("exercise_group")
  @ApiModelProperty(value = "")

  public Integer getExerciseGroup() {
    return exerciseGroup;
  }


  public void setExerciseGroup(Integer exerciseGroup) {
    this.exerciseGroup = exerciseGroup;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GetNumCompletedExercisesRequest iCBGetNumCompletedExercisesRequest = (GetNumCompletedExercisesRequest) o;
    return Objects.equals(this.courseProductReference, iCBGetNumCompletedExercisesRequest.courseProductReference) &&
        Objects.equals(this.issueProductReference, iCBGetNumCompletedExercisesRequest.issueProductReference) &&
        Objects.equals(this.exerciseGroup, iCBGetNumCompletedExercisesRequest.exerciseGroup);
  }

  @Override
  public int hashCode() {
    return Objects.hash(courseProductReference, issueProductReference, exerciseGroup);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBGetNumCompletedExercisesRequest1 {\n");
    
    sb.append("    courseProductReference: ").append(toIndentedString(courseProductReference)).append("\n");
    sb.append("    issueProductReference: ").append(toIndentedString(issueProductReference)).append("\n");
    sb.append("    exerciseGroup: ").append(toIndentedString(exerciseGroup)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
