/*
 * Jackson bean holding an issue's title plus two statistics lists, one for topics and one for
 * exercises, written under snake_case JSON keys. Each field is null until it is set. The exercise
 * list can also be built one item at a time through the fluent adder. equals, hashCode and
 * toString all cover the same three fields.
 */
package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Learning statistics of one issue: its topics and exercise groups.
 */
public class IssueStatisticsDetailDto {
  @JsonProperty("title")
  private String title = null;

  @JsonProperty("topic_statistics")
  private List<TopicsStatisticsDetailDto> topicStatistics = null;

  @JsonProperty("exercise_statistics")
  private List<ExercisesStatisticsDetail> exerciseStatistics = null;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public List<TopicsStatisticsDetailDto> getTopicStatistics() {
    return topicStatistics;
  }

  public void setTopicStatistics(List<TopicsStatisticsDetailDto> topicStatistics) {
    this.topicStatistics = topicStatistics;
  }

  /**
   * Creates the list on the first call, so a null field becomes a one-element list. Returns this
   * so calls can be chained. A list passed to setExerciseStatistics is appended to in place, so it
   * must be modifiable.
   */
  public IssueStatisticsDetailDto addExerciseStatistics(ExercisesStatisticsDetail item) {
    if (this.exerciseStatistics == null) {
      this.exerciseStatistics = new ArrayList<>();
    }
    this.exerciseStatistics.add(item);
    return this;
  }

  public List<ExercisesStatisticsDetail> getExerciseStatistics() {
    return exerciseStatistics;
  }

  public void setExerciseStatistics(List<ExercisesStatisticsDetail> exerciseStatistics) {
    this.exerciseStatistics = exerciseStatistics;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    IssueStatisticsDetailDto other = (IssueStatisticsDetailDto) o;
    // Lists compare element by element in order. A null list is not equal to an empty one.
    return Objects.equals(title, other.title) && Objects.equals(topicStatistics, other.topicStatistics) && Objects.equals(exerciseStatistics, other.exerciseStatistics);
  }

  @Override
  public int hashCode() {
    return Objects.hash(title, topicStatistics, exerciseStatistics);
  }

  @Override
  public String toString() {
    return "IssueStatisticsDetailDto [title=" + title + ", topicStatistics=" + topicStatistics + ", exerciseStatistics=" + exerciseStatistics + "]";
  }
}
