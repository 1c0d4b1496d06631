/*
 * Request body carrying one timestamp string under the key last_synch, asking for the groups
 * changed after it.
 */
package ch.miretec.ilp.book.gres.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * Asks for the groups changed since the date (ISO text).
 */
public class GroupsGetUpdatedRequest {
  /**
   * The text is sent as given, with no parsing or format check, so the caller must supply the form
   * the service expects.
   */
  @SerializedName("last_synch")
  private String lastSynch = null;

  public String getLastSynch() {
    return lastSynch;
  }

  public void setLastSynch(String lastSynch) {
    this.lastSynch = lastSynch;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GroupsGetUpdatedRequest other = (GroupsGetUpdatedRequest) o;
    return Objects.equals(lastSynch, other.lastSynch);
  }

  @Override
  public int hashCode() {
    return Objects.hash(lastSynch);
  }

  @Override
  public String toString() {
    return "GroupsGetUpdatedRequest [lastSynch=" + lastSynch + "]";
  }
}
