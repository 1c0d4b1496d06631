/*
 * Single-user reply with the overall GlobalResponse under "global_response" and one
 * UsersResponseDetail under "users_response_detail". Reaching the user takes
 * getUsersResponseDetail().getUserDto(). Either step can be null when the JSON lacked that part.
 */
package ch.miretec.ilp.book.gres.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * Overall result and the user.
 */
public class UsersResponseOne {
  @SerializedName("global_response")
  private GlobalResponse globalResponse = null;

  /**
   * Starts null and stays null when the reply carries no detail object, so check it before going
   * on to the user.
   */
  @SerializedName("users_response_detail")
  private UsersResponseDetail usersResponseDetail = null;

  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public UsersResponseDetail getUsersResponseDetail() {
    return usersResponseDetail;
  }

  public void setUsersResponseDetail(UsersResponseDetail usersResponseDetail) {
    this.usersResponseDetail = usersResponseDetail;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UsersResponseOne other = (UsersResponseOne) o;
    // Both the overall result and the detail must match for two replies to be equal.
    return Objects.equals(globalResponse, other.globalResponse) && Objects.equals(usersResponseDetail, other.usersResponseDetail);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, usersResponseDetail);
  }

  @Override
  public String toString() {
    return "UsersResponseOne [globalResponse=" + globalResponse + ", usersResponseDetail=" + usersResponseDetail + "]";
  }
}
