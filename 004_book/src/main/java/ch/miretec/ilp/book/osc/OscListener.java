package ch.miretec.ilp.book.osc;

import java.util.List;
import java.util.Map;

/**
 * Receives the outcome and the transfer progress of an order-system call run in the background:
 * onResponse for a failure, onResponseBody for the decoded answer.
 */
public interface OscListener<T> {

  /**
   * Also called for failures without a response.
   */
  void onResponse(ApiException e, int statusCode, Map<String, List<String>> responseHeaders);

  void onResponseBody(T result, int statusCode, Map<String, List<String>> responseHeaders);

  /**
   * Upload progress of the request body; onProgress is the download side.
   */
  void onUploadProgress(long bytesWritten, long contentLength, boolean done);

  void onProgress(long bytesRead, long contentLength, boolean done);
}
