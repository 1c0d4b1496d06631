/*
 * Request body that names one group by id and the subjects whose membership requests are accepted.
 * Gson writes it under the keys group_id and subjects.
 */
package ch.miretec.ilp.book.gres.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Objects;

/**
 * Accepts the membership requests of the users in the group.
 */
public class GroupsAcceptMembershipsRequest {
  @SerializedName("group_id")
  private String groupId = null;

  /**
   * Users are given as subject strings, not as UserDto objects. Duplicates and an empty list are
   * kept as given, since nothing here checks them.
   */
  @SerializedName("subjects")
  private List<String> subjects = null;

  public String getGroupId() {
    return groupId;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public List<String> getSubjects() {
    return subjects;
  }

  public void setSubjects(List<String> subjects) {
    this.subjects = subjects;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GroupsAcceptMembershipsRequest other = (GroupsAcceptMembershipsRequest) o;
    // The same subjects in another order make two requests unequal, because List.equals compares
    // by position.
    return Objects.equals(groupId, other.groupId) && Objects.equals(subjects, other.subjects);
  }

  @Override
  public int hashCode() {
    return Objects.hash(groupId, subjects);
  }

  @Override
  public String toString() {
    return "GroupsAcceptMembershipsRequest [groupId=" + groupId + ", subjects=" + subjects + "]";
  }
}
