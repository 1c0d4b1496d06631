/*
 * Hosts the sharing screens in an embedded browser with an optional toolbar of four icons, and
 * forwards toolbar clicks, browser navigations, socket messages and broker events to a
 * SharingPresenter. initView fixes the order: container and toolbar, browser, presenter, location
 * listener, socket, event subscriptions, then the overview. The presenter is initialized lazily:
 * after the first completed page load it is asked to navigate to a marker location, and when a
 * location ending in that marker reaches the listener before initialization, the listener calls
 * initialize and cancels that navigation. The icons behave as a single-selection group, since
 * every selection clears all four before highlighting one.
 */
package ch.miretec.ilp.rcp.detailview.parts;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.fo.ContentLoader;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.rcp.base.extensions.BrowserAdapter;
import ch.miretec.ilp.rcp.base.parts.AbstractBrowserViewPart;
import ch.miretec.ilp.rcp.base.socket.WebSocketEndpoint;
import ch.miretec.ilp.vc.sharing.SharingPresenter;

import java.net.MalformedURLException;

import javax.annotation.PostConstruct;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.osgi.service.event.EventHandler;

/**
 * Browser-backed sharing view. It takes navigation both from browser location changes and from
 * socket messages, and routes both into the SharingPresenter.
 */
public class SharingViewPart extends AbstractBrowserViewPart implements WebSocketEndpoint.MessageListener {
	private static ILogger logger = ILPLogManager.getLogger(SharingViewPart.class);
	
	/**
	 * These stay null when sharing is disabled or the toolbar is hidden; the set*Active methods
	 * check for null so callers need not.
	 */
	private ToolItem transactionsItem;
	private ToolItem groupAdminItem;
	private ToolItem groupMemberItem;
	private ToolItem cloudItem;
	
	/**
	 * Created only after the browser exists, because the factory is given the browser's
	 * CourseViewApi.
	 */
	private SharingPresenter controller;
	
	/**
	 * Marker suffix that the location listener treats as a request to initialize the presenter;
	 * the listener compares against the same text written literally.
	 */
	private static final String INIT_CONTROLLER_LOCATION = "initialize.sharing.view.controller";
	
	/**
	 * Cleared after the first completed load so the initialization navigation is sent only once.
	 */
	private boolean firstLoad = true;
	
	@PostConstruct
	public void initView(final Composite parent, final IEclipseContext context) {
		this.parentComposite = parent;
		this.container = createBrowserContainer(parent);
		// This flag decides whether the four icons are created, not whether the bar itself is
		// shown.
		final boolean active = AppConfig.getInstance().getBoolean("ILPBase.config.sharing");
		this.createToolbar(this.container, active);
		this.createBrowser(this.container, ViewerSettings.getInstance().getBrowserType());
		// Must follow createBrowser, since getController reads the browser context that
		// createBrowser sets up.
		this.controller = ILPViewRegistry.getInstance().getViewFactory().createSharingPresenter(this.getController(), this);
		this.addLocationListener();
		SharingViewPart.logger.info("Init socket for sharingViewPart with id: " + this.getIdentity());
		// The socket is connected before the broker subscriptions, so socket messages may arrive
		// before broker events are handled.
		connectSocket(this);
		this.subscribeEvents();
		this.controller.showOverview();
	}
	
	private void createToolbar(final Composite parent, final boolean active) {
		// The toolbar is shown when the key is absent, since the default is true.
		if (!AppConfig.getInstance().getBoolean("ILPView.sharing.show.toolbar", true)) {
			return;
		}
		this.buildToolbar(parent, active);
		this.layoutToolbar(parent);
	}
	
	/**
	 * Lays the container out again so the tool bar just built gets its size and position.
	 */
	private void layoutToolbar(final Composite parent) {
		parent.layout(true, true);
	}
	
	protected void buildToolbar(final Composite parent, final boolean active) {
		final Composite bar = this.createToolbar(parent);
		this.toolBar = new ToolBar(bar, SWT.FLAT | SWT.RIGHT);
		// Right-aligned, taking spare horizontal space but not vertical space.
		final GridData layoutData = new GridData(SWT.RIGHT, SWT.FILL, true, false, 1, 1);
		this.toolBar.setLayoutData(layoutData);
		if (active) {
			this.transactionsItem = new ToolItem(this.toolBar, SWT.NONE);
			// Transactions starts highlighted and the other three start inactive.
			this.setTransactionsActive(true);
			// Each click first clears all icons and then highlights only the clicked item.
			this.transactionsItem.addListener(SWT.Selection, new Listener() {
				public void handleEvent(final Event event) {
					SharingViewPart.this.resetIcons();
					SharingViewPart.this.setTransactionsActive(true);
					SharingViewPart.this.controller.loadTransactions();
				}
			});
			this.groupAdminItem = new ToolItem(this.toolBar, SWT.NONE);
			this.setGroupAdminActive(false);
			this.groupAdminItem.addListener(SWT.Selection, new Listener() {
				public void handleEvent(final Event event) {
					SharingViewPart.this.resetIcons();
					SharingViewPart.this.setGroupAdminActive(true);
					SharingViewPart.this.controller.loadOwnedGroups(false);
				}
			});
			this.groupMemberItem = new ToolItem(this.toolBar, SWT.NONE);
			this.setGroupMemberActive(false);
			this.groupMemberItem.addListener(SWT.Selection, new Listener() {
				public void handleEvent(final Event event) {
					SharingViewPart.this.resetIcons();
					SharingViewPart.this.setGroupMemberActive(true);
					SharingViewPart.this.controller.loadJoinedGroups();
				}
			});
			this.cloudItem = new ToolItem(this.toolBar, SWT.NONE);
			this.setCloudActive(false);
			this.cloudItem.addListener(SWT.Selection, new Listener() {
				public void handleEvent(final Event event) {
					SharingViewPart.this.resetIcons();
					SharingViewPart.this.setCloudActive(true);
					SharingViewPart.this.controller.showCloudView();
				}
			});
		}
		this.toolBar.pack();
	}
	
	private void subscribeEvents() {
		// One handler serves seven topics through independent checks; each event carries one
		// topic, so at most one branch runs.
		final EventHandler eventHandler = new EventHandler() {
			public void handleEvent(final org.osgi.service.event.Event event) {
				if (event.getTopic() == null) {
					return;
				}
				if (event.getTopic().equals("sharingIconSelected")) {
					final String icon = ((String)event.getProperty("item"));
					SharingViewPart.this.resetIcons();
					// An unknown item value leaves all four icons inactive after the reset above.
					if (icon.equals("cloud")) {
						SharingViewPart.this.setCloudActive(true);
					}
					else if (icon.equals("groupAdmin")) {
						SharingViewPart.this.setGroupAdminActive(true);
					}
					else if (icon.equals("groupMember")) {
						SharingViewPart.this.setGroupMemberActive(true);
					}
					else if (icon.equals("transactions")) {
						SharingViewPart.this.setTransactionsActive(true);
					}
				}
				if (event.getTopic().equals("sharingResetViewContent")) {
					SharingViewPart.this.resetViewContent();
				}
				if (event.getTopic().equals("sharingNavigateToCloud")) {
					SharingViewPart.this.controller.showCloudView();
				}
				if (event.getTopic().equals("sharingNavigateToPrepareTransaction")) {
					SharingViewPart.this.controller.loadPreparedTransactions();
				}
				if (event.getTopic().equals("sharingNavigateToJoinedGroups")) {
					// Joined groups are shown only while sharing is enabled; otherwise the
					// presenter picks its default view.
					if (AppConfig.getInstance().getBoolean("ILPBase.config.sharing")) {
						SharingViewPart.this.controller.loadJoinedGroups();
					}
					else {
						SharingViewPart.this.controller.showDefaultView();
					}
				}
				if (event.getTopic().equals("sharingNavigateToTransactionOverview")) {
					SharingViewPart.this.controller.loadTransactions();
				}
				if (event.getTopic().equals("sharingNavigateToMostAppropriateView")) {
					SharingViewPart.this.controller.showDefaultView();
				}
			}
		};
		// Without a broker the view still works through the toolbar, browser and socket but never
		// reacts to these topics.
		if (this.eventBroker != null) {
			this.eventBroker.subscribe("sharingIconSelected", eventHandler);
			this.eventBroker.subscribe("sharingResetViewContent", eventHandler);
			this.eventBroker.subscribe("sharingNavigateToCloud", eventHandler);
			this.eventBroker.subscribe("sharingNavigateToPrepareTransaction", eventHandler);
			this.eventBroker.subscribe("sharingNavigateToJoinedGroups", eventHandler);
			this.eventBroker.subscribe("sharingNavigateToTransactionOverview", eventHandler);
			this.eventBroker.subscribe("sharingNavigateToMostAppropriateView", eventHandler);
		}
		else {
			SharingViewPart.logger.warn("Event broker null. Could not subscribe to events. Maybe a dangling object.");
		}
	}
	
	@Override
	public void onMessage(final String topic, final String message) {
		// SWT widgets may only be used on the UI thread, so the work is posted there; failures are
		// logged and not rethrown, so one bad message does not stop later ones.
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The message text is parsed as a request URL, the same way browser
					// navigations are.
					final Request nsUrlRequest = new Request(message);
					SharingViewPart.this.controller.handleNavigation(SharingViewPart.this.getController(), nsUrlRequest, null);
				}
				catch (Exception e) {
					SharingViewPart.logger.error("Could not handle onMessage, command: " + message, e);
				}
			}
		});
	}
	
	protected void addLocationListener() {
		this.getBrowser().addLocationListener(new LocationListener() {
			public void changing(final LocationEvent event) {
				String URLString = event.location;
				// Intercepts the initialization marker only while the presenter is uninitialized;
				// setting doit to false cancels the load so the browser stays on its page.
				if (!SharingViewPart.this.controller.isInitialized() && URLString.endsWith("initialize.sharing.view.controller")) {
					SharingViewPart.this.controller.initialize();
					event.doit = false;
					return;
				}
				// about: pages pass through with the browser's default decision.
				if (URLString != null && URLString.startsWith("about:")) {
					return;
				}
				// Inline text content is always allowed and never reaches the presenter.
				if (URLString.startsWith("data:text")) {
					event.doit = true;
					return;
				}
				try {
					final String urlPrefix = AppConfig.getInstance().getString("ILPBase.application.url.scheme");
					if (URLString != null && URLString.startsWith(urlPrefix + "://")) {
						URLString = URLString.replace(urlPrefix + "://", AppDirectories.getServerUrl());
					}
					final Request nsUrlRequest = new Request(URLString);
					// The presenter decides whether the browser follows; returning false cancels
					// the navigation.
					event.doit = SharingViewPart.this.controller.handleNavigation(SharingViewPart.this.getController(), nsUrlRequest, null);
				}
				catch (MalformedURLException e) {
					// A malformed request is logged and doit keeps its previous value.
					SharingViewPart.logger.error("URLString was not a proper nsurl request: " + URLString, e);
				}
			}
			
			public void changed(final LocationEvent event) {
				// Runs once, after the first page finishes loading, so the presenter's marker
				// navigation happens only when the browser is ready.
				if (SharingViewPart.this.firstLoad) {
					SharingViewPart.this.controller.navigateTo("initialize.sharing.view.controller");
					SharingViewPart.this.firstLoad = false;
				}
			}
		});
	}
	
	protected CourseViewApi createSharingController(final BrowserFacade browserContainer) {
		// Attaches a new, empty context menu to the browser control before the view is built on
		// it.
		browserContainer.setMenu(new Menu(browserContainer.getControl()));
		return ContentLoader.createView(new BrowserAdapter(browserContainer));
	}
	
	public CourseViewApi getController() {
		// The superclass stores the context built by createBrowserContext; calling super here
		// keeps this apart from the overridden getBrowserContext.
		return (CourseViewApi)super.getBrowserContext();
	}
	
	@Override
	public BrowserFacade getBrowser() {
		// The browser is taken from the course view, so it is only available once the browser
		// context exists.
		return (BrowserFacade)this.getController().getBrowserObject();
	}
	
	public void setTransactionsActive(final boolean active) {
		if (this.transactionsItem != null) {
			// Both images are loaded on every call and only the one matching the flag is set.
			final Image activeImage = (Image)AppConfig.getInstance().loadImage("icons/sharing/transactions_active.png").getPlatformImage();
			final Image inactiveImage = (Image)AppConfig.getInstance().loadImage("icons/sharing/transactions_inactive.png").getPlatformImage();
			final Image newImage = active ? activeImage : inactiveImage;
			this.transactionsItem.setImage(newImage);
		}
	}
	
	public void setGroupAdminActive(final boolean active) {
		if (this.groupAdminItem != null) {
			final Image activeImage = (Image)AppConfig.getInstance().loadImage("icons/sharing/group_admin_active.png").getPlatformImage();
			final Image inactiveImage = (Image)AppConfig.getInstance().loadImage("icons/sharing/group_admin_inactive.png").getPlatformImage();
			final Image newImage = active ? activeImage : inactiveImage;
			this.groupAdminItem.setImage(newImage);
		}
	}
	
	public void setGroupMemberActive(final boolean active) {
		if (this.groupMemberItem != null) {
			final Image activeImage = (Image)AppConfig.getInstance().loadImage("icons/sharing/group_member_active.png").getPlatformImage();
			final Image inactiveImage = (Image)AppConfig.getInstance().loadImage("icons/sharing/group_member_inactive.png").getPlatformImage();
			final Image newImage = active ? activeImage : inactiveImage;
			this.groupMemberItem.setImage(newImage);
		}
	}
	
	public void setCloudActive(final boolean active) {
		if (this.cloudItem != null) {
			final Image activeImage = (Image)AppConfig.getInstance().loadImage("icons/sharing/cloud_active.png").getPlatformImage();
			final Image inactiveImage = (Image)AppConfig.getInstance().loadImage("icons/sharing/cloud_inactive.png").getPlatformImage();
			final Image newImage = active ? activeImage : inactiveImage;
			this.cloudItem.setImage(newImage);
		}
	}
	
	/**
	 * Used before highlighting a single item so exactly one icon ends up active.
	 */
	public void resetIcons() {
		this.setTransactionsActive(false);
		this.setGroupAdminActive(false);
		this.setGroupMemberActive(false);
		this.setCloudActive(false);
	}
	
	private void resetViewContent() {
		SharingViewPart.logger.info("Sharing reset view content");
		this.controller.showDefaultView();
	}
	
	protected CourseViewApi createBrowserContext(final BrowserFacade browserContainer) {
		// Builds the browser context through createSharingController.
		return this.createSharingController(browserContainer);
	}
	
	@Override
	public CourseViewApi getBrowserContext() {
		// Delegates to getController, which reads the superclass's context directly, so the two
		// methods do not call each other in a loop.
		return this.getController();
	}
}
