/*
 * Logs the user into an e-testing server through OAuth, with the same URL prefix dispatch and
 * delayed page-load injection as the API-key handler. performLogin requests a client-credentials
 * token from the course's OAuth base URL, then sends the user's credentials with that token as
 * authorization to the course's e-testing base URL, which returns the user's e-tests. On success
 * the token is stored with the scenario credentials; on failure the fallBack flag chooses between
 * a local-only login and a reset with an error notice.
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
import ch.miretec.ilp.book.etesting.ETestingClient;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.oauth2.lms.LmsOAuth2Client;
import ch.miretec.ilp.oauth2.lms.OAuthToken;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;

/**
 * Handles the OAuth type of e-testing login.
 *
 */
public class OAuthETestLoginHandler extends ETestHandlerBase {

	public static final ILogger logger = ILPLogManager.getLogger(OAuthETestLoginHandler.class);

	@Override
	public boolean handleNavigation(Request request, final WebView webView, WebHelper.UIWebViewNavigationType navigationType, final AbstractBookDetailViewController controller) {
		String url = request.getUrl().toExternalForm();
		// Prefix matching uses the normalized URL; parameters come from the raw URL.
		String modifiedUrl = AppDirectories.normalizeActionUrl(url);

		ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(url);

		// A matched prefix returns true; other URLs return false for the caller to process.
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
			// Runs 100 ms later on the UI thread; loggedIn is read at that time.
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
			// Only scheduling failures are caught; exceptions inside run() occur later on the UI
			// thread.
			logger.error("Could not execute logic for event webViewDidFinishLoad", e);
		}
	}

	@Override
	protected void performLogin(final String username, final String password, String secureCode, final ILPIssueDef issue, boolean fallBack) {
		try {
			//@formatter:off
			String oauthBaseUrl = issue.getCourse().
					propertyStringWithName_defaultValue("eTestOAuthBaseUrl", "");
			// A course without this property yields an empty OAuth base URL.
			LmsOAuth2Client provider = new LmsOAuth2Client(oauthBaseUrl);
			OAuthToken tokenDto = null;
			// The client secret is read from the book settings and sent with the
			// client_credentials grant.
			tokenDto = provider.requestToken("client_credentials", "your_client_id",
					ILPBookSettingsHelper.instance().getVeledesEtestingClientSecret(), "your_client_id");
			String eTestBaseUrl = issue.getCourse().propertyStringWithName_defaultValue("eTestBaseUrl", "");
			// authorization header value: token type followed by the access token
			eTestScenarios = new ETestingClient(eTestBaseUrl)
					.authorizeUser(username, password, tokenDto.getTokenType() + " " + tokenDto.getAccessToken());
			// Flags are set only after authorizeUser returns, so an exception from the token
			// request or authorization reaches the catch block with no login state changed.
			setLoggedIn(true);
			setRemoteLoggedIn(true);
			// Unlike the API-key handler, the OAuth token is kept with the credentials.
			setScenarioCredentials(username, password, tokenDto);
			deletePersistedETests(username);
			setETestingUser(username);
		}
		catch (Exception e) {
			// with fallback the user is logged in locally although the remote login failed
			if (fallBack) {
				// There is no separate rejection branch, so with fallBack true any exception here
				// ends in a local login with the remote flag false and no token.
				setLoggedIn(true);
				setRemoteLoggedIn(false);
				setScenarioCredentials(username, password, null);
				deletePersistedETests(username);
				setETestingUser(username);
			}
			else {
				// Without fallback, login state and scenario context are cleared, the error is
				// logged and the user sees the invalid-password notice.
				resetLoginState();
				clearScenarioContext();
				logger.error("Authentification failed, could not log in with user: " + username, e);
				AppConfig.getInstance().getViewHelper().alertNoticeCodeAsync("message.invalid.password");
			}
		}
	}
}
