/*
 * Handles the page while an eTest is running: the template passes through untouched and page loads
 * send nothing. A load-topic action reloads the topic through the session. An evaluate action
 * first asks the user to confirm and only then has the session evaluate the test. Other eTest URLs
 * go to the base class.
 */
package ch.miretec.ilp.vc.etest;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.ViewHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;

public class RunningETestController extends AbstractETestController {

    public static final String STATE_NAME = "eTestRunning";

    public RunningETestController(ETestingController session) {
        this.session = session;
    }

    @Override
    public String replaceTemplate(String html, AbstractBookDetailViewController controller) {
        // No placeholders are filled in this state.
        return html;
    }

    @Override
    public boolean handleActionUrl(final String urlString, final WebView webView, WebHelper.UIWebViewNavigationType navigationType, final AbstractBookDetailViewController controller, ExtendedHashMap<String, String> params) {
        if (urlString.startsWith(ETestConstants.ACTION_LOAD_TOPIC)) {
            ILPTopic currentTopic = findTopic(params);
            session.reloadTopicDelayed(currentTopic);
            return true;
        } else if (urlString.startsWith(ETestConstants.ACTION_EVALUATE_ETEST)) {
            // The action is reported as handled at once. Only a yes answer, delivered later
            // through the callback, starts evaluation; no and cancel do nothing.
            AppConfig.getInstance().getViewHelper().askCodeWithResultCallback("message.etesting.exit.testing", new ViewHelper.OnResultCallback() {
                @Override
                public void onYes() {
                    // once confirmed, show the evaluation message and evaluate the eTest
                    ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
                        @Override
                        public void run() {
                            ((CourseViewApi) webView).showOverlayProcessing(LocalizedStrings.localize("message.etesting.evaluating"));
                            // The processing overlay is shown first, so it is already up while the
                            // session evaluates.
                            session.evaluateETest(null, controller);
                        }
                    });
                }
                @Override
                public void onNo() {
                }
                @Override
                public void onCancel() {
                }
            });
            return true;
        }
        return super.handleActionUrl(urlString, webView, navigationType, controller, params);
    }

    @Override
    public void onPageLoaded(WebView webView) {
    }

    @Override
    public String getStateName() {
        return STATE_NAME;
    }
}
