package ch.miretec.ilp.book.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * The refreshed data of the user.
 */
public class RefreshIdentitiesDetailResponse {
  /**
   * Null when the reply carries no user_data key.
   */
  @SerializedName("user_data")
  private UserData userData = null;

  public UserData getUserData() {
    return userData;
  }
}
