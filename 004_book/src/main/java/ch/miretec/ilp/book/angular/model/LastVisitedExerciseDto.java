/*
 * Jackson bean tying an exercise to its issue. Both fields start null, and the exercise can be set
 * either through the plain setter or through the chaining exercise(...).
 */
package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.Objects;

/**
 * last processed exercise with its issue
 */
public class LastVisitedExerciseDto {
  @JsonProperty("issue")
  private IssueDto issue = null;

  @JsonProperty("exercise")
  private Exercise exercise = null;

  public IssueDto getIssue() {
    return issue;
  }

  public void setIssue(IssueDto issue) {
    this.issue = issue;
  }

  /**
   * Same effect as setExercise, but returns this so it can be chained right after construction.
   */
  public LastVisitedExerciseDto exercise(Exercise exercise) {
    this.exercise = exercise;
    return this;
  }

  public Exercise getExercise() {
    return exercise;
  }

  public void setExercise(Exercise exercise) {
    this.exercise = exercise;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LastVisitedExerciseDto other = (LastVisitedExerciseDto) o;
    return Objects.equals(issue, other.issue) && Objects.equals(exercise, other.exercise);
  }

  @Override
  public int hashCode() {
    return Objects.hash(issue, exercise);
  }

  @Override
  public String toString() {
    return "LastVisitedExerciseDto [issue=" + issue + ", exercise=" + exercise + "]";
  }
}
