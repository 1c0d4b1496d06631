package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.rcp.base.helper.RCPPerspectiveHelper;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.ProgressAdapter;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

/**
 * Base for dialogs built around an embedded browser. Subclasses supply the web view, the buttons,
 * browser setup, and what happens on load and resize.
 */
public abstract class BrowserDialog extends Dialog {

	private static final ILogger log = ILPLogManager.getLogger(BrowserDialog.class);
	
	protected WebView webView;
	protected BrowserFacade browser;
	protected String title;
	/**
	 * Starts as true. This class never reads it; subclasses decide how it is used.
	 */
	protected boolean nonBlockingOpen = true;
	private Composite dialogComposite;

	private boolean pageLoaded;

	private static final int DEFAULT_WIDTH = 500;
	private static final int DEFAULT_HEIGHT = 500;
	
	private int height = DEFAULT_HEIGHT;
	private int width = DEFAULT_WIDTH;

	private String url = null;
	
	protected BrowserDialog(Shell parentShell, final String title) {
		super(parentShell);
		this.title = title;
		// init url to the configured browser type, which createBrowser hands to the perspective
		// helper as the browser style
		url = ViewerSettings.getInstance().getBrowserType();
		
		initShellDefaults();
	}

	BrowserDialog(Shell parentShell, String title, int p_width, int p_height) {
		this(parentShell, title);
		width = p_width;
		height = p_height;
	}

	private void initShellDefaults(){
		setDefaultImage((Image) AppConfig.getInstance().loadImage("icons/app/appIcon.png").getPlatformImage());
		setShellStyle(SWT.CLOSE | SWT.MAX | SWT.MIN | SWT.RESIZE);
	}
	
	@Override
	protected Control createDialogArea(Composite parent){
		dialogComposite = parent;
		setTitle(this.title);
		
		createBrowser(parent, url);
		createButtonArea(parent);
		hookResize(parent);
		
		return parent;
	}

	
	protected void setTitle(String title){
		this.title = title;
		if (dialogComposite != null && dialogComposite.getShell() != null && StringUtils.isNotEmpty(title)) {
			dialogComposite.getShell().setText(title);
		}
	}
	
	protected BrowserFacade createBrowser(Composite parent, String url) {
		// The browser is created by the perspective helper, which must be an RCPPerspectiveHelper
		// or the cast fails.
		this.browser = ((RCPPerspectiveHelper)ILPViewRegistry.getInstance().getViewController()).createBrowser(parent, url);
		// The web view is created before the null check, so subclasses must not assume browser is
		// non-null in createWebView.
		this.webView = createWebView();
		
		if (this.browser == null) {
			log.warn("Could not create browser");
			
			return null;
		}
		
		// TODO later, parent may not be of grid layout
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		browser.setLayoutData(gd);
		// Enable JavaScript execution by default.
		browser.setJavascriptEnabled(true);
		configureBrowser(this.browser);

		// attach context menu to dialog
		attachMenu(parent, browser);
		// attach progress listener to content area
		hookLoadCompletion(browser);
		// Replaces the GridData set above, so width and height become the browser's size hints.
		GridData contentDataProperties = new GridData();
		contentDataProperties.horizontalAlignment = SWT.FILL;
		contentDataProperties.verticalAlignment = SWT.FILL;
		contentDataProperties.grabExcessHorizontalSpace = true;
		contentDataProperties.grabExcessVerticalSpace = true;
		contentDataProperties.heightHint = getHeightHint();
		contentDataProperties.widthHint = getWidthHint();
		getBrowser().setLayoutData(contentDataProperties);
		return browser;
	}

	protected abstract WebView createWebView();
	protected abstract void createButtonArea(Composite parent);
	
	/**
	 * @return the height hint of the browser
	 */
	private int getHeightHint() {
		return height;
	}
	
	private int getWidthHint() {
		return width;
	}
	
	private void attachMenu(final Composite parent, final BrowserFacade browser) {
		Menu wysiwygMenu = new Menu(parent.getShell(), SWT.POP_UP);
		browser.setMenu(wysiwygMenu);
	}
	
	private void hookLoadCompletion(final BrowserFacade browser) {
		browser.addProgressListener(new ProgressAdapter() {
			@Override
			public void completed(ProgressEvent event) {
				// Waits 200 ms before checking readiness. Only the first completed load that finds
				// the view ready calls onContentLoaded; later loads need resetLoadState.
				ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
					@Override
					public void run() {
						if (!pageLoaded && getWebView().isReady()) {
							//only process the page the first time
							pageLoaded = true;
							
							try {
								onContentLoaded(webView);
							} catch (Exception ex) {
								log.error("Could not complete load of web page", ex);
							}
						}
					}
				}, 200);
			}
			
		});
	}
	
	/**
	 * This method is called after the content has finished loading. It
	 * is the place to modify the document, set callback or set the
	 * ready state.
	 */
	protected abstract void onContentLoaded(WebView browser);
	
	/**
	 * Forward resize events of the shell to {@link #onResize(Event)}.
	 * 
	 * @param parent
	 */
	private void hookResize(final Composite parent) {
		parent.getShell().addListener(SWT.Resize, new Listener() {
			@Override
			public void handleEvent(Event event) {
				BrowserDialog.this.onResize(event);
			}
		});
	}
	
	/**
	 * Lets subclasses configure the freshly created browser.
	 */
	protected abstract void configureBrowser(BrowserFacade browser);
	
	/**
	 * This method is called when the dialog is resized. It is the place
	 * to layout the dialog according to its contents.
	 */
	protected abstract void onResize(Event event);


	/**
	 * Read by subclasses when they decide whether open() blocks.
	 */
	public void setNonBlockingOpen(boolean nonBlockingOpen) {
		this.nonBlockingOpen = nonBlockingOpen;
	}

	/**
	 * Reset the flag so that the next completed load is processed again.
	 */
	public void resetLoadState() {
		this.pageLoaded = false;
	}
	
	public BrowserFacade getBrowser() {
		return browser;
	}
	/**
	 * Creates the web view when it is missing, so callers never get null back.
	 */
	public WebView getWebView() {
		if (webView == null) {
			log.warn("WebView was not properly initialized before calling getWebView. WebView created to avoid NullPointer.");
			webView = createWebView();
		}
		return webView;
	}
	
	public int getHeight() {
		return height;
	}
	public int getWidth() {
		return width;
	}

	
	public String getUrl(){
		return url;
	}
	
	public void setUrl(String urlParam){
		url = urlParam;
	}

	/**
	 * Needs createDialogArea to have run first; before that dialogComposite is null.
	 */
	public Object createBrowserIn(String replaceUrl) {
		return createBrowser(dialogComposite, replaceUrl);
	}

		
}
