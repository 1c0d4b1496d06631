package ch.miretec.ilp.book.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Result of linking one identity: the resulting subject and the item result.
 */
public class UserLinkDetailResponse {
  /**
   * The subject the link produced, read together with the item result; each is null when absent.
   */
  @SerializedName("subject")
  private String subject = null;

  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  public String getSubject() {
    return subject;
  }

  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }
}
