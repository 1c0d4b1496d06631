/*
 * Jackson bean linking a topic with its issue under the JSON keys issue and topic. Both fields
 * start null.
 */
package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.Objects;

/**
 * last visited topic with its issue
 */
public class LastVisitedTopicDto {
  @JsonProperty("issue")
  private IssueDto issue = null;

  @JsonProperty("topic")
  private TopicDto topic = null;

  public IssueDto getIssue() {
    return issue;
  }

  public void setIssue(IssueDto issue) {
    this.issue = issue;
  }

  public TopicDto getTopic() {
    return topic;
  }

  public void setTopic(TopicDto topic) {
    this.topic = topic;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LastVisitedTopicDto other = (LastVisitedTopicDto) o;
    // Both references compare through their own equals. Null on both sides counts as equal.
    return Objects.equals(issue, other.issue) && Objects.equals(topic, other.topic);
  }

  @Override
  public int hashCode() {
    return Objects.hash(issue, topic);
  }

  @Override
  public String toString() {
    return "LastVisitedTopicDto [issue=" + issue + ", topic=" + topic + "]";
  }
}
