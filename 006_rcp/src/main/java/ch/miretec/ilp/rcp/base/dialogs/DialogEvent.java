/*
 * Event carrying a source object and an integer index for DialogListener notifications.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import java.util.EventObject;

public class DialogEvent extends EventObject {
	private int index = 0;

	public DialogEvent(Object source, int index) {
		super(source);
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

}
