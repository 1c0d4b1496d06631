package ch.miretec.ilp.vc.wizard;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.SendMailException;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.co.IALicenseManager;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.dit.DitWizard;
import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.download2.DetailResult;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPOrderSystem;
import ch.miretec.ilp.book.onboarding.OnboardingWizard;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.wizard.ActionMapper;
import ch.miretec.ilp.book.wizard.DitAnswer;
import ch.miretec.ilp.book.wizard.WizardHandler;
import ch.miretec.ilp.book.wizard.Question;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.WizardException;
import ch.miretec.ilp.book.wizard.action.LinkAccountAction;
import ch.miretec.ilp.book.wizard.action.ShowPromptAction;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.vc.portalv2.PortalController;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController.ViewHost;
import ch.miretec.ilp.vc.webv2.PortalPageController;
import ch.miretec.ilp.vc.webv2.WebBoxMessage;
import ch.miretec.ilp.vc.webv2.WebV2PageTemplate;

import java.util.ArrayList;
import java.util.Arrays;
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
		// through getPageRenderer2.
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
				getWizard().endSession(null);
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
				boolean showLinkAccountBox = (Boolean.valueOf((String) StringHelper.extractURLParametersFromURL(url).get("showBoxMessageLinkAccounts", "false")));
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

	private boolean openPendingPage(String fullUrl) {
		// True only when the URL carries external=true as a query parameter, whether first or
		// later in the query.
		if (fullUrl == null || !fullUrl.contains("?external=true") && !fullUrl.contains("&external=true")) {
			return false;
		}
		return true;
	}

	/**
	 * Handles the coupon activation in the Wizard module.
	 *
	 * @param fullUrlString of the request
	 * @param showLinkAccountBox boolean, if the link account box message should be shown or not
	 */
	private void activateCoupon(String fullUrlString, boolean showLinkAccountBox) {
		// The cancelled flag acts as a busy guard. A second activation that arrives while one is
		// running returns at once. Every callback and the catch block clear the flag, so
		// activation becomes possible again.
		try {
			if (getCancelled()) return;
			markCancelled();
			clearMessages();

			// Create a new message box with a loading wheel
			showLoadingMessage(LocalizedStrings.localize("portalV2.label.processing.activateCoupon"));

			// get activationCodes from paramMap
			final ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(fullUrlString);
			// A missing activationCodes parameter throws here, and the catch clears the busy
			// state. For example, "A,B" gives two codes, which selects the plural messages.
			final String[] couponCodes = params.get("activationCodes").split(",");
			String orderSystemIdentifier = params.get("orderSystemIdentifier");
			// With no orderSystemIdentifier in the URL, the one from the current ShowPromptAction
			// is used instead.
			if (orderSystemIdentifier == null || orderSystemIdentifier.isEmpty()) {
					// Fall back to the order system of the current wizard action
					final ActionMapper wizardActionHolder = ActionMapper.getInstance();
					final ShowPromptAction wizardActionParams = (ShowPromptAction) wizardActionHolder.getCurrentAction();
					orderSystemIdentifier = wizardActionParams.getFirstArgument();
			}
			final String finalOrderSystemIdentifier = orderSystemIdentifier;
			final ILPOrderSystem orderSystem = BookRepository.getInstance().findOrderSystemByIdentifier(finalOrderSystemIdentifier);

			logger.info("Activating coupons: " + StringHelper.convertArrayToSeparatedString_separator(couponCodes, ",") + " on orderSystem: " + finalOrderSystemIdentifier);
			IALicenseManager licenseManager = new IALicenseManager();
			licenseManager.redeemCouponAndGetLicense(Arrays.asList(couponCodes), orderSystem, false, new IALicenseManager.LicenseManagerCallBack() {
				// Plural and singular messages are chosen by the number of submitted codes. On
				// success the profile is set to running before loading completes.
				public void onSuccess() {
					// show message in boxMessage + success message in InfoBox
					String msgText_successActivation;
					if (couponCodes.length == 1) {
						msgText_successActivation = LocalizedStrings.localizeFormat("portalV2.message.activationCode.success", new Object[]{StringHelper.printStringArray(couponCodes)});
					} else {
						msgText_successActivation = LocalizedStrings.localizeFormat("portalV2.message.activationCodes.success", new Object[]{StringHelper.printStringArray(couponCodes)});
					}
					showMessageInCurrent(LocalizedStrings.localize("portalV2.text.messageBox.activationCodeSuccessful.title"), msgText_successActivation, WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_SUCCESS);

					// set profileState to running
					markProfileRunning();
					completeLoading();
					clearCancelled();
				}

				@Override
				public void onFailure(AbstractResult result) {
					// An API exception is shown as a connection or server error, not as an
					// invalid-code message.
					if ("OSC_ERROR_API_EXCEPTION".equals(result.getResultCode())) {
						showMessageInCurrent(LocalizedStrings.localize("message.connectionErrorOccurred"), LocalizedStrings.localize("message.license.serverError"), WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN);
					} else {
						String msgText_orderFailed;
						if (couponCodes.length == 1) {
							msgText_orderFailed = LocalizedStrings.localizeFormat("portalV2.message.enter.valid.activationKey", new Object[]{StringHelper.printStringArray(couponCodes)});
						} else {
							msgText_orderFailed = LocalizedStrings.localizeFormat("portalV2.message.enter.valid.activationKeys", new Object[]{StringHelper.printStringArray(couponCodes)});
						}
						showWarningBox(LocalizedStrings.localize("portalV2.text.messageBox.activationFailed.title"), msgText_orderFailed);
					}
					// Complete Loading message
					completeLoading();
					clearCancelled();
				}

				@Override
				public void onWarning(List<DetailResult> detailResults) {
					// The array is sized to the number of results, but only results that carry a
					// couponCode are stored. Slots left over stay null, and the array length, not
					// the count of stored codes, chooses between singular and plural.
					final String[] failedCouponCodes = new String[detailResults.size()];
					boolean partialyActivated = false;
					int i = 0;
					for (DetailResult detailResult : detailResults) {
						final String couponCode_current = detailResult.getAttributeOrDefault("couponCode", null);
						if ("OSC_WARNING_ORDER_SAVE_PARTIALLY_SAVED".equals(detailResult.getResultCode())) {
							partialyActivated = true;
							logger.error("Coupon has been activated, but most likely the products are missing: " + couponCode_current + ", detailResult: " + detailResult);
						}
						if (couponCode_current != null) {
							failedCouponCodes[i++] = couponCode_current;
						}
					}
					String msgText_orderFailed = "";
					// A partially saved order changes the message to a product configuration error
					// for all the listed codes.
					if (partialyActivated) {
						showMessageInCurrent(LocalizedStrings.localize("portalV2.text.messageBox.activationFailed.title"), LocalizedStrings.localizeFormat("portalV2.message.product.configuration.error", new Object[]{StringHelper.printStringArray(failedCouponCodes)}), WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN);
					} else {
						if (failedCouponCodes.length == 1) {
							msgText_orderFailed = LocalizedStrings.localizeFormat("portalV2.message.enter.valid.activationKey", new Object[]{StringHelper.printStringArray(failedCouponCodes)});
						} else {
							msgText_orderFailed = LocalizedStrings.localizeFormat("portalV2.message.enter.valid.activationKeys", new Object[]{StringHelper.printStringArray(failedCouponCodes)});
						}
						showWarningBox(LocalizedStrings.localize("portalV2.text.messageBox.activationFailed.title"), msgText_orderFailed);
					}
					// Complete Loading message
					completeLoading();
					clearCancelled();
				}
			});
		} catch (Exception e) {
			// Exceptions thrown before the callback clean up the same way the callbacks do.
			completeLoading();
			clearCancelled();
			logger.error("Could not handleRequestActivateCoupon", e);
		}
	}

	private void markProfileRunning() {
		ILPProfileManager.instance().getCurrentProfile().setProfileState(ILPProfileManager.ProfileState.PROFILE_STATE_RUNNING);
	}

	/**
	 * Takes title and corresponding message of warning to
	 * add BoxMessage in InfoBox of current screen
	 *
	 * @param warningTitle to display
	 * @param warningMessage to display
	 */
	private void showWarningBox(String warningTitle, String warningMessage) {
		// The message targets the current page and is not persistent.
		WebBoxMessage message2 = new WebBoxMessage(warningTitle, warningMessage, WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN, WebBoxMessage.MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, false);
		removeMessage(message2);
	}

	public void startWizardSession() throws WizardException {
		getWizard().start();
	}

	public void showFallbackPage(final boolean timeout) {
		try {
			final String render;
			if(timeout) {
				logger.info("Loading wizard timeout fallback page");
				render = getPageRenderer2().renderTimeoutPage();
			} else {
				logger.info("Loading wizard error fallback page");
				render = getPageRenderer2().renderErrorPage();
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
		String render = getPageRenderer2().replaceSocketPlaceholders(socketName);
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
			final String questionPage = getPageRenderer2().renderQuestion(question, wizard.hasBackNavigation());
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
	public void takeDelayMillis() {
		completeLoading();
	}

	/**
	 * public access to openPendingPage of the PortalController
	 */
	public void openPendingPageHelper() {
		portalController.openPendingPage();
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
			final String linkAccountsPage = getPageRenderer2().renderLinkAccountsPage();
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
	 * public access to updatePortal of the PortalController
	 */
	public void applyValues(Map<String, Object> payload) {
		portalController.updatePortal();
	}

	/**
	 * public access to showPortalDetails of the PortalController
	 */
	public void showPortalDetails() {
		portalController.showPortalDetails();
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
	public void navigateToDashboard2() {
		ILPViewRegistry.getInstance().getViewMediator().navigateToDashboard(false);
	}

	/**
	 * public access to refreshAccount in the PortalController
	 */
	public void refreshLicenses() {
		portalController.refreshAccount();
	}

	/**
	 * public access to showPortalAlternate in the PortalController
	 */
	public void showPortalAlternate() {
		portalController.showPortalAlternate();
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

			final String selectProviderPage = getPageRenderer2().renderActivateCouponPage();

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
	 * public access to showWizardNotice of the PortalController
	 */
	public void showWizardNotice() {
		portalController.showWizardNotice();
	}

	/**
	 * public access to showPortalWithOptions(false, false, true) of the PortalController
	 */
	public void showPortalWithOptions() {
		portalController.showManageProfile(false, false, true);
	}

	/**
	 * public access to showPortalOverview of the PortalController
	 */
	public void showPortalOverview() {
		portalController.showPortalOverview(true);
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
	public void navigateToHelp2() {
		ILPViewRegistry.getInstance().getViewMediator().navigateToHelp();
	}

	/**
	 * public access to hasProductAccess in the PortalController
	 */
	public boolean isExcerptAllowed(ILPEProduct eProduct) {
		return portalController.hasProductAccess(eProduct);
	}


	@Override
	public WebV2PageTemplate getTranslator() {
		return this.getPageRenderer2();
	}

	public WizardPageRenderer getPageRenderer2(){
		// The cast holds because the constructor installs a WizardPageRenderer as the translator.
		return (WizardPageRenderer) super.getTranslator();
	}


}
