package ch.miretec.ilp.book.transfer;

import ch.miretec.ilp.base.webview.HttpResponse;

import java.util.List;
import java.util.Map;

/**
 * Interface which should be implemented to be notified of the progress
 * and the result of a transfer request.
 *
 * @param <T> type of the response content on success.
 */
public interface TransferListener<T> {
    /**
     * Called when the request failed.
     *
     * @param response   this object contains the response of the API after the request.
     * @param statusCode status code which returns with the response.
     * @param headers    response headers in map form (use Map.get("Name") to extract.)
     */
    void onFailure(HttpResponse response, int statusCode, Map<String, List<String>> headers);

    /**
     * Called when the request succeeded.
     *
     * @param content    this object contains the response of the API after the request.
     * @param statusCode status code which returns with the response.
     * @param headers    response headers in map form (use Map.get("Name") to extract.).
     */
    void onSuccess(T content, int statusCode, Map<String, List<String>> headers);

    /**
     * Reports the transfer progress.
     *
     * @param bytesCompleted number of bytes transferred.
     * @param bytesTotal     total number of bytes to be transferred.
     * @param completed      indicator of completion.
     */
    void onProgress(long bytesCompleted, long bytesTotal, boolean completed);

    /**
     * Reports the upload progress.
     *
     * @param bytesCompleted number of bytes uploaded.
     * @param bytesTotal     total number of bytes to be uploaded.
     * @param completed      indicator of completion.
     */
    void onUploadProgress(long bytesCompleted, long bytesTotal, boolean completed);
}
