/*
 * Request body that lists the ids of the groups to delete under the key group_ids, so several
 * groups can be deleted in one call.
 */
package ch.miretec.ilp.book.gres.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Objects;

/**
 * Deletes the groups.
 */
public class GroupsDeleteRequest {
  /**
   * The list is held by reference, not copied. A null value leaves the key out of the JSON under
   * Gson's default settings.
   */
  @SerializedName("group_ids")
  private List<String> groupIds = null;

  public List<String> getGroupIds() {
    return groupIds;
  }

  public void setGroupIds(List<String> groupIds) {
    this.groupIds = groupIds;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GroupsDeleteRequest other = (GroupsDeleteRequest) o;
    return Objects.equals(groupIds, other.groupIds);
  }

  @Override
  public int hashCode() {
    return Objects.hash(groupIds);
  }

  @Override
  public String toString() {
    return "GroupsDeleteRequest [groupIds=" + groupIds + "]";
  }
}
