/*
 * Pairs the global result with the refreshed user data. Gson is the only writer, so either part is
 * null when the reply lacks its key, and callers must check before reading further down.
 */
package ch.miretec.ilp.book.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the identity refresh of a user.
 */
public class RefreshIdentitiesResponse {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("refresh_identities_detail_response")
  private RefreshIdentitiesDetailResponse refreshIdentitiesDetailResponse = null;

  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }

  public RefreshIdentitiesDetailResponse getRefreshIdentitiesDetailResponse() {
    return refreshIdentitiesDetailResponse;
  }
}
