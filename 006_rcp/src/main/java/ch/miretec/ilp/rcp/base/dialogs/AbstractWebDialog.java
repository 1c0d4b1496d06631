package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.fo.ContentLoader;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.WebView;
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
import org.eclipse.swt.widgets.Shell;

/**
 * Base for dialogs that show web content in a browser. Most EditorController.Delegate callbacks
 * are deliberately empty here. Subclasses supply initDefaults, shouldNavigate and getView.
 */
public abstract class AbstractWebDialog extends BrowserDialog implements EditorController.Delegate {
	protected ILogger log2 = ILPLogManager.getLogger(AbstractWebDialog.class);
	protected IEventBroker eventBroker;
	protected Point size;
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
		// The event broker is fetched before initDefaults and before the dialog content is built,
		// so subclasses can use it in both. The cast requires the registered view mediator to be
		// an RCPViewMediator, otherwise a ClassCastException is thrown.
		eventBroker = ((RCPViewMediator) ILPViewRegistry.getInstance()
				.getViewMediator()).getEventBroker();
		initDefaults();
		return super.createDialogArea(parent);
	}

	protected abstract void initDefaults();

	@Override
	protected void onContentLoaded(WebView context) {
	}

	/**
	 * Returns the dialog's web view cast to WebView. A different WebView type
	 * makes this throw ClassCastException.
	 */
	public WebView getWebPage() {
		return (WebView) super.getWebView();
	}

	@Override
	protected WebView createWebView() {
		return new ContentLoader(new BrowserAdapter(browser));
	}

	/**
	 * Returning the parent means no button-bar widgets are created for these dialogs.
	 */
	protected Control createButtonBar(Composite parent) {
		return parent;
	}

	@Override
	protected void configureBrowser(BrowserFacade facade) {
		facade.addLocationListener(new LocationListener() {

			@Override
			public void changing(LocationEvent event) {
				// The branches are tested in order and each one returns. Blank pages, javascript:,
				// data:text, the localhost context-menu URLs and __text__ URLs leave event.doit
				// untouched, so the browser goes on loading them.
				try {
					String location = event.location;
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
						// Application-scheme URLs go to the view mediator instead and are vetoed,
						// so the browser never loads them itself.
						event.doit = false;
						return;
					} else if (location.startsWith("file://www.")) {
						location.replace("file://www.", "http://www.");
						event.doit = false;
						return;
					} else if (location != null
							&& (location
									.startsWith("http://localhost/showContextMenu") || location
									.startsWith("http://localhost/handleContextMenuEvent"))) {
						log2.debug("ignore context menu");
						return;
					} else if (AppDirectories.normalizeUrl(location)
							.startsWith("http://__text__")) {
						return;
					} else {
						// Every other URL is decided by the subclass: shouldNavigate receives the
						// resolved navigation type, and its result becomes event.doit.
						Request urlRequest = new Request(location);
						WebHelper.UIWebViewNavigationType type = getWebPage()
								.decideNavigationPolicy(urlRequest);
						event.doit = shouldNavigate(getWebPage(),
								urlRequest, type);
						return;
					}
				} catch (MalformedURLException malformedExc) {
					log2.error(
							"Invalid URL to change location to: " + event.location,
							malformedExc);
				} catch (Exception excp) {
					log2.error("Could not start loading webView: " + excp + "",
							excp);
				}
			}

			@Override
			public void changed(LocationEvent event) {
			}
		});
	}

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
		view.createAndShowLink(AppConfig
				.getInstance().getResourceHelper().pickFile(), text);

	}

	@Override
	public void insertImageLink(final EditorController view, final String imagePath) {
		ILPFilePickerContext fpcontext = new ILPFilePickerContext();
		fpcontext.setCallback(new ILPFilePickerContext.ILPFilePickerCallback() {
			@Override
			public void onSuccess(String path) {
				// A path with a blocked extension shows a warning and stops before any link is
				// created. A null path is passed on to createLink unchanged.
				if (path != null && ConverterUtil.containsBlockedExtensions(path)) {
					AppConfig
							.getInstance().getViewHelper().displayWarningCode("message.filepicker.blocked.extension");
					return;
				}
				ILPLink link = view.createLink(path, imagePath, false, false);
				// The page script runs only when the link resolves to a full URL. escapeJavaScript
				// keeps quotes and backslashes in the link text from ending the single-quoted
				// argument of imageAddedAsLink.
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
		// The file picker reports its result through the callback above, not through a return
		// value.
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
		// These dialogs always report themselves as editable; setReadOnly has no effect.
		return false;
	}

	@Override
	public WebView getWebView() {
		return getWebPage();
	}

	@Override
	protected void createButtonArea(Composite parent) {
	}

}
