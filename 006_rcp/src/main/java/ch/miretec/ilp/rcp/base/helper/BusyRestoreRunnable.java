package ch.miretec.ilp.rcp.base.helper;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The Class BusyRestoreRunnable.
 */
class BusyRestoreRunnable implements Runnable {

	/** The owner. */
	final BusyBackgroundRunnable owner;

	/** The display. */
	private final Display display;

	/** The busy id. */
	private final Integer busyId;

	/**
	 * Instantiates a new busy restore runnable.
	 *
	 * @param owner the owner
	 * @param display the display
	 * @param busyId the busy id
	 */
	BusyRestoreRunnable(BusyBackgroundRunnable owner, Display display, Integer busyId) {
		this.owner = owner;
		this.display = display;
		this.busyId = busyId;
	}

	@Override
	public void run() {
		Shell[] shells = this.display.getShells();
		for (int i = 0; i < shells.length; i++) {
			// identity check: each blocking run uses its own Integer instance
			if ((Integer) shells[i].getData("ILP BusyIndicator") == this.busyId) {
				// Clearing the cursor and the marker before enabling the shell lets a later run
				// mark it afresh.
				shells[i].setCursor(null);
				shells[i].setData("ILP BusyIndicator", null);
				shells[i].setEnabled(true);
			}
		}
	}
}
