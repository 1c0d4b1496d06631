package ch.miretec.ilp.rcp.base.dialogs;

import java.util.EventObject;

/**
 * The new value of a ColorSlider, between its minimum and maximum.
 */
public class SliderEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final int value;

    /**
     * ColorSlider passes the value after clamping it to its range.
     */
    public SliderEvent(ColorSlider source, int value) {
        super(source);
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
