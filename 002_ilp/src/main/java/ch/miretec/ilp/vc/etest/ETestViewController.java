/*
 * Routes navigation and page display to a handler object created in the constructor, and marks the
 * book as being in eTest mode on every navigation. The constructor also hides the current master
 * view. Refresh and dispose do little beyond logging, apart from a guarded course access in
 * refresh.
 */
package ch.miretec.ilp.vc.etest;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;
import ch.miretec.ilp.viewcontroller.EmptyController;

public class ETestViewController extends EmptyController {

    public static final ILogger logger = ILPLogManager.getLogger(ETestViewController.class);
    public static final String CONTROLLER_NAME = "eTestingController";

    /**
     * Starts as an OAuthETestLoginHandler; every navigation and page load goes through it.
     */
    private ETestHandlerBase stateController;

    public ETestViewController() {
        logger.info("eTestingAdditionalViewController initialized");
        stateController = new OAuthETestLoginHandler();
        ILPViewRegistry.getInstance().getViewMediator().hideCurrentMasterView();
    }

    @Override
    public boolean handleNavigation(Request request, WebView webView, WebHelper.UIWebViewNavigationType navigationType, AbstractBookDetailViewController controller) {
        // navigating through this controller switches the book into eTest mode
        ILPBookRegistry.instance().setInETestMode(true);
        return stateController.handleNavigation(request, webView, navigationType, controller);
    }

    @Override
    public void showView(final WebView webView) {
        stateController.onPageLoad(webView);
    }

    @Override
    public void refresh() {
        // The check is needed because there may be no current course; the value returned by
        // getForceLoadIssue is discarded.
        if (ILPBookRegistry.instance().getCurrentCourse() != null) {
            ILPBookRegistry.instance().getCurrentCourse().getForceLoadIssue();
        }
        logger.info("eTestingViewController activated");
    }

    @Override
    public void dispose() {
        logger.info("eTestingViewController deactivated");
    }

    @Override
    public String getControllerName() {
        return CONTROLLER_NAME;
    }

}
