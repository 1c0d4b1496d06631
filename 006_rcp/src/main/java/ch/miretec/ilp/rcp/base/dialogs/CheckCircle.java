/*
 * Draws a 30×30 filled circle in a palette colour on an SWT canvas, with a white check mark when
 * checked. It dims the circle when it is neither hovered nor checked. Mouse enter and exit toggle
 * the hover state and hand cursor, and each change repaints. A mouse-up checks the circle and
 * tells the selection listeners registered through SelectionHelper. The palette colour is created
 * per widget and disposed together with it.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.UIColor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

public class CheckCircle extends Canvas {
	private static ILogger logger = ILPLogManager.getLogger(CheckCircle.class);

	private final Color background;
	private final Color foreground;
	private static final int WIDTH = 30;
	private static final int HEIGHT = 30;
	private boolean checked;
	private boolean hovered;

	public CheckCircle(Composite parent, int style, UIColor palette) {
		// Double buffering keeps the repaints triggered by each hover change from flickering.
		super(parent, stripBorder(style) | SWT.DOUBLE_BUFFERED);
		// The background colour is owned by this widget and freed by the dispose listener in
		// createColor; the white system colour belongs to the display and must not be disposed.
		background = createColor(palette.getRed(), palette.getGreen(), palette.getBlue());
		foreground = getDisplay().getSystemColor(SWT.COLOR_WHITE);
		checked = false;
		hovered = false;

		addPaintListener(event -> paintCheck(event.gc));

		addListener(SWT.MouseUp, event -> {
			handleClick(event);
		});

		addListener(SWT.MouseEnter, event -> {
			// While disabled, the hover flag and cursor stay as they last were.
			if (!isEnabled()) {
				return;
			}
			setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
			hovered = true;
			redraw();
		});

		addListener(SWT.MouseExit, event -> {
			if (!isEnabled()) {
				return;
			}
			hovered = false;
			redraw();
		});
	}

	private static int stripBorder(int style) {
		if ((style & SWT.BORDER) != 0) {
			return style & ~SWT.BORDER;
		}
		return 0;
	}

	private void paintCheck(GC gc) {
		gc.setAdvanced(true);
		gc.setAntialias(SWT.ON);

		Rectangle bounds = getClientArea();
		// Centres the circle in the client area, e.g. a 40×50 area gives x = 20 - 15 = 5 and y =
		// 25 - 15 = 10.
		int x = bounds.width / 2 - WIDTH / 2;
		int y = bounds.height / 2 - HEIGHT / 2;

		if (!hovered && !checked) {
			gc.setAlpha(160);
		} else {
			gc.setAlpha(255);
		}
		gc.setForeground(foreground);
		gc.setBackground(background);
		gc.fillOval(x, y, WIDTH, HEIGHT);

		if (checked) {
			gc.setAlpha(255);
			gc.setLineWidth(3);
			// With mid = 30/4 + 1 = 8 and 30/1.5 = 20, the first stroke runs from (x+8, y+15) to
			// (x+15, y+20) and the second from (x+14, y+20) to (x+21, y+9).
			int mid = WIDTH / 4 + 1;
			gc.drawLine(x + mid, y + HEIGHT / 2, x + mid + 7, (int) (y + HEIGHT / 1.5));
			gc.drawLine(x + mid + 7 - 1, (int) (y + HEIGHT / 1.5), (int) ((x + WIDTH / 1.5) + 1), (y + WIDTH / 3) - 1);
		}
	}

	private Color createColor(int red, int green, int blue) {
		// The colour lives as long as the widget because the dispose listener releases it when the
		// canvas is disposed.
		Color color = new org.eclipse.swt.graphics.Color(getDisplay(), red, green, blue);
		addDisposeListener(event -> {
			if (!color.isDisposed()) {
				color.dispose();
			}
		});
		return color;
	}

	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		SelectionHelper.addSelectionListener(this, listener);
	}

	private void handleClick(Event event) {
		// Once checked, clicks are ignored, so only setChecked(false) clears the state. The state
		// flips before the selection listeners hear of it (they read the new state) and flips back
		// when fireSelection returns false.
		if (!isEnabled() || checked) {
			return;
		}
		setChecked(!checked);
		if (!SelectionHelper.fireSelection(this, event)) {
			setChecked(!checked);
		}
	}

	public void setChecked(boolean checked) {
		// Redraw followed by update paints at once; setting the state here notifies no selection
		// listener.
		checkWidget();
		this.checked = checked;
		redraw();
		update();
	}

	public boolean isChecked() {
		checkWidget();
		return checked;
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		// Hints below 30, including SWT.DEFAULT (-1), yield 30, so the widget never reports less
		// than the circle's size.
		return new Point(Math.max(WIDTH, wHint), Math.max(HEIGHT, hHint));
	}

	private Point computeDefaultSize(int wHint, int hHint, boolean changed) {
		int width = WIDTH;
		int height = HEIGHT;
		if (wHint != SWT.DEFAULT) {
			width = wHint;
		}
		if (hHint != SWT.DEFAULT) {
			height = hHint;
		}
		// Explicit hints replace the 30×30 default, and the border is added on both sides of each
		// dimension.
		int border = getBorderWidth();
		return new Point(width + border * 2, height + border * 2);
	}
}
