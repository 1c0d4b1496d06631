/*
 * Request body that wraps a list of GroupMigrationDto under the key groups, so several groups can
 * migrate in one call.
 */
package ch.miretec.ilp.book.gres.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Objects;

/**
 * Sends locally created groups to GReS.
 */
public class MigrateGroupsRequest {
  /**
   * An empty list serializes as an empty JSON array. A null list leaves the key out under Gson's
   * default settings.
   */
  @SerializedName("groups")
  private List<GroupMigrationDto> groups = null;

  public List<GroupMigrationDto> getGroups() {
    return groups;
  }

  public void setGroups(List<GroupMigrationDto> groups) {
    this.groups = groups;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MigrateGroupsRequest other = (MigrateGroupsRequest) o;
    // Compares the whole nested tree of each group, element by element in list order.
    return Objects.equals(groups, other.groups);
  }

  @Override
  public int hashCode() {
    return Objects.hash(groups);
  }

  @Override
  public String toString() {
    return "MigrateGroupsRequest [groups=" + groups + "]";
  }
}
