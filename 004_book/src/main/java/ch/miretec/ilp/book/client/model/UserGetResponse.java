/*
 * Global result plus a list of user details. Only Gson fills them, and the list stays null when
 * the reply has none.
 */
package ch.miretec.ilp.book.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the user lookup.
 */
public class UserGetResponse {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("user_get_detail_response")
  private List<UserDetail> userGetDetailResponse = null;

  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }

  public List<UserDetail> getUserGetDetailResponse() {
    return userGetDetailResponse;
  }
}
