package ch.miretec.ilp.rcp.portal.parts;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.fo.ContentLoader;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.ILPFilePickerContext;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.rcp.base.dialogs.HelpDialog;
import ch.miretec.ilp.rcp.base.parts.AbstractBrowserViewPart;
import ch.miretec.ilp.rcp.base.socket.WebSocketEndpoint;
import ch.miretec.ilp.vc.messaging.EbookCommandHandler;
import ch.miretec.ilp.vc.messaging.CourseProductHolder;
import ch.miretec.ilp.vc.messaging.ProductMessage;
import ch.miretec.ilp.vc.portalv2.PortalController;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.commons.io.FileUtils;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.osgi.service.event.EventHandler;

/**
 * Browser-based portal part. It forwards toolbar clicks, browser navigations, socket messages and
 * broker events to a PortalController, and it keeps the toolbar icons in step with the page
 * that is shown.
 */
public class PortalV2ViewPart extends AbstractBrowserViewPart
		implements WebSocketEndpoint.MessageListener, EbookCommandHandler,
		PortalController.PortalCallback {

	private static ILogger logger = ILPLogManager
			.getLogger(PortalV2ViewPart.class);

	/**
	 * Set once in init; every navigation, busy check and wizard lookup goes through it.
	 */
	private PortalController portalController;

	// Toolbar
	private ToolItem downloadItem;
	/**
	 * Each item stays null when config turns the toolbar off, and is disposed and recreated on
	 * login and logout; every update and dispose helper checks for null and disposed first.
	 */
	private ToolItem helpItem;
	private ToolItem feedbackItem;
	private ToolItem aboutItem;
	private ToolItem settingsItem;

	/**
	 * Steps depend on each other: the toolbar is built before the browser so it sits above it in
	 * the container, and the controller must exist before the listener, socket and event handler
	 * can route anything into it.
	 */
	@PostConstruct
	public void init(Composite parent, final IEclipseContext context) {
		this.parentComposite = parent;

		container = createBrowserContainer(parent);

		buildToolbar(container);
		createBrowser(container, ViewerSettings.getInstance().getBrowserType());

		portalController = ILPViewRegistry.getInstance().getViewFactory()
				.createPortalController(this.getViewModel(), this, this);

		setupLocationListener();

		logger.info("Init socket for portalV2ViewPart with id: " + getIdentity());
		connectSocket(this);
		subscribeEvents();

		this.getViewModel().setText("", true);

		// A logged-in user lands on their ebooks; otherwise navigateAfterLogin chooses between
		// login and onboarding.
		if (ILPBookSettingsHelper.instance().isLoggedIn()) {
			portalController.showMyEBooks();
		} else {
			navigateAfterLogin();
		}
	}

	private void buildToolbar(Composite parent) {
		final AppConfig appConfig = AppConfig.getInstance();

		// When the key is false, no toolbar or items are created, so the item fields stay null and
		// onLogin and onLogout return early.
		if (appConfig.getBoolean("ILPView.portal.show.toolbar", true)) {
			createToolBar(parent);
			createToolItems();

			createLogo(parent);
		}
	}

	/**
	 * The layout data aligns the toolbar to the end of its cell and lets it grab spare width,
	 * which pushes the items to the right edge with a 10 pixel indent.
	 */
	protected void createToolBar(Composite parent) {
		final Composite toolbar = createToolbar(parent);

		toolBar = new ToolBar(toolbar, SWT.FLAT);

		GridData data = new GridData();
		data.horizontalIndent = 10;
		data.horizontalAlignment = SWT.END;
		data.verticalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = false;
		data.horizontalSpan = 1;
		data.verticalSpan = 1;

		toolBar.setLayoutData(data);

	}

	/**
	 * ToolItems append in creation order, so this order fixes the buttons from left to right:
	 * download, help, about, support, settings.
	 */
	private void createToolItems() {
		createDownloadItem();
		createHelpItem();
		createAboutItem();
		createSupportItem();
		createSettingsItem();
	}

	private void disposeToolItems() {
		disposeItem(downloadItem);
		disposeItem(helpItem);
		disposeItem(aboutItem);
		disposeItem(feedbackItem);
		disposeItem(settingsItem);
	}

	/**
	 * After login only these two buttons remain, created fresh after onLogin disposed all five.
	 */
	private void addHelpAndSettingsItems() {
		createHelpItem();
		createSettingsItem();
	}

	private void removeHelpAndSettingsItems() {
		disposeItem(helpItem);
		disposeItem(settingsItem);
	}

	/**
	 * Choice traced: onboarding flag false gives login; flag true with a null or empty profile
	 * list starts the onboarding wizard; flag true with at least one profile gives login. Any
	 * exception deactivates the onboarding wizard and re-enables the sidebar before falling back
	 * to login, so the user is not left inside a half-started wizard.
	 */
	protected void navigateAfterLogin() {
		try {
			final AppConfig appConfig = AppConfig.getInstance();
			if (!appConfig.getBoolean("ILPView.wizard.onboarding", false)) {
				portalController.showLogin();
				return;
			}

			List profiles = ILPProfileManager.instance()
					.getAllProfiles();
			if (profiles == null || profiles.isEmpty()) {
				logger.info("Starting onboarding wizard");
				portalController.getOnboardingController().startWizardSession();
			} else {
				portalController.showLogin();
			}
		} catch (Exception e) {
			logger.error(
					"Could not handle userLoggedInNavigation, calling showLogin on portalViewController",
					e);
			portalController.getOnboardingController().getWizard().setActive(false);
			ILPViewRegistry.getInstance().getViewController().enableSidebar();
			portalController.showLogin();
		}
	}

	/**
	 * The guard lets the same item be passed more than once, as onLogout does after onLogin
	 * already disposed some items.
	 */
	private void disposeItem(final ToolItem item) {
		if (item != null && !item.isDisposed()) {
			item.dispose();
		}
	}

	private void createDownloadItem() {
		downloadItem = new ToolItem(toolBar, SWT.NONE);
		// The download button starts lit; the other buttons start unlit.
		updateDownloadIcon(true);
		downloadItem.setToolTipText(
				LocalizedStrings.localize("label.tooltip.portal.download"));
		downloadItem.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				showMyEbooks();
			}
		});
	}

	private void createHelpItem() {
		helpItem = new ToolItem(toolBar, SWT.NONE);
		updateHelpIcon(false);
		helpItem.setToolTipText(LocalizedStrings.localize("label.tooltip.portal.help"));
		helpItem.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				showHelp();
			}
		});
	}

	private void createAboutItem() {
		aboutItem = new ToolItem(toolBar, SWT.NONE);
		updateAboutIcon(false);
		aboutItem.setToolTipText(LocalizedStrings.localize("label.tooltip.portal.about"));
		aboutItem.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				showAbout();
			}
		});
	}

	private void createSupportItem() {
		feedbackItem = new ToolItem(toolBar, SWT.NONE);
		updateFeedbackIcon(false);
		feedbackItem.setToolTipText(
				LocalizedStrings.localize("label.tooltip.portal.support"));
		feedbackItem.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				showFeedback();
			}
		});
	}

	private void createSettingsItem() {
		settingsItem = new ToolItem(toolBar, SWT.NONE);
		updateSettingsIcon(false);
		settingsItem.setToolTipText(LocalizedStrings.localize("label.settings"));
		settingsItem.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Unlike the other buttons, this goes straight to the controller with no busy
				// check and no icon change.
				portalController.navigateToSettings();
			}
		});
	}

	/**
	 * Clicks while the controller is busy are dropped, so icons only change when a navigation
	 * actually starts.
	 */
	private void showMyEbooks() {
		if (portalController.getBusy()) {
			return;
		}
		resetIcons();
		updateDownloadIcon(true);
		portalController.showMyEBooks();
	}

	private void showHelp() {
		// While the onboarding wizard is active, help opens as a modal dialog over the wizard
		// instead of replacing the page; that path skips the busy check and leaves the icons as
		// they are.
		if (portalController.getOnboardingController().getWizard().isActive()) {
			HelpDialog dialog = new HelpDialog(Display.getCurrent().getActiveShell(),
					"Help", portalController);
			dialog.open();
		} else {
			if (portalController.getBusy()) {
				return;
			}
			resetIcons();
			updateHelpIcon(true);
			portalController.showHelp();
		}
	}

	private void showFeedback() {
		if (portalController.getBusy()) {
			return;
		}
		resetIcons();
		// The feedback icon is lit before the branch, so it stays lit whether the diagnostic
		// wizard is reloaded or the feedback page is shown.
		updateFeedbackIcon(true);

		if (portalController.getDiagnosticController().getWizard().isActive()) {
			try {
				// If reloading the running wizard's question fails, a new diagnostic session is
				// tried instead; startDiagnosticTool checks busy and the current page again.
				portalController.getDiagnosticController().reloadWizard();
			} catch (Exception e) {
				logger.error(
						"Could not reload current question of dit. try to restart dit session",
						e);
				startDiagnosticTool();
			}
		} else {
			portalController.showFeedback(false);
		}
	}

	private void showAbout() {
		if (portalController.getBusy()) {
			return;
		}
		resetIcons();
		updateAboutIcon(true);
		portalController.showAbout();
	}

	/**
	 * This and the next three methods open login-only pages; each resets the icons without
	 * lighting one, since those pages have no toolbar button, and sends logged-out users to login.
	 */
	private void showMoreEbooks() {
		if (portalController.getBusy()) {
			return;
		}
		resetIcons();
		if (ILPBookSettingsHelper.instance().isLoggedIn()) {
			portalController.showAllEBooks();
		} else {
			portalController.showLogin();
		}
	}

	private void showMyUser() {
		if (portalController.getBusy()) {
			return;
		}
		resetIcons();
		if (ILPBookSettingsHelper.instance().isLoggedIn()) {
			portalController.showUserAccountOverview();
		} else {
			portalController.showLogin();
		}
	}

	private void showActivateCoupon() {
		if (portalController.getBusy()) {
			return;
		}
		resetIcons();
		if (ILPBookSettingsHelper.instance().isLoggedIn()) {
			portalController.showActivationCodeView();
		} else {
			portalController.showLogin();
		}
	}

	private void showEditUser() {
		if (portalController.getBusy()) {
			return;
		}
		resetIcons();
		if (ILPBookSettingsHelper.instance().isLoggedIn()) {
			portalController.showEditUser();
		} else {
			portalController.showLogin();
		}
	}

	private void startDiagnosticTool() {
		try {
			// No diagnostic session starts while busy or on the book start page; a null current
			// page throws here and lands in the catch below.
			if (portalController.getBusy() || portalController.getCurrentPage().equals(
					ch.miretec.ilp.vc.portalv2.PortalState.Page.BOOK_START)) {
				return;
			}

			final AppConfig appConfig = AppConfig.getInstance();
			// With the support assistant flag off (the default), the mediator's problem feedback
			// is used instead of the wizard.
			if (!appConfig.getBoolean("ILPView.wizard.support.assistant", false)) {
				ILPViewRegistry.getInstance().getViewMediator().sendProblemFeedback();
				return;
			}

			resetIcons();

			updateFeedbackIcon(true);
			portalController.getDiagnosticController().startWizardSession();
		} catch (Exception e) {
			logger.error("Could not start wizard session", e);
			AppConfig.getInstance().getViewHelper().displayWarningCode(
					"message.dit.error.start", new Object[0]);

			ILPViewRegistry.getInstance().getViewMediator().sendProblemFeedback();
		}
	}

	/**
	 * The command string is parsed as a Request and routed through the same handleNavigation path
	 * as browser clicks; the work is posted to the UI thread through the mediator, and parse or
	 * handling errors are logged per command.
	 */
	public void onMessage(String message, final String command) {
		ILPViewRegistry.getInstance().getViewMediator()
				.runInUIThread(new Runnable() {
					@Override
					public void run() {

						try {
							Request request = new Request(command);
							portalController
									.handleNavigation(getViewModel(), request, null);

						} catch (Exception e) {
							logger.error("Could not handle onMessage, command: "
									+ command, e);
						}
					}
				});
	}

	/**
	 * Location listener 'ilp://' urls
	 */
	protected void setupLocationListener() {
		// about: and tel: URLs return without touching e.doit, data:text URLs are explicitly
		// allowed, and everything else is handed to the controller, whose return value decides
		// whether the browser may load it.
		getBrowser().addLocationListener(new LocationListener() {
			@Override
			public void changing(final LocationEvent e) {
				String strurl = e.location;

				if (strurl != null && strurl.startsWith("about:")) {
					return;
				}

				if (strurl.startsWith("data:text")) {
					e.doit = true;
					return;
				}

				if (strurl != null && strurl.startsWith("tel:")) {
					return;
				}

				try {
					strurl = strurl.replace("ilp://", "http://");
					Request request = new Request(strurl);
					e.doit = portalController
							.handleNavigation(getViewModel(), request, null);

				} catch (MalformedURLException ex) {
					logger.error(
							"URLString was not a proper nsurl request: "
									+ strurl,
							ex);
				}

			}

			@Override
			public void changed(LocationEvent event) {

			}
		});
	}

	private void subscribeEvents() {
		EventHandler handler = new EventHandler() {
			@Override
			public void handleEvent(final org.osgi.service.event.Event event) {

				// Events without a topic are ignored; handleCommand is subscribed below but
				// returns here with no action.
				if (event.getTopic() == null) {
					return;
				}

				if (event.getTopic().equals("handleCommand")) {
					return;
				} else if (event.getTopic().equals("executeRequest")) {
					try {
						// The request property is a URL string; it is parsed and executed
						// directly, without going through the location listener.
						String request = (String) event.getProperty("request");
						Request portalRequest = Request
								.create(new URL(request));
						portalController.executeRequest(portalRequest);

					} catch (MalformedURLException e) {
						logger.error(
								"Could not parse URL to execute portal request: "
										+ event.getTopic(),
								e);
					}

				} else if ("portalLoadCourses"
						.equals(event.getTopic())) {
					// Loading courses is skipped while the onboarding wizard is active, so the
					// wizard page is not replaced.
					if (!portalController.getOnboardingController().getWizard().isActive()) {
						showMyEbooks();
					}
				} else if ("navigateToHelp"
						.equals(event.getTopic())) {
					showHelp();
				} else if ("navigateToAbout"
						.equals(event.getTopic())) {
					showAbout();
				} else if ("navigateToFeedback"
						.equals(event.getTopic())) {
					showFeedback();
				} else if ("navigateToDiagnosticTool"
						.equals(event.getTopic())) {
					startDiagnosticTool();
				} else if ("changeProfile"
						.equals(event.getTopic())) {
					// A missing navigateToCurrentEbook property counts as false.
					Boolean navigateToCurrentEbook = (Boolean) event
							.getProperty(
									"navigateToCurrentEbook");
					String profileId = (String) event.getProperty("profileId");

					portalController.changeProfile(profileId,
							navigateToCurrentEbook != null
							? navigateToCurrentEbook : false);
				} else if ("navigateToMyUser"
						.equals(event.getTopic())) {
					showMyUser();
				} else if ("navigateToMyEbooks"
						.equals(event.getTopic())) {
					showMyEbooks();
				} else if ("navigateToMoreEbooks"
						.equals(event.getTopic())) {
					showMoreEbooks();
				} else if ("navigateToActivateCouponCode"
						.equals(event.getTopic())) {
					showActivateCoupon();
				} else if ("navigateToEditUser"
						.equals(event.getTopic())) {
					showEditUser();
				} else if ("updateNotificationIcon"
						.equals(event.getTopic())) {

					ILPViewRegistry.getInstance().getViewMediator()
							.runInUIThread(new Runnable() {

								@Override
								public void run() {
									Boolean forcePortalIconCheck = (Boolean) event
											.getProperty(
													"forcePortalIconCheck");
									if (forcePortalIconCheck == null) {
										forcePortalIconCheck = Boolean.valueOf(true);
									}
								}
							});
				} else if ("refreshNotifications"
						.equals(event.getTopic())) {
					// nothing to do for this topic
				} else if ("portalRefreshLicenses"
						.equals(event.getTopic())) {
					refreshLicenses();
				} else if ("portalUpdateEbook"
						.equals(event.getTopic())) {
					// The update is handled by the controller and then the ebook list is shown,
					// via handleUpdateCommand.
					ProductMessage updateCommand = (ProductMessage) event
							.getProperty(
									"updateCommand");
					handleUpdateCommand(updateCommand);
				} else if (event.getTopic()
						.equals("portalShowEbook")) {
					ILPCourseProduct model = (ILPCourseProduct) event
							.getProperty(
									"course");
					// The course from the event is wrapped in a holder, the same form
					// handleShowEbook receives from other callers.
					CourseProductHolder showCommand = new CourseProductHolder();
					showCommand.setProduct(model);
					handleShowEbook(showCommand);
				}

			}
		};

		// Every topic handled above is subscribed to the one shared handler; with no broker the
		// part still reacts to toolbar, browser and socket input, but to no events.
		if (eventBroker != null) {
			eventBroker.subscribe("handleCommand", handler);
			eventBroker.subscribe(
					"executeRequest",
					handler);
			eventBroker.subscribe("portalLoadCourses", handler);
			eventBroker.subscribe("navigateToHelp", handler);
			eventBroker.subscribe("navigateToFeedback", handler);
			eventBroker.subscribe("navigateToAbout", handler);
			eventBroker.subscribe("navigateToDiagnosticTool", handler);
			eventBroker.subscribe("changeProfile", handler);
			eventBroker.subscribe("navigateToMyUser", handler);
			eventBroker.subscribe("navigateToMoreEbooks", handler);
			eventBroker.subscribe("navigateToMyEbooks",
					handler);
			eventBroker.subscribe("navigateToActivateCouponCode", handler);
			eventBroker.subscribe("navigateToEditUser", handler);
			eventBroker.subscribe("updateNotificationIcon",
					handler);
			eventBroker.subscribe("refreshNotifications",
					handler);
			eventBroker.subscribe("portalRefreshLicenses", handler);
			eventBroker.subscribe("portalUpdateEbook", handler);
			eventBroker.subscribe("portalShowEbook", handler);
		} else {
			logger.warn(
					"Event broker null. Could not subscribe to events. Maybe a dangling object.");
		}
	}

	/**
	 * All five buttons are disposed, then only help and settings are recreated; both the parent
	 * and the toolbar are laid out again so the freed space is reclaimed.
	 */
	public void onLogin() {
		if (toolBar == null) {
			return;
		}
		disposeToolItems();
		addHelpAndSettingsItems();

		toolBar.getParent().layout(true, true);
		toolBar.layout(true, true);
	}

	public void onLogout() {
		if (toolBar == null) {
			return;
		}
		// Help and settings are removed first so createToolItems does not add second copies of
		// them when it rebuilds all five.
		removeHelpAndSettingsItems();
		createToolItems();

		toolBar.getParent().layout(true, true);
		toolBar.layout(true, true);
	}

	/**
	 * This and the four methods below load both the on and off images and show the one matching
	 * active; an item that is null or disposed is left alone.
	 */
	public void updateDownloadIcon(boolean active) {
		if (downloadItem == null || downloadItem.isDisposed()) {
			return;
		}

		Image activeIcon = (Image) AppConfig.getInstance()
				.loadImage("icons/portalV2/portal_download_on.png").getPlatformImage();
		Image inactiveIcon = (Image) AppConfig.getInstance()
				.loadImage("icons/portalV2/portal_download_off.png").getPlatformImage();
		Image icon = active ? activeIcon : inactiveIcon;
		downloadItem.setImage(icon);
	}

	public void updateHelpIcon(boolean active) {
		if (helpItem == null || helpItem.isDisposed()) {
			return;
		}

		Image activeIcon = (Image) AppConfig.getInstance()
				.loadImage("icons/portalV2/portal_help_on.png").getPlatformImage();
		Image inactiveIcon = (Image) AppConfig.getInstance()
				.loadImage("icons/portalV2/portal_help_off.png").getPlatformImage();
		Image icon = active ? activeIcon : inactiveIcon;
		helpItem.setImage(icon);
	}

	public void updateFeedbackIcon(boolean active) {
		if (feedbackItem == null || feedbackItem.isDisposed()) {
			return;
		}

		Image activeIcon = (Image) AppConfig.getInstance()
				.loadImage("icons/portalV2/portal_feedback_on.png").getPlatformImage();
		Image inactiveIcon = (Image) AppConfig.getInstance()
				.loadImage("icons/portalV2/portal_feedback_off.png").getPlatformImage();
		Image icon = active ? activeIcon : inactiveIcon;
		feedbackItem.setImage(icon);
	}

	public void updateAboutIcon(boolean active) {
		if (aboutItem == null || aboutItem.isDisposed()) {
			return;
		}

		Image activeIcon = (Image) AppConfig.getInstance()
				.loadImage("icons/portalV2/portal_about_on.png").getPlatformImage();
		Image inactiveIcon = (Image) AppConfig.getInstance()
				.loadImage("icons/portalV2/portal_about_off.png").getPlatformImage();
		Image icon = active ? activeIcon : inactiveIcon;
		aboutItem.setImage(icon);
	}

	public void updateSettingsIcon(boolean active) {
		if (settingsItem == null || settingsItem.isDisposed()) {
			return;
		}

		Image activeIcon = (Image) AppConfig.getInstance()
				.loadImage("icons/portalV2/portal_settings_on.png").getPlatformImage();
		Image inactiveIcon = (Image) AppConfig.getInstance()
				.loadImage("icons/portalV2/portal_settings_off.png").getPlatformImage();
		Image icon = active ? activeIcon : inactiveIcon;
		settingsItem.setImage(icon);
	}

	/**
	 * Turns every button off; callers then light the button for the page they open.
	 */
	public void resetIcons() {
		updateDownloadIcon(false);
		updateHelpIcon(false);
		updateFeedbackIcon(false);
		updateAboutIcon(false);
		updateSettingsIcon(false);
	}

	protected CourseViewApi createBrowserContext(BrowserFacade host) {
		// A new context menu is attached to the browser control, and the host is wrapped in an
		// adapter for ContentLoader, which builds the view model.
		host.setMenu(new Menu(
				host.getControl()));
		return ContentLoader.createView(
				new ch.miretec.ilp.rcp.base.extensions.BrowserAdapter(
						host));
	}

	protected void attachController() {
		portalController.setView(getViewModel());
	}

	/**
	 * The view model is whatever context the base class stored, cast to CourseViewApi.
	 */
	public CourseViewApi getViewModel() {
		return (CourseViewApi) super.getBrowserContext();
	}

	@Override
	public BrowserFacade getBrowser() {
		// The browser comes from the view model, so getBrowser only works once the browser context
		// exists.
		return (BrowserFacade) getViewModel().getBrowserObject();
	}

	public void handleUpdateCommand(ProductMessage updateCommand) {
		portalController.handleUpdateCommand(updateCommand);
		// showMyEbooks returns without effect if the controller is still busy after handling the
		// update.
		showMyEbooks();
	}

	public void handleShowEbook(CourseProductHolder command) {
		portalController.showEbook(command);
		showMyEbooks();
	}

	public void reloadEbooks() {
		showMyEbooks();
	}

	public void openHelp() {
		showHelp();
	}

	public void openFeedback() {
		showFeedback();
	}

	public void openAbout() {
		showAbout();
	}

	public void refreshLicenses() {
		// Shows the account overview, or login when logged out, then lights the download icon and
		// schedules refreshAccount on a background thread, with 1000 as the delay given to the
		// mediator.
		showMyUser();
		updateDownloadIcon(true);

		ILPViewRegistry.getInstance().getViewMediator().runInBackgroundThread_afterDelay(
				new Runnable() {
					@Override
					public void run() {
						portalController.refreshAccount();
					}
				}, 1000);
	}

	@Override
	public void pickBannerFile() {
		ILPFilePickerContext pickerContext = new ILPFilePickerContext();
		pickerContext.setCallback(new ILPFilePickerContext.ILPFilePickerCallback() {
			@Override
			public void onSuccess(String path) {
				// A blocked extension shows a warning and nothing is copied; a null path passes
				// this check, then new File(null) throws and is logged in the catch below.
				if (path != null
						&& ConverterUtil.containsBlockedExtensions(path)) {
					AppConfig.getInstance().getViewHelper()
							.displayWarningCode(
									"message.filepicker.blocked.extension",
									new Object[0]);
					return;
				}

				try {
					File source = new File(path);
					File dest = AppDirectories.getProfileBannerDirectory();

					// mkdir creates only the last directory level, so the parent of the banner
					// directory must already exist.
					if (!dest.exists()) {
						dest.mkdir();
					}

					// Spaces and percent signs are removed from the unique name; if it were "my
					// banner.png", the file would be stored as "mybanner.png".
					String filename = FileHelper.uniqueFileName(path)
							.replace(" ", "").replace("%", "");

					FileUtils.copyFile(source,
							new File(dest.getAbsolutePath(), filename));

					// The profile keeps only the file name, resolved against the banner directory,
					// and is saved before the edit page is reloaded so the new banner appears.
					ILPProfileManager.instance()
							.getCurrentProfile().setBannerFilename(filename);

					ILPProfileManager.instance().saveCurrentProfile();

					portalController.showEditUser();
				} catch (Exception e) {
					logger.error("Could not upload banner file from path: " + path,
							e);
				}
			}

			@Override
			public void onFailure() {
				logger.error("Could not upload banner file");
			}
		});

		// The edit-user form is submitted before the picker opens, because the callback reloads the
		// edit page once the file has been picked.
		portalController.invokeUpdateUserClick();
		// The picker runs with the callback above, which handles success and failure.
		AppConfig.getInstance().getResourceHelper()
				.pickFileWithFilePickerContext(pickerContext);
	}

	public void onVisibilityChanged(boolean visible) {

	}

	/**
	 * getViewModel calls super.getBrowserContext rather than this override, so the two methods do
	 * not call each other in a loop.
	 */
	@Override
	public CourseViewApi getBrowserContext() {
		return getViewModel();
	}

	/**
	 * Both factory hooks build the same browser context, so either path gives the same menu and
	 * adapter setup.
	 */
	protected CourseViewApi createPartController(BrowserFacade host) {
		return createBrowserContext(host);
	}
}
