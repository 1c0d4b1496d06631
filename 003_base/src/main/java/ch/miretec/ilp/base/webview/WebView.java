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
	 * Checks whether this web view is still loading its content.
	 * 
	 * @return True if the view is still loading, false otherwise.
	 */
	boolean isLoading();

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
	 * Checks whether the web view supports given feature.
	 * 
	 * @param feature
	 *            the feature to be checked
	 * @return True if the browser supports the feature, false otherwise.
	 */
	boolean hasFeature(String feature);

	/**
	 * Enables or disables given option.
	 * 
	 * @param option
	 *            option to be set
	 * @param value
	 *            the value to be set (true = enabled, false = disabled)
	 * @return True if such option exists and the value has been set, false otherwise.
	 */
	boolean setOption(String option, boolean value);

	/**
	 * Checks whether the web view allows to perform another action.
	 * 
	 * @param action
	 *            the other action to be checked
	 * @return True if the other action is allowed, false otherwise.
	 */
	boolean isAllowed(String action);

	/**
	 * Executes particular method in the webview(s) frame.
	 * 
	 * @param methodName
	 *            name of the method to be executed
	 * @param args
	 *            arguments of the JS method call
	 * @return True if the method has been executed, false otherwise.
	 */
	boolean invokeMethod(String methodName, String[] args);

	/**
	 * Executes particular named method in the webview(s) frame.
	 * 
	 * @param methodPrefix
	 *            name of the method to be executed
	 * @param methodSuffix
	 *            additional name to be appended to the method name
	 * @param args
	 *            arguments of the JS method call
	 * @return True if the method has been executed, false otherwise.
	 */
	boolean invokeNamedMethod(String methodPrefix, String methodSuffix, String[] args);

	/**
	 * Reloads the web view and its content.
	 */
	void reload();

	/**
	 * Navigates the web view to given url.
	 * 
	 * @param url
	 *            the url to be loaded into the web view
	 * @param fullUrl
	 *            full url with beginning and parameters
	 * @return True if the navigation to the url has started successfully, false otherwise.
	 */
	boolean loadUrl(String url, URL fullUrl);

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

	boolean setProperty(String name, String value);

	String getProperty(String container, String propertyName);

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

	int getProgress();

	int getHeight();

	boolean isInteractive();

	Object getCurrentState();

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
	 * The timeout is in milliseconds.
	 */
	void setTimeout(int timeoutMilliseconds);

	int getScrollX();

	int getScrollY();

	int getContentHeight();

	void setScale(int scale);

	boolean canZoom();

	boolean isDebuggable();

	int getRetryCount();

	int getMaxRetries();

	int getStatusCode();

}
