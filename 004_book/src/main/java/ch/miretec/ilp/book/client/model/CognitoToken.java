/*
 * Gson fills both parts from the JSON reply by the annotated keys. There are only getters, so the
 * fields are set solely by deserialization and stay null whenever the reply leaves them out.
 */
package ch.miretec.ilp.book.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the AWS Cognito token request.
 */
public class CognitoToken {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("cognito_token_detail_response")
  private CognitoTokenDetailResponse cognitoTokenDetailResponse = null;

  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }

  public CognitoTokenDetailResponse getCognitoTokenDetailResponse() {
    return cognitoTokenDetailResponse;
  }
}
