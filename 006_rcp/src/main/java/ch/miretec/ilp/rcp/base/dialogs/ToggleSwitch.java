/*
 * Draws an on/off switch as a rounded track with a round knob, and flips its checked state on
 * mouse release or on the space and plus keys. Each repaint picks one of four ToggleColors sets by
 * enabled and checked state. The paint helpers share the GC stored by the paint listener, so they
 * may only run inside a paint event. State changes go through setChecked, which repaints at once,
 * and are announced through SelectionHelper, whose result can undo the change; color setters
 * replace single colors, and null restores the default.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

public class ToggleSwitch extends Canvas {

    /**
     * The line width of the track outline in pixels, not an SWT border. It is also the value
     * getBorderWidth reports.
     */
    private int borderWidth;

    /**
     * One set per enabled/checked combination. All four are created in the constructor and are not
     * reassigned afterwards.
     */
    private ToggleColors checkedColors;
    private ToggleColors uncheckedColors;
    private ToggleColors disabledCheckedColors;
    private ToggleColors disabledUncheckedColors;

    /**
     * The minimum size reported by computeSize, and the exact size when no hint is given.
     */
    private static final int defaultWidth = 50;
    private static final int defaultHeight = 25;

    private boolean checked = false;

    /**
     * Valid only during a paint event. The paint listener sets it, and every paint helper draws
     * through it instead of taking it as a parameter.
     */
    private GC gc;

    public ToggleSwitch(Composite parent, int style) {
        // DOUBLE_BUFFERED makes SWT paint into an off-screen image first, which avoids flicker on
        // each toggle.
        super(parent, maskStyle(style) | SWT.DOUBLE_BUFFERED);
        this.borderWidth = 2;
        // Each factory registers a dispose listener on this switch, so the colors it allocates are
        // released together with it.
        this.checkedColors = ToggleColors.createCheckedColors(this);
        this.uncheckedColors = ToggleColors.createUncheckedColors(this);
        this.disabledCheckedColors = ToggleColors.createDisabledCheckedColors(this);
        this.disabledUncheckedColors = ToggleColors.createDisabledUncheckedColors(this);

        this.addListener(SWT.Paint, event -> {
		    this.gc = event.gc;
		    paintToggle();
		});

        this.addListener(SWT.MouseUp, event -> handleMouseUp(event));
        this.addListener(SWT.KeyUp, event -> handleKeyUp(event));
        // The hand cursor is set only while the switch is enabled. Disabling it while the pointer
        // is over it leaves whichever cursor was set last.
        this.addListener(SWT.MouseEnter, event ->
        {
            if (!isEnabled()) { return; }
            setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
        });
        this.addListener(SWT.MouseExit, event ->
        {
            if (!isEnabled()) { return; }
            setCursor(getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
        });
    }

    /**
     * When BORDER is set, only that bit is removed and the others are kept; a style without BORDER
     * is replaced by 0. Example: BORDER|FLAT passes FLAT, while FLAT alone passes 0.
     */
    private static int maskStyle(int style) {
        if ((style & SWT.BORDER) != 0) return style & ~SWT.BORDER;

        return 0;
    }

    private void paintToggle() {

        gc.setAdvanced(true);
        gc.setAntialias(SWT.ON);

        // bgColor holds the GC's foreground and fgColor its background. Both are restored after
        // painting, because the helpers change both colors and the GC belongs to the paint event.
        Color bgColor = gc.getForeground();
        Color fgColor = gc.getBackground();

        // Disabled takes precedence over checked when the color set is chosen.
        if (isEnabled()) {
            if (checked) {
                paintCheckedEnabled();
            } else {
                paintUncheckedEnabled();
            }
        } else {
            if (checked) {
                paintCheckedDisabled();
            } else {
                paintUncheckedDisabled();
            }
        }

        gc.setBackground(fgColor);
        gc.setForeground(bgColor);
    }

    private void paintCheckedEnabled() {

        // The order matters: the track fill comes first, then the outline over its edge, then the
        // knob on top.
        gc.setBackground(checkedColors.trackColor);
        paintTrack();

        gc.setForeground(checkedColors.borderColor);
        paintTrackBorder();

        gc.setBackground(checkedColors.knobColor);
        paintKnob();
    }

    /**
     * The track is inset by 2 on each side, with an arc equal to its inner height, which gives a
     * pill shape. Example: 50 by 25 gives a 46 by 21 rectangle with 21-pixel arcs, so each end is
     * a full half circle.
     */
    private void paintTrack() {
        int width = this.getSize().x;
        int height = this.getSize().y;
        gc.fillRoundRectangle(2, 2, width - 4, height - 4, height - 4, height - 4);
    }

    private void paintTrackBorder() {

        // Nothing is drawn when the outline and fill colors are equal. Color.equals compares color
        // values, so two distinct Color objects with the same RGB also skip the outline.
        if (gc.getForeground().equals(gc.getBackground())) { return; }

        int width = this.getSize().x;
        int height = this.getSize().y;
        gc.setLineWidth(this.borderWidth);
        gc.drawRoundRectangle(2, 2, width - 4, height - 4, height - 4, height - 4);
    }

    /**
     * The knob diameter is height minus 10 with its top at 5, which keeps 3 pixels above and below
     * it inside the track. Unchecked it sits at x 6 and checked at width - height + 4, so at any
     * size it keeps 4 pixels from either track end. Example: 50 by 25 gives a 15-pixel knob at x 6
     * or x 29, ending at 44 against a track edge at 48.
     */
    private void paintKnob() {
        int width = this.getSize().x;
        int height = this.getSize().y;
        int x = 0;

        if (checked) {
            x = (width - height) + 4;
        } else {
            x = 6;
        }
        gc.fillOval(x, 5, height - 10, height - 10);
    }

    private void paintUncheckedEnabled() {
        gc.setBackground(uncheckedColors.trackColor);
        paintTrack();

        gc.setForeground(uncheckedColors.borderColor);
        paintTrackBorder();

        gc.setBackground(uncheckedColors.knobColor);
        paintKnob();
    }

    private void paintCheckedDisabled() {
        // DISABLED CHECKED
        gc.setBackground(disabledCheckedColors.trackColor);
        paintTrack();

        gc.setForeground(disabledCheckedColors.borderColor);
        paintTrackBorder();

        gc.setBackground(disabledCheckedColors.knobColor);
        paintKnob();
    }

    private void paintUncheckedDisabled() {
        // DISABLED UNCHECKED
        gc.setBackground(disabledUncheckedColors.trackColor);
        paintTrack();

        gc.setForeground(disabledUncheckedColors.borderColor);
        paintTrack();

        gc.setBackground(disabledUncheckedColors.knobColor);
        paintKnob();
    }

    private void handleMouseUp(Event event) {
        // While the switch is disabled, clicks neither change the state nor fire selection.
        if (!isEnabled()) { return; }

        // The checked state flips before the selection listeners hear of it, so they read the new
        // state, and flips back when one of them vetoes the selection.
        setChecked(!checked);
        if (!SelectionHelper.fireSelection(this, event)) {
            setChecked(!checked);
        }
    }

    private void handleKeyUp(Event event) {
        if (!isEnabled()) { return; }

        // Only the released key's character counts, so space and plus toggle and keys such as
        // Enter are ignored. As with the mouse, the state flips before the listeners run and
        // reverts on a veto.
        if (event.character == ' ' || event.character == '+') {
            setChecked(!checked);
            if (!SelectionHelper.fireSelection(this, event)) {
                setChecked(!checked);
            }
        }
    }

    public void addSelectionListener(SelectionListener listener) {
        checkWidget();
        // Registration is handed to SelectionHelper, the same helper that fires the events in
        // handleMouseUp and handleKeyUp.
        SelectionHelper.addSelectionListener(this, listener);
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        checkWidget();
        // The result is at least 50 by 25, and hints can only enlarge it. SWT.DEFAULT is -1, so an
        // unhinted call yields exactly the default size, and a width hint of 30 still gives 50;
        // the outline width is not added.
        return new Point(Math.max(defaultWidth, wHint), Math.max(defaultHeight, hHint));
    }

    private Point computeDefaultSize(int wHint, int hHint, boolean changed) {
        // Here hints are used as given rather than as minimums, and the outline width is added on
        // both sides. Example: width hint 60, height DEFAULT and border 2 give 64 by 29.
        int width = defaultWidth;
        int height = defaultHeight;

        if (wHint != SWT.DEFAULT) {
            width = wHint;
        }
        if (hHint != SWT.DEFAULT) {
            height = hHint;
        }

        int border = getBorderWidth();
        return new Point(width + border * 2, height + border * 2);
    }

    public boolean isChecked() {
        checkWidget();
        return this.checked;
    }

    public void removeSelectionListener(SelectionListener listener) {
        checkWidget();
    }

    public void setChecked(boolean checked) {
        checkWidget();
        // This does not fire selection. redraw marks the control dirty and update paints it at
        // once, so the new state is visible before the caller continues, for example before the
        // listeners in handleMouseUp run.
        this.checked = checked;
        redraw();
        update();
    }

    @Override
    public int getBorderWidth() {
        checkWidget();
        return this.borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        checkWidget();
        // There is no redraw here; the new line width shows at the next paint.
        this.borderWidth = borderWidth;
    }

    /**
     * @return the color displayed when the button is selected.
     */
    public Color getCheckedBorderColor() {
        checkWidget();
        return this.checkedColors.borderColor;
    }

    public void setCheckedBorderColor(Color checkedColor) {
        checkWidget();
        // The switch only references a color set here and never disposes it, so the caller keeps
        // ownership. Null builds a whole default set and keeps one color from it; the set's other
        // colors are allocated too and live until the switch is disposed. The change shows at the
        // next paint.
        if (checkedColor == null) {
            ToggleColors defaultColors = ToggleColors.createCheckedColors(this);
            this.checkedColors.borderColor = defaultColors.borderColor;
        } else {
            this.checkedColors.borderColor = checkedColor;
        }
    }

    /**
     * @return the color displayed when the button is not selected.
     */
    public Color getUncheckedBorderColor() {
        checkWidget();
        return this.uncheckedColors.borderColor;
    }

    public void setUncheckedBorderColor(Color unCheckedColor) {
        checkWidget();
        // Null handling, ownership and the missing repaint work as in setCheckedBorderColor.
        if (unCheckedColor == null) {
            ToggleColors defaultColors = ToggleColors.createUncheckedColors(this);
            this.uncheckedColors.borderColor = defaultColors.borderColor;
        } else {
            this.uncheckedColors.borderColor = unCheckedColor;
        }
    }

    /**
     * @return the color displayed when the button is selected and disabled.
     */
    public Color getDisabledCheckedBorderColor() {
        checkWidget();
        return this.disabledCheckedColors.borderColor;
    }

    public void setDisabledCheckedBorderColor(Color disabledCheckedColor) {
        checkWidget();
        if (disabledCheckedColor == null) {
            ToggleColors defaultColors = ToggleColors.createDisabledCheckedColors(this);
            this.disabledCheckedColors.borderColor = defaultColors.borderColor;
        } else {
            this.disabledCheckedColors.borderColor = disabledCheckedColor;
        }
    }

    /**
     * @return the color displayed when the button is not selected but disabled.
     */
    public Color getDisabledUncheckedBorderColor() {
        checkWidget();
        return this.disabledUncheckedColors.borderColor;
    }

    public void setDisabledUncheckedBorderColor(Color disabledUncheckedColor) {
        checkWidget();
        if (disabledUncheckedColor == null) {
            ToggleColors defaultColors = ToggleColors.createDisabledUncheckedColors(this);
            this.disabledUncheckedColors.borderColor = defaultColors.borderColor;
        } else {
            this.disabledUncheckedColors.borderColor = disabledUncheckedColor;
        }
    }

    /**
     * @return the color displayed when the button is selected.
     */
    public Color getCheckedKnobColor() {
        checkWidget();
        return this.checkedColors.knobColor;
    }

    public void setCheckedKnobColor(Color checkedKnobColor) {
        checkWidget();
        // Null restores white, a system color that needs no disposal.
        if (checkedKnobColor == null) {
            ToggleColors defaultColors = ToggleColors.createCheckedColors(this);
            this.checkedColors.knobColor = defaultColors.knobColor;
        } else {
            this.checkedColors.knobColor = checkedKnobColor;
        }
    }

    /**
     * @return the color displayed when the button is not selected.
     */
    public Color getUncheckedKnobColor() {
        checkWidget();
        return this.uncheckedColors.knobColor;
    }

    public void setUncheckedKnobColor(Color unCheckedKnobColor) {
        checkWidget();
        if (unCheckedKnobColor == null) {
            ToggleColors defaultColors = ToggleColors.createUncheckedColors(this);
            this.uncheckedColors.knobColor = defaultColors.knobColor;
        } else {
            this.uncheckedColors.knobColor = unCheckedKnobColor;
        }
    }

    /**
     * @return the color displayed when the button is selected and disabled.
     */
    public Color getDisabledCheckedKnobColor() {
        checkWidget();
        return this.disabledCheckedColors.knobColor;
    }

    public void setDisabledCheckedKnobColor(Color disabledCheckedKnobColor) {
        checkWidget();
        if (disabledCheckedKnobColor == null) {
            ToggleColors defaultColors = ToggleColors.createDisabledCheckedColors(this);
            this.disabledCheckedColors.knobColor = defaultColors.knobColor;
        } else {
            this.disabledCheckedColors.knobColor = disabledCheckedKnobColor;
        }
    }

    /**
     * @return the color displayed when the button is not selected and disabled.
     */
    public Color getDisabledUncheckedKnobColor() {
        checkWidget();
        return this.disabledUncheckedColors.knobColor;
    }

    public void setDisabledUncheckedKnobColor(Color disabledUncheckedKnobColor) {
        checkWidget();
        if (disabledUncheckedKnobColor == null) {
            ToggleColors defaultColors = ToggleColors.createDisabledUncheckedColors(this);
            this.disabledUncheckedColors.knobColor = defaultColors.knobColor;
        } else {
            this.disabledUncheckedColors.knobColor = disabledUncheckedKnobColor;
        }
    }

    public void setCheckedTrackColor(Color checkedBgColor) {
        checkWidget();
        // Null restores the shared configured color, the same one used for the checked border.
        if (checkedBgColor == null) {
            ToggleColors defaultColors = ToggleColors.createCheckedColors(this);
            this.checkedColors.trackColor = defaultColors.trackColor;
        } else {
            this.checkedColors.trackColor = checkedBgColor;
        }
    }

    public Color getCheckedTrackColor() {
        checkWidget();
        return this.checkedColors.trackColor;
    }

    public void setUncheckedTrackColor(Color uncheckedBgColor) {
        checkWidget();
        if (uncheckedBgColor == null) {
            ToggleColors defaultColors = ToggleColors.createUncheckedColors(this);
            this.uncheckedColors.trackColor = defaultColors.trackColor;
        } else {
            this.uncheckedColors.trackColor = uncheckedBgColor;
        }
    }

    public Color getUncheckedTrackColor() {
        checkWidget();
        return this.uncheckedColors.trackColor;
    }

    public void setDisabledCheckedTrackColor(Color disabledCheckedTrackColor) {
        checkWidget();
        if (disabledCheckedTrackColor == null) {
            ToggleColors defaultColors = ToggleColors.createDisabledCheckedColors(this);
            this.disabledCheckedColors.trackColor = defaultColors.trackColor;
        } else {
            this.disabledCheckedColors.trackColor = disabledCheckedTrackColor;
        }
    }

    public Color getDisabledCheckedTrackColor() {
        checkWidget();
        return this.disabledCheckedColors.trackColor;
    }

    public void setDisabledUncheckedTrackColor(Color disabledUncheckedTrackColor) {
        checkWidget();
        // Null allocates a fresh default set as in the other setters, and its colors are disposed
        // with the switch.
        if (disabledUncheckedTrackColor == null) {
            ToggleColors defaultColors = ToggleColors.createDisabledUncheckedColors(this);
            this.disabledUncheckedColors.trackColor = defaultColors.trackColor;
        } else {
            this.disabledUncheckedColors.trackColor = disabledUncheckedTrackColor;
        }
    }

    public Color getDisabledUncheckedTrackColor() {
        checkWidget();
        // This returns the color object itself, so the caller must not dispose it while the switch
        // still paints with it.
        return this.disabledUncheckedColors.trackColor;
    }

}
