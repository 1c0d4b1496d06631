/*
 * Request body for creating a group, holding a name and the required courses, written by Gson
 * under name and required_courses.
 */
package ch.miretec.ilp.book.gres.model;

import ch.miretec.ilp.book.angular.model.CourseDto;
import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Objects;

/**
 * Creates a group with the courses its members need.
 */
public class GroupsCreateNewRequest {
  @SerializedName("name")
  private String name = null;

  /**
   * The Java name requiredCourses maps to required_courses. Each element is serialized with
   * CourseDto's own field mapping.
   */
  @SerializedName("required_courses")
  private List<CourseDto> requiredCourses = null;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public List<CourseDto> getRequiredCourses() {
    return requiredCourses;
  }

  public void setRequiredCourses(List<CourseDto> requiredCourses) {
    this.requiredCourses = requiredCourses;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GroupsCreateNewRequest other = (GroupsCreateNewRequest) o;
    // Equality needs the same name and the same courses in the same order, compared with
    // CourseDto's equals.
    return Objects.equals(name, other.name) && Objects.equals(requiredCourses, other.requiredCourses);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, requiredCourses);
  }

  @Override
  public String toString() {
    return "GroupsCreateNewRequest [name=" + name + ", requiredCourses=" + requiredCourses + "]";
  }
}
