package ch.miretec.ilp.book.gres;

/**
 * Holds the client the API classes use when they are built without one.
 */
public class Configuration {
  /**
   * Created when the class is first used, so AppConfig must already hold the GReS URL by then.
   */
  private static ApiClient defaultApiClient = new ApiClient();

  public static synchronized ApiClient getDefaultApiClient() {
    return defaultApiClient;
  }

  /**
   * Synchronized together with the getter, so a replaced client is seen by every thread.
   */
  public static synchronized void setDefaultApiClient(ApiClient apiClient) {
    defaultApiClient = apiClient;
  }
}
