/*
 * Callbacks for an API call: a failure arrives as an ApiException and success as a typed body,
 * each with status code and headers.
 */
package ch.miretec.ilp.book.atma;

import java.util.List;
import java.util.Map;

public interface AtmaListener<T> {
	void handleResponse(ApiException response, int statusCode, Map<String, List<String>> responseHeaders);
	void handleItem(T responseBody, int statusCode, Map<String, List<String>> responseHeaders);
	/**
	 * Byte counts report transfer progress, and the uploading flag tells sending from receiving.
	 */
	void onProgress(long bytesTransferred, long contentLength, boolean uploading);
	void onComplete(long bytesTransferred, long contentLength, boolean uploading);
}
