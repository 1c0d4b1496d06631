/*
 * Renders and handles the e-test page for a user who is not logged in, sharing the
 * ETestingController session with the logged-in view. replaceTemplate fills placeholders only for
 * topic content controllers: it blanks the user names and the e-test list, shows the not-logged-in
 * label in error style and inserts the integration server address. handleActionUrl accepts login,
 * topic reload and exit-to-portal actions and passes all other URLs to the base class.
 */
package ch.miretec.ilp.vc.etest;

import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;
import ch.miretec.ilp.viewcontroller.TopicContentController;

public class NotLoggedInView extends AbstractETestController {

	/**
	 * State name returned by getStateName.
	 */
	public static final String notLoggedInState = "notLoggedIn";

	/**
	 * Login, reload and exit actions are forwarded to this shared session.
	 */
	public NotLoggedInView(ETestingController session) {
		this.session = session;
	}

	@Override
	public String replaceTemplate(String htmlPage, AbstractBookDetailViewController controller) {
		// For any other controller the page is returned unchanged, with none of its placeholders
		// replaced.
		if (!(controller instanceof TopicContentController)) {
			return htmlPage;
		}

		htmlPage = replaceStatusInfo(htmlPage, controller);
		// User fields and the e-test list are replaced by empty strings; the server address falls
		// back to an empty string when the current mandant lacks the property.
		htmlPage = htmlPage
				.replace(ETestConstants.PLACEHOLDER_USERNAME, "")
				.replace(ETestConstants.PLACEHOLDER_FIRST_NAME, "")
				.replace(ETestConstants.PLACEHOLDER_LAST_NAME, "")
				.replace(ETestConstants.PLACEHOLDER_LOGIN_STATUS_LABEL, ETestConstants.LABEL_LOGIN_NOT_LOGGED_IN)
				.replace(ETestConstants.PLACEHOLDER_LOGIN_STATUS_CSS, ETestConstants.CSS_STATUS_ERROR)
				.replace(ETestConstants.PLACEHOLDER_YOUR_ETESTS_LABEL, "")
				.replace(ETestConstants.PLACEHOLDER_ETEST_LIST_ITEMS, "")
				.replace(ETestConstants.PLACEHOLDER_INTEGRATION_SERVER_ADDRESS,
						ILPProfileManager.instance().getCurrentProfile().currentMandant().propertyStringById_defaultValue("INTEGRATION_SERVER_URL", ""));

		return htmlPage;
	}

	@Override
	public boolean handleActionUrl(String navUrl, final WebView webView, WebHelper.UIWebViewNavigationType navigationType, final AbstractBookDetailViewController controller, final ExtendedHashMap<String, String> params) {
		if (navUrl.startsWith(ETestConstants.ACTION_LOGIN)) {
			final String msg = LocalizedStrings.localize("portalV2.label.processing.login");
			((CourseViewApi) webView).showOverlayProcessing(msg);
			// Login runs off the calling thread; the finally block hides the processing overlay on
			// the UI thread even when login throws.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						ILPIssueDef issueDef = controller.getIssueDef();
						session.login(params.get("username"), params.get("password"),
								params.get("secureCode"), issueDef);
					} finally {
						ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
							@Override
							public void run() {
								((CourseViewApi) webView).hideOverlayProcessing();
							}
						});
					}
				}
			}).start();
			return true;
		} else if (navUrl.startsWith(ETestConstants.ACTION_RELOAD_TOPIC)) {
			ILPTopic topic = findTopic(params);
			session.reloadTopicDelayed(topic);
			return true;
		}  else if (navUrl.startsWith(ETestConstants.ACTION_NAVIGATE_TO_PORTAL)) {
			// Unlike the logged-in view, the exit confirmation is called directly on the calling
			// thread.
			session.confirmExitToPortal();
			return true;
		}
		return super.handleActionUrl(navUrl, webView, navigationType, controller, params);
	}

	@Override
	public void onPageLoaded(WebView webView) {
		// After loading, only the status scripts are refreshed.
		updateStatusScripts(webView);
	}

	@Override
	public String getStateName() {
		return notLoggedInState;
	}
}
