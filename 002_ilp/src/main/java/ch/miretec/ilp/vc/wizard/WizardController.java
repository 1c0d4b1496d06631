package ch.miretec.ilp.vc.wizard;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.SendMailException;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.dit.DitWizard;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.onboarding.OnboardingWizard;
import ch.miretec.ilp.book.wizard.ActionMapper;
import ch.miretec.ilp.book.wizard.DitAnswer;
import ch.miretec.ilp.book.wizard.WizardHandler;
import ch.miretec.ilp.book.wizard.Question;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.WizardException;
import ch.miretec.ilp.book.wizard.action.LinkAccountAction;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.vc.portalv2.PortalController;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController.ViewHost;
import ch.miretec.ilp.vc.webv2.PortalPageController;
import ch.miretec.ilp.vc.webv2.WebV2PageTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Page controller for a running wizard session. It receives the session's callbacks, turns
 * navigation requests into wizard commands, and loads the rendered pages into the view on the UI
 * thread.
 */
public class WizardController extends PortalPageController implements WizardHandler {

	private static ILogger logger = ILPLogManager.getLogger(WizardController.class);

	// Private Vars
	//-------------
	private AbstractWizardSession wizard;
	private PortalController portalController;

	// Constructor
	//-------------
	public WizardController(CourseViewApi context, ViewHost webView, AbstractWizardSession wizard, PortalController portalController) {
		super(context, webView);
		// The renderer must be set before the wizard, because wizard callbacks render pages
		// through getPageRenderer.
		this.setTranslator(new WizardPageRenderer(this));
		this.portalController = portalController;

		setWizard(wizard);
	}

	public void setWizard(AbstractWizardSession wizard) {
		// Registers this controller as the session's callback before storing the session, so that
		// a new session created from a dev URL reports back here.
		wizard.setCurrentPage(this);
		this.wizard = wizard;
	}

	public AbstractWizardSession getWizard() {
		return wizard;
	}

	public boolean isWizardComplete() {
		return getWizard().isComplete();
	}

	protected String getContentTemplate() {
		return wizard.getContentTemplate();
	}

	protected String getOverviewTemplate() {
		return wizard.getErrorPageTemplate();
	}

	protected String getAccountsTemplate() {
		return wizard.getTimeoutPageTemplate();
	}


	// Handling User Navigation Requests
	//---------------------------------
	@Override
	public boolean handleNavigation(WebView webView, Request request, WebHelper.UIWebViewNavigationType navigationType) {
		// Get Param from request
		String fullURLString = request.getUrl().toExternalForm();
		// The URL is decoded before its prefix checks, while the answer and coupon parameters are
		// read from the raw fullURLString.
		String url = ch.miretec.ilp.base.he.StringHelper.decodeFromPercentEscapeString(fullURLString);

		if(url.startsWith("http://development")) {
			url = StringHelper.extractStringFrom_after(url, "http://development/");
			if(!url.startsWith("dev")) return false;
			else if(url.startsWith("dev/dit")) {
				setWizard(new DitWizard());
			} else if(url.startsWith("dev/onboarding")) {
				setWizard(new OnboardingWizard());
			}

			try {
				startWizardSession();
			} catch (Exception e) {
				logger.error("Could not start wizard session", e);
			}
		} else {
			// Every other request is classified by the wizard's navigation host. Unless a branch
			// below returns something else, the method returns false.
			String navigationHostParam = wizard.getNavigationHost(url);
			// "loaded" is acknowledged without any action; the wizard is expected to send the next
			// question on its own.
			if(navigationHostParam.startsWith("loaded")) {
				// w8 for answer
			} else if(navigationHostParam.startsWith("answer")) {
				// All URL parameters except questionId are submitted as answers.
				ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(fullURLString);
				submitAnswers(params);
			} else if(navigationHostParam.equals("exit")) {
				// the way back out of the wizard: its session ends and the portal shows again
				getWizard().endSession(null);
				loadCourses(true);
			} else if(navigationHostParam.equals("abort")) {
				try {
					getWizard().abortSession();
				} catch (Exception e) {
					logger.error("Could not abort session", e);
				}
			} else if(navigationHostParam.equals("restart")) {
				try {
					getWizard().restart();
				} catch (Exception e) {
					logger.error("Could not restart session", e);
					this.openPage(ExceptionFormatter.formatException(e));
				}
			} else if(navigationHostParam.equals("reload")) {
				try {
					getWizard().reloadCurrentQuestion();
				} catch (Exception e) {
					logger.error("Could not restart session", e);
					this.openPage(ExceptionFormatter.formatException(e));
				}
			} else if(navigationHostParam.equals("sendSupportTicket")) {
				sendSupportTicket();
			} else if(navigationHostParam.equals("navigateToPortal")) {
				getWizard().setActive(false);
				loadCourses(true);
			} else if (navigationHostParam.startsWith("activateCoupon")) {
				// The flag is read from the decoded URL and defaults to false; it is only logged
				// and passed on.
				boolean showLinkAccountBox = (Boolean.valueOf(StringHelper.extractURLParametersFromURL(url).get("showBoxMessageLinkAccounts", "false")));
				logger.info("Request activate coupon show boxMessageLinkAccounts: " + showLinkAccountBox);
				activateCoupon(fullURLString, showLinkAccountBox);

			} else if (navigationHostParam.startsWith("finishCouponActivation")) {
				// Marks the current action as completed successfully.
				getWizard().submitActionResult(ActionMapper.getInstance().getCurrentAction(), Boolean.valueOf(true));
			} else if(navigationHostParam.startsWith("linkAccount")) {
				// This assumes the current action is a LinkAccountAction; any other type throws
				// ClassCastException.
				LinkAccountAction actionParams = (LinkAccountAction) ActionMapper.getInstance().getCurrentAction();
				actionParams.submitEmptyAnswer();
			} else if(url.startsWith("http://portalV2")) {
				return portalController.handleNavigation(webView, request, navigationType);
			} else {
				return wizard.shouldOverrideNavigation(webView, request, navigationType);
			}
		}

		return false;
	}

	private boolean isExternalUrl(String fullUrl) {
		// True only when the URL carries external=true as a query parameter, whether first or
		// later in the query.
		if (fullUrl == null || !fullUrl.contains("?external=true") && !fullUrl.contains("&external=true")) {
			return false;
		}
		return true;
	}

	public void startWizardSession() throws WizardException {
		getWizard().start();
	}

	public void showFallbackPage(final boolean timeout) {
		try {
			final String render;
			if(timeout) {
				logger.info("Loading wizard timeout fallback page");
				render = getPageRenderer().renderTimeoutPage();
			} else {
				logger.info("Loading wizard error fallback page");
				render = getPageRenderer().renderErrorPage();
			}
			// Pages are rendered on the calling thread; only loadHtml runs on the UI thread.
			ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
				@Override
				public void run() {
					view.loadHtml(render);
				}
			});

		} catch (Exception e) {
			// If rendering the fallback page fails, the session is aborted.
			logger.error("Could not load error fallback page. abort and navigateToPortal", e);
			getWizard().abortSession();
		}
	}

	public void showWelcome() {
		try {
			loadStartingPage();
		} catch (Exception e) {
			logger.error("Could not load starting page. abort", e);
			getWizard().abortSession();
		}
	}

	public void loadStartingPage() throws Exception {
		String socketName = getWizard().getStartingPageTemplate();
		// A missing starting template throws before the wizard is set active or the sidebar is
		// locked.
		if (socketName == null || socketName.isEmpty()) {
			throw new Exception("Could not load starting page. starting page template is null");
		}
		getWizard().setActive(true);
		lockSidebar();
		String render = getPageRenderer().replaceSocketPlaceholders(socketName);
		// The page is loaded after a 200 ms delay on the UI thread.
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
			@Override
			public void run() {
				view.loadHtml(render);
			}
		}, 200);
	}

	private void submitAnswers(ExtendedHashMap<String, String> params) {
		try {
			String questionId = params.get("questionId");
			// questionId is removed so that it is not submitted as an answer; every remaining
			// parameter becomes a String-typed answer.
			params.remove("questionId");
			List<DitAnswer> answers = new ArrayList<>();

			Set<Map.Entry<String, String>> entrySet = params.entrySet();
			for(Map.Entry<String, String> entry : entrySet) {
				String answerId = entry.getKey();
				String answerValue = entry.getValue();
				DitAnswer answer = new DitAnswer();
				answer.setAnswerType("String");
				answer.setDtoKeyId(answerId);
				answer.setValue(answerValue);
				answers.add(answer);
			}
			logger.info("Submit Answer of question: " + questionId + ". answers: " + ArrayUtils.toString(answers));
			getWizard().submitAnswers(questionId, answers);
		} catch (Exception e) {
			logger.error("Could not submit answer of question", e);
			this.openPage(ExceptionFormatter.formatException(e));
		}
	}

	public void setQuestion(final Question question) {
		try {
			logger.info("Loading question: " + question.getQuestionId());
			// The back navigation bar is added only when the wizard reports that it has back
			// navigation.
			final String questionPage = getPageRenderer().renderQuestion(question, wizard.hasBackNavigation());
			ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
				@Override
				public void run() {
					view.loadHtml(questionPage);
				}
			});
		} catch (Exception e) {
			logger.error("Could not load question: " + question, e);
			this.openPage(ExceptionFormatter.formatException(e));
		}
	}

	public void reloadWizard() {
		getWizard().reloadCurrentQuestion();
	}

	/**
	 * public access to the sidebar (left menu) of the current view
	 */
	public void lockSidebar() {
		ILPViewRegistry.getInstance().getViewController().disableSidebar(true);
	}
	public void unlockSidebar() {
		ILPViewRegistry.getInstance().getViewController().enableSidebar();
	}

	/**
	 * public access to showLoadingMessage of the current page
	 */
	public void showMessage(String text) {
		showLoadingMessage(text);
	}

	/**
	 * public access to completeLoading of the current page
	 */
	public void hideLoadingMessage() {
		completeLoading();
	}

	/**
	 * public access to openPage (the freeze overlay with the given text) of the PortalController;
	 * finishLoadingInView hides it again
	 */
	public void openPendingPageHelper(String page) {
		portalController.openPage(page);
	}

	/**
	 * public access to finishLoading of the PortalController
	 */
	public void finishLoadingInView() {
		portalController.finishLoading();
	}

	public void finishLogin() {
		finishLoadingInView();
	}

	public void showCourses() {
		loadCourses(true);
	}

	public void showSupport() {
		sendSupportTicket();
	}

	public void showLogin() {
		portalController.showLogin();
	}

	public void showWorkspace() {
		portalController.showManageProfile(true, false, false);
	}

	public void showProfiles() {
		portalController.showManageProfile(true, false, false);
	}

	/**
	 * Logs the user out as the portal's logout does; the wizard shows its next page itself.
	 */
	public void performLogout() {
		portalController.logout();
	}

	/**
	 * The settings of the only profile: the portal's page that edits the user's profile.
	 */
	public void showSettings() {
		portalController.showEditUser();
	}

	public void showSyncPrompt() {
		portalController.showProfileRestore();
	}

	public void showDownloads() {
		portalController.showDownloadTab();
	}

	/**
	 * The portal's catalogue, where the excerpts are offered.
	 */
	public void showExcerpts() {
		portalController.showAllEBooks();
	}

	/**
	 * Leaves the wizard to the portal with the cloud use switched as given.
	 */
	public void setCloudEnabled(boolean isCloudEnabled) {
		ILPProfileManager.instance().getCurrentProfile().setUseCloud(isCloudEnabled);
		ILPProfileManager.instance().saveCurrentProfile();
		getWizard().setActive(false);
		loadCourses(true);
	}

	/**
	 * Shows the wizard's starting page again when the introduction is to be shown.
	 */
	public void setIntroductionShown(boolean introductionShow) {
		if (introductionShow) {
			showWelcome();
		}
	}

	/**
	 * A page the service answered with an error for is replaced by the fallback page.
	 */
	public void setEnabled(boolean enabled) {
		if (!enabled) {
			showFallbackPage(false);
		}
	}

	public void showLinkAccount() {
		try {
			logger.info("Loading link account description page for wizard");
			final String linkAccountsPage = getPageRenderer().renderLinkAccountsPage();
			ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
				@Override
				public void run() {
					view.loadHtml(linkAccountsPage);
				}
			});
		} catch (Exception e) {
			logger.error("Could not load link account description page", e);
		}
	}

	/**
	 * Links another account to the running profile: the provider's login opens in the browser with
	 * the given values as its extra parameters. The login's callback (the local server) finishes
	 * the LinkAccountAction; a login that cannot start fails it here.
	 */
	public void applyValues(Map<String, Object> payload) {
		ILPProfileManager.instance().getCurrentProfile().setProfileState(ILPProfileManager.ProfileState.PROFILE_STATE_RUNNING_LINK_ACCOUNT);
		Map<String, String> parameters = new HashMap<>();
		if (payload != null) {
			for (Map.Entry<String, Object> entry : payload.entrySet()) {
				parameters.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		try {
			ILPBookRegistry.instance().getAuthenticationService().login(parameters);
		} catch (Exception e) {
			logger.error("Could not start the login to link an account", e);
			if (ActionMapper.getInstance().isLinkAccount()) {
				((LinkAccountAction) ActionMapper.getInstance().getCurrentAction()).failLinkAccount();
			}
		}
	}

	/**
	 * public access to showUserAccountOverview (the account details) of the PortalController
	 */
	public void showPortalDetails() {
		portalController.showUserAccountOverview();
	}

	// Asks the portal to load the courses
	public void loadCourses(boolean reload) {
		// The reload argument is ignored; a portalLoadCourses event with an empty payload is
		// always posted.
		ILPViewRegistry.getInstance().getViewMediator().postEvent("portalLoadCourses", new HashMap<>());
	}

	/**
	 * public access to navigateToDashboard in the ILPViewRegistry
	 */
	public void navigateToDashboard() {
		ILPViewRegistry.getInstance().getViewMediator().navigateToDashboard(false);
	}

	/**
	 * public access to refreshAccount in the PortalController
	 */
	public void refreshLicenses() {
		portalController.refreshAccount();
	}

	/**
	 * public access to showAllEBooks (the catalogue, besides My eBooks) in the PortalController
	 */
	public void showPortalAlternate() {
		portalController.showAllEBooks();
	}

	/**
	 * public access to a browserType in the ViewerSettings
	 */
	public String getBrowserType() {
		return ViewerSettings.getInstance().getBrowserType();
	}

	/**
	 * public access to sendFeedback
	 */
	public void sendSupportTicket() {
		ILPViewRegistry.getInstance().getViewMediator().sendProblemFeedback();
	}

	public void showPrompt() {
		try {
			logger.info("Loading wizard activate coupon view");

			final String selectProviderPage = getPageRenderer().renderActivateCouponPage();

			ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
				@Override
				public void run() {
					view.loadHtml(selectProviderPage);
				}
			});
		} catch (Exception e) {
			logger.error("Could not load show select provider view", e);
		}
	}

	/**
	 * public access to sendMail_subject_toRecipient
	 */
	public void sendMail(String subject, String recipient) throws SendMailException {
		// The mail is sent with an empty first argument.
		ILPViewRegistry.getInstance().getViewMediator().mailHelper().sendMail_subject_toRecipient("", subject, recipient);
	}

	/**
	 * public access to installEProducts in the PortalController
	 */
	public void setProducts(List<ILPEProduct> products) {
		portalController.installEProducts(products);
	}

	/**
	 * public access to showOverview in the PortalController
	 */
	public void showLicenses() {
		portalController.showUserAccountOverview();
	}

	/**
	 * public access to showActivationCodeView of the PortalController
	 */
	public void showWizardNotice() {
		portalController.showActivationCodeView();
	}

	/**
	 * public access to showPortalWithOptions(false, false, true) of the PortalController
	 */
	public void showPortalWithOptions() {
		portalController.showManageProfile(false, false, true);
	}

	/**
	 * public access to showMyEBooks (the portal's overview) of the PortalController
	 */
	public void showPortalOverview() {
		portalController.showMyEBooks();
	}

	public void navigateToOverview() {
		showPortalOverview();
	}

	/**
	 * Unlocks the sidebar and shows the portal
	 */
	public void finish() {
		unlockSidebar();
		portalController.showMyEBooks();
	}

	/**
	 * public access to navigateToHelp in the ILPViewRegistry
	 */
	public void navigateToHelp() {
		ILPViewRegistry.getInstance().getViewMediator().navigateToHelp();
	}

	/**
	 * Of the product, only its excerpt may be used: its content is there without a license.
	 */
	public boolean isExcerptAllowed(ILPEProduct eProduct) {
		return ILPBookHelper.getEProductState(eProduct, false) == ILPBookHelper.EProductState.PORTAL_EPRODUCT_STATE_EXCERPT;
	}


	@Override
	public WebV2PageTemplate getTranslator() {
		return this.getPageRenderer();
	}

	public WizardPageRenderer getPageRenderer(){
		// The cast holds because the constructor installs a WizardPageRenderer as the translator.
		return (WizardPageRenderer) super.getTranslator();
	}


}
