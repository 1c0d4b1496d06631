/*
 * Properties of the requested user with the item result. The list stays null, not empty, when the
 * reply omits the properties key.
 */
package ch.miretec.ilp.book.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The properties of the requested user with their item result.
 */
public class UserGetPropertyDetailResponse {
  @SerializedName("properties")
  private List<PropertyDTO> properties = null;

  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  public List<PropertyDTO> getProperties() {
    return properties;
  }

  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }
}
