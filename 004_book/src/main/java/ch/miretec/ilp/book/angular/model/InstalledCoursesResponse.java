/*
 * Maps a JSON answer made of a global_response object and an installed_courses_detail list of
 * CourseDto, with value equality over both fields.
 */
package ch.miretec.ilp.book.angular.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;
import java.util.Objects;

/**
 * The installed courses.
 */
public class InstalledCoursesResponse {
  @JsonProperty("global_response")
  private GlobalResponse globalResponse = null;

  /**
   * Is null when the JSON lacks the field, which differs from an empty list in equals.
   */
  @JsonProperty("installed_courses_detail")
  private List<CourseDto> installedCoursesDetail = null;

  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public List<CourseDto> getInstalledCoursesDetail() {
    // Returns the stored list itself, so changes to it show up in this object.
    return installedCoursesDetail;
  }

  public void setInstalledCoursesDetail(List<CourseDto> installedCoursesDetail) {
    this.installedCoursesDetail = installedCoursesDetail;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    InstalledCoursesResponse other = (InstalledCoursesResponse) o;
    // Relies on GlobalResponse.equals and on ordered list equality of the CourseDto elements.
    return Objects.equals(globalResponse, other.globalResponse) && Objects.equals(installedCoursesDetail, other.installedCoursesDetail);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, installedCoursesDetail);
  }

  @Override
  public String toString() {
    // The nested objects appear through their own toString results.
    return "InstalledCoursesResponse [globalResponse=" + globalResponse + ", installedCoursesDetail=" + installedCoursesDetail + "]";
  }
}
