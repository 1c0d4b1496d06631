/*
 * Holder returned by ApiClient.execute, pairing the status code and response headers with the body
 * decoded to T, all kept in final fields.
 */
package ch.miretec.ilp.book.dit;

import java.util.List;
import java.util.Map;

/**
 * Status code, headers and decoded body of a successful call.
 */
public class ApiResponse<T> {
  private final int statusCode;
  private final Map<String, List<String>> headers;
  private final T data;

  public ApiResponse(int statusCode, Map<String, List<String>> headers, T data) {
    this.statusCode = statusCode;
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
