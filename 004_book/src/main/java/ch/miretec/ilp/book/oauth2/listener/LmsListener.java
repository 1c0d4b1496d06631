package ch.miretec.ilp.book.oauth2.listener;

import ch.miretec.ilp.book.beookLms.model.DetailResultResponse;

import java.util.List;
import java.util.Map;

/**
 * Callback interface for responses, progress and completion of transfers. Responses arrive either
 * as a DetailResultResponse or as a typed T, together with the status code and headers. The upload
 * flag tells upload apart from download.
 */
public interface LmsListener<T> {

    public void onResponse(final DetailResultResponse response, int statusCode, final Map<String, List<String>> headers);

    public void onResponse(final T response, int statusCode, final Map<String, List<String>> headers);

    public void onProgress(final long processedBytes, final long totalBytes, boolean upload);

    public void onComplete(final long processedBytes, final long totalBytes, boolean upload);
}
