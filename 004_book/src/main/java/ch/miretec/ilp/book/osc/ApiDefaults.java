package ch.miretec.ilp.book.osc;

/**
 * Holds the client the API classes use when they are built without one.
 */
public class ApiDefaults {
  /**
   * Created at class load; the synchronized accessors make a replaced client visible to all
   * threads.
   */
  private static ApiClient defaultApiClient = new ApiClient();

  public static synchronized ApiClient getDefaultApiClient() {
    return defaultApiClient;
  }

  public static synchronized void setDefaultApiClient(ApiClient apiClient) {
    defaultApiClient = apiClient;
  }
}
