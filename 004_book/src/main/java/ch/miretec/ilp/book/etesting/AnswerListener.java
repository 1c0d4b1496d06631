package ch.miretec.ilp.book.etesting;

import java.util.List;
import java.util.Map;

/**
 * @param <T> The data type of a single result item
 */
public interface AnswerListener<T> {

	void onItemResult(T answerWrapper, int totalReceived, Map<String, List<String>> xhrHeaderMap);

	void onProgress(long bytesLoaded, long totalBytes, boolean isLastItem);

	void onTimeUpdate(long elapsedSeconds, long remainingSeconds, boolean isDownloading);

	/**
	 * Final callback; error is passed together with the total count of items and the header map.
	 */
	void onComplete(ApiException error, int total, Map<String, List<String>> xhrMap);
}
