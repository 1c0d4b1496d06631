/*
 * Callbacks for download progress, messages, lifecycle events, results and errors. Downloader
 * passes it only to the progress-tracking input stream wrapper.
 */
package ch.miretec.ilp.book.download;

import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.download2.DetailResult;

import java.util.List;

public interface DownloadListener {
	void onProgress(float progress);
	void onMessage(String message);
	void onStart();
	void onComplete();
	void onCancel();
	void onResult(AbstractResult result);
	void onItems(List<DetailResult> itemList);
	void onError();
}
