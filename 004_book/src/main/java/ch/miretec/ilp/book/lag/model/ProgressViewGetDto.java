/*
 * Holds the input of a progress query for JSON: an id, a from and to date, a list of user subjects
 * and a list of task ids, written under snake_case keys in a fixed order. Every property is marked
 * @Nonnull and included ALWAYS, so a null field is still written out as an explicit null. Both
 * lists start empty. They can be replaced whole through with* or set* methods, or grown one entry
 * at a time through add*Item, which re-creates a list if it was set to null. equals and hashCode
 * compare all five fields.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({
  ProgressViewGetDto.DTO_ID_KEY,
  ProgressViewGetDto.DATE_FROM_KEY,
  ProgressViewGetDto.DATE_TO_KEY,
  ProgressViewGetDto.USER_SUBJECTS_KEY,
  ProgressViewGetDto.TASK_IDS_KEY
})
public class ProgressViewGetDto {

  public static final String DTO_ID_KEY = "dto_id";
  private String dtoId;

  public static final String DATE_FROM_KEY = "date_from";
  // LocalDate carries no time or zone, so the range is in whole calendar days. For example,
  // 2020-01-01 serializes as "2020-01-01" when the mapper writes dates as strings.
  private LocalDate dateFrom;

  public static final String DATE_TO_KEY = "date_to";
  private LocalDate dateTo;

  public static final String USER_SUBJECTS_KEY = "user_subjects";
  // This list starts empty, so addUserSubjectsItem and the getter work on a new instance without
  // any setup.
  private List<String> userSubjects = new ArrayList<>();

  public static final String TASK_IDS_KEY = "task_ids";
  private List<String> taskIds = new ArrayList<>();

  public ProgressViewGetDto withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

  // ALWAYS forces "dto_id" into every output, so an unset id is written as null rather than left
  // out. @Nonnull is not checked: withDtoId and setDtoId store null as given.
  @Nonnull
  @JsonProperty(DTO_ID_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public String getDtoId() {
    return dtoId;
  }

  @JsonProperty(DTO_ID_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public ProgressViewGetDto withDateFrom(LocalDate dateFrom) {
    this.dateFrom = dateFrom;
    return this;
  }

  // No code here checks that dateFrom is on or before dateTo. Either date can also be null despite
  // the annotation, since the setters store what they receive.
  @Nonnull
  @JsonProperty(DATE_FROM_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public LocalDate getDateFrom() {
    return dateFrom;
  }

  @JsonProperty(DATE_FROM_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setDateFrom(LocalDate dateFrom) {
    this.dateFrom = dateFrom;
  }

  public ProgressViewGetDto withDateTo(LocalDate dateTo) {
    this.dateTo = dateTo;
    return this;
  }

  @Nonnull
  @JsonProperty(DATE_TO_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public LocalDate getDateTo() {
    return dateTo;
  }

  @JsonProperty(DATE_TO_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setDateTo(LocalDate dateTo) {
    this.dateTo = dateTo;
  }

  // Keeps the caller's list reference without copying it. Later addUserSubjectsItem calls go into
  // that same list object.
  public ProgressViewGetDto withUserSubjects(List<String> userSubjects) {
    this.userSubjects = userSubjects;
    return this;
  }

  public ProgressViewGetDto addUserSubjectsItem(String userSubjectsItem) {
    // Re-creates the list only after withUserSubjects(null) or setUserSubjects(null), so adding
    // "a" at that point leaves ["a"]. Duplicates are accepted, so adding "a" twice gives ["a",
    // "a"].
    if (this.userSubjects == null) {
      this.userSubjects = new ArrayList<>();
    }
    this.userSubjects.add(userSubjectsItem);
    return this;
  }

  @Nonnull
  @JsonProperty(USER_SUBJECTS_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public List<String> getUserSubjects() {
    return userSubjects;
  }

  @JsonProperty(USER_SUBJECTS_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setUserSubjects(List<String> userSubjects) {
    this.userSubjects = userSubjects;
  }

  public ProgressViewGetDto withTaskIds(List<String> taskIds) {
    this.taskIds = taskIds;
    return this;
  }

  public ProgressViewGetDto addTaskIdsItem(String taskIdsItem) {
    // Re-creates the task id list only after it was set to null. Entries are appended in call
    // order, and duplicate ids are kept.
    if (this.taskIds == null) {
      this.taskIds = new ArrayList<>();
    }
    this.taskIds.add(taskIdsItem);
    return this;
  }

  @Nonnull
  @JsonProperty(TASK_IDS_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public List<String> getTaskIds() {
    return taskIds;
  }

  @JsonProperty(TASK_IDS_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setTaskIds(List<String> taskIds) {
    this.taskIds = taskIds;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProgressViewGetDto progressViewGet = (ProgressViewGetDto) o;
    // The lists compare element by element and in order, so ["a","b"] and ["b","a"] make two
    // queries unequal, even though they cover the same subjects.
    return Objects.equals(this.dtoId, progressViewGet.dtoId)
        && Objects.equals(this.dateFrom, progressViewGet.dateFrom)
        && Objects.equals(this.dateTo, progressViewGet.dateTo)
        && Objects.equals(this.userSubjects, progressViewGet.userSubjects)
        && Objects.equals(this.taskIds, progressViewGet.taskIds);
  }

  @Override
  public int hashCode() {
    // The two lists are hashed by content, so adding an item after the object has gone into a
    // hash-based collection changes its hash.
    return Objects.hash(dtoId, dateFrom, dateTo, userSubjects, taskIds);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ProgressViewGetDTO1 {\n");
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    dateFrom: ").append(toIndentedString(dateFrom)).append("\n");
    sb.append("    dateTo: ").append(toIndentedString(dateTo)).append("\n");
    sb.append("    userSubjects: ").append(toIndentedString(userSubjects)).append("\n");
    sb.append("    taskIds: ").append(toIndentedString(taskIds)).append("\n");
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
    // For example, a multi-line value "x\ny" becomes "x\n    y". The list and date values here
    // usually print on a single line and pass through unchanged.
    return o.toString().replace("\n", "\n    ");
  }
}
