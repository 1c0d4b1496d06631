/*
 * Base for workbench parts that show web content in an embedded browser. It builds a container, a
 * toolbar and an optional logo, creates the browser through the perspective helper and wraps it in
 * a content-loading context. createBrowser lays the browser out, then calls a fixed sequence of
 * empty overridable hooks and attaches load, close and resize listeners, so subclasses customize
 * behavior by overriding those hooks. Page-load and resize notices are delayed through the view
 * mediator's UI-thread runs; loadTriggered and the single active resize debouncer are the shared
 * state. The class also opens books from URL parameters, shows notes in annotation dialogs, sends
 * channel-prefixed socket messages and implements the view-host calls by scripting the browser.
 */
package ch.miretec.ilp.rcp.base.parts;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.ex.ExerciseException;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.fo.ContentLoader;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.rcp.base.dialogs.AnnotationDialog;
import ch.miretec.ilp.rcp.base.extensions.BrowserAdapter;
import ch.miretec.ilp.rcp.base.helper.RCPPerspectiveHelper;
import ch.miretec.ilp.rcp.base.helper.RCPResourceHelper;
import ch.miretec.ilp.rcp.base.socket.SocketHandlerRegistry;
import ch.miretec.ilp.rcp.base.socket.WebSocketEndpoint;
import ch.miretec.ilp.rcp.config.RCPViewMediator;
import ch.miretec.ilp.vc.view.ViewLifecycle;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;
import ch.miretec.ilp.vc.annotation.AnnotationViewWindow;

import jakarta.inject.Inject;

import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.CloseWindowListener;
import org.eclipse.swt.browser.ProgressAdapter;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.WindowEvent;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.GestureEvent;
import org.eclipse.swt.events.GestureListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.wb.swt.SWTResourceManager;

public abstract class AbstractBrowserViewPart implements ViewLifecycle, AbstractBookDetailViewController.ViewHost {
	
	private static ILogger logger = ILPLogManager.getLogger(AbstractBrowserViewPart.class);
	
	/**
	 * Used as both the height hint and the minimum height of the toolbar composite, so the layout
	 * cannot shrink it below this.
	 */
	protected static final int TOOLBAR_HEIGHT = 45;
	/**
	 * Quiet period in milliseconds that must pass after the last resize event before
	 * onResizeSettled is scheduled.
	 */
	protected static final int DEBOUNCE_DELAY = 250; // 250ms
	
		
	/**
	 * Content-loading wrapper over the current browser; the load listener asks it whether the
	 * document is loaded, and showNote passes it when following link notes.
	 */
	private WebView browserContext;

	// the browser the context was created over (the contexts are web views and page APIs, none hands it back)
	private BrowserFacade browser;

	/**
	 * Set once onPageLoaded has been called, so later progress events do not call it again until
	 * resetLoadState clears it.
	 */
	private boolean loadTriggered = false;


	@Inject protected IEventBroker eventBroker;

	@Inject protected EModelService modelService;
	
	@Inject protected EPartService partService;
	
	protected String perspectiveId;
	

	protected Composite container;
	protected ToolBar toolBar;

	@Inject protected IStylingEngine stylingEngine;
	
	private PlatformImage logo;
	
	/**
	 * Model element this part was injected with; init stores it and uses it to look up the owning
	 * perspective.
	 */
	protected MPart part;

	/**
	 * Endpoint registered by connectSocket; stays null until then, which makes isSocketConnected
	 * return false.
	 */
	private WebSocketEndpoint socket;

	
	/**
	 * The registry's view controller is cast to the RCP helper; createBrowser treats a null result
	 * as "cannot create a browser".
	 */
	protected RCPPerspectiveHelper getPerspectiveHelper() {
		return (RCPPerspectiveHelper)ILPViewRegistry.getInstance().getViewController();
	}
	
	
	@PostConstruct
	public void init(Composite parent, MPart part) {
		// init must run before openBrowser, because openBrowser creates the browser on the
		// parentComposite stored here.
		this.part = part;
		this.parentComposite = parent;
		
		this.perspectiveId = modelService.getPerspectiveFor(part).getElementId();
		
		// The first part to initialize provides its shell as the application's main shell; later
		// parts leave an existing main shell in place.
		if(((RCPViewMediator)ILPViewRegistry.getInstance().getViewMediator()).getMainShell() == null) {
			((RCPViewMediator)ILPViewRegistry.getInstance().getViewMediator()).setMainShell(parent.getShell());
		}
	}
	
	protected Composite parentComposite;	
	
	/**
	 * Returns null when there is no perspective helper or the helper yields no browser; on success
	 * the browser and its context replace any earlier ones on this part.
	 */
	public BrowserFacade createBrowser(Composite parentComposite, String agentUrl) {
		RCPPerspectiveHelper ph = this.getPerspectiveHelper();
		
		if(ph==null) {
			logger.warn("Could not create browser, no perspectiveHelper");
			
			return null;
		}
		
		BrowserFacade browser = ph.createBrowser(parentComposite, agentUrl);
		this.browser = browser;
		
		setBrowserContext(createBrowserContext(browser));
		
		if (browser == null) {
			logger.warn("Could not create browser");
			return null;
		}

		// Browser anpassen
		GridData gd = new GridData(SWT.LEFT, SWT.TOP, true, true, 1, 1);
		
		gd.horizontalAlignment = SWT.FILL;
		gd.verticalAlignment = SWT.FILL;
		// The span of 2 matches the two-column grid that createBrowserContainer builds when the
		// logo column is shown, so the browser fills the full width.
		gd.horizontalSpan = showMandantLogo() ? 2 : 1;
		
		browser.setLayoutData(gd);
		browser.setJavascriptEnabled(true);
		// Hooks run in this fixed order, interleaved with the built-in listeners; a subclass that
		// needs the load listener in place must use a hook called after addLoadListener.
		onBrowserReady(browser);
		configureBrowser(browser);
		onBrowserAttached(parentComposite, browser);
		addLoadListener(browser);
		onBrowserStarted(browser);
		onBrowserNavigated(browser);
		onBrowserOpened(browser);
		addCloseListener(browser);
		// Replaces any earlier resize debouncer, so repeated browser creation leaves only one set
		// of resize listeners active.
		addResizeListeners(parentComposite);

		return browser;
	}
	
	protected void configureBrowser(BrowserFacade browser) {
		// override to add listeners etc
	}
	
	/**
	 * The label is added only when the config flag is on and a logo image exists; any failure is
	 * logged and the toolbar is left without a logo.
	 */
	protected void createLogo(Composite toolBar) {
		try {
			logo = ILPBookSettingsHelper.instance().logoImage();
			
			if(showMandantLogo() && logo!=null) {
				Label agentImage = new Label(toolBar, SWT.CENTER);
				agentImage.setImage((Image)logo.getPlatformImage());
			}
			
		} catch(Exception e) {
			logger.error("Could not create agentLogo image", e);
		}

	}


	/**
	 * Read from application config on each call, defaulting to false; createBrowserContainer and
	 * createBrowser both depend on it, so they agree only if the value does not change between
	 * calls.
	 */
	boolean showMandantLogo() {
		return AppConfig.getInstance().getBoolean("ILPView.image.toolbar.mandant.logo", false);
	}
	
	protected Composite createBrowserContainer(Composite parent) {
		Composite browserContainer = new Composite(parent, SWT.NO_BACKGROUND);

		// All margins and spacings below are zeroed so the browser sits flush against the
		// container edges.
		browserContainer.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		int numColumns = showMandantLogo() ? 2 : 1;
		
		GridLayout gridLayout = new GridLayout(numColumns, false);
		gridLayout.marginRight = 0;
		gridLayout.marginLeft = 0;
		gridLayout.marginBottom = 0;

		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;

		browserContainer.setLayout(gridLayout);

		return browserContainer;
	}

	protected Composite createToolbar(Composite container) {
		Composite toolBar = new Composite(container, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginBottom = 4;
		
		toolBar.setLayout(gridLayout);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		
		gd.heightHint = TOOLBAR_HEIGHT;
		gd.minimumHeight = TOOLBAR_HEIGHT;
		
		
		toolBar.setLayoutData(gd);

		// The configured color string is converted by the resource helper; the second argument is
		// the default used when the key is absent.
		String palette = AppConfig.getInstance().getString("ILPView.main.portal.toolbar.bg.color", "CCCCCC");
		toolBar.setBackground(RCPResourceHelper.asSWTColor(palette));
		
		return toolBar;
	}

	/**
	 * Subclasses may override this to supply a different WebView; the default adapts the browser
	 * for ContentLoader.
	 */
	protected WebView createBrowserContext(BrowserFacade browser) {
		return new ContentLoader(new BrowserAdapter(browser));		
	}

	public BrowserFacade getBrowser() {
		return browser;
	}

	/**
	 * Clears the once-only guard so that the next completed page load calls onPageLoaded again.
	 */
	public void resetLoadState() {
		loadTriggered = false;
	}
	
	private void addLoadListener(BrowserFacade browser) {
		
		browser.addProgressListener(new ProgressAdapter() {
			@Override
			public void completed(ProgressEvent event) {
			
				// In direct-load mode onPageLoaded runs inside the progress event; otherwise the
				// check is repeated 200 ms later on the UI thread, where isDocumentLoaded is
				// evaluated again.
				if(ViewerSettings.getInstance().isDirectLoad()) {
					// Only the first completed event that finds the document loaded triggers
					// onPageLoaded; exceptions from it are logged and loadTriggered stays true.
					if(!loadTriggered && getBrowserContext().isDocumentLoaded()) {
						loadTriggered = true;
						
						try {
							onPageLoaded();
						} catch(Exception e) {
							logger.error("Could not complete load of web page", e);
						}
					}

				} else {
					ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
						@Override
						public void run() {
							if(!loadTriggered && getBrowserContext().isDocumentLoaded()) {
								loadTriggered = true;
								
								try {
									onPageLoaded();
								} catch(Exception e) {
									logger.error("Could not complete load of web page", e);
								}
							}
						}
					}, 200);

				}
			}

		});
		
	}
	
	protected void onPageLoaded() throws ExerciseException {
		// override to add initialization after a page has been loaded
	}
	
	protected void onBrowserReady(BrowserFacade browser) {
		// override to add listeners or set after a browser has been opened
	}

	protected void onBrowserStarted(BrowserFacade browser) {
		// override to add listeners or set after a browser has been opened
	}

	protected void onBrowserNavigated(BrowserFacade browser) {
		// override to add listeners or set after a browser has been opened
	}

	protected void onBrowserOpened(BrowserFacade browser) {
		// override to add listeners or set after a browser has been opened
	}

	
	/**
	 * Not called from createBrowser; a subclass must call it, for example from configureBrowser,
	 * to get gesture events logged at debug level.
	 */
	protected void addGestureListener(BrowserFacade browser) {
		browser.addGestureListener(new GestureListener() {
			@Override
			public void gesture(GestureEvent event) {
				logger.debug(event);	
			}
		});
	}

	
	// Waits until resizing has stopped and no mouse button is held before notifying the view
	private class ResizeDebouncer implements Runnable, ControlListener, Listener {
	
		/**
		 * Time in milliseconds of the most recent controlResized event; run compares against it to
		 * decide whether resizing has stopped.
		 */
		private long lastResizeTime = 0;
		/**
		 * False while a mouse button is held anywhere on the display, which holds back the settled
		 * notice during a drag.
		 */
		private boolean enabled = true;
		private Composite composite;
		private Display display;
		
		/**
		 * Removes every listener and filter the debouncer added, skipping widgets that are already
		 * disposed.
		 */
		void detach() {
			if (composite != null && !composite.isDisposed()) {
				composite.removeControlListener(this);
				composite.removeListener(SWT.Dispose, this);
			}
			if (display != null && !display.isDisposed()) {
				display.removeFilter(SWT.MouseDown, this);
				display.removeFilter(SWT.MouseUp, this);
			}
		}
		
		@Override
		public void controlMoved(ControlEvent e) {}
		
		@Override
		public void controlResized(ControlEvent e) {
			lastResizeTime = System.currentTimeMillis();
			Display.getDefault().timerExec(DEBOUNCE_DELAY, this);
		}

		@Override
		public void run() {
			// Example: a resize at t=1000 arms the timer for about 1250; the strict comparison
			// needs now above 1250, so at exactly 1250 or with the mouse still down the timer is
			// re-armed until both conditions hold.
			if ((lastResizeTime + DEBOUNCE_DELAY) < System.currentTimeMillis() && enabled) {
				ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
					@Override
					public void run() {
						onResizeSettled();
					}
				}, 100);
				
			} else {
				Display.getDefault().timerExec(DEBOUNCE_DELAY, this);
			}
		}

		@Override
		public void handleEvent(Event event) {
			// Disposing the observed composite removes all listeners of this debouncer.
			if (event.type == SWT.Dispose) {
				detach();
				if (activeResizeDebouncer == this) {
					activeResizeDebouncer = null;
				}
				return;
			}
			// The display filters see presses in any window, so MouseDown anywhere sets enabled to
			// false and only the next MouseUp sets it back.
			enabled = event.type == SWT.MouseUp;
		}
		
		
	}
	
	/**
	 * Debouncer currently attached to the parent composite; cleared when that composite is
	 * disposed.
	 */
	private ResizeDebouncer activeResizeDebouncer;
	
	/**
	 * The display filters are needed so resizing by dragging a sash or window edge waits for mouse
	 * release before onResizeSettled is called.
	 */
	public void addResizeListeners(Composite parentComposite) {
		if (activeResizeDebouncer != null) {
			activeResizeDebouncer.detach();
		}
		ResizeDebouncer resizeDebouncer = new ResizeDebouncer();
		resizeDebouncer.composite = parentComposite;
		resizeDebouncer.display = parentComposite.getDisplay();
		activeResizeDebouncer = resizeDebouncer;
		parentComposite.addControlListener(resizeDebouncer);
		parentComposite.addListener(SWT.Dispose, resizeDebouncer);
		
		parentComposite.getDisplay().addFilter(SWT.MouseDown, resizeDebouncer);
		parentComposite.getDisplay().addFilter(SWT.MouseUp, resizeDebouncer);
	}

	protected void onResizeSettled() {
		// override for actions when resize is finished
	}

	public void onDispose() {
		// override for cleanup when view is disposed
	}


	private void addCloseListener(BrowserFacade browser) {
		browser.addCloseWindowListener(new CloseWindowListener() {
			@Override
			public void close(WindowEvent event) {
			}
		});

	}

	
	protected void onBrowserAttached(Composite composite, BrowserFacade browser) {
		// override once browser has been attached
	}

	public WebView getBrowserContext() {
		return browserContext;
	}

	public void setBrowserContext(WebView browserContext) {
		this.browserContext = browserContext;
	}


	/**
	 * Returning false keeps the default from closing; subclasses override to perform a close.
	 */
	@Override
	public boolean close() {
		// override the default to do a close
		return false;
	}

	/**
	 * Reads courseId, courseReference, issueId and issueReference from the URL's query parameters;
	 * a lookup failure is logged and the method returns without navigating.
	 */
	protected void  openEBook(String exampleURL) {
		logger.debug("Open eBook example");
		
		Map<String,String> parameterMap = StringHelper.extractURLParametersFromURL(exampleURL);
		
		String courseId = parameterMap.get("courseId");
		String courseReference = parameterMap.get("courseReference");
		String issueId = parameterMap.get("issueId");
		String issueReference = parameterMap.get("issueReference");
		
		ILPIssueDef defaultIssue = null;
		ILPCourseDef defaultCourse = null;

		// Case order: issueId and issueReference present → lookup by both; only issueId → lookup
		// by id; neither → the course is looked up, even if its parameters are blank.
		if(StringUtils.isNotBlank(issueReference) && StringUtils.isNotBlank(issueId)) {
			try {
				defaultIssue = BookRepository.getInstance().getIssueByIssueIdAndReference(issueId, issueReference, courseId, courseReference);
			} catch (MigrationException e) {
				logger.error("Could not fetch default issue with issueId " + issueId + " and reference " + issueReference + " , reason: " + e);
				return;
			}
			
		} else if(StringUtils.isNotBlank(issueId)) {
			try {
				defaultIssue = BookRepository.getInstance().findIssueById(issueId, courseId, courseReference);
			} catch (MigrationException e) {
				logger.error("Could not fetch default issue with issueId " + issueId + " and reference " + issueReference + " , reason: " + e);
				return;
			}
		} else {
			try {
				defaultCourse = BookRepository.getInstance().getCourseByIdAndReference(courseId, courseReference);
			} catch (MigrationException e) {
				logger.error("Could not fetch course with course id " + courseId + " and reference " + courseReference);
				return;
			}
		}


		// An issue is made current and opened even when its topics are not loaded; a course is
		// opened only when its topics are loaded, otherwise just a warning is logged.
		if(defaultIssue!=null) {
			if(!ILPBookHelper.hasIssueTopicsLoaded(defaultIssue)) {
				logger.warn("Currently unsupported to download an issue");
			}
			// open issue with chapters
			ILPProfileManager.instance().getCurrentProfile().setCurrentIssue(defaultIssue);
			ILPViewRegistry.getInstance().getViewMediator().navigateFromPortalToEBook(false);
			
		} else if(defaultCourse!=null) {
			if(!ILPBookHelper.hasCourseTopicsLoaded(defaultCourse)) {
				logger.warn("Currently unsupported to download a course");
			} else {
				// open course with topics
				ILPProfileManager.instance().getCurrentProfile().setCurrentCourse(defaultCourse);
				ILPViewRegistry.getInstance().getViewMediator().navigateFromPortalToEBook(false);
			}
			
		}
		
	}
	

	public void showNote(final ILPNote note, final boolean doFollow) {
		if (note == null)
			return;
		
		// A note whose window is open already is shown there; deleted notes are ignored.
		if (AnnotationViewWindow.activateModel(note)) {
			ILPViewRegistry.getInstance().getViewMediator().displayCurrentNote(note);
			return;
		}
		if (note.isDeleted())
			return;

		// The dialog is built on the UI thread because it needs the display's active shell as
		// parent.
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
			@Override
			public void run() {
				AnnotationDialog dialog = new AnnotationDialog(Display.getCurrent().getActiveShell(), "", note);
				// A link note with doFollow set is followed instead of opening the dialog, unless
				// the dialog holds unsaved changes.
				if (doFollow && note.getContentTypeEnum() == ILPNote.ContentType.CONTENT_TYPE_LINK
						&& !dialog.isModified()) {
					ILPViewRegistry.getInstance().getViewMediator().showResourceFromLink(note.getFirstLink(), null, getBrowserContext());
				} else
					dialog.open();
			}
		});
	}

	/**
	 * Uses the composite stored by init, so init must have run first; returns null when browser
	 * creation fails.
	 */
	public BrowserFacade openBrowser(String url) {
		return createBrowser(parentComposite, url);
	}


	private static final String CHANNEL_SEPARATOR = "/";
	
	/**
	 * The identity hash code of this instance, as text, is used both as the socket registry key in
	 * connectSocket and as the socket identifier.
	 */
	public String getIdentity() {
		return String.valueOf(System.identityHashCode(this));
	}
	
	public boolean isSocketConnected() {

		// True only when a socket has been registered and reports itself open.
		if (getSocket() != null && getSocket().isOpen()) {
			return true;
		}

		return false;
	}
	
	/**
	 * Message on the wire is channel, separator and message, e.g. channel "chat" and message "hi"
	 * give "chat/hi"; call only after connectSocket, since without a socket this throws a
	 * NullPointerException.
	 */
	public void sendSocketMessage(String channel, String message) {
		getSocket().send(channel + CHANNEL_SEPARATOR + message);
	}

	protected void connectSocket(WebSocketEndpoint.MessageListener listener) {
		// The endpoint returned by the registry is stored, which may be a different instance from
		// the one passed in.
		setSocket(SocketHandlerRegistry.getInstance().register(new WebSocketEndpoint(listener), getIdentity()));
	}

	protected WebSocketEndpoint getSocket() {
		return socket;
	}

	protected void setSocket(WebSocketEndpoint socket) {
		this.socket = socket;
	}


	@Override
	public void onShow() {
		// override as needed
	}


	@Override
	public void onPause() {
		// override as needed
	}


	@Override
	public Object createBrowserView(String url) {
		// Delegates to openBrowser, so it returns null under the same conditions.
		return openBrowser(url);
	}

	/**
	 * Shows the current content again; the default reloads the page.
	 */
	protected void refreshView() {
		// Requires a browser to exist; before createBrowser succeeds getBrowser returns null.
		getBrowser().refresh();
	}

	@Override
	public void onHide() {
		// Hiding is treated as pausing, so a subclass that overrides onPause also handles hides.
		onPause();
	}

	/**
	 * The note opens in its annotation dialog (its editor); a link note is not followed.
	 */
	@Override
	public void navigateToNoteHost(ILPNote note, boolean focusEditor) {
		showNote(note, false);
	}

	@Override
	public Object evaluateScript(String script) {
		// Runs the script in the current page and returns the browser's converted result; the
		// script needs its own return statement for a value.
		return getBrowser().evaluate(script);
	}

	/**
	 * Puts the css into the page's style element with the given id, creating it once.
	 */
	@Override
	public void addStyle(String name, String css) {
		// Both values are escaped for a single-quoted JavaScript string; calling again with the
		// same name replaces the element's text instead of adding another style element, e.g. two
		// calls with name "hl" leave one style element with id "hl".
		String id = StringEscapeUtils.escapeEcmaScript(name);
		getBrowser().execute("(function(){var s=document.getElementById('" + id + "');"
				+ "if(!s){s=document.createElement('style');s.id='" + id + "';document.head.appendChild(s);}"
				+ "s.textContent='" + StringEscapeUtils.escapeEcmaScript(css) + "';})();");
	}

	@Override
	public String getSelectedText() {
		// A null evaluation result becomes the empty string, so callers never receive null.
		Object text = getBrowser().evaluate("return window.getSelection().toString();");
		return text != null ? text.toString() : "";
	}

	@Override
	public boolean hasSelection() {
		// Any non-empty selection counts, including one made only of whitespace.
		return StringUtils.isNotEmpty(getSelectedText());
	}

	@Override
	public void clearSelection() {
		// Clears the page's selection ranges; afterwards hasSelection returns false until the user
		// selects again.
		getBrowser().execute("window.getSelection().removeAllRanges();");
	}

	@Override
	public void reloadPage() {
		// Goes through refreshView so a subclass that overrides refreshView also changes what
		// reloadPage does.
		refreshView();
	}

	@Override
	public String getSocketIdentifier() {
		return getIdentity();
	}

}
