/*
 * Carries a list of ScenarioElementColumnDto objects that Jackson maps under the key
 * scneario_element_collumns. The list starts empty. It can be replaced wholesale by the fluent
 * method or setter, or grown one element at a time through addScenarioElementColumn, which
 * recreates the list if it was set to null. Equality, hashing and toString all rest on that list
 * alone.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * TaskDetailViewTableDTO
 */
@JsonPropertyOrder({
  TaskDetailViewTableDTO.SCENARIO_ELEMENT_COLUMNS_KEY
})

public class TaskDetailViewTableDTO {
  public static final String SCENARIO_ELEMENT_COLUMNS_KEY = "scneario_element_collumns";
  // Starting with an empty list makes a new instance serialize as an empty array, and because of
  // Include.ALWAYS the key is still written if the list is later set to null.
  private List<ScenarioElementColumnDto> scenarioElementColumns = new ArrayList<>();

  public TaskDetailViewTableDTO() {
  }

  public TaskDetailViewTableDTO scenarioElementColumns(List<ScenarioElementColumnDto> scenarioElementColumns) {
    
    // Keeps the caller's list reference without copying it, so later changes to that list show
    // through here, and a null argument is stored as given.
    this.scenarioElementColumns = scenarioElementColumns;
    return this;
  }

  public TaskDetailViewTableDTO addScenarioElementColumn(ScenarioElementColumnDto scenarioElementColumnDto) {
    // The fluent method and the setter can store null, and without this guard the add below would
    // throw NullPointerException.
    if(this.scenarioElementColumns == null){
      this.scenarioElementColumns = new ArrayList<>();
    }
    this.scenarioElementColumns.add(scenarioElementColumnDto);
    return this;
  }

   /**
   * Get scenarioElementColumns
   * @return scenarioElementColumns
  **/
  @Nonnull
  @JsonProperty(SCENARIO_ELEMENT_COLUMNS_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public List<ScenarioElementColumnDto> getScenarioElementColumns() {
    return scenarioElementColumns;
  }


  @JsonProperty(SCENARIO_ELEMENT_COLUMNS_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setScenarioElementColumns(List<ScenarioElementColumnDto> scenarioElementColumns) {
    this.scenarioElementColumns = scenarioElementColumns;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskDetailViewTableDTO other = (TaskDetailViewTableDTO) o;
    // List equality is element by element and order-sensitive, so the same columns in a different
    // order make two DTOs unequal.
    return Objects.equals(this.scenarioElementColumns, other.scenarioElementColumns);
  }

  @Override
  public int hashCode() {
    return Objects.hash(scenarioElementColumns);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class TaskDetailViewTableDTO1 {\n");
    sb.append("    scnearioElementCollumns: ").append(toIndentedString(scenarioElementColumns)).append("\n");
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
