/*
 * A content controller with no content: it declines navigation, returns HTML and resource URLs
 * unchanged, builds an empty page, is never editable, has no template name, and ignores the show,
 * load, refresh and dispose calls.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.mo.ILPIssueDef;

public class EmptyController extends ContentController {

	@Override
	public boolean handleNavigation(Request request, WebView webView, WebHelper.UIWebViewNavigationType navigationType, AbstractBookDetailViewController context) {
		return false;
	}

	@Override
	public String transformHtml(String html) {
		return html;
	}

	@Override
	public String getResourceUrl(String relativeUrl) {
		return relativeUrl;
	}

	@Override
	public String buildPage(boolean extendedPjsBridge) {
		return "";
	}

	@Override
	public void showView(WebView portalWebView) {

	}

	@Override
	public String getControllerName() {
		// Reports the same name string that DefaultController returns from getViewName.
		return "defaultController";
	}

	@Override
	public void loadIssue(ILPIssueDef issue, boolean showImmediately) {

	}

	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public String getTemplateName() {
		// The template name is null, not an empty string.
		return null;
	}

	@Override
	public void refresh() {

	}

	@Override
	public void dispose() {

	}
}
