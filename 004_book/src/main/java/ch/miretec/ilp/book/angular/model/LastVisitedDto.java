/*
 * Jackson bean pairing a course with the last topic and the last exercise visited in it. Each of
 * the three starts null and is set on its own, so a consumer may receive a course with only one
 * model filled, or with neither.
 */
package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.Objects;

/**
 * last visited topic and exercise of a course
 */
public class LastVisitedDto {
  @JsonProperty("course")
  private CourseDto course = null;

  @JsonProperty("topic_model")
  private LastVisitedTopicDto topicModel = null;

  @JsonProperty("exercise_model")
  private LastVisitedExerciseDto exerciseModel = null;

  public CourseDto getCourse() {
    return course;
  }

  public void setCourse(CourseDto course) {
    this.course = course;
  }

  public LastVisitedTopicDto getTopicModel() {
    return topicModel;
  }

  public void setTopicModel(LastVisitedTopicDto topicModel) {
    this.topicModel = topicModel;
  }

  public LastVisitedExerciseDto getExerciseModel() {
    return exerciseModel;
  }

  public void setExerciseModel(LastVisitedExerciseDto exerciseModel) {
    this.exerciseModel = exerciseModel;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LastVisitedDto other = (LastVisitedDto) o;
    // The nested DTOs compare through their own equals. Two records match only if course, topic
    // and exercise each match or are null on both sides.
    return Objects.equals(course, other.course) && Objects.equals(topicModel, other.topicModel) && Objects.equals(exerciseModel, other.exerciseModel);
  }

  @Override
  public int hashCode() {
    return Objects.hash(course, topicModel, exerciseModel);
  }

  @Override
  public String toString() {
    return "LastVisitedDto [course=" + course + ", topicModel=" + topicModel + ", exerciseModel=" + exerciseModel + "]";
  }
}
