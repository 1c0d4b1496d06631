/*
 * Hosts the browser-based note window for one ILPNote. The constructor subscribes to broker events
 * and gets an AnnotationViewWindow controller from the view factory, with this dialog as both its
 * view host and its callback. createDialogArea then gives that controller a view over the browser,
 * sizes the shell by the controller's dialog type and shows the note after a short delay. A
 * location listener lets internal pages pass, sends application-scheme links outside and hands
 * every other navigation to the controller. Closing stores the note through the controller, posts
 * a reload event and tracks the close, while broker events can close the dialog or bring it to the
 * front.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.rcp.base.extensions.BrowserAdapter;
import ch.miretec.ilp.rcp.config.RCPViewMediator;
import ch.miretec.ilp.base.webview.CourseViewApiImpl;
import ch.miretec.ilp.base.fo.ContentLoader;
import ch.miretec.ilp.vc.annotation.AnnotationViewWindow;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;
import ch.miretec.ilp.vc.img.ImageAnnotations;

import java.awt.GraphicsEnvironment;
import java.awt.geom.AffineTransform;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.HashMap;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.SystemUtils;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.osgi.service.event.EventHandler;

/**
 * Modeless dialog whose controller is created in the constructor and used from construction to
 * close; the controller calls back into this dialog for script, selection and visibility requests.
 */
public class AnnotationDialog extends BrowserDialog implements
		AbstractBookDetailViewController.ViewHost, AnnotationViewWindow.AnnotationCallback {

	// ================================================================================================
	// Constants / Enums
	// ================================================================================================

	private static ILogger logger = ILPLogManager.getLogger(AnnotationDialog.class);

	/**
	 * Broker taken from the view mediator, which must be an RCPViewMediator or the constructor's
	 * cast fails; it stays null only if the mediator returns none, and then no events are
	 * subscribed.
	 */
	protected IEventBroker eventBroker;

	/**
	 * Created last in the constructor, so the broker handler subscribed just before must not run
	 * before it exists; the handler reads it only when an event arrives.
	 */
	private AnnotationViewWindow controller;

	/**
	 * Parent composite from createDialogArea, kept so repositionDialog can re-run hookResize
	 * later.
	 */
	private Composite dialogComposite;

	/**
	 * Shell that was active while the dialog area was built; its bounds anchor every position in
	 * hookResize.
	 */
	private Shell shell;

	/**
	 * Set only when the broker exists; createDialogArea uses it to unsubscribe once the dialog
	 * shell is disposed.
	 */
	private EventHandler eventHandler;

	public AnnotationDialog(Shell parentShell, String hint, ILPNote note) {
		super(parentShell, hint);

		// Track open
		AnalyticsService.getInstance().trackEvent("DetailAction",
				"AnnotationViewWindow OPEN: " + note.getPk());

		// The broker is read before subscribeEvents, which subscribes only when it is non-null.
		eventBroker = ((RCPViewMediator) ILPViewRegistry.getInstance().getViewMediator()).getEventBroker();
		subscribeEvents();
		// The controller gets null as its first argument; the view is attached later in
		// createDialogArea through setView.
		this.controller = ILPViewRegistry.getInstance()
				.getViewFactory().createAnnotationViewWindow(null, this, this, note);
	}

	/**
	 * Gives the browser an empty popup menu, which replaces the browser's default context menu,
	 * and wraps it in a new ContentLoader.
	 */
	protected WebView hookLoadCompletion(
			final BrowserFacade browser) {
		Menu popupMenu = new Menu(browser.getParent());
		browser.setMenu(popupMenu);
		return new ContentLoader(new BrowserAdapter(browser));
	}

	/***************************************************************************************************
	 * Compute dialog sizes
	 **************************************************************************************************/

	private void hookResize(Composite parent) {

		// Until createDialogArea has run, shell is null, so an early repositionDialog only logs
		// this warning and leaves the size alone.
		if (shell == null) {
			logger.warn("No active shell to get bounds for dialog positioning. Dialog will not be resized.");
			return;
		}

		Rectangle r = shell.getBounds();
		// The 410 x 430 defaults apply to any dialog type not handled below; the SIMPLE case also
		// uses w = 410 in its x clamp before it sets its own width.
		int x = 0, y = 0, w = 410, h = 430;

		switch (controller.getDialogType()) {
		case ANNOTATION_DIALOG_TYPE_SELECTION: {
			// Right-aligned 380 px inside the active shell: with r = (100, 50, 1200, 800) the
			// dialog starts at x = 920, y = 130.
			x = (r.x + r.width) - 380;
			y = (r.y + 80);

			// On Windows these sizes follow the screen scale: at a factor of 1.5, scaleByY(360)
			// gives 540 and scaleByX(255) gives 382, since the product 382.5 is cut to an int.
			w = scaleByY(360);
			h = scaleByX(255);
		};
			break;
		case ANNOTATION_DIALOG_TYPE_SIMPLE: {
			// Takes the display of the calling thread, so this case must run on the UI thread.
			Rectangle displayBounds = Display.getCurrent().getBounds();
			// The x is clamped so the old 410 px width fits on the display: with a display 1920
			// wide and a shell right edge at 1700, x = min(1700, 1510) = 1510; then 1510 + 410 >=
			// 1920, so x moves to 1460.
			x = Math.min(r.x + r.width, displayBounds.width - w);
			if (x + w >= displayBounds.width)
				x -= 50;

			// The width and height are set only after x is computed, so the 450 px width does not
			// change the clamp above.
			y = (r.y + 70);
			w = 450;
			h = 525;
		};
			break;
		case ANNOTATION_DIALOG_TYPE_EDITOR: {
			// The editor opens at a fixed 900 x 650, offset 100 px from the shell's top-left
			// corner, without any screen scaling.
			x = (r.x + 100);
			y = (r.y + 100);
			w = 900;
			h = 650;
		};
			break;
		default:
			break;
		}
		// Sets the dialog's own shell, not the active shell whose bounds were read.
		parent.getShell().setBounds(x, y, w, h);
	}

	// --------------------------------------------------------------------------------------
	
	private AffineTransform transform = null;
	
	/**
	 * Reads the default screen's transform once and keeps it for the dialog's lifetime, so later
	 * changes to the display scale are not seen.
	 */
	private AffineTransform getScreenTransform() {
		if (transform == null) {
			transform = GraphicsEnvironment.getLocalGraphicsEnvironment()
					  .getDefaultScreenDevice().getDefaultConfiguration()
					  .getDefaultTransform();
		}
		return transform;
	}
	
	/**
	 * Only Windows scales; on other systems, or if reading the transform throws (for example in a
	 * headless AWT setup), the size is returned unchanged.
	 */
	private int scaleByX(int height) {
		if (SystemUtils.IS_OS_WINDOWS)
			try {
				AffineTransform currentScreenTransform = getScreenTransform();
		        double scaleX = currentScreenTransform.getScaleX();
		        return scale(height, scaleX);
			} catch (Exception e) {
				logger.error("Could not calculate height with current device scale",
						e);
				return height;
			}
		return height;
	}

	/**
	 * Same as scaleByX, but it multiplies by the vertical scale factor.
	 */
	private int scaleByY(int width) {
		if (SystemUtils.IS_OS_WINDOWS)
			try {
				AffineTransform currentScreenTransform = getScreenTransform();
		        double scaleY = currentScreenTransform.getScaleY();
		        return scale(width, scaleY);
			} catch (Exception e) {
				logger.error("Could not calculate width with current device scale",
						e);
				return width;
			}
		return width;
	}
	
	/**
	 * A factor of exactly 1 returns the size unchanged; otherwise the product is cut toward zero,
	 * so 255 at 1.25 gives 318.
	 */
	private int scale(int dim, double scaleFactor) {
		if (scaleFactor != 1)
			return (int) (dim * scaleFactor);
		return dim;
	}

	/***************************************************************************************************
	 * Dialog methods
	 **************************************************************************************************/
	public WebView initDefaults() {
		// Reads the base class web view directly; getWebView below is routed here, so this must
		// not call getWebView itself.
		return super.getWebView();
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		// Get active shell
		dialogComposite = parent;
		// Captured before the base class builds the area, while the parent window is still the
		// active shell.
		shell = Display.getCurrent().getActiveShell();
		// The listener is added only when the constructor subscribed a handler, so the
		// subscription ends when the dialog shell is disposed.
		if (eventBroker != null && eventHandler != null)
			parent.getShell().addDisposeListener(e -> eventBroker.unsubscribe(eventHandler));
		// -------------------------------------------------------
		super.createDialogArea(parent);

		// The controller can reach the page only after the base class has created the browser and
		// its web view.
		this.controller.setView(new CourseViewApiImpl(this.initDefaults()));
		// Runs after setView, and it needs the controller's dialog type.
		hookResize(parent);

		// Makes open() return at once instead of running a modal event loop.
		this.setBlockOnOpen(false);

		// Starts from an empty page before the note is loaded.
		this.initDefaults().setText("", true);

		// Showing the note is deferred by 200 ms on the UI thread, after the shell has been sized
		// and opened.
		ILPViewRegistry.getInstance()
				.getViewMediator()
				.runInUIThread_afterDelay(
						new Runnable() {
							public void run() {
								AnnotationDialog.this.controller.showNote();

							}
						}, 200);
		return parent;
	}

	@Override
	public boolean close() {

		// Unregister, then store what the page holds (a note still without a kind is dropped)
		this.controller.activateCurrentNote();
		// The save must happen before super.close disposes the browser the controller reads from.
		this.controller.saveCurrentNote();

		// Asks other views to reload the current note once this dialog has stored it.
		ILPViewRegistry.getInstance().getViewMediator().postEvent("reloadCurrentNote", new HashMap<>());
		
		// Track close
		AnalyticsService.getInstance().trackEvent("DetailAction",
				"AnnotationViewWindow CLOSE: " + this.controller.getNote().getPk());
		return super.close();
	}

	/**
	 * Escape closes the shell from within WebKit's key callback, where a script run answers null
	 * without running; the dialog closes (and reads its page) once that callback has returned.
	 */
	@Override
	protected void handleShellCloseEvent() {
		// Deferring keeps close, which reads the page, out of the key callback described above.
		getShell().getDisplay().asyncExec(this::close);
	}

	@Override
	protected void configureBrowser(BrowserFacade browser) {
		browser.addLocationListener(new LocationListener() {

			@Override
			public void changing(LocationEvent event) {
				// Applies these rules in order: a null location is refused, about: pages keep
				// their default, data:text pages are allowed, __text__ URLs keep their default,
				// and every other URL is handled further below.
				String urlString = event.location;
				if (urlString == null) {
					event.doit = false;
					return;
				}
				if (urlString.startsWith("about:"))
					return;
				if (urlString.startsWith("data:text")) {
					event.doit = true;
					return;
				}

				// Normalize request url
				String normalizedUrl = AppDirectories.normalizeUrl(urlString);

				// The __text__ check uses the normalized form, but the later handling uses the raw
				// URL, after the scheme is rewritten.
				if (normalizedUrl.startsWith("http://__text__"))
					return;

				try {
					// Repair application url scheme
					String appScheme = AppConfig.getInstance()
							.getString("ILPBase.application.url.scheme");
					// A URL with the configured application scheme is rewritten to point at the
					// server URL: the scheme and :// are replaced with
					// AppDirectories.getServerUrl().
					if (urlString.startsWith(appScheme + "://"))
						urlString = urlString.replace(appScheme
								+ "://", AppDirectories.getServerUrl());

					// Any application scheme link is opened outside the dialog and the dialog then
					// closes through the full close path, which saves the note.
					if (StringHelper.isAnyApplicationUrlScheme(urlString)) {
						URI uri = StringHelper.encodeURLStringToURI(urlString);
						AppConfig.getInstance().getResourceHelper()
								.openURIExternally(uri);

						AnnotationDialog.this.close();
					} else {

						Request urlRequest = new Request(
								urlString);

						// Open drawing controller was called
						if (normalizedUrl
								.equals("http://annotation/selectTypeOfNote/drawing")
								&& AnnotationDialog.this.controller
										.getDialogType() == AnnotationViewWindow.AnnotationDialogType.ANNOTATION_DIALOG_TYPE_SELECTION) {
							// Switching to a drawing note from the selection dialog: the
							// controller's windows close, and this dialog is closed through
							// super.close, which skips the save and close tracking in this class's
							// close.
							AnnotationDialog.this.controller
									.closeAll();
							AnnotationDialog.super.close();

							ILPNote note = AnnotationDialog.this.controller
									.getNote();
							// The same note object is reused with its content type changed, so the
							// new dialog's controller gets a drawing note.
							note.setContentTypeEnum(ILPNote.ContentType.CONTENT_TYPE_DRAWING_TEXT);
							AnnotationDialog dlg = new AnnotationDialog(
									Display.getCurrent().getActiveShell(), "",
									note);
							// The new dialog is given the "ie" URL before open, and showNote is
							// called right after open in addition to the delayed call in
							// createDialogArea.
							dlg.setUrl("ie");
							dlg.open();
							dlg.controller.showNote();

							// The page's own navigation is cancelled because a new dialog took
							// over.
							event.doit = false;
						} else
							event.doit = AnnotationDialog.this.controller.handleNavigation(
									AnnotationDialog.this.initDefaults(),
									urlRequest, null);
					}
				} catch (MalformedURLException e) {
					// A malformed URL is only logged; event.doit keeps its default value.
					logger.error("URLString was not a proper nsurl request: "
							+ urlString, e);
				}
			}

			@Override
			public void changed(LocationEvent event) {
			}
		});
	}

	/**
	 * One handler serves both topics and is subscribed once per dialog; it stays subscribed until
	 * the dialog shell is disposed.
	 */
	protected void subscribeEvents() {
		// Events
		EventHandler handler = new EventHandler() {
			@Override
			public void handleEvent(org.osgi.service.event.Event event) {
				// closeViewWindow closes every live dialog through super.close, skipping the save
				// in this class's close; all other topics apply only to the dialog whose note
				// matches.
				if (event.getTopic() == null) {
					return;
				}

				// 1. Close all dialogs no matter what the attached note is (also applies for nil)
				if (event.getTopic().equals("closeViewWindow")
						&& AnnotationDialog.this.getShell() != null
						&& !AnnotationDialog.this.getShell().isDisposed()) {
					try {
						AnnotationDialog.super.close();
					} catch (Exception e) {
						logger.error("Could not close viewWindow", e);
					}
					return;
				}
				
				// 2. Make sure to only work on relevant dialog (for not nil-booked ones)
				ILPNote note = null;
				if (event.getProperty("note") != null)
					note = (ILPNote) event.getProperty("note");
				// Compares by reference, so only the dialog holding this exact note object acts,
				// and an event without a note matches only a dialog whose note is null.
				if (AnnotationDialog.this.controller.getNote() != note)
					return;

				// 3. Display all external instances of open note
				if (event.getTopic().equals("displayOpenNote")
						&& AnnotationDialog.this.getShell() != null
						&& !AnnotationDialog.this.getShell().isDisposed()) {
					// Restores a minimized dialog before forcing focus, so a second request for an
					// open note reuses this window.
					AnnotationDialog.this.getShell().setMinimized(false);
					AnnotationDialog.this.getShell().forceActive();
					return;
				}
			}
		};

		if (eventBroker != null) {
			eventBroker.subscribe("displayOpenNote", handler);
			eventBroker.subscribe("closeViewWindow", handler);
			eventHandler = handler;
		}
	}

	/**
	 * The resize and button hooks are empty, so the dialog has no button bar and does not react to
	 * resizes itself; its size comes only from hookResize.
	 */
	@Override
	protected void onResize(org.eclipse.swt.widgets.Event event) {
	}

	@Override
	protected void createButtonArea(Composite parent) {
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		return null;
	}

	@Override
	protected void onContentLoaded(WebView context) {
	}

	/**
	 * Called from onShow after the note's kind may have changed, and hookResize chooses the size
	 * by the controller's current dialog type.
	 */
	public void repositionDialog() {
		hookResize(this.dialogComposite);
	}

	/**
	 * Builds a ContentLoader over the browser field.
	 */
	@Override
	protected WebView createWebView() {
		return new ContentLoader(new BrowserAdapter(this.browser));
	}

	/**
	 * Returns false and closes the dialog when no file is picked or the file has a blocked
	 * extension; otherwise returns the controller's attach result with the dialog left open.
	 */
	public boolean pickAndAttachFile() {
		// Pick file
		String filePath = AppConfig.getInstance().getResourceHelper().pickFile();

		if (filePath == null) {
			logger.info("User cancelled action to pick file");
			close();
			return false;
		}

		// Blocked files are rejected before the controller sees them, and a coded warning is
		// shown.
		if(ConverterUtil.containsBlockedExtensions(filePath)) {
			AppConfig.getInstance()
				.getViewHelper()
				.displayWarningCode("message.filepicker.blocked.extension", new Object[0]);
			close();
			return false;
		}
		
		// Process response
		return this.controller.attachFileToNote(filePath);
	}

	/**
	 * The ViewHost stubs report that nothing is modified and that the dialog is not full screen,
	 * and they ignore state, attribute, activate and dispose calls.
	 */
	public boolean isModified() {
		return false;
	}

	public void updateNoteState(ILPNote note, boolean isPreview) {
		// NOP
	}

	public void onAttributeSet(String anchor, String uid) {
	}

	public String getDescription() {
		return null;
	}

	public boolean isFullScreen() {
		return false;
	}

	public void onActivate() {
		// NOP
	}

	public void onDispose() {
		// NOP
	}

	/**
	 * Routed to initDefaults, which reads the base class view, so this override does not call
	 * itself.
	 */
	@Override
	public WebView getWebView() {
		return this.initDefaults();
	}

	/***************************************************************************************************
	 * AbstractBookDetailViewController.ViewHost and AnnotationViewWindow.AnnotationCallback
	 **************************************************************************************************/

	@Override
	public void onShow() {
		// Every shell call checks for a disposed shell, because the controller can call back after
		// the dialog has closed.
		if (getShell() != null && !getShell().isDisposed()) {
			// the note's kind may have changed, and with it the dialog's size
			repositionDialog();
			getShell().setVisible(true);
		}
	}

	@Override
	public void onHide() {
		if (getShell() != null && !getShell().isDisposed())
			getShell().setVisible(false);
	}

	/**
	 * The note of this dialog brings the dialog to the front; another note opens its own dialog.
	 */
	@Override
	public void navigateToNoteHost(ILPNote note, boolean focusEditor) {
		// Compares by reference, as the broker handler does; a null note that does not match this
		// dialog opens nothing.
		if (note == this.controller.getNote() && getShell() != null && !getShell().isDisposed()) {
			getShell().setMinimized(false);
			getShell().forceActive();
		} else if (note != null) {
			// The new dialog is parented to whichever shell is active now, which may be this
			// dialog.
			new AnnotationDialog(Display.getCurrent().getActiveShell(), "", note).open();
		}
	}

	/**
	 * Runs synchronously in this dialog's browser and returns whatever the browser returns.
	 */
	@Override
	public Object evaluateScript(String script) {
		return this.browser.evaluate(script);
	}

	/**
	 * Puts the css into the page's style element with the given id, creating it once.
	 */
	@Override
	public void addStyle(String name, String css) {
		// Both the id and the css are escaped for a single-quoted script string, so quotes in them
		// cannot end the string; calling again with the same name replaces the text of the
		// existing element.
		String id = StringEscapeUtils.escapeEcmaScript(name);
		this.browser.execute("(function(){var s=document.getElementById('" + id + "');"
				+ "if(!s){s=document.createElement('style');s.id='" + id + "';document.head.appendChild(s);}"
				+ "s.textContent='" + StringEscapeUtils.escapeEcmaScript(css) + "';})();");
	}

	@Override
	public String getSelectedText() {
		// The script uses return because the browser runs it as a function body; a null result
		// becomes an empty string.
		Object text = this.browser.evaluate("return window.getSelection().toString();");
		return text != null ? text.toString() : "";
	}

	/**
	 * A selection counts only if its text is not empty, so a selection of non-text content is
	 * reported as none.
	 */
	@Override
	public boolean hasSelection() {
		return getSelectedText().length() > 0;
	}

	@Override
	public void clearSelection() {
		this.browser.execute("window.getSelection().removeAllRanges();");
	}

	@Override
	public void reloadPage() {
		this.browser.refresh();
	}

	@Override
	public String getSocketIdentifier() {
		// The identity hash code is per instance, but different live objects can share one, so it
		// is not a strict unique key.
		return String.valueOf(System.identityHashCode(this));
	}

	/**
	 * The desktop picks files with the resource helper's file dialog.
	 */
	@Override
	public boolean isFilePickAllowed() {
		return true;
	}

	/**
	 * The desktop application takes no photos (only Android has the camera flow).
	 */
	@Override
	public boolean isCameraAllowed() {
		return false;
	}
}
