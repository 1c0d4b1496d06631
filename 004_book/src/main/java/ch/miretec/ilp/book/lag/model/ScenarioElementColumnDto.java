/*
 * Holds one column of a scenario element for JSON: a raw average score as a BigDecimal and the
 * list of ScenarioElementAssigneeDto entries in that column. Both properties are included ALWAYS,
 * so they appear even when null. The assignee list starts empty. It can be replaced whole or grown
 * through addAssigneeListItem, which re-creates it if it was set to null. Nothing here derives the
 * average from the assignees: the two fields are set independently, and equals and hashCode
 * compare both.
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
  ScenarioElementColumnDto.AVERAGE_SCORE_RAW_KEY,
  ScenarioElementColumnDto.ASSIGNEE_LIST_KEY
})
public class ScenarioElementColumnDto {

  public static final String AVERAGE_SCORE_RAW_KEY = "average_score_raw";
  // This field is never computed inside this class. It holds whatever number the caller sets and
  // starts null until then.
  private BigDecimal averageScoreRaw;

  public static final String ASSIGNEE_LIST_KEY = "assignee_list";
  // This list starts empty, so getAssigneeList returns [] rather than null on a new instance.
  private List<ScenarioElementAssigneeDto> assigneeList = new ArrayList<>();

  // Stores the BigDecimal exactly as given, scale included. 2.5 and 2.50 are therefore kept, and
  // compared, as different values.
  public ScenarioElementColumnDto withAverageScoreRaw(BigDecimal averageScoreRaw) {
    this.averageScoreRaw = averageScoreRaw;
    return this;
  }

  @Nonnull
  @JsonProperty(AVERAGE_SCORE_RAW_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public BigDecimal getAverageScoreRaw() {
    return averageScoreRaw;
  }

  @JsonProperty(AVERAGE_SCORE_RAW_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setAverageScoreRaw(BigDecimal averageScoreRaw) {
    this.averageScoreRaw = averageScoreRaw;
  }

  public ScenarioElementColumnDto withAssigneeList(List<ScenarioElementAssigneeDto> assigneeList) {
    this.assigneeList = assigneeList;
    return this;
  }

  public ScenarioElementColumnDto addAssigneeListItem(
      ScenarioElementAssigneeDto assigneeListItem) {
    // Re-creates the list only after withAssigneeList(null) or setAssigneeList(null). Entries are
    // kept in insertion order, and duplicates are allowed.
    if (this.assigneeList == null) {
      this.assigneeList = new ArrayList<>();
    }
    this.assigneeList.add(assigneeListItem);
    return this;
  }

  @Nonnull
  @JsonProperty(ASSIGNEE_LIST_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public List<ScenarioElementAssigneeDto> getAssigneeList() {
    return assigneeList;
  }

  @JsonProperty(ASSIGNEE_LIST_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setAssigneeList(List<ScenarioElementAssigneeDto> assigneeList) {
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
    ScenarioElementColumnDto scenarioElementCollumn = (ScenarioElementColumnDto) o;
    // BigDecimal.equals also compares scale, so a column holding 2.5 is not equal to one holding
    // 2.50, even with identical assignees.
    return Objects.equals(this.averageScoreRaw, scenarioElementCollumn.averageScoreRaw)
        && Objects.equals(this.assigneeList, scenarioElementCollumn.assigneeList);
  }

  @Override
  public int hashCode() {
    // The hash follows the same scale-sensitive BigDecimal hashCode, so 2.5 and 2.50 usually hash
    // differently, which matches equals.
    return Objects.hash(averageScoreRaw, assigneeList);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ScenarioElementCollumnDTO1 {\n");
    sb.append("    averageScoreRaw: ").append(toIndentedString(averageScoreRaw)).append("\n");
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
    // For example, each assignee's multi-line dump, "class ScenarioElementAssigneeDTO1 {\n
    // subject: ...\n}", gains four spaces on its inner lines inside the list output.
    return o.toString().replace("\n", "\n    ");
  }
}
