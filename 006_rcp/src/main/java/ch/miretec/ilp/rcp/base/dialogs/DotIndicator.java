/*
 * Draws a filled black circle on a canvas and keeps a text value; setting the text relays out the
 * parent and repaints. Painting goes through a paint listener registered once in the constructor.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Control which show a small dot indicating for example a notification.
 * 
 */
public class DotIndicator extends Canvas {

    private final int padding = 4;

    private ResourceManager resourceManager;
    private String text = "";

    public DotIndicator(Composite parent, int style) {
        super(parent, style);

        // Created with this control as owner, so JFace disposes whatever it allocates when the
        // control is disposed.
        this.resourceManager = new LocalResourceManager(JFaceResources.getResources(), this);

        this.addPaintListener(event -> paintDot(event.gc));
    }

    protected void paintDot(GC gc) {
        gc.setAntialias(SWT.ON);
        gc.setInterpolation(SWT.HIGH);
        gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_BLACK));

        // A fixed 50 by 50 oval at offset 5 that ignores the control's size, so a control smaller
        // than 55 pixels clips it.
        gc.fillOval(5, 5, 50, 50);
       
    }

    public String getText() {
        checkWidget();
        return this.text;
    }

    public void setText(String text) {
        checkWidget();
        this.text = text;
        getParent().layout();
        redraw();
    }

}
