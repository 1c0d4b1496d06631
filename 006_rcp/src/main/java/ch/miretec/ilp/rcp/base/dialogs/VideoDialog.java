/*
 * Shows either an HTML string or a URL in the browser of a BrowserDialog. The dialog has no
 * buttons, is centred on the screen, and resizes its browser whenever the shell is resized.
 * Callers set the content with setHtmlContent or setFileUrl before open, because createDialogArea
 * reads it once; when both are set, the HTML is used.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.fo.ContentLoader;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.rcp.base.extensions.BrowserAdapter;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class VideoDialog extends BrowserDialog {

	private static final int DEFAULT_WIDTH = 350;
	private static final int DEFAULT_HEIGHT = 150;

	private String fileUrl;
	/**
	 * Never assigned in this class, so computeCenteredLocation always falls back to the display's
	 * client area.
	 */
	private Rectangle parentBounds = null;
	private String htmlContent;

	/**
	 * Package-private constructor with an explicit size and shell style; the public constructors
	 * use 350 by 150 and pass their last argument as the whole shell style.
	 */
	VideoDialog(final Shell parent, final String title, final int width, final int height, final int shellStyle) {
		super(parent, title, width, height);
		setShellStyle(shellStyle);
	}

	public VideoDialog(final Shell parent, final String title, final String fileUrl, final int shellExtras) {
		this(parent, title, shellExtras);
		this.fileUrl = fileUrl;
		
	}

	public VideoDialog(final Shell parent, final String title, final int shellExtras) {
		this(parent, title, DEFAULT_WIDTH, DEFAULT_HEIGHT, shellExtras);

	}

	public void setHtmlContent(final String htmlContent) {
		this.htmlContent = htmlContent;
	}

	public void setFileUrl(final String url) {
		this.fileUrl = url;
	}

	@Override
	protected Control createDialogArea(final org.eclipse.swt.widgets.Composite parent) {
		super.createDialogArea(parent);
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(0, 0).spacing(0, 0).applyTo(composite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);

		// HTML content takes precedence; fileUrl is loaded only when no HTML was set.
		if (htmlContent != null) {
			browser.setTextOrCache(htmlContent, true);
		} else {
			browser.setUrl(fileUrl);
		}
		// The returned composite is an empty filler that grabs all remaining space in both
		// directions.
		return composite;
	}

	@Override
	protected void createButtonArea(final Composite parent) {

	}

	private void updateSize(final Shell shell) {
		browser.setSize(shell.getSize());
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
		shell.setLocation(computeCenteredLocation(shell));
		// Each shell resize sets the browser to the full shell size, so the content keeps filling
		// the window.
		shell.addListener(SWT.Resize, new Listener() {
			public void handleEvent(final Event event) {
				updateSize(shell);
			}
		});
	}

	protected Point defaultSize() {
		return new Point(DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	/**
	 * A 1920 by 1080 client area at 0,0 and a 350 by 150 shell give centre 960,540 and location
	 * 785,465.
	 */
	private Point computeCenteredLocation(final Shell shell) {
		Rectangle parent = parentBounds;
		if (parent == null) {
			parent = shell.getDisplay().getClientArea();
		}
		Point shellSize = shell.getSize();

		Point parentCenter = new Point(parent.width / 2 + parent.x, parent.height / 2 + parent.y);
		return new Point(parentCenter.x - shellSize.x / 2, parentCenter.y - shellSize.y / 2);
	}

	/**
	 * Returning null here and from createButtonBar means the dialog builds no button row.
	 */
	@Override
	protected Button createButton(final Composite parent, final int id, final String label, final boolean defaultButton) {

		return null;

	}

	@Override
	protected org.eclipse.swt.widgets.Control createButtonBar(final Composite parent) {
		return null;
	}

	@Override
	protected void onContentLoaded(final WebView view) {

	}

	@Override
	protected void configureBrowser(final BrowserFacade browser) {
		// nothing to do
	}

	@Override
	protected void onResize(final Event event) {
		
	}

	@Override
	protected WebView createWebView() {
		return new ContentLoader(new BrowserAdapter(browser));
	}

}
