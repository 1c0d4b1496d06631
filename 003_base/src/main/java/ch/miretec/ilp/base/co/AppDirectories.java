package ch.miretec.ilp.base.co;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.DESEncrypter;

/**
 * The directories and local URLs of the application, and the stage, cluster, target and
 * encryption types they depend on.
 * <p>
 * Layout: the workspace directory holds the shared folders (logs, cache, downloads, fileSynch,
 * resourceSynch, environment, imageresource) and one folder per profile under profiles/; a profile
 * folder holds the database, the user data, the synchronized data and the content.
 */
public class AppDirectories {

    private static ILogger logger = ILPLogManager.getLogger(AppDirectories.class);

    public enum AssetStage {
        PROD(1), QS(2), DEV(3),
        /** no stage given: applies to every stage (property entries without assetStage) */
        ANY(0);

        private final int value;

        AssetStage(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** Whether an entry of this stage applies to the running program: ANY or the current asset stage. */
        public boolean isValid() {
            return this == ANY || this == AppSettings.getInstance().getAssetStage();
        }

        /** The stage as it appears in names, e.g. the CSS class ilp-env-prod. */
        public String getName() {
            return name().toLowerCase(Locale.ENGLISH);
        }

        public static AssetStage fromValue(Integer value) {
            for (AssetStage stage : values()) {
                if (value != null && stage.value == value.intValue()) {
                    return stage;
                }
            }
            return PROD;
        }

        public static AssetStage fromName(String name) {
            for (AssetStage stage : values()) {
                if (stage.name().equalsIgnoreCase(name) || ("ASSET_STAGE_" + stage.name()).equalsIgnoreCase(name)) {
                    return stage;
                }
            }
            return PROD;
        }
    }

    public enum ClusterType {
        TEST("test"), INTEGRATION("integration"), RELEASE("release");

        private final String value;

        ClusterType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /** The cluster type of a value; an absent value means release. */
        public static ClusterType fromValue(String value) {
            for (ClusterType type : values()) {
                if (type.value.equalsIgnoreCase(StringUtils.trimToEmpty(value)) || type.name().equalsIgnoreCase(StringUtils.trimToEmpty(value))) {
                    return type;
                }
            }
            return RELEASE;
        }

        public boolean matchesCurrentSystem() {
            return this == AppSettings.getInstance().getClusterType();
        }
    }

    public enum TargetType {
        GENERAL(0), USER(1),
        /** no target chosen yet (PropertyMerger's start value) */
        ANY(-1);

        private final int code;

        TargetType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /** Whether this is a target properties are kept for (GENERAL or USER, not ANY). */
        public boolean isValid() {
            return this != ANY;
        }

        public static TargetType fromCode(Integer code) {
            return code != null && code.intValue() == USER.code ? USER : GENERAL;
        }

        public static TargetType fromName(String name) {
            return USER.name().equalsIgnoreCase(StringUtils.trimToEmpty(name)) ? USER : GENERAL;
        }
    }

    public enum EncryptionType {
        NONE(0), DES(1), DES_TOPIC(2), DES_EXERCISE(3);

        private final int value;

        EncryptionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static EncryptionType fromValue(int value) {
            for (EncryptionType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return NONE;
        }

        public static EncryptionType fromValue(String value) {
            return StringUtils.isNumeric(value) && !value.isEmpty() ? fromValue(Integer.parseInt(value)) : NONE;
        }
    }

    /** Where downloaded content of a type is kept: in the profile or in the shared workspace. */
    public enum AppStorage {
        PROFILE(0), WORKSPACE(1);

        private final int value;

        AppStorage(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static AppStorage fromValue(String value) {
            return String.valueOf(WORKSPACE.value).equals(StringUtils.trim(value)) ? WORKSPACE : PROFILE;
        }
    }

    public enum LogLevel {
        DEBUG, INFO, WARN, ERROR
    }

    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists() && !dir.mkdirs()) {
            logger.warn("Could not create directory: " + dir.getAbsolutePath());
        }
        return dir;
    }

    public static File getRootDirectory() {
        String workspace = AppConfig.getInstance().getWorkspaceDir();
        return new File(workspace != null ? workspace : AppConfig.getInstance().getWorkingDirectory());
    }

    public static File getWorkspaceDirectory() {
        return getRootDirectory();
    }

    public static File getApplicationDirectory() {
        String dir = AppConfig.getInstance().getApplicationDir();
        return new File(dir != null ? dir : AppConfig.getInstance().getWorkingDirectory());
    }

    /** The workspace description, with the known profiles. */
    public static File workspaceFile() {
        return new File(getRootDirectory(), ".workspace.json");
    }

    public static File getWorkspacePropertiesFile() {
        return new File(getRootDirectory(), "workspace.properties");
    }

    /** The user settings of all workspaces, in the user's home directory. */
    public static File getGlobalPropertiesFile() {
        return new File(dir(new File(System.getProperty("user.home")), ".ilp"), "global.properties");
    }

    public static File getProfilesDirectory() {
        return dir(getRootDirectory(), "profiles");
    }

    /** The folder of that profile; not made here: whether it exists tells whether the profile id is taken. */
    public static File profileDirectory(String profileId) {
        return new File(getProfilesDirectory(), profileId);
    }

    public static File profileFile(String profileId) {
        return new File(profileDirectory(profileId), ".profile.json");
    }

    public static File getCurrentProfileDirectory() {
        String id = AppConfig.getInstance().getCurrentProfileId();
        return dir(getProfilesDirectory(), id != null ? id : "default");
    }

    public static File getCurrentProfilePropertiesFile() {
        return new File(getCurrentProfileDirectory(), ".profile.properties");
    }

    /** The current profile's secure store (credentials and tokens); a backup copies it, a restore leaves it out. */
    public static File getProfileKeystoreDir() {
        return new File(getCurrentProfileDirectory(), ".profile.keystore");
    }

    /** The profile's data folder, which a profile backup copies and a workspace is recognised by. */
    public static File databaseDirectory() {
        return getDataDirectory();
    }

    public static File getDataDirectory() {
        return dir(getCurrentProfileDirectory(), "data");
    }

    public static File getContentDirectory() {
        return dir(getCurrentProfileDirectory(), "content");
    }

    public static File getUserDataDirectory() {
        return dir(getCurrentProfileDirectory(), "userData");
    }

    public static File getUserContentDirectory() {
        return dir(getCurrentProfileDirectory(), "userContent");
    }

    public static File getProfileBannerDirectory() {
        return dir(getCurrentProfileDirectory(), "banner");
    }

    public static File getSynchDirectory() {
        return dir(getCurrentProfileDirectory(), "synch");
    }

    public static File getSynchDataDirectory() {
        return dir(getSynchDirectory(), "data");
    }

    public static File getSynchBackupDirectory() {
        return dir(getCurrentProfileDirectory(), "synchBackup");
    }

    public static File getScenariosDirectory() {
        return dir(getDataDirectory(), "scenarios");
    }

    public static File getScenariosV2Directory() {
        return dir(getDataDirectory(), "scenariosV2");
    }

    public static File getMessagesDirectory() {
        return dir(getDataDirectory(), "messages");
    }

    public static File getImagesDirectory() {
        return dir(getDataDirectory(), "images");
    }

    public static File getExerciseDirectory() {
        return dir(getDataDirectory(), "exercises");
    }

    /** Where local asset and web media resources are read from: the folder assets are downloaded to. */
    public static File getMediaDirectory() {
        return getAssetDirectory();
    }

    public static File getMediaEditDirectory() {
        return dir(getDataDirectory(), "mediaEdit");
    }

    public static File getAssetDirectory() {
        return dir(getDataDirectory(), "assets");
    }

    public static File getAssetExchangeDirectory() {
        return dir(getStorageDirectory(), "assetExchange");
    }

    public static File getStorageDirectory() {
        return dir(getDataDirectory(), "storage");
    }

    // where the resource manager downloads UCS files to (userContent/<file reference>/<title>.<ext>)
    public static File getUcsDirectory() {
        return dir(getUserDataDirectory(), "userContent");
    }

    public static File getSharedDataDirectory() {
        return dir(getDataDirectory(), "sharedData");
    }

    public static File getCloudDataDirectory() {
        return dir(getDataDirectory(), "cloudData");
    }

    public static File getExportDirectory() {
        return dir(getDataDirectory(), "export");
    }

    /** Cloud files below this directory are never replaced by older remote copies. */
    public static File protectedDirectory() {
        return dir(getDataDirectory(), "protected");
    }

    /** Cloud files below this directory are only downloaded, never uploaded. */
    public static File readOnlyDirectory() {
        return dir(getDataDirectory(), "readOnly");
    }

    public static File getResourceSynchDir() {
        return dir(getRootDirectory(), "resourceSynch");
    }

    public static File getFileSynchDir() {
        return dir(getRootDirectory(), "fileSynch");
    }

    /** The folder a synchronized file reference (e.g. an image zip) is unpacked into. */
    public static File directoryForFileReference(String fileReference) {
        return dir(getFileSynchDir(), fileReference);
    }

    public static File getEnvironmentDirectory() {
        return dir(getRootDirectory(), "environment");
    }

    public static File getImageResourcesDir() {
        return dir(getRootDirectory(), "imageresource");
    }

    public static File getLogsDir() {
        return dir(getRootDirectory(), "logs");
    }

    public static File cacheDirectory() {
        return dir(getRootDirectory(), "cache");
    }

    public static File getDownloadDirectory() {
        return dir(getRootDirectory(), "downloads");
    }

    public static File getTempDirectory() {
        return dir(getRootDirectory(), "tmp");
    }

    public static File getDumpDirectory() {
        return dir(getRootDirectory(), "dump");
    }

    public static File getVideoDirectory() {
        return dir(getRootDirectory(), "videos");
    }

    /** The saved workbench model, removed when the application is updated or reset. */
    public static File getApplicationModelFile() {
        return new File(getRootDirectory(), "workbench.xmi");
    }

    /** The bundle (plug-in) the application configuration resources are loaded from. */
    public static String getAppConfigPackage() {
        return AppConfig.getInstance().getPluginId();
    }

    /** The base URL of the local web server, e.g. http://localhost:8080/. */
    public static String getServerUrl() {
        return "http://localhost:" + AppSettings.getInstance().getHttpPort() + "/";
    }

    /** The base URL of the local web server as an URL, e.g. the base of HTML shown in a web view. */
    public static URL getServerBaseUrl() {
        try {
            return new URL(getServerUrl());
        } catch (MalformedURLException e) {
            throw new IllegalStateException("Invalid local server URL: " + getServerUrl(), e);
        }
    }

    /** Points an URL written for http://localhost/ at the local web server. */
    public static String normalizeUrl(String url) {
        return url == null ? null : url.replace("http://localhost/", getServerUrl());
    }

    /**
     * An action URL built on the local web server (e.g. http://localhost:8080/etesting/login) in the
     * form its handlers compare with (http://etesting/login).
     */
    public static String normalizeActionUrl(String url) {
        for (String base : new String[] { getServerUrl(), "http://localhost/" }) {
            if (url != null && url.startsWith(base)) {
                return "http://" + url.substring(base.length());
            }
        }
        return url;
    }

    public static String getBundleBaseUrl() {
        return getServerUrl() + "bundle/";
    }

    public static String getIconsBaseUrl() {
        return getBundleBaseUrl() + "icons/";
    }

    public static String getResourceBaseUrl() {
        return getServerUrl() + "asset/";
    }

    public static String getBannerBaseUrl() {
        return getServerUrl() + "userContent/banner/";
    }

    /** The URL prefix under which the files of local resources (in the resource folders) are served. */
    public static String getLocalResourceRequestPrefix() {
        return getServerUrl() + "filesystem/";
    }

    public static String formatRequestUrl(String path) {
        return getServerUrl() + StringUtils.removeStart(StringUtils.removeStart(path, "http://localhost/"), "/");
    }

    /** Resolves a bundle URL (bundleclass:// or bundle path) to a URL the browser can load. */
    public static String resolveBundleUrl(String url) {
        if (url == null || !url.startsWith("bundle")) {
            return url;
        }
        URL resolved = AppConfig.getInstance().getResourceHelper().resolveBundleResource(url);
        return resolved != null ? resolved.toExternalForm() : url;
    }

    /** The encrypter for encrypted topics, exercises and assets. */
    public static DESEncrypter getDESEncrypter() {
        try {
            return new DESEncrypter(AppConfig.getInstance().getAssetEncryptionKey(), AppConfig.getInstance().getAssetEncryptionIV());
        } catch (Exception e) {
            logger.error("Could not create asset encrypter", e);
            return null;
        }
    }
}
