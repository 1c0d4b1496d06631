/*
 * Drives application startup as a fixed sequence of steps, with abstract and overridable hooks
 * that a subclass fills in. startApplication configures the base system, copies the workspace,
 * sets up the profile, starts services, finishes database migration, and prepares and opens the
 * UI. finalizeStartupAfterUIShown is a separate entry point for the work that follows. State is
 * shared through AppConfig, AppSettings, ILPBookRegistry and other singletons. startApplication
 * propagates its checked exceptions, while failures in the post-UI steps are logged rather than
 * thrown.
 */
package ch.miretec.ilp.constants;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.ex.ApplicationException;
import ch.miretec.ilp.base.ex.ConfigurationMessageException;
import ch.miretec.ilp.base.ex.ExerciseException;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.IAUserManager;
import ch.miretec.ilp.book.co.ILPAdvertisementController;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPConfigurationManager;
import ch.miretec.ilp.book.co.ILPInitializer;
import ch.miretec.ilp.book.co.ILPLessonsManager;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.msg.MessagingManager;
import ch.miretec.ilp.book.sharing.SharingService;
import ch.miretec.ilp.book.syn.SyncManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.SystemConfiguration;
import org.apache.commons.lang3.StringUtils;

public abstract class ILPAbstractAppInitializer {

    /**
     * Not final, because initLogger replaces it. Being static, the replacement applies to every
     * instance.
     */
    private static ILogger logger = ILPLogManager.getLogger(ILPAbstractAppInitializer.class);

    /**
     * Must be set before startApplication, because initializeRegistry calls it without a null
     * check.
     */
    public AbstractAppSettingsHelper appSettingsHelper;

    /**
     * Supplies the class loader for Root.strings and the application bundle, so it must be set
     * before configureBaseSystem reaches initializeLocalizableStrings.
     */
    protected Class applicationConfigClass;
    
    public static void initLogger()
    {
    	logger = ILPLogManager.getLogger(ILPAbstractAppInitializer.class);
    }

    /**
     * Steps run strictly in this order, and each exception propagates, so a failure stops all
     * later steps, including opening the UI. The analytics event is sent only after the profile is
     * configured, and finalizeDBMigration runs after services start and before the UI is
     * configured.
     */
    public void startApplication() throws ConfigurationException, ApplicationException, ExerciseException {
        this.configureBaseSystem();
        this.copyWorkspaceFolderFromBundle();
        this.configureProfile();
        AnalyticsService.getInstance().trackAction("Start App");
        this.startServices();
        ILPInitializer.instance().finalizeDBMigration();
        this.configureUI();
        this.openUI();
    }

    /**
     * Workspace setup comes first and language comes last. Only initializeLocations declares
     * ConfigurationException, which reaches startApplication unchanged.
     */
    protected void configureBaseSystem() throws ConfigurationException {
        logger.info("1. Configure base system");
        this.initializeWorkspace();
        this.initializeRegistry();
        this.initializeRegistryAdditional();
        this.initializeHelpers();
        this.initializeLocations();
        this.initializeLocalizableStrings();
        this.initializeLogger();
        this.initializeLanguage();
    }

    private void initializeRegistryAdditional() {
        // Reads from the platform factory held by ILPBookRegistry, so that factory must be
        // available by this point, after initializeRegistry.
        String screenResolution = ILPBookRegistry.instance().getPlatformFactory().getScreenResolution();
        AppConfig.getInstance().setScreenResolution(screenResolution);
    }

    protected abstract void initializeWorkspace();

    protected void initializeRegistry() {
        // The helper's three initializers run in this order. Only the first stores values; the
        // base versions of the other two only log.
        appSettingsHelper.initializeRegistryAndSettings();
        appSettingsHelper.initializeUserDefaults();
        appSettingsHelper.initializeViewFactories();
    }

    protected abstract void initializeHelpers();

    protected abstract void initializeLocations() throws ConfigurationException;

    protected abstract void initializeLogger();

    protected void configureProfile() {
        logger.info("2. Configuring profile");
        // postConfigureAfterStartup later asks ILPProfileManager whether the initial profile is
        // active, and uses the answer to decide on the cloud steps.
        ILPProfileManager.instance().init();
    }

    protected abstract void startServices() throws ConfigurationException, ApplicationException, ExerciseException;

    /**
     * Convenience overload for subclass implementations. getAbsolutePath resolves a relative
     * workspace file against the process working directory.
     */
    protected void initializeLocations(URL executableURL, File workspaceJson) {
        String workspacePath = workspaceJson.getAbsolutePath();
        AppConfig.getInstance().setWorkspacePath(workspacePath);
        AppConfig.getInstance().setBaseUrl(executableURL);
    }

    protected void initializeLanguage() {
        // The language code comes from AppSettings, and new Locale throws NullPointerException if
        // it is null. Locale.setDefault changes the default for the whole JVM, affecting any later
        // locale-sensitive call that passes no locale.
        String language = AppSettings.getInstance().getLanguage();
        Locale.setDefault(new Locale(language));
        logger.info("Setting language to: " + language);
    }

    protected void initializeLocalizableStrings() {
        // Bundles load in a fixed order. The four library bundles come from the class loaders of
        // their modules under fixed packages. Root.strings and then the application's own bundle
        // follow, both through applicationConfigClass in the app config package.
        String ilpbaseLocalizableStringsFile = "ilpbaseLocalizable.strings";
        String ilpbookLocalizableStringsFile = "ilpbookLocalizable.strings";
        String ilpiaLocalizableStringsFile = "ilpIaLocalizable.strings";
        String ilpviewLocalizableStringsFile = "ilpviewLocalizable.strings";
        String rootLocalizableStringsFile = "Root.strings";

        LocalizedStrings.getDefaultBundle().loadBundleFromLoader(ilpbaseLocalizableStringsFile, true, AppSettings.class.getClassLoader(), "ch.miretec.ilp.base");

        LocalizedStrings.getDefaultBundle().loadBundleFromLoader(ilpbookLocalizableStringsFile, true, ILPBookSettingsHelper.class.getClassLoader(),
                "ch.miretec.ilp.book");

        // The ilpIa and ilpview bundles both come through the ViewerSettings class loader, but
        // under different packages.
        LocalizedStrings.getDefaultBundle().loadBundleFromLoader(ilpiaLocalizableStringsFile, true, ViewerSettings.class.getClassLoader(),
                "ch.miretec.ilp.book");

        LocalizedStrings.getDefaultBundle().loadBundleFromLoader(ilpviewLocalizableStringsFile, true, ViewerSettings.class.getClassLoader(),
                "ch.miretec.ilp.config");

        LocalizedStrings.getDefaultBundle().loadBundleFromLoader(rootLocalizableStringsFile, true, this.applicationConfigClass.getClassLoader(),
                AppDirectories.getAppConfigPackage());

        this.initializeApplicationConfigLocalizableStrings();
    }

    protected void initializeApplicationConfigLocalizableStrings() {
        // The bundle name is a configuration value, so the key must be present in AppConfig when
        // this runs. The bundle loads from the same loader and package as Root.strings.
        String applicationLocalizedBundle = AppConfig.getInstance().getString("ILPBase.application.localizedBundle");
        LocalizedStrings.getDefaultBundle().loadBundleFromLoader(applicationLocalizedBundle, true, this.applicationConfigClass.getClassLoader(), AppDirectories.getAppConfigPackage());
    }

    // 4. Configure User Interface before displaying it
    protected void configureUI() {
        logger.info("4. Configure UI");
    }

    // 5. Open User Interface
    protected void openUI() {
        logger.info("5. Present UI");
        // The logging factory is set up here, as the final step of startApplication.
        this.initLoggingFactory();
    }

    protected abstract void initLoggingFactory();

    // 7. Finalize application startup after the user interface is shown.
    public void finalizeStartupAfterUIShown() {
        // All five steps share one try, so an exception from one skips the rest; it is logged and
        // never rethrown. postConfigureAfterStartup guards most of its own steps, so only its
        // unguarded calls or a failing later step cut the sequence short.
        try {
            this.postConfigureAfterStartup();
            IAUserManager.askForSLA(false, false);
            this.displayAppAlert();
            this.checkForContentUpdatesPresentAlways(false);
            this.runStartupDiagnosis();
        } catch (Exception e) {
            logger.error("Could not finalize application after startup, reason: ", e);
        }
    }

    protected abstract void copyWorkspaceFolderFromBundle();

    /**
     * Each optional step is wrapped on its own, so one failure does not prevent the others or the
     * startup notification. Unguarded calls, such as the MessagingManager start and the lesson
     * and advertisement steps, can still throw out of this method.
     */
    public void postConfigureAfterStartup() {

        logger.info("6. PostConfigure app");


        try {
            this.checkApplicationExeAndIniFiles();
        } catch (Exception e) {
            logger.error("Could not check if {applicationName}.ini file exists", e);
        }

        try {
            this.initializePreferences();
        } catch (Exception e) {
            logger.error("Could not initialize preferences", e);
        }

        try {
            this.synchronizeConfigurationFiles();
        } catch (Exception e) {
            logger.error("Could not synchronize configuration files", e);
        }

        try {
            // Auto-login is skipped on the very first installation.
            if (!SystemHelper.isVeryFirstInstallation()) {
                ILPBookRegistry.instance().getAuthenticationService().autoLogin();
            }
        } catch (Exception e) {
            logger.error("Could not handleAutoLogin", e);
        }


        // This check sits outside any try, so a failure in the authentication service propagates
        // to the caller. Cloud steps run only for an authenticated user on a non-initial profile.
        if (ILPProfileManager.isInitialProfileActive() || !ILPBookRegistry.instance().getAuthenticationService().isAuthenticated()) {
            logger.info("Skipping user dependent elements. Initial profile or not authenticated.");

        } else {
            try {
                ILPBookRegistry.instance().getCloudService().updateCourseProductCloudFlags();
            } catch (Exception e) {
                logger.error("Could not updateCoursesProductsWithCloudData", e);
            }

            try {
                // Cloud initialization, synchronization and group import share one try, so a
                // failed initialize skips the other two. synchronizeCloud catches its own errors,
                // so its failure does not stop the group import.
                ILPBookRegistry.instance().getCloudService().initialize();
                this.synchronizeCloud();
                SharingService.getInstance().downloadAndImportGroups(false);
            } catch (Exception e) {
                logger.error("Could not synchronizeCloud or initializeSharingService", e);
            }
        }

        MessagingManager.getInstance().start();

        ILPLessonsManager.getInstance().synchronizeTasks();

        ILPAdvertisementController.instance().downloadAdvertisementHTMLFile();
        
        try {
        	this.finalizeApplicationStartup();
        } catch (Exception e) {
            logger.error("Could not finalizeApplicationStartup", e);
        }

        // Reached only when no unguarded call above has thrown. The started flag is set last,
        // after finalizeApplicationStartup.
        AppConfig.getInstance().setStarted(true);

        logger.info("Application initialized and ready to serve. Happy learning!");
    }

    protected abstract void checkApplicationExeAndIniFiles();

    protected abstract void initializePreferences();

    /**
     * Empty hook, called from postConfigureAfterStartup just before the started flag is set; any
     * exception it throws is logged there.
     */
    protected void finalizeApplicationStartup() {
    	//empty
    }

    protected void initializeCloudService() {
    	//empty
    }

    public void synchronizeConfigurationFiles() {
        // Creates a new manager on each call. postConfigureAfterStartup logs any exception it
        // throws.
        ILPConfigurationManager cm = new ILPConfigurationManager();
        cm.synchronizeConfigurationFiles(false, false, true);
    }

    /**
     * Does nothing for a null, empty or whitespace-only message. Otherwise the warning is raised
     * through the view mediator's runInUIThread, and the message is final so the anonymous
     * Runnable can capture it.
     */
    private void displayAppAlert() {
        final String message = ILPBookSettingsHelper.instance().getLocalizedAppAlertMessage();
        if (StringUtils.isNotBlank(message)) {
            ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {

                @Override
                public void run() {
                    AppConfig.getInstance().getViewHelper().alertWarning(message, new Object[0]);
                }
            });
        }
    }

    /**
     * An available update always produces a notice. With showUpToDate false, as
     * finalizeStartupAfterUIShown passes, no notice appears when content is current.
     */
    public void checkForContentUpdatesPresentAlways(boolean showUpToDate) {
        if (ILPInitializer.instance().checkForUpdates()) {
            AppConfig.getInstance().getViewHelper().displayNoticeCode("message.updates.available", new Object[0]);
        }   else if (showUpToDate){
        	AppConfig.getInstance().getViewHelper().displayNoticeCode("message.course.update.upToDate", new Object[0]);
        }
    }

    protected void postMigrateDatabaseData() {
    
    }

    /**
     * Adds the system configuration and the properties read from the given stream
     * to the application configuration, then closes the stream.
     */

    protected void configureApplicationProperties(InputStream configurationInputSteam) {
        // The system configuration is added before the stream's properties, and
        // CompositeConfiguration answers from the first configuration that holds a key, so JVM
        // system properties override values from the stream. Any load failure is logged and turned
        // into ConfigurationMessageException with a message code. A failure to close the stream is
        // only logged.
        CompositeConfiguration compositeConfiguration = AppConfig.getInstance().getConfiguration();
        compositeConfiguration.addConfiguration(new SystemConfiguration());
        try {
            PropertiesConfiguration c = new PropertiesConfiguration();
            c.load(configurationInputSteam);
            compositeConfiguration.addConfiguration(c);
        } catch (Exception ex) {
            logger.error("Could not read application properties from stream", ex);
            throw new ConfigurationMessageException("message.invalid.system.configuration");
        } finally {
            try {
                configurationInputSteam.close();
            } catch (IOException e) {
                logger.error("Could not close stream", e);
            }
        }
    }

    protected abstract void runStartupDiagnosis();

    public void synchronizeCloud() {
        logger.info("Synchronizing cloud");
        try {
            if (ILPBookRegistry.instance().getCloudService().isCloudEnabled()) {
                // A full course sync runs only when the cloud service reports that the cloud is
                // enabled. Any exception, including one from that check, is logged and not
                // rethrown.
                SyncManager.getInstance().synchronizeAllCourses(true, false);
            }
        } catch (Exception e) {
            logger.error("Could not synchronize cloud", e);
        }
    }
}
