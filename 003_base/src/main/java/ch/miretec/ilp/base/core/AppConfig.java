package ch.miretec.ilp.base.core;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.co.ConfigTypes;
import ch.miretec.ilp.base.co.IssueReloadHandler;
import ch.miretec.ilp.base.co.VideoPositionStore;
import ch.miretec.ilp.base.he.Keychain;
import ch.miretec.ilp.base.he.ResourceHelper;
import ch.miretec.ilp.base.he.ViewHelper;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Global application configuration singleton.
 */
public class AppConfig extends ConfigHelper {

    /**
     * The logger is created before the instance so that the instance's initializers can already
     * log.
     */
    private static ILogger logger = ILPLogManager.getLogger (AppConfig.class);
    /**
     * The eager singleton is built when the class loads, so getInstance never returns null.
     */
    private static AppConfig instance = new AppConfig();

    /**
     * Reset logger.
     */
    public static void resetLogger() {
        // This fetches the logger again, so a logger configuration set up after class loading
        // takes effect here.
        logger = ILPLogManager.getLogger (AppConfig.class);
    }

    private String appName;
    private String appVersion;
    private String appDataDir;
    private String appCodeName;
    private String appBuild;
    private String appLanguage;
    private String appIconPath;
    private String appLogoPath;
    private String appHelpUrl;
    private String appSupportUrl;
    private String appWebsite;
    private String appCopyright;
    private String appLicense;
    private String appContact;
    private String appSignature;
    private String appServer;
    private String appRegion;
    private String appChannel;
    private String appProfile;
    private String appBranch;
    private boolean verbose;
    private String sessionId;
    private String sessionToken;

    private String sessionUser;
    private String sessionHost;
    private String sessionPath;

    private URL baseUrl;

    /**
     * The working directory defaults to the current directory until it is set.
     */
    private String workingDirectory = "./";

    private String configDirectory;
    private String tempDirectory;
    private boolean offlineMode;
    /**
     * Synchronization is enabled by default and only turned off through setSynchronizeDisabled.
     */
    private boolean synchronizeDisabled = false;

    private ActionHandler actionHandler;

    private String platformName;
    private String platformId;
    private AppDirectories.AssetStage assetStage;
    private Keychain keychain;
    private ViewHelper viewHelper;
    private ResourceHelper resourceHelper;

    private boolean kioskMode;
    private int retryCount;

    private ClassLoader defaultClassLoader;
    private ClassLoader contextClassLoader;
    private String serverUrl;
    private String logFilePath;
    private String updateUrl;
    private String backupPath;
    private String lastSyncTime;
    private String nextSyncTime;
    /**
     * The store is created with the config and never replaced, so callers share one store for the
     * lifetime of the process.
     */
    private ValueStore valueStore = new ValueStore();
    private boolean started = false;
    /**
     * The started, initialized and shutdown flags are plain fields with no synchronization, so
     * writes from one thread are not guaranteed to be visible to another.
     */
    private boolean initialized = false;

    private boolean shutdownRequested = false;

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * Gets app name.
     *
     * @return the app name
     */
    public String getAppName() {
        return appName;
    }

    /**
     * Sets app name.
     *
     * @param appName the app name
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Gets app version.
     *
     * @return the app version
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Sets app version.
     *
     * @param appVersion the app version
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Gets app code name.
     *
     * @return the app code name
     */
    public String getAppCodeName() {
        return appCodeName;
    }

    /**
     * Sets app code name.
     *
     * @param value the value
     */
    public void setAppCodeName(String value) {
        this.appCodeName = value;
    }

    /**
     * Gets app build.
     *
     * @return the app build
     */
    public String getAppBuild() {
        return appBuild;
    }

    /**
     * Sets app build.
     *
     * @param build the build
     */
    public void setAppBuild(String build) {
        this.appBuild = build;
    }

    /**
     * Gets app language.
     *
     * @return the app language
     */
    public String getAppLanguage() {
        return appLanguage;
    }

    /**
     * Sets app language.
     *
     * @param appLanguage the app language
     */
    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }

    /**
     * Gets app icon path.
     *
     * @return the app icon path
     */
    public String getAppIconPath() {
        return appIconPath;
    }

    /**
     * Sets app icon path.
     *
     * @param appIconPath the app icon path
     */
    public void setAppIconPath(String appIconPath) {
        this.appIconPath = appIconPath;
    }

    /**
     * Gets app data dir.
     *
     * @return the app data dir
     */
    public String getAppDataDir() {
        return appDataDir;
    }

    /**
     * Sets app data dir.
     *
     * @param appDataDir the app data dir
     */
    public void setAppDataDir(String appDataDir) {
        this.appDataDir = appDataDir;
    }

    /**
     * Gets app logo path.
     *
     * @return the app logo path
     */
    public String getAppLogoPath() {
        return appLogoPath;
    }

    /**
     * Sets app logo path.
     *
     * @param value the value
     */
    public void setAppLogoPath(String value) {

        this.appLogoPath = value;
    }

    /**
     * Gets app help url.
     *
     * @return the app help url
     */
    public String getAppHelpUrl() {
        return appHelpUrl;
    }

    /**
     * Sets app help url.
     *
     * @param appHelpUrl the app help url
     */
    public void setAppHelpUrl(String appHelpUrl) {
        this.appHelpUrl = appHelpUrl;
    }

    /**
     * Gets app support url.
     *
     * @return the app support url
     */
    public String getAppSupportUrl() {
        return appSupportUrl;
    }

    /**
     * Sets app support url.
     *
     * @param value the value
     */
    public void setAppSupportUrl(String value) {
        this.appSupportUrl = value;
    }

    /**
     * Gets app website.
     *
     * @return the app website
     */
    public String getAppWebsite() {
        return appWebsite;
    }

    /**
     * Sets app website.
     *
     * @param appWebsite the app website
     */
    public void setAppWebsite(String appWebsite) {
        this.appWebsite = appWebsite;
    }

    /**
     * Gets app copyright.
     *
     * @return the app copyright
     */
    public String getAppCopyright() {
        return appCopyright;
    }

    /**
     * Sets app copyright.
     *
     * @param appCopyright the app copyright
     */
    public void setAppCopyright(String appCopyright) {
        this.appCopyright = appCopyright;
    }

    /**
     * Gets app license.
     *
     * @return the app license
     */
    public String getAppLicense() {
        return appLicense;
    }

    /**
     * Sets app license.
     *
     * @param appLicense the app license
     */
    public void setAppLicense(String appLicense) {
        this.appLicense = appLicense;
    }

    /**
     * Gets app contact.
     *
     * @return the app contact
     */
    public String getAppContact() {
        return appContact;
    }

    /**
     * Sets app contact.
     *
     * @param appContact the app contact
     */
    public void setAppContact(String appContact) {
        this.appContact = appContact;
    }

    /**
     * Gets app signature.
     *
     * @return the app signature
     */
    public String getAppSignature() {
        return appSignature;
    }

    /**
     * Sets app signature.
     *
     * @param appSignature the app signature
     */
    public void setAppSignature(String appSignature) {
        this.appSignature = appSignature;
    }

    /**
     * Gets app server.
     *
     * @return the app server
     */
    public String getAppServer() {
        return appServer;
    }

    /**
     * Sets app server.
     *
     * @param value the value
     */
    public void setAppServer(String value) {
        this.appServer = value;
    }

    /**
     * Gets app region.
     *
     * @return the app region
     */
    public String getAppRegion() {
        return appRegion;
    }

    /**
     * Sets app region.
     *
     * @param value the value
     */
    public void setAppRegion(String value) {
        this.appRegion = value;
    }

    /**
     * Gets app channel.
     *
     * @return the app channel
     */
    public String getAppChannel() {
        return appChannel;
    }

    /**
     * Sets app channel.
     *
     * @param value the value
     */
    public void setAppChannel(String value) {
        this.appChannel = value;
    }

    /**
     * Is verbose boolean.
     *
     * @return the boolean
     */
    public boolean isVerbose() {
        return verbose;
    }

    /**
     * Sets verbose.
     *
     * @param verbose the verbose
     */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /**
     * Gets app profile.
     *
     * @return the app profile
     */
    public String getAppProfile() {
        return appProfile;
    }

    /**
     * Sets app profile.
     *
     * @param value the value
     */
    public void setAppProfile(String value) {
        this.appProfile = value;
    }

    /**
     * Gets server url.
     *
     * @return the server url
     */
    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * Sets server url.
     *
     * @param value the value
     */
    public void setServerUrl(String value) {
        this.serverUrl = value;
    }

    /**
     * Gets app branch.
     *
     * @return the app branch
     */
    public String getAppBranch() {
        return appBranch;
    }

    /**
     * Sets app branch.
     *
     * @param value the value
     */
    public void setAppBranch(String value) {
        this.appBranch = value;

    }

    /**
     * Gets working directory.
     *
     * @return the working directory
     */
    public String getWorkingDirectory() {

        return workingDirectory;
    }

    /**
     * Sets working directory.
     *
     * @param workingDirectory the working directory
     */
    public void setWorkingDirectory(String workingDirectory) {
        this.workingDirectory = workingDirectory;
    }

    /**
     * Gets session user.
     *
     * @return the session user
     */
    public String getSessionUser() {
        return sessionUser;
    }

    /**
     * Sets session user.
     *
     * @param value the value
     */
    public void setSessionUser(String value) {
        this.sessionUser = value;
    }

    /**
     * Gets session host.
     *
     * @return the session host
     */
    public String getSessionHost() {
        return sessionHost;
    }

    /**
     * Sets session host.
     *
     * @param value the value
     */
    public void setSessionHost(String value) {
        sessionHost = value;
    }

    /**
     * Gets base url.
     *
     * @return the base url
     */
    public URL getBaseUrl() {
        return baseUrl;
    }

    /**
     * Sets base url.
     *
     * @param url the url
     */
    public void setBaseUrl(URL url) {
        this.baseUrl = url;
    }

    /**
     * Gets view helper.
     *
     * @return the view helper
     */
    public ViewHelper getViewHelper() {
        return viewHelper;
    }

    /**
     * Sets view helper.
     *
     * @param viewHelper the view helper
     */
    public void setViewHelper(ViewHelper viewHelper) {
        this.viewHelper = viewHelper;
    }

    /**
     * Gets keychain, loading it on first access.
     *
     * @return the keychain
     */
    public Keychain getKeychain() {
        // The keychain is loaded lazily on first access. Two threads calling this at once may both
        // load it, and the last one to set it wins.
        if( keychain==null ) {
            loadKeychain();
        }
        return keychain;
    }

    /**
     * Sets keychain.
     *
     * @param keychain the keychain
     */
    public void setKeychain(Keychain keychain) {
        this.keychain = keychain;
    }

    /**
     * Load keychain.
     */
    public void loadKeychain() {
        // The keystore file lives under the root directory, so AppDirectories must already point to a
        // valid root when the keychain is first used.
        setKeychain(Keychain.configureKeychain(AppDirectories.getRootDirectory(), ".global.keystore"));

    }

    /**
     * Is synchronize disabled boolean.
     *
     * @return the boolean
     */
    public boolean isSynchronizeDisabled() {
        return synchronizeDisabled;
    }

    /**
     * Sets synchronize disabled.
     *
     * @param value the value
     */
    public void setSynchronizeDisabled(boolean value) {
        // Both branches log at warn level so that toggling synchronization stands out in the logs.
        if( value) {
            logger.warn("Synchronize temporary disabled");
        } else {
            logger.warn("Synchronize enabled");
        }
        synchronizeDisabled = value;
    }

    /**
     * Gets session path.
     *
     * @return the session path
     */
    public String getSessionPath() {
        return sessionPath;
    }

    /**
     * Sets session path.
     *
     * @param value the value
     */
    public void setSessionPath(String value) {
        sessionPath = value;
    }

    /**
     * Gets resource helper.
     *
     * @return the resource helper
     */
    public ResourceHelper getResourceHelper() {
        return resourceHelper;
    }

    /**
     * Sets resource helper.
     *
     * @param resourceHelper the resource helper
     */
    public void setResourceHelper(ResourceHelper resourceHelper) {
        this.resourceHelper = resourceHelper;
    }

    /**
     * Is offline mode boolean.
     *
     * @return the boolean
     */
    public boolean isOfflineMode() {
        return offlineMode;
    }

    /**
     * Sets offline mode.
     *
     * @param value the value
     */
    public void setOfflineMode(boolean value) {
        this.offlineMode = value;
    }

    /**
     * Is kiosk mode boolean.
     *
     * @return the boolean
     */
    public boolean isKioskMode() {
        return kioskMode;
    }

    /**
     * Sets kiosk mode.
     *
     * @param kioskMode the kiosk mode
     */
    public void setKioskMode(boolean kioskMode) {
        this.kioskMode = kioskMode;
    }

    /**
     * Gets retry count.
     *
     * @return the retry count
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Sets retry count.
     *
     * @param retryCount the retry count
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Gets config directory.
     *
     * @return the config directory
     */
    public String getConfigDirectory() {
        return configDirectory;
    }

    /**
     * Sets config directory.
     *
     * @param configDirectory the config directory
     */
    public void setConfigDirectory(String configDirectory) {
        this.configDirectory = configDirectory;
    }

    /**
     * Gets context class loader.
     *
     * @return the context class loader
     */
    public ClassLoader getContextClassLoader() {
        return contextClassLoader;
    }

    /**
     * Sets context class loader.
     *
     * @param classLoader the class loader
     */
    public void setContextClassLoader(ClassLoader classLoader) {
        this.contextClassLoader = classLoader;
    }
    /**
     * Gets ValueStore.
     *
     * @return the value store
     */
    public ValueStore getValueStore() {
        return valueStore;
    }

    /**
     * Gets default class loader.
     *
     * @return the default class loader
     */
    public ClassLoader getDefaultClassLoader() {
        return defaultClassLoader;
    }

    /**
     * Sets default class loader.
     *
     * @param classLoader the class loader
     */
    public void setDefaultClassLoader(ClassLoader classLoader) {
        this.defaultClassLoader = classLoader;
    }

    /**
     * Gets temp directory.
     *
     * @return the temp directory
     */
    public String getTempDirectory() {
        return tempDirectory;
    }

    /**
     * Sets temp directory.
     *
     * @param tempDirectory the temp directory
     */
    public void setTempDirectory(String tempDirectory) {
        this.tempDirectory = tempDirectory;
    }
    /**
     * Gets Application title.
     *
     * @return the value
     */
    public String getAppTitle() {
        // The title is read from the localized default bundle, so it reads as the bare key until a
        // bundle defining label.appTitle is loaded.
        return LocalizedStrings.localize("label.appTitle");
    }

    /**
     * Gets actionHandler.
     *
     * @return the actionHandler
     */
    public ActionHandler getActionHandler() {
        return actionHandler;
    }

    /**
     * Sets actionHandler.
     *
     * @param actionHandler the actionHandler
     */
    public void setActionHandler(ActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    /**
     * Sets logfile path.
     *
     * @param value the value
     */
    public void setLogFilePath(String value) {
        this.logFilePath = value;
    }

    /**
     * Gets logfile path.
     *
     * @return the Logfile path
     */
    public String getLogFilePath() {
        return logFilePath;
    }

    /**
     * Sets backup path.
     *
     * @param value the value
     */
    public void setBackupPath(String value) {
        this.backupPath = value;
    }

    /**
     * Gets backup path.
     *
     * @return the backup path
     */
    public String getBackupPath() {
        return backupPath;
    }

    /**
     * Gets update url.
     *
     * @return the update url
     */
    public String getUpdateUrl() {
        return updateUrl;
    }

    /**
     * Sets update url.
     *
     * @param value the value
     */
    public void setUpdateUrl(String value) {
        this.updateUrl = value;
    }

    /**
     * Gets platform Id.
     *
     * @return the value
     */
    public String getPlatformId() {
        return platformId;
    }

    /**
     * Sets platform Id.
     *
     * @param platformId the value
     */
    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    /**
     * Gets Asset Stage, defaulting to production.
     *
     * @return the assetStage
     */
    public AppDirectories.AssetStage getAssetStage() {
        // A null stage falls back to production and stays there. A later setAssetStage(null)
        // resets it to production on the next read.
        if( assetStage== null ) {
            assetStage = AppDirectories.AssetStage.PROD;
            logger.info("Init to: " + assetStage);
        }
        return assetStage;
    }

    /**
     * Sets assetStage.
     *
     * @param assetStage the value
     */
    public void setAssetStage(AppDirectories.AssetStage assetStage) {
        this.assetStage = assetStage;
    }

    /**
     * Sets session id.
     *
     * @param value the value
     */
    public void setSessionId(String value) {
        sessionId = value;

    }

    /**
     * Gets session id.
     *
     * @return the session id
     */
    public String getSessionId() {
        return sessionId;

    }

    /**
     * Sets session token.
     *
     * @param value the value
     */
    public void setSessionToken(String value) {
        sessionToken = value;

    }

    /**
     * Gets session token.
     *
     * @return the session token
     */
    public String getSessionToken() {
        return sessionToken;

    }

    /**
     * Gets last sync time.
     *
     * @return the last sync time
     */
    public String getLastSyncTime() {
        return lastSyncTime;
    }

    /**
     * Sets last sync time.
     *
     * @param lastSyncTime the last sync time
     */
    public void setLastSyncTime(String lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    /**
     * Gets next sync time.
     *
     * @return the next sync time
     */
    public String getNextSyncTime() {
        return nextSyncTime;
    }

    /**
     * Sets next sync time.
     *
     * @param value the value
     */
    public void setNextSyncTime(String value) {
        this.nextSyncTime = value;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setStarted (boolean started){
        this.started = started;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * This only sets a flag. Nothing stops here, and callers must poll isShutdownRequested.
     */
    public void requestShutdown() {
        shutdownRequested = true;
    }

    public boolean isShutdownRequested() {
        return shutdownRequested;
    }

    private String pluginId;
    private String applicationDir;
    private String workspaceDir;
    private String workspacePath;
    private URL resourcesURL;
    private String installationPropertiesPath;
    private String screenResolution;
    private String databaseDir;
    private String currentProfileId;
    private IssueReloadHandler issueReloadHandler;
    private String stage;
    private String limaServerUrl;
    private String atmaServerUrl;
    private String gresServerUrl;
    private String lagServerUrl;
    private String ivsServerUrl;
    private String oscServerUrl;
    private String msgServerUrl;
    private String ditServerUrl;
    private String lessonsServerUrl;
    private String ucsServerUrl;
    private String auaServerUrl;
    private String auaAuthUrl;
    private String auaTokenUrl;
    private String auaRegisterUrl;
    private String auaClientId;
    private String auaClientSecret;
    private String assetEncryptionKey;
    private String assetEncryptionIV;
    private String installationPropertiesEncryptionKey;
    private boolean keepRegisteredLicenses;
    private String trustStorePassword;
    private String atmaBasicAuthKey;
    private String atmaBasicAuthSecret;

    public String getPluginId() { return pluginId; }
    public void setPluginId(String pluginId) { this.pluginId = pluginId; }
    public String getApplicationDir() { return applicationDir; }
    public void setApplicationDir(String applicationDir) { this.applicationDir = applicationDir; }
    public String getWorkspaceDir() { return workspaceDir; }
    public void setWorkspaceDir(String workspaceDir) { this.workspaceDir = workspaceDir; this.workingDirectory = workspaceDir; }

    /** The path of the workspace description file. */
    public String getWorkspacePath() { return workspacePath; }
    public void setWorkspacePath(String workspacePath) { this.workspacePath = workspacePath; }
    /** The resources folder of the application bundle (log configuration and other start-up files). */
    public URL getResourcesURL() { return resourcesURL; }
    public void setResourcesURL(URL resourcesURL) { this.resourcesURL = resourcesURL; }
    public String getInstallationPropertiesPath() { return installationPropertiesPath; }
    public void setInstallationPropertiesPath(String path) { this.installationPropertiesPath = path; }
    public String getScreenResolution() { return screenResolution; }
    public void setScreenResolution(String screenResolution) { this.screenResolution = screenResolution; }
    public String getDatabaseDir() { return databaseDir; }
    public void setDatabaseDir(String databaseDir) { this.databaseDir = databaseDir; }
    public String getCurrentProfileId() { return currentProfileId; }
    public void setCurrentProfileId(String currentProfileId) { this.currentProfileId = currentProfileId; }
    public IssueReloadHandler getIssueReloadHandler() { return issueReloadHandler; }
    public void setIssueReloadHandler(IssueReloadHandler handler) { this.issueReloadHandler = handler; }

    /** The file reference of the environment configuration (e.g. F_ENVIRONMENT_DIHK) the cluster URLs were set up with. */
    public String getStage() { return stage; }
    public void setStage(String stage) { this.stage = stage; }
    public String getLimaServerUrl() { return limaServerUrl; }
    public void setLimaServerUrl(String url) { this.limaServerUrl = url; }
    public String getAtmaServerUrl() { return atmaServerUrl; }
    public void setAtmaServerUrl(String url) { this.atmaServerUrl = url; }
    public String getGresServerUrl() { return gresServerUrl; }
    public void setGresServerUrl(String url) { this.gresServerUrl = url; }
    public String getLagServerUrl() { return lagServerUrl; }
    public void setLagServerUrl(String url) { this.lagServerUrl = url; }
    public String getIvsServerUrl() { return ivsServerUrl; }
    public void setIvsServerUrl(String url) { this.ivsServerUrl = url; }
    public String getOscServerUrl() { return oscServerUrl; }
    public void setOscServerUrl(String url) { this.oscServerUrl = url; }
    public String getMsgServerUrl() { return msgServerUrl; }
    public void setMsgServerUrl(String url) { this.msgServerUrl = url; }
    public String getDitServerUrl() { return ditServerUrl; }
    public void setDitServerUrl(String url) { this.ditServerUrl = url; }
    public String getLessonsServerUrl() { return lessonsServerUrl; }
    public void setLessonsServerUrl(String url) { this.lessonsServerUrl = url; }
    public String getUcsServerUrl() { return ucsServerUrl; }
    public void setUcsServerUrl(String url) { this.ucsServerUrl = url; }
    public String getAuaServerUrl() { return auaServerUrl; }
    public void setAuaServerUrl(String url) { this.auaServerUrl = url; }
    public String getAuaAuthUrl() { return auaAuthUrl; }
    public void setAuaAuthUrl(String url) { this.auaAuthUrl = url; }
    public String getAuaTokenUrl() { return auaTokenUrl; }
    public void setAuaTokenUrl(String url) { this.auaTokenUrl = url; }
    public String getAuaRegisterUrl() { return auaRegisterUrl; }
    public void setAuaRegisterUrl(String url) { this.auaRegisterUrl = url; }
    /** The issuer of the AUA tokens: the authorization server's base URL, the token URL without its endpoint. */
    public String getIssuer() {
        return auaTokenUrl == null ? null : StringUtils.substringBeforeLast(auaTokenUrl, "/");
    }
    public String getAuaClientId() { return auaClientId; }
    public void setAuaClientId(String auaClientId) { this.auaClientId = auaClientId; }
    public String getAuaClientSecret() { return auaClientSecret; }
    public void setAuaClientSecret(String auaClientSecret) { this.auaClientSecret = auaClientSecret; }
    public String getAssetEncryptionKey() { return assetEncryptionKey; }
    public void setAssetEncryptionKey(String key) { this.assetEncryptionKey = key; }
    public String getAssetEncryptionIV() { return assetEncryptionIV; }
    public void setAssetEncryptionIV(String iv) { this.assetEncryptionIV = iv; }
    public String getInstallationPropertiesEncryptionKey() { return installationPropertiesEncryptionKey; }
    public void setInstallationPropertiesEncryptionKey(String key) { this.installationPropertiesEncryptionKey = key; }
    public boolean isKeepRegisteredLicenses() { return keepRegisteredLicenses; }
    public void setKeepRegisteredLicenses(boolean keep) { this.keepRegisteredLicenses = keep; }
    public String getTrustStorePassword() { return trustStorePassword; }
    public void setTrustStorePassword(String password) { this.trustStorePassword = password; }
    public String getAtmaBasicAuthKey() { return atmaBasicAuthKey; }
    public void setAtmaBasicAuthKey(String key) { this.atmaBasicAuthKey = key; }
    public String getAtmaBasicAuthSecret() { return atmaBasicAuthSecret; }
    public void setAtmaBasicAuthSecret(String secret) { this.atmaBasicAuthSecret = secret; }

    /**
     * Licence and token verification stay in force: a request to skip them is refused and logged.
     */
    public void setSkipLicenseVerification(boolean skip) {
        if (skip) {
            logger.warn("Skipping the licence verification is not supported, it stays in force");
        }
    }

    public void setSkipTokenVerification(boolean skip) {
        if (skip) {
            logger.warn("Skipping the token verification is not supported, it stays in force");
        }
    }

    public boolean isSkipLicenseVerification() {
        return false;
    }

    public boolean isAuthenticationBypassed() {
        return false;
    }

    private Gson json;
    private VideoPositionStore videoPositionStore = new VideoPositionStore();

    /** The Gson the REST clients share for request and response bodies. */
    public synchronized Gson getJson() {
        if (json == null) {
            json = new GsonBuilder().create();
        }
        return json;
    }

    /** The proxy of the user's settings for REST clients: the HTTP proxy, else the SOCKS proxy, else none. */
    public Proxy getProxyConfig() {
        AppSettings settings = AppSettings.getInstance();
        try {
            if (settings.isProxyHttpConfigured()) {
                return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(settings.getProxyHttpHost(), Integer.parseInt(settings.getProxyHttpPort().trim())));
            }
            if (settings.isProxySocksConfigured()) {
                return new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(settings.getProxySocksHost(), Integer.parseInt(settings.getProxySocksPort().trim())));
            }
        } catch (NumberFormatException e) {
            logger.error("Invalid proxy port in the settings", e);
        }
        return Proxy.NO_PROXY;
    }

    public VideoPositionStore getVideoPositionStore() {
        return videoPositionStore;
    }

    /** The order system mode of the configuration (ILPBase.config.orderSystemMode: single or multiple). */
    public ConfigTypes.OrderSystemMode getOrderSystemMode() {
        return ConfigTypes.OrderSystemMode.fromName(getString("ILPBase.config.orderSystemMode", null));
    }

    /** The asset server's file the diagnosis downloads to test the connection (configuration ILPBase.config.diagnosis.download.path). */
    public String getDiagnosisDownloadPath() {
        return getString("ILPBase.config.diagnosis.download.path", null);
    }
}
