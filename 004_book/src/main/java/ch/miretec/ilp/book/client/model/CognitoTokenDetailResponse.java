package ch.miretec.ilp.book.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * The AWS Cognito token and identity id issued for the user, with the item result.
 */
public class CognitoTokenDetailResponse {
  /**
   * Kept as received and never checked here; token and identity_id are null when absent from the
   * reply.
   */
  @SerializedName("token")
  private String token = null;

  @SerializedName("identity_id")
  private String identityId = null;

  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  public String getToken() {
    return token;
  }

  public String getIdentityId() {
    return identityId;
  }

  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }
}
