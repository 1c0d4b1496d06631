/*
 * Holds a list of TaskOverviewFilterCondition under the key filter_conditions_OR.
 * TaskOverviewFetchDto keeps a list of these groups, which gives two levels of nested lists. The
 * list starts empty and can be replaced whole or extended one condition at a time. equals,
 * hashCode and toString depend only on that list.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * TaskOverviewFetchDTO1FilterObjectsANDInner
 */
@JsonPropertyOrder({
	TaskOverviewFilterGroup.FILTER_CONDITIONS_OR
})
@JsonTypeName("TaskOverviewFetchDTO1_filter_objects_AND_inner")

public class TaskOverviewFilterGroup {
  // The key keeps the uppercase OR, and Jackson matches keys case-sensitively by default, so
  // filter_conditions_or would not bind here.
  public static final String FILTER_CONDITIONS_OR = "filter_conditions_OR";
  // Starting empty lets addFilterConditionsOrItem append at once, and it keeps an empty group
  // distinct from one whose list was set to null.
  private List<TaskOverviewFilterCondition> filterConditionsOr = new ArrayList<>();

  // Stores the caller's list itself. Later changes through that reference appear here, and an
  // unmodifiable list makes later adds throw.
  public TaskOverviewFilterGroup  withFilterConditionsOr(List<TaskOverviewFilterCondition> filterConditionsOr) {
    this.filterConditionsOr = filterConditionsOr;
    return this;
  }

  public TaskOverviewFilterGroup addFilterConditionsOrItem(TaskOverviewFilterCondition filterConditionsOrItem) {
    // Restores a list after a with or set call left it null; setFilterConditionsOr(null) then
    // addFilterConditionsOrItem(c) leaves [c].
    if (this.filterConditionsOr == null) {
      this.filterConditionsOr = new ArrayList<>();
    }
    this.filterConditionsOr.add(filterConditionsOrItem);
    return this;
  }

  /**
   * Get filterConditionsOr
   * @return filterConditionsOr
  */
  @Nullable
  @JsonProperty(FILTER_CONDITIONS_OR)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<TaskOverviewFilterCondition> getFilterConditionsOr() {
    return filterConditionsOr;
  }

  @JsonProperty(FILTER_CONDITIONS_OR)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFilterConditionsOr(List<TaskOverviewFilterCondition> filterConditionsOr) {
    this.filterConditionsOr = filterConditionsOr;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskOverviewFilterGroup taskOverviewFetchDTO1FilterObjectsANDInner = (TaskOverviewFilterGroup) o;
    // List equality is order-sensitive and distinguishes empty from null, so [c1, c2] differs from
    // [c2, c1] and [] differs from null.
    return Objects.equals(this.filterConditionsOr, taskOverviewFetchDTO1FilterObjectsANDInner.filterConditionsOr);
  }

  @Override
  public int hashCode() {
    // An empty list hashes to 1, so a fresh group gives 31*1+1 = 32, while a group whose list is
    // null gives 31.
    return Objects.hash(filterConditionsOr);
  }


  @Override
  public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("class TaskOverviewFetchDTO1FilterObjectsANDInner {\n");
      sb.append("    filterConditionsOR: ").append(indent(filterConditionsOr)).append("\n");
      sb.append("}");
      return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String indent(Object o) {
      if (o == null) {
        return "null";
      }
      return o.toString().replace("\n", "\n    ");
    }  
}
