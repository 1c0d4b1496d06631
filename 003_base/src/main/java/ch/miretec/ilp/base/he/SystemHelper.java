/*
 * Static helpers for an application built on AppConfig, UserDefaults and ConnectivityChecker. They
 * resolve working, cache and temporary directories, persist the program version, installation
 * dates and start count in the global UserDefaults, and log device and application details at
 * startup. They also classify MIME types, render the newest log file as HTML and fetch the time
 * from UDP time servers. Mutable class-wide state is limited to the logger, a startup log buffer
 * that addToLogBuffer fills until flushStartupLogBuffer empties it, and a network time offset with
 * its check timestamp, which cache one server reply for five minutes.
 */
package ch.miretec.ilp.base.he;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.UserDefaults;
import ch.miretec.ilp.base.webview.ComparisonResult;
import ch.miretec.ilp.base.webview.ConnectivityChecker;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.commons.net.time.TimeUDPClient;

public class SystemHelper
{
    /**
     * Pattern used both to write installation dates in getISODateNow and, through ConverterUtil,
     * to read them back first; the trailing zzz is a time zone name.
     */
    private static final String ISO_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss zzz";
    /**
     * Taken once at class initialization; initLogger can replace it, and every log call in this
     * class goes through this field.
     */
    private static ILogger logger = ILPLogManager.getLogger(SystemHelper.class);

    public static final String kApplicationConfigBundleIdentifier = "ILPBase.system.application.bundleIdentifier";
    public static final String kApplicationConfigApplicationName = "ILPBase.system.application.name";
    public static final String kApplicationConfigApplicationBaseName = "ILPView.app.basename";
    public static final String kApplicationConfigLog4JConfigFile = "log4j.config.file";

    public static final String kCacheDir = "Caches";
    public static final String kImageCacheDir = "imageCache";
    public static final String kBlobsCacheDir = "blobs";
    private static final String WORKSPACE_DIR = "WORKSPACE_DIR";
    /**
     * Collects messages from addToLogBuffer until flushStartupLogBuffer writes them to the logger
     * in one entry and empties it; StringBuffer keeps each append synchronized.
     */
    private static StringBuffer logBuffer = new StringBuffer();

    /**
     * 5 * 60 * 1000 = 300000 ms, the time a measured network offset is reused before the servers
     * are asked again.
     */
    private static long NETWORK_TIME_CHECK_PERIOD_MS = 5 * 60 * 1000; // check every 5 minutes
    /**
     * Network time minus local time in milliseconds, measured in updateLastNetworkTimeCheck; a
     * server 3 s ahead gives +3000.
     */
    private static long timeDifferenceMs = 0;
    /**
     * Local time of the last successful server reply; null until the first one, which makes
     * hasValidLastNetworkTimeCheck return false.
     */
    private static Date lastNetworkTimeCheck;

    /**
     * Replaces the logger obtained at class initialization with a new one from ILPLogManager; all
     * later log calls in this class use it.
     */
    public static void initLogger()
    {
        logger = ILPLogManager.getLogger(SystemHelper.class);
    }

    /**
     * Private documents, library, documents and preferences all resolve to the AppConfig working
     * directory, so they share one location.
     */
    public static String libraryPrivateDocumentsDirectory()
    {
        return libraryDirectory();
    }

    public static String libraryDirectory()
    {
        return AppConfig.getInstance().getWorkingDirectory();
    }

    public static String cachesDirectory()
    {
        // Built with a plain "/" separator, so image and blob caches end up as <working
        // dir>/Caches/imageCache and <working dir>/Caches/blobs.
        return libraryDirectory() + "/" + kCacheDir;
    }

    public static String imageCachesDirectory()
    {
        return cachesDirectory() + "/" + kImageCacheDir;
    }

    public static String blobsCachesDirectory()
    {
        return cachesDirectory() + "/" + kBlobsCacheDir;
    }

    public static String documentDirectory()
    {
        return AppConfig.getInstance().getWorkingDirectory();
    }

    public static String appDataDirectory()
    {
        String appData = System.getenv("APPDATA");
        // An unset variable becomes an empty string, so replaceEnvironmentPlaceholders simply
        // removes the placeholder instead of inserting "null".
        return appData != null ? appData : "";
    }

    public static String userProfileDirectory()
    {
        String userProfile = System.getenv("USERPROFILE");
        return userProfile != null ? userProfile : "";
    }

    public static String homeDirectory()
    {
        // HOMEDRIVE is tried first; without it the JVM user.home property is used, and the empty
        // string only if that is missing too.
        String homeDrive = System.getenv("HOMEDRIVE");
        if (homeDrive == null)
        {
            homeDrive = userHomeDirectory();
        }
        return homeDrive != null ? homeDrive : "";
    }

    public static String userHomeDirectory()
    {
        return System.getProperty("user.home");
    }

    public static String applicationName()
    {
        return AppConfig.getInstance().getString(kApplicationConfigApplicationName);
    }

    public static String applicationBaseName()
    {
        return AppConfig.getInstance().getString(kApplicationConfigApplicationBaseName);
    }

    /**
     * Uses the resolver's local host name first; only if the local host cannot be resolved does it
     * fall back to the COMPUTERNAME variable on Windows or to getComputerName elsewhere, and the
     * Windows branch returns null when that variable is unset.
     */
    public static String hostname()
    {
        String hostName;
        try
        {
            hostName = InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException e)
        {
            if (SystemUtils.IS_OS_WINDOWS)
            {
                hostName = System.getenv("COMPUTERNAME");
            }
            else
            {
                hostName = getComputerName();
            }
        }
        return hostName;
    }

    private static String getComputerName()
    {
        String computerName = "";
        try
        {
            // Runs the scutil command; each byte of its output is appended as a char and the
            // result, including the trailing newline, is trimmed by StringHelper.trimAll; on an
            // IOException the empty name is returned.
            Process process = Runtime.getRuntime().exec("scutil --get ComputerName");
            InputStream inputStream = process.getInputStream();
            int value;
            while ((value = inputStream.read()) >= 0)
            {
                computerName += (char)value;
            }
            inputStream.close();
        }
        catch (IOException e)
        {
            logger.error("Could not get computerName: " + e.getLocalizedMessage());
        }
        return StringHelper.trimAll(computerName);
    }

    public static String replaceEnvironmentPlaceholders(String text)
    {
        // Null input is passed through unchanged without resolving any value.
        if (text == null)
        {
            return text;
        }

        // Each of the six replacements is evaluated on every call, including a host name lookup,
        // even when the text contains no placeholder; e.g. "${appDir}/logs" becomes the AppConfig
        // session path followed by "/logs".
        return text
                .replace("${APPDATA}", appDataDirectory())
                .replace("${USERPROFILE}", userProfileDirectory())
                .replace("${HOMEDRIVE}", homeDirectory())
                .replace("${hostname}", hostname())
                .replace("${username}", userName())
                .replace("${appDir}", AppConfig.getInstance().getSessionPath());
    }

    public static String tmpDirectory()
    {
        // Places the directory under the JVM temp directory in a subfolder named after
        // applicationBaseName, and the result always ends with "/".
        String tmpDirectory = StringHelper.stringByAppendingPathComponent(System.getProperty("java.io.tmpdir"),
                applicationBaseName());
        return tmpDirectory + "/";
    }

    public static String tmpDirectoryURLString() throws IOException
    {
        // getCanonicalPath resolves the path against the file system and drops the trailing "/"
        // that tmpDirectory adds, and it can throw IOException.
        File file = new File(tmpDirectory());
        return file.getCanonicalPath();
    }

    public static String workspaceTmpDirectory()
    {
        return StringHelper.stringByAppendingPathComponent(AppConfig.getInstance().getWorkingDirectory(), "tmp");
    }

    public static void callApplicationURL_installMessageCode_installURL(String applicationURL,
            String installMessageCode, String installURL)
    {
    }

    public static String userLanguageCode()
    {
        return System.getProperty("user.language");
    }

    public static String userCountryCode()
    {
        return System.getProperty("user.country");
    }

    public static String userName()
    {
        return System.getProperty("user.name");
    }

    public static String programVersion()
    {
        // The stored version is the one last written by updateProgramVersion; an empty string
        // means none has been stored yet.
        return UserDefaults.getGlobal().getStringOrDefault("program.version", "");
    }

    public static String programBuild()
    {
        return AppConfig.getInstance().getString("ILPBase.application.build.version");
    }

    public static void updateProgramVersion(String version)
    {
        logger.info(String.format(Locale.ENGLISH, "Program version: %s", version));
        // The value is passed before the key here, while setInteger in addToStartCount is called
        // key first; save persists the change immediately.
        UserDefaults.getGlobal().setString(version, "program.version");
        UserDefaults.getGlobal().save();
    }

    public static boolean isUseSimpleUI()
    {
        return UserDefaults.getGlobal().getBooleanOrDefault("system.simple.ui", false);
    }

    /**
     * Compares the stored program version with newVersion part by part; Ascending means the stored
     * one is older or missing, so a migration is needed, Descending means it is newer, and Same
     * means they are equal.
     */
    public static ComparisonResult comparePreviousProgramVersionWithVersion(String newVersion)
    {
        try
        {
            if (StringUtils.isBlank(programVersion()))
            {
                // no previous version stored, migration is needed
                return ComparisonResult.NSOrderedAscending;
            }

            // compare program versions old vs new
            String strPreviousVersionArray[] = StringUtils.split(programVersion(), ".");
            String strNewVersionArray[] = StringUtils.split(newVersion, ".");
            // Loops to the longer of the two arrays, and a missing part counts as 0, so "1.2" and
            // "1.2.0" are Same, while "1.2" against "1.2.1" compares 0 with 1 in the third round
            // and returns Ascending.
            for (int i = 0; i < strPreviousVersionArray.length || i < strNewVersionArray.length; i++)
            {
                int intPreviousVersion = 0;
                int intNewVersion = 0;

                // Each part is parsed with a default of 0 passed to ConverterUtil, and numbers are
                // compared, not text, so "1.10" against "1.9" is Descending because 10 > 9.
                if (i < strPreviousVersionArray.length)
                {
                    intPreviousVersion = ConverterUtil.convertToInteger_defaultValue(strPreviousVersionArray[i], 0);
                }

                if (i < strNewVersionArray.length)
                {
                    intNewVersion = ConverterUtil.convertToInteger_defaultValue(strNewVersionArray[i], 0);
                }

                if (intPreviousVersion != intNewVersion)
                {
                    if (intPreviousVersion > intNewVersion)
                    {
                        return ComparisonResult.NSOrderedDescending;
                    }

                    return ComparisonResult.NSOrderedAscending;
                }
            }

            // Reached only when every part matched; StringUtils.split drops empty tokens, so
            // "1..2" compares like "1.2".
            return ComparisonResult.NSOrderedSame;
        }
        catch (Exception e)
        {
            // Any exception, for example a null newVersion making the new array null, is logged
            // and treated as Ascending so that a migration is still run.
            logger.error("Could not compare programVersion: " + programVersion() + " with new version: " + newVersion
                    + ". Assuming migration is needed", e);
            return ComparisonResult.NSOrderedAscending;
        }

    }

    /**
     * True when no version is stored, when the stored one is older than the given version, or when
     * the comparison failed.
     */
    public static boolean isCurrentProgramVersionBehindVersion(String version)
    {
        if (comparePreviousProgramVersionWithVersion(version) == ComparisonResult.NSOrderedAscending)
        {
            return true;
        }
        return false;
    }

    /**
     * Packs a two or three part version into a six-digit number with two digits per part, so
     * numeric order follows version order: "3.4" becomes "030400", which is 30400, and "12.5.7"
     * becomes 120507.
     */
    public static Integer checkAndFormatVersionNumber(String version) throws Exception
    {
        try
        {
            // Version numbers with 2 or 3 parts only
            String[] parts = version.split("\\.");
            if (parts.length != 2 && parts.length != 3)
            {
                throw new Exception("Wrong length for db_version: " + parts.length);
            }
            String syncHibVer = formatNumberTwoDigit(parts[0]) + formatNumberTwoDigit(parts[1]);
            if (parts.length >= 3)
            {
                syncHibVer = syncHibVer + formatNumberTwoDigit(parts[2]);
            }
            else
            {
                // A missing third part is filled with "00", so "3.4" and "3.4.0" give the same
                // number.
                syncHibVer = syncHibVer + "00";
            }

            // Integer.valueOf accepts the leading zeros of the padded string; six digits always
            // fit in an int.
            return Integer.valueOf(syncHibVer);
        }
        catch (Exception e)
        {
            String msg = "Could not format version: " + version;
            logger.error(msg);
            throw new Exception(msg, e);
        }
    }

    private static String formatNumberTwoDigit(String number) throws Exception
    {
        // Only one or two digits are accepted, so "7" becomes "07" while "100" or "1a" throws; the
        // caller logs a second error for the whole version when that happens.
        if (StringUtils.isNumeric(number) && number.length() <= 2)
        {
            return String.format("%02d", Integer.valueOf(number));
        }
        String msg = "Could not format number. wrong format: " + number;
        logger.error(msg);
        throw new Exception(msg);
    }

    /**
     * Returns the system version as float, 5.1 if it cannot be parsed.
     */
    public static float systemVersion()
    {
        String systemVersion = ConnectivityChecker.getInstance().getOsVersion();
        float result = 0;
        try
        {
            // A value with more than one dot such as "10.15.7", or a null version, cannot be
            // parsed as a float and ends in the catch below.
            result = Float.valueOf(systemVersion);
        }
        catch (Exception e)
        {
            logger.warn(String.format(Locale.ENGLISH, "Could not detect systemVersion: %s", e.getMessage()));
            result = 5.1f;
        }
        return result;
    }

    public static String firstInstallationDateAsString()
    {
        return UserDefaults.getGlobal().getString("program.firstInstallationDate");
    }

    public static Date firstInstallationDate()
    {
        String firstInstallationDateString = firstInstallationDateAsString();
        Date firstInstallationDate = null;

        try
        {
            // The stored text is tried first with the full time and zone pattern and then as a
            // plain ISO date; if both fail a warning is logged and null is returned.
            firstInstallationDate = ConverterUtil.parseDateISO_timeHHMMSS_zzz(firstInstallationDateString);
        }
        catch (ParseException e)
        {
            try
            {
                firstInstallationDate = ConverterUtil.parseDateISO(firstInstallationDateString);
            }
            catch (ParseException e2)
            {
                logger.warn("Could not parse firstInstallationDate: " + e.getMessage());
            }
        }
        return firstInstallationDate;
    }

    public static void setFirstInstallationDateNow()
    {
        String dateNow = getISODateNow();
        UserDefaults.getGlobal().setString(dateNow, "program.firstInstallationDate");
        UserDefaults.getGlobal().save();
    }

    public static String getISODateNow()
    {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; it
        // uses the default locale and time zone, so the zone name in the result depends on the
        // machine.
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern(ISO_TIMESTAMP_FORMAT);
        return sdf.format(new Date());
    }

    public static boolean isVeryFirstInstallation()
    {
        // A null or empty stored first installation date means the program has never recorded one.
        if ((firstInstallationDateAsString() == null) || (firstInstallationDateAsString().length() == 0))
        {
            return true;
        }
        return false;
    }

    public static String lastInstallationDateAsString()
    {
        return UserDefaults.getGlobal().getString("program.lastInstallationDate");
    }

    public static Date lastInstallationDate()
    {
        String lastInstalationDateString = lastInstallationDateAsString();
        Date lastInstallationDate = null;

        // Null or empty stored text returns null directly, before either parser is tried.
        if ((lastInstalationDateString == null) || (lastInstalationDateString.length() == 0))
        {
            return lastInstallationDate;
        }

        try
        {
            lastInstallationDate = ConverterUtil.parseDateISO_timeHHMMSS_zzz(lastInstalationDateString);
        }
        catch (ParseException e)
        {
            try
            {
                lastInstallationDate = ConverterUtil.parseDateISO(lastInstalationDateString);
            }
            catch (ParseException e2)
            {
                logger.warn("Could not parse lastInstallationDate: " + e.getMessage());
            }
        }
        return lastInstallationDate;
    }

    public static void setLastInstallationDateNow()
    {
        String dateNow = getISODateNow();
        UserDefaults.getGlobal().setString(dateNow, "program.lastInstallationDate");
        UserDefaults.getGlobal().save();
    }

    public static void updateInstallationDate(boolean lastDate)
    {
        // The first installation date is written only once, while the last installation date is
        // overwritten on every call with true.
        if (isVeryFirstInstallation())
        {
            setFirstInstallationDateNow();
        }
        if (lastDate)
        {
            setLastInstallationDateNow();
        }
    }

    public static int startCount()
    {
        return UserDefaults.getGlobal().getIntOrDefault("program.startCount", 0);
    }

    public static void addToStartCount(int add)
    {
        // Reads, adds and saves right away, so a negative add lowers the count, and callers see
        // the new value at once through startCount.
        int startcount = startCount() + add;
        UserDefaults.getGlobal().setInteger("program.startCount", startcount);
        UserDefaults.getGlobal().save();
    }

    public static String createUUID()
    {
        return UUID.randomUUID().toString();
    }

    /**
     * Builds a string of the form "<name>/<version>b<build> (<arch>; <platform>; <os name>; <os
     * version>) <user>/<java version>", with all values except name, version and build taken from
     * ConnectivityChecker.
     */
    public static String userAgent()
    {
        String JavaVersion = ConnectivityChecker.getInstance().getJavaVersion();
        String Model = ConnectivityChecker.getInstance().getOsArch();
        String SystemName = ConnectivityChecker.getInstance().getOsName();
        String SystemVersion = ConnectivityChecker.getInstance().getOsVersion();
        String Platform = ConnectivityChecker.getInstance().getPlatform();
        String UserName = ConnectivityChecker.getInstance().getUserName();

        return String.format(Locale.ENGLISH, "%s/%sb%s (%s; %s; %s; %s) %s/%s", applicationName(), programVersion(),
                programBuild(), Model, Platform, SystemName, SystemVersion, UserName, JavaVersion);
    }

    public static void flushAllLogs()
    {
        ILPLogManager.getLoggerFactory().flushAppenders();
    }

    public static void addToLogBuffer(String text, Exception ex)
    {
        String exMessage = "";
        if (ex != null)
        {
            // Only the buffered and console copies pass the exception text through
            // StringHelper.removeURLParams; the logger below receives the original exception with
            // its stack trace.
            exMessage = ": " + StringHelper.removeURLParams(ex.toString());
        }

        logBuffer.append(text + exMessage + "\n");

        // Also write to the console
        System.out.println(text + exMessage);

        // Each message is also written to the logger at warn level right away, besides being kept
        // in the buffer and printed.
        logger.warn(text, ex);
    }

    public static void addToLogBuffer(String text)
    {
        addToLogBuffer(text, null);
    }

    /**
     * Writes everything collected so far as one info entry and then clears the buffer, so a second
     * call without new messages logs an empty buffer.
     */
    public static void flushStartupLogBuffer()
    {
        logger.info("Log-Buffer: ");
        logger.info(logBuffer.toString());
        logBuffer.setLength(0);
    }

    public static void logApplicationStart()
    {
        logger.info("");
        logger.info("*********************************************************");
        logger.info("App start");
        logger.info("*********************************************************");

        // The start count is increased before the settings are logged, so "Application starts"
        // already includes the current start.
        addToStartCount(1);
        logDeviceSettings();
        logApplicationSettings();
    }

    public static void logDeviceSettings()
    {
        logger.info("Device Settings:");
        logger.info(String.format(Locale.ENGLISH, "System Name: %s", ConnectivityChecker.getInstance().getOsName()));
        logger.info(String.format(Locale.ENGLISH, "System Version: %s", ConnectivityChecker.getInstance().getOsVersion()));
        logger.info(String.format(Locale.ENGLISH, "Model: %s", ConnectivityChecker.getInstance().getOsArch()));
        logger.info(String.format(Locale.ENGLISH, "Name: %s", ConnectivityChecker.getInstance().getUserName()));
        logger.info(String.format(Locale.ENGLISH, "Java Version: %s", ConnectivityChecker.getInstance().getJavaVersion()));
        // is32BitSystem returns true when sun.arch.data.model is missing, so an unknown data model
        // is reported as "32bit".
        logger.info(String.format(Locale.ENGLISH, "Platform: %s %s", ConnectivityChecker.getInstance().getPlatform(),
                SystemHelper.is32BitSystem() ? "32bit" : "64bit"));
        logger.info(String.format(Locale.ENGLISH, "Total Memory: %d", ConnectivityChecker.getInstance().getMaxMemory()));
        logger.info(String.format(Locale.ENGLISH, "User Memory: %d", ConnectivityChecker.getInstance().getFreeMemory()));

        logger.info(String.format(Locale.ENGLISH, "Locale: %s", Locale.getDefault().toString()));
        if (isAndroidSystem())
        {
            logger.info(String.format(Locale.ENGLISH, "Device rooted: %s", ConnectivityChecker.getInstance().isDeviceRooted()));
        }
    }

    public static void logApplicationSettings()
    {
        logger.info("Application Settings: ");

        // Any exception from the configuration or settings singletons ends the settings list early
        // and is logged as one error.
        try
        {
            logger.info(String.format(Locale.ENGLISH, "Application name: %s", applicationName()));
            logger.info(String.format(Locale.ENGLISH, "Application version: %s", AppConfig.getInstance().getAppVersion()));
            logger.info(String.format(Locale.ENGLISH, "Application build: %s", programBuild()));

            logger.info(String.format(Locale.ENGLISH, "Application directory: %s", AppConfig.getInstance().getApplicationDir()));
            logger.info(String.format(Locale.ENGLISH, "Workspace directory: %s", AppConfig.getInstance().getWorkspaceDir()));

            logger.info(String.format(Locale.ENGLISH, "First installation date: %s", firstInstallationDateAsString()));
            logger.info(String.format(Locale.ENGLISH, "Last installation date: %s", lastInstallationDateAsString()));
            logger.info(String.format(Locale.ENGLISH, "Application starts: %d", startCount()));

            logger.info(String.format(Locale.ENGLISH, "ClusterType: %s", AppSettings.getInstance().getClusterType()));
            logger.info(String.format(Locale.ENGLISH, "AssetStage: %s", AppSettings.getInstance().getAssetStage()));
            logger.info(String.format(Locale.ENGLISH, "Exam mode: %s", AppSettings.getInstance().isExamMode() ? "ON" : "OFF"));

        }
        catch (Exception e)
        {
            logger.error("Could not log applicationSettings: ", e);
        }
    }

    public static void logFreeSpace(File file)
    {
        // Sizes are divided by 1024 * 1024 with integer division, so they are rounded down to
        // whole megabytes; the file must have a parent directory, because getParentFile is called
        // directly.
        logger.info(String.format(Locale.ENGLISH, "Diskspace on: %s is %d mb free out of %d mb",
                file.getParent(), file.getParentFile().getFreeSpace() / (1024 * 1024),
                file.getParentFile().getTotalSpace() / (1024 * 1024)));
    }

    public static boolean is32BitSystem()
    {
        // The property holds the JVM data model, such as "32" or "64".
        String sunArchDataModel = System.getProperty("sun.arch.data.model");
        if (sunArchDataModel != null)
        {
            return sunArchDataModel.contains("32");
        }
        // default 32bit.
        return true;
    }

    public static boolean is64BitSystem()
    {
        // Unlike is32BitSystem, a missing property gives false here, so when it is absent both
        // methods disagree with each other.
        String sunArchDataModel = System.getProperty("sun.arch.data.model");
        if (sunArchDataModel != null)
        {
            return sunArchDataModel.contains("64");
        }
        return false;
    }

    public static boolean isAndroidSystem()
    {
        // Android's runtime names its vendor "The Android Project"; macOS, Windows and Linux
        // desktops are not Android.
        return !SystemUtils.IS_OS_MAC && !SystemUtils.IS_OS_WINDOWS && StringUtils.contains(SystemUtils.JAVA_VENDOR, "Android");
    }

    public static boolean isVideoFormat(String format)
    {
        if (format == null)
        {
            return false;
        }

        // The prefix checks are case-sensitive, while the application types listed below are
        // matched regardless of case.
        if (format.startsWith("video/"))
        {
            return true;
        }

        if (format.equalsIgnoreCase("application/x-mpegURL"))
        {
            return true;
        }

        if (format.equalsIgnoreCase("application/mp4"))
        {
            return true;
        }

        if (format.equalsIgnoreCase("application/mpeg"))
        {
            return true;
        }

        return false;
    }

    public static boolean isAudioFormat(String format)
    {
        if (format == null)
        {
            return false;
        }

        if (format.startsWith("audio/"))
        {
            return true;
        }
        return false;
    }

    public static boolean isPictureFormat(String format)
    {
        if (format == null)
        {
            return false;
        }

        if (format.startsWith("image/"))
        {
            return true;
        }
        return false;
    }

    public static boolean isPDFFormat(String format)
    {
        if (format == null)
        {
            return false;
        }

        // A prefix test, so a value with parameters such as "application/pdf; charset=..." still
        // counts as PDF.
        if (format.startsWith("application/pdf"))
        {
            return true;
        }
        return false;
    }

    public static boolean isDocxFormat(String format)
    {
        if (format == null)
        {
            return false;
        }

        // Old Word documents and the Office Open XML document and template types count as Word
        // formats, matched regardless of case.
        if (format.equalsIgnoreCase("application/msword"))
        {
            return true;
        }

        if (format.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document"))
        {
            return true;
        }

        if (format.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.template"))
        {
            return true;
        }

        return false;
    }

    public static boolean isExcelFormat(String format)
    {
        if (format == null)
        {
            return false;
        }

        if (format.equalsIgnoreCase("application/vnd.ms-excel"))
        {
            return true;
        }

        if (format.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"))
        {
            return true;
        }

        if (format.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.template"))
        {
            return true;
        }
        return false;
    }

    public static boolean isPowerpointFormat(String format)
    {
        if (format == null)
        {
            return false;
        }

        if (format.equalsIgnoreCase("application/vnd.ms-powerpoint"))
        {
            return true;
        }

        if (format.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.presentation"))
        {
            return true;
        }

        if (format.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.template"))
        {
            return true;
        }

        if (format.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.slideshow"))
        {
            return true;
        }

        return false;
    }

    public static String preferencesDirectory()
    {
        return libraryDirectory();
    }

    public static String formatCurrentLogfileAsHtml()
    {
        // Appenders are flushed first so that the newest entries are on disk before the file is
        // read.
        SystemHelper.flushAllLogs();

        // A null extension array lists files of every kind, and false keeps the search to the logs
        // directory itself without subdirectories.
        Collection<File> existingLogFiles = FileUtils.listFiles(AppDirectories.getLogsDir(), null, false);
        if (existingLogFiles == null || existingLogFiles.size() == 0)
        {
            return "No logfiles available";
        }

        List<File> logFilesSorted = new ArrayList<>(existingLogFiles);
        // The list is sorted by modification time, so the last file is the newest one.
        Collections.sort(logFilesSorted, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
        // The comparator sorts oldest first, which is why the last element is taken.
        File lastLogFile = logFilesSorted.get(logFilesSorted.size() - 1);

        List<String> logFileContent = new ArrayList<>();

        try
        {
            // A read failure only logs a warning; the list then stays empty and the method returns
            // "Empty log file".
            logFileContent.addAll(FileUtils.readLines(lastLogFile, "UTF-8"));
        }
        catch (IOException e)
        {
            logger.warn("Could not read logfile, reason: " + e);
        }

        if (logFileContent.size() > 0)
        {
            int linesToDisplay = 1000;
            int rowsToDisplay = logFileContent.size();
            if (rowsToDisplay > linesToDisplay)
            {
                // Only the newest 1000 lines are kept: with 1500 lines the sublist is 500 to 1500.
                logFileContent = logFileContent.subList(rowsToDisplay - linesToDisplay, rowsToDisplay);
            }

            StringBuffer logContent = new StringBuffer();
            logContent.append(String.format("<html>" +
                    "<head>" +
                    "</head>" +
                    "<body><br/>Log file: %s</br/>", lastLogFile));
            // Each line becomes the template with its HTML-escaped text inserted first and the
            // color filled in afterwards.
            String pre = "<br><font color=\"${color}\">";
            String post = "</font></br>";
            String sample = pre + "${text}" + post;
            String replaceColor = "black";

            for (String line : logFileContent)
            {
                // the color of the last log level is kept for following lines without level
                line = sample.replace("${text}", StringEscapeUtils.escapeHtml4(line));
                // The checks look at the whole wrapped line and stop at the first hit in the order
                // INFO, WARN, ERROR, so a line holding both INFO and ERROR is shown green.
                if (line.contains("INFO"))
                {
                    replaceColor = "#006400";
                }
                else if (line.contains("WARN"))
                {
                    replaceColor = "#ffa500";
                }
                else if (line.contains("ERROR"))
                {
                    replaceColor = "red";
                }
                line = line.replace("${color}", replaceColor);

                logContent.append(line);
            }

            logContent.append("</body></html>");

            return logContent.toString();
        }
        return "Empty log file";
    }

    public static Date currentNetworkOrClockTime()
    {
        // Null from the network, because of no connection, server failure or timeout, falls back
        // to the local clock.
        Date time = currentNetworkTime();
        if (time == null)
        {
            time = new Date();
        }
        return time;
    }

    /**
     * @return The current time from a network time server (UDP), or null if not available
     */
    public static Date currentNetworkTime()
    {
        Date date = null;
        // Within the five-minute period no server is asked; the stored offset is added to the
        // local clock instead.
        if (hasValidLastNetworkTimeCheck() == true)
        {
            // result is valid and regarded
            date = timeByApplyingNetworkDifference();
            return date;
        }

        // With no network the call returns null at once and does not wait for the timeout.
        if (!ConnectivityChecker.getInstance().isNetworkAvailable(false))
        {
            return null;
        }

        TimeUDPClient client = null;
        try
        {
            client = new TimeUDPClient();
            // The 2000 ms timeout applies to each server request, so with both servers failing the
            // call can block for about four seconds.
            client.setDefaultTimeout(2000); // 2 sec

            client.open();

            try
            {
                // the time servers are the settings ILPBase.networkTime.server and .fallbackServer (by default NIST's)
                date = client.getDate(InetAddress.getByName(AppConfig.getInstance().getString("ILPBase.networkTime.server", "time.nist.gov")));
                // Only a successful reply reaches this call and refreshes the offset and check
                // time.
                updateLastNetworkTimeCheck(date);
            }
            catch (Exception e)
            {
                // fallback time server
                date = client.getDate(InetAddress.getByName(AppConfig.getInstance().getString("ILPBase.networkTime.fallbackServer", "utcnist.colorado.edu")));
                // Any exception from the primary server, including a failed name lookup or
                // timeout, leads here; a failure here goes to the outer catch and returns null.
                updateLastNetworkTimeCheck(date);
            }

        }
        catch (Exception e)
        {
            logger.warn("Could not get network time: " + e);
            return null;
        }
        finally
        {
            // The client is closed on every path, and errors from closing are ignored so they
            // cannot replace the result.
            if (client != null)
            {
                try
                {
                    client.close();
                }
                catch (Exception ex)
                {
                }
            }
        }
        return date;
    }

    private static boolean hasValidLastNetworkTimeCheck()
    {
        Date currentTime = new Date();
        if (lastNetworkTimeCheck != null)
        {
            long currentMS = currentTime.getTime();
            long lastCheckMS = lastNetworkTimeCheck.getTime();
            long intervalMS = lastCheckMS + NETWORK_TIME_CHECK_PERIOD_MS;
            // E.g. a check at 10:00:00 stays valid until just before 10:05:00, when currentMS
            // reaches lastCheck + 300000.
            if (currentMS < intervalMS)
            {
                // last check available within interval
                return true;
            }
        }
        return false;
    }

    synchronized private static void updateLastNetworkTimeCheck(Date networkTime)
    {
        // The local time is taken after the reply has arrived, so the offset is the server time
        // minus that local time, without correcting for the request's round trip.
        lastNetworkTimeCheck = new Date();
        // calculate time difference to local time
        timeDifferenceMs = networkTime.getTime() - lastNetworkTimeCheck.getTime();
    }

    private static Date timeByApplyingNetworkDifference()
    {
        Date time = new Date();
        // Applies the stored offset to the current local time: a +3000 ms offset at local 12:02:00
        // gives 12:02:03.
        long result = time.getTime() + timeDifferenceMs;
        return new Date(result);
    }

    public static String detectMediaType(String mime, String url)
    {
        String mediaType = mime;
        // An empty MIME type or the generic "application/octet-stream" is replaced by a guess from
        // the file name in the URL; any other value is returned unchanged.
        if (StringHelper.isEmpty(mime) || mime.equals("application/octet-stream"))
        {
            mediaType = ConverterUtil.mimeTypeForFilename(url);
        }
        return mediaType;
    }

    public static boolean isRunningUnderRosetta()
    {
        try
        {
            Process process = new ProcessBuilder("sysctl", "-n", "sysctl.proc_translated").start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Only an output line of exactly "1" means translation; any other line, or no output
            // at all, gives false, as does any failure to start the process.
            return "1".equals(reader.readLine());
        }
        catch (Exception e)
        {
            logger.error("Could check if application is running under rosetta", e);
            return false; // Default if check fails
        }
    }

    public static String getMacOSArchitecture()
    {
        String architecture = "unknown";
        try
        {
            Process process = new ProcessBuilder("uname", "-m").start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Only the first output line is used; if the command prints nothing, readLine returns
            // null and that null replaces "unknown", which stays only when an exception occurs.
            architecture = reader.readLine();
        }
        catch (Exception e)
        {
            logger.error("Could not get macos architecture", e);
        }
        logger.info("macOS system architecture: " + architecture);
        return architecture;
    }

}
