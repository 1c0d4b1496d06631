/*
 * Holds a task id, a date range, a list of subject filter strings and an optional dto id, which
 * Jackson writes in that fixed key order starting with "dto_id". Each field has a fluent
 * with-method and a setter that store the given value directly, and the subject list also has
 * addUserFilterSubject, which appends and recreates the list if it was nulled. The dates, task id
 * and subject list are always included in JSON even when null, while dto_id follows the mapper
 * default. equals and hashCode cover all five fields, so changing any of them changes equality.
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
  TaskDetailViewGetDto.DTO_ID,
  TaskDetailViewGetDto.DATE_FROM,
  TaskDetailViewGetDto.DATE_TO,
  TaskDetailViewGetDto.TASK_ID,
  TaskDetailViewGetDto.USER_FILTER_SUBJECTS
})
public class TaskDetailViewGetDto {
  public static final String DTO_ID = "dto_id";
  // The only property here left to default inclusion, so it may be omitted from the JSON when
  // null.
  private String dtoId;
  public static final String DATE_FROM = "date_from";
  // No ordering between dateFrom and dateTo is checked in this class, so a range whose start lies
  // after its end is stored as given.
  private LocalDate dateFrom;
  public static final String DATE_TO = "date_to";
  private LocalDate dateTo;
  public static final String TASK_ID = "task_id";
  private String taskId;
  public static final String USER_FILTER_SUBJECTS = "user_filter_subjects";
  // Starts empty, so a new instance serializes "user_filter_subjects" as an empty array rather
  // than null.
  private List<String> userFilterSubjects = new ArrayList<String>();

  public TaskDetailViewGetDto withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

  /**
   * Get dtoId
   *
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

  // Like every with-method here, assigns and returns this so several fields can be set in one
  // chain.
  public TaskDetailViewGetDto withDateFrom(LocalDate dateFrom) {
    this.dateFrom = dateFrom;
    return this;
  }

  /**
   * Get dateFrom
   *
   * @return dateFrom
   */
  @Nonnull
  @JsonProperty(DATE_FROM)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public LocalDate getDateFrom() {
    return dateFrom;
  }

  // Include.ALWAYS writes a null date as an explicit JSON null; the JSON form of a LocalDate
  // depends on the date/time support registered with the mapper.
  @JsonProperty(DATE_FROM)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDateFrom(LocalDate dateFrom) {
    this.dateFrom = dateFrom;
  }

  public TaskDetailViewGetDto withDateTo(LocalDate dateTo) {
    this.dateTo = dateTo;
    return this;
  }

  /**
   * Get dateTo
   *
   * @return dateTo
   */
  @Nonnull
  @JsonProperty(DATE_TO)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public LocalDate getDateTo() {
    return dateTo;
  }

  @JsonProperty(DATE_TO)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDateTo(LocalDate dateTo) {
    this.dateTo = dateTo;
  }

  public TaskDetailViewGetDto withTaskId(String taskId) {
    this.taskId = taskId;
    return this;
  }

  /**
   * Get taskId
   *
   * @return taskId
   */
  @Nonnull
  @JsonProperty(TASK_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getTaskId() {
    return taskId;
  }

  // getTaskId is marked Nonnull, but this setter stores null without complaint, so the annotation
  // is only a declaration.
  @JsonProperty(TASK_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }

  // Stores the caller's list reference, so later edits to that list change this object and its
  // hash code.
  public TaskDetailViewGetDto withUserFilterSubjects(List<String> userFilterSubjects) {
    this.userFilterSubjects = userFilterSubjects;
    return this;
  }

  // Recreates the list when it was set to null, e.g.
  // withUserFilterSubjects(null).addUserFilterSubject("x") leaves a one-element list ["x"].
  public TaskDetailViewGetDto addUserFilterSubject(String userFilterSubject) {
    if (this.userFilterSubjects == null) {
      this.userFilterSubjects = new ArrayList<String>();
    }
    this.userFilterSubjects.add(userFilterSubject);
    return this;
  }

  /**
   * Get userFilterSubjects
   *
   * @return userFilterSubjects
   */
  @Nonnull
  @JsonProperty(USER_FILTER_SUBJECTS)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public List<String> getUserFilterSubjects() {
    return userFilterSubjects;
  }

  @JsonProperty(USER_FILTER_SUBJECTS)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setUserFilterSubjects(List<String> userFilterSubjects) {
    this.userFilterSubjects = userFilterSubjects;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskDetailViewGetDto taskDetailViewGetDTO = (TaskDetailViewGetDto) o;
    // All five fields must match; the subject lists compare in order, so ["a","b"] and ["b","a"]
    // give unequal objects.
    return Objects.equals(this.dtoId, taskDetailViewGetDTO.dtoId)
        && Objects.equals(this.dateFrom, taskDetailViewGetDTO.dateFrom)
        && Objects.equals(this.dateTo, taskDetailViewGetDTO.dateTo)
        && Objects.equals(this.taskId, taskDetailViewGetDTO.taskId)
        && Objects.equals(this.userFilterSubjects, taskDetailViewGetDTO.userFilterSubjects);
  }

  @Override
  public int hashCode() {
    // Hashes the same five fields equals compares, keeping equal objects at equal hash codes.
    return Objects.hash(dtoId, dateFrom, dateTo, taskId, userFilterSubjects);
  }

  @Override
  public String toString() {

    final StringBuilder sb = new StringBuilder();
    sb.append("class TaskDetailViewGetDTO1 {\n");
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    dateFrom: ").append(toIndentedString(dateFrom)).append("\n");
    sb.append("    dateTo: ").append(toIndentedString(dateTo)).append("\n");
    sb.append("    taskId: ").append(toIndentedString(taskId)).append("\n");
    sb.append("    userFilterSubjects: ").append(toIndentedString(userFilterSubjects)).append("\n");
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
    // Used for each field, including the list and the dates; only multi-line text is affected, by
    // indenting every line after the first by four spaces.
    return o.toString().replace("\n", "\n    ");
  }
}
