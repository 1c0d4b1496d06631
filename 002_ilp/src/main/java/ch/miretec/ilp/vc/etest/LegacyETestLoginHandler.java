/*
 * Handles action URLs from an e-testing web page and logs the user in against a REST e-testing
 * server using username, password and an API key from the book settings. handleNavigation
 * normalizes each URL, parses its query parameters and dispatches by prefix to steps inherited
 * from ETestHandlerBase. performLogin sets the inherited login flags, scenario credentials, e-test
 * list and e-testing user, and onPageLoad reads the logged-in flag later when it pushes status and
 * e-tests into the page.
 */
package ch.miretec.ilp.vc.etest;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.etesting.ETestingRestClient;
import ch.miretec.ilp.book.etesting.ETestingException;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;

/**
 * Handles the e-testing login that authenticates with username, password and an API key.
 *
 */
public class LegacyETestLoginHandler extends ETestHandlerBase {

	public static final ILogger logger = ILPLogManager.getLogger(LegacyETestLoginHandler.class);

	@Override
	public boolean handleNavigation(Request request, final WebView webView, WebHelper.UIWebViewNavigationType navigationType, final AbstractBookDetailViewController controller) {
		// The prefix checks below use the normalized URL, but the parameters are parsed from the
		// raw URL.
		String url = request.getUrl().toExternalForm();
		String modifiedUrl = AppDirectories.normalizeActionUrl(url);
		ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(url);

		// Each matched prefix returns true; a URL matching none of them returns false so the
		// caller can process it.
		if (modifiedUrl.startsWith(ETestConstants.ACTION_LOADED)) {
			return true;
		}
		else if (modifiedUrl.startsWith(ETestConstants.ACTION_LOGIN)) {
			loginInBackground(params, webView, controller);
			return true;
		}
		else if (modifiedUrl.startsWith(ETestConstants.ACTION_GET_ETESTS)) {
			injectETests(webView);
			return true;
		}
		else if (modifiedUrl.startsWith(ETestConstants.ACTION_GET_STATUS)) {
			injectStatusData(webView);
			return true;
		}
		else if (modifiedUrl.startsWith(ETestConstants.ACTION_SELECT_ETEST_DEF)) {
			startETestScenario(params);
			return true;
		}
		else if (modifiedUrl.startsWith(ETestConstants.ACTION_NAVIGATE_TO_PORTAL)) {
			exitToPortal(controller);
			return true;
		}
		return false;
	}

	@Override
	public void onPageLoad(final WebView webView) {
		try {
			// The injection runs on the UI thread 100 ms later, so loggedIn is read when the
			// runnable executes, not when the page finished loading.
			ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
				@Override
				public void run() {
					injectStatusData(webView);
					if (loggedIn) {
						injectETests(webView);
					}
					updateNetworkStatus(webView);
				}
			}, 100);
		}
		catch (Exception e) {
			// Only a failure while scheduling is caught here; exceptions thrown inside run() occur
			// later on the UI thread.
			logger.error("Could not execute logic for event webViewDidFinishLoad", e);
		}
	}

	@Override
	protected void performLogin(final String username, final String password, String secureCode, final ILPIssueDef issue, boolean fallBack) {
		// A course without this property yields an empty server URL.
		String serverUrl = issue.getCourse().propertyStringWithName_defaultValue("eTestBaseUrl", "");
		ETestingRestClient eTestProvider = new ETestingRestClient(serverUrl);
		try {
			// A false result is a rejection by the server and takes this branch even when fallBack
			// is true; only exceptions reach the fallback path.
			if (!eTestProvider.login(username, password)) {
				// a login rejected by the server never falls back to a local login
				resetLoginState();
				clearScenarioContext();
				logger.error("Authentification failed, could not log in with user: " + username, new ETestingException("Could not login user"));
				AppConfig.getInstance().getViewHelper().alertNoticeCodeAsync("message.invalid.password");
				return;
			}
			final String apiKey = ILPBookSettingsHelper.instance().getMmtsEtestingApiKey();
			// The e-tests are fetched before any flag is set, so if this call throws, the catch
			// block starts from untouched state.
			eTestScenarios = eTestProvider.fetchETests(username, apiKey);
			setLoggedIn(true);
			setRemoteLoggedIn(true);
			// This flow has no token, so the third argument is null.
			setScenarioCredentials(username, password, null);
			// Persisted e-tests of this user are deleted on a remote login and on a fallback
			// login.
			deletePersistedETests(username);
			setETestingUser(username);
		}
		catch (Exception e) {
			// with fallback the user is logged in locally although the remote login failed
			if (fallBack) {
				// Fallback login: the user counts as logged in while the remote flag stays false.
				setLoggedIn(true);
				setRemoteLoggedIn(false);
				setScenarioCredentials(username, password, null);
				deletePersistedETests(username);
				setETestingUser(username);
			}
			else {
				// Without fallback, login state and scenario context are cleared before the error
				// is logged and the user is notified.
				resetLoginState();
				clearScenarioContext();
				logger.error("Authentification failed, could not log in with user: " + username, e);
				AppConfig.getInstance().getViewHelper().alertNoticeCodeAsync("message.invalid.password");
			}
		}
	}
}
