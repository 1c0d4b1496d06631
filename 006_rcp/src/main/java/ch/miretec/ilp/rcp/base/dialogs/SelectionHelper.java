package ch.miretec.ilp.rcp.base.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Widget;

/**
 * Selection events for the self-drawn controls (ToggleSwitch, CheckCircle).
 */
public class SelectionHelper {

	/** The listener hears SWT.Selection events of the widget; it may veto them with doit = false. */
	public static void addSelectionListener(Widget widget, SelectionListener listener) {
		widget.addListener(SWT.Selection, event -> {
			SelectionEvent selectionEvent = new SelectionEvent(event);
			listener.widgetSelected(selectionEvent);
			// doit is copied back so that a listener's veto reaches the code that fired the event.
			event.doit = selectionEvent.doit;
		});
	}

	/**
	 * Tells the widget's selection listeners about the mouse or key event; false when one of them
	 * vetoed the selection.
	 */
	public static boolean fireSelection(Widget widget, Event trigger) {
		// A new SWT Event starts with doit true, so fireSelection returns true when no listener
		// vetoes.
		Event event = new Event();
		event.x = trigger.x;
		event.y = trigger.y;
		event.stateMask = trigger.stateMask;
		event.time = trigger.time;
		widget.notifyListeners(SWT.Selection, event);
		return event.doit;
	}
}
