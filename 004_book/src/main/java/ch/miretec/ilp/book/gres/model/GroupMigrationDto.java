/*
 * Bundles everything one group needs for migration: the group itself, its courses, its
 * memberships, and each shared transaction together with its files. Gson serializes the whole tree
 * through the annotated keys, so the JSON shape follows these nested classes.
 */
package ch.miretec.ilp.book.gres.model;

import ch.miretec.ilp.book.angular.model.CourseDto;
import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Objects;

/**
 * A locally created group sent to GReS: group, courses, members and shared transactions.
 */
public class GroupMigrationDto {
  @SerializedName("group")
  private GresGroup group = null;

  @SerializedName("courses")
  private List<CourseDto> courses = null;

  /**
   * The field maps to the JSON key members, while GroupMemberInfoDTO uses memberships for a list
   * of the same type.
   */
  @SerializedName("members")
  private List<GresMembership> members = null;

  /**
   * Each entry pairs a GresTransaction with its TransactionSharingInfoDto, so a transaction and
   * its files travel together.
   */
  @SerializedName("transaction_sharings")
  private List<TransactionSharingsCompoundDto> transactionSharings = null;

  public GresGroup getGroup() {
    return group;
  }

  public void setGroup(GresGroup group) {
    this.group = group;
  }

  public List<CourseDto> getCourses() {
    return courses;
  }

  public void setCourses(List<CourseDto> courses) {
    this.courses = courses;
  }

  public List<GresMembership> getMembers() {
    return members;
  }

  public void setMembers(List<GresMembership> members) {
    this.members = members;
  }

  public List<TransactionSharingsCompoundDto> getTransactionSharings() {
    return transactionSharings;
  }

  public void setTransactionSharings(List<TransactionSharingsCompoundDto> transactionSharings) {
    this.transactionSharings = transactionSharings;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GroupMigrationDto other = (GroupMigrationDto) o;
    // A deep comparison that walks the group, both lists and every nested transaction. Its cost
    // grows with the number of members and sharings.
    return Objects.equals(group, other.group) && Objects.equals(courses, other.courses) && Objects.equals(members, other.members) && Objects.equals(transactionSharings, other.transactionSharings);
  }

  @Override
  public int hashCode() {
    return Objects.hash(group, courses, members, transactionSharings);
  }

  @Override
  public String toString() {
    return "GroupMigrationDto [group=" + group + ", courses=" + courses + ", members=" + members + ", transactionSharings=" + transactionSharings + "]";
  }
}
