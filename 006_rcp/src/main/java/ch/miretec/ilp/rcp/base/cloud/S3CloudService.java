package ch.miretec.ilp.rcp.base.cloud;

import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.book.cloud.AbstractS3CloudService;
import ch.miretec.ilp.book.cloud.CloudConstants;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPProfileManager;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Cloud service based on Amazon S3, accessed with credentials from AWS Cognito.
 */
public class S3CloudService extends AbstractS3CloudService {
	private static ILogger logger = ILPLogManager.getLogger(S3CloudService.class);

	/**
	 * Shared by all instances, so every S3CloudService reuses the same Cognito identity and cached
	 * credentials until close() clears it.
	 */
	private static CognitoCredentialsProvider credentialsProvider;

	/**
	 * Creates the credentialsProvider only if it is still null.
	 */
	public S3CloudService() {
		super();
		// Keeps an existing provider and its unexpired credentials when the controller builds a
		// new service.
		if (credentialsProvider == null) {
			credentialsProvider = new CognitoCredentialsProvider();
		}
	}

	/**
	 * Establishes the connection: registers with the cloud (see register()); after close() a new
	 * credentials provider is created first.
	 */
	@Override
	public void init() {
		if (credentialsProvider == null) {
			credentialsProvider = new CognitoCredentialsProvider();
		}
		register();
	}

	@Override
	protected boolean fetchCredentials() {
		return createClient();
	}

	/**
	 * The state is handed to the cloud service, which announces it.
	 */
	@Override
	public boolean notifyCloudState(Object state) {
		if (state instanceof CloudConstants.CloudStateType) {
			ILPBookRegistry.instance().getCloudService().notifyStateChange((CloudConstants.CloudStateType) state);
			return true;
		}
		return false;
	}

	/**
	 * Register service implementation.
	 *
	 * @return success
	 */
	public boolean register() {
		logger.info("Register service implementation");
		// Starts unlinked so a failed registration never leaves a stale linked state from an
		// earlier session.
		registered = false;

		// Both values come from the base class; if either is null no client is built and the
		// result is false.
		if ((developerProvider != null) && (userSubject != null)) {
			pendingActions = new HashMap<>();
			cloudCache = new ArrayList<>();
			return createClient();
		} else {
			logger.warn("Could not register service-implementation, licenseUsername and/or identityProviderName are empty!");
			return false;
		}
	}

	/**
	 * Creates the S3 client and checks whether credentials can be obtained.
	 *
	 * @return success
	 */
	protected boolean createClient() {
		try {
			ClientConfiguration configuration = new ClientConfiguration();
			// Timeouts are in milliseconds: 10 * 1000 gives 10 seconds for connecting and for
			// socket reads.
			configuration.withMaxErrorRetry(5);
			configuration.withConnectionTimeout(10 * 1000);
			configuration.withSocketTimeout(10 * 1000);
			configuration.withTcpKeepAlive(true);
			configuration.withMaxConnections(150);
			if (AppSettings.getInstance().isProxyHttpConfigured()) {
				configuration.setProxyHost(AppSettings.getInstance().getProxyHttpHost());
				// A non-numeric or empty port is skipped and the client default port is kept,
				// instead of failing on parsing.
				if (StringUtils.isNumeric(AppSettings.getInstance().getProxyHttpPort())) {
					configuration.setProxyPort(new Integer(AppSettings.getInstance().getProxyHttpPort()));
				}
				if (AppSettings.getInstance().isProxyHttpAuthConfigured()) {
					configuration.setProxyUsername(AppSettings.getInstance().getProxyHttpUsername());
					configuration.setProxyPassword(AppSettings.getInstance().getProxyHttpPassword());
				}
			}

			Regions region = parseRegion(ILPProfileManager.instance().getCurrentProfile().getEnvironment()
					.propertyStringById("AMAZON_S3_REGION"));
			// The endpoint is the setting ILPBase.cloud.s3.endpoint (by default Amazon's), while the
			// signing region comes from the profile property.
			AwsClientBuilder.EndpointConfiguration endpointConfiguration = new AwsClientBuilder.EndpointConfiguration(
					AppConfig.getInstance().getString("ILPBase.cloud.s3.endpoint", "s3.eu-central-1.amazonaws.com"), region.getName());
			s3Client = (AmazonS3Client) com.amazonaws.services.s3.AmazonS3ClientBuilder.standard()
					.withClientConfiguration(configuration)
					.withCredentials(credentialsProvider)
					.withEndpointConfiguration(endpointConfiguration)
					.build();

			// Offline, no credential request is attempted and the service counts as unlinked.
			if (ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
				// Linked only when Cognito actually returns credentials; getCredentials returns
				// null on any failure.
				registered = credentialsProvider.getCredentials() != null;
			} else {
				registered = false;
			}
		} catch (Exception ex) {
			registered = false;
			AppConfig.getInstance().getViewHelper()
					.displayWarningCode("message.cloud.linked.failed", new Object[0]);
			logger.error("Could not authenticate user for cloud, reason: " + ex);
		}
		return registered;
	}

	/**
	 * The remote root of this user's data is the Cognito identity id ("users/<id>/...").
	 */
	@Override
	public String getRemoteRoot() {
		if (credentialsProvider != null) {
			return credentialsProvider.getIdentityId();
		}
		return null;
	}

	@Override
	public void close() {
		super.close();

		// Drops the shared provider so the next S3CloudService starts a fresh Cognito identity.
		credentialsProvider = null;
	}
}
