/*
 * The canvas paints a track and a round knob, and maps mouse x positions and arrow keys to an
 * integer between minimum and maximum. Every change goes through changeValue, which clamps,
 * repaints and then notifies the registered SliderListeners. The setters for colour and bounds
 * only store the new value and repaint.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Canvas-drawn horizontal slider whose track fades from white to the given colour, so the knob
 * position shows the intensity. Dragging or clicking the track moves the knob; the arrow keys move
 * it by one.
 */
public class ColorSlider extends Canvas {

    /**
     * Sizes in pixels; the two defaults are the smallest size computeSize reports.
     */
    private static final int defaultWidth = 160;
    private static final int defaultHeight = 24;
    private static final int knobSize = 16;
    private static final int trackHeight = 8;

    private final List<SliderListener> listeners = new ArrayList<>();

    private Color color;
    private int minimum = 0;
    private int maximum = 100;
    /**
     * The constructor stores the start value without clamping; only changeValue clamps.
     */
    private int value;
    private boolean dragging;

    public ColorSlider(Composite parent, int style, Color color, int value) {
        // Double buffering prevents flicker while the knob is dragged.
        super(parent, style | SWT.DOUBLE_BUFFERED);
        this.color = color;
        this.value = value;

        this.addListener(SWT.Paint, event -> paint(event.gc));
        this.addListener(SWT.MouseDown, event -> {
            if (!isEnabled()) { return; }
            // dragging stays true until MouseUp, so MouseMove keeps following the pointer.
            dragging = true;
            moveTo(event);
        });
        this.addListener(SWT.MouseMove, event -> {
            if (dragging) { moveTo(event); }
        });
        // The drag ends on MouseUp even when the widget is disabled.
        this.addListener(SWT.MouseUp, event -> dragging = false);
        this.addListener(SWT.KeyDown, event -> {
            if (!isEnabled()) { return; }
            if (event.keyCode == SWT.ARROW_LEFT || event.keyCode == SWT.ARROW_DOWN) {
                changeValue(value - 1);
            } else if (event.keyCode == SWT.ARROW_RIGHT || event.keyCode == SWT.ARROW_UP) {
                changeValue(value + 1);
            }
        });
        this.addListener(SWT.MouseEnter, event -> {
            if (!isEnabled()) { return; }
            setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
        });
    }

    private void paint(GC gc) {
        gc.setAdvanced(true);
        gc.setAntialias(SWT.ON);
        Rectangle area = getClientArea();
        // The track is inset by half a knob at each end, so the knob centre can reach both ends;
        // its width is at least 1.
        int left = knobSize / 2;
        int width = Math.max(1, area.width - knobSize);
        int trackY = (area.height - trackHeight) / 2;

        gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
        gc.setBackground(color);
        gc.fillGradientRectangle(left, trackY, width, trackHeight, false);
        gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_GRAY));
        gc.drawRectangle(left, trackY, width, trackHeight);

        // Example: a client width of 160 gives left 8 and width 144; value 50 of 0..100 gives 8 +
        // 72 - 8 = 72, so the knob spans 72..88, centred at 80.
        int knobX = left + width * (value - minimum) / Math.max(1, maximum - minimum) - knobSize / 2;
        int knobY = (area.height - knobSize) / 2;
        gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
        gc.fillOval(knobX, knobY, knobSize, knobSize);
        gc.setForeground(color);
        gc.setLineWidth(2);
        gc.drawOval(knobX + 1, knobY + 1, knobSize - 2, knobSize - 2);
    }

    private void moveTo(Event event) {
        int width = Math.max(1, getClientArea().width - knobSize);
        // This inverts the painting formula with integer division: x 80 on width 144 gives (80 -
        // 8) × 100 / 144 = 50; a click left of the track goes below minimum and is clamped.
        changeValue(minimum + (event.x - knobSize / 2) * (maximum - minimum) / width);
    }

    /** Clamps the value, repaints and tells the listeners when it changed. */
    private void changeValue(int newValue) {
        int clamped = Math.max(minimum, Math.min(maximum, newValue));
        // An unchanged value causes no repaint and no event.
        if (clamped == value) { return; }
        value = clamped;
        redraw();
        SliderEvent sliderEvent = new SliderEvent(this, value);
        // The listeners are notified from a copy, so a listener may add another listener without
        // breaking the loop.
        for (SliderListener listener : new ArrayList<>(listeners)) {
            listener.onSliderChanged(sliderEvent);
        }
    }

    public void addSliderListener(SliderListener listener) {
        checkWidget();
        listeners.add(listener);
    }

    public void setColor(Color color) {
        checkWidget();
        this.color = color;
        redraw();
    }

    public void setMinimum(int minimum) {
        checkWidget();
        // The current value is not clamped to the new bound until the next change.
        this.minimum = minimum;
        redraw();
    }

    public void setMaximum(int maximum) {
        checkWidget();
        this.maximum = maximum;
        redraw();
    }

    public int getValue() {
        return value;
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        checkWidget();
        // SWT.DEFAULT (-1) or smaller hints fall back to the default size; larger hints are kept.
        return new Point(Math.max(defaultWidth, wHint), Math.max(defaultHeight, hHint));
    }
}
