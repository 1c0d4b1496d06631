package ch.miretec.ilp.book.download2;

import java.util.List;
import java.util.Map;

/**
 * A failed call of a generated REST client: the HTTP status (0 when no response arrived), the response
 * headers and body. Each client package's ApiException extends it.
 */
public class RestApiException extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * Code stays 0, and headers and body stay null, for every constructor that takes no status.
   */
  private int code = 0;
  private Map<String, List<String>> responseHeaders = null;
  private String responseBody = null;

  public RestApiException(Throwable throwable) {
    super(throwable);
  }

  public RestApiException(String message) {
    super(message);
  }

  public RestApiException(int code, String message) {
    super(message);
    this.code = code;
  }

  /**
   * This is the only constructor that keeps the response headers and body.
   */
  public RestApiException(int code, String message, Map<String, List<String>> responseHeaders, String responseBody) {
    super(message);
    this.code = code;
    this.responseHeaders = responseHeaders;
    this.responseBody = responseBody;
  }

  public RestApiException(String message, Throwable throwable) {
    super(message, throwable);
  }

  public int getCode() {
    return code;
  }

  public Map<String, List<String>> getResponseHeaders() {
    return responseHeaders;
  }

  public String getResponseBody() {
    return responseBody;
  }
}
