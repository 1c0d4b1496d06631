/*
 * Request body that holds only an invite code, sent under the key invite_code.
 */
package ch.miretec.ilp.book.gres.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * Looks a group up by its invite code.
 */
public class GroupsInspectRequest {
  /**
   * Same single field and key as GroupsJoinRequest. The two classes stay separate types and never
   * compare equal, because equals checks the exact class.
   */
  @SerializedName("invite_code")
  private String inviteCode = null;

  public String getInviteCode() {
    return inviteCode;
  }

  public void setInviteCode(String inviteCode) {
    this.inviteCode = inviteCode;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GroupsInspectRequest other = (GroupsInspectRequest) o;
    return Objects.equals(inviteCode, other.inviteCode);
  }

  @Override
  public int hashCode() {
    return Objects.hash(inviteCode);
  }

  @Override
  public String toString() {
    return "GroupsInspectRequest [inviteCode=" + inviteCode + "]";
  }
}
