package ch.miretec.ilp.base.webview;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;

import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * This class wraps a form login session for HTML pages shown in a WebView.
 */
public class BasicAuthSession {

	private static ILogger logger = ILPLogManager.getLogger(BasicAuthSession.class);
	/**
	 * The number of relogins handleDownloadFailure tries before it shows the error page; this is
	 * shared by all sessions.
	 */
	public static int  maxRelogins = 1;

	// the config
	private String username;
	private String password;
	private String usernameField;
	private String passwordField;
	protected String extraFormData;
	private String successMarker;
	protected String cookieName;
	private URL loginUrl;
	protected URL logoutUrl;
	private URL errorUrl;
	private String noConnectionWarningCode;
	private String loginFailureWarningCode;
	private String missingCredentialsWarning;
	private String genericWarningCode;

	// runtime
	protected Date lastLoginTime;
	protected Date loginStartTime;
	protected int failureCount;
	protected int loginTimeoutSeconds;
	protected int sessionLifetimeMinutes;
	protected boolean loginInProgress;

	protected WebView view;

	/**
	 * Creates a new session.
	 */
	public static BasicAuthSession create(WebView view, int lifetimemMinutes) {
		return new BasicAuthSession(view, lifetimemMinutes);
	}

	/**
	 * Constructor.
	 */
	public BasicAuthSession(WebView view, int lifetimemMinutes) {
		this.view = view;
		sessionLifetimeMinutes = lifetimemMinutes;
		// A login counts as in progress for at most 10 seconds after markLoginStarted.
		loginTimeoutSeconds = 10;
	}

	/** The view the login and the pages of the session are loaded in. */
	public void setWebView(WebView view) {
		this.view = view;
	}

	public void showLoginFailure() {
		AppConfig.getInstance().getViewHelper().displayWarningCode(getLoginFailureWarningCode());
	}
	
	public void showGenericWarning() {
		AppConfig.getInstance().getViewHelper().displayWarningCode(getGenericWarningCode());
	}
	
	/**
	 * @return The base URL that is used for setting this session's cookie.
	 * @throws MalformedURLException 
	 */
	public URL getBaseUrl() throws MalformedURLException {
		URL url = getLoginUrl();
		if (url != null) {
			return new URL(String.format(Locale.ENGLISH, "%s://%s/", url.getProtocol(), url.getHost()));
		}
		return null;
	}

	/**
	 * Stores the start time of the current login request.
	 */
	public void markLoginStarted() {
		loginStartTime = new Date();
	}

	/**
	 * Marks a login as in progress and clears the login times.
	 */
	public void startLogin() {
		loginInProgress = true;
		lastLoginTime = null;
		loginStartTime = null;
	}

	/**
	 * Stores the time of a successful login.
	 */
	public void markLoggedIn() {
		lastLoginTime = new Date();
		loginStartTime = null;
		loginInProgress = false;
	}

	/**
	 * Resets the current session state.
	 */
	public void resetSession() {
		loginInProgress = false;
		lastLoginTime = null;
		loginStartTime = null;
	}

	/**
	 * Resets the current session state.
	 */
	public void resetLoginFlags() {
		loginInProgress = false;
		lastLoginTime = null;
		loginStartTime = null;
	}

	/**
	 * Sets the last login time to now.
	 */
	public void refreshSessionTime() {
		lastLoginTime = new Date();
	}

	/**
	 * Posts the login form and evaluates the response.
	 * 
	 * @return true if login was successful.
	 * 
	 */
	public boolean login() {
		logger.info(String.format(Locale.ENGLISH, "HTTPBasicAuthFacade Login for %s", StringHelper.removeURLParams(getLoginUrl())));

		// first check if we might have a network connection
		if (!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
			AppConfig.getInstance().getViewHelper().displayWarningCode(getNoConnectionWarningCode());
			failureCount = 0;
			logger.info("Could not login, no network connection available");	
			return false;
		}

		// The previous flag is remembered so that it can be set back after the request; it is
		// enabled while the login runs.
		boolean preventAutomaticPersistentLogoutFlag = SharedState.getInstance().isEnabled();
		if (!preventAutomaticPersistentLogoutFlag) {
			SharedState.getInstance().setEnabled(true);
		}

		// A missing or empty username or password ends the login here.
		if (username == null || username.length() == 0 || password == null || password.length() == 0) {
			showLoginFailure();
			failureCount = 0;
			logout();
			if (!preventAutomaticPersistentLogoutFlag) {
				SharedState.getInstance().setEnabled(false);
			}
			return false;
		}

		markLoginStarted();

		Request findNewRequest =  Request.create(getLoginUrl());
		findNewRequest.setMethod("POST");

		// Add cookie param if cookie exists in CookieStore first
		URL baseUrlToUse = null;
		try {
			baseUrlToUse = getBaseUrl();
			List<HttpCookie> cookies = CookieHandler.getInstance().getCookies(baseUrlToUse);
			if (cookies.size() > 0) {
				// Only the first stored cookie is sent.
				findNewRequest.getHeaders().put("Cookie", cookies.get(0).toString());
			}
		} catch (Exception e) {
			logger.warn(new StringBuilder().append("Could not set cookie for lms login, reason: ").append(e).toString());
		}

		// Set form post-data and content-type
		findNewRequest.setHeaderSwapped("application/x-www-form-urlencoded", "content-type");
		// The credentials are URL-encoded; HTML entities in the field names or the extra form data
		// are unescaped before sending.
		findNewRequest.setBody(DataBuffer.fromBytes(StringEscapeUtils.unescapeHtml4(String.format(Locale.ENGLISH, 
				"%s=%s&%s=%s%s",
				getUsernameField(), StringHelper.encodeToPercentEscapeString(username), getPasswordField(), StringHelper.encodeToPercentEscapeString(password),
				this.extraFormData != null ? String.format(Locale.ENGLISH, "&%s", this.extraFormData) : ""
				)).getBytes()));
		
		// Execute
		ErrorHolder errorHolder = new ErrorHolder();
		ResultHolder resultHolder = new ResultHolder();
		DataBuffer myData = RequestExecutor.sendWithRedirects(findNewRequest, resultHolder, errorHolder, true, false);
		// The response is read even when errorHolder reports an error; later lines expect hr not
		// to be null.
		HttpResponse hr = resultHolder.getResponse();

		// set cookie if returned in response
		CookieHandler.getInstance().storeCookies((hr.getHeaders()),  baseUrlToUse);

		// Check response for successful login
		if (errorHolder.error == null) {
			handleLoginResponse(hr, myData);
		} else {
			// On a failed request startLogin clears the login times, so isSessionValid returns
			// false.
			startLogin();
			showLoginFailure();
		}

		if (!preventAutomaticPersistentLogoutFlag) {
			SharedState.getInstance().setEnabled(false);
		}
		
		// if the request was redirected -> start a new request to the new location
		if (hr.getStatusCode() == 301 || hr.getStatusCode() == 302 || hr.getStatusCode() == 303) {
			List<String> locationEntries = hr.getHeaders().get("Location");
			if (locationEntries != null && !locationEntries.isEmpty()) {
				String location = locationEntries.get(0);
				if (location != null) {
					try {
						Request foundNewPageRequest = new Request(location); 
						List<HttpCookie> cookies = CookieHandler.getInstance().getCookies(baseUrlToUse);
						if (cookies.size() > 0) {
							foundNewPageRequest.getHeaders().put("Cookie", cookies.get(0).toString());
							view.setCookie(cookies.get(0).toString(), baseUrlToUse.toExternalForm());
						}
						view.handleNavigation(foundNewPageRequest);
					} catch (Exception e) {
						logger.warn(new StringBuilder("Could not load new location ").append(location).append(", reason: ").append(e).toString());
					}
				}
			}
		}

		// The result is the session validity, not the HTTP status.
		return isSessionValid();
	}

	/**
	 * @return true if the login request has started and the login timeout is not yet expired.
	 */
	public boolean isLoginInProgress() {
		if (loginStartTime == null) {
			return false;
		}
		// Example: with a start at t and a timeout of 10, this is true until t plus 10000 ms.
		return loginStartTime.getTime() + loginTimeoutSeconds*1000 > new Date().getTime();
	}

	/**
	 * @return True when a login exists and the session lifetime is not yet expired.
	 */
	public boolean isSessionValid() {
		if (lastLoginTime == null) {
			return false;
		}
		// The product is an int: 60 minutes gives 3,600,000 ms, and values above about 35,791
		// minutes overflow.
		return lastLoginTime.getTime() + sessionLifetimeMinutes*60*1000 > new Date().getTime();
	}

	/**
	 * Processes the response from a login request. 
	 * 
	 * @param resp
	 * @param buffer
	 */
	public void handleLoginResponse(HttpResponse resp, DataBuffer buffer) {
		if (buffer != null) {
			logger.debug(String.format(Locale.ENGLISH, "Response headerfields: %s", resp.getHeaders()));
			// a cookie named cookieName in the local cookie store marks a successful login
			try {
				final List<HttpCookie> cookies = CookieHandler.getInstance().getCookies(getBaseUrl());
				if (cookies.size()>0) {
					for (HttpCookie cookie : cookies) {
						if (cookie.getName().equals(cookieName)) {
							logger.info(String.format(Locale.ENGLISH, "Logged into %s", StringHelper.removeURLParams(getLoginUrl())));
							markLoggedIn();
							break;
						}
					}
				}
			} catch (Exception e1) {
				logger.error("Could not evaluate cookies for login", e1);
			}
			
			// check for additional success markers
			if (!isSessionValid()) {
				String responseToString = buffer.toString();
				if (getSuccessMarker() != null) {
					if (responseToString.contains(getSuccessMarker())) {
						markLoggedIn();
					}
				}
			}
		}

		if (!isSessionValid()) {
			// Failure leaves loginInProgress true and the times null, so isLoginInProgress is
			// false.
			startLogin();
			logger.info(String.format(Locale.ENGLISH, "Could not log into %s", StringHelper.removeURLParams(getLoginUrl())));
			showLoginFailure();
		}
	}
	

	/**
	 * Checks if the session is still valid and if not it starts a new login procedure.
	 * 
	 * @return true if the session is still valid.
	 */
	public boolean ensureLoggedIn() {
		if (getUsername() == null || getUsername().length() == 0 || getPassword() == null || getPassword().length() == 0) {
			AppConfig.getInstance().getViewHelper().displayWarning(getMissingCredentialsWarning());
			logger.info("Could not login, no user or password");
			return false;
		}

		if (!isSessionValid()) {
			return login();
		}

		return true;
	}

	/**
	 * Resets the current session state and calls the logoutURL if available.
	 */
	public void logout() {
		logger.info(String.format(Locale.ENGLISH, "Logout from %s", StringHelper.removeURLParams(getLoginUrl())));
		if (logoutUrl != null) {
			Request find = Request.create(logoutUrl);
			ErrorHolder errorHolder = new ErrorHolder();
			ResultHolder resultHolder = new ResultHolder();
			RequestExecutor.send(find, resultHolder, errorHolder, true);
		}
		resetSession();
	}

	/**
	 * Executes logout if the session is still active.
	 */
	public void logoutIfActive() {
		if (isSessionValid()) {
			logout();
		}
	}

	/**
	 * Checks if a login is already in progress and if so it waits synchronously until the attempt has finished or the timeout is reached.
	 *  
	 * @return true if the session is not valid afterwards.
	 */
	public boolean waitForLoginAttempt() {
		if (isLoginInProgress()) {
			// Polls once per second for up to loginTimeoutSeconds; an interruption is ignored and
			// the loop keeps waiting.
			int count = loginTimeoutSeconds;
			int sleepTime = 1;
			while (isLoginInProgress() && count > 0) {
				logger.info("Waiting for current login to be finished");
				try {Thread.sleep(sleepTime*1000);} catch (InterruptedException e1) {}
				count -= sleepTime;
			};
		}
		// The inverted result means true when a new login is needed.
		return !isSessionValid();
	}

	/**
	 * Loads the visible WebView with the provided URL and ensures that the user has a valid login by waiting for or triggering a login procedure 
	 * before loading the URL. 
	 * 
	 * @param url
	 * 			The URL to be loaded.
	 * @param alwaysExecute
	 * 			Load the URL even if the relogin failed.
	 */
	public void loadUrl(URL url, boolean alwaysExecute) {
		this.loadUrlIntoView(url, view, alwaysExecute);
	}

	/**
	 * Loads the given WebView with the provided URL and ensures that the user has a valid login by waiting for or triggering a login procedure 
	 * before loading the URL. 
	 * 
	 * @param url
	 * 			The URL to be loaded.
	 * @param webview
	 * 			The WebView that is loaded.
	 * @param alwaysExecute
	 * 			Load the URL even if the relogin failed.
	 */
	public void loadUrlIntoView(URL url, WebView webview, boolean alwaysExecute) {
		// first check if we might have a network connection
		if (!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
			AppConfig.getInstance().getViewHelper().displayWarningCode(getNoConnectionWarningCode());
			failureCount = 0;
			return;
		}

		// Wait for a running login to finish; if the session is still not valid afterwards, log in again.
		if (waitForLoginAttempt()) {
			if (login()) {
				// A successful relogin increments failureCount, and the end of this method resets
				// it to 0.
				failureCount++;
			} else {
				logger.warn("Could not relog, presenting error");
				webview.setUrl(getErrorUrl().toString());
				this.showGenericWarning();
				if (!alwaysExecute) {
					return;
				}
			}
		}

		try {
			List<HttpCookie> cookies = CookieHandler.getInstance().getCookies(getBaseUrl());
			for (HttpCookie cookie : cookies) {
				// Each cookie is written with its path and domain so that the view applies it to
				// the base URL.
				String cookieValue = new StringBuilder().append(cookie.toString())
						.append(";path=").append(cookie.getPath())
						.append(";domain=").append(cookie.getDomain())
						.append(";").toString();
				if (webview.setCookie(cookieValue, this.getBaseUrl().toString())) {
					logger.debug(new StringBuilder().append("Setting cookie: ").append(cookie.getName()).append(" for url: ").append(this.getBaseUrl().toString()).toString());
				}
				else {
					logger.warn(new StringBuilder().append("Could not set cookie: ").append(cookie.getName()).append(" for url: ").append(this.getBaseUrl().toString()).toString());
				}
			}
		} catch (Exception e) {
			logger.error("Could not get cookies", e);
		}

		// The URL is loaded through setUrl, as with the error page above.
		webview.setUrl(url.toString());
		failureCount = 0;
	}

	/**
	 * Refreshes the session time and resets the failure count after a WebView finished loading.
	 * 
	 * @param webView
	 * 			 is the WebView that just finished loading
	 */
	public void onLoadSuccess(WebView webView) {
		refreshSessionTime();
		failureCount = 0;
	}

	/**
	 * Logs out and tries to log in again and reload the failed page, otherwise shows the error page.
	 * 
	 * @param downloadView
	 * 			is the WebView whose load failed
	 * @param error
	 * 			is the error object indicating the cause of the load failure
	 */
	public void handleDownloadFailure(WebView downloadView, ErrorInfo error) {
		logger.warn(String.format(Locale.ENGLISH, "Failed download %s with error; %s, relogging", downloadView.getCurrentUrl(), error));

		// The first logout clears the session so that login starts fresh; the offline branch logs
		// out a second time.
		logout();

		// check if there is a network connection
		if (ConnectivityChecker.getInstance().isNetworkAvailable(false)  && failureCount < maxRelogins) {
			logger.warn("Trying to relog and invoke the request once more");
			// if we were able to login do the request once more, so retry it
			if (login()) {
				failureCount++;// mark
				try {
					// re-load the page even if the relogin has to be repeated
					loadUrl(new URL(downloadView.getCurrentUrl()), true);
				} catch (MalformedURLException e) {
					// just return since there is nothing we can do 
				}
			} else {
				logger.warn("Could not relog, presenting error");
				view.setUrl(getErrorUrl().toString());
				this.showGenericWarning();
			}
		} else {
			// otherwise show the error-page
			logger.warn("Device is offline, presenting noConnectionURL");
			logout();
			view.setUrl(getErrorUrl().toString());
		}
	}

	/**
	 * Sets the HTML form extra data.
	 * 
	 * @param map
	 */
	public void setExtraFormDataFromMap(Map<String, String> map) {
		String resultString = "";
		for (String key : map.keySet()) {
			String value = map.get(key);
			resultString += String.format(Locale.ENGLISH, "%s=%s&", key, value);
		}
		// This removes the trailing '&'; an empty map throws StringIndexOutOfBoundsException
		// because substring(0, -1) is called. Values are not encoded.
		setExtraFormData(resultString.substring(0, resultString.length()-1));
	}

	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUsernameField() {
		return usernameField;
	}
	public void setUsernameField(String usernameField) {
		this.usernameField = usernameField;
	}
	public String getPasswordField() {
		return passwordField;
	}
	public void setPasswordField(String passwordField) {
		this.passwordField = passwordField;
	}
	public String getExtraFormData() {
		return extraFormData;
	}
	public void setExtraFormData(String extraFormData) {
		this.extraFormData = extraFormData;
	}
	public String getSuccessMarker() {
		return successMarker;
	}
	public void setSuccessMarker(String successMarker) {
		this.successMarker = successMarker;
	}
	public String getCookieName() {
		return cookieName;
	}
	public void setCookieName(String cookieName) {
		this.cookieName = cookieName;
	}
	public URL getLoginUrl() {
		return loginUrl;
	}
	public void setLoginUrl(URL loginUrl) {
		this.loginUrl = loginUrl;
	}
	public void setLogoutUrl(URL logoutUrl) {
		this.logoutUrl = logoutUrl;
	}
	public URL getErrorUrl() {
		return errorUrl;
	}
	public void setErrorUrl(URL errorUrl) {
		this.errorUrl = errorUrl;
	}
	public String getNoConnectionWarningCode() {
		return noConnectionWarningCode;
	}
	public void setNoConnectionWarningCode(String noConnectionWarningCode) {
		this.noConnectionWarningCode = noConnectionWarningCode;
	}
	public String getLoginFailureWarningCode() {
		return loginFailureWarningCode;
	}
	public void setLoginFailureWarningCode(String loginFailureWarningCode) {
		this.loginFailureWarningCode = loginFailureWarningCode;
	}
	public String getMissingCredentialsWarning() {
		return missingCredentialsWarning;
	}
	public void setMissingCredentialsWarning(String missingCredentialsWarning) {
		this.missingCredentialsWarning = missingCredentialsWarning;
	}

	public String getGenericWarningCode() {
		return genericWarningCode;
	}

	public void setGenericWarningCode(String genericWarningCode) {
		this.genericWarningCode = genericWarningCode;
	}

	public WebView getView() {
		return view;
	}

	public void setView(WebView view) {
		this.view = view;
	}
	
}
