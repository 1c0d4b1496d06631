package ch.miretec.ilp.book.ves.lms.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import org.threeten.bp.LocalDate;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-10-28T10:14:03.057+01:00")
public class ETestingAuthorizedItemDTO {
      @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("course_event_id")
  private String courseEventId = null;

  @SerializedName("course_event_date")
  private LocalDate courseEventDate = null;

  @SerializedName("scenario_reference")
  private String scenarioReference = null;

 /**
   * DTO identifier to correlate
   * @return dtoId
  **/
  @ApiModelProperty(example = "1o38id", value = "DTO identifier to correlate")
  public String getDtoId() {
    return dtoId;
  }

  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public ETestingAuthorizedItemDTO withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

 /**
   * reference of course
   * @return courseEventId
  **/
  @ApiModelProperty(example = "16/Z1-10-01", required = true, value = "reference of course")
  public String getCourseEventId() {
    return courseEventId;
  }

  public void setCourseEventId(String courseEventId) {
    this.courseEventId = courseEventId;
  }

  public ETestingAuthorizedItemDTO withCourseEventId(String courseEventId) {
    this.courseEventId = courseEventId;
    return this;
  }

 /**
   * date ofcourse event
   * @return courseEventDate
  **/
  @ApiModelProperty(example = "2017-08-19", required = true, value = "date ofcourse event")
  public LocalDate getCourseEventDate() {
    return courseEventDate;
  }

  public void setCourseEventDate(LocalDate courseEventDate) {
    this.courseEventDate = courseEventDate;
  }

  public ETestingAuthorizedItemDTO withCourseEventDate(LocalDate courseEventDate) {
    this.courseEventDate = courseEventDate;
    return this;
  }

 /**
   * reference of scenario
   * @return scenarioReference
  **/
  @ApiModelProperty(example = "A3939bc9-4ba5-40c9-8429-26be390f0b85", required = true, value = "reference of scenario")
  public String getScenarioReference() {
    return scenarioReference;
  }

  public void setScenarioReference(String scenarioReference) {
    this.scenarioReference = scenarioReference;
  }

  public ETestingAuthorizedItemDTO withScenarioReference(String scenarioReference) {
    this.scenarioReference = scenarioReference;
    return this;
  }

    @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ETestingAuthorizedItemDTO _this = (ETestingAuthorizedItemDTO) o;
    return Objects.equals(this.dtoId, _this.dtoId) &&
        Objects.equals(this.courseEventId, _this.courseEventId) &&
        Objects.equals(this.courseEventDate, _this.courseEventDate) &&
        Objects.equals(this.scenarioReference, _this.scenarioReference);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, courseEventId, courseEventDate, scenarioReference);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ETestingAuthorizedItemDTO1 {\n");
    
    sb.append("    dtoId: ").append(indent(dtoId)).append("\n");
    sb.append("    courseEventId: ").append(indent(courseEventId)).append("\n");
    sb.append("    courseEventDate: ").append(indent(courseEventDate)).append("\n");
    sb.append("    scenarioReference: ").append(indent(scenarioReference)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indent(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
