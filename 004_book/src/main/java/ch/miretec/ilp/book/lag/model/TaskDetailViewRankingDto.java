/*
 * Holds two BigDecimal averages, a raw one and a scaled one, and a list of FeedbackedAssignee
 * entries, serialized in that order. No averaging happens here: both values are stored as
 * supplied, and nothing ties them to the entries in the list. All three properties are always
 * included in the JSON, and the list starts empty so a new instance writes an empty array.
 * addAssignee appends to the held list and recreates it if it was set to null.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({
  TaskDetailViewRankingDto.AVERAGE_SCORE_RAW,
  TaskDetailViewRankingDto.AVERAGE_SCORE_SCALED,
  TaskDetailViewRankingDto.ASSIGNEE_LIST
})
public class TaskDetailViewRankingDto {
  public static final String AVERAGE_SCORE_RAW = "average_score_raw";
  // Stored exactly as given; BigDecimal keeps its scale, so 2.5 and 2.50 remain distinct values
  // here and in the JSON.
  private BigDecimal averageScoreRaw;
  public static final String AVERAGE_SCORE_SCALED = "average_score_scaled";
  private BigDecimal averageScoreScaled;
  public static final String ASSIGNEE_LIST = "assignee_list";
  // Starts empty, so a new instance serializes "assignee_list" as an empty array rather than null.
  private List<FeedbackedAssignee> assigneeList = new ArrayList<FeedbackedAssignee>();

  public TaskDetailViewRankingDto withAverageScoreRaw(BigDecimal averageScoreRaw) {
    this.averageScoreRaw = averageScoreRaw;
    return this;
  }

  /**
   * average (mean) scores raw for all assignees
   *
   * @return averageScoreRaw
   */
  @Nonnull
  @JsonProperty(AVERAGE_SCORE_RAW)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public BigDecimal getAverageScoreRaw() {
    return averageScoreRaw;
  }

  // ALWAYS writes a null average as an explicit JSON null; the Nonnull mark on the getter is not
  // checked by this setter.
  @JsonProperty(AVERAGE_SCORE_RAW)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setAverageScoreRaw(BigDecimal averageScoreRaw) {
    this.averageScoreRaw = averageScoreRaw;
  }

  public TaskDetailViewRankingDto withAverageScoreScaled(BigDecimal averageScoreScaled) {
    this.averageScoreScaled = averageScoreScaled;
    return this;
  }

  /**
   * average (mean) scores scaled for all assignees
   *
   * @return averageScoreScaled
   */
  @Nonnull
  @JsonProperty(AVERAGE_SCORE_SCALED)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public BigDecimal getAverageScoreScaled() {
    return averageScoreScaled;
  }

  @JsonProperty(AVERAGE_SCORE_SCALED)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setAverageScoreScaled(BigDecimal averageScoreScaled) {
    this.averageScoreScaled = averageScoreScaled;
  }

  // Stores the caller's list reference without copying, so later edits to that list change this
  // object.
  public TaskDetailViewRankingDto withAssigneeList(List<FeedbackedAssignee> assigneeList) {
    this.assigneeList = assigneeList;
    return this;
  }

  // Creates the list if an earlier with or set call left it null, then appends; e.g.
  // withAssigneeList(null).addAssignee(a) leaves a list holding only a.
  public TaskDetailViewRankingDto addAssignee(FeedbackedAssignee assignee) {
    if (this.assigneeList == null) {
      this.assigneeList = new ArrayList<FeedbackedAssignee>();
    }
    this.assigneeList.add(assignee);
    return this;
  }

  /**
   * Get assigneeList
   *
   * @return assigneeList
   */
  @Nonnull
  @JsonProperty(ASSIGNEE_LIST)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public List<FeedbackedAssignee> getAssigneeList() {
    return assigneeList;
  }

  @JsonProperty(ASSIGNEE_LIST)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setAssigneeList(List<FeedbackedAssignee> assigneeList) {
    this.assigneeList = assigneeList;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskDetailViewRankingDto taskDetailViewRankingDTO = (TaskDetailViewRankingDto) o;
    // Objects.equals calls BigDecimal.equals, which also compares scale: an average of 2.5 against
    // one of 2.50 makes two objects unequal even though compareTo would rank them equal.
    return Objects.equals(this.averageScoreRaw, taskDetailViewRankingDTO.averageScoreRaw) &&
        Objects.equals(this.averageScoreScaled, taskDetailViewRankingDTO.averageScoreScaled) &&
        Objects.equals(this.assigneeList, taskDetailViewRankingDTO.assigneeList);
  }

  @Override
  public int hashCode() {
    // BigDecimal's hash code also depends on scale, which matches the scale-sensitive equals
    // above.
    return Objects.hash(averageScoreRaw, averageScoreScaled, assigneeList);
  }

  @Override
  public String toString() {

    final StringBuilder sb = new StringBuilder();
    // The output is a header line, one four-space-indented line per field, then a closing brace;
    // the list prints through its own toString.
    sb.append("class TaskDetailViewRankingDTO1 {\n");
    sb.append("    averageScoreRaw: ").append(toIndentedString(averageScoreRaw)).append("\n");
    sb.append("    averageScoreScaled: ").append(toIndentedString(averageScoreScaled)).append("\n");
    sb.append("    assigneeList: ").append(toIndentedString(assigneeList)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Indents any line after the first by four spaces, so multi-line assignee output stays under
    // its label.
    return o.toString().replace("\n", "\n    ");
  }
}
