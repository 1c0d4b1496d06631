package ch.miretec.ilp.book.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the cloud migration, mandant group and role calls.
 */
public class CloudMigrationResponse {
  /**
   * Stays null when the reply has no global_response key.
   */
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }
}
