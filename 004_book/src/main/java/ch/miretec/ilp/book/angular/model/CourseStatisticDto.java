/*
 * Carries the JSON fields of one course's statistics, including a list of per-issue details. The
 * list can be set whole or grown one item at a time. Equality, hash and text form all use all four
 * fields.
 */
package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Learning statistics of one course, issue by issue.
 */
public class CourseStatisticDto {
  @JsonProperty("title")
  private String title = null;

  @JsonProperty("print_code_or_edition")
  private String printCodeOrEdition = null;

  @JsonProperty("course_symbol")
  private String courseSymbol = null;

  /**
   * Stays null until it is set or the first item is added.
   */
  @JsonProperty("issue_statistics")
  private List<IssueStatisticsDetailDto> issueStatistics = null;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getPrintCodeOrEdition() {
    return printCodeOrEdition;
  }

  public void setPrintCodeOrEdition(String printCodeOrEdition) {
    this.printCodeOrEdition = printCodeOrEdition;
  }

  public String getCourseSymbol() {
    return courseSymbol;
  }

  public void setCourseSymbol(String courseSymbol) {
    this.courseSymbol = courseSymbol;
  }

  /**
   * Creates the list on first use and returns this for chaining; two calls on a fresh object leave
   * a list of two items in call order.
   */
  public CourseStatisticDto addIssueStatistics(IssueStatisticsDetailDto item) {
    if (this.issueStatistics == null) {
      this.issueStatistics = new ArrayList<>();
    }
    this.issueStatistics.add(item);
    return this;
  }

  /**
   * Returns the stored list itself, or null when nothing was set or added.
   */
  public List<IssueStatisticsDetailDto> getIssueStatistics() {
    return issueStatistics;
  }

  /**
   * The given list is stored as is, so later addIssueStatistics calls append to the caller's list.
   */
  public void setIssueStatistics(List<IssueStatisticsDetailDto> issueStatistics) {
    this.issueStatistics = issueStatistics;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CourseStatisticDto other = (CourseStatisticDto) o;
    // The lists are compared element by element in order, so a null list and an empty list are not
    // equal.
    return Objects.equals(title, other.title) && Objects.equals(printCodeOrEdition, other.printCodeOrEdition) && Objects.equals(courseSymbol, other.courseSymbol) && Objects.equals(issueStatistics, other.issueStatistics);
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields that equals compares, which keeps equal objects hashing alike.
    return Objects.hash(title, printCodeOrEdition, courseSymbol, issueStatistics);
  }

  @Override
  public String toString() {
    return "CourseStatisticDto [title=" + title + ", printCodeOrEdition=" + printCodeOrEdition + ", courseSymbol=" + courseSymbol + ", issueStatistics=" + issueStatistics + "]";
  }
}
