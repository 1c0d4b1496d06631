package ch.miretec.ilp.base.webview;

import ch.miretec.ilp.base.he.WebHelper;

import java.net.URL;

/**
 * Helper class to delegate all calls to webview.
 */
public class DelegatingWebView implements WebView {

	/**
	 * The delegate may be null. Every method then skips the call and returns a neutral default
	 * instead of throwing.
	 */
	protected final WebView delegate;

	/**
	 * Null is accepted, which makes this object act as an empty view.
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
		if (delegate != null) {
			return delegate.executeScript(script);
		}

		return false;
	}

	@Override
	public String evaluateStringScript(String js) {
		if (delegate != null) {
			return delegate.evaluateStringScript(js);
		}

		return null;
	}

	@Override
	public boolean isReady() {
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
	public boolean isLoading() {
		if (delegate != null) {
			return delegate.isLoading();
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
	public boolean hasFeature(String feature) {
		if (delegate != null) {
			return delegate.hasFeature(feature);
		}

		return false;
	}

	@Override
	public boolean setOption(String option, boolean value) {
		if (delegate != null) {
			return delegate.setOption(option, value);
		}

		return false;
	}

	@Override
	public boolean isAllowed(String action) {
		if (delegate != null) {
			return delegate.isAllowed(action);
		}

		return false;
	}

	@Override
	public boolean invokeMethod(String methodName, String[] args) {
		if (delegate != null) {
			// The argument array is passed through unchanged; nothing is copied or checked here.
			return delegate.invokeMethod(methodName, args);
		}

		return false;
	}

	@Override
	public boolean invokeNamedMethod(String methodPrefix, String methodSuffix, String[] args) {
		if (delegate != null) {
			return delegate.invokeNamedMethod(methodPrefix, methodSuffix, args);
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
	public boolean loadUrl(String url, URL fullUrl) {
		// With no delegate this returns false, so navigation is reported as not started.
		if (delegate != null) {
			return delegate.loadUrl(url, fullUrl);
		}

		return false;

	}

	@Override
	public boolean handleNavigation(Request url) {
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
	public boolean setProperty(String name, String value) {
		if (delegate != null) {
			return delegate.setProperty(name, value);
		}

		return false;
	}

	@Override
	public String getProperty(String container, String propertyName) {
		if (delegate != null) {
			return delegate.getProperty(container, propertyName);
		}

		return null;
	}

	/**
	 * This returns null both when there is no delegate and when the delegate has no error.
	 */
	@Override
	public PageSize getSize() {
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

	/**
	 * Unlike the other checks, the fallback with no delegate is true, so a missing view counts as
	 * successful. NullWebView returns false here.
	 */
	@Override
	public boolean isSuccessful() {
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

	/**
	 * With no delegate, the numeric getters return 0.
	 */
	@Override
	public int getProgress() {
		if (delegate != null) {
			return delegate.getProgress();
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
	public boolean isInteractive() {
		if (delegate != null) {
			return delegate.isInteractive();
		}

		return false;
	}

	@Override
	public Object getCurrentState() {
		if (delegate != null) {
			return delegate.getCurrentState();
		}

		return null;
	}

	@Override
	public void loadHtml(String url) {
		if (delegate != null) {
			delegate.loadHtml(url);
		}
	}

	/**
	 * This returns null with no delegate, so callers of the policy must handle null.
	 */
	@Override
	public WebHelper.UIWebViewNavigationType decideNavigationPolicy(Request request) {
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
	public void setTimeout(int timeoutMilliseconds) {
		if (delegate != null) {
			delegate.setTimeout(timeoutMilliseconds);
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
	public int getContentHeight() {
		if (delegate != null) {
			return delegate.getContentHeight();
		}

		return 0;
	}

	@Override
	public void setScale(int scale) {
		if (delegate != null) {
			delegate.setScale(scale);
		}
	}

	@Override
	public boolean canZoom() {
		if (delegate != null) {
			return delegate.canZoom();
		}

		return false;
	}

	@Override
	public boolean isDebuggable() {
		if (delegate != null) {
			return delegate.isDebuggable();
		}

		return false;
	}

	/**
	 * The retry counters fall back to 0 with no delegate.
	 */
	@Override
	public int getRetryCount() {
		if (delegate != null) {
			return delegate.getRetryCount();
		}
		
		return 0;
	}

	@Override
	public int getMaxRetries() {
		if (delegate != null) {
			return delegate.getMaxRetries();
		}
		
		return 0;
	}

	/**
	 * A status code of 0 means no delegate here, not an HTTP status.
	 */
	@Override
	public int getStatusCode() {
		if (delegate != null) {
			return delegate.getStatusCode();
		}
		
		return 0;
	}
}
