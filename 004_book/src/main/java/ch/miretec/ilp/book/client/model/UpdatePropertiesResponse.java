/*
 * Global result plus one detail per submitted property. Only Gson fills it, so a missing list
 * stays null rather than empty.
 */
package ch.miretec.ilp.book.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the property update.
 */
public class UpdatePropertiesResponse {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("property_detail_response")
  private List<PropertyDetailResponse> propertyDetailResponse = null;

  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }

  public List<PropertyDetailResponse> getPropertyDetailResponse() {
    return propertyDetailResponse;
  }
}
