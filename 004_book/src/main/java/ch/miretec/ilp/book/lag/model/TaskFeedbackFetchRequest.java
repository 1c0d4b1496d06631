/*
 * Carries a list of TaskFeedbackFetchDTO entries that Jackson maps under feedback_fetch_dtos. The
 * list starts empty and grows through addFeedbackFetchDto, or is replaced wholesale by the fluent
 * method or setter. Equality, hashing and toString rest on that list alone.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * TaskFeedbackFetchRequest
 */
@JsonPropertyOrder({
  TaskFeedbackFetchRequest.FEEDBACK_FETCH_DTOS_KEY
})
public class TaskFeedbackFetchRequest {
  public static final String FEEDBACK_FETCH_DTOS_KEY = "feedback_fetch_dtos";
  // An empty starting list lets addFeedbackFetchDto append at once and makes a new request
  // serialize an empty array.
  private List<TaskFeedbackFetchDTO> feedbackFetchDtos = new ArrayList<>();

  public TaskFeedbackFetchRequest() {
  }

  // Takes over the caller's list itself, so a later addFeedbackFetchDto also changes that list,
  // and an unmodifiable list such as one from List.of makes that add throw
  // UnsupportedOperationException.
  public TaskFeedbackFetchRequest feedbackFetchDtos(List<TaskFeedbackFetchDTO> feedbackFetchDtos) {
    
    this.feedbackFetchDtos = feedbackFetchDtos;
    return this;
  }

  public TaskFeedbackFetchRequest addFeedbackFetchDto(TaskFeedbackFetchDTO feedbackFetchDtoItem) {
    // Recreates the list if it was set to null, so adding still works after
    // setFeedbackFetchDtos(null).
    if (this.feedbackFetchDtos == null) {
      this.feedbackFetchDtos = new ArrayList<>();
    }
    // Duplicates and null items are appended as given, and nothing filters them.
    this.feedbackFetchDtos.add(feedbackFetchDtoItem);
    return this;
  }

   /**
   * Get feedbackFetchDtos
   * @return feedbackFetchDtos
  **/
  @Nullable
  @JsonProperty(FEEDBACK_FETCH_DTOS_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<TaskFeedbackFetchDTO> getFeedbackFetchDtos() {
    return feedbackFetchDtos;
  }


  @JsonProperty(FEEDBACK_FETCH_DTOS_KEY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFeedbackFetchDtos(List<TaskFeedbackFetchDTO> feedbackFetchDtos) {
    this.feedbackFetchDtos = feedbackFetchDtos;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskFeedbackFetchRequest other = (TaskFeedbackFetchRequest) o;
    // Lists compare element by element in order, so [a, b] and [b, a] make two requests unequal.
    return Objects.equals(this.feedbackFetchDtos, other.feedbackFetchDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(feedbackFetchDtos);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class TaskFeedbackFetchRequest1 {\n");
    sb.append("    feedbackFetchDtos: ").append(toIndentedString(feedbackFetchDtos)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
