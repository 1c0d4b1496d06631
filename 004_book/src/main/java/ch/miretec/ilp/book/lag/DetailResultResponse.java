package ch.miretec.ilp.book.lag;

import java.util.List;
import java.util.Map;

/**
 * Status code, headers and decoded body of a successful call (the lag client's response wrapper).
 */
public class DetailResultResponse<T> {
  private final int statusCode;
  private final Map<String, List<String>> headers;
  private final T data;

  /**
   * For a call whose body is not decoded; data stays null.
   */
  public DetailResultResponse(int statusCode, Map<String, List<String>> headers) {
    this(statusCode, headers, null);
  }

  public DetailResultResponse(int statusCode, Map<String, List<String>> headers, T data) {
    this.statusCode = statusCode;
    // Stored as given, not copied, so changes to the passed map show through getHeaders.
    this.headers = headers;
    this.data = data;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public Map<String, List<String>> getHeaders() {
    return headers;
  }

  public T getData() {
    return data;
  }
}
