/*
 * Wraps a group's memberships under the JSON key memberships, giving Gson a single object to map.
 */
package ch.miretec.ilp.book.gres.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Objects;

/**
 * The memberships of a group.
 */
public class GroupMemberInfoDTO {
  /**
   * Stays null when the key is absent, while an empty JSON array gives an empty list.
   */
  @SerializedName("memberships")
  private List<GresMembership> memberships = null;

  public List<GresMembership> getMemberships() {
    return memberships;
  }

  public void setMemberships(List<GresMembership> memberships) {
    this.memberships = memberships;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GroupMemberInfoDTO other = (GroupMemberInfoDTO) o;
    // List equality depends on order, so the same memberships in another order compare unequal.
    // Each element is compared through GresMembership.equals.
    return Objects.equals(memberships, other.memberships);
  }

  @Override
  public int hashCode() {
    return Objects.hash(memberships);
  }

  @Override
  public String toString() {
    return "GroupMemberInfoDTO [memberships=" + memberships + "]";
  }
}
