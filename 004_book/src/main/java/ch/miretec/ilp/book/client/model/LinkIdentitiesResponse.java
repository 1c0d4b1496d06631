/*
 * Holds the global result and one detail per linked item. Gson is the only writer, and the list
 * stays null rather than empty when the reply omits it.
 */
package ch.miretec.ilp.book.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the identity link.
 */
public class LinkIdentitiesResponse {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("user_link_detail_response")
  private List<UserLinkDetailResponse> userLinkDetailResponse = null;

  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }

  public List<UserLinkDetailResponse> getUserLinkDetailResponse() {
    return userLinkDetailResponse;
  }
}
