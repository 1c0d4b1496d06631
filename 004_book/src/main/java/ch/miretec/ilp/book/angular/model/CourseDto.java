package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@JsonPropertyOrder({CourseDto.COURSE_ID_PROPERTY, CourseDto.COURSE_REFERENCE_PROPERTY, CourseDto.MANDANT_ID_PROPERTY, CourseDto.PRODUCT_REFERENCE_PROPERTY })
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class CourseDto   {
  public static final String COURSE_ID_PROPERTY = "course_id";
  @JsonProperty("course_id")
  private String courseId;

  public static final String COURSE_REFERENCE_PROPERTY = "course_reference";
  @JsonProperty("course_reference")
  private String courseReference;

  public static final String MANDANT_ID_PROPERTY = "mandant_id";
  @JsonProperty("mandant_id")
  private String mandantId;

  public static final String PRODUCT_REFERENCE_PROPERTY = "product_reference";
  @JsonProperty("product_reference")
  private String productReference;

  public CourseDto withCourseId(String courseId) {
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

  public CourseDto withCourseReference(String courseReference) {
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

  public CourseDto withMandantId(String mandantId) {
    this.mandantId = mandantId;
    return this;
   }

  @JsonProperty("mandant_id")
  @ApiModelProperty(example = "DEMO", value = "Id of mandant")
  @Size(min = 1, max = 100)
  public String getMandantId() {
    return mandantId;
  }

  public void setMandantId(String mandantId) {
    this.mandantId = mandantId;
  }

  public CourseDto withProductReference(String productReference) {
    this.productReference = productReference;
    return this;
   }

  @JsonProperty("product_reference")
  @ApiModelProperty(example = "P2e6", required = true, value = "Reference of course product")
  @NotNull
  @Size(min = 1, max = 100)
  public String getProductReference() {
    return productReference;
  }

  public void setProductReference(String productReference) {
    this.productReference = productReference;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CourseDto iCBCourseDTO = (CourseDto) o;
    return Objects.equals(this.courseId, iCBCourseDTO.courseId) &&
        Objects.equals(this.courseReference, iCBCourseDTO.courseReference) &&
        Objects.equals(this.mandantId, iCBCourseDTO.mandantId) &&
        Objects.equals(this.productReference, iCBCourseDTO.productReference);
  }

  @Override
  public int hashCode() {
    return Objects.hash(courseId, courseReference, mandantId, productReference);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBCourseDTO1 {\n");
    
    sb.append("    courseId: ").append(formatValue(courseId)).append("\n");
    sb.append("    courseReference: ").append(formatValue(courseReference)).append("\n");
    sb.append("    mandantId: ").append(formatValue(mandantId)).append("\n");
    sb.append("    productReference: ").append(formatValue(productReference)).append("\n");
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
