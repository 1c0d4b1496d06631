package ch.miretec.ilp.base.webview;

import ch.miretec.ilp.base.he.WebHelper;

import java.net.URL;

/**
 * Contract for a browser view that pages and helpers call. Implementations here return false, null
 * or 0 when no real view backs them, so callers must treat those values as "unknown" as well as
 * "no".
 */
public interface WebView {

	/**
	 * Runs a script in the web view's frame.
	 * 
	 * @param script
	 *            the script that will be executed
	 * @return True if the script has been executed, false otherwise.
	 */
	boolean executeScript(String script);

	/**
	 * Evaluates any script in the web view's frame.
	 * 
	 * @param js
	 *            the script that will be executed
	 * @return Result of evaluation of the script (null when it failed).
	 */
	Object evaluateScript(String js);

	/**
	 * Evaluates mainly {@link String} scripts in the web view's frame as a {@link String}.
	 * 
	 * @param js
	 *            the script that will be executed
	 * @return Result of evaluation of the script (null when it failed).
	 */
	String evaluateStringScript(String js);

	/**
	 * Checks whether this web view has completely finished loading of enclosing page.
	 * 
	 * @return True if the loading has completely finished, false otherwise.
	 */
	boolean isReady();

	/**
	 * Checks whether the view's browser is gone (never created or disposed); such a view runs no
	 * scripts.
	 */
	boolean isDisposed();

	/**
	 * Returns current url of the browser
	 */
	String getCurrentUrl();

	/**
	 * Checks whether the view's browser is visible.
	 * 
	 * @return True if the browser is visible, false otherwise.
	 */
	boolean isVisible();

	/**
	 * Checks whether the user can go back from the current page.
	 * 
	 * @return True if backward navigation can be performed, false otherwise.
	 */
	boolean canGoBack();

	/**
	 * Causes the web view to perform the "back" navigation.
	 */
	void goBack();

	/**
	 * Shows the given HTML in the web view.
	 * 
	 * @param html
	 *            the HTML to be shown
	 * @return True if the HTML has been set, false otherwise.
	 */
	boolean setText(String html);

	/**
	 * Shows the given HTML in the web view, through the local server's cache when useCache is set.
	 * 
	 * @param html
	 *            the HTML to be shown
	 * @param useCache
	 *            whether the HTML goes through the local server's cache
	 * @return True if the HTML has been set, false otherwise.
	 */
	boolean setText(String html, boolean useCache);

	/**
	 * Loads the given url into the web view.
	 * 
	 * @param url
	 *            the url to be loaded
	 * @return True if the loading has started, false otherwise.
	 */
	boolean setUrl(String url);

	/**
	 * Loads the given url into the web view with the given request headers.
	 * 
	 * @param url
	 *            the url to be loaded
	 * @param headers
	 *            the request headers ("name:value")
	 * @return True if the loading has started, false otherwise.
	 */
	boolean setUrl(String url, String[] headers);

	/**
	 * Loads the given url with the given post data and request headers.
	 * 
	 * @param url
	 *            the url to be loaded
	 * @param postData
	 *            the data posted with the request
	 * @param headers
	 *            the request headers
	 * @return True if the loading has started, false otherwise.
	 */
	boolean setUrl(String url, String postData, String[] headers);

	/**
	 * Reloads the web view and its content.
	 */
	void reload();

	/**
	 * Shows the given HTML in the web view with a base url for its relative references.
	 * 
	 * @param html
	 *            the HTML to be shown
	 * @param baseUrl
	 *            the base url of the HTML
	 * @return True if the HTML has been set, false otherwise.
	 */
	boolean setContent(String html, URL baseUrl);

	/**
	 * Handles the given navigation request.
	 * 
	 * @param url
	 *            the navigation request
	 */
	boolean handleNavigation(Request url);

	/**
	 * Turn on/off web view's visibility.
	 */
	void setVisible(boolean visible);

	/**
	 * Checks the connection to web content.
	 * 
	 * @return True if the web view can be reached.
	 */
	boolean isConnected();

	boolean setCookie(String name, String value);

	String getCookie(String url, String name);

	/**
	 * Used to get possible errors of the web view.
	 */
	ErrorInfo getError();

	/** The size of the view in pixels. */
	PageSize getSize();

	/**
	 * Checks whether the web page has been loaded successfully.
	 * 
	 * @return True if the web page has been loaded successfully, false otherwise.
	 */
	boolean isSuccessful();

	/**
	 * Clears the content cache of the web view.
	 */
	void clearCache();

	boolean isSecure();

	void stop();

	int getInnerWidth();

	int getHeight();

	boolean isDocumentLoaded();

	Object getBrowserObject();

	/** Shows the HTML page in the view. */
	void loadHtml(String html);

	/**
	 * This can return null when no view backs it, so callers must handle a missing policy.
	 */
	WebHelper.UIWebViewNavigationType decideNavigationPolicy(Request request);

	/**
	 * Unlike evaluateScript, this returns no result and declares no exception.
	 */
	void executeJs(String js);

	/**
	 * The offset is in pixels.
	 */
	void scrollPage(int offset);

	int getScrollX();

	int getScrollY();

	int getPageXOffset();

	void scrollTo(int y);

	boolean isScreenPositionOnTop();

	boolean isScreenPositionAtBottom();

	int getFixedLayoutPageWidth();

	int getScrollWidth();

	int getBodyWidth();

}
