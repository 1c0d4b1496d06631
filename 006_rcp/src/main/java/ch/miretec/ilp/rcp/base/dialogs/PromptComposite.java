package ch.miretec.ilp.rcp.base.dialogs;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Modal one-line text prompt, optionally masked for passwords.
 */
public class PromptComposite extends InputDialog {

	private final boolean password;

	private PromptComposite(Shell parentShell, String title, String initialValue, boolean password) {
		// The title also serves as the prompt's message. No input validator is set.
		super(parentShell, title, title, initialValue, null);
		this.password = password;
	}

	@Override
	protected int getInputTextStyle() {
		return password ? super.getInputTextStyle() | SWT.PASSWORD : super.getInputTextStyle();
	}

	/**
	 * Opens the prompt on the UI thread and waits for it; returns the entered text, or null when the
	 * user cancelled.
	 */
	public static String showPrompt(final Shell parent, final String title, final String origValue, final boolean password) {
		// This one-element array carries the result out of the anonymous Runnable. syncExec blocks
		// until run() has finished, so result[0] is set before it is read.
		final String[] result = new String[1];
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				// A null original value shows as an empty field.
				PromptComposite prompt = new PromptComposite(parent, title, origValue != null ? origValue : "", password);
				if (prompt.open() == Window.OK) {
					result[0] = prompt.getValue();
				}
			}
		});
		return result[0];
	}
}
