/*
 * Groups a SusDetailViewGlobalStats summary with an ordered list of SusDetailTaskDto entries for
 * JSON transfer. The list starts as an empty ArrayList, so a new instance holds an empty list
 * rather than null unless a caller sets it to null. Tasks are either appended one by one with
 * addTask or replaced wholesale with withTaskList or setTaskList.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({
    SusDetailViewDto.GLOBAL_STATS,
    SusDetailViewDto.TASK_LIST
})


public class SusDetailViewDto {
  
  public static final String GLOBAL_STATS = "global_stats";
  private SusDetailViewGlobalStats globalStats;

  public static final String TASK_LIST = "task_list";
  private List<SusDetailTaskDto> taskList = new ArrayList<>();


  public SusDetailViewDto withGlobalStats(SusDetailViewGlobalStats globalStats) {
    this.globalStats = globalStats;
    return this;
  }

  @JsonProperty(GLOBAL_STATS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable 
  public SusDetailViewGlobalStats getGlobalStats() {
    return globalStats;
  }

  @JsonProperty(GLOBAL_STATS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setGlobalStats(SusDetailViewGlobalStats globalStats) {
    this.globalStats = globalStats;
  }

  // Keeps the caller's list itself, not a copy, so later changes to that list show up here.
  // addTask on an unmodifiable list, such as one from List.of, throws
  // UnsupportedOperationException.
  public SusDetailViewDto withTaskList(List<SusDetailTaskDto> taskList) {
    this.taskList = taskList;
    return this;
  }

  public SusDetailViewDto addTask(SusDetailTaskDto taskItem) {
    // Recreates the list if withTaskList or setTaskList left it null, so addTask still works after
    // the list was cleared that way.
    if (this.taskList == null) {
      this.taskList = new ArrayList<>();
    }

    this.taskList.add(taskItem);
    return this;
  }

  @JsonProperty(TASK_LIST)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable 
  public List<SusDetailTaskDto> getTaskList() {
    // Returns the internal list, so adding to or removing from the result changes this view
    // directly.
    return taskList;
  }

  @JsonProperty(TASK_LIST)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskList(List<SusDetailTaskDto> taskList) {
    this.taskList = taskList;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SusDetailViewDto susDetailViewDTO1 = (SusDetailViewDto) o;
    // List equality is order-sensitive, so the same tasks in a different order make two views
    // unequal.
    return Objects.equals(this.globalStats, susDetailViewDTO1.globalStats) &&
        Objects.equals(this.taskList, susDetailViewDTO1.taskList);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalStats, taskList);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class SuSDetailViewDTO1 {\n");
    sb.append("    globalStats: ").append(toIndentedString(globalStats)).append("\n");
    sb.append("    taskList: ").append(toIndentedString(taskList)).append("\n");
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
