/*
 * Global result plus a list of user details, each holding a user and its item result. Gson is the
 * only writer.
 */
package ch.miretec.ilp.book.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the user update.
 */
public class UpdateUserResponse {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("user_detail_response")
  private List<UserDetail> userDetailResponse = null;

  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }

  public List<UserDetail> getUserDetailResponse() {
    return userDetailResponse;
  }
}
