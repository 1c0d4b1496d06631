/*
 * Keeps the ID token and refresh token of the current profile in memory, loads them from and
 * writes them to that profile's store, and renews them with an OAuth 2.0 refresh-token grant
 * against the configured token URL. onSuccess fills the token URL and client credentials from
 * AppConfig. Until it runs, tokenUri is null and every refresh ends in the caught exception and
 * returns false, so it belongs before init. init loads the stored tokens; loginIfPossible,
 * ensureAuthenticated and autoLogin fall back to refreshToken when the ID token has expired.
 * setTokens checks a new pair and persists it, resetTokens and logout drop it, and
 * startTokenRefresh renews it on one background thread until stopTokenRefresh.
 */
package ch.miretec.ilp.book.download2;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.ex.InvalidTokenException;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.he.ProxyConfigurator;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.IAUserManager;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPProfile;
import ch.miretec.ilp.book.co.ILPProfileManager;

import com.nimbusds.jwt.JWT;
import com.nimbusds.jwt.JWTParser;
import com.nimbusds.oauth2.sdk.AuthorizationGrant;
import com.nimbusds.oauth2.sdk.RefreshTokenGrant;
import com.nimbusds.oauth2.sdk.Scope;
import com.nimbusds.oauth2.sdk.TokenErrorResponse;
import com.nimbusds.oauth2.sdk.TokenRequest;
import com.nimbusds.oauth2.sdk.TokenResponse;
import com.nimbusds.oauth2.sdk.auth.ClientAuthentication;
import com.nimbusds.oauth2.sdk.auth.ClientSecretBasic;
import com.nimbusds.oauth2.sdk.auth.Secret;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import com.nimbusds.oauth2.sdk.http.HTTPResponse;
import com.nimbusds.oauth2.sdk.id.ClientID;
import com.nimbusds.oauth2.sdk.id.State;
import com.nimbusds.oauth2.sdk.token.RefreshToken;
import com.nimbusds.openid.connect.sdk.OIDCTokenResponse;
import com.nimbusds.openid.connect.sdk.OIDCTokenResponseParser;
import com.nimbusds.openid.connect.sdk.token.OIDCTokens;
import com.squareup.okhttp.Credentials;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.text.ParseException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONObject;

import org.apache.commons.lang3.StringUtils;

public abstract class AuthTokenManager {
	 private static final String REFRESH_FAILED_CODE = "TOKEN_REFRESH_FAILED";
		private static ILogger LOGGER = ILPLogManager.getLogger(AuthTokenManager.class);
		/**
		 * Subject claim of the current ID token; it starts empty and becomes null after
		 * resetTokens.
		 */
		private String subject = StringUtils.EMPTY;
			private String idToken = StringUtils.EMPTY;
		/**
		 * Null means no refresh is possible; refreshToken, loginIfPossible and the periodic task
		 * test it before contacting the endpoint.
		 */
		private String refreshToken;
		/**
		 * Read from the ID token's exp claim; hasTokens treats null as not logged in, and
		 * isTokenValid compares it with the current time.
		 */
		private Date expirationTime;
		/**
		 * Space-separated scopes sent with every refresh request; offline_access is the OpenID
		 * Connect scope that asks for a refresh token.
		 */
		protected final String SCOPE = "openid offline_access";

		/**
		 * onSuccess gives tokenEndpoint and tokenUri the same AppConfig URL; refreshToken sends
		 * its request to tokenUri.
		 */
		protected String tokenEndpoint;
		protected String tokenUri;
		protected String issuer;
		protected String clientId = StringUtils.EMPTY;
		protected String clientSecret = StringUtils.EMPTY;

		protected JSONObject claims;
		protected State state;

		/**
		 * When false, persistTokens writes nothing, and setStoreTokens(false) has already wiped
		 * the profile store, so the tokens live only in memory.
		 */
		protected boolean storeTokens = true;
		/**
		 * Null until the first startTokenRefresh; each call to that method creates a new executor,
		 * and stopTokenRefresh shuts it down.
		 */
		ScheduledExecutorService refreshExecutor;

		/**
		 * Looked up on every call, so after a profile switch later loads and stores go to the new
		 * profile.
		 */
		private ILPProfile currentProfile() {
			return ILPProfileManager.instance().getCurrentProfile();
		}

		public abstract String getName();

		/**
		 * refreshToken reads tokenUri, clientId and clientSecret, so a refresh can only succeed
		 * after this has run.
		 */
		public void onSuccess() {
			tokenEndpoint = AppConfig.getInstance().getAuaTokenUrl();
			tokenUri = AppConfig.getInstance().getAuaTokenUrl();
			issuer = AppConfig.getInstance().getIssuer();
			clientId = AppConfig.getInstance().getAuaClientId();
			clientSecret = AppConfig.getInstance().getAuaClientSecret();
		}

		/**
		 * May already send a refresh request when the stored ID token has expired.
		 */
		public void init() {
			loadTokensFromStore();
		}

		/**
		 * Returns true when ensureAuthenticated finds or obtains a valid token. Otherwise it makes
		 * one more refresh attempt if a refresh token is held, and returns false when none is
		 * held. Exceptions from that retry are logged and reported as false.
		 */
		public boolean loginIfPossible() {
			if (ensureAuthenticated()) {
				return true;
			}
			LOGGER.warn("User is not logged in with profile: " + ILPProfileManager.instance().getCurrentProfile());
			// ensureAuthenticated has already tried one refresh, so this is a second attempt with
			// the same refresh token.
			if (refreshToken != null) {
				LOGGER.info("Trying to login with refresh token");
				try {
					return refreshToken();
				} catch (Exception ex) {
					LOGGER.error("Login with refresh token failed, reason: " + ex);
					return false;
				}
			}
			LOGGER.error("No refresh token found, user must login via browser first");
			return false;
		}

		public void loadTokensFromStore() {

			// All three fields are overwritten, even with null, so no token of a previously active
			// profile stays in memory.
			idToken = currentProfile().loadIdToken();
			refreshToken = currentProfile().loadRefreshToken();
			subject = currentProfile().loadSubject();

			// expirationTime keeps its earlier value here, but hasTokens still fails because
			// idToken is null.
			if (idToken == null) {
				LOGGER.info("No ID token stored, user is not logged in");
				return;
			}

			// The expiry comes from the token's exp claim without checking its signature. An
			// expired token triggers an immediate refresh whose result is not checked here.
			try {
				Date expiration = JWTParser.parse(idToken).getJWTClaimsSet().getExpirationTime();
				expirationTime = expiration;
				if (expiration.before(new Date())) {
					LOGGER.warn("Id token from key keychain is expired");
					refreshToken();
				} else {
					LOGGER.info("Load tokens from keychain successfully, id token will expire on: " + expiration.toString());
				}
			} catch (ParseException e) {
				// A token that cannot be parsed is only logged; idToken keeps that value and
				// expirationTime stays unchanged.
				LOGGER.error("Could not load JWT token, reason: ", e);
			}

		}

		/**
		 * Exchanges the held refresh token for a new pair through a refresh_token grant,
		 * authenticating the client with HTTP Basic (client id and secret). It returns false
		 * without sending a request when no refresh token, no network, or no client id or secret
		 * is present. Any exception, including a null or malformed tokenUri, also returns false.
		 */
		protected boolean refreshToken() {
			try {
				if (getRefreshToken() == null) {
					LOGGER.error("Could not refresh token, reason: No refresh token found");
					return false;
				}
				// When offline it returns false and leaves the tokens untouched.
				if (!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
					return false;
				}
				AuthorizationGrant refreshTokenGrant = new RefreshTokenGrant(new RefreshToken(getRefreshToken()));
				if (clientId == null) {
					LOGGER.error("Could not refresh token, reason: client id is null");
					return false;
				}
				// This local ClientID hides the field; this.clientId is the configured string.
				ClientID clientId = new ClientID(this.clientId);
				if (clientSecret == null) {
					LOGGER.error("Could not refresh token, reason: client secret is null");
					return false;
				}
				Secret clientSecret = new Secret(this.clientSecret);
				ClientAuthentication clientAuth = new ClientSecretBasic(clientId, clientSecret);

				TokenRequest request = new TokenRequest(new URI(tokenUri), clientAuth, refreshTokenGrant, new Scope(SCOPE));
				HTTPRequest httpRequest = request.toHTTPRequest();
				// Connect and read each time out after 5000 ms, so an unreachable endpoint fails
				// instead of blocking the caller or the periodic refresh thread for long.
				httpRequest.setConnectTimeout(5000);
				httpRequest.setReadTimeout(5000);
				// Proxy and proxy header must be set before send, which opens the connection.
				configureProxy(httpRequest);
				HTTPResponse httpResponse = httpRequest.send();
				// The OpenID Connect parser is used so that a success can be cast to
				// OIDCTokenResponse, which carries the ID token.
				TokenResponse tokenResponse = OIDCTokenResponseParser.parse(httpResponse);
				// Error codes other than invalid_grant return false and keep the current tokens,
				// so a later refresh can try again.
				if (!tokenResponse.indicatesSuccess()) {
					TokenErrorResponse errorResponse = tokenResponse.toErrorResponse();
					if (errorResponse.getErrorObject() != null) {
						LOGGER.error("Could not refresh token, reason: " + errorResponse.getErrorObject().getDescription()
								+ " jsonObject: " + errorResponse.getErrorObject().toJSONObject().toJSONString());

						// On an invalid grant all tokens are reset to enforce a new login
						if ("invalid_grant".equals(errorResponse.getErrorObject().getCode())) {
							LOGGER.error("Resetting tokens to enforce a new login");

							resetTokens(true);
						}
					}
					return false;
				} else {
					// setTokens checks subject and expiry; any exception it throws lands in the
					// catch below and yields false.
					OIDCTokenResponse successResponse = (OIDCTokenResponse) tokenResponse.toSuccessResponse();
					OIDCTokens tp = successResponse.getOIDCTokens();
					setTokens(tp.getIDTokenString(), tp.getRefreshToken().getValue());
				}

			} catch (Exception e) {
				LOGGER.error("Could not refresh token, reason: " + e);
				return false;
			}
			return true;

		}

		/**
		 * Always clears the tokens in memory. The store is cleared only when deleteFromStore is
		 * true and the initial profile is not active.
		 */
		public void resetTokens(boolean deleteFromStore) {
			idToken = null;
			refreshToken = null;
			expirationTime = null;
			subject = null;
			LOGGER.info("Tokens reset");

			if (deleteFromStore && !ILPProfileManager.isInitialProfileActive()) {
				ILPProfileManager.instance().getCurrentProfile().deleteTokensFromStore();
				LOGGER.info("User tokens deleted from store of profile: " + ILPProfileManager.instance().getCurrentProfile());
			}
		}

		/**
		 * Accepts a pair only if both strings are non-blank, the ID token parses, its subject
		 * matches a subject already bound to the profile, and it has not expired. Fields change
		 * only after all checks pass, so a rejected pair leaves the previous tokens in place.
		 */
		protected void setTokens(String idToken, String refreshToken) throws Exception {
			if (StringUtils.isBlank(refreshToken) || StringUtils.isBlank(idToken)) {
				LOGGER.error("ID token or refresh token not set");
				throw new InvalidTokenException("ID token is empty");
			}
			try {
				JWT idTokenObject = JWTParser.parse(idToken);
				String subject = idTokenObject.getJWTClaimsSet().getSubject();

				// Example: profile subject "a" with token subject "b" throws
				// SubjectMismatchException; a blank profile subject accepts "b", and the profile
				// is then bound to it below.
				if (StringUtils.isNotBlank(ILPProfileManager.instance().getCurrentProfile().getSubject())
						&& !ILPProfileManager.instance().getCurrentProfile().getSubject().equals(subject)) {
					throw new SubjectMismatchException("Profile: " + ILPProfileManager.instance().getCurrentProfile().getSubject() + ", login: " + subject);
				}

				Date expiration = idTokenObject.getJWTClaimsSet().getExpirationTime();
				// checkClockTime runs before the rejection; a freshly issued token that already
				// looks expired can point to a wrong local clock.
				if (expiration.before(new Date())) {
					LOGGER.error("Invalid JWT token, expiration date is before current date!");
					ILPBookHelper.checkClockTime();
					throw new InvalidTokenException("Invalid JWT token, expiration date is before current date!");
				}
				this.subject = subject;
				this.idToken = idToken;
				this.refreshToken = refreshToken;
				this.expirationTime = expiration;

				// Stores only when storeTokens is true.
				currentProfile().setSubject(this.subject);
				persistTokens();
			} catch (ParseException e) {
				// Only parse failures are turned into InvalidTokenException here;
				// SubjectMismatchException and the expiry InvalidTokenException pass through
				// unchanged.
				LOGGER.error("Could not parse JWT token, reason: " + e);
				throw new InvalidTokenException("Invalid token, could not parse");
			}
		}

		/**
		 * Checks presence, not expiry: expirationTime, idToken and refreshToken must all be set,
		 * unless authentication is bypassed.
		 */
		public boolean hasTokens() {
			if (AppConfig.getInstance().isAuthenticationBypassed()) {
				return true;
			}
			if (expirationTime == null || idToken == null || refreshToken == null) {
				return false;
			}
			return true;
		}

		/**
		 * Logged in means the tokens of a login are held (or authentication is bypassed); an
		 * expired token still counts, ensureAuthenticated refreshes it.
		 */
		public boolean isAuthenticated() {
			return hasTokens();
		}

		/**
		 * Refresh the token if it has expired.
		 */
		public boolean ensureAuthenticated() {
			// Makes at most one refresh attempt and decides by checking isTokenValid again rather
			// than by refreshToken's return value; any exception counts as not authenticated.
			try {
				if (AppConfig.getInstance().isAuthenticationBypassed()) {
					return true;
				}
				if (isTokenValid()) {
					return true;
				} else {
					LOGGER.warn("IA token is expired, expiration date: " + expirationTime + ", trying to refresh token");
					refreshToken();
					if (isTokenValid()) {
						LOGGER.info("Successfully refreshed token");
						return true;
					}
					LOGGER.warn("Could not refresh token");
					return false;
				}
			} catch (Exception e) {
				LOGGER.error("Could not ensure authentication", e);
			}
			return false;
		}

		/**
		 * Valid means tokens are held and expirationTime is not before now; an expiry equal to now
		 * still counts as valid.
		 */
		public boolean isTokenValid() {
			if (!hasTokens()) {
				LOGGER.info("User is not authenticated, cannot ensure authentication");
				return false;
			}
			Date now = new Date();
			if (expirationTime.before(now)) {
				return false;
			} else {
				return true;
			}
		}

		/**
		 * Runs refreshToken every 60 minutes, or every 2 minutes on a TEST cluster, with the first
		 * run one interval after this call. With a fixed delay, the next run waits a full interval
		 * after the previous one ends, so runs never overlap.
		 */
		public void startTokenRefresh() {
			int refreshTime = 60;
			if (AppSettings.getInstance().getClusterType() == AppDirectories.ClusterType.TEST) {
				LOGGER.info("Detected Cluster Type TEST, override refresh time");
				refreshTime = 2;
			}
			if (AppSettings.getInstance().getClusterType() == AppDirectories.ClusterType.TEST) {
				LOGGER.info("Cluster type: TEST, override token refresh interval");
				refreshTime = 2;
			}
			LOGGER.info("Start periodically IA token refresh (every " + refreshTime + "min)");
			refreshExecutor = Executors.newSingleThreadScheduledExecutor();
			refreshExecutor.scheduleWithFixedDelay(new Runnable() {
				public void run() {
					try {
						// Blank refresh tokens are skipped as well as null ones. The catch keeps
						// the schedule alive, since an exception escaping run would cancel all
						// later runs of scheduleWithFixedDelay.
						if (getRefreshToken() != null && ConnectivityChecker.getInstance().isNetworkAvailable(false) && StringUtils.isNotBlank(refreshToken)) {
							LOGGER.info("Periodically refreshing token");
							refreshToken();
						}
					} catch (Exception e) {
						LOGGER.error("Could not refresh token, reason: ", e);
					}
				}
			}, refreshTime, refreshTime, TimeUnit.MINUTES);
		}

		/**
		 * shutdown lets a running refresh finish and, under the executor's default policy, cancels
		 * the pending delayed runs; the reference itself is kept.
		 */
		public void stopTokenRefresh() {
			try {
				if (refreshExecutor != null) {
					LOGGER.info("Stop periodically IA token refresh");
					refreshExecutor.shutdown();
				}
			} catch (Exception ex) {
				LOGGER.error("Could not stop periodically token refresh: ", ex);
			}
		}

		/**
		 * Logs the user out: stops the periodic token refresh and drops the tokens.
		 * @param deleteFromStore also delete the tokens stored in the profile
		 */
		public void logout(boolean deleteFromStore) {
			stopTokenRefresh();
			resetTokens(deleteFromStore);
		}

		/**
		 * Switching off wipes the stored tokens at once but keeps them in memory; switching on
		 * writes the in-memory tokens right away.
		 */
		public void setStoreTokens(boolean storeTokens) {
			this.storeTokens = storeTokens;
			if (!storeTokens) {
				currentProfile().deleteTokensFromStore();
			} else {
				persistTokens();
			}
		}

		/**
		 * Proceeds only for a non-initial profile, with network available and a local clock that
		 * matches network time. It then either reaches a valid token and updates user and licenses
		 * synchronously, or falls back to the authentication service's login with null parameters.
		 * Failures are logged, never thrown.
		 */
		public void autoLogin() {
			if (currentProfile().isInitialProfile()) {
				LOGGER.info("Skipping auto login, initial profile active");
				return;
			}
			if (!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
				LOGGER.info("Skipping auto login, network not available");
				return;
			}
			if (!ILPBookHelper.isLocalTimeCorresponding(false)) {
				LOGGER.info("Skipping auto login because the localTime does not match the networkTime.");
				return;
			}
			LOGGER.info("Handle auto login");
			try {
				if (loginIfPossible()) {
					LOGGER.info("User with subject " + getSubject()
							+ " is already logged in, start updating user and licenses");
					final IAUserManager iaUserManager = new IAUserManager();
					iaUserManager.updateUserAndLicensesSynch();
				} else {
					LOGGER.error("Could not perform token login");

					try {
						if (!ILPProfileManager.instance().getCurrentProfile().isInitialProfile()) {
							ILPBookRegistry.instance().getAuthenticationService().login(null);
						}
					} catch (Exception ex) {
						LOGGER.error("Could not login user. ", ex);
					}
				}
			} catch (Exception e) {
				LOGGER.error("Could not auto login", e);
			}
		}

		public String getSubject() {
			return subject;
		}

		public String getIdToken() {
			return idToken;
		}

		/**
		 * Writes each non-null value separately, so after resetTokens(false) nothing is written
		 * and the store keeps its old tokens.
		 */
		public void persistTokens() {
			if (storeTokens) {
				if (idToken != null) {
					currentProfile().storeIdToken(idToken);
				}
				if (refreshToken != null) {
					currentProfile().storeRefreshToken(refreshToken);
				}
				if (subject != null) {
					currentProfile().storeSubject(subject);
				}
			} else {
				LOGGER.warn("Tokens will not be stored, user will be logged out after shutdown");
			}
		}

		public String getRefreshToken() {
			return refreshToken;
		}

		/**
		 * Reads the sub claim without checking the signature; parse errors propagate to the
		 * caller.
		 */
		public String getSubjectFromToken(String idToken) throws Exception {
			JWT idTokenObject = JWTParser.parse(idToken);
			return idTokenObject.getJWTClaimsSet().getSubject();
		}

		/**
		 * Returns the profile's provider only when exactly one is configured; with none or several
		 * it returns null.
		 */
		protected String getProvider() {
			String provider = null;
			if (ILPProfileManager.instance().getCurrentProfile().getProviders().size() == 1) {
				provider = ILPProfileManager.instance().getCurrentProfile().getProviders().get(0);
			}
			return provider;
		}

		public abstract void login(Map<String, String> parameters) throws Exception;

		/**
		 * onResult receives an AbstractResult, the base of both GlobalResult and DetailResult.
		 */
		public interface TokenListener {

			void onSuccess();

			void onResult(AbstractResult result);

		}

		/**
		 * Enables the configured HTTP or SOCKS proxy on the request.
		 * 
		 * @param httpRequest
		 */
		public void configureProxy(final HTTPRequest httpRequest) {
			// HTTP proxy settings take precedence over SOCKS when both are configured; with
			// neither, the request goes direct.
			ProxyConfigurator proxyConfig = new ProxyConfigurator();
			Proxy.Type proxyType = null;
			String proxyHost = null;
			Integer proxyPort = null;
			String proxyPw = null;
			String proxyUsername = null;
			if (AppSettings.getInstance().isProxyHttpConfigured()) {
				proxyType = Proxy.Type.HTTP;
				proxyHost = AppSettings.getInstance().getProxyHttpHost();
				// A non-numeric port throws NumberFormatException, which refreshToken catches and
				// reports as a failed refresh.
				proxyPort = Integer.parseInt(AppSettings.getInstance().getProxyHttpPort());
				if (AppSettings.getInstance().isProxyHttpAuthConfigured()) {
					proxyUsername = proxyConfig.getProxyHttpUsername();
					proxyPw = proxyConfig.getProxyHttpPassword();
				}
			} else if (AppSettings.getInstance().isProxySocksConfigured()) {
				proxyType = Proxy.Type.SOCKS;
				proxyHost = AppSettings.getInstance().getProxySocksHost();
				proxyPort = Integer.parseInt(AppSettings.getInstance().getProxySocksPort());
				if (AppSettings.getInstance().isProxySocksAuthConfigured()) {
					proxyUsername = proxyConfig.getProxySocksUsername();
					proxyPw = proxyConfig.getProxySocksPassword();
					// The SOCKS handshake reads no Proxy-Authorization header: it takes the credentials
					// from the default java.net.Authenticator, which the system proxy settings set.
					proxyConfig.configureSystemProperties();
				}
			} else {
				LOGGER.info("No proxy configured for aua client.");
				return;
			}

			// set basic authorization header for proxy
			if (StringUtils.isNotBlank(proxyUsername) && StringUtils.isNotBlank(proxyPw)) {
				httpRequest.setHeader("Proxy-Authorization", Credentials.basic(proxyUsername, proxyPw));
			}

			// Without a host or port, no proxy is set and the request is sent directly.
			if (proxyType != null && proxyHost != null && proxyPort != null) {

				LOGGER.info("Proxy configured with proxyType: " + proxyType + ", host: " + proxyHost + " and port: "
						+ proxyPort);
				httpRequest.setProxy(new Proxy(proxyType, new InetSocketAddress(proxyHost, proxyPort)));
			} else {
				LOGGER.warn("Proxy is not configured correctly. Host: " + proxyHost + ", port: " + proxyPort
						+ ", password is set: " + StringHelper.isNotBlank(proxyPw));
			}
		}
	}
