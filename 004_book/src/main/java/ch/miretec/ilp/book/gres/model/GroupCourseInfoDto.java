/*
 * Wraps the list of courses under the JSON key courses so that Gson can map it as a single object.
 */
package ch.miretec.ilp.book.gres.model;

import ch.miretec.ilp.book.angular.model.CourseDto;
import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Objects;

/**
 * The courses granted to a group.
 */
public class GroupCourseInfoDto {
  /**
   * The setter stores the caller's list itself, so later changes to that list show through here.
   * Equality follows List.equals, which depends on order and on CourseDto's equals.
   */
  @SerializedName("courses")
  private List<CourseDto> courses = null;

  public List<CourseDto> getCourses() {
    return courses;
  }

  public void setCourses(List<CourseDto> courses) {
    this.courses = courses;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GroupCourseInfoDto other = (GroupCourseInfoDto) o;
    return Objects.equals(courses, other.courses);
  }

  @Override
  public int hashCode() {
    return Objects.hash(courses);
  }

  @Override
  public String toString() {
    return "GroupCourseInfoDto [courses=" + courses + "]";
  }
}
