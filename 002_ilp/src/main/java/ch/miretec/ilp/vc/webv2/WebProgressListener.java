/*
 * Mirrors download progress in a progress indicator of a web view, identified by targetId, and
 * posts every update to the UI thread. onStart shows the indicator, onProgress and onMessage
 * update it, and onCancel and onError hide it; result, complete and item events change nothing.
 */
package ch.miretec.ilp.vc.webv2;

import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.book.download.DownloadListener;
import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.download2.DetailResult;
import ch.miretec.ilp.constants.ILPViewRegistry;

import java.util.List;

/**
 * Reports progress events to the web frontend.
 *
 */
public class WebProgressListener implements DownloadListener {
	private CourseViewApi view;

	private String targetId;

	/**
	 * Starts at 0, so the first progress event is always dispatched.
	 */
	private long lastUpdateTime = 0;

	public WebProgressListener(String targetId, CourseViewApi view) {
		this.targetId = targetId;
		this.view = view;
	}

	@Override
	public void onProgress(final float progress) {

		// Throttled: if the last applied update was at t=1000 ms, a call at 1200 ms is skipped and
		// a call at 1350 ms is dispatched. A progress of 1 is always dispatched. The time is
		// recorded when the UI update runs, not when it is queued.
		if (System.currentTimeMillis() - lastUpdateTime > 300 || progress == 1) {
			// dispatch at most every 300 ms to UI,... always dispatch if progress == 1
			ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
				@Override
				public void run() {
					view.setProgressForProgressIndicatorWithKey(progress, targetId);
					lastUpdateTime = System.currentTimeMillis();
				}
			});
		}
	}

	@Override
	public void onMessage(final String message) {

		// Null messages are dropped without touching the indicator.
		if (message == null)
			return;

		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
			@Override
			public void run() {
				view.setActivityForProgressIndicatorWithKey(message, targetId);
			}
		});

	}

	@Override
	public void onResult(AbstractResult result) {
		// nothing to do
	}

	@Override
	public void onStart() {
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
			@Override
			public void run() {
				view.showProgressIndicator(targetId);
			}
		});
	}

	@Override
	public void onCancel() {
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
			@Override
			public void run() {
				view.hideProgressIndicator(targetId);
			}
		});
	}

	@Override
	public void onError() {
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
			@Override
			public void run() {
				view.hideProgressIndicator(targetId);
			}
		});
	}

	/**
	 * The indicator is not hidden here, unlike on cancel or error.
	 */
	@Override
	public void onComplete() {
		// do nothing here
	}

	@Override
	public void onItems(List<DetailResult> errors) {
		// do nothing here
	}

	public String getTargetId() {
		return targetId;
	}
}
