package ch.miretec.ilp.base.fo;

import java.net.URL;

/**
 * Access to the embedded browser of a view, as the platform layer provides it: navigation, scripts,
 * page content, cookies and size.
 */
public abstract class BrowserSupport {

	public abstract boolean back();

	public abstract boolean canGoBack();

	public abstract void reload();

	/**
	 * ContentLoader answers this as the current URL and tests it for an "https:" prefix.
	 */
	public abstract String getPageSource();

	/** Loads the URL; false if it could not be started. */
	public abstract boolean setUrl(String url);

	/** Loads the URL with the given request headers (post data). */
	public abstract boolean setUrl(String url, String[] headers);

	/** Loads the URL with the given post data and request headers. */
	public abstract boolean setUrl(String url, String postData, String[] headers);

	/** Shows the given HTML. */
	public abstract boolean setText(String html);

	/** Shows the given HTML, through the local server's cache when useCache is set. */
	public abstract boolean setTextOrCache(String html, boolean useCache);

	/** Shows the given HTML with the base URL for its relative references. */
	public abstract boolean setContent(String html, URL baseUrl);

	/** Runs a script in the page; false if it failed. */
	public abstract boolean executeScript(String script);

	/** Runs a script in the page and answers its result. */
	public abstract Object evaluate(String script);

	public abstract void setVisible(boolean visible);

	public abstract boolean isVisible();

	/** True when there is no browser or it has been disposed (the platform layer's reading). */
	public abstract boolean isDisposed();

	/** Stores a cookie. */
	public abstract boolean setCookie(String value, String key);

	/** The cookie of the URL. */
	public abstract String getCookie(String url, String key);

	/**
	 * ContentLoader pairs this with getHeight() into a PageSize.
	 */
	public abstract int getWidth();

	public abstract int getHeight();

	/** The platform's browser widget. */
	public abstract Object getBrowserObject();
}
