package ch.miretec.ilp.book.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * One user of a user reply with its item result.
 */
public class UserDetail {
  @SerializedName("user")
  private UserDto user = null;

  /**
   * The user and its item result are mapped independently; either may be null.
   */
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  public UserDto getUser() {
    return user;
  }

  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }
}
