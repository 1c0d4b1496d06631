/*
 * Turns requests raised by the portal web page into actions and answers each by loading or
 * patching HTML in the same web view. handleNavigation reads the URL, lets the two wizards claim
 * it first, and then dispatches the portalV2, externalUrl, navigation and mailto forms. Slow work
 * (install, update, delete, refresh, login) runs on new threads, and tryStartOperation with the
 * inherited busy flag keeps those operations one at a time. Pages are built by PortalPageRenderer
 * and loaded on the UI thread. An update or open queued before the page exists waits until the
 * page sends its "loaded" command.
 */
package ch.miretec.ilp.vc.portalv2;

import ch.miretec.ilp.base.core.LocalizedStrings;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.EProductScripts;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.Helper;
import ch.miretec.ilp.base.he.SendMailException;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.base.he.ViewHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.auth.ILPAuthenticationResult;
import ch.miretec.ilp.book.co.IAUserManager;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.co.ILPConfigurationManager;
import ch.miretec.ilp.book.co.ILPInitializer;
import ch.miretec.ilp.book.co.ILPLessonsManager;
import ch.miretec.ilp.book.co.ILPMigrationManager;
import ch.miretec.ilp.book.co.ILPProfile;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.dit.DitWizard;
import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.download2.GlobalResult;
import ch.miretec.ilp.book.ia.auaservice.AuaService;
import ch.miretec.ilp.book.mo.ILPAgent;
import ch.miretec.ilp.book.mo.ILPAssetProduct;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPClassification.ClassificationType;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPExerciseProduct;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPIssueProduct;
import ch.miretec.ilp.book.mo.ILPLicense;
import ch.miretec.ilp.book.mo.ILPMandant;
import ch.miretec.ilp.book.mo.ILPProperty;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPSkuMapping;
import ch.miretec.ilp.book.mo.ILPTopicProduct;
import ch.miretec.ilp.book.mo.ILPTransientProfile;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.onboarding.OnboardingWizard;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.resource.ResourceManager;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.book.syn.SyncManager;
import ch.miretec.ilp.book.syn.CloudProfileSync;
import ch.miretec.ilp.book.view.ViewEventSource;
import ch.miretec.ilp.book.wizard.ActionMapper;
import ch.miretec.ilp.book.wizard.action.ShowPromptAction;
import ch.miretec.ilp.book.wizard.action.LoginAction;
import ch.miretec.ilp.book.wizard.action.InstallEbooksAction;
import ch.miretec.ilp.book.wizard.action.InstallAccountEbooksAction;
import ch.miretec.ilp.book.wizard.action.ProfileSetupAction;
import ch.miretec.ilp.book.wizard.action.RefreshLicensesAction;
import ch.miretec.ilp.book.wizard.action.SyncProfilesAction;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;
import ch.miretec.ilp.vc.messaging.CourseProductHolder;
import ch.miretec.ilp.vc.messaging.ProductMessage;
import ch.miretec.ilp.vc.webv2.ActionLink;
import ch.miretec.ilp.vc.webv2.WebBoxMessage;
import ch.miretec.ilp.vc.webv2.WebBoxMessage.MessageState;
import ch.miretec.ilp.vc.webv2.WebBoxMessage.MessageTarget;
import ch.miretec.ilp.vc.webv2.WebV2PageTemplate;
import ch.miretec.ilp.vc.wizard.WizardController;

import com.j256.ormlite.dao.ForeignCollection;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Portal controller on top of PortalView, which supplies the inherited state used throughout:
 * pageLoaded, cancelled, cancelRequested, timeoutMillis, active, the filters and the message box
 * helpers. The translator is a PortalPageRenderer that receives this controller, so each
 * get...Html call on the renderer builds a page from this controller's state. The product
 * callbacks near the end receive install, update and delete events for each product. They push new
 * state labels into the loaded page without reloading it.
 */
public class PortalController extends PortalView {

	static ILogger logger = ILPLogManager.getLogger(PortalController.class);

	/**
	 * Single slot for an update request that arrives before the portal page has loaded;
	 * applyPendingUpdate consumes it when the page sends "loaded". A second request made before
	 * that point replaces the first, so only the latest one runs.
	 */
	ProductMessage pendingUpdate = null;
	/**
	 * Single slot for an e-book whose detail must be shown once the page reports loaded; like
	 * pendingUpdate, a later request replaces an earlier one, and applyPendingOpen clears it after
	 * scheduling.
	 */
	CourseProductHolder pendingOpen = null;

	/**
	 * Wizard built with a DitWizard; getDiagnosticController hands it out, and handleNavigation
	 * gives it any URL its wizard claims before portal commands are looked at.
	 */
	private WizardController courseWizard;
	/**
	 * Wizard built with an OnboardingWizard; handleNavigation asks it before the course wizard, so
	 * a URL claimed by both goes to onboarding.
	 */
	private WizardController onboardingWizard;

	/**
	 * Host hook used only for picking a banner file; the controller itself never opens a file
	 * chooser.
	 */
	private PortalCallback callback;

	/**
	 * Which portal page the user is on: set to BOOK_START when the portal hands over to an issue
	 * or course, and reset whenever the my-eBooks or all-eBooks page is rebuilt.
	 */
	private final PortalState pageState = new PortalState();

	/**
	 * Set by the filter/reload command from its showDemoEProducts parameter and read back through
	 * isShowDemoEProducts.
	 */
	protected boolean showDemoEProducts = false;

	/**
	 * The super constructor runs first, then the translator is replaced before the wizards are
	 * created, so anything the wizard controllers query during creation already sees the portal
	 * renderer. Both wizard controllers receive this controller as their last argument.
	 */
	public PortalController(CourseViewApi webView, AbstractBookDetailViewController.ViewHost viewHost, PortalCallback callback) {
		super(webView, viewHost);
		// getPortalView and getTranslator cast this object back to PortalPageRenderer, so the
		// translator must stay a PortalPageRenderer or those calls fail with a ClassCastException.
		super.setTranslator(new PortalPageRenderer(this));
		this.callback = callback;
		this.courseWizard = ILPViewRegistry.getInstance().getViewFactory().createWizardController(getWebView(), getSettings(), new DitWizard(), this);
		this.onboardingWizard = ILPViewRegistry.getInstance().getViewFactory().createWizardController(getWebView(), getSettings(), new OnboardingWizard(), this);
	}

	/**
	 * Cast of the translator set in the constructor; all page HTML of this controller comes from
	 * this renderer.
	 */
	public PortalPageRenderer getPortalView()
	{
		return (PortalPageRenderer)super.getTranslator();
	}

	public WizardController getDiagnosticController() {
		return this.courseWizard;
	}

	public WizardController getOnboardingController() {
		return this.onboardingWizard;
	}

	/**
	 * Calls super.getView() directly; the getView override at the end of the class returns this
	 * method, so going through super is what keeps the two from calling each other endlessly.
	 */
	public CourseViewApi getWebView()
	{
		return super.getView();
	}

	public boolean isShowDemoEProducts() { return showDemoEProducts; }

	public PortalState.Page getCurrentPage()
	{
		return pageState.getPage();
	}

	// ---------------------------------------------------------------------------------------------

	@Override
	public boolean handleNavigation(final WebView _webView, final Request request, WebHelper.UIWebViewNavigationType navigationType)
	{
		// get the url
		String requestedUrl = request.getUrl().toExternalForm();
		// Returns false for each request it handles itself, so the web view does not follow that
		// URL. Requests it does not know go to PortalView's handler, and that answer is returned.
		// Command parsing uses the normalized url, while the about:blank, external and mailto
		// checks look at the URL as requested.
		final String url = AppDirectories.normalizeUrl(requestedUrl);
		// Blank pages are refused without any further check.
		if (requestedUrl.startsWith("about:blank"))
			return false;

		// A URL carrying external=true as a query parameter opens in the default browser and is
		// not loaded here. If opening fails, true is returned, which lets the web view load the
		// URL itself instead.
		if (isExternalUrl(requestedUrl))
		{
			try
			{
				AppConfig.getInstance().getResourceHelper().openURIExternally(new URI(requestedUrl));
				return false;
			}
			catch (Exception e)
			{
				logger.error("Could not open url in default browser: " + url);
			}
			return true;
		}

		// handle onboarding tour actions
		if (this.onboardingWizard.getWizard().handlesUrl(url))
		{
			// Wizard URLs are checked before any portal command, so a command name reused by a
			// wizard never reaches the portalV2 dispatch below.
			return this.onboardingWizard.handleNavigation(_webView, request, navigationType);
		}

		// handle course wizard actions
		if (this.courseWizard.getWizard().handlesUrl(url))
		{
			return this.courseWizard.handleNavigation(_webView, request, navigationType);
		}

		if (url.startsWith("http://portalV2"))
		{
			try
			{
				String command = StringHelper.extractCommandFromUrl_after(url, "http://portalV2/");
				// Each command except "loaded" is sent to analytics with its full URL; "loaded"
				// arrives after every page load and is left out.
				if (!command.equals("loaded"))
					AnalyticsService.getInstance().trackEvent("PortalAction", command, url);

				if (command.equals("navigateToDashboard"))
				{
					ILPViewRegistry.getInstance().getViewMediator().navigateToDashboard(false);
					return false;
				}
				// Sent from the asset stage page. The stage defaults to 1 and cloud activation to
				// true when the parameters are missing. setAssetStage saves the profile, syncs
				// configuration and updates the user, so it runs on its own thread and the web
				// view is not blocked.
				if (command.startsWith("login/")
						&& StringHelper.extractStringFrom_after_until(url, "/login/", "?").equals("selectAssetStage"))
				{
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							ExtendedHashMap parameters = StringHelper.extractURLParametersFromURL(url);
							Integer assetStageInt = Integer.valueOf(parameters.get("assetStage", "1"));
							boolean activateCloud = Boolean.valueOf(parameters.get("activateCloud", "true"));
							setAssetStage(AppDirectories.AssetStage.fromValue(assetStageInt.intValue()), activateCloud);
						}
					}).start();
					return false;
				}
				if (command.startsWith("login/")
						&& "finalizeLogin".equals(StringHelper.extractStringFrom_after_until(url, "/login/", "?")))
				{
					// The sign-in's callback (OAuthLoginHandler.notifyPortal): on success the tokens
					// are stored and the profile goes on from its state.
					final boolean successful = Boolean.valueOf(StringHelper.extractURLParametersFromURL(url).get("successful", "false"));
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (successful)
							{
								finalizeLogin();
							}
							else
							{
								// the profile made for the sign-in is left for the initial one
								ILPProfileManager.instance().resetToInitialProfile();
								// Cleared before the login page is requested, so waitForPageLoad
								// below blocks until the new login page sends "loaded". The
								// failure message then lands in that page and not in the one being
								// replaced.
								pageLoaded = false;
								ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable()
								{
									@Override
									public void run()
									{
										showLogin();
									}
								});
								waitForPageLoad();
								showMessageInCurrent(LocalizedStrings.localize("portalV2.label.login"), LocalizedStrings.localize("portalV2.message.login.fail"),
										MessageState.WEBV2_BOX_MESSAGE_STATE_ERROR);
							}
						}
					}).start();
					return false;
				}
				// The path segment after "/login/" is compared with the authentication service's
				// name, so this branch is only reached for links built with that name.
				if (command.startsWith("login/") && ILPBookRegistry.instance().getAuthenticationService().getName()
						.equals(StringHelper.extractStringFrom_after_until(url, "/login/", "?")))
				{
					// Signs in with the login of the authentication service in the external browser,
					// for a new profile when the initial one is current, as the quiz's login does; a
					// profile switched to (an imported one has no tokens) signs in as itself. The
					// callback ends in finalizeLogin, which goes on from the profile's state.
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								// A fresh profile is created only while the initial profile is
								// current; any other current profile signs in as itself, which is
								// what lets a switched or imported profile obtain tokens.
								if (ILPProfileManager.isInitialProfileActive())
									ILPProfileManager.instance().createNewProfile();
								ILPBookRegistry.instance().getAuthenticationService().login(null);
							}
							catch (Exception e)
							{
								logger.error("Could not start the login", e);
							}
						}
					}).start();
					return false;
				}
				if (command.equals("loaded"))
				{
					// Marks the page ready for waitForPageLoad and then runs work queued while the
					// page was loading. This is the only place where pendingUpdate and pendingOpen
					// are consumed.
					pageLoaded = true;
					if (getPendingUpdate() != null)
						applyPendingUpdate();
					if (getPendingOpen() != null)
						applyPendingOpen();
					return false;
				}
				if (command.equals("open"))
				{
					// Opening, installing, updating, refreshing and deleting all run on new
					// threads so this method can return at once; the operations guard themselves
					// with tryStartOperation where they must not overlap.
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							handleRequestOpen(url);
						}
					}).start();
					return false;
				}
				if (command.equals("install"))
				{
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							handleRequestInstall(url, false);
						}
					}).start();
					return false;
				}
				if (command.equals("installAll"))
				{
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							handleRequestInstallAll(url);
						}
					}).start();
					return false;
				}
				if (command.equals("installExcerpt"))
				{
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							// The excerpt install runs through the same handler as a full install,
							// with its excerpt flag set to true.
							handleRequestInstall(url, true);
						}
					}).start();
					return false;
				}
				if (command.equals("update"))
				{
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							handleRequestUpdate(url);
						}
					}).start();
					return false;
				}
				if (command.equals("updateAll"))
				{
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							handleRequestUpdateAll(url);
						}
					}).start();
					return false;
				}
				if (command.equals("refresh"))
				{
					logger.info("Request refresh eproduct(s)");
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							handleRequestRefresh(url);
						}
					}).start();
					return false;
				}
				if (command.equals("delete"))
				{
					// eProducts holds database keys separated by commas; fetchEProducts parses
					// them and sorts the resulting list.
					ExtendedHashMap params = StringHelper.extractURLParametersFromURL(url);
					List<ILPEProduct> eProductsToDelete = fetchEProducts(params.get("eProducts"));
					boolean keepAnnotations = params.get("keepAnnotation").equalsIgnoreCase("true");

					String messageCode;
					// The confirmation text depends on two things. With keepAnnotation=true and at
					// least one product parsed, the code is ...deleteAllSelectedCourses; with
					// keepAnnotation=false and no product parsed, it is ...deleteComplete. The
					// other two combinations pick ...deleteCourse and
					// ...deleteAllSelectedComplete.
					boolean useEProducts = (eProductsToDelete.size() > 0);
					if (keepAnnotations)
					{
						messageCode = (useEProducts) ? "portalV2.message.confirm.deleteAllSelectedCourses" : "portalV2.message.confirm.deleteCourse";
					}
					else
					{
						messageCode = (useEProducts) ? "portalV2.message.confirm.deleteAllSelectedComplete" : "portalV2.message.confirm.deleteComplete";
					}

					AppConfig.getInstance().getViewHelper().askOptionCodeDialogAsync(new ViewHelper.AsyncViewCallback()
					{
						public void handleResult(int result)
						{
							// Result 0 is the first entry of the options array, "label.yes"; any
							// other answer leaves everything as it is. The delete itself re-reads
							// the URL on its worker thread.
							if (result == 0)
							{
								new Thread(new Runnable()
								{
									@Override
									public void run()
									{
										handleRequestDelete(url);
									}
								}).start();
							}
						}
					}, messageCode, "portalV2.label.delete", new String[] { "label.yes", "label.no" });
					return false;
				}
				if (command.equals("cancel"))
				{
					// Only sets the inherited cancelled flag and shows a cancelling message; the
					// running loops read that flag and stop on their own.
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							cancelProcessing();
						}
					}).start();
					return false;
				}
				if (command.equals("buyShop"))
				{
					logger.info("Buy Shop requested");
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							handleRequestBuyShop(url);
						}
					}).start();
					return false;
				}
				if (command.equals("buyInApp"))
				{
					logger.info("Buy InApp requested");
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							handleRequestBuyInApp(url);
						}
					}).start();
					return false;
				}
				if (command.equals("exportScenarioSpecification"))
				{
					logger.info("Export scenario specifications requested");
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							handleRequestExportScenarioSpecification(url);
						}
					}).start();
					return false;
				}
				if (command.equals("migrateToAll"))
				{
					logger.warn("migrateToAll not handled yet");
					return false;
				}
				if (command.equals("migrate"))
				{
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							handleRequestMigrate(url);
						}
					}).start();
					return false;
				}
				if (command.equals("takeoverAnnotations"))
				{
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							handleRequestTakeoverAnnotations(url);
						}
					}).start();
					return false;
				}
				if (command.equals("installResources"))
				{
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							handleRequestInstallResources(url);
						}
					}).start();
					return false;
				}
				if (command.equals("deleteResources"))
				{
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							handleRequestDeleteResources(url);
						}
					}).start();
					return false;
				}
				if (command.equals("selectMandant"))
				{
					logger.info("Request select mandant");
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							handleRequestSelectMandant(url);
						}
					}).start();
					return false;
				}
				if (command.equals("updateUser"))
				{
					logger.info("Request update user");
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							handleRequestUpdateUser(url);
						}
					}).start();
					return false;
				}
				if (command.equals("pickBanner"))
				{
					logger.info("Pick File for Banner");
					// Runs on the navigation thread; the host callback decides how the file is
					// picked.
					pickBanner();
					return false;
				}
				if (command.equals("deleteBanner"))
				{
					deleteBanner();
					return false;
				}
				if (command.equals("refreshAccount"))
				{
					logger.info("Request refresh account");
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							refreshAccount();
						}
					}).start();
					return false;
				}
				if (command.equals("linkAccount"))
				{
					logger.info("Request link account");
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							// Runs on a worker thread, and the page load is then posted to the UI
							// thread; showLinkAccount gets the running-link-account state and
							// builds the page for it.
							ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable()
							{
								@Override
								public void run()
								{
									showLinkAccount(ILPProfileManager.ProfileState.PROFILE_STATE_RUNNING_LINK_ACCOUNT);
								}
							});
						}
					}).start();
					return false;
				}
				if (command.equals("activateCloud"))
				{
					logger.info("Request activate cloud");
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							handleRequestActivateCloud(url);
						}
					}).start();
					return false;
				}
				if (command.equals("forceNewPassword"))
				{
					// Posted straight to the UI thread; showForceNewPassword only reads the
					// current agent and opens a browser.
					ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable()
					{
						@Override
						public void run()
						{
							showForceNewPassword(url);
						}
					});
					return false;
				}
				if (command.equals("goBackTo"))
				{
					logger.info("Request go back to");
					// "Back" always leads to the my-eBooks page, whatever page came before.
					goBack();
					return false;
				}
				if (command.equals("navigateToHelp"))
				{
					logger.info("Request navigate to help");
					ILPViewRegistry.getInstance().getViewMediator().navigateToHelp();
					return false;
				}
				if (command.equals("navigateToSupport"))
				{
					logger.info("Request navigate to support");
					ILPViewRegistry.getInstance().getViewMediator().navigateToFeedback();
					return false;
				}
				if (command.equals("navigateToCompleteUserAndProfile"))
				{
					showCompleteUserAndProfile();
					return false;
				}
				if (command.equals("navigateToCloud"))
				{
					ILPViewRegistry.getInstance().getViewMediator().navigateToSharingCloudAndBackup();
					return false;
				}
				if (command.equals("navigateToSettings"))
				{
					navigateToSettings();
					return false;
				}
				if (command.startsWith("detail/"))
				{
					// Sub-command between "/detail/" and the query, e.g. "courseView" for a
					// request ending in detail/courseView?course=12.
					String subCommand = StringHelper.extractStringFrom_after_until(url, "/detail/", "?");
					if (subCommand.equals("userAccountOverview"))
					{
						showUserAccountOverview();
						return false;
					}
					if (subCommand.equals("eProductView"))
					{
						logger.info("Request detail eProduct view");
						showEProductDetailFromUrl(url);
						return false;
					}
					if (subCommand.equals("courseView"))
					{
						logger.info("Request detail course view");
						showCourseDetailFromUrl(url);
						return false;
					}
					if (subCommand.equals("mandantSelection"))
					{
						logger.info("Request detail mandant selection");
						showMandantSelection();
						return false;
					}
					if (subCommand.equals("lmsView"))
					{
						logger.info("Request detail lms view");
						showLmsView();
						return false;
					}
					if (subCommand.equals("activationCodeView"))
					{
						logger.info("Request activation code view");
						displayActivationCodeView();
						return false;
					}
					if (subCommand.equals("editUser"))
					{
						showEditUser();
						return false;
					}
					if (subCommand.equals("manageProfile"))
					{
						// Opens the profile management page with only its profiles section shown;
						// accounts and links stay hidden.
						showManageProfile(Boolean.valueOf(true), Boolean.valueOf(false), Boolean.valueOf(false));
						return false;
					}
					if (subCommand.equals("editProfile"))
					{
						showEditProfile(url);
						return false;
					}
				}
				if (command.startsWith("wizardAction"))
				{
					// Only finishCouponActivation is acted on; any other wizard action is consumed
					// and ignored.
					String wizardCommand = StringHelper.extractCommandFromUrl_after(url, "http://portalV2/wizardAction/");
					if (wizardCommand.startsWith("finishCouponActivation"))
					{
						// The current action is cast to ShowPromptAction only after ActionMapper
						// confirms that a coupon activation is running, so no other action type
						// reaches the cast.
						if (ActionMapper.getInstance().isActivateCoupon())
						{
							((ShowPromptAction)ActionMapper.getInstance().getCurrentAction()).succeed();
							return false;
						}
						logger.warn("Could not finish activateCouponAction, no activateCouponAction active");
						return false;
					}
					return false;
				}
				if (command.startsWith("inject/")
						&& StringHelper.extractStringFrom_after_until(url, "/inject/", "?").equals("freeAvailableCourses"))
				{
					injectFreeAvailableCourses();
					return false;
				}
				if (command.startsWith("filter/"))
				{
					// startsWith is used for "language" because a further segment follows it, e.g.
					// filter/language/all?value=. That trailing "all" decides which page
					// filterByLanguage reloads when the filter is cleared.
					String subCommand = StringHelper.extractStringFrom_after_until(url, "/filter/", "?");
					if (subCommand.startsWith("language"))
					{
						// filter/language
						String languageCommand = StringHelper.extractStringFrom_after_until(url, "/language/", "?");
						filterByLanguage(url, languageCommand);
						return false;
					}
					if (subCommand.equals("category"))
					{
						filterByClassification(url, ClassificationType.CLASSIFICATION_TYPE_CATEGORY);
						return false;
					}
					if (subCommand.equals("location"))
					{
						filterByClassification(url, ClassificationType.CLASSIFICATION_TYPE_LOCATION);
						return false;
					}
					if (subCommand.equals("edition"))
					{
						filterByEdition(url);
						return false;
					}
					if (subCommand.equals("reload"))
					{
						reloadWithDemoFilter(url);
						return false;
					}
				}
				if (command.equals("navigationPresentation"))
				{
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							handleRequestNavigationPresentation(url);
						}
					}).start();
					return false;
				}
				if (command.equals("userProperty"))
				{
					handleRequestUserProperty(url);
					return false;
				}
				if (command.equals("saveLmsCredentials"))
				{
					saveLmsCredentials(url);
					return false;
				}
				if (command.equals("externalUrl"))
				{
					openExternalUrl(url, "externalUrl?");
					return false;
				}
				if (command.startsWith("profileRestore/"))
				{
					String subCommand = StringHelper.extractStringFrom_after_until(url, "/profileRestore/", "?");
					ExtendedHashMap params = StringHelper.extractURLParametersFromURL(url);
					// Only the "restore" sub-command acts; handleRequestRestoreProfile starts its
					// own thread, using the profile reference from the query.
					if (subCommand.equals("restore"))
					{
						handleRequestRestoreProfile(params.get("reference"));
					}
					return false;
				}
				// If no branch above matched, PortalView gets the request. A true answer means it
				// was not consumed either, so the command is logged as unknown and that answer is
				// returned.
				boolean handled = super.handleNavigation(_webView, request, navigationType);
				if (handled)
					logger.warn("Could not handle command \"" + command + "\"");
				return handled;
			}
			catch (Exception ex)
			{
				// A handler that throws is logged here, and control goes on to the checks below
				// and finally to PortalView's handler.
				logger.error("URL " + url + " could not be handled correctly", ex);
			}
		}

		/******************************
		 * external urls
		 ******************************/
		if (url.startsWith("http://externalUrl"))
		{
			// Everything after "externalUrl/" is taken as the URI opened in the default browser.
			openExternalUrl(url, "externalUrl/");
			return false;
		}

		/**************************************
		 * from our navigation v2
		 **************************************/
		if (url.startsWith("http://navigation"))
		{
			// The order of the checks matters: "SupportAssistant" and "SupportTicket" come before
			// "Support", because startsWith("Support") would also match them.
			String command = StringHelper.extractString_after(url, "navigation/");
			if (command.startsWith("SupportAssistant"))
			{
				// The diagnostic tool is opened from a background thread after a delay of 100 ms
				// rather than within this call.
				ILPViewRegistry.getInstance().getViewMediator().runInBackgroundThread_afterDelay(new Runnable()
				{
					@Override
					public void run()
					{
						ILPViewRegistry.getInstance().getViewMediator().navigateToDiagnosticTool();
					}
				}, 100);
				return false;
			}
			if (command.startsWith("SupportTicket"))
			{
				ILPViewRegistry.getInstance().getViewMediator().sendProblemFeedback();
				return false;
			}
			if (command.startsWith("Support"))
			{
				ILPViewRegistry.getInstance().getViewMediator().navigateToSupportWebPage();
				return false;
			}
			if (command.startsWith("FeedbackGeneral"))
			{
				ILPViewRegistry.getInstance().getViewMediator().sendGeneralFeedback();
				return false;
			}
			if (command.startsWith("Recommend"))
			{
				ILPViewRegistry.getInstance().getViewMediator().sendRecommendation();
				return false;
			}
			if (command.startsWith("RateAppStore"))
			{
				ILPViewRegistry.getInstance().getViewMediator().writeReview();
				return false;
			}
		}
		else if (requestedUrl.startsWith("mailto:"))
		{
			// Everything after "mailto:" is handed to the mail sender as the address; a sending
			// failure is logged and the request is still consumed.
			String address = requestedUrl.replace("mailto:", "");
			try
			{
				ILPViewRegistry.getInstance().getViewMediator().sendByMail(address);
			}
			catch (SendMailException ex)
			{
				logger.error("Could not send email to " + address, ex);
			}
			return false;
		}
		// Navigation URLs with unknown names and all other URLs end here.
		return super.handleNavigation(_webView, request, navigationType);
	}

	/**
	 * The marker must be a query parameter with exactly this spelling. For example,
	 * "page?external=true" and "page?a=1&external=true" match, while "external=TRUE" or a bare
	 * "external=true" without a leading ? or & do not. A null URL is not external.
	 */
	private boolean isExternalUrl(String url)
	{
		if (url != null && (url.contains("?external=true") || url.contains("&external=true")))
			return true;

		return false;
	}

	/**
	 * Restores a cloud profile on its own thread. The profile is found by reference and applied,
	 * then each listed product is looked up and installed while the progress line shows its title.
	 * Groups and tasks are synchronized after that. Success and failure end the same way: a
	 * running SyncProfilesAction succeeds, otherwise a running login ProfileSetupAction finishes
	 * with the profile, otherwise onRestoreFinished marks the profile running.
	 */
	private void handleRequestRestoreProfile(final String reference)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					showLoadingSpinner();
					showProgress(LocalizedStrings.localize("portalV2.message.loading.configurations"));

					ILPTransientProfile transientProfile = CloudProfileSync.getInstance().findProfile(reference);
					CloudProfileSync.getInstance().applyProfile(transientProfile);

					List<ILPEProduct> restoredEproducts = new ArrayList<ILPEProduct>();
					// The transient list is re-typed through a raw List so the loop can read each
					// entry as an ILPTransientProduct.
					for (ILPTransientProfile.ILPTransientProduct transientProduct : (List<ILPTransientProfile.ILPTransientProduct>) (List) transientProfile.getInstalledEproductsTransient())
					{
						String entrypointId = transientProduct.getReference();
						restoredEproducts.add(BookRepository.getInstance().findEProductByReference(entrypointId));
					}

					// Products are installed one after another in the order the cloud profile
					// lists them, and each one updates the progress text before its install
					// starts.
					for (ILPEProduct eProduct : restoredEproducts)
					{
						showProgress(LocalizedStrings.localizeFormat("portalV2.label.restoreProfile.installaton.in.progress", new Object[] { eProduct.getTitle() }));
						installEProduct(eProduct, true, false, false, true);
					}

					ILPInitializer.instance().initializeSharingAndSynchronizeGroups();
					ILPLessonsManager.getInstance().synchronizeTasks();

					// A miscellaneous action is checked before a login action, so when both could
					// apply, the SyncProfilesAction is the one completed.
					if (ActionMapper.getInstance().isMiscAction())
					{
						((SyncProfilesAction)ActionMapper.getInstance().getCurrentAction()).succeed();
						return;
					}
					if (ActionMapper.getInstance().isLogin())
					{
						((ProfileSetupAction)ActionMapper.getInstance().getCurrentAction()).finishWithProfile();
						return;
					}
					onRestoreFinished();
					return;
				}
				catch (Exception ex)
				{
					logger.error("Could not handle request to restore profile from cloud: " + reference, ex);
					showMessageOnce(LocalizedStrings.localize("message.scenario.update.error.save"),
					                LocalizedStrings.localize("portalV2.label.restoreProfile.installaton.error"), MessageState.WEBV2_BOX_MESSAGE_STATE_WARN);
					// The failure path shows a warning first and then completes the wizard action
					// exactly as the success path does, so the wizard is never left waiting.
					if (ActionMapper.getInstance().isMiscAction())
					{
						((SyncProfilesAction)ActionMapper.getInstance().getCurrentAction()).succeed();
						return;
					}

					if (ActionMapper.getInstance().isLogin())
					{
						((ProfileSetupAction)ActionMapper.getInstance().getCurrentAction()).finishWithProfile();
						return;
					}
					onRestoreFinished();
					return;
				}
				finally
				{
					completeLoading();
					completeLoading();
				}
			}
		}).start();
	}

	/**
	 * Queues the update; it runs once the portal page reports loaded.
	 */
	public void handleUpdateCommand(ProductMessage updateCommand)
	{
		// Holds one update at a time: a second call before the page loads replaces the first, and
		// only the latest update is applied.
		pendingUpdate = updateCommand;
	}

	/**
	 * Queues the e-book whose detail is shown once the portal page reports loaded.
	 */
	public void showEbook(CourseProductHolder showCommand)
	{
		// Holds one e-book at a time; the most recent call before the page loads is the one whose
		// detail gets shown.
		pendingOpen = showCommand;
	}

	/**
	 * Called from the "loaded" command. A disabled message is dropped without effect. An enabled
	 * one updates its single product from a background thread 500 ms later, through
	 * updateEProducts and its busy guard. The slot is cleared in every case, including after an
	 * exception, so a failing message is not tried again on the next load.
	 */
	private void applyPendingUpdate()
	{
		try
		{
			final ProductMessage message = getPendingUpdate();
			if (message.isEnabled())
			{
				ILPViewRegistry.getInstance().getViewMediator().runInBackgroundThread_afterDelay(new Runnable()
				{
					@Override
					public void run()
					{
						updateEProducts(Arrays.asList(new ILPEProduct[] { message.getProduct() }));
					}
				}, 500);
			}
		}
		catch (Exception ex)
		{
			logger.error("Could not handle UpdateCommand: " + pendingUpdate, ex);
		}
		pendingUpdate = null;
	}

	/**
	 * The holder is read into a final local before the slot is cleared, so the runnable that fires
	 * 500 ms later still has the product even though pendingOpen is already null.
	 */
	private void applyPendingOpen()
	{
		try
		{
			final CourseProductHolder holder = getPendingOpen();
			ILPViewRegistry.getInstance().getViewMediator().runInBackgroundThread_afterDelay(new Runnable()
			{
				@Override
				public void run()
				{
					showEProductDetail(holder.getProduct().getEProduct());
				}
			}, 500);
		}
		catch (Exception ex)
		{
			logger.error("Could not handle OpenCommand: " + pendingOpen, ex);
		}
		pendingOpen = null;
	}

	/**
	 * prefix is "externalUrl?" for the portalV2 command and "externalUrl/" for the direct form. A
	 * malformed URI is only logged, and false is returned either way.
	 */
	private boolean openExternalUrl(String url, String prefix)
	{
		String urlString = StringHelper.extractString_after(url, prefix);
		try
		{
			AppConfig.getInstance().getResourceHelper().openURIExternally(new URI(urlString));
			return false;
		}
		catch (URISyntaxException ex)
		{
			logger.error("External url: " + urlString + " could not be handled correctly", ex);
		}
		return false;
	}

	/**
	 * Both parameters are looked at, so a request carrying an issue and a course schedules both
	 * navigations. Only the course branch also points the dashboard at that course. Keys are
	 * parsed as integers, and a lookup returning null skips its branch.
	 */
	private void handleRequestOpen(String url)
	{
		Map urlParameters = StringHelper.extractURLParametersFromURL(url);
		String courseIdDatabase = (String) urlParameters.get("course");
		String issueIdDatabase = (String) urlParameters.get("issue");

		final CourseViewApi webView = getWebView();

		try
		{
			if (StringUtils.isNotBlank(issueIdDatabase))
			{
				final ILPIssueDef issue = BookRepository.getInstance().getIssueByPk(StringHelper.parseInt(issueIdDatabase));

				if (issue != null)
				{
					ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable()
					{
						@Override
						public void run()
						{
							webView.removeOverlayPopup();
							// The page state records that the portal has handed over to the book
							// before the mediator navigates away.
							pageState.setPage(PortalState.Page.BOOK_START);
							ILPViewRegistry.getInstance().getViewMediator().navigateFromPortalToIssue(issue, false);
						}
					}, 0);
				}
			}
			if (StringUtils.isNotBlank(courseIdDatabase))
			{
				final ILPCourseDef def = BookRepository.getInstance().getCourseByPk(StringHelper.parseInt(courseIdDatabase));
				if (def != null)
				{
					ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable()
					{
						@Override
						public void run()
						{
							webView.removeOverlayPopup();
							pageState.setPage(PortalState.Page.BOOK_START);
							ILPViewRegistry.getInstance().getViewMediator().navigateFromPortalToCourse(def, false);
							ILPViewRegistry.getInstance().getViewMediator().navigateToDashboard(def, true);
						}
					}, 0);
				}
			}
		}
		catch (MigrationException ex)
		{
			logger.error("Could not fetch course with given pk: " + courseIdDatabase, ex);
		}
	}

	/**
	 * Public entry for installing a given list: keeps annotations, no excerpt, no cover view. The
	 * progress text appears at once on the caller's thread, before the worker thread even checks
	 * whether another operation is running.
	 */
	public void installEProducts(final List<ILPEProduct> eProducts)
	{
		showProgress("Produkte werden installiert...");
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The early return sits outside the try, so the finally does not clear a busy flag
				// owned by the operation that is already running. The handlers below follow the
				// same pattern.
				if (!tryStartOperation())
				{
					logger.warn("Tried to handleRequestInstall, but already running handling.");
					return;
				}
				try
				{
					List<ILPEProduct> prepareState = prepareInstall(eProducts, false);
					// checkVersions removes products that need a newer app directly from the list
					// it gets, so runInstall never sees them. The prepared list therefore has to
					// be modifiable.
					checkVersions(prepareState);
					runInstall(prepareState, true, false, false);
				}
				catch (Exception exception)
				{
					logger.error("Could not install eProducts", exception);

					// When the install fails during a wizard step, the current install action is
					// confirmed anyway, so the wizard goes on instead of waiting for an install
					// that has ended.
					if (ActionMapper.getInstance().isInstallEbooks())
					{
						((InstallEbooksAction)ActionMapper.getInstance().getCurrentAction()).confirm();
						return;
					}
					if (ActionMapper.getInstance().isInstallPartiallyInstalledEbooks())
					{
						((InstallAccountEbooksAction)ActionMapper.getInstance().getCurrentAction()).confirm();
					}
					return;
				}
				finally
				{
					setBusy(false);
				}
			}
		}).start();
	}

	/**
	 * Install command. keepAnnotation must be present, since equalsIgnoreCase is called on it, and
	 * it is true only for "true" in any letter case. For an excerpt install, each course product
	 * gets its course configuration installed before prepareInstall. The cover animation is shown
	 * only when exactly one course product is installed while the portal is in cover view.
	 */
	private void handleRequestInstall(String url, boolean installExcerpt)
	{
		if (!tryStartOperation())
		{
			logger.warn("Tried to handleRequestInstall, but already running handling.");
			return;
		}
		try
		{
			Map urlParameters = StringHelper.extractURLParametersFromURL(url);
			String keepAnnotation = (String) urlParameters.get("keepAnnotation");
			boolean keepAnnotationBoolean = keepAnnotation.equalsIgnoreCase("true");

			List<ILPEProduct> eProductsToInstall = fetchEProducts((String) urlParameters.get("eProducts"));
			if (installExcerpt)
			{
				for (ILPEProduct eProductToPrepareInstall : eProductsToInstall)
				{
					if (eProductToPrepareInstall.isCourseProduct())
						eProductToPrepareInstall.installCourseConfig(null);
				}
			}
			boolean showNewCourseCover = false;
			PortalPresentation portalPresentation = ViewerSettings.getInstance().getPortalPresentation();
			// For example, one course product in cover view sets the flag; two products, or one in
			// list view, leave it false.
			if ((eProductsToInstall.size() == 1) && (portalPresentation == PortalPresentation.PORTAL_PRESENTATION_COVER_VIEW))
			{
				showNewCourseCover = eProductsToInstall.get(0).isCourseProduct();
			}
			List<ILPEProduct> prepareState = prepareInstall(eProductsToInstall, installExcerpt);
			checkVersions(prepareState);
			runInstall(prepareState, keepAnnotationBoolean, installExcerpt, showNewCourseCover);
			// Reports a result only for more than one product; a single install needs no summary
			// box.
			showInstallAllResult(prepareState);
			// The course list is refreshed in place on the UI thread after every successful
			// install, without loading the whole page again.
			ILPViewRegistry.getInstance().getViewMediator().runInUIThread(this::injectReplaceCourses);
		}
		catch (Exception ex)
		{
			logger.error("Could not handleRequestInstall", ex);
			return;
		}
		finally
		{
			setBusy(false);
		}
	}

	/**
	 * Install-all link from the ready-to-install box. It waits until the page has reported loaded,
	 * then clears cancelled so a cancel from an earlier run does not stop this one. Unlike a
	 * single install, it skips prepareInstall, always keeps annotations and never shows the cover
	 * animation.
	 */
	private void handleRequestInstallAll(String url)
	{
		if (!tryStartOperation())
		{
			logger.warn("Tried to handleRequestInstallAll, but already running handling.");
			return;
		}
		try
		{
			Map urlParameters = StringHelper.extractURLParametersFromURL(url);

			waitForPageLoad();
			cancelled = false;
			List<ILPEProduct> eProductsToInstall = fetchEProducts((String) urlParameters.get("eProducts"));
			checkVersions(eProductsToInstall);
			runInstall(eProductsToInstall, true, false, false);

			showInstallAllResult(eProductsToInstall);
			ILPViewRegistry.getInstance().getViewMediator().runInUIThread(this::injectReplaceCourses);
			return;
		}
		catch (Exception ex)
		{
			logger.error("Could not handleRequestInstallAll", ex);
		}
		finally
		{
			setBusy(false);
		}
		return;
	}

	/**
	 * Update command: it reads the same parameters as install and uses the same single-course
	 * cover rule, but goes through prepareUpdate and runUpdate.
	 */
	private void handleRequestUpdate(String url)
	{
		if (!tryStartOperation())
		{
			logger.warn("Tried to handleRequestUpdate, but already running handling.");
			return;
		}
		try
		{
			Map urlParameters = StringHelper.extractURLParametersFromURL(url);
			String keepAnnotation = (String) urlParameters.get("keepAnnotation");
			boolean keepAnnotationBoolean = keepAnnotation.equalsIgnoreCase("true");
			List<ILPEProduct> eProductsToUpdate = fetchEProducts((String) urlParameters.get("eProducts"));
			boolean showNewCourseCover = false;
			PortalPresentation portalPresentation = ViewerSettings.getInstance().getPortalPresentation();
			if ((eProductsToUpdate.size() == 1) && (portalPresentation == PortalPresentation.PORTAL_PRESENTATION_COVER_VIEW))
			{
				showNewCourseCover = eProductsToUpdate.get(0).isCourseProduct();
			}
			List<ILPEProduct> eProducts = prepareUpdate(eProductsToUpdate);
			checkVersions(eProducts);
			runUpdate(eProducts, keepAnnotationBoolean, false, showNewCourseCover);
			ILPViewRegistry.getInstance().getViewMediator().runInUIThread(this::injectReplaceCourses);
			return;
		}
		catch (Exception ex)
		{
			logger.error("Could not handleRequestUpdate", ex);
		}
		finally
		{
			setBusy(false);
		}
		return;
	}

	/**
	 * Public update used by applyPendingUpdate: annotations are kept, with no excerpt and no cover
	 * animation. Like the URL handlers, it returns at once without touching the busy flag when
	 * another operation runs.
	 */
	public void updateEProducts(List<ILPEProduct> eProducts)
	{
		if (!tryStartOperation())
		{
			logger.warn("Tried to handleRequestUpdate, but already running handling.");
			return;
		}
		try
		{
			List<ILPEProduct> eProductsToUpdate = prepareUpdate(eProducts);
			checkVersions(eProductsToUpdate);
			runUpdate(eProductsToUpdate, true, false, false);
			ILPViewRegistry.getInstance().getViewMediator().runInUIThread(this::injectReplaceCourses);
			return;
		}
		catch (Exception ex)
		{
			logger.error("Could not handleRequestUpdate", ex);
		}
		finally
		{
			setBusy(false);
		}
		return;
	}

	/**
	 * Update-all link from the ready-to-update box. Unlike the single update, the cover animation
	 * is requested whenever the portal is in cover view, whatever the number of products. The
	 * header of the result box depends on whether cancel was pressed during the run.
	 */
	private void handleRequestUpdateAll(String url)
	{
		if (!tryStartOperation())
		{
			logger.warn("Tried to handleRequestUpdateAll, but already running handling.");
			return;
		}
		try
		{
			Map urlParameters = StringHelper.extractURLParametersFromURL(url);

			waitForPageLoad();
			cancelled = false;
			List<ILPEProduct> eProductsToUpdate = fetchEProducts((String) urlParameters.get("eProducts"));
			checkVersions(eProductsToUpdate);
			boolean showNewCourseCover = ViewerSettings.getInstance().getPortalPresentation() == PortalPresentation.PORTAL_PRESENTATION_COVER_VIEW;
			runUpdate(eProductsToUpdate, true, false, showNewCourseCover);
			WebBoxMessage message;
			if (cancelled)
			{
				String messageHeader = LocalizedStrings.localize("portalV2.message.updateAll.failed.title");
				message = new WebBoxMessage(messageHeader, "", MessageState.WEBV2_BOX_MESSAGE_STATE_ERROR,
				                            MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, true);
			}
			else
			{
				String messageHeader = LocalizedStrings.localize("portalV2.message.updateAll.success.title");
				message = new WebBoxMessage(messageHeader, "", MessageState.WEBV2_BOX_MESSAGE_STATE_SUCCESS,
				                            MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, true);
			}
			removeMessage(message);
			ILPViewRegistry.getInstance().getViewMediator().runInUIThread(this::injectReplaceCourses);
		}
		catch (Exception ex)
		{
			logger.error("Could not handleRequestUpdateAll", ex);
		}
		finally
		{
			setBusy(false);
		}
	}

	/**
	 * Waits for the database to be free and then looks for new content. cancelRequested is reset
	 * and checked each round, and the box offers a cancelScheduledOperation link. The budget is
	 * 5*60 seconds minus one 5-second interval before the loop starts. From 295 down in steps of
	 * 5, the loop runs at most 59 rounds, each ending with a 5-second sleep. It stops early when
	 * cancelled or once updates have been installed.
	 */
	private void handleRequestRefresh(final String url)
	{
		if (!tryStartOperation())
		{
			logger.warn("Tried to handleRequestRefresh, but already running handling.");
			return;
		}
		try
		{
			cancelRequested = false;

			List<ActionLink> actionList = new ArrayList<ActionLink>();
			ActionLink cancelAction = new ActionLink("cancelScheduledOperation", LocalizedStrings.localize("label.cancel"));
			actionList.add(cancelAction);
			addActionMessage("title.please.wait", "message.running.newContent.check", MessageState.WEBV2_BOX_MESSAGE_STATE_WARN, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, false, true, actionList);

			Integer timeLimit = Integer.valueOf(5 * 60);
			Integer intervalValue = Integer.valueOf(5);

			timeLimit = Integer.valueOf(timeLimit.intValue() - intervalValue.intValue());
			while (timeLimit.intValue() > 0)
			{
				if (cancelRequested)
				{
					clearMessages();
					break;
				}
				// While a long database operation runs, the round only sleeps. Otherwise
				// configuration files are synchronized, and the requested products that now report
				// an update are updated. If none do, the loop polls again.
				if (ILPBookRegistry.instance().isLongDbOperationsIsRunning() == false)
				{
					Map urlParameters = StringHelper.extractURLParametersFromURL(url);
					String keepAnnotation = (String) urlParameters.get("keepAnnotation");
					boolean keepAnnotationBoolean = keepAnnotation.equalsIgnoreCase("true");

					new ILPConfigurationManager().synchronizeConfigurationFiles(true, false, true);
					List<ILPEProduct> eProductsToUpdate = fetchEProducts((String) urlParameters.get("eProducts"));
					List<ILPEProduct> eProductsToInstall = new ArrayList<ILPEProduct>();
					for (ILPEProduct eProduct : eProductsToUpdate)
					{
						if (eProduct.isUpdateAvailable())
						{
							eProductsToInstall.add(eProduct);
						}
					}
					if (eProductsToInstall.isEmpty() == false)
					{
						runUpdate(eProductsToInstall, keepAnnotationBoolean, false, false);
						clearMessages();
						addActionMessage("portalV2.text.messageBox.userRefresh.success.title", "", MessageState.WEBV2_BOX_MESSAGE_STATE_SUCCESS,
						           MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, true, true, null);
						break;
					}
				}

				Thread.sleep(intervalValue.intValue() * 1000);
				timeLimit = Integer.valueOf(timeLimit.intValue() - intervalValue.intValue());
			}
			clearMessages();
			return;
		}
		catch (Exception ex)
		{
			logger.error("Could not handleRequestRefresh", ex);
		}
		finally
		{
			setBusy(false);
		}
		return;
	}

	/**
	 * Runs after the confirmation dialog. The finally completes the loading display as well as
	 * clearing the busy flag, so the spinner is removed even when deleting throws.
	 */
	private void handleRequestDelete(String url)
	{
		if (!tryStartOperation())
		{
			logger.warn("Tried to handleRequestDelete, but already running handling.");
			return;
		}
		try
		{
			Map urlParameters = StringHelper.extractURLParametersFromURL(url);

			String keepAnnotation = (String) urlParameters.get("keepAnnotation");
			boolean keepAnnotationBoolean = keepAnnotation.equalsIgnoreCase("true");

			// prepareDelete may narrow the list; the confirmation dialog already ran in
			// handleNavigation.
			List<ILPEProduct> eProductsToDelete = prepareDelete(fetchEProducts((String) urlParameters.get("eProducts")));
			deleteEProducts(eProductsToDelete, keepAnnotationBoolean);

			return;
		}
		catch (Exception ex)
		{
			logger.error("Could not handleRequestDelete", ex);
		}
		finally
		{
			completeLoading();
			setBusy(false);
		}
		return;
	}

	/**
	 * No busy guard: every non-empty vendor URL of every SKU mapping of every selected product is
	 * opened externally. Selecting two products with one shop link each opens two pages.
	 */
	private void handleRequestBuyShop(String url)
	{
		try
		{
			Map urlParameters = StringHelper.extractURLParametersFromURL(url);
			List<ILPEProduct> eProductsToInstall = fetchEProducts((String) urlParameters.get("eProducts"));

			for (ILPEProduct _eProduct : eProductsToInstall)
			{
				List<ILPSkuMapping> skuMappings = _eProduct.getSkuMappingsWithVendorUrl(null);
				for (ILPSkuMapping skuMapping : skuMappings)
				{
					String eProductUrlToOpen = skuMapping.getUrl();
					if (StringUtils.isNotEmpty(eProductUrlToOpen))
					{
						logger.info("Opening web shop url externally: " + eProductUrlToOpen);
						ILPViewRegistry.getInstance().getViewMediator().openFileExternal(new URL(eProductUrlToOpen));
					}
				}
			}
		}
		catch (Exception ex)
		{
			logger.error("Could not handleRequestBuyShop with prunedUrlString: " + url, ex);
		}
	}

	private void handleRequestBuyInApp(String url)
	{
		try
		{
			Map urlParameters = StringHelper.extractURLParametersFromURL(url);
			List<ILPEProduct> eProductsToInstall = fetchEProducts((String) urlParameters.get("eProducts"));

			for (ILPEProduct _eProduct : eProductsToInstall)
			{
				List<ILPSkuMapping> skuMappings = _eProduct.getSkuMappingsWithVendorUrl(BookRepository.getInstance().findOrderSystemByIdentifier("GOOGLEPLAYSTORE1"));
				for (ILPSkuMapping skuMapping : skuMappings)
				{
					String eProductUrlToOpen = skuMapping.getUrl();
					if (StringUtils.isNotEmpty(eProductUrlToOpen))
					{
						logger.info("Opening in-app purchase on google play store: " + eProductUrlToOpen);
					}
				}
			}
		}
		catch (Exception ex)
		{
			logger.error("Could not handleRequestBuyInApp with prunedUrlString: " + url, ex);
		}
	}

	/**
	 * Here the eProducts parameter must hold a single key, since it is parsed with
	 * Integer.valueOf. A parse or lookup failure is logged, with course still null if it happened
	 * before the course was read.
	 */
	private void handleRequestExportScenarioSpecification(String url)
	{
		ILPCourseProduct course = null;
		try
		{
			Map urlParameters = StringHelper.extractURLParametersFromURL(url);
			ILPEProduct eProduct = BookRepository.getInstance().findEProductByPk(Integer.valueOf((String) urlParameters.get("eProducts")).intValue());

			course = eProduct.getCourseProduct();
			ILPScenarioManager.getInstance().generateScenarioSpecificationsByGroupAndCourse(course);
		}
		catch (Exception ex)
		{
			logger.error("Could not generate scenario specifications for course: " + course, ex);
		}
	}

	/**
	 * Downloads all resources of exactly one course. Any other count of parsed courses is logged,
	 * and the request ends. A null size message from ResourceManager ends the request silently.
	 * Otherwise the user confirms the message before the downloads start, and the busy flag is
	 * cleared in the finally on every path.
	 */
	private void handleRequestInstallResources(String url)
	{
		if (!tryStartOperation())
		{
			logger.warn("Tried to handleRequestInstallResources, but already running handling.");
			return;
		}
		try
		{
			Map urlParameters = StringHelper.extractURLParametersFromURL(url);
			String courseRef = (String) urlParameters.get("course");
			List<ILPCourseProduct> courses = fetchCourseProducts(courseRef);
			if (courses.size() != 1)
			{
				logger.error(String.format(Locale.ENGLISH, "Expected one course for handleRequestInstallResources: %s", new Object[] { url }));
				return;
			}
			ILPCourseDef course = courses.get(0).getCourse();
			List<ILPResource> resources = BookRepository.getInstance().getDownloadableResourcesOfCourse(course);

			String message = ResourceManager.getInstance().formatTotalSizeMessage("message.downloadAllResources", resources, true);
			if (message == null)
				return;

			if (AppConfig.getInstance().getViewHelper().ask(message, new Object[0]))
			{
				showProgress(LocalizedStrings.localize("portalV2.label.installingAllResources"));
				downloadResources(course, resources);
			}
		}
		catch (Exception e)
		{
			Helper.logActionText_withException("Could not install resources", e);
		}
		finally
		{
			setBusy(false);
		}
		return;
	}

	/**
	 * synchronized on this controller, so two threads cannot both see the flag unset and both
	 * claim it; the check and the set happen as one step. It returns true only to the caller that
	 * now owns the operation, and that caller must clear the flag with setBusy(false).
	 */
	protected synchronized boolean tryStartOperation()
	{
		if (getBusy())
		{
			return false;
		}
		setBusy(true);
		return true;
	}

	/**
	 * Result box after several installs: nothing for zero or one product. When every product is
	 * fully loaded and nothing was cancelled, the box reports success; a cancel gives the warning
	 * regardless of states; anything else is a failure. For example, three products with one still
	 * partly loaded give the error header. The box is handed to removeMessage.
	 */
	private void showInstallAllResult(List<ILPEProduct> eProductsToInstall)
	{
		if (eProductsToInstall.size() <= 1)
		{
			return;
		}
		boolean allEproductFullyInstalled = true;

		for (ILPEProduct eProduct : eProductsToInstall)
		{
			if (eProduct.getContentStateEnum() != ILPBookTypes.ContentState.CONTENT_STATE_FULLY_LOADED)
			{
				allEproductFullyInstalled = false;
				break;
			}
		}
		WebBoxMessage message;
		if ((allEproductFullyInstalled) && (cancelled == false))
		{
			String messageHeader = LocalizedStrings.localize("portalV2.message.installAll.success.title");
			message = new WebBoxMessage(messageHeader, "", MessageState.WEBV2_BOX_MESSAGE_STATE_SUCCESS, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT,
			                            true);
		}
		else if (cancelled)
		{
			String messageHeader = LocalizedStrings.localize("portalV2.message.installAll.cancelled.title");
			message = new WebBoxMessage(messageHeader, "", MessageState.WEBV2_BOX_MESSAGE_STATE_WARN, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT,
			                            true);
		}
		else
		{
			String messageHeader = LocalizedStrings.localize("portalV2.message.installAll.failed.title");
			message = new WebBoxMessage(messageHeader, "", MessageState.WEBV2_BOX_MESSAGE_STATE_ERROR, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT,
			                            true);
		}
		removeMessage(message);
	}

	/**
	 * Carries the data of one course edition into another. The steps run in this order: the old
	 * edition's current issue is synchronized, the last backup date is set to now, and data is
	 * imported from the old course into the new one. The user is then told, and the new course's
	 * issue is reloaded. An empty course lookup makes get(0) throw, which is logged.
	 */
	private void handleRequestMigrate(String url)
	{
		clearMessages();
		showProgress(LocalizedStrings.localize("label.progress.synchronizing"));
		try
		{
			Map urlParameters = StringHelper.extractURLParametersFromURL(url);
			String oldCoursePk = (String) urlParameters.get("fromCourse");
			String newCoursePk = (String) urlParameters.get("toCourse");

			ILPCourseProduct oldCourseProduct = fetchCourseProducts(oldCoursePk).get(0);
			ILPCourseProduct newCourseProduct = fetchCourseProducts(newCoursePk).get(0);

			ILPCourseDef oldCourse = oldCourseProduct.getCourse();
			ILPCourseDef newCourse = newCourseProduct.getCourse();

			logger.info("Importing data from course: " + oldCourse.getCourseId() + ", edition: " + oldCourse.getEdition() + " into edition: " + newCourse.getEdition());
			ILPIssueDef oldCourseIssue = ILPProfileManager.instance().getCurrentProfile().currentIssueForCourseId_courseReference(oldCourse.getCourseId(), oldCourse.getReference(), false);

			SyncManager.getInstance().synchronizeIssue(oldCourseIssue, true, false);

			AppSettings.getInstance().setLastBackupDate(new Date());

			SyncManager.getInstance().importCourseDataFor(newCourse, oldCourse, false);
			String infoText = LocalizedStrings.localizeFormat("portalV2.message.migrateDataFromEditionToEditionFinished", new Object[] { newCourse.getTitle(), oldCourse.getPrintCodeOrEdition(), newCourse.getPrintCodeOrEdition() });

			showMessageInTarget2(null, infoText, MessageState.WEBV2_BOX_MESSAGE_STATE_INFO, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT);
			reloadIssue(newCourse);
			return;
		}
		catch (Exception ex)
		{
			logger.error("Could not parse migrate command: " + url, ex);
		}
		finally
		{
			completeLoading();
			completeLoading();
		}
	}

	/**
	 * Takes over annotations into the course named by toCourse; only the first parsed course
	 * product is used.
	 */
	private void handleRequestTakeoverAnnotations(String url)
	{
		clearMessages();
		Map urlParameters = StringHelper.extractURLParametersFromURL(url);
		try
		{
			String courseRef = (String) urlParameters.get("toCourse");
			List<ILPCourseProduct> courseProducts = fetchCourseProducts(courseRef);
			ILPCourseProduct courseProduct = courseProducts.get(0);
			ILPCourseDef course = courseProduct.getCourse();
			takeoverAnnotations(course);
		}
		catch (Exception ex)
		{
			logger.error("Could not takeover annotations with url String: " + urlParameters, ex);
		}
	}

	/**
	 * Only signals: downloadResources checks cancelled before each resource, and the install and
	 * update summaries read it when choosing their headers.
	 */
	private void cancelProcessing()
	{
		cancelled = true;
		showLoadingMessage(LocalizedStrings.localize("portalV2.label.progressBar.cancelProcessing"));
	}

	/**
	 * Downloads the course's resources one by one. cancelled is reset at the start and checked
	 * before each resource. Resources that may not be downloaded are skipped, and only remote ones
	 * are fetched. A lost network also sets cancelled, so the next round stops as if cancel had
	 * been pressed. For example, with five resources and the network lost after the second, the
	 * third round breaks and the message is shown; a loss after the last resource shows nothing.
	 */
	private void downloadResources(final ILPCourseDef course, final List<ILPResource> resources)
	{
		try
		{
			boolean stoppedByUser = false;
			cancelled = false;

			logger.info("Downloading all resources....");
			showLoadingSpinner();
			for (ILPResource resource : resources)
			{
				if (cancelled)
				{
					logger.info("User requested to cancel downloads of resources. Stopping");
					stoppedByUser = true;
					break;
				}
				if (!ResourceManager.getInstance().isDownloadAllowed(resource))
				{
					logger.warn("Skipped install of resource: " + resource + ". resource is not downloadable");
					continue;
				}
				if (ResourceManager.getInstance().isRemote(resource))
				{
					downloadResource(resource);
				}
				boolean synchEnabled = ConnectivityChecker.getInstance().isNetworkAvailable(false);
				if (!synchEnabled)
					cancelled = true;
			}
			if (stoppedByUser)
			{
				AppConfig.getInstance().getViewHelper().sayCode("message.downloadedAllResources", new Object[0]);
			}
			return;
		}
		catch (Exception e)
		{
			Helper.logActionText_withException("Could not download resources", e);
		}
		finally
		{
			// The course buttons are refreshed even after an exception, so the page reflects the
			// resources that did arrive.
			updateCourseLabels(course.getCourseProduct());

			completeLoading();
			completeLoading();
		}
	}

	private boolean downloadResource(ILPResource resource)
	{
		// The timeout comes from AppSettings, computed from the resource's size in bytes together
		// with the value 30.
		return ResourceManager.getInstance().downloadResourceWithTimeout(resource, null, AppSettings.getInstance().getDownloadTimeout(resource.getSizeBytes().longValue(), 30));
	}

	/**
	 * Counterpart of handleRequestInstallResources for deleting. It checks and sets the busy flag
	 * itself rather than calling tryStartOperation, and asks before removing anything.
	 */
	private void handleRequestDeleteResources(String url)
	{
		if (getBusy())
		{
			return;
		}
		try
		{
			setBusy(true);
			Map urlParameters = StringHelper.extractURLParametersFromURL(url);
			String courseRef = (String) urlParameters.get("course");
			List<ILPCourseProduct> courses = fetchCourseProducts(courseRef);
			if (courses.size() != 1)
			{
				logger.error(String.format(Locale.ENGLISH, "Expected one course for handleRequestInstallResources: %s", new Object[] { url }));
				return;
			}
			ILPCourseDef course = courses.get(0).getCourse();

			List<ILPResource> resources = BookRepository.getInstance().getDownloadableResourcesOfCourse(course);

			String message = ResourceManager.getInstance().formatTotalSizeMessage("message.confirm.delete.all.resources", resources, false);
			if (message == null)
				return;

			if (AppConfig.getInstance().getViewHelper().ask(message, new Object[0]))
			{
				showProgress(LocalizedStrings.localize("portalV2.label.deletingsAllResources"));
				deleteResources(course, resources);
			}
		}
		catch (Exception e)
		{
			Helper.logActionText_withException("Could not delete resources", e);
		}
		finally
		{
			setBusy(false);
		}
		return;
	}

	/**
	 * Reloads in the reader whichever issue of the course is current in the profile, so an open
	 * book shows new or imported data.
	 */
	private void reloadIssue(ILPCourseDef course)
	{
		ILPIssueDef issueDef = ILPProfileManager.instance().getCurrentProfile().currentIssueForCourseId_courseReference(course.getCourseId(), course.getReference(), false);
		ILPViewRegistry.getInstance().getViewMediator().reloadIssue(issueDef);
	}

	/**
	 * Removes each resource in turn; an exception stops the loop, and the finally still refreshes
	 * the course buttons and ends the loading display.
	 */
	private void deleteResources(final ILPCourseDef course, final List<ILPResource> resources)
	{
		try
		{
			logger.info("Deleting all resources....");
			showLoadingSpinner();

			ResourceManager resourceManager = ResourceManager.getInstance();

			for (ILPResource resource : resources)
			{
				resourceManager.removeAssetResource(resource);
			}
		}
		catch (Exception e)
		{
			Helper.logActionText_withException("Could not delete resources", e);
		}
		finally
		{
			updateCourseLabels(course.getCourseProduct());

			completeLoading();
			completeLoading();
		}
	}

	/**
	 * Continues after a successful sign-in, according to the current profile's state. Every branch
	 * ends on a page or hands over to a wizard action, so the login page never stays open without
	 * a next step.
	 */
	public void finalizeLogin()
	{
		ILPProfile profile = ILPProfileManager.instance().getCurrentProfile();
		switch (profile.getProfileState())
		{
			// Still being on the initial profile means no profile took over the sign-in, so the
			// session is dropped and the login page returns; any other profile in this state goes
			// to its e-books.
			case PROFILE_STATE_INITIAL:
				if (ILPProfileManager.instance().getCurrentProfile().isInitialProfile())
				{
					logger.warn("Still in initial profile. Performing logout and show login.");
					logout();
					showLogin();
				}
				else
				{
					showMyEBooks();
				}
				break;
			case PROFILE_STATE_CREATING:
				logger.info("Profile state creating, show complete user and profile: " + profile);

				final AuaService licenseServerClient = new AuaService();
				// A new profile needs the user info first, then the user properties. Only after
				// both are stored does asset stage selection start on its own thread, since it
				// saves the profile and syncs configuration. A failure of the first fetch shows
				// the update failure; a failure of the second is only logged.
				licenseServerClient.fetchUserInfoAsync(new AuaService.UserCallback()
				{
					public void onSuccess(ILPUser user, AbstractResult result)
					{
						licenseServerClient.fetchUserProperties(new AuaService.PropertyListCallback()
						{
							public void onSuccess(List<ILPProperty> propertiesList, AbstractResult result)
							{
								new IAUserManager().storeUserProperties(propertiesList);
								new Thread(new Runnable()
								{
									@Override
									public void run()
									{
										handleAssetStageSelection();
									}
								}).start();
							}

							public void onFailure(GlobalResult result)
							{
								logger.error("Could not fetch user proprties, reason: " + result);
							}
						});
					}

					public void onFailure(GlobalResult result)
					{
						handleUpdateFailure(result);
					}
				});
				break;
			case PROFILE_STATE_CREATING_LINK_ACCOUNT:
				logger.info("Profile state creating_add_account, show directly register next steps/activation code");

				// The pending LoginAction is read now and copied into a final local for the
				// callback. If one is running, it completes or fails the login; without one, the
				// page shows the next registration steps or the failure.
				LoginAction createActionn = null;
				if (ActionMapper.getInstance().isCreateProfile())
				{
					createActionn = (LoginAction)ActionMapper.getInstance().getCurrentAction();
				}
				final LoginAction createAction = createActionn;

				new IAUserManager().updateUserAndLicensesSynch(false, new IAUserManager.OnUpdateUserProfileCallback()
				{
					public void onSuccess()
					{
						if (createAction != null)
							createAction.completeLogin();
						else
							showRegisterNextSteps();
					}

					public void onFailure(ILPAuthenticationResult result)
					{
						if (createAction != null)
							createAction.failLogin();
						else
							showUserUpdateFailure(result);
					}
				});
				break;
			// An existing profile restarts softly. Course holders are cleared first so nothing of
			// the previous session stays open. Cloud flags are updated and the GUI is refreshed.
			// Then a running SyncProfilesAction succeeds, or else the dashboard and the e-books
			// page are shown.
			case PROFILE_STATE_EXISTING:
				logger.info("Profile state existing, init soft restart with current profile");

				SyncProfilesAction restoreProfileAction = null;
				if (ActionMapper.getInstance().isMiscAction())
				{
					restoreProfileAction = (SyncProfilesAction) ActionMapper.getInstance().getCurrentAction();
				}
				final SyncProfilesAction restoreAction = restoreProfileAction;

				ILPViewRegistry.getInstance().getViewMediator().clearCourseHolders();
				ILPProfileManager.instance().softRestartWithCurrentProfile(new IAUserManager.OnUpdateUserProfileCallback()
				{
					public void onSuccess()
					{
						try
						{
							// A failure while updating cloud flags is only logged, so the GUI
							// refresh and the next page still follow.
							ILPBookRegistry.instance().getCloudService().updateCourseProductCloudFlags();
						}
						catch (Exception ex)
						{
							logger.error("Could not updateCoursesProductsWithCloudData", ex);
						}
						ILPViewRegistry.getInstance().getViewMediator().refreshGUI();

						if (restoreAction != null)
							restoreAction.succeed();
						else
						{
							ILPViewRegistry.getInstance().getViewMediator().navigateToDashboard(true);
							showMyEBooks();
						}
					}

					// On failure a running restore action fails, or else the e-books page is shown
					// on the UI thread. The failure message is shown in both cases.
					public void onFailure(ILPAuthenticationResult result)
					{
						ILPViewRegistry.getInstance().getViewMediator().refreshGUI();

						if (restoreAction != null)
						{
							restoreAction.fail();
						}
						else
						{
							ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable()
							{
								@Override
								public void run()
								{
									showMyEBooks();
								}
							});
						}

						showUserUpdateFailure(result);
					}
				});

				break;
			// A profile that was linking an account only needs its user and licenses updated
			// before returning to the e-books page.
			case PROFILE_STATE_RUNNING_LINK_ACCOUNT:
				logger.info("Profile state running add account, complete user account and show last view");
				new IAUserManager().updateUserAndLicensesSynch(false, new IAUserManager.OnUpdateUserProfileCallback()
				{
					public void onSuccess()
					{
						showMyEBooks();
					}

					public void onFailure(ILPAuthenticationResult result)
					{
						showUserUpdateFailure(result);
					}
				});
				break;
			// Any other state is logged. The SLA question is then asked before the e-books page is
			// shown.
			default:
				logger.warn("Profile state not handled: " + ILPProfileManager.instance().getCurrentProfile().getProfileState().name());
				IAUserManager.askForSLA(false, false);
				showMyEBooks();
				break;
		}
	}

	/**
	 * Switches to another profile (profile menu): the profile is activated and the application
	 * soft-restarted with it, as after a login into an existing profile. The holders of the old
	 * profile's e-books are cleared first; afterwards the current e-book of the new profile is
	 * opened, or the dashboard.
	 */
	public void changeProfile(final String profileId, final boolean navigateToCurrentEbook)
	{
		logger.info("Change profile to: " + profileId);
		// Course holders are cleared on the caller's thread before the worker starts, so the old
		// profile's e-books are gone before the switch begins.
		ILPViewRegistry.getInstance().getViewMediator().clearCourseHolders();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				ILPProfileManager.instance().activateProfile(profileId);
				ILPProfileManager.instance().softRestartWithCurrentProfile(new IAUserManager.OnUpdateUserProfileCallback()
				{
					public void onSuccess()
					{
						try
						{
							ILPBookRegistry.instance().getCloudService().updateCourseProductCloudFlags();
						}
						catch (Exception ex)
						{
							logger.error("Could not updateCoursesProductsWithCloudData", ex);
						}
						// Navigation runs on the UI thread, while showMyEBooks is called from the
						// callback thread and posts its own page load.
						ILPViewRegistry.getInstance().getViewMediator().refreshGUI();
						ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable()
						{
							@Override
							public void run()
							{
								if (navigateToCurrentEbook)
									ILPViewRegistry.getInstance().getViewMediator().navigateToCurrentEBook();
								else
									ILPViewRegistry.getInstance().getViewMediator().navigateToDashboard(true);
							}
						});
						showMyEBooks();
					}

					public void onFailure(ILPAuthenticationResult result)
					{
						ILPViewRegistry.getInstance().getViewMediator().refreshGUI();
						ILPViewRegistry.getInstance().getViewMediator().runInUIThread(PortalController.this::showMyEBooks);
						showUserUpdateFailure(result);
					}
				});
			}
		}).start();
	}

	/**
	 * The GlobalResult's text becomes the message of a failed authentication result, so both
	 * failure kinds are shown through showUserUpdateResult.
	 */
	private void handleUpdateFailure(GlobalResult tokenizeFailureResult)
	{
		logger.error("Could not update user profile synch in finalize login, reason: " + tokenizeFailureResult);
		showUserUpdateResult(new ILPAuthenticationResult(false, tokenizeFailureResult.toString()));
		completeLoading();
	}

	/**
	 * Success shows the translated save message; failure shows the result's own error text under
	 * the localized fail header.
	 */
	private void showUserUpdateResult(ILPAuthenticationResult userUpdateResult)
	{
		if (userUpdateResult.isSuccess())
		{
			showTranslatedMessage("webV2.save.success", "portalV2.message.updateUser.success", MessageState.WEBV2_BOX_MESSAGE_STATE_SUCCESS, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT);
		}
		else
		{
			showMessageInTarget(LocalizedStrings.localize("webV2.save.fail"), userUpdateResult.getErrorMessage(), MessageState.WEBV2_BOX_MESSAGE_STATE_WARN, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT);
		}
	}

	/**
	 * Sends the fields of the edit user page (email, firstname, lastname; blank ones keep their
	 * value) to the user service.
	 */
	private void handleRequestUpdateUser(String url)
	{
		// Without a network the request ends before the spinner appears, so there is nothing to
		// complete. Missing fields are sent as empty strings.
		if (checkNetwork() == false)
			return;
		ExtendedHashMap urlParameters = StringHelper.extractURLParametersFromURL(url);
		showLoadingSpinner();
		new AuaService().updateUserInfo(urlParameters.get("email", ""), urlParameters.get("firstname", ""), urlParameters.get("lastname", ""), null, null,
				new AuaService.UserCallback()
				{
					public void onSuccess(ILPUser user, AbstractResult result)
					{
						// The spinner ends before the success message, and the overview page loads
						// last so it shows the updated user.
						completeLoading();
						showUserUpdateResult(new ILPAuthenticationResult(true, null));
						showUserAccountOverview();
					}

					public void onFailure(GlobalResult result)
					{
						handleUpdateFailure(result);
					}
				});
	}

	/**
	 * Logs the user out and removes the profile: the workspace forgets it and the initial profile
	 * becomes the current one.
	 */
	public void logout()
	{
		ILPBookRegistry.instance().getAuthenticationService().logout(true);
		// The id is read before the reset, afterwards the current profile is the initial one.
		String currentProfileId = ILPProfileManager.instance().getCurrentProfile().getId();
		ILPProfileManager.instance().getWorkspace().removeExistingProfileId(currentProfileId);
		ILPProfileManager.instance().writeWorkspaceToJson(ILPProfileManager.instance().getWorkspace());
		ILPProfileManager.instance().resetToInitialProfile();
		ILPProfileManager.instance().deleteProfile(currentProfileId);
	}

	/**
	 * The password of the user's account must be renewed: the password reset page of the current
	 * agent (agent property PASSWORD_RESET_URL) opens in the default browser.
	 */
	private void showForceNewPassword(String url)
	{
		// Without a current agent, or without a reset URL for it, the request is only logged and
		// nothing opens.
		ILPAgent agent = ILPProfileManager.instance().getCurrentProfile().currentAgent();
		String resetUrl = (agent == null) ? "" : agent.propertyStringById_defaultValue(ILPAgent.kAgentPropertyPasswortResetUrl, "");
		if (StringHelper.isEmpty(resetUrl))
		{
			logger.warn("Could not show password reset, no " + ILPAgent.kAgentPropertyPasswortResetUrl + " for agent: " + agent + ", request: " + url);
			return;
		}
		try
		{
			AppConfig.getInstance().getResourceHelper().openURIExternally(new URI(resetUrl));
		}
		catch (Exception e)
		{
			logger.error("Could not open password reset url in default browser: " + resetUrl, e);
		}
	}

	/**
	 * The catalogue filters by classification belong to the previous mandant's catalogue.
	 */
	protected void onMandantChanged()
	{
		// Both catalogue filters, category and location, are cleared together.
		setSelectedClassification((ILPClassification) null);
		setSelectedSubclassification((ILPClassification) null);
	}

	/**
	 * Only the error message is copied into a new failed result; the spinner is ended afterwards.
	 */
	private void showUserUpdateFailure(ILPAuthenticationResult userUpdateResult)
	{
		logger.error("Could not update user profile synch in finalize login, reason: " + userUpdateResult);
		showUserUpdateResult(new ILPAuthenticationResult(false, userUpdateResult.getErrorMessage()));
		completeLoading();
	}

	public void showEditUser()
	{
		logger.info("Show edit user html");
		// The HTML is built on the calling thread, and only loading it is posted to the UI thread.
		final String html = getPortalView().getEditUserHtml();
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				getWebView().loadHtml(html);
			}
		});
	}

	private void pickBanner()
	{
		callback.pickBannerFile();
	}

	/**
	 * Clears the banner file name, saves the profile and reloads the edit page so it no longer
	 * shows the banner. Any failure is only logged.
	 */
	private void deleteBanner()
	{
		try
		{
			ILPProfileManager.instance().getCurrentProfile().setBannerFilename(null);
			ILPProfileManager.instance().saveCurrentProfile();
			showEditUser();
		}
		catch (Exception ex)
		{
			logger.error("Could not delete banner image", ex);
		}
	}

	public void invokeUpdateUserClick()
	{
		try
		{
			// Runs the page's own ILP_InvokeUpdateUserClick function, which submits the edit user
			// form from outside the page.
			getWebView().executeScript("ILP_InvokeUpdateUserClick();");
		}
		catch (Exception ex)
		{
			logger.error("Could not invoke update user click", ex);
		}
	}

	public void showUserAccountOverview()
	{
		logger.info("Show user account overview html");
		// Showing the overview ends a running account link: the state RUNNING_LINK_ACCOUNT falls
		// back to RUNNING, and no other state is touched.
		if (ILPProfileManager.instance().getCurrentProfile().getProfileState() == ILPProfileManager.ProfileState.PROFILE_STATE_RUNNING_LINK_ACCOUNT)
		{
			ILPProfileManager.instance().getCurrentProfile().setProfileState(ILPProfileManager.ProfileState.PROFILE_STATE_RUNNING);
		}
		final String html = getPortalView().getUserAccountOverviewHtml();
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				getWebView().loadHtml(html);
			}
		});
	}

	private void handleAssetStageSelection()
	{
		// Users with access to neither the DEV nor the QS stage get PROD with cloud activation
		// straight away. Everyone else gets the selection page, whose link comes back as the
		// login/selectAssetStage command.
		if ((!IAUserManager.hasCurrentUserAccessToAssetStageDev()) && (!IAUserManager.hasCurrentUserAccessToAssetStageQs()))
		{
			setAssetStage(AppDirectories.AssetStage.PROD, true);
		}
		else
		{
			showAssetStageSelection();
		}
	}

	private void showAssetStageSelection()
	{
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				final PortalPageRenderer portalView = PortalController.this.getPortalView();
				getWebView().loadHtml(portalView.getAssetStageHtml());
			}
		});
	}

	/**
	 * Stores the stage on the current profile and saves it before the SLA question. Configuration,
	 * cloud and user updates run only after the SLA is accepted. Whether the user update succeeds
	 * or fails, the next page is the profile restore when cloud profiles exist and the completion
	 * page otherwise. Without SLA acceptance the completion page follows at once.
	 */
	private void setAssetStage(final AppDirectories.AssetStage stage, final boolean activateCloud)
	{
		logger.info("Setting assetStage to: " + stage);

		showProgress(LocalizedStrings.localize("portalV2.label.processing.login"));
		ILPProfileManager.instance().getCurrentProfile().setAssetStage(stage);
		ILPProfileManager.instance().saveCurrentProfile();
		// A new user is asked for the SLA here, as the soft restart asks before its configuration sync.
		IAUserManager.askForSLA(false, false);
		boolean slaAccepted = ILPBookSettingsHelper.instance().isSlaAccepted();
		if (slaAccepted)
		{
			new ILPConfigurationManager().synchronizeConfigurationFiles(false, false, false);
			ILPProfileManager.instance().initializeCloud(activateCloud);
			IAUserManager updateUserFinalize = new IAUserManager();
			updateUserFinalize.updateUserAndLicensesSynch(false, new IAUserManager.OnUpdateUserProfileCallback()
			{
				public void onSuccess()
				{
					if (CloudProfileSync.getInstance().hasCloudProfiles())
					{
						showProfileRestore();
					}
					else
					{
						showCompleteUserAndProfile();
					}
				}

				public void onFailure(ILPAuthenticationResult result)
				{
					if (CloudProfileSync.getInstance().hasCloudProfiles())
					{
						showProfileRestore();
					}
					else
					{
						showCompleteUserAndProfile();
					}
				}
			});
		}
		else
		{
			showCompleteUserAndProfile();
		}
	}

	/**
	 * Messages are cleared before the lookup. A blank key is logged and shows nothing, and a
	 * failed lookup is logged.
	 */
	protected void showEProductDetailFromUrl(String url)
	{
		Map urlParameters = StringHelper.extractURLParametersFromURL(url);
		String eProductIdDatabase = (String) urlParameters.get("eProduct");

		try
		{
			clearMessages();
			if (StringUtils.isNotBlank(eProductIdDatabase))
			{
				ILPEProduct eProduct = BookRepository.getInstance().findEProductByPk(StringHelper.parseInt(eProductIdDatabase));
				showEProductDetail(eProduct);
			}
			else
			{
				logger.warn("Given eProductPk is empty. Cannot show detail.");
			}
		}
		catch (MigrationException e)
		{
			logger.error(String.format(Locale.ENGLISH, "No eProduct found to display detail for eProductPk: %s", new Object[] { eProductIdDatabase }), e);
		}
	}

	protected void showCourseDetailFromUrl(String url)
	{
		ExtendedHashMap urlParameters = StringHelper.extractURLParametersFromURL(url);
		String courseIdDatabase = urlParameters.get("course");
		String issueIdDatabase = urlParameters.get("issue");

		// Cover clicks send only "value". For example, "ebook12" becomes course key "12" (every
		// "ebook" is removed), "34" becomes issue key "34", and a blank value ends the request.
		if (StringUtils.isEmpty(issueIdDatabase) && (StringUtils.isEmpty(courseIdDatabase)) && urlParameters.containsKey("value"))
		{
			String coverId = urlParameters.get("value", "");
			if ((StringUtils.isNotBlank(coverId) && coverId.startsWith("ebook")))
			{
				courseIdDatabase = urlParameters.get("value", "").replace("ebook", "");
			}
			else if (StringUtils.isNotBlank(coverId))
			{
				issueIdDatabase = coverId;
			}
			else
			{
				logger.warn("No course, issue or value received in urlString: " + url);
				return;
			}
		}
		clearMessages();
		try
		{
			if (StringUtils.isNotBlank(courseIdDatabase))
			{
				//course
				final ILPCourseProduct courseProduct = BookRepository.getInstance().findCourseProductByPk(StringHelper.parseInt(courseIdDatabase));
				ILPBookTypes.ContentState contentState = courseProduct.getEProduct().getContentStateEnum();
				// A course not yet loaded, or in undefined state, is shown in its own mandant's
				// catalogue, so the current mandant is switched first; a loaded course opens over
				// the my-eBooks page.
				if ((courseProduct != null && contentState == ILPBookTypes.ContentState.CONTENT_STATE_NOT_LOADED)
					|| contentState == ILPBookTypes.ContentState.CONTENT_STATE_UNDEFINED)
				{
					ILPMandant mandant_ = courseProduct.getEProduct().getMandantConfig().getMandant();
					ILPProfileManager.instance().getCurrentProfile().setCurrentMandant(mandant_);
					showAllEBooks();
				}
				else
				{
					showMyEBooks();
				}

				// The detail is built and shown from a new thread after the list page has been
				// requested.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						showCourseDetail(courseProduct);
					}
				}).start();
			}
			else if (StringUtils.isNotBlank(issueIdDatabase))
			{
				// issue
				final ILPIssueProduct product = BookRepository.getInstance().findIssueProductByPk(StringHelper.parseInt(issueIdDatabase));

				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						showIssueDetail(product);
					}
				}).start();
			}
		}
		catch (MigrationException e)
		{
			logger.error(String.format(Locale.ENGLISH, "No course found to display detail for coursePk: %s or issuePk: %s", new Object[] { courseIdDatabase, issueIdDatabase }), e);
		}
	}

	public void syncResources(ILPCourseProduct course)
	{
		ILPInitializer.instance().syncResourcesOfCourseProduct_progressIndicator(course, null, true);
	}

	private void showMandantSelection()
	{
		showMandants();
	}

	private void showLmsView()
	{
		clearMessages();
		String lmsView = buildLmsView();
		getWebView().loadHtml(lmsView);
	}

	public void showActivationCodeView()
	{
		displayActivationCodeView();
	}

	private void displayActivationCodeView()
	{
		clearMessages();
		String activationCodeView = getPortalView().getActivationCodeHtml();
		getWebView().loadHtml(activationCodeView);
	}

	/**
	 * A mandant not fully installed is installed first under a progress display. Without a
	 * network, the request ends with the current mandant unchanged. An install error is only
	 * logged, and the mandant is switched anyway. The category and location filters are then
	 * cleared before the catalogue is shown.
	 */
	private void handleRequestSelectMandant(String url)
	{
		Map urlParameters = StringHelper.extractURLParametersFromURL(url);
		String mandantIdLic = (String) urlParameters.get("mandant");
		ILPMandant mandantLic = ILPProfileManager.instance().getCurrentProfile().getMandantWithId(mandantIdLic);
		if (mandantLic.isFullyInstalled() == false)
		{
			try
			{
				if (checkNetwork() == false)
					return;
				showProgress(LocalizedStrings.localize("portalV2.label.processing.installMandant"));
				mandantLic.install();
			}
			catch (Exception e)
			{
				logger.error("Could not install mandand: " + mandantIdLic, e);
			}
			finally
			{
				completeLoading();
			}
		}
		ILPInitializer.instance().changeMandant(mandantLic);
		onMandantChanged();
		showAllEBooks();
	}

	public void showManageProfile(Boolean showProfiles, Boolean showAccounts, Boolean showLinks)
	{
		logger.info("Show manage profile html");
		final String html = getPortalView().getManageProfileHtml(showProfiles, showAccounts, showLinks);
		getWebView().loadHtml(html);
	}

	private void showEditProfile(String url)
	{
		ExtendedHashMap urlParameters = StringHelper.extractURLParametersFromURL(url);
		// A missing id is looked up as an empty string; the page is built from whatever
		// fetchProfile returns for it.
		String profileId = urlParameters.get("id", "");
		ILPProfile profile = ILPProfileManager.instance().fetchProfile(profileId);
		logger.info("Show edit profile html for profileId: " + profileId);
		String html = getPortalView().getEditProfileHtml(profile);
		getWebView().loadHtml(html);
	}

	/**
	 * Refreshes everything for the account, in order: database indices and states, catalogue
	 * configuration, then user and licenses. Cloud services, sharing and cloud flags follow on
	 * success. It first waits for the database and any running sync, giving up with a failed
	 * action if either stays busy. During a RefreshLicensesAction, the messages are left out and
	 * only the action is told the outcome.
	 */
	public void refreshAccount()
	{
		logger.info("Refresh user account started");

		RefreshLicensesAction refreshAccountAction = null;
		if (ActionMapper.getInstance().isRefreshLicenses())
		{
			refreshAccountAction = (RefreshLicensesAction)ActionMapper.getInstance().getCurrentAction();
		}

		final RefreshLicensesAction action = refreshAccountAction;
		try
		{
			if (!waitWhileDbBusy(Integer.valueOf(180), Integer.valueOf(10)))
			{
				if (action != null)
					action.fail();
				return;
			}
			if (!waitWhileSyncRunning(Integer.valueOf(180), Integer.valueOf(10)))
			{
				if (action != null)
					action.fail();
				return;
			}
			clearMessages();
			showProgress(LocalizedStrings.localize("label.diagnosis.database"));
			ILPInitializer.instance().createDatabaseIndices();
			ILPInitializer.instance().reconcileDatabaseStates(true);

			showProgress(LocalizedStrings.localize("label.diagnosis.catalog.update"));
			new ILPConfigurationManager().synchronizeConfigurationFiles(true, true, true);

			showProgress(LocalizedStrings.localize("label.diagnosis.userLicense.update"));
			new IAUserManager().updateUserAndLicensesSynch(true, new IAUserManager.OnUpdateUserProfileCallback()
			{
				public void onSuccess()
				{
					showProgress(LocalizedStrings.localize("label.progress.synchronizing"));
					ILPInitializer.instance().initializeCloudServices();
					ILPInitializer.instance().initializeSharingAndSynchronizeGroups();

					try
					{
						ILPBookRegistry.instance().getCloudService().updateCourseProductCloudFlags();
					}
					catch (Exception ex)
					{
						logger.error("Could not updateCoursesProductsWithCloudData", ex);
					}
					// The success box appears only when no wizard action is running; the action's
					// own succeed call reports the outcome otherwise.
					if (action == null)
						showTranslatedMessage("portalV2.text.messageBox.userRefresh.success.title", "portalV2.text.messageBox.userRefresh.success",
						           MessageState.WEBV2_BOX_MESSAGE_STATE_SUCCESS, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT);

					completeLoading();
					logger.info("Refresh user account finished");
					if (action != null)
						action.succeed();
				}

				public void onFailure(ILPAuthenticationResult result)
				{
					if (action == null)
						showTranslatedMessage("portalV2.text.messageBox.userUpdate.failed.title", "portalV2.text.messageBox.userUpdate.failed", MessageState.WEBV2_BOX_MESSAGE_STATE_WARN,
						           MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT);
					completeLoading();
					if (action != null)
						action.fail();
				}
			});
		}
		catch (Exception ex)
		{
			AppConfig.getInstance().getViewHelper().alertNoticeCode("message.internalError", new Object[0]);
			Helper.logActionText_withException("Could not handleRequestRefreshAccount", ex);
			completeLoading();
			if (action != null)
				action.fail();
		}
	}

	protected void onAccountLinked()
	{
		// A linked account puts the profile back into RUNNING before returning to the e-books
		// page.
		ILPProfileManager.instance().getCurrentProfile().setProfileState(ILPProfileManager.ProfileState.PROFILE_STATE_RUNNING);
		showMyEBooks();
	}

	private void handleRequestActivateCloud(String url)
	{
		// Refused without network or while another operation holds the busy flag; otherwise this
		// method sets and clears the flag itself.
		if ((checkNetwork() == false) || (getBusy()))
		{
			logger.warn("Tried to handleRequestActivateCloud, but no network or already running handling.");
			return;
		}
		try
		{
			setBusy(true);
			ExtendedHashMap urlParameters = StringHelper.extractURLParametersFromURL(url);
			String activate = urlParameters.get("activate", "false");
			// "true" activates the cloud and reloads the e-books page. Any other value, including
			// a missing one, only records that the user has answered the activateCloud question.
			if (ConverterUtil.convertToBoolean_defaultValue(activate, false))
			{
				activateCloud();
				showMyEBooks();
			}
			else if (ConverterUtil.convertToBoolean_defaultValue(activate, false) == false)
			{
				ViewerSettings.getInstance().setUserAcknowledged("activateCloud", true);
			}
		}
		catch (Exception ex)
		{
			logger.error("Could not handleRequestActivateCloud", ex);
		}
		finally
		{
			completeLoading();
			setBusy(false);
		}
	}

	private void injectFreeAvailableCourses()
	{
		try
		{
			// Free courses not yet loaded, of any product type. None found gives a warning box
			// aimed at the main area. Otherwise the HTML for the current presentation, list or
			// covers, is injected into the freeAvailableCourses section.
			List<ILPEProduct> courses = BookRepository.getInstance().findFreeNotLoadedCourses((ILPEProduct.ProductType[]) null);
			if (courses.size() < 1)
			{
				String messageHeader = LocalizedStrings.localize("portalV2.message.noFreeAvailableCoursesFound.title");
				String messageText = LocalizedStrings.localize("portalV2.message.noFreeAvailableCoursesFound");

				WebBoxMessage box = new WebBoxMessage(messageHeader, messageText, MessageState.WEBV2_BOX_MESSAGE_STATE_WARN,
				                                      MessageTarget.WEBV2_BOX_MESSAGE_TARGET_MAIN, true);
				removeMessage(box);
			}
			else
			{
				if (ViewerSettings.getInstance().getPortalPresentation().equals(PortalPresentation.PORTAL_PRESENTATION_LIST_VIEW))
				{
					final String html = getPortalView().getCourseListHtml(courses);
					ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable()
					{
						@Override
						public void run()
						{
							getWebView().injectListItems(html, "freeAvailableCourses");
						}
					});
				}
				else
				{
					final String html = getPortalView().getCourseCoversHtml(courses);
					ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable()
					{
						@Override
						public void run()
						{
							getWebView().injectCoverItems(html, "freeAvailableCourses");
						}
					});
				}
			}
		}
		catch (Exception ex)
		{
			logger.error("Could not get courses for injectFreeAvailableCourses", ex);
		}
	}

	private void handleRequestNavigationPresentation(String url)
	{
		// The navigation type is stored every time; the presentation is stored only when given.
		// The matching page is then reloaded, and an unknown navigation type reloads nothing.
		ExtendedHashMap urlParameters = StringHelper.extractURLParametersFromURL(url);
		String navigationTypeUrl = urlParameters.get("navigationType", "");
		String presentationTypeUrl = urlParameters.get("presentationType", "");
		PortalNavigation portalNavigation = PortalNavigation.fromValue(navigationTypeUrl);
		ViewerSettings.getInstance().setPortalNavigation(portalNavigation);
		if (!StringHelper.isEmpty(presentationTypeUrl))
		{
			ViewerSettings.getInstance().setPortalPresentation(PortalPresentation.fromValue(presentationTypeUrl));
		}
		if (portalNavigation.equals(PortalNavigation.PORTAL_NAVIGATION_MY_EBOOKS))
		{
			showMyEBooks();
		}
		else if (PortalNavigation.fromValue(navigationTypeUrl).equals(PortalNavigation.PORTAL_NAVIGATION_ALL_EBOOKS))
		{
			showAllEBooks();
		}
	}

	protected void filterByClassification(String url, ClassificationType classificationType)
	{
		// An empty value clears the selection of the given type; otherwise the classification is
		// looked up by key. Either way the course list and dropdowns are injected again without a
		// page reload.
		Map urlParameters = StringHelper.extractURLParametersFromURL(url);
		String categoryIdLic = (String) urlParameters.get("value");
		try
		{
			if (StringHelper.isEmpty(categoryIdLic))
			{
				if (classificationType == ClassificationType.CLASSIFICATION_TYPE_CATEGORY)
					setSelectedClassification((ILPClassification) null);
				else if (classificationType == ClassificationType.CLASSIFICATION_TYPE_LOCATION)
					setSelectedSubclassification((ILPClassification) null);
			}
			else
			{
				ILPClassification classification = BookRepository.getInstance().findClassificationByPk(categoryIdLic);
				if (classificationType == ClassificationType.CLASSIFICATION_TYPE_CATEGORY)
					setSelectedClassification(classification);
				else if (classificationType == ClassificationType.CLASSIFICATION_TYPE_LOCATION)
					setSelectedSubclassification(classification);
			}
			injectReplaceCourses();
		}
		catch (MigrationException ex)
		{
			logger.error("Could not fetch classification with key: " + categoryIdLic, ex);
		}
	}

	protected void filterByEdition(String url)
	{
		Map urlParameters = StringHelper.extractURLParametersFromURL(url);
		String editionFilterUrl = (String) urlParameters.get("value");
		// The value is an enum constant name. An unknown name makes valueOf throw
		// IllegalArgumentException, which reaches handleNavigation's catch, and the list is not
		// re-injected.
		if (StringHelper.isEmpty(editionFilterUrl))
		{
			setEditionFilter((PortalEditionFilter) null);
		}
		else
		{
			setEditionFilter(PortalEditionFilter.valueOf(editionFilterUrl));
		}
		injectReplaceCourses();
	}

	protected void reloadWithDemoFilter(String url)
	{
		Map urlParameters = StringHelper.extractURLParametersFromURL(url);
		String showDemoEProducts = (String) urlParameters.get("showDemoEProducts");
		// Letter case is ignored: "TRUE" and "true" both switch demo products on, while anything
		// else, including a missing value, switches them off. The page is then rebuilt.
		this.showDemoEProducts = (!StringHelper.isEmpty(showDemoEProducts)) && (showDemoEProducts.toLowerCase().equals("true"));

		showMyEBooks();
	}

	private void filterByLanguage(String url, String command)
	{
		Map urlParameters = StringHelper.extractURLParametersFromURL(url);
		String languageCode = (String) urlParameters.get("value");

		// The language filter is stored before either branch. A blank value reloads a whole page:
		// "all" gives the catalogue, anything else the e-books page. A language code clears both
		// classification filters and re-injects the list.
		setLanguageFilter(languageCode);

		if (StringHelper.isBlank(languageCode))
		{
			if ((StringUtils.isNotBlank(command)) && (command.equals("all")))
				showAllEBooks();
			else
				showMyEBooks();
		}
		else
		{
			setSelectedClassification((ILPClassification) null);
			setSelectedSubclassification((ILPClassification) null);
			injectReplaceCourses();
		}
	}

	private void goBack()
	{
		showMyEBooks();
	}

	protected void onRestoreFinished()
	{
		// Marks the profile as running and saves it before the e-books page loads, so the page is
		// built for a running profile.
		ILPProfileManager.instance().getCurrentProfile().setProfileState(ILPProfileManager.ProfileState.PROFILE_STATE_RUNNING);
		ILPProfileManager.instance().saveCurrentProfile();
		showMyEBooks();
	}

	private void handleRequestUserProperty(String url)
	{
		// Only the "sort" property type acts. Criteria and order are both read through
		// PortalSortCriteria.fromValue, with "desc" as the default order. They are stored for
		// whichever page, my or all, is named, and an empty criterion stores nothing.
		ExtendedHashMap urlParameters = StringHelper.extractURLParametersFromURL(url);
		String propertyType = urlParameters.get("propertyType", "");
		if ((!StringHelper.isEmpty(propertyType)) && (propertyType.equalsIgnoreCase("sort")))
		{
			PortalNavigation portalNavigation = PortalNavigation.fromValue(urlParameters.get("navigationType", ""));
			String sortingCriteria = urlParameters.get("criteria", "");
			PortalSortCriteria sortCriteria = PortalSortCriteria.fromValue(sortingCriteria);
			String sortOrder = urlParameters.get("order", "desc");
			PortalSortCriteria sortingOrder = PortalSortCriteria.fromValue(sortOrder);
			if ((!StringHelper.isEmpty(sortingCriteria)) && (portalNavigation == PortalNavigation.PORTAL_NAVIGATION_MY_EBOOKS))
			{
				ViewerSettings.getInstance().setPortalMySortCriteria(sortCriteria);
				ViewerSettings.getInstance().setPortalMySortOrder(sortingOrder);
			}
			else if ((!StringHelper.isEmpty(sortingCriteria)) && (portalNavigation == PortalNavigation.PORTAL_NAVIGATION_ALL_EBOOKS))
			{
				ViewerSettings.getInstance().setPortalAllSortCriteria(sortCriteria);
				ViewerSettings.getInstance().setPortalAllSortOrder(PortalSortCriteria.fromValue(sortOrder));
			}
		}
	}

	protected void saveLmsCredentials(String url)
	{
		ExtendedHashMap parameters = StringHelper.extractURLParametersFromURL(url);
		String username = parameters.get("lmsUsername", "");
		String password = parameters.get("lmsPassword", "");
		String agentId = parameters.get("agent", "");
		// Without an agent id nothing is stored, and the request ends on the failure message
		// without reloading the overview.
		if (StringHelper.isEmpty(agentId))
		{
			showTranslatedMessage("webV2.save.fail", "portalV2.message.saveLmsCredentials.fail", MessageState.WEBV2_BOX_MESSAGE_STATE_WARN, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT);
			return;
		}
		try
		{
			// The username and password are stored per agent, and that agent becomes the current
			// one. Success or failure, the account overview loads afterwards.
			ILPProfileManager.instance().getCurrentProfile().setLmsUsernameForAgentId(username, agentId);
			ILPProfileManager.instance().getCurrentProfile().setLmsPasswordForAgentId(password, agentId);
			ILPAgent agent = ILPProfileManager.instance().getCurrentProfile().currentMandant().agentWithId(agentId);
			ILPProfileManager.instance().getCurrentProfile().setCurrentAgent(agent);
			showMessage("webV2.save.success", "portalV2.message.saveLmsCredentials.success", MessageState.WEBV2_BOX_MESSAGE_STATE_SUCCESS);
		}
		catch (Exception e)
		{
			logger.error("Could not save LMSCredentials. ", e);
			showTranslatedMessage("webV2.save.fail", "portalV2.message.saveLmsCredentials.fail", MessageState.WEBV2_BOX_MESSAGE_STATE_WARN, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT);
		}
		showUserAccountOverview();
	}

	private String buildLmsView()
	{
		// The page lists the current mandant's agents with the current agent marked.
		ForeignCollection<ILPAgent> agents = ILPProfileManager.instance().getCurrentProfile().currentMandant().getAgents();
		ILPAgent agent = ILPProfileManager.instance().getCurrentProfile().currentAgent();
		return getPortalView().getLmsHtml(agents, agent);
	}

	public void showMyEBooks()
	{
		// An unauthenticated session gets the login page. For a profile other than the initial
		// one, a warning with a logout link is added first.
		if (!ILPBookRegistry.instance().getAuthenticationService().isAuthenticated())
		{
			if (!ILPProfileManager.isInitialProfileActive())
			{
				WebBoxMessage failureMessage = new WebBoxMessage("", LocalizedStrings.localize("portalV2.label.welcome.loginFailure"), MessageState.WEBV2_BOX_MESSAGE_STATE_WARN,
				                                                 MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, false);
				failureMessage.addAction(new ActionLink("logout", LocalizedStrings.localize("label.logout")));
				addMessage(failureMessage);
			}
			showLogin();
			return;
		}
		// The language, category and edition filters are reset before loading; the location filter
		// is left as it is.
		setLanguageFilter((String) null);
		AppConfig.getInstance().getViewHelper().showNativeLoadingOverlay("loading.overlay.my.ebooks");
		setSelectedClassification((ILPClassification) null);
		setEditionFilter((PortalEditionFilter) null);
		loadMyEBooks(true, true, true);
	}

	/**
	 * Sorts the licensed products into the two boxes and builds the page. Ready or incomplete
	 * products that can be migrated are kept aside, and those with a restricted licence are left
	 * out of the install box. Products that have an update go to the update box. Products whose
	 * licence cannot be determined are skipped, and an error on one product only skips that
	 * product.
	 */
	private void loadMyEBooks(boolean showAvailableEbooks, boolean showExcerpt, boolean showNewContent)
	{
		AnalyticsService.getInstance().trackPageView("navigateToMyEProducts");
		List<ILPEProduct> readyToInstallEProducts = new ArrayList<ILPEProduct>();
		List<ILPEProduct> readyToUpdateEProducts = new ArrayList<ILPEProduct>();

		List<ILPEProduct> readyToInstallAppartEProducts = new ArrayList<ILPEProduct>();

		PortalPresentation portalPresentation = ViewerSettings.getInstance().getPortalPresentation();
		List<ILPEProduct> eProducts = fetchEProductsWithLicense();
		for (ILPEProduct eProduct : eProducts)
		{
			try
			{
				ILPBookHelper.EProductState state = ILPBookHelper.getEProductState(eProduct, false);
				if (eProduct.determineLicense() == null)
				{
					continue;
				}
				if ((state.equals(ILPBookHelper.EProductState.PORTAL_EPRODUCT_STATE_READY_TO_INSTALL)) || (state.equals(ILPBookHelper.EProductState.PORTAL_EPRODUCT_STATE_INSTALL_INCOMPLETE)))
				{
					if (isMigratable(eProduct))
					{
						readyToInstallAppartEProducts.add(eProduct);
					}
					else if (eProduct.determineLicense().getLicensePolicyEnum() != ILPLicense.LicensePolicy.LICENSE_POLICY_RESTRICTED)
					{
						readyToInstallEProducts.add(eProduct);
					}
				}
				else if (state.equals(ILPBookHelper.EProductState.PORTAL_EPRODUCT_STATE_UPDATE_AVAILABLE))
				{
					readyToUpdateEProducts.add(eProduct);
				}
			}
			catch (Exception e)
			{
				logger.error("Could not add eProduct: " + eProduct, e);
			}
		}
		showReadyToInstall(readyToInstallEProducts, showAvailableEbooks);
		showReadyToUpdate(readyToUpdateEProducts, showExcerpt);

		List<ILPEProduct> eProductsMyEbooks = filterForNavigation(eProducts, PortalNavigation.PORTAL_NAVIGATION_MY_EBOOKS, portalPresentation);
		Set<ILPEProduct> completeCoursesWithoutIssueProducts = new HashSet<ILPEProduct>();
		Iterator<ILPEProduct> iterator = eProductsMyEbooks.iterator();
		while (iterator.hasNext())
		{
			ILPEProduct eProduct_2 = iterator.next();
			// Non-course products that belong to a course which is not issue-based are taken out
			// of the list. Their course's e-product is collected instead, provided topics or
			// exercises of that course are loaded. The set keeps it to one entry, so three topics
			// of one course give a single course entry.
			if ((eProduct_2.isCourseProduct()) || (eProduct_2.determineCourseProduct() == null) || (eProduct_2.determineCourseProduct().isIssueBased()))
				continue;

			iterator.remove();

			ILPCourseProduct cp = eProduct_2.determineCourseProduct();
			if (ILPBookHelper.hasCourseTopicsOrExercisesLoaded(cp.getCourse()))
			{
				completeCoursesWithoutIssueProducts.add(cp.getEProduct());
			}
		}
		eProductsMyEbooks.addAll(completeCoursesWithoutIssueProducts);

		final String html = getPortalView().getMyEBooksHtml(eProductsMyEbooks, portalPresentation);
		// Cleared before the new page is requested, so waitForPageLoad blocks until this page
		// sends "loaded"; the detail flag and page state are reset with it.
		pageLoaded = false;
		setDetailShown(false);
		pageState.reset();
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				getWebView().loadHtml(html);
				AppConfig.getInstance().getViewHelper().hideNativeLoadingOverlay();
			}
		});
	}

	/**
	 * Offers install links in one box. For example, take five products of which two are newest
	 * editions and all five have been used. The box then links "install newest (2)" and "install
	 * all (5)"; the used link is left out because it would match the full list. Each link is an
	 * installAll command with the joined keys.
	 */
	private void showReadyToInstall(List<ILPEProduct> eProducts, boolean showAvailableEbooks)
	{
		if ((showAvailableEbooks) && (eProducts.size() > 0))
		{
			String infoMessageTitle = "";
			if (eProducts.size() == 1)
			{
				infoMessageTitle = infoMessageTitle + LocalizedStrings.localize("portalV2.message.readyTo.course");
			}
			else if (eProducts.size() > 1)
			{
				infoMessageTitle = infoMessageTitle + LocalizedStrings.localizeFormat("portalV2.message.readyTo.courses", new Object[] { Integer.valueOf(eProducts.size()) });
			}
			List<ILPEProduct> newestEproducts = BookRepository.getInstance().filterLastEdition(eProducts);
			List<ILPEProduct> touchedEproducts = BookRepository.getInstance().filterUsedEditions(eProducts);

			String installAllEProductsList = joinPks(eProducts);
			String installNewestEproductsList = joinPks(newestEproducts);
			String installTouchedEproductsList = joinPks(touchedEproducts);

			String installAllURL = String.format(Locale.ENGLISH, "installAll?eProducts=%s", new Object[] { installAllEProductsList });
			String installNewestURL = String.format(Locale.ENGLISH, "installAll?eProducts=%s", new Object[] { installNewestEproductsList });
			String installTouchedURL = String.format(Locale.ENGLISH, "installAll?eProducts=%s", new Object[] { installTouchedEproductsList });

			WebBoxMessage infoMessage = new WebBoxMessage(infoMessageTitle, "", MessageState.WEBV2_BOX_MESSAGE_STATE_SUCCESS, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT,
			                                              true);
			if ((newestEproducts.size() > 0) && (newestEproducts.size() != eProducts.size()))
			{
				infoMessage.addAction(new ActionLink(installNewestURL, LocalizedStrings.localize("portalV2.label.installNewest") + " (" + newestEproducts.size() + ")"));
			}
			if ((touchedEproducts.size() > 0) && (touchedEproducts.size() != eProducts.size()))
			{
				infoMessage.addAction(new ActionLink(installTouchedURL, LocalizedStrings.localize("portalV2.label.installTouched") + " (" + touchedEproducts.size() + ")"));
			}
			if (eProducts.size() > 0)
				infoMessage.addAction(new ActionLink(installAllURL, LocalizedStrings.localize("portalV2.label.installAll") + " (" + eProducts.size() + ")"));
			addMessage(infoMessage);
		}
	}

	/**
	 * One box with a single updateAll link covering all listed products; its title counts them
	 * like the install box.
	 */
	private void showReadyToUpdate(List<ILPEProduct> eProducts, boolean showExcerpt)
	{
		if ((showExcerpt) && (eProducts.size() > 0))
		{
			String infoMessageTitle = "";
			if (eProducts.size() == 1)
			{
				infoMessageTitle = infoMessageTitle + LocalizedStrings.localize("portalV2.message.readyTo.course");
			}
			else if (eProducts.size() > 1)
			{
				infoMessageTitle = infoMessageTitle + LocalizedStrings.localizeFormat("portalV2.message.readyTo.courses", new Object[] { Integer.valueOf(eProducts.size()) });
			}
			String installAllEProductsList = joinPks(eProducts);
			String installAllURL = String.format(Locale.ENGLISH, "updateAll?eProducts=%s", new Object[] { installAllEProductsList });

			WebBoxMessage infoMessage = new WebBoxMessage(infoMessageTitle, "", MessageState.WEBV2_BOX_MESSAGE_STATE_INFO, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT,
			                                              true);

			infoMessage.addAction(new ActionLink(installAllURL, LocalizedStrings.localize("portalV2.label.updateAll")));
			addMessage(infoMessage);
		}
	}

	/**
	 * Box that lists the products themselves, as title lines with the print code or edition of
	 * course products, separated by HTML breaks, and has no install links.
	 */
	private void showReadyToInstallSummary(List<ILPEProduct> eProducts, boolean showAvailableEbooks)
	{
		if ((showAvailableEbooks) && (eProducts.size() > 0))
		{
			String infoMessageTitle = "";
			if (eProducts.size() == 1)
			{
				infoMessageTitle = infoMessageTitle + LocalizedStrings.localize("portalV2.message.readyTo.course");
			}
			else if (eProducts.size() > 1)
			{
				infoMessageTitle = infoMessageTitle + LocalizedStrings.localizeFormat("portalV2.message.readyTo.courses", new Object[] { Integer.valueOf(eProducts.size()) });
			}
			StringBuffer bufferedSb = new StringBuffer(50);

			for (ILPEProduct eProduct : eProducts)
			{
				bufferedSb.append(eProduct.getTitle());
				if (eProduct.isCourseProduct())
				{
					bufferedSb.append(", " + eProduct.getCourseProduct().getCourse().getPrintCodeOrEdition());
				}
				bufferedSb.append("<br>");
			}
			WebBoxMessage infoMessage = new WebBoxMessage(infoMessageTitle, bufferedSb.toString(), MessageState.WEBV2_BOX_MESSAGE_STATE_INFO, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT,
			                                              true);
			addMessage(infoMessage);
		}
	}

	/**
	 * A failed query is logged and yields an empty list, so callers always get a list.
	 */
	protected List<ILPEProduct> fetchEProductsWithLicense()
	{
		List<ILPEProduct> list = new ArrayList<ILPEProduct>();
		try
		{
			list = BookRepository.getInstance().findEProductsWithLicense();
		}
		catch (Exception ex)
		{
			logger.error("Could not fetch eProducts with license.", ex);
		}
		return list;
	}

	/**
	 * Builds "3,7,9," for keys 3, 7 and 9 and passes it to the helper with the comma as the mark
	 * to cut before. An empty list passes an empty string.
	 */
	private String joinPks(List<ILPEProduct> eProductList)
	{
		String result = "";
		for (ILPEProduct eProduct : eProductList)
		{
			result = result + eProduct.getPk() + ",";
		}
		return StringHelper.extractLeadingString_beforeLast(result, ",");
	}

	/**
	 * Builds the catalogue page for the current mandant. Without a mandant a notice is shown. An
	 * empty catalogue while the environment has several mandants shows mandant selection instead.
	 * A mandant not fully installed is installed and the catalogue fetched again. The finally
	 * hides the loading overlay on every path, including the early returns.
	 */
	public void showAllEBooks()
	{
		if (!ILPBookRegistry.instance().getAuthenticationService().isAuthenticated())
		{
			showLogin();
			return;
		}
		AnalyticsService.getInstance().trackPageView("navigateToAllEProducts");

		try
		{
			setEditionFilter((PortalEditionFilter) null);
			ILPMandant currentMandant = ILPProfileManager.instance().getCurrentProfile().currentMandant();
			PortalPresentation portalPresentation = ViewerSettings.getInstance().getPortalPresentation();
			if (currentMandant == null)
			{
				logger.error("No mandant config configured");
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.environmentConfig.error", new Object[0]);
				return;
			}
			AppConfig.getInstance().getViewHelper().showNativeLoadingOverlay("loading.overlay.all.ebooks");
			// The language filter is filled from its initial value only when empty, so a language
			// chosen earlier survives reloads of the catalogue.
			if (StringUtils.isEmpty(getLanguageFilter()))
			{
				initLanguageFilter();
			}
			List<ILPEProduct> eProducts = fetchCatalog(currentMandant, portalPresentation);
			if ((eProducts.size() == 0) && (hasMultipleMandants()))
			{
				showMandants();
				return;
			}
			if (currentMandant.isFullyInstalled() == false)
			{
				showProgress(LocalizedStrings.localize("label.product.catalog.update"));
				try
				{
					currentMandant.install();
				}
				catch (Exception ex)
				{
					logger.error("Could not install mandant: " + currentMandant.getMandantIdentifier(), ex);
				}
				finally
				{
					completeLoading();
				}
				eProducts = fetchCatalog(currentMandant, portalPresentation);
				completeLoading();
			}
			final String html = getPortalView().getAllEBooksHtml(eProducts, currentMandant, portalPresentation);
			pageLoaded = false;
			pageState.reset();
			ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable()
			{
				@Override
				public void run()
				{
					getWebView().loadHtml(html);
					AppConfig.getInstance().getViewHelper().hideNativeLoadingOverlay();
				}
			});
		}
		catch (Exception ex)
		{
			logger.error("Could not load courses for allEBooks", ex);
			return;
		}
		finally
		{
			AppConfig.getInstance().getViewHelper().hideNativeLoadingOverlay();
		}
	}

	protected List<ILPEProduct> fetchCatalog(ILPMandant currentMandant, PortalPresentation portalPresentation)
			throws MigrationException
	{
		// The catalogue query already filters by category, language and mandant; only the edition
		// rules of filterForNavigation are applied here.
		List<ILPEProduct> eProducts = fetchCatalogEProducts(getSelectedClassification(), getLanguageFilter(), currentMandant.getMandantIdentifier());
		return filterForNavigation(eProducts, PortalNavigation.PORTAL_NAVIGATION_ALL_EBOOKS, portalPresentation);
	}

	/**
	 * Edition filter ALL returns the list untouched, and ALLREADY_USED keeps only used editions.
	 * Any other filter value, or none, falls through to the navigation rules: my e-books keep the
	 * last edition, with the list view passing true and cover view false, while the catalogue
	 * keeps only last editions.
	 */
	private List<ILPEProduct> filterForNavigation(List<ILPEProduct> products, PortalNavigation portalNavigation, PortalPresentation portalPresentation)
	{
		PortalEditionFilter editionFilter = getEditionFilter();
		if (editionFilter != null)
		{
			if (editionFilter == PortalEditionFilter.PORTAL_EDITION_FILTER_ALL)
			{
				return products;
			}
			if (editionFilter == PortalEditionFilter.PORTAL_EDITION_FILTER_ALLREADY_USED)
			{
				return BookRepository.getInstance().filterUsedEditions(products);
			}
		}
		if (portalNavigation == PortalNavigation.PORTAL_NAVIGATION_MY_EBOOKS)
		{
			if (portalPresentation == PortalPresentation.PORTAL_PRESENTATION_COVER_VIEW)
			{
				products = BookRepository.getInstance().filterEProductsByLastEdition(products, false);
			}
			else if (portalPresentation == PortalPresentation.PORTAL_PRESENTATION_LIST_VIEW)
			{
				products = BookRepository.getInstance().filterEProductsByLastEdition(products, true);
			}
		}
		else if (portalNavigation == PortalNavigation.PORTAL_NAVIGATION_ALL_EBOOKS)
		{
			products = BookRepository.getInstance().filterLastEdition(products);
		}
		return products;
	}

	/**
	 * The name the all-eBooks page shows for the mandant whose catalogue it lists.
	 */
	public String renderAgentInfo(ILPMandant mandant)
	{
		return mandant.getName();
	}

	public List<ILPEProduct> applyFilters(List<ILPEProduct> products)
	{
		// All three filters on: category, location and language.
		return filterEProducts(products, true, true, true);
	}

	/**
	 * A product passes each criterion when that filter is off, nothing is selected, or it matches.
	 * Products without a language code pass any language filter: with "de" set, "fr" is dropped
	 * while "de" and empty stay. An exception while checking leaves a flag false, so that product
	 * is dropped.
	 */
	public List<ILPEProduct> filterEProducts(List<ILPEProduct> products, boolean filterClassification, boolean filterSubclassification, boolean filterLanguage)
	{
		List<ILPEProduct> nonLocalizedEProducts = new ArrayList<ILPEProduct>();
		for (ILPEProduct eProduct : products)
		{
			boolean filterClassificationOkay = false;
			boolean filterSubclassificationOkay = false;
			boolean filterLanguageOkay = false;
			try
			{
				if ((!filterClassification) || (getSelectedClassification() == null) || (eProduct.hasClassification(getSelectedClassification())))
				{
					filterClassificationOkay = true;
				}
				if ((!filterSubclassification) || (getSelectedSubclassification() == null) || (eProduct.hasClassification(getSelectedSubclassification())))
				{
					filterSubclassificationOkay = true;
				}
				if ((!filterLanguage) || (StringHelper.isEmpty(getLanguageFilter())) || (StringHelper.isEmpty(eProduct.getLanguageCode()))
						|| (eProduct.getLanguageCode().equals(getLanguageFilter())))
				{
					filterLanguageOkay = true;
				}
			}
			catch (Exception e)
			{
				logger.error("Could not determine language code of eProduct: " + eProduct, e);
			}
			if ((filterClassificationOkay) && (filterSubclassificationOkay) && (filterLanguageOkay))
			{
				nonLocalizedEProducts.add(eProduct);
			}
		}
		return nonLocalizedEProducts;
	}

	public void attachWebView(CourseViewApi webView)
	{
		// Marks the controller active on every platform except Android; the web view argument is
		// not kept.
		if (!SystemHelper.isAndroidSystem()) {
			this.active = true;
		}
	}

	// Database handling
	private List<ILPIssueProduct> fetchIssueProducts(String selectedEproductsDatabase)
	{
		return BookRepository.getInstance().parseIssueProducts(selectedEproductsDatabase);
	}
	private List<ILPCourseProduct> fetchCourseProducts(String toProductsId)
	{
		return BookRepository.getInstance().parseCourseProducts(toProductsId);
	}
	/**
	 * Parses the comma-separated keys and sorts the products by their natural order, so installs,
	 * updates and deletes handle them in that order.
	 */
	private List<ILPEProduct> fetchEProducts(String selectedEproductsDatabase)
	{
		List<ILPEProduct> products = BookRepository.getInstance().parseEProducts(selectedEproductsDatabase);
		Collections.sort(products);
		return products;
	}

	private void showCompleteUserAndProfile()
	{
		// Messages are cleared before the page is built, so old boxes do not carry over into the
		// completion page.
		clearMessages();
		final String html = getPortalView().getCompleteUserAndProfileHtml();
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				getWebView().loadHtml(html);
			}
		});
	}

	/**
	 * Chooses the page for the download tab. With no environment, the no-environment page is
	 * shown. A logged-in profile still being created or linking an account gets the completion
	 * page, and one at next steps gets those steps. Everything else shows the e-books page.
	 */
	public void showDownloadTab()
	{
		if (!getCurrentTab().equals(PortalTab.PORTAL_TAB_DOWNLOAD))
		{
			setCurrentTab(PortalTab.PORTAL_TAB_DOWNLOAD);
		}
		boolean hasEnvironmentConfig = ILPProfileManager.instance().getCurrentProfile().hasEnvironment();
		if (!hasEnvironmentConfig)
		{
			showNoEnvironmentConfig();
			return;
		}
		if (StringUtils.isBlank(getLanguageFilter()))
		{
			initLanguageFilter();
		}
		boolean isLoggedIn = ILPBookSettingsHelper.instance().isLoggedIn();
		if ((isLoggedIn) && ((ILPProfileManager.instance().getCurrentProfile().getProfileState().equals(ILPProfileManager.ProfileState.PROFILE_STATE_CREATING))
		                            || (ILPProfileManager.instance().getCurrentProfile().getProfileState().equals(ILPProfileManager.ProfileState.PROFILE_STATE_CREATING_LINK_ACCOUNT))))
		{
			showCompleteUserAndProfile();
		}
		else if ((isLoggedIn) && (ILPProfileManager.instance().getCurrentProfile().getProfileState().equals(ILPProfileManager.ProfileState.PROFILE_STATE_CREATING_NEXT_STEPS)))
		{
			showRegisterNextSteps();
		}
		else
		{
			showMyEBooks();
		}
	}

	// Inject command
	protected void injectReplaceCourses()
	{
		try
		{
			List<ILPEProduct> filteredEProductsInjection = null;

			if (ViewerSettings.getInstance().getPortalNavigation().equals(PortalNavigation.PORTAL_NAVIGATION_MY_EBOOKS))
			{
				List<ILPEProduct> readyToInstall = fetchEProductsWithLicense();

				filteredEProductsInjection = filterEProducts(readyToInstall, false, false, true);

				List<ILPEProduct> myEBooks = filterForNavigation(applyFilters(readyToInstall), PortalNavigation.PORTAL_NAVIGATION_MY_EBOOKS, ViewerSettings.getInstance().getPortalPresentation());
				String html;
				if (ViewerSettings.getInstance().getPortalPresentation().equals(PortalPresentation.PORTAL_PRESENTATION_LIST_VIEW))
				{
					html = getPortalView().getCourseListHtml(myEBooks);
					getWebView().injectListItems(html, "replaceCourses");
				}
				else if (ViewerSettings.getInstance().getPortalPresentation().equals(PortalPresentation.PORTAL_PRESENTATION_COVER_VIEW))
				{
					html = getPortalView().getCourseCoversHtml(myEBooks);
					getWebView().injectCoverItems(html, "replaceCourses");
				}
			}
			else if (ViewerSettings.getInstance().getPortalNavigation().equals(PortalNavigation.PORTAL_NAVIGATION_ALL_EBOOKS))
			{
				// Only the classifications actually selected go into the query; with none selected
				// the list stays empty.
				List activeFilterForEBookCatalog = new ArrayList(0);
				if (getSelectedClassification() != null)
					activeFilterForEBookCatalog.add(getSelectedClassification());
				if (getSelectedSubclassification() != null)
					activeFilterForEBookCatalog.add(getSelectedSubclassification());

				List<ILPEProduct> allEBooks = BookRepository.getInstance().findProductsOfClassifications(activeFilterForEBookCatalog,
						getLanguageFilter(), ILPProfileManager.instance().getCurrentProfile().currentMandantId());
				filteredEProductsInjection = filterEProducts(allEBooks, false, false, true);
				String html;
				if (ViewerSettings.getInstance().getPortalPresentation().equals(PortalPresentation.PORTAL_PRESENTATION_LIST_VIEW))
				{
					html = getPortalView().getCatalogListHtml(allEBooks);
					getWebView().injectListItems(html, "replaceCourses");
				}
				else if (ViewerSettings.getInstance().getPortalPresentation().equals(PortalPresentation.PORTAL_PRESENTATION_COVER_VIEW))
				{
					html = getPortalView().getCatalogCoversHtml(allEBooks, false);
					getWebView().injectCoverItems(html, "replaceCourses");
				}
			}
			// With a navigation that is neither my nor all e-books, the list is still null when
			// the dropdowns are built.
			injectCategoryDropdown(filteredEProductsInjection);
			injectLocationDropdown(filteredEProductsInjection);
		}
		catch (MigrationException ex)
		{
			logger.error("Could not fetch courses for inject replace courses.", ex);
		}
	}

	protected void injectCategoryDropdown(List<ILPEProduct> eProducts)
	{
		List<ILPClassification> categoryClassifications;
		// On my e-books, the choices come from the products shown; on the catalogue, they come
		// from the mandant's classifications in the current language. The element with class
		// pjsDropdownCategory is replaced.
		if (ViewerSettings.getInstance().getPortalNavigation().equals(PortalNavigation.PORTAL_NAVIGATION_MY_EBOOKS))
		{
			categoryClassifications = collectClassifications(eProducts, ClassificationType.CLASSIFICATION_TYPE_CATEGORY);
		}
		else
		{
			categoryClassifications = fetchClassifications(ClassificationType.CLASSIFICATION_TYPE_CATEGORY);
		}
		String classificationsHtml = getPortalView().getCategoryDropdownHtml(categoryClassifications);
		getWebView().injectHtmlReplace(classificationsHtml, ".pjsDropdownCategory");
	}

	protected void injectLocationDropdown(List<ILPEProduct> eProducts)
	{
		List<ILPClassification> locationClassifications;
		// Same rule as the category dropdown, for locations, replacing the element with class
		// pjsDropdownLocation.
		if (ViewerSettings.getInstance().getPortalNavigation().equals(PortalNavigation.PORTAL_NAVIGATION_MY_EBOOKS))
		{
			locationClassifications = collectClassifications(eProducts, ClassificationType.CLASSIFICATION_TYPE_LOCATION);
		}
		else
		{
			locationClassifications = fetchClassifications(ClassificationType.CLASSIFICATION_TYPE_LOCATION);
		}
		String classificationsHtml = getPortalView().getLocationDropdownHtml(locationClassifications);
		getWebView().injectHtmlReplace(classificationsHtml, ".pjsDropdownLocation");
	}

	/**
	 * The classifications of the given type that the given products carry, each once, in their
	 * natural order.
	 */
	protected List<ILPClassification> collectClassifications(List<ILPEProduct> eProducts, ClassificationType classificationType)
	{
		// The set removes duplicates through ILPClassification's equals and hashCode before the
		// list is sorted.
		Set<ILPClassification> classifications = new HashSet<ILPClassification>();
		for (ILPEProduct eProduct : eProducts)
		{
			classifications.addAll(eProduct.classificationsForType(classificationType));
		}
		List<ILPClassification> sorted = new ArrayList<ILPClassification>(classifications);
		Collections.sort(sorted);
		return sorted;
	}

	/**
	 * The catalogue's classifications of the given type: those of the current mandant in the
	 * language of the language filter (all languages without one).
	 */
	protected List<ILPClassification> fetchClassifications(ClassificationType classificationType)
	{
		String mandantId = ILPProfileManager.instance().getCurrentProfile().currentMandantId();
		return BookRepository.getInstance().queryClassifications(classificationType, mandantId, getLanguageFilter());
	}

	private boolean hasMultipleMandants()
	{
		// True only with more than one mandant in the profile's environment; showAllEBooks uses it
		// to offer mandant selection for an empty catalogue.
		return ILPProfileManager.instance().getCurrentProfile().getEnvironment().getMandants().size() > 1;
	}

	private void showMandants()
	{
		// The mandant list is read on the calling thread; the page is built and shown from a new
		// thread.
		final List<ILPMandant> mandants = ILPProfileManager.instance().getCurrentProfile().getEnvironment().getMandants();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String html = getPortalView().getMandantSelectionHtml(mandants);
				showDetail(html);
			}
		}).start();
	}

	protected void showCourseDetail(ILPCourseProduct courseProduct)
	{
		// The course detail here never shows the new-cover animation.
		boolean showNewCourseCover = false;
		String html = getPortalView().getCourseDetailHtml(courseProduct, Boolean.valueOf(showNewCourseCover));
		showDetail(html);
	}

	protected void showIssueDetail(ILPIssueProduct issueProduct)
	{
		boolean showNewCourseCover = false;
		String html = getPortalView().getIssueDetailHtml(issueProduct, Boolean.valueOf(showNewCourseCover));
		showDetail(html);
	}

	/**
	 * A required-version error makes the renderer skip the product detail, and the error box is
	 * shown with whatever HTML comes back; a recommended-version warning only adds its box. A
	 * failed check is logged and the detail shows without a box. Blank HTML shows nothing.
	 */
	protected void showEProductDetail(final ILPEProduct eProduct)
	{
		boolean skipEproductDetail = false;
		WebBoxMessage minReqVersionErrorMsg = null;
		try
		{
			minReqVersionErrorMsg = checkVersion(eProduct);
			if ((minReqVersionErrorMsg != null) && (minReqVersionErrorMsg.getState() == MessageState.WEBV2_BOX_MESSAGE_STATE_ERROR))
			{
				skipEproductDetail = true;
			}
		}
		catch (Exception ex)
		{
			logger.warn("Could not check recommended / required version from eproduct: " + eProduct);
		}
		String html = getPortalView().getEProductDetailHtml(eProduct, Boolean.valueOf(skipEproductDetail));
		if (StringHelper.isNotBlank(html))
		{
			showDetailWithMessage(html, minReqVersionErrorMsg);
		}
	}

	/**
	 * Checks the app version against each product. A version that formats to 0 skips the check
	 * entirely. Products needing a newer app are removed from the caller's list and gathered into
	 * one error box; products only recommending a newer one stay and are gathered into a warning
	 * box. For example, with the app at 510, a product requiring 600 is removed, while one
	 * recommending 520 stays with a warning.
	 */
	private void checkVersions(List<ILPEProduct> eProducts)
	{
		try
		{
			if ((eProducts == null) || (eProducts.isEmpty()))
				return;
			int appVersionNumber = SystemHelper.checkAndFormatVersionNumber(AppConfig.getInstance().getAppVersion()).intValue();
			if (appVersionNumber == 0)
			{
				return;
			}
			String minRequiredVersionMessagePart = "";

			String minRecommendedVersionMessagePart = "";
			String messageHeader = LocalizedStrings.localize("portalV2.message.versionControl.title");
			String minRequiredVersionMsg = LocalizedStrings.localize("portalV2.message.versionControl.requiredVersion");
			String minRecommendedVersionMsg = LocalizedStrings.localize("portalV2.message.versionControl.recommendedVersion");

			List<ILPEProduct> requiredVersionExceeded = new ArrayList<ILPEProduct>();
			for (ILPEProduct eProduct : eProducts)
			{
				try
				{
					String requiredVersion = getRequiredVersion(eProduct, appVersionNumber);
					String recommendedVersion = getRecommendedVersion(eProduct, appVersionNumber);

					// A required version takes precedence: a product exceeding both values appears
					// only in the error box.
					if (requiredVersion != null)
					{
						requiredVersionExceeded.add(eProduct);
						minRequiredVersionMessagePart = minRequiredVersionMessagePart + messageHeader + "&nbsp;" + eProduct.getTitle() + ".&nbsp;" + minRequiredVersionMsg + "&nbsp;"
						                                + requiredVersion + "<br />";
					}
					else if (recommendedVersion != null)
					{
						minRecommendedVersionMessagePart = minRecommendedVersionMessagePart + messageHeader + "&nbsp;" + eProduct.getTitle() + ".&nbsp;"
						                                   + minRecommendedVersionMsg + "&nbsp;" + recommendedVersion + "<br />";
					}
				}
				catch (Exception e)
				{
					logger.error("Could not check min required / recommended version for eproduct: " + eProduct, e);
				}
			}
			if (requiredVersionExceeded.isEmpty() == false)
			{
				eProducts.removeAll(requiredVersionExceeded);
			}
			if (minRequiredVersionMessagePart.isEmpty() == false)
			{
				String title = LocalizedStrings.localize("portalV2.message.versionControl.required.multiple");
				WebBoxMessage minRequiredVersionMessage = new WebBoxMessage(title, minRequiredVersionMessagePart, MessageState.WEBV2_BOX_MESSAGE_STATE_ERROR,
				                                                            MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, true);
				addMessage(minRequiredVersionMessage);
			}
			if (minRecommendedVersionMessagePart.isEmpty() == false)
			{
				String title = LocalizedStrings.localize("portalV2.message.versionControl.recommended.multiple");
				WebBoxMessage minRecommendedVersionMessage = new WebBoxMessage(title, minRecommendedVersionMessagePart, MessageState.WEBV2_BOX_MESSAGE_STATE_WARN,
				                                                               MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, true);

				addMessage(minRecommendedVersionMessage);
			}
		}
		catch (Exception ex)
		{
			logger.error("Could not check min required / recommended version for eproduct list : " + ArrayUtils.toString(eProducts), ex);
		}
	}

	/**
	 * Same check for one product, with the box aimed at the detail area. It returns null when the
	 * app version is 0, when no limit is exceeded, or on any error.
	 */
	private WebBoxMessage checkVersion(ILPEProduct eProduct)
	{
		WebBoxMessage minRequiredVersionMessage = null;
		try
		{
			String requiredVersion = null;

			String recommendedVersion = null;

			int appVersionNumber = SystemHelper.checkAndFormatVersionNumber(AppConfig.getInstance().getAppVersion()).intValue();
			if (appVersionNumber == 0)
			{
				return null;
			}
			requiredVersion = getRequiredVersion(eProduct, appVersionNumber);
			recommendedVersion = getRecommendedVersion(eProduct, appVersionNumber);

			if (requiredVersion != null)
			{
				String messageHeader = LocalizedStrings.localize("portalV2.message.versionControl.required.single");
				String minRequiredVersionMsg = LocalizedStrings.localize("portalV2.message.versionControl.requiredVersion");

				minRequiredVersionMessage = new WebBoxMessage(messageHeader, minRequiredVersionMsg + "&nbsp;" + requiredVersion, MessageState.WEBV2_BOX_MESSAGE_STATE_ERROR,
				                                              MessageTarget.WEBV2_BOX_MESSAGE_TARGET_DETAIL, true);
			}
			else if (recommendedVersion != null)
			{
				String messageHeader = LocalizedStrings.localize("portalV2.message.versionControl.recommended.single");
				String minRecommendedVersionMsg = LocalizedStrings.localize("portalV2.message.versionControl.recommendedVersion");

				minRequiredVersionMessage = new WebBoxMessage(messageHeader, minRecommendedVersionMsg + "&nbsp;" + recommendedVersion, MessageState.WEBV2_BOX_MESSAGE_STATE_WARN,
				                                              MessageTarget.WEBV2_BOX_MESSAGE_TARGET_DETAIL, true);
			}
			return minRequiredVersionMessage;
		}
		catch (Exception ex)
		{
			logger.error("Could not check min required / recommended version for eproduct: " + eProduct, ex);
		}
		return null;
	}

	/**
	 * The property is looked up under two names, the second only when the first is missing. The
	 * raw property value is returned only when its formatted number is strictly greater than the
	 * app's, so an equal version gives null.
	 */
	private String getRecommendedVersion(ILPEProduct eProduct, int appVersionNumber)
	{
		try
		{
			ILPProperty recommededVersionProperty = BookRepository.getInstance().findEProductProperty(eProduct, "appMinRecommendedVersion");
			if (recommededVersionProperty == null)
			{
				recommededVersionProperty = BookRepository.getInstance().findEProductProperty(eProduct, "APP_MIN_RECOMMENDET_VERSION");
			}
			if ((recommededVersionProperty != null) && (SystemHelper.checkAndFormatVersionNumber(recommededVersionProperty.getValue()).intValue() > appVersionNumber))
			{
				return recommededVersionProperty.getValue();
			}
			return null;
		}
		catch (Exception ex)
		{
			logger.error("Could not get recommended version property for eproduct: " + eProduct, ex);
		}
		return null;
	}

	/**
	 * Same lookup as the recommended version, for the required limit, again trying the second
	 * property name only when the first is missing.
	 */
	private String getRequiredVersion(ILPEProduct eProduct, int appVersionNumber)
	{
		try
		{
			ILPProperty requiredVersionProperty = BookRepository.getInstance().findEProductProperty(eProduct, "appMinRequiredVersion");
			if (requiredVersionProperty == null)
			{
				requiredVersionProperty = BookRepository.getInstance().findEProductProperty(eProduct, "APP_MIN_REQUIRED_VERSION");
			}
			if ((requiredVersionProperty != null) && (SystemHelper.checkAndFormatVersionNumber(requiredVersionProperty.getValue()).intValue() > appVersionNumber))
			{
				return requiredVersionProperty.getValue();
			}
			return null;
		}
		catch (Exception ex)
		{
			logger.error("Could not get required version property for eproduct: " + eProduct, ex);
		}
		return null;
	}

	// toggle target tabs
	private void toggleTarget(final String target)
	{
		// The target is toggled only once the page has loaded. When waitForPageLoad gives up,
		// pageLoaded is still false and only the timeout is logged.
		waitForPageLoad();
		if (pageLoaded)
		{
			ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable()
			{
				@Override
				public void run()
				{
					getWebView().toggleTarget(target);
				}
			});
		}
		else
		{
			logger.error("Could not toggleTarget, timeout occured after " + timeoutMillis + " ms");
		}
	}

	private void applySortCriteria()
	{
		// Both sort criteria are read before waiting, and applied together once the page has
		// loaded.
		final String mySort = ViewerSettings.getInstance().getPortalMySortCriteria().getValue();
		final String allSort = ViewerSettings.getInstance().getPortalAllSortCriteria().getValue();

		waitForPageLoad();
		if (pageLoaded)
		{
			ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable()
			{
				@Override
				public void run()
				{
					getWebView().sortItems(mySort, allSort);
				}
			});
		}
		else
		{
			logger.error("Could not setAndShowDetail, timeout occured after " + timeoutMillis + " ms");
		}
	}

	/**
	 * True only for a course product that has at least one course it can migrate to; all other
	 * products are false.
	 */
	private boolean isMigratable(ILPEProduct eProduct)
	{
		if (eProduct.isCourseProduct())
		{
			if (eProduct.getCourseProduct() != null)
			{
				if (ILPMigrationManager.instance().getMigratableCoursesTo(eProduct.getCourseProduct()).size() > 0)
				{
					return true;
				}
				return false;
			}
			return false;
		}
		return false;
	}

	public void showHelp()
	{
		// Skips the reload when the help tab is already current.
		if (getCurrentTab().equals(PortalTab.PORTAL_TAB_HELP))
		{
			return;
		}
		setCurrentTab(PortalTab.PORTAL_TAB_HELP);
		logger.info("Show help html");
		final String html = getPortalView().getUrlPageHtml("ILPView.help.url");
		getWebView().loadHtml(html);
	}

	public void showAbout()
	{
		if (getCurrentTab().equals(PortalTab.PORTAL_TAB_ABOUT))
		{
			return;
		}
		setCurrentTab(PortalTab.PORTAL_TAB_ABOUT);
		logger.info("Show about html");
		final String html = getPortalView().getUrlPageHtml("ILPView.about.url");
		getWebView().loadHtml(html);
	}

	public void showFeedback(boolean showIframeView)
	{
		// The iframe view always reloads; otherwise the reload is skipped when the feedback tab is
		// already current.
		if ((!showIframeView) && (getCurrentTab().equals(PortalTab.PORTAL_TAB_FEEDBACK)))
		{
			return;
		}
		setCurrentTab(PortalTab.PORTAL_TAB_FEEDBACK);
		logger.info("Show feedback html");
		final String html = getPortalView().getUrlPageHtml("ILPView.feedback.url");
		getWebView().loadHtml(html);
	}

	public void loadAngularApp()
	{
		// Android loads the app from localhost, while the other platforms use port 7212.
		if (SystemHelper.isAndroidSystem())
		{
			getWebView().setUrl("http://localhost/angular/index.html");
		}
		else
		{
			getWebView().setUrl("http://localhost:7212/angular/index.html");
		}
	}

	public void showNoEnvironmentConfig()
	{
		logger.warn("Show no environment config loaded html");
		final String html = getPortalView().getUrlPageHtml("ILPView.no.environmentConfig.text.url");
		getWebView().loadHtml(html);
	}

	public void navigateToSettings()
	{
		ILPViewRegistry.getInstance().getViewMediator().navigateToSettings();
	}

	public void executeRequest(Request request)
	{
		// A null request is only logged. Any other request goes through handleNavigation as if the
		// page had sent it, with no navigation type.
		if (request == null)
		{
			logger.warn("Could not executeRequest, request is null");
			return;
		}
		handleNavigation(getWebView(), request, null);
	}

	public String getLocalizedName(ILPClassification classification)
	{
		return classification.localizedName();
	}

	public String getMandantImageUrl(ILPMandant mandant)
	{
		return ViewerSettings.getInstance().getMandantImageUrl(mandant);
	}

	/**
	 * Pending only for a logged-in user who has not accepted the SLA.
	 */
	public boolean isSlaPending() { return !ILPBookSettingsHelper.instance().isSlaAccepted() && ILPBookSettingsHelper.instance().isLoggedIn(); }

	/**
	 * Incomplete when there is no current user, or when either the first or the last name is
	 * empty.
	 */
	boolean isUserIncomplete()
	{
		ILPUser user = ILPBookRegistry.instance().getCurrentUser();
		if (user == null)
		{
			return true;
		}
		return (StringHelper.isEmpty(user.getFirstname())) || (StringHelper.isEmpty(user.getLastname()));
	}

	public void onViewEvent(ViewEventSource eventSource, String eventType)
	{
	}

	/**
	 * A text or id the page's ILP_UpdateCourseActionButtonStates applies to a product item; an
	 * empty code hides the element.
	 */
	public static class PortalLabel
	{
		private final String code;

		PortalLabel(String code)
		{
			// A null code becomes empty, which the page treats as hidden.
			this.code = (code == null) ? "" : code;
		}

		public String getCode()
		{
			return code;
		}
	}

	/**
	 * Gives an empty code when the label is not shown, otherwise the localized text of the key.
	 */
	private static PortalLabel localizedLabel(boolean shown, String key)
	{
		return new PortalLabel(shown ? LocalizedStrings.localize(key) : "");
	}

	/**
	 * Installed states decide whether delete is offered. Update-available also counts as a
	 * download state, so such a product offers both update and delete.
	 */
	private static boolean isInstalledState(ILPBookHelper.EProductState eProductState)
	{
		return (eProductState == ILPBookHelper.EProductState.PORTAL_EPRODUCT_STATE_UP_TO_DATE)
				|| (eProductState == ILPBookHelper.EProductState.PORTAL_EPRODUCT_STATE_UPDATE_AVAILABLE)
				|| (eProductState == ILPBookHelper.EProductState.PORTAL_EPRODUCT_STATE_EXCERPT)
				|| (eProductState == ILPBookHelper.EProductState.PORTAL_EPRODUCT_STATE_INSTALL_INCOMPLETE);
	}

	private static boolean isDownloadState(ILPBookHelper.EProductState eProductState)
	{
		return (eProductState == ILPBookHelper.EProductState.PORTAL_EPRODUCT_STATE_READY_TO_INSTALL)
				|| (eProductState == ILPBookHelper.EProductState.PORTAL_EPRODUCT_STATE_READY_TO_INSTALL_TOUCHED)
				|| (eProductState == ILPBookHelper.EProductState.PORTAL_EPRODUCT_STATE_INSTALL_INCOMPLETE)
				|| (eProductState == ILPBookHelper.EProductState.PORTAL_EPRODUCT_STATE_UPDATE_AVAILABLE);
	}

	public static PortalLabel getHtmlId(ILPEProduct eProduct)
	{
		return new PortalLabel("eProduct" + eProduct.getPk());
	}

	protected PortalLabel getStateLabel(ILPBookHelper.EProductState eProductState)
	{
		return localizedLabel(true, eProductState.getLocalizable());
	}

	/**
	 * The description key is the state key plus ".description". A lookup that gives back the key
	 * itself counts as having no description and yields an empty label.
	 */
	protected PortalLabel getStateDescriptionLabel(ILPBookHelper.EProductState eProductState)
	{
		// Only states with a description text of their own show one.
		String key = eProductState.getLocalizable() + ".description";
		String description = LocalizedStrings.localize(key);
		return new PortalLabel(key.equals(description) ? "" : description);
	}

	protected PortalLabel getDownloadLabel(ILPBookHelper.EProductState eProductState)
	{
		return localizedLabel(isDownloadState(eProductState), "portalV2.label.downloadAvailable");
	}

	/**
	 * Update-available gets the update label; other download states get the download label;
	 * installed states get none.
	 */
	protected PortalLabel getDownloadActionLabel(ILPBookHelper.EProductState eProductState)
	{
		if (eProductState == ILPBookHelper.EProductState.PORTAL_EPRODUCT_STATE_UPDATE_AVAILABLE)
			return localizedLabel(true, "portalV2.label.update");
		return localizedLabel(isDownloadState(eProductState), "portalV2.label.download");
	}

	protected PortalLabel getDeleteActionLabel(ILPBookHelper.EProductState eProductState)
	{
		return localizedLabel(isInstalledState(eProductState), "portalV2.label.delete");
	}

	protected PortalLabel getExcerptLabel(ILPBookHelper.EProductState eProductState, boolean hasExcerpt)
	{
		// The excerpt hint appears only for products with an excerpt that are not installed in any
		// form.
		return localizedLabel(hasExcerpt && !isInstalledState(eProductState), "portalV2.label.status.excerptAvailable");
	}

	protected PortalLabel getDeleteAllLabel(ILPEProduct eProduct)
	{
		return localizedLabel(eProduct.isFullyLoaded(), "portalV2.label.deleteAll");
	}

	protected PortalLabel getCourseDownloadAllLabel(ILPCourseProduct courseProduct)
	{
		// Shown while fewer children are installed than licensed, e.g. two of five; hidden once
		// all are installed.
		return localizedLabel(courseProduct.getInstalledChildren().size() < courseProduct.getLicensedChildren().size(), "portalV2.label.downloadAll");
	}

	protected PortalLabel getIssueDownloadAllLabel(ILPIssueProduct issueProduct)
	{
		return localizedLabel(issueProduct.getInstalledChildren().size() < issueProduct.getLicensedChildren().size(), "portalV2.label.downloadAll");
	}

	protected PortalLabel getCourseDownloadExcerptLabel(ILPCourseProduct courseProduct)
	{
		// Offered when children with an excerpt exist and nothing is installed yet.
		return localizedLabel(!courseProduct.getChildrenWithExcerpt().isEmpty() && courseProduct.getInstalledChildren().isEmpty(), "portalV2.label.downloadExcerpt");
	}

	protected PortalLabel getIssueDownloadExcerptLabel(ILPIssueProduct issueProduct)
	{
		return localizedLabel(!issueProduct.getChildrenWithExcerpt().isEmpty() && issueProduct.getInstalledChildren().isEmpty(), "portalV2.label.downloadExcerpt");
	}

	protected PortalLabel getCourseDeleteExcerptLabel(ILPCourseProduct courseProduct)
	{
		// Offered when the course has an excerpt and at least one child is installed.
		return localizedLabel(courseProduct.hasExcerpt() && !courseProduct.getInstalledChildren().isEmpty(), "portalV2.label.deleteExcerpt");
	}

	protected PortalLabel getIssueDeleteExcerptLabel(ILPIssueProduct issueProduct)
	{
		return localizedLabel(issueProduct.isExcerpt() && !issueProduct.getInstalledChildren().isEmpty(), "portalV2.label.deleteExcerpt");
	}

	/**
	 * All labels are computed on the calling thread, and a single script call on the UI thread
	 * updates the course's buttons. The eleven values must stay in the order
	 * updateCourseActionButtonStates expects.
	 */
	protected void updateCourseLabels(ILPCourseProduct courseProduct)
	{
		ILPBookHelper.EProductState eProductState = ILPBookHelper.getEProductState(courseProduct.getEProduct(), courseProduct.hasLicensedIssueProducts());
		final String eProductLabelCode = getStateLabel(eProductState).getCode();
		final String eProductDownloadLabelCode = getDownloadLabel(eProductState).getCode();
		final String eProductStateLabelCode = getStateDescriptionLabel(eProductState).getCode();
		final String eProductExcerptLabelCode = getExcerptLabel(eProductState, courseProduct.hasExcerpt()).getCode();
		final String eProductDownloadActionLabelCode = getDownloadActionLabel(eProductState).getCode();
		final String eProductDeleteActionLabelCode = getDeleteActionLabel(eProductState).getCode();
		final String eProductDownloadAllLabelCode = getCourseDownloadAllLabel(courseProduct).getCode();
		final String eProductDeleteAllLabelCode = getDeleteAllLabel(courseProduct.getEProduct()).getCode();
		final String eProductHtmlId = getHtmlId(courseProduct.getEProduct()).getCode();
		final String eProductDownloadExcerptLabelCode = getCourseDownloadExcerptLabel(courseProduct).getCode();
		final String eProductDeleteExcerptLabelCode = getCourseDeleteExcerptLabel(courseProduct).getCode();

		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				new EProductScripts(getWebView()).updateCourseActionButtonStates(eProductLabelCode, eProductDownloadLabelCode, eProductStateLabelCode, eProductExcerptLabelCode,
				                   eProductDownloadActionLabelCode, eProductDeleteActionLabelCode, eProductDownloadAllLabelCode,
				                   eProductDeleteAllLabelCode, eProductHtmlId, eProductDownloadExcerptLabelCode, eProductDeleteExcerptLabelCode);
			}
		});
	}

	/**
	 * Issues go through the same page script as courses, with issue-specific download-all and
	 * excerpt rules.
	 */
	protected void updateIssueLabels(ILPIssueProduct issueProduct)
	{
		ILPBookHelper.EProductState eProductState = ILPBookHelper.getEProductState(issueProduct.getEProduct(), false);
		final String eProductLabelCode = getStateLabel(eProductState).getCode();
		final String eProductDownloadLabelCode = getDownloadLabel(eProductState).getCode();
		final String eProductStateLabelCode = getStateDescriptionLabel(eProductState).getCode();
		final String eProductExcerptLabelCode = getExcerptLabel(eProductState, issueProduct.isExcerpt()).getCode();
		final String eProductDownloadActionLabelCode = getDownloadActionLabel(eProductState).getCode();
		final String eProductDeleteActionLabelCode = getDeleteActionLabel(eProductState).getCode();
		final String eProductDownloadAllLabelCode = getIssueDownloadAllLabel(issueProduct).getCode();
		final String eProductDeleteAllLabelCode = getDeleteAllLabel(issueProduct.getEProduct()).getCode();
		final String eProductHtmlId = getHtmlId(issueProduct.getEProduct()).getCode();
		final String eProductDownloadExcerptLabelCode = getIssueDownloadExcerptLabel(issueProduct).getCode();
		final String eProductDeleteExcerptLabelCode = getIssueDeleteExcerptLabel(issueProduct).getCode();

		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				new EProductScripts(getWebView()).updateCourseActionButtonStates(eProductLabelCode, eProductDownloadLabelCode, eProductStateLabelCode, eProductExcerptLabelCode,
				                   eProductDownloadActionLabelCode, eProductDeleteActionLabelCode, eProductDownloadAllLabelCode,
				                   eProductDeleteAllLabelCode, eProductHtmlId, eProductDownloadExcerptLabelCode, eProductDeleteExcerptLabelCode);
			}
		});
	}

	/**
	 * The product's own status is set first. For an issue-based course with licensed issues, each
	 * issue's status is set as well, one UI-thread task per issue.
	 */
	@Override
	protected void updateEProductState(final ILPEProduct eProduct)
	{
		boolean hasLicensedIssues = (eProduct.isCourseProduct() && eProduct.getCourseProduct().hasLicensedIssueProducts());
		final ILPBookHelper.EProductState bookState = ILPBookHelper.getEProductState(eProduct, hasLicensedIssues);

		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				new EProductScripts(getWebView()).setEProductStatus(eProduct.getPk(), bookState.getCssClass(), LocalizedStrings.localize(bookState.getLocalizable()));
			}
		});

		if (hasLicensedIssues)
		{
			ILPCourseProduct courseProduct = eProduct.getCourseProduct();
			if (courseProduct.isIssueBased())
			{
				for (Iterator i = courseProduct.getIssueProducts().iterator(); i.hasNext();)
				{
					ILPIssueProduct issueProduct = (ILPIssueProduct)i.next();
					final ILPEProduct issueEProduct = issueProduct.getEProduct();

					final ILPBookHelper.EProductState eProductState = ILPBookHelper.getEProductState(issueEProduct, false);
					ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable()
					{
						@Override
						public void run()
						{
							new EProductScripts(getWebView()).setEProductStatus(issueEProduct.getPk(), eProductState.getCssClass(), LocalizedStrings.localize(eProductState.getLocalizable()));
						}
					});
				}
				return;
			}
		}
	}

	private List<ILPEProduct> fetchCatalogEProducts(ILPClassification classification, String languageIso, String mandantIdentifier) throws MigrationException
	{
		// The catalogue query for one classification, language and mandant.
		return BookRepository.getInstance().findProductsOfClassification(classification, languageIso, mandantIdentifier);
	}

	protected void onShowLoginRequested()
	{
		showLogin();
	}

	protected void onProfileSetupCancelled()
	{
		// Cancelling profile setup ends the loading display and moves the profile to the
		// next-steps state.
		completeLoading();
		ILPProfileManager.instance().getCurrentProfile().setProfileState(ILPProfileManager.ProfileState.PROFILE_STATE_CREATING_NEXT_STEPS);
	}

	protected void onOnboardingFinished()
	{
		showMyEBooks();
	}

	protected void onCourseWizardFinished()
	{
		showMyEBooks();
	}

	protected void onShowAccountRequested()
	{
		showUserAccountOverview();
	}

	protected void onLogoutFinished()
	{
		showLogin();
	}

	protected void onShowProfilesRequested()
	{
		showManageProfile(Boolean.valueOf(true), Boolean.valueOf(false), Boolean.valueOf(false));
	}

	@Override
	protected void onCourseProductInstalled(ILPCourseProduct courseProduct) {
		// A finished install refreshes the status, updates the buttons for courses and issues, and
		// refreshes the owning course; assets only update their status.
		updateEProductState(courseProduct.getEProduct());
		updateCourseLabels(courseProduct);
		refreshCourse(courseProduct);
	}

	@Override
	protected void onIssueProductInstalled(ILPIssueProduct issueProduct) {
		updateEProductState(issueProduct.getEProduct());
		updateIssueLabels(issueProduct);
		refreshCourse(issueProduct.getCourseProduct());
	}

	@Override
	protected void onTopicProductInstalled(ILPTopicProduct topicProduct) {
		updateEProductState(topicProduct.getEProduct());
		refreshCourse(topicProduct.getEProduct().determineCourseProduct());
	}

	@Override
	protected void onExerciseProductInstalled(ILPExerciseProduct exerciseProduct) {
		updateEProductState(exerciseProduct.getEProduct());
		refreshCourse(exerciseProduct.getEProduct().determineCourseProduct());
	}

	@Override
	protected void onAssetProductInstalled(ILPAssetProduct assetProduct) {
		updateEProductState(assetProduct.getEProduct());
	}

	@Override
	protected void onCourseProductUpdated(ILPCourseProduct courseProduct) {
		// Updated courses and issues are also reloaded in the reader so open books show the new
		// content.
		updateEProductState(courseProduct.getEProduct());
		updateCourseLabels(courseProduct);
		reloadIssue(courseProduct.getCourse());
	}

	@Override
	protected void onIssueProductUpdated(ILPIssueProduct issueProduct) {
		updateEProductState(issueProduct.getEProduct());
		updateIssueLabels(issueProduct);
		reloadIssue(issueProduct.getCourseProduct().getCourse());
	}

	@Override
	protected void onTopicProductUpdated(ILPTopicProduct topicProduct) {
		updateEProductState(topicProduct.getEProduct());
	}

	@Override
	protected void onExerciseProductUpdated(ILPExerciseProduct exerciseProduct) {
		updateEProductState(exerciseProduct.getEProduct());
	}

	@Override
	protected void onAssetProductUpdated(ILPAssetProduct assetProduct) {
		updateEProductState(assetProduct.getEProduct());
	}

	//delete install state
	@Override
	protected void onCourseProductDeleted(ILPCourseProduct courseProduct) {
		// A deleted course leaves the tab bar at once; an issue removes its course only when no
		// topics of the course are still loaded.
		updateEProductState(courseProduct.getEProduct());
		updateCourseLabels(courseProduct);
		ILPViewRegistry.getInstance().getViewMediator().removeCourseFromTabbar(courseProduct.getCourse());
	}

	@Override
	protected void onIssueProductDeleted(ILPIssueProduct issueProduct) {
		updateEProductState(issueProduct.getEProduct());
		updateIssueLabels(issueProduct);
		if (!ILPBookHelper.hasCourseTopicsLoaded(issueProduct.getCourseProduct().getCourse()))
		{
			ILPViewRegistry.getInstance().getViewMediator().removeCourseFromTabbar(issueProduct.getCourseProduct().getCourse());
		}
	}

	@Override
	protected void onTopicProductDeleted(ILPTopicProduct topicProduct) {
		updateEProductState(topicProduct.getEProduct());
		ILPCourseProduct courseProduct = topicProduct.getEProduct().determineCourseProduct();
		// The course stays in the tab bar while any of its topics or exercises is still loaded.
		if ((!ILPBookHelper.hasCourseTopicsLoaded(courseProduct.getCourse())) && (!ILPBookHelper.hasCourseExercisesLoaded(courseProduct.getCourse())))
		{
			ILPViewRegistry.getInstance().getViewMediator().removeCourseFromTabbar(courseProduct.getCourse());
		}
	}

	@Override
	protected void onExerciseProductDeleted(ILPExerciseProduct exerciseProduct) {
		updateEProductState(exerciseProduct.getEProduct());
		ILPCourseProduct courseProduct = exerciseProduct.getEProduct().determineCourseProduct();
		if ((!ILPBookHelper.hasCourseTopicsLoaded(courseProduct.getCourse())) && (!ILPBookHelper.hasCourseExercisesLoaded(courseProduct.getCourse())))
		{
			ILPViewRegistry.getInstance().getViewMediator().removeCourseFromTabbar(courseProduct.getCourse());
		}
	}

	@Override
	protected void onAssetProductDeleted(ILPAssetProduct assetProduct) {
		ILPCourseProduct courseProduct = assetProduct.getEProduct().determineCourseProduct();
		updateEProductState(assetProduct.getEProduct());
		if ((!ILPBookHelper.hasCourseTopicsLoaded(courseProduct.getCourse())) && (!ILPBookHelper.hasCourseExercisesLoaded(courseProduct.getCourse())))
		{
			ILPViewRegistry.getInstance().getViewMediator().removeCourseFromTabbar(courseProduct.getCourse());
		}
	}

	public void showLogin()
	{
		logger.info("Show main login html");
		// Without an environment, the no-environment page replaces the login.
		boolean hasEnvironmentConfig = ILPProfileManager.instance().getCurrentProfile().hasEnvironment();
		if (!hasEnvironmentConfig)
		{
			showNoEnvironmentConfig();
			return;
		}
		String loginProfilesHtml = getPortalView().getLoginHtml();
		getWebView().loadHtml(loginProfilesHtml);
	}

	public void showLoginProcessing()
	{
		logger.info("Show login processing page html");
		String loginProfilesHtml = getPortalView().getLoginProcessingHtml();
		getWebView().loadHtml(loginProfilesHtml);
	}

	public void showRegisterNextSteps()
	{
		logger.info("Show main register next steps html");
		String html = getPortalView().getRegisterNextStepsHtml();
		getWebView().loadHtml(html);
	}

	public void showLinkAccount(final ILPProfileManager.ProfileState profileState)
	{
		logger.info("Show link account description page html");
		String html = getPortalView().getLinkAccountHtml(profileState);
		getWebView().loadHtml(html);
	}

	protected void onDownloadTabSelected()
	{
		showDownloadTab();
	}

	public boolean isDownloadTabActive()
	{
		// Compares in this order so a null current tab yields false.
		return (PortalTab.PORTAL_TAB_DOWNLOAD).equals(getCurrentTab());
	}

	private ProductMessage getPendingUpdate()
	{
		return pendingUpdate;
	}

	public void setPendingUpdate(ProductMessage pendingUpdate)
	{
		this.pendingUpdate = pendingUpdate;
	}

	private CourseProductHolder getPendingOpen()
	{
		return pendingOpen;
	}

	public void setPendingOpen(CourseProductHolder pendingOpen)
	{
		this.pendingOpen = pendingOpen;
	}

	public void handleDrop(String draggedEproductPk, String onDroppedTarget) {

	}

	public List<PortalEditionFilter> getAvailableEditionFilters()
	{
		// Offers every edition filter value, in declaration order.
		return Arrays.asList(PortalEditionFilter.values());
	}

	@Override
	public PortalEditionFilter getEditionFilter()
	{
		return super.getEditionFilter();
	}

	public void showProfileRestore() {
		// Messages are cleared right away; the page is built and loaded on the UI thread.
		clearMessages();
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				final PortalPageRenderer portalView = PortalController.this.getPortalView();
				getWebView().loadHtml(portalView.getProfileRestoreHtml());
			}
		});
	}

	@Override
	public WebV2PageTemplate getTranslator()
	{
		// Returns the same renderer the constructor set as translator, now typed as a page
		// template.
		return getPortalView();
	}

	@Override
	public CourseViewApi getView()
	{
		// Answers with getWebView, which calls super.getView(), so the two do not call each other
		// endlessly.
		return getWebView();
	}

	/**
	 * Implemented by the host to pick a banner file; pickBanner is the only caller.
	 */
	public interface PortalCallback
	{
		void pickBannerFile();
	}

}
