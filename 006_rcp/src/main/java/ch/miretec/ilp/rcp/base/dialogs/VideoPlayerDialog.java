/*
 * Plays a video in a borderless browser dialog. The base class creates the browser;
 * createDialogArea then loads either the given HTML or the video URL into it. The shell gets the
 * title and is centered on the display; the button bar and all buttons are suppressed. close stops
 * the browser before the dialog closes.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.base.core.UserDefaults;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.fo.ContentLoader;
import ch.miretec.ilp.book.co.ILPInitializer;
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
import org.eclipse.swt.widgets.Shell;

public class VideoPlayerDialog extends BrowserDialog {

	private static final int DEFAULT_WIDTH = 866;
	private static final int DEFAULT_HEIGHT = 515;
	/**
	 * This class's own URL, separate from the base class's private url, which holds the browser
	 * type used to create the browser.
	 */
	private String url;
	
	/**
	 * Never assigned in this class, so computeLocation always centers on the display's client
	 * area.
	 */
	private Rectangle bounds = null;
	private String html;
	
	/**
	 * setShellStyle replaces the style that the base constructor set, so the caller's style wins.
	 */
	public VideoPlayerDialog(Shell parentShell, final String title, final int width, final int height, int style) {
		super(parentShell,title, width, height);
		setShellStyle(style);
	}
	
	/**
	 * widthPercent is dropped; the dialog gets DEFAULT_WIDTH and DEFAULT_HEIGHT as size hints.
	 */
	public VideoPlayerDialog(Shell parentShell, final String title, final String url, final int widthPercent) {
		this(parentShell, title, widthPercent);
		this.url = url;
	}
	
	/**
	 * Passes the title, and DEFAULT_WIDTH and DEFAULT_HEIGHT as width and height; widthPercent
	 * is not used. This reaches the package constructor of BrowserDialog, not the public
	 * five-argument one.
	 */
	private VideoPlayerDialog(Shell parentShell,final String title, final int widthPercent) {
		super(parentShell,title, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}
	
	public void setHtml(String html) {
		this.html = html;
	}
	
	public void setVideoUrl(final String url) {
		this.url = url;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		// The base call builds the browser first; browser is then used below without a null check.
		super.createDialogArea(parent);
		Composite composite = new Composite(parent, SWT.NONE);
		
		GridLayoutFactory.fillDefaults().margins(0, 0).spacing(0, 0).applyTo(composite);
        GridDataFactory.fillDefaults().grab(false, false).applyTo(composite);
        
        // HTML set through setHtml takes precedence over the URL; when the "dumpHtml" profile flag
        // is true, the HTML is also written to "videoJs.html" before loading.
        if (html != null) {
        	if (UserDefaults.getProfile().getBooleanOrDefault("dumpHtml", Boolean.valueOf(false))) {
        		ILPInitializer.instance().dumpHtml(html, "videoJs.html");
        	}
        	browser.setTextOrCache(html, true);
        } else {
        	browser.setUrl(url);
        }
	    return composite;
    }

    @Override
    protected void createButtonArea(Composite parent) {
        // intentionally left empty
    }

	@Override
	protected WebView createWebView() {
		// Called by the base class after its browser field has been assigned, so the adapter wraps
		// the created browser.
		return new ContentLoader(new BrowserAdapter(browser));
	}

	@Override
	protected void onResize(final Event event) {
	
	}

	/**
	 * Returning null here and from createButton leaves the dialog with no buttons.
	 */
	@Override
	protected Control createButtonBar(final Composite parent) {
		//we don't need a button bar, so return null;
		return null;
	}
	
	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
		// Centering uses the shell's size at the moment configureShell runs.
		shell.setLocation(computeLocation(shell));
	}
	
	protected Point getDefaultSize() {
		return new Point(DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}
	
	@Override
	protected Button createButton(final Composite parent_doNotUse, final int p_id, final String label_doNotUse, final boolean defaultButton_doNotUse) {
		//we do not want any button.
		return null;
	}
	
	@Override
	protected void onContentLoaded(WebView browser) {
		
	}
	
	@Override
	public boolean close() {
		if (browser != null) {
			// Stopping the browser first halts playback and loading before the shell is disposed.
			browser.stop();
		}
		return super.close();
	}
	
	private Point computeLocation(final Shell shell) {
		Rectangle area = bounds;
		if (area == null) { 
			area = shell.getDisplay().getClientArea();
		}

		Point size = shell.getSize();
		// Example: a client area of 0,0,1920x1080 and a shell of 866x515 give a center of (960,
		// 540) and a location of (527, 283), using integer division.
		Point parentCenter = new Point(area.width / 2 + area.x, area.height / 2 + area.y);
		return new Point(parentCenter.x - size.x / 2, parentCenter.y - size.y / 2);
	}

	@Override
	protected void configureBrowser(BrowserFacade browserFacade) {
		
	}
	
}
