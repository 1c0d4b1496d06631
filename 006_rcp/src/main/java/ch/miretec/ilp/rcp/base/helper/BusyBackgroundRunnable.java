package ch.miretec.ilp.rcp.base.helper;

import org.eclipse.swt.widgets.Display;

/**
 * The Class BusyBackgroundRunnable.
 */
class BusyBackgroundRunnable implements Runnable {
	
	/** The runnable. */
	private final Runnable runnable;
	
	/** The display. */
	private final Display display;
	
	/** The busy id. */
	private final Integer busyId;

	/**
	 * Instantiates a new busy background runnable.
	 *
	 * @param runnable the runnable
	 * @param display the display
	 * @param busyId the busy id
	 */
	BusyBackgroundRunnable(Runnable runnable, Display display, Integer busyId) {
		this.runnable = runnable;
		this.display = display;
		this.busyId = busyId;
	}

	@Override
	public void run() {
		// The work runs on this background thread. The shells are restored only after it returns or throws,
		// and the restore is done on the UI thread, because SWT widgets may only be touched there.
		try {
			this.runnable.run();
		} finally {
			Display.getDefault().syncExec(new BusyRestoreRunnable(this, this.display, this.busyId));
		}
	}
}
