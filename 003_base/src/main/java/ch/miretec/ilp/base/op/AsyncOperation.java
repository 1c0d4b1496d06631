package ch.miretec.ilp.base.op;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

/**
 * A search or other operation that runs in the background and collects results; its listener hears
 * of progress every few results and of the end.
 */
public class AsyncOperation<T> {

	private static ILogger logger = ILPLogManager.getLogger(AsyncOperation.class);

	/** results between two progress notifications */
	private static final int NOTIFY_INTERVAL = 20;

	/**
	 * Daemon threads, so unfinished background work never keeps the JVM alive at exit. The cached
	 * pool creates threads on demand, so a new run never waits behind a running one.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "AsyncOperation");
		thread.setDaemon(true);
		return thread;
	});

	public interface Listener {
		<T> void onSearchFinished(AsyncOperation<T> operation);

		<T> void onSearchProgress(AsyncOperation<T> operation);
	}

	private final int id;
	/**
	 * Synchronized because the worker thread adds results while other threads count or copy them.
	 */
	private final List<T> results = Collections.synchronizedList(new ArrayList<T>());
	private volatile boolean cancelled;
	private volatile boolean aborted;
	private Listener listener;

	public AsyncOperation() {
		this(0);
	}

	public AsyncOperation(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setOperationListener(Listener listener) {
		this.listener = listener;
	}

	/** Runs the work on a background thread; the listener hears of the end unless it was cancelled. */
	public void startBackground(final Runnable work) {
		// Resets before submitting, so a cancel left over from an earlier run cannot suppress this
		// run's finish notification.
		reset();
		executor.execute(() -> {
			// A RuntimeException is logged and swallowed, so the listener still hears of the end.
			// An Error escapes and skips the notification.
			try {
				work.run();
			} catch (RuntimeException e) {
				logger.error("Background operation failed", e);
			}
			if (!cancelled && listener != null) {
				listener.onSearchFinished(AsyncOperation.this);
			}
		});
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** Clears the cancel and abort state for a new run. */
	public void reset() {
		cancelled = false;
		aborted = false;
	}

	/** Marks that the operation stopped before the end, e.g. at the result limit. */
	public void setAborted(boolean aborted) {
		this.aborted = aborted;
	}

	public boolean isAborted() {
		return aborted;
	}

	public void addResult(T result) {
		results.add(result);
	}

	public List<T> getResults() {
		// Copies while holding the list's lock, so callers get a snapshot they can iterate while
		// the worker keeps adding.
		synchronized (results) {
			return new ArrayList<T>(results);
		}
	}

	public int getResultCount() {
		return results.size();
	}

	public void clearResults() {
		results.clear();
	}

	public int getNotifyInterval() {
		return NOTIFY_INTERVAL;
	}

	/** Tells the listener about the results found so far. */
	public void notifyProgress() {
		if (listener != null) {
			listener.onSearchProgress(this);
		}
	}
}
