/*
 * A course controller that handles no navigation, returns page HTML unchanged, does nothing on
 * show, hide or view preparation, and reports its view name as defaultController.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.WebHelper;

public class DefaultController extends CourseController {

	private static final String defaultControllerName = "defaultController";

	@Override
	public boolean handleNavigation(Request request, WebView webView,
									WebHelper.UIWebViewNavigationType navigationType, AbstractBookDetailViewController context) {
		// Returns false for every request, whatever its navigation type or context.
		return false;
	}

	@Override
	public String getPageHtml(String html, AbstractBookDetailViewController context) {
		return html;
	}

	@Override
	public void onShow() {
		// Empty
	}

	@Override
	public void onHide() {
		// Empty
	}

	@Override
	public void prepareView(WebView webViewToSet) {
		// Empty
	}

	@Override
	public String getViewName() {
		return defaultControllerName;
	}
}
