/*
 * Implements every DownloadListener callback as a no-op, so progress, messages, results, items,
 * completion, cancellation and errors are all ignored; it fits wherever a listener is required but
 * no feedback is wanted.
 */
package ch.miretec.ilp.book.syn;

import ch.miretec.ilp.book.download.DownloadListener;
import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.download2.DetailResult;

import java.util.List;

/** Empty implementation of DownloadListener.
 * 
 */
public class EmptySynchListener implements DownloadListener {

	@Override
	public void onProgress(float progress) {
		
	}

	@Override
	public void onMessage(String message) {
		
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onComplete() {
		
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onResult(AbstractResult data) {
		
	}

    @Override
    public void onItems(List<DetailResult> items) {

    }

    @Override
	public void onError() {
		
	}

}
