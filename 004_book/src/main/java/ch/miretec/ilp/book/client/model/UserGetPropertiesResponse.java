/*
 * Global result plus the property detail of the requested user. Both are set only by Gson and are
 * null when absent from the reply.
 */
package ch.miretec.ilp.book.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the property lookup of a user.
 */
public class UserGetPropertiesResponse {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("user_get_property_detail_response")
  private UserGetPropertyDetailResponse userGetPropertyDetailResponse = null;

  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }

  public UserGetPropertyDetailResponse getUserGetPropertyDetailResponse() {
    return userGetPropertyDetailResponse;
  }
}
