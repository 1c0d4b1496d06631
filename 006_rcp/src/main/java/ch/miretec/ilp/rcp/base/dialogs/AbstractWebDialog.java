/*
 * Base for SWT dialogs that show a web page and host that page's controller. Before the dialog
 * area is built, it fetches the event broker from the view mediator and runs the subclass's
 * initDefaults. It backs the page with a ContentLoader over the dialog's browser and screens every
 * navigation the browser attempts: it sorts them by prefix, passes application URLs to the view
 * mediator, and leaves the rest to the web view's navigation policy plus the subclass's
 * shouldNavigate. Of the EditorController and BookViewHost callbacks, most are empty or only log.
 * The others run script in the browser, set the shell's visibility or cursor, or pick a file and
 * hand the resulting link HTML to the page function imageAddedAsLink.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.fo.ContentLoader;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.ILPFilePickerContext;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.rcp.base.extensions.BrowserAdapter;
import ch.miretec.ilp.rcp.config.RCPViewMediator;
import ch.miretec.ilp.vc.EditorController;
import ch.miretec.ilp.vc.WebViewController;
import ch.miretec.ilp.vc.annotation.AnnotationViewWindow;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;

import java.io.File;
import java.net.MalformedURLException;

import org.apache.commons.lang.StringEscapeUtils;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractWebDialog extends BrowserDialog implements EditorController.Delegate, AbstractBookDetailViewController.BookViewHost {
	/**
	 * Protected so subclasses log through the same logger, which is named after this base class.
	 */
	protected ILogger log = ILPLogManager.getLogger(AbstractWebDialog.class);
	/**
	 * Null until createDialogArea has run.
	 */
	protected IEventBroker eventBroker;
	protected Point size;
	/**
	 * Changed only through setDirty; no method in this class sets it on its own.
	 */
	protected boolean dirty = false;

	public AbstractWebDialog(Shell parentShell, String title, int width,
			int height) {
		super(parentShell, title, width, height);
	}

	public AbstractWebDialog(Shell parentShell, String title) {
		super(parentShell, title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The cast requires the registered view mediator to be an RCPViewMediator. The broker is
		// fetched first so that initDefaults can already use it.
		eventBroker = ((RCPViewMediator) ILPViewRegistry.getInstance()
				.getViewMediator()).getEventBroker();
		// Runs before the superclass builds the dialog area, so the defaults are in place while
		// the browser and page are set up.
		initDefaults();
		return super.createDialogArea(parent);
	}

	protected abstract void initDefaults();

	@Override
	protected void onContentLoaded(WebView context) {
	}

	/**
	 * Returns the dialog's web view.
	 */
	public WebView getWebPage() {
		// Calls the superclass explicitly because getWebView below is overridden to return this
		// method; calling the overridden one here would recurse endlessly.
		return super.getWebView();
	}

	@Override
	protected WebView createWebView() {
		// Wraps the dialog's browser field, so it must be called only once that browser exists.
		return new ContentLoader(new BrowserAdapter(browser));
	}

	protected Control createButtonBar(Composite parent) {
		// Returns the parent itself instead of a new bar, so the dialog gets no standard button
		// bar.
		return parent;
	}

	@Override
	protected void configureBrowser(BrowserFacade facade) {
		// changing is called before each location change. Leaving event.doit as it is lets the
		// load go ahead, and setting it to false cancels it.
		facade.addLocationListener(new LocationListener() {

			@Override
			public void changing(LocationEvent event) {
				try {
					String location = event.location;
					// The page's commands use the ilp scheme, whose host keeps its case.
					location = location.replace("ilp://", "http://");
					// Blank pages load normally; doit keeps its value.
					if ("about:blank".equals(location)
							|| "about:blank#".equals(location)) {
						return;
					} else if (location.startsWith("javascript:")
							|| location.startsWith("data:text")) {
						// ignore
						return;
					} else if (location.startsWith(ILPBookSettingsHelper
							.instance().applicationUrlSchemeComplete())) {
						// application URLs are handled internally, not loaded in the browser
						ILPViewRegistry.getInstance().getViewMediator()
								.handleApplicationUrl(location, true);
						// The mediator has already handled the URL, so the browser must not also
						// try to load it.
						event.doit = false;
						return;
					} else if (location.startsWith("file://www.")) {
						location.replace("file://www.", "http://www.");
						// Locations of this form are cancelled and not loaded.
						event.doit = false;
						return;
					} else if (location != null
							&& (location
									.startsWith("http://localhost/showContextMenu") || location
									.startsWith("http://localhost/handleContextMenuEvent"))) {
						// Context-menu callback URLs are let through and only logged.
						log.debug("ignore context menu");
						return;
					} else if (AppDirectories.normalizeUrl(location)
							.startsWith("http://__text__")) {
						// After AppDirectories normalization, __text__ URLs load without a policy
						// check.
						return;
					} else {
						// Every other location becomes a Request. The web view classifies it, and
						// the subclass's answer decides doit, so false keeps the browser on the
						// current page.
						Request urlRequest = new Request(location);
						WebHelper.UIWebViewNavigationType type = getWebPage()
								.decideNavigationPolicy(urlRequest);
						event.doit = shouldNavigate(getWebPage(),
								urlRequest, type);
						return;
					}
				} catch (MalformedURLException malformedExc) {
					// A malformed location is only logged; doit is left as it was, so the
					// browser's own decision stands.
					log.error(
							"Invalid URL to change location to: " + event.location,
							malformedExc);
				} catch (Exception excp) {
					log.error("Could not start loading webView: " + excp + "",
							excp);
				}
			}

			@Override
			public void changed(LocationEvent event) {
			}
		});
	}

	/**
	 * Return true to let the browser load urlRequest; navigationType is the web view's
	 * classification from decideNavigationPolicy.
	 */
	protected abstract boolean shouldNavigate(WebView webView,
			Request urlRequest, WebHelper.UIWebViewNavigationType navigationType);

	protected abstract WebViewController getView();

	@Override
	protected void onResize(Event event) {
	}

	/**
	 * A modal dialog blocks input to the application's other windows while it is open; takes effect
	 * when the shell is created.
	 */
	public void setModal(boolean modal) {
		if (modal) {
			// OR-ing sets the modal bit and AND-ing with its complement clears it, leaving the
			// other style bits untouched.
			setShellStyle(getShellStyle() | SWT.APPLICATION_MODAL);
		} else {
			setShellStyle(getShellStyle() & ~SWT.APPLICATION_MODAL);
		}
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	@Override
	public void onClose() {
	}

	@Override
	public void updateNoteState(ILPNote note, boolean showHtmlOption) {
	}

	@Override
	public void onTextChanged(String text) {
	}

	@Override
	public void onFilePicked(EditorController view, String text) {
		// pickFile blocks until the user chooses. The chosen path and the given text go straight
		// to the editor, which creates and shows the link.
		view.createAndShowLink(AppConfig
				.getInstance().getResourceHelper().pickFile(), text);

	}

	@Override
	public void insertImageLink(final EditorController view, final String imagePath) {
		// The picker reports back through this callback, so the link is inserted only after a
		// successful pick.
		ILPFilePickerContext fpcontext = new ILPFilePickerContext();
		fpcontext.setCallback(new ILPFilePickerContext.ILPFilePickerCallback() {
			@Override
			public void onSuccess(String path) {
				// A blocked extension shows a warning and stops; a null path is passed on to
				// createLink.
				if (path != null && ConverterUtil.containsBlockedExtensions(path)) {
					AppConfig
							.getInstance().getViewHelper().displayWarningCode("message.filepicker.blocked.extension");
					return;
				}
				ILPLink link = view.createLink(path, imagePath, false, false);
				// Only a link with a full URL is inserted. appendLinkItem writes its HTML into
				// linkText, which is then escaped for a single-quoted JavaScript literal, so a
				// quote in the HTML becomes \' and stays inside the one argument.
				if (link != null && link.getFullUrl() != null) {
					StringBuffer linkText = new StringBuffer();
					view.appendLinkItem(link, linkText, false);
					browser.execute(
							String.format("imageAddedAsLink('%s');",
									StringEscapeUtils.escapeJavaScript(linkText
											.toString())));
				}
			}

			@Override
			public void onFailure() {
			}
		});
		AppConfig.getInstance().getResourceHelper()
				.pickFileWithFilePickerContext(fpcontext);
	}

	@Override
	public void onFormSubmitted(String action, PlatformImage document,
			String scanTarget, String selectionTarget, String requestData) {
	}

	@Override
	public void onUrlChanged(String url) {
	}

	@Override
	public void setReadOnly(boolean readOnly) {
	}

	@Override
	public void onOpen() {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public boolean isReadOnly() {
		// Always false: these dialogs never report themselves as read-only.
		return false;
	}

	@Override
	public WebView getWebView() {
		// Delegates to getWebPage, which reads the superclass's web view.
		return getWebPage();
	}

	@Override
	protected void createButtonArea(Composite parent) {
	}


	/***************************************************************************************************
	 * AbstractBookDetailViewController.BookViewHost: the controller of the dialog's page (topic,
	 * exercise) talks to the dialog through these, as the detail parts do.
	 **************************************************************************************************/

	@Override
	public void onShow() {
		// The shell can be null before creation or disposed after closing; either way the call
		// does nothing.
		if (getShell() != null && !getShell().isDisposed())
			getShell().setVisible(true);
	}

	@Override
	public void onHide() {
		if (getShell() != null && !getShell().isDisposed())
			getShell().setVisible(false);
	}

	/**
	 * A note whose window is open already is shown there, any other note opens in its own dialog.
	 */
	@Override
	public void navigateToNoteHost(ILPNote note, boolean focusEditor) {
		// activateModel returning true means an open annotation window already holds the note, so
		// the mediator only displays it. Otherwise a new AnnotationDialog with an empty title
		// opens on top of this dialog's shell.
		if (AnnotationViewWindow.activateModel(note)) {
			ILPViewRegistry.getInstance().getViewMediator().displayCurrentNote(note);
			return;
		}
		new AnnotationDialog(getShell(), "", note).open();
	}

	@Override
	public Object evaluateScript(String script) {
		// Returns whatever the browser returns. The script needs its own return statement to yield
		// a value, as getSelectedText shows.
		return browser.evaluate(script);
	}

	/**
	 * Puts the css into the page's style element with the given id, creating it once.
	 */
	@Override
	public void addStyle(String name, String css) {
		// Escaping keeps a quote in the name from ending the literal; the escaped name is also the
		// element id.
		String id = StringEscapeUtils.escapeJavaScript(name);
		// A second call with the same name finds the existing style element and replaces its text.
		// For example, addStyle("x", "a{}") followed by addStyle("x", "b{}") leaves a single
		// element containing "b{}".
		browser.execute("(function(){var s=document.getElementById('" + id + "');"
				+ "if(!s){s=document.createElement('style');s.id='" + id + "';document.head.appendChild(s);}"
				+ "s.textContent='" + StringEscapeUtils.escapeJavaScript(css) + "';})();");
	}

	@Override
	public String getSelectedText() {
		Object text = browser.evaluate("return window.getSelection().toString();");
		// A null result becomes an empty string, so hasSelection never sees null.
		return text != null ? text.toString() : "";
	}

	@Override
	public boolean hasSelection() {
		return getSelectedText().length() > 0;
	}

	@Override
	public void clearSelection() {
		browser.execute("window.getSelection().removeAllRanges();");
	}

	@Override
	public void reloadPage() {
		browser.refresh();
	}

	@Override
	public String getSocketIdentifier() {
		// The identity hash of this dialog instance, as a decimal string; it stays the same for
		// the dialog's lifetime.
		return String.valueOf(System.identityHashCode(this));
	}

	/**
	 * The desktop has no camera flow (only Android takes pictures).
	 */
	@Override
	public void takePicture(String imageId) {
		log.info("Taking a picture is not available on the desktop: " + imageId);
	}

	@Override
	public void pickPictureAndPopulate(final AbstractBookDetailViewController controller, final String connectorId) {
		// Same flow as pickImageWithOptions, but the page function receives only the link HTML,
		// without the connector id.
		pickAndLink(controller, connectorId, false);
	}

	@Override
	public void pickFileAndInsert(AbstractBookDetailViewController controller, String connectorId) {
		// A synchronous pick. A blocked extension warns and stops; any other result, null
		// included, goes to the controller.
		String filePath = AppConfig.getInstance().getResourceHelper().pickFile();
		if (filePath != null && ConverterUtil.containsBlockedExtensions(filePath)) {
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.filepicker.blocked.extension");
			return;
		}
		controller.createAndShowLink(filePath, connectorId);
	}

	@Override
	public void pickImageWithOptions(AbstractBookDetailViewController controller, String connectorId,
			boolean allowVideo, boolean allowImage, boolean allowDocument, boolean allowAudio) {
		// Passes the connector id on to the page; the allow flags are not used by this method.
		pickAndLink(controller, connectorId, true);
	}

	/**
	 * Lets the user pick a file, links it and shows it in the page (imageAddedAsLink, with the
	 * connector id when the page's media widget asked).
	 */
	private void pickAndLink(final AbstractBookDetailViewController controller, final String connectorId, final boolean withConnector) {
		// The callback runs when the picker reports. Each rejection shows its own warning and
		// inserts nothing.
		ILPFilePickerContext context = new ILPFilePickerContext();
		context.setCallback(new ILPFilePickerContext.ILPFilePickerCallback() {
			@Override
			public void onSuccess(String filePath) {
				if (filePath != null && ConverterUtil.containsBlockedExtensions(filePath)) {
					AppConfig.getInstance().getViewHelper().displayWarningCode("message.filepicker.blocked.extension");
					return;
				}
				// Checked after the extension, so a path failing both checks shows only the
				// extension warning.
				if (filePath != null && ConverterUtil.containsBlockedFileNameText(filePath)) {
					AppConfig.getInstance().getViewHelper().displayWarningCode("message.userTopic.filename.blocked");
					return;
				}
				ILPLink link = controller.createLink(filePath, connectorId, false, false);
				if (link != null && link.getFullUrl() != null) {
					StringBuffer embed = new StringBuffer();
					controller.appendLinkItem(link, embed, false);
					String code = StringEscapeUtils.escapeJavaScript(embed.toString());
					// With a connector the call becomes imageAddedAsLink('c1', '<html>'),
					// otherwise imageAddedAsLink('<html>'); each argument is escaped separately.
					browser.execute(withConnector
							? String.format("imageAddedAsLink('%s', '%s');", StringEscapeUtils.escapeJavaScript(connectorId), code)
							: String.format("imageAddedAsLink('%s');", code));
				}
			}

			@Override
			public void onFailure() {
			}
		});
		AppConfig.getInstance().getResourceHelper().pickFileWithFilePickerContext(context);
	}

	/**
	 * A pasted or dropped image is linked and shown in the page like a picked one.
	 */
	@Override
	public void populatePicture(AbstractBookDetailViewController controller, String connectorId, File imageFile, boolean affectOriginal) {
		// imageFile must not be null. Its absolute path goes through the same extension check as
		// picked files.
		String filePath = imageFile.getAbsolutePath();
		if (ConverterUtil.containsBlockedExtensions(filePath)) {
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.filepicker.blocked.extension");
			return;
		}
		ILPLink link = controller.createLink(filePath, connectorId, false, true);
		if (link != null && link.getFullUrl() != null) {
			StringBuffer embed = new StringBuffer();
			controller.appendLinkItem(link, embed, false);
			browser.execute(String.format("imageAddedAsLink('%s');", StringEscapeUtils.escapeJavaScript(embed.toString())));
		}
	}

	/**
	 * The dialogs show no note markers of their own; notes open in their annotation dialogs.
	 */
	@Override
	public void placeNote(String key, PlatformImage icon, String url, String path, String text) {
		log.debug("No note marker in a dialog page: " + key);
	}

	@Override
	public void highlightRange(String noteKey) {
		log.debug("No note highlight in a dialog page: " + noteKey);
	}

	/**
	 * An empty menu replaces the browser's own context menu while it is disabled.
	 */
	@Override
	public void setContextMenuEnabled(boolean enabled) {
		// null restores the browser's own menu; disabling attaches a new empty Menu created on the
		// browser's parent.
		browser.setMenu(enabled ? null : new Menu(browser.getParent()));
	}

	@Override
	public void beginLoad() {
		// Shows the wait cursor until endLoad sets the cursor back to null, which restores the
		// default.
		if (getShell() != null && !getShell().isDisposed())
			getShell().setCursor(getShell().getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
	}

	@Override
	public void endLoad() {
		if (getShell() != null && !getShell().isDisposed())
			getShell().setCursor(null);
	}

	/**
	 * A newly loaded issue or topic starts at the top of the page.
	 */
	@Override
	public void resetView() {
		// Runs in the page, scrolling it to its top-left corner.
		browser.execute("window.scrollTo(0,0);");
	}

	@Override
	public boolean isReady() {
		// False while no web view exists, so callers can ask before the page is built.
		return getWebPage() != null && getWebPage().isReady();
	}
}
