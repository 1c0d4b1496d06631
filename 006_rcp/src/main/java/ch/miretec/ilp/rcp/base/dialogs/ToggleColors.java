/*
 * Builds the border, knob and track color sets that a ToggleSwitch paints with in each of its four
 * states. Colors the factories allocate are tied to the switch by a dispose listener, while the
 * checked set uses one shared color read once from configuration. The fields stay mutable so the
 * switch's setters can replace single colors.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.rcp.base.helper.RCPResourceHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

public class ToggleColors {

    /**
     * Created once when the class loads and shared by every switch, so it is not registered for
     * disposal with any one of them.
     */
    private final static Color selectedColor = 
    		RCPResourceHelper.asSWTColor(
    				AppConfig.getInstance().getString("ILPView.exercises.filter.selected.color")
    	    );

    /**
     * These fields are package-visible and are reassigned in place by ToggleSwitch's setters.
     */
    Color borderColor;
    Color knobColor;
    Color trackColor;

    private ToggleColors(Color borderColor, Color knobColor, Color trackColor) {
        this.borderColor = borderColor;
        this.knobColor = knobColor;
        this.trackColor = trackColor;
    }

    static ToggleColors createCheckedColors(ToggleSwitch checkedButton) {
        Display display = checkedButton.getDisplay();

        // In every factory the track and border share one color. Because paintTrackBorder returns
        // early when foreground and background are equal, no outline is drawn until a caller sets
        // a different border color.
        return new ToggleColors(selectedColor, display.getSystemColor(SWT.COLOR_WHITE), selectedColor);
    }

    static ToggleColors createUncheckedColors(ToggleSwitch checkedButton) {
        Display display = checkedButton.getDisplay();

        // Each call allocates a new Color that lives until the switch is disposed.
        Color trackBorder = new Color(display, 208, 208, 208);
        disposeWith(checkedButton, trackBorder);

        return new ToggleColors(trackBorder, display.getSystemColor(SWT.COLOR_WHITE), trackBorder);
    }

    static ToggleColors createDisabledCheckedColors(ToggleSwitch checkedButton) {
        Display display = checkedButton.getDisplay();

        Color dts = new Color(display, 233, 233, 233);// disabled track selected
        Color dks = new Color(display, 208, 208, 208); // disabled knob selected

        disposeWith(checkedButton, dts, dks);

        return new ToggleColors(dts, dks, dts);
    }

    static ToggleColors createDisabledUncheckedColors(ToggleSwitch checkedButton) {
        Display display = checkedButton.getDisplay();
        Color dtu = new Color(display, 233, 233, 233); // disabled track unselected
        Color dku = new Color(display, 208, 208, 208); // disabled knob unselected

        disposeWith(checkedButton, dtu, dku);
        return new ToggleColors(dtu, dku, dtu);
    }

    /**
     * Accepts strings that java.awt.Color.decode understands, such as #D0D0D0 or 0xD0D0D0, and
     * returns null instead of throwing when parsing fails.
     */
    private static Color parseColor(String hexTriple, Display display) {
        try {
            java.awt.Color awtColor = java.awt.Color.decode(hexTriple);
            return new Color(display, awtColor.getRed(), awtColor.getGreen(), awtColor.getBlue());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void disposeWith(Widget disposeWidget, Resource... resource) {
        disposeWidget.addDisposeListener(event ->
        {
            // The varargs array itself may be null. Null or already disposed entries are skipped,
            // so a color disposed elsewhere is not disposed twice.
            if (resource == null) { return; }
            for (Resource widget : resource) {
                if (widget != null && !widget.isDisposed()) {
                    widget.dispose();
                }
            }
        });
    }

}
