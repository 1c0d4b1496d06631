/*
 * Describes a query for the detail view: an optional dto id, a from date and a to date, a user
 * subject, further user subjects to filter by, and a list of task ids. Jackson fills it through
 * the setters, or code builds it by chaining with*, addUserFilterSubject and addTaskId on the same
 * instance. The two dates, the subject and both lists use ALWAYS inclusion, so they appear in the
 * JSON even when null, while dto_id follows the mapper default. SusDetailViewRequest wraps one
 * instance of this class.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({
    SusDetailViewGetDto.DTO_ID,
    SusDetailViewGetDto.DATE_FROM,
    SusDetailViewGetDto.DATE_TO,
    SusDetailViewGetDto.USER_SUBJECT,
    SusDetailViewGetDto.USER_FILTER_SUBJECTS,
    SusDetailViewGetDto.TASK_IDS
})


public class SusDetailViewGetDto {
  
  public static final String DTO_ID = "dto_id";
  private String dtoId;

  public static final String DATE_FROM = "date_from";
  // No check in this class relates dateFrom to dateTo; both are stored exactly as set, in either
  // order.
  private LocalDate dateFrom;

  public static final String DATE_TO = "date_to";
  private LocalDate dateTo;

  public static final String USER_SUBJECT = "user_subject";
  private String userSubject;

  public static final String USER_FILTER_SUBJECTS = "user_filter_subjects";
  // Both lists start empty rather than null, so a fresh instance returns an empty list from its
  // getter; they become null only when null is passed explicitly to with* or set*.
  private List<String> userFilterSubjects = new ArrayList<>();

  public static final String TASK_IDS = "task_ids";
  private List<String> taskIds = new ArrayList<>();


  public SusDetailViewGetDto withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

  @JsonProperty(DTO_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable 
  public String getDtoId() {
    return dtoId;
  }

  @JsonProperty(DTO_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public SusDetailViewGetDto withDateFrom(LocalDate dateFrom) {
    this.dateFrom = dateFrom;
    return this;
  }

  // @Nonnull is a marker only: dateFrom starts null and stays null until it is set, and with
  // ALWAYS it is then written as date_from: null.
  @JsonProperty(DATE_FROM)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  @Nonnull 
  public LocalDate getDateFrom() {
    return dateFrom;
  }

  @JsonProperty(DATE_FROM)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDateFrom(LocalDate dateFrom) {
    this.dateFrom = dateFrom;
  }

  public SusDetailViewGetDto withDateTo(LocalDate dateTo) {
    this.dateTo = dateTo;
    return this;
  }

  @JsonProperty(DATE_TO)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  @Nonnull 
  public LocalDate getDateTo() {
    return dateTo;
  }

  @JsonProperty(DATE_TO)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDateTo(LocalDate dateTo) {
    this.dateTo = dateTo;
  }

  public SusDetailViewGetDto withUserSubject(String userSubject) {
    this.userSubject = userSubject;
    return this;
  }

  @JsonProperty(USER_SUBJECT)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  @Nonnull 
  public String getUserSubject() {
    return userSubject;
  }

  @JsonProperty(USER_SUBJECT)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setUserSubject(String userSubject) {
    this.userSubject = userSubject;
  }

  // Stores the given list by reference, so a later addUserFilterSubject call modifies that
  // caller-owned list.
  public SusDetailViewGetDto withUserFilterSubjects(List<String> userFilterSubjects) {
    this.userFilterSubjects = userFilterSubjects;
    return this;
  }

  public SusDetailViewGetDto addUserFilterSubject(String userFilterSubjectsItem) {
    // Handles a list set to null by withUserFilterSubjects or setUserFilterSubjects. Duplicates
    // are not filtered, so adding the same subject twice stores it twice.
    if (this.userFilterSubjects == null) {
      this.userFilterSubjects = new ArrayList<>();
    }

    this.userFilterSubjects.add(userFilterSubjectsItem);
    return this;
  }

  @JsonProperty(USER_FILTER_SUBJECTS)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  @Nonnull 
  public List<String> getUserFilterSubjects() {
    return userFilterSubjects;
  }

  @JsonProperty(USER_FILTER_SUBJECTS)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setUserFilterSubjects(List<String> userFilterSubjects) {
    this.userFilterSubjects = userFilterSubjects;
  }

  public SusDetailViewGetDto withTaskIds(List<String> taskIds) {
    this.taskIds = taskIds;
    return this;
  }

  public SusDetailViewGetDto addTaskId(String taskIdsItem) {
    // Re-creates the list in the same way as for filter subjects. An id passed twice is kept
    // twice, which also affects equals, because lists are compared element by element in order.
    if (this.taskIds == null) {
      this.taskIds = new ArrayList<>();
    }

    this.taskIds.add(taskIdsItem);
    return this;
  }

  @JsonProperty(TASK_IDS)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  @Nonnull 
  public List<String> getTaskIds() {
    return taskIds;
  }

  @JsonProperty(TASK_IDS)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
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
    SusDetailViewGetDto susDetailViewGetDTO1 = (SusDetailViewGetDto) o;
    // LocalDate equality is by calendar date, and both lists must match in length and order, so
    // task ids [a, b] and [b, a] make two requests unequal.
    return Objects.equals(this.dtoId, susDetailViewGetDTO1.dtoId) &&
        Objects.equals(this.dateFrom, susDetailViewGetDTO1.dateFrom) &&
        Objects.equals(this.dateTo, susDetailViewGetDTO1.dateTo) &&
        Objects.equals(this.userSubject, susDetailViewGetDTO1.userSubject) &&
        Objects.equals(this.userFilterSubjects, susDetailViewGetDTO1.userFilterSubjects) &&
        Objects.equals(this.taskIds, susDetailViewGetDTO1.taskIds);
  }

  @Override
  public int hashCode() {
    // Built from the same six fields as equals. The lists are mutable and held by reference, so
    // changing one alters the hash of an object already stored in a hash-based collection.
    return Objects.hash(dtoId, dateFrom, dateTo, userSubject, userFilterSubjects, taskIds);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class SuSDetailViewGetDTO1 {\n");
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    dateFrom: ").append(toIndentedString(dateFrom)).append("\n");
    sb.append("    dateTo: ").append(toIndentedString(dateTo)).append("\n");
    sb.append("    userSubject: ").append(toIndentedString(userSubject)).append("\n");
    sb.append("    userFilterSubjects: ").append(toIndentedString(userFilterSubjects)).append("\n");
    sb.append("    taskIds: ").append(toIndentedString(taskIds)).append("\n");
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
