package ch.miretec.ilp.book.ves.lms.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-10-28T10:14:03.057+01:00")
public class ETestingRatingDTO {
      @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("login")
  private String login = null;

  @SerializedName("password")
  private String password = null;

  @SerializedName("course_event_id")
  private String courseEventId = null;

  @SerializedName("rating")
  private String rating = null;

  @SerializedName("scenario_sync_file")
  private String scenarioSyncFile = null;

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

  public ETestingRatingDTO withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

 /**
   * login of user
   * @return login
  **/
  @ApiModelProperty(example = "jane.sample", required = true, value = "login of user")
  public String getLogin() {
    return login;
  }

  public void setLogin(String login) {
    this.login = login;
  }

  public ETestingRatingDTO withLogin(String login) {
    this.login = login;
    return this;
  }

 /**
   * password of user
   * @return password
  **/
  @ApiModelProperty(example = "abc$23", required = true, value = "password of user")
  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public ETestingRatingDTO withPassword(String password) {
    this.password = password;
    return this;
  }

 /**
   * Name of order system
   * @return courseEventId
  **/
  @ApiModelProperty(example = "16/Z1-10-01", required = true, value = "Name of order system")
  public String getCourseEventId() {
    return courseEventId;
  }

  public void setCourseEventId(String courseEventId) {
    this.courseEventId = courseEventId;
  }

  public ETestingRatingDTO withCourseEventId(String courseEventId) {
    this.courseEventId = courseEventId;
    return this;
  }

 /**
   * rating for the e-test
   * @return rating
  **/
  @ApiModelProperty(example = "5.5", required = true, value = "rating for the e-test")
  public String getRating() {
    return rating;
  }

  public void setRating(String rating) {
    this.rating = rating;
  }

  public ETestingRatingDTO withRating(String rating) {
    this.rating = rating;
    return this;
  }

 /**
   * base64 encoded file content
   * @return scenarioSyncFile
  **/
  @ApiModelProperty(example = "PD94bWwgdmVyc2lvbj0iMS4wIiBlbmNvZGluZz0iVVRGLTgiIHN0YW5kYWxvbmU9InllcyI/Pgo8dmVyemVpY2huaXM+CiAgICAgPHRpdGVsPldpa2lwZWRpYSBTdMOkZHRldmVyemVpY2huaXM8L3RpdGVsPgogICAgIDxlaW50cmFnPgogICAgICAgICAgPHN0aWNod29ydD5HZW5mPC9zdGljaHdvcnQ+CiAgICAgICAgICA8ZWludHJhZ3N0ZXh0PkdlbmYgaXN0IGRlciBTaXR6IHZvbiAuLi48L2VpbnRyYWdzdGV4dD4KICAgICA8L2VpbnRyYWc+CiAgICAgPGVpbnRyYWc+CiAgICAgICAgICA8c3RpY2h3b3J0PkvDtmxuPC9zdGljaHdvcnQ+CiAgICAgICAgICA8ZWludHJhZ3N0ZXh0PkvDtmxuIGlzdCBlaW5lIFN0YWR0LCBkaWUgLi4uPC9laW50cmFnc3RleHQ+CiAgICAgPC9laW50cmFnPgo8L3ZlcnplaWNobmlzPg==", required = true, value = "base64 encoded file content")
  public String getScenarioSyncFile() {
    return scenarioSyncFile;
  }

  public void setScenarioSyncFile(String scenarioSyncFile) {
    this.scenarioSyncFile = scenarioSyncFile;
  }

  public ETestingRatingDTO withScenarioSyncFile(String scenarioSyncFile) {
    this.scenarioSyncFile = scenarioSyncFile;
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
    ETestingRatingDTO _this = (ETestingRatingDTO) o;
    return Objects.equals(this.dtoId, _this.dtoId) &&
        Objects.equals(this.login, _this.login) &&
        Objects.equals(this.password, _this.password) &&
        Objects.equals(this.courseEventId, _this.courseEventId) &&
        Objects.equals(this.rating, _this.rating) &&
        Objects.equals(this.scenarioSyncFile, _this.scenarioSyncFile);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, login, password, courseEventId, rating, scenarioSyncFile);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ETestingRatingDTO1 {\n");
    
    sb.append("    dtoId: ").append(indent(dtoId)).append("\n");
    sb.append("    login: ").append(indent(login)).append("\n");
    sb.append("    password: ").append(indent(password == null ? null : "*****")).append("\n");
    sb.append("    courseEventId: ").append(indent(courseEventId)).append("\n");
    sb.append("    rating: ").append(indent(rating)).append("\n");
    sb.append("    scenarioSyncFile: ").append(indent(scenarioSyncFile)).append("\n");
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
