package ch.miretec.ilp.book.client;

import java.util.List;
import java.util.Map;

/**
 * Receives the outcome and the transfer progress of a call run in the background.
 */
public interface ApiCallback<T> {

  void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders);

  void onSuccess(T result, int statusCode, Map<String, List<String>> responseHeaders);

  /**
   * Progress reports give the running byte count against the total length; done marks the last
   * report.
   */
  void onUploadProgress(long bytesWritten, long contentLength, boolean done);

  void onDownloadProgress(long bytesRead, long contentLength, boolean done);
}
