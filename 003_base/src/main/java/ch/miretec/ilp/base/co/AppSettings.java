package ch.miretec.ilp.base.co;

import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.UserDefaults;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.StringHelper;

/**
 * Application settings: language, cluster and stage, local server ports, proxy, device identity,
 * synchronization dates and download sizes. User settings are kept in the global user defaults.
 */
public class AppSettings {

    private static ILogger logger = ILPLogManager.getLogger(AppSettings.class);

    /**
     * Created when the class loads and shared by all callers, so exam mode, ports and the port
     * index hold once per process.
     */
    private static AppSettings instance = new AppSettings();

    /** key of the user interface language in the user defaults */
    public static final String USER_LANGUAGE = "user.language";

    private static final String DEVICE_ID = "device.id";
    private static final String PREVIOUS_DEVICE_ID = "device.id.previous";
    private static final String PROXY_USE_SYSTEM = "proxyUseSystem";
    private static final String PROXY_HTTP_HOST = "proxyHttpHost";
    private static final String PROXY_HTTP_PORT = "proxyHttpPort";
    private static final String PROXY_HTTP_USERNAME = "proxyHttpUsername";
    private static final String PROXY_HTTP_PASSWORD = "proxyHttpPassword";
    private static final String PROXY_SOCKS_HOST = "proxySocksHost";
    private static final String PROXY_SOCKS_PORT = "proxySocksPort";
    private static final String PROXY_SOCKS_USERNAME = "proxySocksUsername";
    private static final String PROXY_SOCKS_PASSWORD = "proxySocksPassword";
    private static final String LAST_SYNC_DATE = "sync.last";
    private static final String LAST_BACKUP_DATE = "backup.last";
    private static final String LAST_MESSAGES_SYNC = "messages.sync.last";
    private static final String LAST_MESSAGE_CHANGE = "messages.change.last";
    private static final String H264_CHECKED = "video.h264.checked";
    private static final String LEARNING_APPS_CONFIRMED = "learningApps.firstUsage.confirmed";
    private static final String EXERCISE_WEB_PAGE_CONFIRMED = "exerciseWebPage.firstUsage.confirmed";

    /** the file size classes (bytes) downloads are grouped and timed by */
    private static final long[] FILE_SIZE_STEPS = { 1L << 20, 10L << 20, 50L << 20, 200L << 20 };

    private AppDirectories.ClusterType clusterType = AppDirectories.ClusterType.RELEASE;
    private AppDirectories.LogLevel logLevel = AppDirectories.LogLevel.INFO;
    private String catalogEncryptionKey;
    private boolean examMode;
    private int httpPort;
    private int httpPortIndex;
    private int[] alternativeHttpPorts;
    private int socketPort;
    /** the local server's access cookie of this run */
    private final String cookieSetting = "ilpAccess=" + UUID.randomUUID().toString().replace("-", "") + ";";

    public static AppSettings getInstance() {
        return instance;
    }

    private UserDefaults defaults() {
        return UserDefaults.getGlobal();
    }

    /**
     * A null value removes the key instead of storing "null"; every write saves the global
     * defaults at once.
     */
    private void store(String key, Object value) {
        if (value == null) {
            defaults().remove(key);
        } else {
            defaults().set(key, value.toString());
        }
        defaults().save();
    }

    private String stored(String key) {
        return defaults().getString(key);
    }

    /** The language code of the user interface (de, fr, it, en), defaulting to the system language. */
    public String getLanguage() {
        // A missing or blank setting falls back to the system language, e.g. "en" from the default
        // locale.
        String language = stored(USER_LANGUAGE);
        if (StringUtils.isBlank(language)) {
            language = Locale.getDefault().getLanguage();
        }
        String[] available = getAvailableLanguages();
        for (String a : available) {
            // The match ignores case but returns the configured spelling, so callers always get a
            // listed code.
            if (a.equalsIgnoreCase(language)) {
                return a;
            }
        }
        // A language that is not offered falls back to the first configured language.
        return available.length > 0 ? available[0] : language;
    }

    public void setLanguage(String language) {
        store(USER_LANGUAGE, language);
    }

    public String[] getAvailableLanguages() {
        String[] languages = AppConfig.getInstance().getStringArray("ILPBase.application.languages");
        // Without a configured list the application offers German only.
        return languages == null || languages.length == 0 ? new String[] { "de" } : languages;
    }

    public boolean isExamMode() {
        return examMode;
    }

    public void setExamMode(boolean examMode) {
        this.examMode = examMode;
    }

    /** The name of the mode the application runs in: "exam" in exam mode, else "standard". */
    public String getMode() {
        return examMode ? "exam" : "standard";
    }

    public AppDirectories.ClusterType getClusterType() {
        return clusterType;
    }

    public void setClusterType(AppDirectories.ClusterType clusterType) {
        this.clusterType = clusterType;
    }

    public AppDirectories.AssetStage getAssetStage() {
        return AppConfig.getInstance().getAssetStage();
    }

    public AppDirectories.LogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(AppDirectories.LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setCatalogEncryptionKey(String catalogEncryptionKey) {
        this.catalogEncryptionKey = catalogEncryptionKey;
    }

    /** The encrypter for catalog and course content, built from the catalog encryption key. */
    public DESEncrypter getEncrypter() {
        try {
            // Null when no key was set or the encrypter cannot be built, so callers must handle a
            // missing encrypter.
            return catalogEncryptionKey == null ? null : new DESEncrypter(catalogEncryptionKey);
        } catch (Exception e) {
            logger.error("Could not create encrypter", e);
            return null;
        }
    }

    /** A token bound to this device and the given salt, e.g. the password of a keychain file. */
    public String saltedToken(String salt) {
        // E.g. device id "abc" and salt "kc" hash "abc:kc"; a new device id changes every token
        // derived from it.
        return StringHelper.md5hash(getDeviceId() + ":" + salt);
    }

    /** The id of this installation, created on first use and kept in the user defaults. */
    public String getDeviceId() {
        String id = stored(DEVICE_ID);
        // The first call, or a blank stored id, creates and stores a new random id, which later
        // calls return.
        if (StringUtils.isBlank(id)) {
            id = UUID.randomUUID().toString();
            store(DEVICE_ID, id);
        }
        return id;
    }

    /** The device id seen at the previous start. */
    public String getPreviousDeviceId() {
        return stored(PREVIOUS_DEVICE_ID);
    }

    /** Whether the previous start ran on this device; remembers the current id for the next start. */
    public boolean isSameDevice() {
        // The previous id must be read before the current one replaces it, or the check would
        // always succeed.
        String previous = getPreviousDeviceId();
        store(PREVIOUS_DEVICE_ID, getDeviceId());
        // A first start with no previous id counts as the same device; a second call in one run
        // returns true while the id stays the same.
        return previous == null || previous.equals(getDeviceId());
    }

    public int getHttpPort() {
        return httpPort;
    }

    /**
     * The cookie ("name=value;") the local server asks of the embedded browser's requests, new at
     * each start: the browser gets it when it is set up, other programs do not know it.
     */
    public String getCookieSetting() {
        return cookieSetting;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    /** The ports of installation.properties (alternativeHttpPorts) tried in turn when the local web server cannot bind. */
    private int[] alternativeHttpPorts() {
        // Read and parsed once, then cached; entries are trimmed and must be integers.
        if (alternativeHttpPorts == null) {
            String[] values = InstallationConfig.instance().getStringArray("alternativeHttpPorts");
            // No configured ports give an empty array, so hasAlternativeHttpPorts is false and
            // getNextHttpPort returns null.
            alternativeHttpPorts = new int[values == null ? 0 : values.length];
            for (int i = 0; i < alternativeHttpPorts.length; i++) {
                alternativeHttpPorts[i] = Integer.parseInt(values[i].trim());
            }
        }
        return alternativeHttpPorts;
    }

    public boolean hasAlternativeHttpPorts() {
        return alternativeHttpPorts().length > 0;
    }

    /** The next alternative port, or null when all were tried. */
    public Integer getNextHttpPort() {
        // The index only grows: each port is handed out once, and after the last one every call
        // returns null.
        if (httpPortIndex >= alternativeHttpPorts().length) {
            return null;
        }
        return alternativeHttpPorts()[httpPortIndex++];
    }

    /** The user home set in installation.properties (userHome), or null. */
    public String getUserHome() {
        return InstallationConfig.instance().getString("userHome");
    }

    public boolean isUserHomeOverridden() {
        return StringUtils.isNotBlank(getUserHome());
    }

    /** The workspace directory: workspaceDir of installation.properties, else the application's folder in the user home. */
    public String getWorkspacePath(String applicationName) {
        String workspaceDir = InstallationConfig.instance().getString("workspaceDir");
        if (StringUtils.isNotBlank(workspaceDir)) {
            return workspaceDir;
        }
        // Without a configured directory, e.g. user home "/home/u" and name "ILP" give
        // "/home/u/ILP".
        return new java.io.File(System.getProperty("user.home"), applicationName).getAbsolutePath();
    }

    /** The folder of a bundle that holds its web content (pages load http://localhost/bundle/webResources/...). */
    public String getWebContentPath() {
        return "webResources";
    }

    /** The base timeout of network requests in seconds (installation.properties timeoutSeconds). */
    public int getTimeoutSeconds() {
        // 30 seconds when installation.properties has no value.
        return InstallationConfig.instance().getInt("timeoutSeconds", 30);
    }

    public int getSocketPort() {
        return socketPort;
    }

    public void setSocketPort(int socketPort) {
        this.socketPort = socketPort;
    }

    public boolean getProxyUseSystem() {
        // An absent or non-"true" value reads as false; the same holds for the other flags stored
        // as text.
        return Boolean.parseBoolean(stored(PROXY_USE_SYSTEM));
    }

    public void setProxyUseSystem(boolean useSystem) {
        store(PROXY_USE_SYSTEM, useSystem);
    }

    public String getProxyHttpHost() {
        return stored(PROXY_HTTP_HOST);
    }

    public void setProxyHttpHost(String host) {
        store(PROXY_HTTP_HOST, host);
    }

    public String getProxyHttpPort() {
        return stored(PROXY_HTTP_PORT);
    }

    public void setProxyHttpPort(String port) {
        store(PROXY_HTTP_PORT, port);
    }

    public String getProxyHttpUsername() {
        return stored(PROXY_HTTP_USERNAME);
    }

    public void setProxyHttpUsername(String username) {
        store(PROXY_HTTP_USERNAME, username);
    }

    public String getProxyHttpPassword() {
        return stored(PROXY_HTTP_PASSWORD);
    }

    public void setProxyHttpPassword(String password) {
        store(PROXY_HTTP_PASSWORD, password);
    }

    public String getProxySocksHost() {
        return stored(PROXY_SOCKS_HOST);
    }

    public void setProxySocksHost(String host) {
        store(PROXY_SOCKS_HOST, host);
    }

    public String getProxySocksPort() {
        return stored(PROXY_SOCKS_PORT);
    }

    public void setProxySocksPort(String port) {
        store(PROXY_SOCKS_PORT, port);
    }

    public String getProxySocksUsername() {
        return stored(PROXY_SOCKS_USERNAME);
    }

    public void setProxySocksUsername(String username) {
        store(PROXY_SOCKS_USERNAME, username);
    }

    public String getProxySocksPassword() {
        return stored(PROXY_SOCKS_PASSWORD);
    }

    public void setProxySocksPassword(String password) {
        store(PROXY_SOCKS_PASSWORD, password);
    }

    public boolean isProxyHttpConfigured() {
        return StringUtils.isNotBlank(getProxyHttpHost()) && StringUtils.isNotBlank(getProxyHttpPort());
    }

    public boolean isProxyHttpAuthConfigured() {
        return isProxyHttpConfigured() && StringUtils.isNotBlank(getProxyHttpUsername());
    }

    public boolean isProxySocksConfigured() {
        return StringUtils.isNotBlank(getProxySocksHost()) && StringUtils.isNotBlank(getProxySocksPort());
    }

    public boolean isProxySocksAuthConfigured() {
        return isProxySocksConfigured() && StringUtils.isNotBlank(getProxySocksUsername());
    }

    private Date storedDate(String key) {
        String millis = stored(key);
        // isNumeric must come first: it rejects null, signs and other characters, so a missing or
        // malformed value gives null rather than an exception. A digit string beyond the long
        // range still throws.
        return StringUtils.isNumeric(millis) && !millis.isEmpty() ? new Date(Long.parseLong(millis)) : null;
    }

    public Date getLastSyncDate() {
        return storedDate(LAST_SYNC_DATE);
    }

    public void setLastSyncDate(Date date) {
        // Dates are stored as epoch milliseconds in text; null removes the entry.
        store(LAST_SYNC_DATE, date == null ? null : date.getTime());
    }

    public Date getLastBackupDate() {
        return storedDate(LAST_BACKUP_DATE);
    }

    public void setLastBackupDate(Date date) {
        store(LAST_BACKUP_DATE, date == null ? null : date.getTime());
    }

    public DateTime getLastMessagesSync() {
        Date date = storedDate(LAST_MESSAGES_SYNC);
        return date == null ? null : new DateTime(date);
    }

    public void setLastMessagesSync(DateTime date) {
        store(LAST_MESSAGES_SYNC, date == null ? null : date.getMillis());
    }

    /** When a message was last changed locally; compared with the last messages sync to decide on an export. */
    public DateTime getLastMessageChange() {
        Date date = storedDate(LAST_MESSAGE_CHANGE);
        return date == null ? null : new DateTime(date);
    }

    public void setLastMessageChange(DateTime date) {
        store(LAST_MESSAGE_CHANGE, date == null ? null : date.getMillis());
    }

    /** The title of the topic that introduces an e-test (configuration ILPETest.prolog.topic.title). */
    public String getPrologTopicName() {
        return AppConfig.getInstance().getString("ILPETest.prolog.topic.title", "Prolog");
    }

    public boolean isH264Checked() {
        return Boolean.parseBoolean(stored(H264_CHECKED));
    }

    public void setH264Checked(boolean checked) {
        store(H264_CHECKED, checked);
    }

    public boolean learningAppsFirstUsagePending() {
        return !Boolean.parseBoolean(stored(LEARNING_APPS_CONFIRMED));
    }

    public void setLearningAppsFirstUsageConfirmed(boolean confirmed) {
        store(LEARNING_APPS_CONFIRMED, confirmed);
    }

    public boolean exerciseWebPageFirstUsagePending() {
        return !Boolean.parseBoolean(stored(EXERCISE_WEB_PAGE_CONFIRMED));
    }

    public void setExerciseWebPageFirstUsageConfirmed(boolean confirmed) {
        store(EXERCISE_WEB_PAGE_CONFIRMED, confirmed);
    }

    /** The size class of a file: 0 for up to 1 MB, then 1 .. 4 for each larger step. */
    public int fileSizeIndexForBytes(long bytes) {
        int index = 0;
        // A size equal to a step stays in the lower class: 1 MB exactly gives 0, 5 MB gives 1, 300
        // MB gives 4.
        while (index < FILE_SIZE_STEPS.length && bytes > FILE_SIZE_STEPS[index]) {
            index++;
        }
        return index;
    }

    /** The download timeout in seconds for a file: the base value for each started 10 MB. */
    public int getDownloadTimeout(Long bytes, int baseSeconds) {
        // An unknown size counts as 0 and gets the base timeout.
        long size = bytes == null ? 0 : bytes.longValue();
        // Integer division counts whole 10 MB blocks: 25 MB with base 30 gives 30 * (1 + 2) = 90
        // seconds; exactly 10 MB already gives 60.
        return (int) (baseSeconds * (1 + size / (10L << 20)));
    }

    /** The chunk size for downloading a file: a twentieth of it, at least 256 KB and at most 8 MB. */
    public int getChunkSize(long bytes) {
        // E.g. 100 MB gives 5 MB, 2 MB gives the 256 KB floor, 1 GB gives the 8 MB cap; the cap
        // keeps the cast to int in range.
        return (int) Math.max(256L << 10, Math.min(8L << 20, bytes / 20));
    }

    /** The content of a template or other resource of the application configuration bundle. */
    public String loadTemplate(String name) {
        return FileHelper.contentsOfAppConfigBundleResource(name);
    }

    /** Whether a reader part takes the focus when its content is loaded (ILPView.detailview.activateOnLoad). */
    public boolean shouldActivateOnLoad() {
        return AppConfig.getInstance().getBoolean("ILPView.detailview.activateOnLoad", true);
    }

    /** Media files larger than this are not synchronized to the cloud. */
    public long getMaxCloudSyncMediaSize() {
        // 100 MB when the configuration has no value.
        return AppConfig.getInstance().getLong("ILPBook.cloud.sync.media.maxSize", 100L << 20);
    }
}
