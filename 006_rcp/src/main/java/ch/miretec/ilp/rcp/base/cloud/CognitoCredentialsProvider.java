/*
 * Supplies AWS session credentials from Amazon Cognito to AWS SDK clients, such as the S3 client
 * built with it. getCredentials returns cached credentials until they expire. After that it calls
 * refresh, which, with network and a logged-in user, asks AuaService for an identityId and token
 * and waits on a latch for the callback. The token then goes to Cognito's
 * GetCredentialsForIdentity through the configured proxy, region and endpoint, and the result is
 * cached. Failures are logged and give null instead of an exception; the fields are written by the
 * callback thread as well as the caller.
 */
package ch.miretec.ilp.rcp.base.cloud;

import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.ia.auaservice.AuaService;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.amazonaws.services.cognitoidentity.model.Credentials;
import com.amazonaws.services.cognitoidentity.model.GetCredentialsForIdentityRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Handles token retrieval and management.
 *
 */
public class CognitoCredentialsProvider implements AWSCredentialsProvider {

	/**
	 * Upper bound for the wait in refresh; once it passes, refresh returns with whatever
	 * identityId and token hold at that moment.
	 */
	private static final long AWAIT_TIMEOUT_SECONDS = 10; // seconds
	private static ILogger logger = ILPLogManager.getLogger(CognitoCredentialsProvider.class);
	private String token;
	private String identityId;
	/**
	 * Last result from Cognito; null counts as expired, so the first getCredentials call always
	 * goes through refresh.
	 */
	private Credentials credentials;

	/**
	 * Returns the current credentials, requesting new ones from Cognito when they are missing or expired.
	 */
	@Override
	public AWSCredentials getCredentials() {
		try {
			if (isExpired()) {
				refresh();

				/**
				 * Nothing can be requested without an identity (e.g. when not logged in).
				 */
				if (identityId == null) {
					return null;
				}

				// refresh keeps the earlier identityId and token when it returns early (no
				// network, not logged in, timeout), so a request can still be made with them.
				Map<String, String> logins = new HashMap<>();
				logins.put("cognito-identity.amazonaws.com", token);

				GetCredentialsForIdentityRequest request = new GetCredentialsForIdentityRequest();
				request.setIdentityId(identityId);
				request.setLogins(logins);
				AmazonCognitoIdentityClient client = null;
				if (AppSettings.getInstance().isProxyHttpConfigured()) {
					ClientConfiguration clientConfig = new ClientConfiguration();
					clientConfig.setProxyHost(AppSettings.getInstance().getProxyHttpHost());
					// A port that is not a number throws here and ends in the catch below, so null
					// is returned.
					clientConfig.setProxyPort(Integer.parseInt(AppSettings.getInstance().getProxyHttpPort()));
					if (AppSettings.getInstance().isProxyHttpAuthConfigured()) {
						clientConfig.setProxyUsername(AppSettings.getInstance().getProxyHttpUsername());
						clientConfig.setProxyPassword(AppSettings.getInstance().getProxyHttpPassword());
					}
					// The Cognito call is made with anonymous credentials; the identity is proven
					// by the token in logins.
					client = new AmazonCognitoIdentityClient(new AnonymousAWSCredentials(), clientConfig);
				} else {
					client = new AmazonCognitoIdentityClient(new AnonymousAWSCredentials());
				}
				client.configureRegion(resolveRegion(ILPProfileManager.instance().getCurrentProfile().getEnvironment()
						.propertyStringById("AMAZON_COGNITO_REGION")));
				// The setting ILPBase.cloud.cognito.endpoint, where set, takes the place of the region's address.
				String endpoint = AppConfig.getInstance().getString("ILPBase.cloud.cognito.endpoint", null);
				if (endpoint != null) {
					client.setEndpoint(endpoint);
				}
				// Cached until its expiration; until then, later calls skip everything above.
				this.credentials = client.getCredentialsForIdentity(request).getCredentials();

			}
			// A new wrapper around the cached key, secret and session token is built on every
			// call.
			return new BasicSessionCredentials(this.credentials.getAccessKeyId(), this.credentials.getSecretKey(),
					this.credentials.getSessionToken());
		} catch (Exception ex) {
			// credentials keeps its previous value, so the next call tries again while it is
			// expired.
			logger.error("Could not refresh AWS credentials, reason: ", ex);
			return null;
		}
	}

	/**
	 * Requests a new identityId and token, if the credentials are expired.
	 */
	@Override
	public void refresh() {
		// Also reached from getCredentials after the same check; a direct call while credentials
		// are valid does nothing.
		if (!isExpired()) {
			return;
		}
		try {
			if (!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
				logger.warn("Could not get identityId and token due to no network.");
				return;
			}
			if (!ILPBookSettingsHelper.instance().isLoggedIn()) {
				logger.warn("Could not get identityId and token due to user not logged in.");
				return;
			}

			// Released once by whichever callback runs, so await returns as soon as a result
			// arrives.
			final CountDownLatch latch = new CountDownLatch(1);

			AuaService tokenClient = new AuaService();
			tokenClient.fetchAwsCognitoToken(new AuaService.TokenCallback() {
				@Override
				public void onSuccess(String identityId, String token, AbstractResult r) {
					try {
						logger.info("Got AWS Cognito token");
						// identityId is taken even when token is null. token is replaced only when
						// both are present, so a new identityId can pair with an older token.
						CognitoCredentialsProvider.this.identityId = identityId;
						if ((token == null) || (CognitoCredentialsProvider.this.identityId == null)) {
							logger.warn("Could not get AWS Cognito token");
						} else {
							CognitoCredentialsProvider.this.token = token;
							logger.info(
									"Got the identityId " + StringHelper.obfuscate_afterLength(CognitoCredentialsProvider.this.identityId, 16) + " and token");
						}
					} finally {
						// In finally so the waiting thread is released even if logging throws.
						latch.countDown();
					}
				}

				@Override
				public void onFailure(AbstractResult r) {
					logger.warn("Could not get AWS Cognito token. Reason: " + r);
					// Clearing identityId makes getCredentials return null for this round.
					identityId = null;
					latch.countDown();
				}
			});
			try {
				logger.info("Awaiting response from AWS Cognito token callbacks for " + AWAIT_TIMEOUT_SECONDS + " s");
				// The result of await is ignored: after the timeout refresh just returns, and a
				// late callback may still set identityId and token afterwards.
				latch.await(AWAIT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
			} catch (InterruptedException ex) {
				logger.error("Await for AWS Cognito token interrupted after timeout, reason: ", ex);
				// Interruption here and any other failure below both clear identityId, which
				// getCredentials then reports as null.
				identityId = null;
			}
		} catch (Exception ex) {
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.cloud.linked.failed", new Object[0]);
			logger.error("Could not set authenticateUser, reason: " + ex);
			identityId = null;
		}
	}

	protected final Regions resolveRegion(String region) {
		Regions vRegion = null;
		// Only the exact strings EU_WEST_1 and EU_CENTRAL_1 are recognized; anything else, for
		// example "eu-west-1" or null, is logged and gives null.
		if ((region != null) && region.equals("EU_WEST_1")) {
			vRegion = Regions.EU_WEST_1;
		}
		else if ((region != null) && region.equals("EU_CENTRAL_1")) {
			vRegion = Regions.EU_CENTRAL_1;
		}
		else
		{
			logger.error("No region defined in environmentConfig with property AMAZON_COGNITO_REGION: " + region);
		}
		return vRegion;
	}

	public String getToken() {
		return token;
	}

	/**
	 * S3CloudService uses this id as the remote root of the user's data.
	 */
	public String getIdentityId() {
		return identityId;
	}

	/**
	 * Checks if the credentials are expired.
	 *
	 * @return boolean true if credentials are expired
	 */
	public boolean isExpired() {
		if (credentials == null) {
			return true;
		}
		// Valid up to the exact expiration instant, with no margin before it.
		return credentials.getExpiration().before(new Date());
	}
}
