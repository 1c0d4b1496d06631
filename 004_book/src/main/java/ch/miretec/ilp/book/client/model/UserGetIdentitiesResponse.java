/*
 * Global result plus the identity detail of the requested user. Only Gson fills them, so either
 * part may be null when the reply leaves it out.
 */
package ch.miretec.ilp.book.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the identity lookup of a user.
 */
public class UserGetIdentitiesResponse {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("user_get_identity_detail_response")
  private UserGetIdentityDetailResponse userGetIdentityDetailResponse = null;

  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }

  public UserGetIdentityDetailResponse getUserGetIdentityDetailResponse() {
    return userGetIdentityDetailResponse;
  }
}
