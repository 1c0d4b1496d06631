/*
 * Describes a request for a task overview: an optional dto_id, a list of TaskOverviewFilterGroup
 * under filter_objects_AND, and an optional sort criterion. The list starts empty. It can be
 * replaced whole with withFilterObjectsAnd or setFilterObjectsAnd, or grown one group at a time
 * with addFilterObjectsAnd. equals, hashCode and toString cover all three fields, and the list is
 * compared element by element.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * TaskOverviewFetchDTO
 */
@JsonPropertyOrder({
	// Sets the key order in the output: dto_id, then the filter groups, then the sort criterion.
	TaskOverviewFetchDto.DTO_ID,
	TaskOverviewFetchDto.FILTER_OBJECTS_AND,
  TaskOverviewFetchDto.SORT_CRITERIA
})

public class TaskOverviewFetchDto {
  public static final String DTO_ID = "dto_id";
  private String dtoId;

  public TaskOverviewFetchDto  withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

  /**
   * Get dtoId
   * @return dtoId
  */

  @Nullable
  @JsonProperty(DTO_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getDtoId() {
    return dtoId;
  }

  @JsonProperty(DTO_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  // The JSON key keeps the uppercase AND, and Jackson matches keys case-sensitively by default, so
  // filter_objects_and would not bind to this field.
  public static final String FILTER_OBJECTS_AND = "filter_objects_AND";
  // Starting with an empty list lets callers add groups at once. An empty list and null are not
  // equal, so a fresh instance differs from one whose list was set to null.
  private List<TaskOverviewFilterGroup> filterObjectsAnd = new ArrayList<>();

  // Stores the given list itself, not a copy. If an unmodifiable list such as List.of(g) is
  // passed, a later addFilterObjectsAnd throws UnsupportedOperationException.
  public TaskOverviewFetchDto  withFilterObjectsAnd(List<TaskOverviewFilterGroup> filterObjectsAnd) {
    this.filterObjectsAnd = filterObjectsAnd;
    return this;
  }

  public TaskOverviewFetchDto addFilterObjectsAnd(TaskOverviewFilterGroup filterObjectsAndItem) {
    // Re-creates the list when a with or set call has left it null. For example,
    // setFilterObjectsAnd(null) followed by addFilterObjectsAnd(g) leaves [g].
    if (this.filterObjectsAnd == null) {
      this.filterObjectsAnd = new ArrayList<>();
    }
    this.filterObjectsAnd.add(filterObjectsAndItem);
    return this;
  }

  /**
   * Get filterObjectsAnd
   * @return filterObjectsAnd
  */
  @Nullable
  @JsonProperty(FILTER_OBJECTS_AND)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<TaskOverviewFilterGroup> getFilterObjectsAnd() {
    return filterObjectsAnd;
  }

  @JsonProperty(FILTER_OBJECTS_AND)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFilterObjectsAnd(List<TaskOverviewFilterGroup> filterObjectsAnd) {
    this.filterObjectsAnd = filterObjectsAnd;
  }

  public static final String SORT_CRITERIA = "sort_criteria";
  private TaskViewSortCriteriaEnum sortCriteria;

  public TaskOverviewFetchDto  withSortCriteria(TaskViewSortCriteriaEnum sortCriteria) {
    this.sortCriteria = sortCriteria;
    return this;
  }

  /**
   * Get sortCriteria
   * @return sortCriteria
  */
  @Nullable
  @JsonProperty(SORT_CRITERIA)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS) 
  public TaskViewSortCriteriaEnum getSortCriteria() {
    return sortCriteria;
  }

  @JsonProperty(SORT_CRITERIA)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setSortCriteria(TaskViewSortCriteriaEnum sortCriteria) {
    this.sortCriteria = sortCriteria;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskOverviewFetchDto taskOverviewFetchDTO1 = (TaskOverviewFetchDto) o;
    // List equality is order-sensitive, so groups [g1, g2] and [g2, g1] make two DTOs unequal.
    return Objects.equals(this.dtoId, taskOverviewFetchDTO1.dtoId) &&
        Objects.equals(this.filterObjectsAnd, taskOverviewFetchDTO1.filterObjectsAnd) &&
        Objects.equals(this.sortCriteria, taskOverviewFetchDTO1.sortCriteria);
  }

  @Override
  public int hashCode() {
    // A fresh instance with only the empty list set hashes to 31*(31*(31*1+0)+1)+0 = 30752,
    // because an empty ArrayList hashes to 1.
    return Objects.hash(dtoId, filterObjectsAnd, sortCriteria);
  }


  @Override
  public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("class TaskOverviewFetchDTO1 {\n");
      sb.append("    dtoId: ").append(indent(dtoId)).append("\n");
      // The list prints in ArrayList form, [a, b]. Each group inside is multi-line, and indent
      // pushes those inner lines four spaces right.
      sb.append("    filterObjectsAND: ").append(indent(filterObjectsAnd)).append("\n");
      sb.append("    sortCriteria: ").append(indent(sortCriteria)).append("\n");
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
