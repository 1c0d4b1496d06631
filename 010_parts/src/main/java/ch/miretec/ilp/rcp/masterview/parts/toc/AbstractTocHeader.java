/*
 * Base for builders of the table-of-contents header. Subclasses build the header composite for a
 * search view part and decide how its image label is drawn. The shared code here paints an image
 * scaled to fit a label and adds an optional one-pixel separator line under the toolbar.
 */
package ch.miretec.ilp.rcp.masterview.parts.toc;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.rcp.base.ViewBuilder;
import ch.miretec.ilp.rcp.base.helper.RCPResourceHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class AbstractTocHeader extends ViewBuilder {

	public abstract Composite createHeader(BaseSearchViewPart part, Composite parent);

	public abstract void configureHeaderImage(Label imageLabel, Image image);


	/**
	 * Draws the image in a paint listener rather than setting it on the label, so each repaint
	 * uses the label's current size. Example: a 200x100 image in a 300x100 label with scale 1
	 * gives a label ratio of 3, above the image ratio of 2, so height is 100 and width is 200;
	 * centered drawing then starts at x 50, y 0.
	 */
	public void configureHeaderImage(final Label imageLabel, final Image image, final float scaleFactor, final boolean centered) {

		imageLabel.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				Rectangle imageBounds = image.getBounds();
				double imageRatio = 1.0 * imageBounds.width /imageBounds.height;
				Rectangle labelBounds = imageLabel.getBounds();
				int width=0, height=0;

				double labelRatio = 1.0 * labelBounds.width / labelBounds.height ;
				if(labelRatio>imageRatio) { //label is relatively wider than the image, so the image takes the label height
					height = labelBounds.height;
					width = (int)(imageBounds.width * scaleFactor * (1.0 * height/imageBounds.height));
				} else { //image is relatively wider, so it is scaled to the label width
					width = (int)(labelBounds.width*scaleFactor);
					height = (int)(imageBounds.height * (1.0 * labelBounds.width/imageBounds.width));
				}

				//centre the image vertically, and horizontally only if requested
				int destY = (int)((labelBounds.height - height)/2.0);
				int destX = 0;
				if(centered==true) {
					destX = (int)((labelBounds.width - width)/2.0);
				}
				e.gc.drawImage(image, 0, 0, imageBounds.width, imageBounds.height, destX, destY, width, height);
			}
		});

	}

	/**
	 * Adds nothing unless the separator colour key is configured. The line is a one-pixel-high
	 * composite that fills the grid row horizontally, with a width hint of 204.
	 */
	protected void addToolbarSeparatorLine(Composite parent) {
		String color = "ILPView.master.view.toolbar.separator.color";
		if(AppConfig.getInstance().hasValue(color)) {
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setBackground(RCPResourceHelper.asSWTColor(AppConfig.getInstance().getString(color)));

			composite.setBounds(0, 0, 400, 1);
			GridData gridData = new GridData();
			gridData.horizontalAlignment = GridData.FILL;
			gridData.heightHint = 1;
			gridData.widthHint = 204;
			gridData.verticalAlignment = SWT.TOP;
			gridData.verticalIndent = 0;
			composite.setLayoutData(gridData);
			GridLayout gridLayout = new GridLayout();
			gridLayout.marginTop = 0;
			gridLayout.marginBottom = 0;
			gridLayout.marginHeight = 0;
			composite.setLayout(gridLayout);
		}
	}
}
