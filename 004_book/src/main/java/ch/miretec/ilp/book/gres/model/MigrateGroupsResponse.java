/*
 * Reply to a migration, holding the overall outcome under global_response and a list of GresGroup
 * under groups. Gson fills both from the JSON.
 */
package ch.miretec.ilp.book.gres.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Objects;

/**
 * Overall result and the groups GReS took over.
 */
public class MigrateGroupsResponse {
  /**
   * Holds the call's state and message. Gson reads the groups list separately, so groups may be
   * present or null whatever the state is.
   */
  @SerializedName("global_response")
  private GlobalResponse globalResponse = null;

  @SerializedName("groups")
  private List<GresGroup> groups = null;

  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  /**
   * Returns the list Gson built, or null when the key was absent.
   */
  public List<GresGroup> getGroups() {
    return groups;
  }

  public void setGroups(List<GresGroup> groups) {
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
    MigrateGroupsResponse other = (MigrateGroupsResponse) o;
    return Objects.equals(globalResponse, other.globalResponse) && Objects.equals(groups, other.groups);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, groups);
  }

  @Override
  public String toString() {
    return "MigrateGroupsResponse [globalResponse=" + globalResponse + ", groups=" + groups + "]";
  }
}
