/*
 * Identities of one user with the item result. The list is null, not empty, when the reply carries
 * no identities key.
 */
package ch.miretec.ilp.book.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The identities of the requested user with their item result.
 */
public class UserGetIdentityDetailResponse {
  @SerializedName("identities")
  private List<Identity> identities = null;

  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  public List<Identity> getIdentities() {
    return identities;
  }

  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }
}
