package ch.miretec.ilp.book.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Item result of one property of a property update.
 */
public class PropertyDetailResponse {
  /**
   * Carries only the item result, so success is told per property.
   */
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }
}
