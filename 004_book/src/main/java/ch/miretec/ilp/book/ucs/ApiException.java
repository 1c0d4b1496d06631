package ch.miretec.ilp.book.ucs;

import ch.miretec.ilp.book.download2.RestApiException;
import java.util.List;
import java.util.Map;

/**
 * A failed call of this client: the HTTP status (0 when no response arrived), the response headers and body.
 */
public class ApiException extends RestApiException {
  private static final long serialVersionUID = 1L;

  public ApiException(Throwable throwable) {
    super(throwable);
  }

  public ApiException(String message) {
    super(message);
  }

  public ApiException(int code, String message) {
    super(code, message);
  }

  /**
   * For a response that arrived: code is its HTTP status, and the headers and body are passed on
   * as received.
   */
  public ApiException(int code, String message, Map<String, List<String>> responseHeaders, String responseBody) {
    super(code, message, responseHeaders, responseBody);
  }

  public ApiException(String message, Throwable throwable) {
    super(message, throwable);
  }
}
