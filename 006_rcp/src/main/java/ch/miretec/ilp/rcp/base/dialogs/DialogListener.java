package ch.miretec.ilp.rcp.base.dialogs;

import java.util.EventListener;

/**
 * Listener interface for receiving DialogEvent notifications from a dialog.
 */
public interface DialogListener extends EventListener {
	/**
	 * Notification of a published DialogEvent.
	 * 
	 * @param e the published DialogEvent
	 * @see DialogEvent
	 */
	public void onDialogEvent(DialogEvent e);
}
