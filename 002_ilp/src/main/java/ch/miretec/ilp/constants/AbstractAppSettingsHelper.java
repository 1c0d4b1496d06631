/*
 * Copies configuration values from the optionalProperties map into the AppSettings,
 * ILPBookSettingsHelper and AppConfig singletons. initializeRegistryAndSettings stores keys,
 * secrets and the application identity. initializeAssetStageAndCluster takes a stage and builds
 * every service URL by appending a fixed relative path to CLUSTER_BASE_URL, or to AUA_BASE_URL for
 * the three authorization endpoints. Only the dit URL can be redirected, to the base URL a
 * subclass returns from getLocalWizardBaseUrl. Subclasses supply the application name, plugin id
 * and trust store password, and the two remaining public initializers only log.
 */
package ch.miretec.ilp.constants;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Pushes configuration into the AppSettings, ILPBookSettingsHelper and AppConfig singletons.
 * Most values come from optionalProperties, which must be assigned before any initializer here
 * runs, or each lookup throws NullPointerException.
 */
public abstract class AbstractAppSettingsHelper {

	private static final ILogger logger = ILPLogManager.getLogger(AbstractAppSettingsHelper.class);

	/**
	 * Always passed to AppConfig as false. There is no property override for it.
	 */
	private static final boolean KEEP_REGISTERED_LICENSES = false;
	protected static final String CLUSTER_TYPE_VM_ARG = "cluster";
	protected static final String LOCAL_WIZARD_BASE_URL_ARG = "-localWizard";

	/**
	 * Each path begins with a slash and is appended verbatim, with no separator handling. A
	 * CLUSTER_BASE_URL of B gives B/lima/v1, and a base that ends in a slash gives a double slash.
	 */
	private static String LIMA_SERVER_RELATIVE_PATH = "/lima/v1";
	private static String OSC_SERVER_RELATIVE_PATH = "/osc/v1";
	private static String ATMA_SERVER_RELATIVE_PATH = "/atma";
	private static String GRES_SERVER_RELATIVE_PATH = "/gres";
	private static String LAG_SERVER_RELATIVE_PATH = "/lag";
	private static String IVS_SERVER_RELATIVE_PATH = "/ivs";
	private static String MSG_SERVER_RELATIVE_PATH = "/msg/v1";
	private static String DIT_SERVER_RELATIVE_PATH = "/dit";
	private static String LESSONS_SERVER_RELATIVE_PATH = "/beooklms";
	private static String UCS_SERVER_RELATIVE_PATH = "/ucs";
	private static String AUA_SERVER_RELATIVE_PATH = "/aua/v1";
	/**
	 * These three endpoints are appended to AUA_BASE_URL, not to the cluster base, so the
	 * authorization URLs follow AUA_BASE_URL even when it differs from CLUSTER_BASE_URL.
	 */
	private static String AUA_SERVER_AUTH_ENDPOINT = "/authorize";
	private static String AUA_SERVER_TOKEN_ENDPOINT = "/token";
	private static String AUA_SERVER_REGISTER_ENDPOINT = "/register/client";

	/**
	 * Values are cast to String on read, so a non-String value throws ClassCastException. A
	 * missing key yields null, which the URL builders turn into the text null, as in null/lima/v1.
	 */
	protected Map<Object, Object> optionalProperties;

	/**
	 * Runs first of the three initializers that ILPAbstractAppInitializer.initializeRegistry
	 * invokes. Each value is passed on unchanged, and null is passed where the map has no entry,
	 * so an absent key does not fail here.
	 */
	public void initializeRegistryAndSettings() {
		logger.info("Initializing registry and settings");

		AppSettings.getInstance().setCatalogEncryptionKey(catalogEncryptionKey());

		ILPBookSettingsHelper bookSettings = ILPBookSettingsHelper.instance();
		bookSettings.setCloudEncryptionIV(cloudEncryptionIV());
		bookSettings.setGlobalSharingEncryptionKey(globalSharingEncryptionKey());
		bookSettings.setGlobalSharingEncryptionIV(globalSharingEncryptionIV());
		bookSettings.setVeledesEtestingClientSecret(veledesEtestingClientSecret());
		bookSettings.setMmtsEtestingApiKey(mmtsEtestingApiKey());

		AppConfig appServices = AppConfig.getInstance();
		appServices.setAppName(getApplicationName());
		appServices.setPluginId(getApplicationPluginId());
		appServices.setInstallationPropertiesEncryptionKey(installationPropertiesEncryptionKey());
		appServices.setKeepRegisteredLicenses(KEEP_REGISTERED_LICENSES);
		appServices.setTrustStorePassword(trustStorePassword());
		appServices.setAtmaBasicAuthKey(atmaBasicAuthenticationKey());
		appServices.setAtmaBasicAuthSecret(atmaBasicAuthenticationSecret());
	}
	
	/**
	 * Only logs; a subclass may override it.
	 */
	public void initializeUserDefaults() {
		logger.info("Initializing user defaults");
	}

	/**
	 * Only logs, like initializeUserDefaults, and runs last of the three registry initializers.
	 */
	public void initializeViewFactories() {
		logger.info("Initializing view factories");
	}
	
	/**
	 * Must run after optionalProperties is assigned. CLUSTER_BASE_URL is looked up afresh for each
	 * URL, so every cluster URL uses the base the map holds at call time. Unlike the other string
	 * getters, the client id and secret are trimmed, so a missing AUA_CLIENT_ID or
	 * AUA_CLIENT_SECRET throws NullPointerException here and stops the remaining setters.
	 */
	protected void initializeAssetStageAndCluster(String stage) {
		AppConfig appServices = AppConfig.getInstance();

		appServices.setStage(stage);

		appServices.setLimaServerUrl(clusterBaseUrl() + LIMA_SERVER_RELATIVE_PATH);
		appServices.setAtmaServerUrl(clusterBaseUrl() + ATMA_SERVER_RELATIVE_PATH);
		appServices.setGresServerUrl(clusterBaseUrl() + GRES_SERVER_RELATIVE_PATH);
		appServices.setLagServerUrl(clusterBaseUrl() + LAG_SERVER_RELATIVE_PATH);
		appServices.setIvsServerUrl(clusterBaseUrl() + IVS_SERVER_RELATIVE_PATH);
		appServices.setOscServerUrl(clusterBaseUrl() + OSC_SERVER_RELATIVE_PATH);
		appServices.setMsgServerUrl(clusterBaseUrl() + MSG_SERVER_RELATIVE_PATH);
		// The only URL routed through initDitServer, which may replace the cluster base with a
		// local wizard base.
		appServices.setDitServerUrl(initDitServer());
		appServices.setLessonsServerUrl(clusterBaseUrl() + LESSONS_SERVER_RELATIVE_PATH);
		appServices.setUcsServerUrl(clusterBaseUrl() + UCS_SERVER_RELATIVE_PATH);
		appServices.setAuaServerUrl(clusterBaseUrl() + AUA_SERVER_RELATIVE_PATH);

		appServices.setAuaAuthUrl(auaBaseUrl() + AUA_SERVER_AUTH_ENDPOINT);
		appServices.setAuaTokenUrl(auaBaseUrl() + AUA_SERVER_TOKEN_ENDPOINT);
		appServices.setAuaRegisterUrl(auaBaseUrl() + AUA_SERVER_REGISTER_ENDPOINT);
		
		appServices.setAuaClientId(auaClientId());
		appServices.setAuaClientSecret(auaClientSecret());

		appServices.setAssetEncryptionKey(assetEncryptionKey());
		appServices.setAssetEncryptionIV(assetEncryptionIV());

		appServices.setSkipLicenseVerification(isSkipLicenseVerification());
		appServices.setSkipTokenVerification(isSkipTokenVerification());
	}

	/**
	 * isBlank treats null, empty and whitespace-only values as absent. With a local wizard base L
	 * the result is L/dit; with a blank one it is CLUSTER_BASE_URL followed by /dit.
	 */
	private String initDitServer(){
		String localWizardBaseUrl = getLocalWizardBaseUrl();
		if (StringUtils.isBlank(localWizardBaseUrl)) {
			return clusterBaseUrl() + DIT_SERVER_RELATIVE_PATH;
		}
		return localWizardBaseUrl + DIT_SERVER_RELATIVE_PATH;
	}

	/**
	 * May return null or blank to keep the dit server on the cluster base.
	 */
	protected abstract String getLocalWizardBaseUrl();

	/**
	 * Supplied by the subclass rather than read from optionalProperties;
	 * initializeRegistryAndSettings passes its result to AppConfig.
	 */
	protected abstract String trustStorePassword();

	public abstract String getApplicationName();

	public abstract String getApplicationPluginId();

	protected abstract void determineClusterType();

	protected abstract String getReleaseSqmFile();

	protected abstract String getIntegrationSqmFile();

	protected abstract String getTestSqmFile();

	/**
	 * The protected getters let a subclass supply a value another way. The private ones further
	 * down always read optionalProperties.
	 */
	protected String catalogEncryptionKey() {
		return (String) optionalProperties.get("GLOBAL_CATALOG_ENCRYPTION_KEY");
	}

	protected String globalSharingEncryptionKey() {
		return (String) optionalProperties.get("GLOBAL_SHARING_ENCRYPTION_KEY");
	}

	protected String cloudEncryptionIV() {
		return (String) optionalProperties.get("GLOBAL_CLOUD_ENCTRYPTION_IV");
	}

	protected String globalSharingEncryptionIV() {
		return (String) optionalProperties.get("GLOBAL_SHARING_ENCRYPTION_IV");
	}

	protected String veledesEtestingClientSecret() {
		return (String) optionalProperties.get("VELEDES_ETESTING_CLIENT_SECRET");
	}
	
	protected String mmtsEtestingApiKey() {
		return (String) optionalProperties.get("MMTS_ETESTING_API_KEY");
	}

	protected String installationPropertiesEncryptionKey() {
		return (String) optionalProperties.get("INSTALLATION_PROPERTIES_ENCRYPTION_KEY");
	}
	
	protected String atmaBasicAuthenticationKey() {
		return (String) optionalProperties.get("ATMA_BASIC_AUTH_KEY");
	}
	
	protected String atmaBasicAuthenticationSecret() {
		return (String) optionalProperties.get("ATMA_BASIC_AUTH_SECRET");
	}

	/**
	 * Called once per cluster URL in initializeAssetStageAndCluster and again in initDitServer.
	 * Because it is private, the cluster base cannot be overridden.
	 */
	private String clusterBaseUrl() {
		return (String) optionalProperties.get("CLUSTER_BASE_URL");
	}

	private String auaBaseUrl() {
		return (String) optionalProperties.get("AUA_BASE_URL");
	}

	private String auaClientId() {
		// trim strips leading and trailing whitespace, such as a trailing space or newline. A
		// missing entry throws NullPointerException.
		return ((String) optionalProperties.get("AUA_CLIENT_ID")).trim();
	}

	private String auaClientSecret() {
		return ((String) optionalProperties.get("AUA_CLIENT_SECRET")).trim();
	}

	private String assetEncryptionKey() {
		return (String) optionalProperties.get("ASSET_ENCRYPTION_KEY");
	}

	private String assetEncryptionIV() {
		return (String) optionalProperties.get("ASSET_ENCRYPTION_IV");
	}

	private boolean isSkipTokenVerification() {
		// Boolean.valueOf returns true only for the text true in any letter case. Values such as
		// yes or 1, and a missing key, all give false. The same rule applies to
		// SKIP_LICENSE_VERIFICATION.
		return Boolean.valueOf((String) optionalProperties.get("SKIP_TOKEN_VERIFICATION"));
	}

	private boolean isSkipLicenseVerification() {
		return Boolean.valueOf((String) optionalProperties.get("SKIP_LICENSE_VERIFICATION"));
	}
}
