/*
 * Builds each notification as a borderless, always-on-top tool shell. The shell has an icon in the
 * left column and the optional title and message in the right column. The static activeShells list
 * is shared by all calls: show reads it to stack the new shell above every open one, and each
 * shell's dispose listener removes it again. A display timer and mouse clicks both close the
 * shell.
 */
package ch.miretec.ilp.rcp.base.dialogs.notifier;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Small notification windows in the lower right corner of the screen. Each closes by itself after a
 * few seconds or on a click; newer ones stack above older ones. Must be called on the UI thread.
 */
public class Notifier {

	private static final int DISPLAY_TIME_MS = 4500;
	private static final int WIDTH = 350;
	private static final int MARGIN = 10;

	/**
	 * Holds only undisposed notification shells, because the Dispose listener removes each one; it
	 * is touched only on the UI thread.
	 */
	private static final List<Shell> activeShells = new ArrayList<>();

	public static void show(String title, String message, NotificationType type) {
		Display display = Display.getDefault();
		final Shell shell = new Shell(display, SWT.NO_TRIM | SWT.ON_TOP | SWT.TOOL);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = MARGIN;
		layout.marginHeight = MARGIN;
		shell.setLayout(layout);
		shell.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));

		Label icon = new Label(shell, SWT.NONE);
		icon.setImage(display.getSystemImage(type.getSystemIcon()));
		// With a title the icon spans two rows, so the title and message both sit in the right
		// column; without one the message sits beside the icon in a single row.
		icon.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, StringUtils.isEmpty(title) ? 1 : 2));
		if (StringUtils.isNotEmpty(title)) {
			Label titleLabel = new Label(shell, SWT.WRAP);
			titleLabel.setText(title);
			titleLabel.setFont(display.getSystemFont());
			titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		}
		Label messageLabel = new Label(shell, SWT.WRAP);
		messageLabel.setText(message != null ? message : "");
		GridData messageData = new GridData(SWT.FILL, SWT.TOP, true, false);
		// Leaves room for the icon and the margins: with a 32-pixel icon the message wraps at 350
		// - 30 - 32 = 288 pixels.
		messageData.widthHint = WIDTH - 3 * MARGIN - icon.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		messageLabel.setLayoutData(messageData);
		// Mouse events do not reach the shell when a label is clicked, so each child gets its own
		// close listener and the shell background.
		for (org.eclipse.swt.widgets.Control control : shell.getChildren()) {
			control.setBackground(shell.getBackground());
			control.addListener(SWT.MouseUp, event -> shell.close());
		}
		shell.addListener(SWT.MouseUp, event -> shell.close());

		Point size = shell.computeSize(WIDTH, SWT.DEFAULT);
		Rectangle area = display.getPrimaryMonitor().getClientArea();
		// Starts at the bottom of the primary monitor's client area: with height 1080 and a shell
		// 80 high, y = 1080 - 80 - 10 = 990.
		int y = area.y + area.height - size.y - MARGIN;
		for (Shell other : activeShells) {
			// Moves above the highest open notification: if one sits at 990, the new shell goes to
			// min(990, 990 - 80 - 10) = 900.
			y = Math.min(y, other.getLocation().y - size.y - MARGIN);
		}
		shell.setBounds(area.x + area.width - WIDTH - MARGIN, y, WIDTH, size.y);

		activeShells.add(shell);
		shell.addListener(SWT.Dispose, event -> activeShells.remove(shell));
		shell.setVisible(true);
		display.timerExec(DISPLAY_TIME_MS, () -> {
			// A click may already have closed and disposed the shell before the timer fires.
			if (!shell.isDisposed()) {
				shell.close();
			}
		});
	}
}
