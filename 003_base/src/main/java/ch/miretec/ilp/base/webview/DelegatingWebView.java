/*
 * Forwards every WebView call to the wrapped delegate. When that delegate is null, each method
 * answers with a fixed fallback instead of throwing: null for objects and strings, false for most
 * booleans, 0 for numbers, and nothing for void calls. The delegate is set once in the
 * constructor, so a null one stays null for the object's life. Subclasses can reach it through the
 * protected field and override single methods while the rest keep forwarding. isDisposed and
 * isSuccessful are the exceptions among the booleans: they answer true without a delegate.
 */
package ch.miretec.ilp.base.webview;

import ch.miretec.ilp.base.he.WebHelper;

import java.net.URL;

/**
 * Helper class to delegate all calls to webview.
 */
public class DelegatingWebView implements WebView {

	/**
	 * Final and possibly null; the null check at the top of each method turns a null delegate into
	 * an inert view rather than a NullPointerException.
	 */
	protected final WebView delegate;

	/**
	 * No null check happens here, so a missing view shows up only later as fallback answers.
	 */
	public DelegatingWebView(WebView delegate) {
		this.delegate = delegate;
	}

	/**
	 * With no delegate this returns null.
	 */
	@Override
	public Object evaluateScript(String js) {
		if (delegate != null) {
			return delegate.evaluateScript(js);
		}

		return null;
	}

	@Override
	public boolean executeScript(String script) {
		// Without a delegate, false means the script did not run, so callers cannot tell a missing
		// delegate from a script that failed.
		if (delegate != null) {
			return delegate.executeScript(script);
		}

		return false;
	}

	@Override
	public String evaluateStringScript(String js) {
		// Without a delegate this is null, the same value WebView documents for a failed
		// evaluation.
		if (delegate != null) {
			return delegate.evaluateStringScript(js);
		}

		return null;
	}

	@Override
	public boolean isReady() {
		// A view without a delegate never reports itself ready.
		if (delegate != null) {
			return delegate.isReady();
		}

		return false;
	}

	/**
	 * With no delegate there is no browser, so this answers true.
	 */
	@Override
	public boolean isDisposed() {
		if (delegate != null) {
			return delegate.isDisposed();
		}

		return true;
	}

	@Override
	public String getCurrentUrl() {
		if (delegate != null) {
			return delegate.getCurrentUrl();
		}

		return null;
	}

	@Override
	public boolean isVisible() {
		if (delegate != null) {
			return delegate.isVisible();
		}

		return false;
	}

	@Override
	public boolean canGoBack() {
		if (delegate != null) {
			return delegate.canGoBack();
		}

		return false;
	}

	@Override
	public void goBack() {
		if (delegate != null) {
			delegate.goBack();
		}

		return;
	}

	@Override
	public boolean setText(String html) {
		if (delegate != null) {
			return delegate.setText(html);
		}

		return false;
	}

	@Override
	public boolean setText(String html, boolean useCache) {
		if (delegate != null) {
			// useCache is passed on unchanged; the fallback ignores it.
			return delegate.setText(html, useCache);
		}

		return false;
	}

	@Override
	public boolean setUrl(String url) {
		if (delegate != null) {
			return delegate.setUrl(url);
		}

		return false;
	}

	@Override
	public boolean setUrl(String url, String[] headers) {
		if (delegate != null) {
			// The headers array is passed on as the same reference, null included.
			return delegate.setUrl(url, headers);
		}

		return false;
	}

	@Override
	public boolean setUrl(String url, String postData, String[] headers) {
		if (delegate != null) {
			return delegate.setUrl(url, postData, headers);
		}

		return false;
	}

	@Override
	public void reload() {
		if (delegate != null) {
			delegate.reload();
		}
	}

	@Override
	public boolean setContent(String html, URL baseUrl) {
		if (delegate != null) {
			return delegate.setContent(html, baseUrl);
		}

		return false;

	}

	@Override
	public boolean handleNavigation(Request url) {
		// Without a delegate, false is returned and the request is not looked at.
		if (delegate != null) {
			return delegate.handleNavigation(url);
		}

		return false;
	}

	@Override
	public void setVisible(boolean visible) {
		if (delegate != null) {
			delegate.setVisible(visible);
		}
	}

	@Override
	public boolean isConnected() {
		if (delegate != null) {
			return delegate.isConnected();
		}

		return false;

	}

	@Override
	public boolean setCookie(String name, String value) {
		if (delegate != null) {
			return delegate.setCookie(name, value);
		}

		return false;
	}

	@Override
	public String getCookie(String url, String name) {
		if (delegate != null) {
			return delegate.getCookie(url, name);
		}

		return null;
	}

	@Override
	public PageSize getSize() {
		// Without a delegate this is null, unlike NullWebView, which returns a zero PageSize, so
		// callers must check for null here.
		if (delegate != null) {
			return delegate.getSize();
		}

		return null;
	}

	@Override
	public ErrorInfo getError() {
		if (delegate != null) {
			return delegate.getError();
		}

		return null;
	}

	@Override
	public boolean isSuccessful() {
		// Without a delegate this reports success, the opposite of NullWebView, which answers
		// false.
		if (delegate != null) {
			return delegate.isSuccessful();
		}

		return true;
	}

	@Override
	public void clearCache() {
		if (delegate != null) {
			delegate.clearCache();
		}
	}

	@Override
	public boolean isSecure() {
		if (delegate != null) {
			return delegate.isSecure();
		}

		return false;
	}

	@Override
	public void stop() {
		if (delegate != null) {
			delegate.stop();
		}

		return;
	}

	@Override
	public int getInnerWidth() {
		// The size and scroll getters fall back to 0, which callers cannot tell apart from a real
		// zero width or a page at the top.
		if (delegate != null) {
			return delegate.getInnerWidth();
		}

		return 0;
	}

	@Override
	public int getHeight() {
		if (delegate != null) {
			return delegate.getHeight();
		}

		return 0;
	}

	@Override
	public boolean isDocumentLoaded() {
		if (delegate != null) {
			return delegate.isDocumentLoaded();
		}

		return false;
	}

	@Override
	public Object getBrowserObject() {
		if (delegate != null) {
			return delegate.getBrowserObject();
		}

		return null;
	}

	@Override
	public void loadHtml(String url) {
		if (delegate != null) {
			delegate.loadHtml(url);
		}
	}

	@Override
	public WebHelper.UIWebViewNavigationType decideNavigationPolicy(Request request) {
		// Without a delegate this is null rather than a navigation type, so a switch over the
		// result would throw NullPointerException.
		if (delegate != null) {
			return delegate.decideNavigationPolicy(request);
		}

		return null;
	}

	@Override
	public void executeJs(String js) {
		if (delegate != null) {
			delegate.executeJs(js);
		}
	}

	@Override
	public void scrollPage(int offset) {
		if (delegate != null) {
			delegate.scrollPage(offset);
		}
	}

	@Override
	public int getScrollX() {
		if (delegate != null) {
			return delegate.getScrollX();
		}

		return 0;
	}

	@Override
	public int getScrollY() {
		if (delegate != null) {
			return delegate.getScrollY();
		}

		return 0;
	}

	@Override
	public int getPageXOffset() {
		if (delegate != null) {
			return delegate.getPageXOffset();
		}

		return 0;
	}

	@Override
	public void scrollTo(int y) {
		if (delegate != null) {
			delegate.scrollTo(y);
		}
	}

	@Override
	public boolean isScreenPositionOnTop() {
		// Both screen-position checks answer false without a delegate, so the page counts as
		// neither at the top nor at the bottom.
		if (delegate != null) {
			return delegate.isScreenPositionOnTop();
		}

		return false;
	}

	@Override
	public boolean isScreenPositionAtBottom() {
		if (delegate != null) {
			return delegate.isScreenPositionAtBottom();
		}

		return false;
	}

	@Override
	public int getFixedLayoutPageWidth() {
		if (delegate != null) {
			return delegate.getFixedLayoutPageWidth();
		}
		
		return 0;
	}

	@Override
	public int getScrollWidth() {
		if (delegate != null) {
			return delegate.getScrollWidth();
		}
		
		return 0;
	}

	@Override
	public int getBodyWidth() {
		if (delegate != null) {
			return delegate.getBodyWidth();
		}
		
		return 0;
	}
}
