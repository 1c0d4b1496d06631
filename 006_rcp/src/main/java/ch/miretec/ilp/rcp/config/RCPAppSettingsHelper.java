/*
 * Eclipse RCP variant of the app settings helper. Before the shared registry and settings setup
 * runs, it decides which cluster (test, integration or release) the app targets and loads the
 * matching optional properties file through the application plugin's resources. It also copies
 * proxy defaults from AppConfig into the user settings, and it exposes the value passed after the
 * -localWizard program argument. initializeRegistryAndSettings calls determineClusterType first,
 * because the file choice reads the cluster type it stores.
 */
package ch.miretec.ilp.rcp.config;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.he.PropertyHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.constants.AbstractAppSettingsHelper;
import ch.miretec.ilp.rcp.base.helper.RCPResourceHelper;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.Platform;

public abstract class RCPAppSettingsHelper extends AbstractAppSettingsHelper {

    private static ILogger logger = ILPLogManager.getLogger(RCPAppSettingsHelper.class);

    private static final String CLUSTER_INTEGRATION_PROGRAM_ARG = "--cluster-integration";
    private static final String CLUSTER_TEST_PROGRAM_ARG = "--cluster-test";

    /**
     * Replaces the logger taken at class load with a fresh one from ILPLogManager.
     */
    public static void initLogger() {
        logger = ILPLogManager.getLogger(RCPAppSettingsHelper.class);
    }

    @Override
    public void initializeRegistryAndSettings() {
        // Must come first: the branches below read the cluster type this call stores.
        determineClusterType();
        final String sqmFile;

        if (AppSettings.getInstance().getClusterType() == AppDirectories.ClusterType.TEST) {
            sqmFile = getTestSqmFile();
        } else if (AppSettings.getInstance().getClusterType() == AppDirectories.ClusterType.INTEGRATION) {
            sqmFile = getIntegrationSqmFile();
        } else {
            sqmFile = getReleaseSqmFile();
        }

        // The file is loaded before the super call, so optionalProperties already holds it when
        // the shared initialization runs.
        optionalProperties = new PropertyHelper().loadFromFilename(sqmFile, new RCPResourceHelper(getApplicationPluginId()));
        super.initializeRegistryAndSettings();
    }

    @Override
    public void initializeUserDefaults() {
        super.initializeUserDefaults();

        // proxyUseSystem overwrites the user's value whenever it is configured. The proxy fields
        // below only fill a blank user value and never replace an existing one.
        final Boolean useSystemProxy = AppConfig.getInstance().getBoolean("proxyUseSystem", null);
        if (useSystemProxy != null) {
            SystemHelper.addToLogBuffer("Setting default proxyUseSystem for current user to: " + useSystemProxy);
            AppSettings.getInstance().setProxyUseSystem(useSystemProxy);
        }

        final String httpHost = AppConfig.getInstance().getString("proxyHttpHost", null);
        if (StringUtils.isNotBlank(httpHost) && StringUtils.isBlank(AppSettings.getInstance().getProxyHttpHost())) {
            SystemHelper.addToLogBuffer("Setting default proxyHttpHost for current user to: " + httpHost);
            AppSettings.getInstance().setProxyHttpHost(httpHost);
        }

        final String httpPort = AppConfig.getInstance().getString("proxyHttpPort", null);
        if (StringUtils.isNotBlank(httpPort) && StringUtils.isBlank(AppSettings.getInstance().getProxyHttpPort())) {
            SystemHelper.addToLogBuffer("Setting default proxyHttpPort for current user to: " + httpPort);
            AppSettings.getInstance().setProxyHttpPort(httpPort);
        }

        final String httpUsername = AppConfig.getInstance().getString("proxyHttpUsername", null);
        if (StringUtils.isNotBlank(httpUsername) && StringUtils.isBlank(AppSettings.getInstance().getProxyHttpUsername())) {
            SystemHelper.addToLogBuffer("Setting default proxyHttpUsername for current user to: " + httpUsername);
            AppSettings.getInstance().setProxyHttpUsername(httpUsername);
        }

        final String httpPassword = AppConfig.getInstance().getString("proxyHttpPassword", null);
        if (StringUtils.isNotBlank(httpPassword) && StringUtils.isBlank(AppSettings.getInstance().getProxyHttpPassword())) {
            // Each character is masked, so a six-character password is logged as "******".
            SystemHelper.addToLogBuffer("Setting default proxyHttpPassword for current user to: " + httpPassword.replaceAll(".", "*"));
            AppSettings.getInstance().setProxyHttpPassword(httpPassword);
        }
    }

    protected void determineClusterType() {
        try {
            // Order of precedence: system property "cluster", then "CLUSTER", then program
            // arguments. --cluster-test wins over --cluster-integration if both are given, and no
            // hint at all means release.
            String clusterType = System.getProperty("cluster");
            if (StringHelper.isBlank(clusterType)) {
                clusterType = System.getProperty("cluster".toUpperCase());
            }

            if (StringHelper.isBlank(clusterType)) {
                final String[] args = Platform.getApplicationArgs();
                if (ArrayUtils.contains(args, CLUSTER_TEST_PROGRAM_ARG)) {
                    clusterType = AppDirectories.ClusterType.TEST.getValue();
                } else if (ArrayUtils.contains(args, CLUSTER_INTEGRATION_PROGRAM_ARG)) {
                    clusterType = AppDirectories.ClusterType.INTEGRATION.getValue();
                } else {
                    clusterType = AppDirectories.ClusterType.RELEASE.getValue();
                }
            }

            final AppDirectories.ClusterType clusterTypeObj = AppDirectories.ClusterType.fromValue(clusterType);
            AppSettings.getInstance().setClusterType(clusterTypeObj);
            logger.info("Cluster Type is set to: " + clusterTypeObj.getValue());
        } catch (final Exception e) {
            logger.error("Could not determine cluster type. Set cluster type to release.", e);
            AppSettings.getInstance().setClusterType(AppDirectories.ClusterType.RELEASE);
        }
    }

    /**
     * Returns the argument that follows -localWizard, so "-localWizard X" yields X. Returns null
     * when the flag is absent or is the last argument.
     */
    protected String getLocalWizardBaseUrl() {
        final String[] args = Platform.getApplicationArgs();
        if (ArrayUtils.contains(args, "-localWizard")) {
            final int indexOfArg = Arrays.asList(args).indexOf("-localWizard");
            if (indexOfArg != -1 && indexOfArg + 1 < args.length) {
                final String localWizardBaseUrl = args[indexOfArg + 1];
                return localWizardBaseUrl;
            }
        }

        return null;
    }

}
