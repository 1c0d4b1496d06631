/*
 * Drives the startup of the Eclipse RCP application as a single shared instance, filling in the
 * step hooks of ILPAbstractAppInitializer with the desktop-specific work. This work covers the
 * workspace and its lock, installation properties, log4j, language, the browser engine and a local
 * Jetty HTTP server. The steps share state through fields. initializeWorkspace obtains the
 * preference store that initializePreferences later reads. initializeLogger creates the logging
 * factory that initLoggingFactory reinstalls. configureHttpServer builds the server and websocket
 * context that registerSocketHandler, shutdownHttpServer and the diagnosis use. Any Throwable
 * escaping startup is turned into a diagnostic report, a warning dialog and a process exit.
 */
package ch.miretec.ilp.rcp.base.helper;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.UserDefaults;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.co.InstallationConfig;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.ex.ApplicationException;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.base.ex.ConfigurationMessageException;
import ch.miretec.ilp.base.ex.ExerciseException;
import ch.miretec.ilp.base.webview.ErrorHolder;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.ResultHolder;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.webview.ResourceDescriptor;
import ch.miretec.ilp.base.webview.RequestExecutor;
import ch.miretec.ilp.base.webview.DataBuffer;
import ch.miretec.ilp.base.he.ConsoleToLogger;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.JustOneLock;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.base.he.ViewHelper;
import ch.miretec.ilp.book.co.IALicenseManager;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPInitializer;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.constants.ILPAbstractAppInitializer;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.application.PluginLogListener;
import ch.miretec.ilp.rcp.application.handlers.UpdateHandler;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.rcp.base.IssueReloadNotifier;
import ch.miretec.ilp.rcp.base.auth.OAuthLoginHandler;
import ch.miretec.ilp.rcp.base.cache.ResourceHandler2;
import ch.miretec.ilp.rcp.base.cloud.CloudServiceController;
import ch.miretec.ilp.rcp.base.dialogs.LanguageDialog;
import ch.miretec.ilp.rcp.base.dialogs.DiagnosisDialog;
import ch.miretec.ilp.rcp.base.socket.SocketServlet;
import ch.miretec.ilp.rcp.config.RCPAppSettingsHelper;
import ch.miretec.ilp.rcp.config.RCPPlatformFactory;
import ch.miretec.ilp.rcp.config.RCPSystemHelper;

import com.j256.ormlite.logger.LogBackendType;
import com.j256.ormlite.logger.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.SystemConfiguration;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.impl.Log4jContextFactory;
import org.apache.logging.log4j.core.selector.BasicContextSelector;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.equinox.internal.p2.core.helpers.LogHelper;
import org.eclipse.jetty.http.UriCompliance;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.HandlerCollection;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.server.config.JettyWebSocketServletContainerInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.joda.time.DateTime;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Suppresses the Eclipse compiler's access-restriction warnings raised by using the internal p2
 * LogHelper class.
 */
@SuppressWarnings("restriction")
public class RCPAppInitializer extends ILPAbstractAppInitializer
{

    /**
     * Not final because initializeLogger replaces it once log4j has been configured; messages
     * logged before that go to whatever backend was active when the class was loaded.
     */
    private static ILogger logger = ILPLogManager.getLogger(RCPAppInitializer.class);

    /**
     * Bundle id passed when the RCP-specific localizable strings are loaded in
     * initializeLocalizableStrings.
     */
    private static final String CH_MIRETEC_ILP_RCP_BASE = "ch.miretec.ilp.rcp.base";
    /**
     * Fallback executable and ini names that checkApplicationExeAndIniFiles accepts when the files
     * named after the application are missing.
     */
    private static final String ECLIPSE_EXE_FILENAME = "eclipse.exe";
    private static final String ECLIPSE_INI_FILENAME = "eclipse.ini";

    /**
     * Context path of the websocket servlet context; registerSocketHandler mounts each handler
     * below it, giving paths of the form /socketcomm/handler/<id>/.
     */
    public static final String WEBSOCKET_BASE_CONTEXT_PATH = "socketcomm";
    private static final String WEBSOCKET_HANDLER_PATH_PREFIX = "handler";

    /**
     * Name of the system property set to the workspace directory before log4j reads its
     * configuration, so a system-property lookup in that configuration can resolve it.
     */
    private static final String WORKSPACE_DIR = "WORKSPACE_DIR";

    /** The bundle **/
    private Bundle applicationBundle;
    /**
     * Created in the private initializeLogger and reinstalled by initLoggingFactory; it stays null
     * until the logger has been initialized.
     */
    private Log4jContextFactory loggingFactory;

    /** The plugin Id for the data plugin **/
    private String dataPluginId;

    /** The plugin Id of the xulrunner plugin **/
    private String xulrunnerPluginId;

    /**
     * Fallback returned by getUpdateInfoURLTemplate when the application configuration has no
     * ILPBase.updateInfo.url.template entry.
     */
    private String updateInfoURLTemplate;

    /**
     * Only stored and returned by its accessors here.
     */
    private String trustStoreFile;

    /** Set while the initialization is running. **/
    private Boolean configurationSemaphore = null;

    /** Reference to the server controlled by this service **/
    private Server server;
    /**
     * Package-private websocket context created by configureHttpServer; registerSocketHandler adds
     * servlets to it, so the server must have been configured first.
     */
    ServletContextHandler websocketHandler;

    /**
     * One listener per bundle is appended by hookPluginLoggers; the list keeps the listeners
     * referenced for the lifetime of the initializer.
     */
    private final List<PluginLogListener> pluginLogHooks = new ArrayList<>();

    /**
     * Stored by startApplication and used in finalizeApplicationStartup to enumerate the bundles
     * whose Eclipse logs are redirected.
     */
    private BundleContext bundleContext;

    /**
     * Supplies the preference store read in initializeWorkspace.
     */
    private AbstractUIPlugin activator;
    /**
     * Stays null when the activator cannot deliver a store; initializePreferences checks for that
     * before adding its listener.
     */
    private IPreferenceStore preferenceStore;

    /**
     * Eagerly created singleton; the protected constructor still allows subclasses, but instance()
     * always returns this object.
     */
    private static RCPAppInitializer sharedInstance = new RCPAppInitializer();

    public static RCPAppInitializer instance()
    {
        return sharedInstance;
    }

    protected RCPAppInitializer()
    {
        super();
    }

    /**
     * Starts the application
     * 
     * @param context
     * @param applicationConfigClass
     */
    public void startApplication(RCPAppSettingsHelper appSettingsHelper, BundleContext context, Class applicationConfigClass, AbstractUIPlugin activator)
    {
        // Catches Throwable, not just Exception, so Errors such as a failed class load also reach
        // the report path, which always ends the process through abortApplication.
        try
        {
            // The fields are assigned before super.startApplication because the overridden step
            // methods read them: appSettingsHelper in initializeWorkspace, activator for the
            // preference store, bundleContext for hooking plugin loggers.
            this.appSettingsHelper = appSettingsHelper;
            this.bundleContext = context;
            this.applicationConfigClass = applicationConfigClass;
            this.activator = activator;
            RCPApplicationConfig.instance().setBundleContext(context);
            super.startApplication();
        }
        catch (Throwable e)
        {
            // Fallback base name for the user-home log file; if the activator is null or its
            // toString fails, the report is written to beook.log instead of <activator>.log.
            String activatorName = "beook";
            try
            {
                activatorName = activator.toString();
            }
            catch (Exception ex)
            {
                // ignore
            }
            logger.fatal("Could not start application: " + activatorName, e);

            // Header line stamped with the current time, so repeated failures appended to the same
            // log file can be told apart.
            String message = "------------------------------ " + DateTime.now() + " --------------------------";
            // The system data and the application data are collected in separate try blocks, so a
            // failure in one keeps the lines already added and still lets the other block run.
            try
            {
                message += "\n" + String.format(Locale.ENGLISH, "System Name: %s", ConnectivityChecker.getInstance().getOsName());
                message += "\n" + String.format(Locale.ENGLISH, "System Version: %s", ConnectivityChecker.getInstance().getOsVersion());
                message += "\n" + String.format(Locale.ENGLISH, "Model: %s", ConnectivityChecker.getInstance().getOsArch());
                message += "\n" + String.format(Locale.ENGLISH, "Name: %s", ConnectivityChecker.getInstance().getDeviceName());
                message += "\n" + String.format(Locale.ENGLISH, "Java Version: %s", ConnectivityChecker.getInstance().getJavaVersion());
                // Adds the platform with a 32bit or 64bit suffix taken from
                // SystemHelper.is32BitSystem.
                message += "\n" + String.format(Locale.ENGLISH, "Platform: %s %s", ConnectivityChecker.getInstance().getPlatform(), SystemHelper.is32BitSystem() ? "32bit" : "64bit");
                message += "\n" + String.format(Locale.ENGLISH, "Total Memory: %d", ConnectivityChecker.getInstance().getMaxMemory());
                message += "\n" + String.format(Locale.ENGLISH, "User Memory: %d", ConnectivityChecker.getInstance().getFreeMemory());
                message += "\n" + String.format(Locale.ENGLISH, "Locale: %s", Locale.getDefault().toString());
            }
            catch (Exception e1)
            {
                // ignore
            }
            try
            {
                message += "\n" + String.format(Locale.ENGLISH, "Application name: %s", SystemHelper.applicationName());
                message += "\n" + String.format(Locale.ENGLISH, "Application version: %s", AppConfig.getInstance().getAppVersion());
                message += "\n" + String.format(Locale.ENGLISH, "Application build: %s", SystemHelper.programBuild());
                message += "\n" + String.format(Locale.ENGLISH, "Application directory: %s", AppConfig.getInstance().getApplicationDir());
                message += "\n" + String.format(Locale.ENGLISH, "Workspace directory: %s", AppConfig.getInstance().getWorkspaceDir());
                message += "\n" + String.format(Locale.ENGLISH, "First installation date: %s", SystemHelper.firstInstallationDateAsString());
                message += "\n" + String.format(Locale.ENGLISH, "Last installation date: %s", SystemHelper.lastInstallationDateAsString());
                message += "\n" + String.format(Locale.ENGLISH, "Application starts: %d", SystemHelper.startCount());
                message += "\n" + String.format(Locale.ENGLISH, "ClusterType: %s", AppSettings.getInstance().getClusterType());
                message += "\n" + String.format(Locale.ENGLISH, "AssetStage: %s", AppSettings.getInstance().getAssetStage());
            }
            catch (Exception e1)
            {
                // ignore
            }
            // The formatted exception text ends with a "StackTrace: " label; the trace itself is
            // written afterwards by printStackTrace, both to stderr and to the log file.
            message += "\n" + ExceptionFormatter.formatException("Error in startApplication", e);
            message += "\nStackTrace: ";
            System.err.println(message);
            e.printStackTrace();
            logger.error("Could not start application due to severe error: " + e.getMessage(), e);

            // log to the eclipse log
            LogHelper.log(new Status(IStatus.ERROR, appSettingsHelper.getApplicationPluginId(), message));
            // append to a log file in the user home
            File logFile = null;
            try
            {
                // The file is opened in append mode, with the message written first and the stack
                // trace after it through a second stream, so each failed start adds another block
                // rather than replacing the previous report.
                logFile = new File(SystemUtils.getUserHome(), activatorName + ".log");
                FileHelper.appendFile(logFile, message);
                e.printStackTrace(new PrintStream(new FileOutputStream(logFile, true)));
            }
            catch (Exception e1)
            {
                // ignore
            }

            // A null or empty exception message is replaced by the key message.internalError
            // before localization.
            String msg = e.getMessage();
            if (msg == null || msg.length() == 0)
            {
                msg = "message.internalError";
            }
            String details = LocalizedStrings.localize(msg);
            // localize returning its input unchanged means no translation was found, which can
            // happen when startup failed before the strings were loaded. A built-in text is then
            // chosen by the JVM's user.language prefix; for example "fr" selects the French text,
            // and any unlisted language gets the English one.
            if (msg.equals(details))
            {

                String lang = SystemUtils.USER_LANGUAGE.toLowerCase();
                if (lang.startsWith("de"))
                {
                    details = "Die App konnte nicht gestartet werden. Bitte versuchen die Aktion nochmals. Sollte das Problem weiterhin bestehen, senden Sie bitte die Log-Datei mittels einer Support-Anfrage an support@vendor.example";
                }
                else if (lang.startsWith("fr"))
                {
                    details = "L'application n'a pas pu être lancée. Veuillez réessayer l'action. Si le problème persiste, veuillez envoyer le fichier journal via une demande d'assistance à support@vendor.example.";
                }
                else if (lang.startsWith("it"))
                {
                    details = "L'applicazione non può essere avviata. Si prega di riprovare l'azione. Se il problema persiste, invia il file di log tramite una richiesta di supporto a support@vendor.example.";
                }
                else if (lang.startsWith("es"))
                {
                    details = "La aplicación no se ha podido iniciar. Por favor, intente la acción de nuevo. Si el problema persiste, envíe el archivo de registro a través de una solicitud de soporte a support@vendor.example.";
                }
                else
                {
                    details = "The app could not be started. Please try the action again. If the problem persists, please send the log file by means of a support request to support@vendor.example.";
                }
            }
            // The absolute path of the log file is appended so the user can find the report named
            // in the dialog.
            details += "\n\nLog-File: " + logFile.getAbsolutePath();

            // A fresh RCPViewHelper is created instead of the one from AppConfig, so the alert
            // does not depend on how far initializeHelpers got before the failure.
            ViewHelper viewHelper = new RCPViewHelper();
            viewHelper.alertWarning(details);
            abortApplication();
        }
    }

    @Override
    protected void initializeWorkspace()
    {
        // Marks the application as not started and raises the initialization flag; configureUI
        // clears the flag again through finishInitialization.
        AppConfig.getInstance().setStarted(false);
        startInitialization();
        // The configuration directory must be known before installation.properties can be read
        // from it. Those properties are loaded before AppSettings is asked about a user.home
        // override or the workspace path below.
        determineConfigurationDir();
        initializeInstallationProperties(AppConfig.getInstance().getConfigDirectory());

        String userHomeDir = null;
        try
        {
            // Placeholders for environment variables are replaced in the configured path, and the
            // directory is created if it is missing. user.home is changed only when the result is
            // a directory. Any failure is logged and startup continues with the original
            // user.home.
            if (AppSettings.getInstance().isUserHomeOverridden())
            { // override also user.home via installation properties
                File dir = new File(SystemHelper.replaceEnvironmentPlaceholders(AppSettings.getInstance().getUserHome()));
                if (!dir.exists())
                {
                    logger.info("Creating non-existant user.home dir at: " + dir);
                    FileUtils.forceMkdir(dir);
                }
                if (dir.isDirectory())
                {
                    userHomeDir = dir.getAbsolutePath();
                    logger.info("Set user.home property from installation.properties to: " + userHomeDir);
                    System.setProperty("user.home", userHomeDir);
                }
                else
                {
                    logger.error("Could not set user.home property from installation.properties to: " + dir.getAbsolutePath() + "; path is not a directory.");
                }
            }
        }
        catch (Exception e)
        {
            logger.error("Could not override user.home in System.properties from installation.properties. ", e);
        }

        // A failed mkdir only goes into the startup log buffer, which flushStartupLogBuffer writes
        // out once initializeLogger has configured log4j.
        String wsPath = AppSettings.getInstance().getWorkspacePath(appSettingsHelper.getApplicationName()).trim();
        try
        {
            FileUtils.forceMkdir(new File(wsPath));
        }
        catch (IOException e)
        {
            SystemHelper.addToLogBuffer("Could not create workspaceDir: " + wsPath);
        }
        // From here on the directory returned by RCPSystemHelper.configureWorkspace is used and
        // stored in AppConfig, not the raw wsPath.
        String workspaceDir = RCPSystemHelper.configureWorkspace(new File(wsPath));
        AppConfig.getInstance().setWorkspaceDir(workspaceDir);
        // detect a launch from a mounted macOS dmg
        if (System.getProperty("os.name").startsWith("Mac") && AppConfig.getInstance().getApplicationDir().startsWith("/private/var"))
        {
            logger.error("User tried to launch application from dmg");
            ViewHelper viewHelper = new RCPViewHelper();
            viewHelper.askOption("Application not properly installed", "Please check if you have installed the app correctly. The app must be installed in the folder with the programs.", "label.ok");
            System.exit(0);
        }
        try
        {
            // If the activator cannot provide its store, the error is logged and the workspace
            // directory is substituted for %@ in a warning. preferenceStore then stays null and
            // exam mode keeps its previous value.
            this.preferenceStore = this.activator.getPreferenceStore();
            // The exam mode chosen on its preference page takes effect with this start.
            AppSettings.getInstance().setExamMode(this.preferenceStore.getBoolean("exam.mode"));
        }
        catch (Exception e)
        {
            logger.error("Could not get preferencesStore. Workspace dir might be read only", e);
            RCPViewHelper viewHelper = new RCPViewHelper();
            viewHelper.alertWarning("The application has no permission to enter data in the directory %@. The data could not be written.", AppConfig.getInstance().getWorkspaceDir());
        }

        // Runs even after a preference-store failure, so a read-only workspace can produce two
        // warnings.
        verifyWorkspaceAccess();

        try
        {
            // The single-instance lock is checked unless the installation configuration sets
            // skipWorkspaceLockCheck to true.
            if (!InstallationConfig.instance().getBoolean("skipWorkspaceLockCheck", false))
            {
                lockWorkspace(workspaceDir);
            }
        }
        catch (ApplicationException e)
        {
            try
            {
                // Strings are loaded on a best-effort basis only so that alertWarningCode can show
                // the already-running message translated; the process then exits with status 2.
                initializeLocalizableStrings();
            }
            catch (Exception e2)
            {
                // ignore this
            }
            RCPViewHelper viewHelper = new RCPViewHelper();
            viewHelper.alertWarningCode(e.getMessage(), workspaceDir, AppConfig.getInstance().getAppName());
            logger.fatal("App is already started. Terminating");
            System.exit(2);
        }
    }

    /**
     * Configuration properties may be in a properties file which is only supposed to be read once during the runtime phase.
     * 
     * @param configurationDir
     */
    protected void initializeInstallationProperties(String configurationDir)
    {
        // The composite configuration is the shared InstallationConfig instance. System properties
        // are added before the file. A CompositeConfiguration answers from the first configuration
        // that holds a key, so -DcheckForUpdates=false wins over the same key in
        // installation.properties.
        CompositeConfiguration config = InstallationConfig.instance().getConfiguration();
        // configurationDir is the URL string from determineConfigurationDir, for example
        // file:/opt/app/configuration. The stored path keeps that form, while the existence check
        // uses the part extracted after "file:".
        String instProps = configurationDir + "/installation.properties";
        AppConfig.getInstance().setInstallationPropertiesPath(instProps);

        config.addConfiguration(new SystemConfiguration());

        String instPropsPath = StringHelper.extractStringFrom_after(instProps, "file:");
        // A missing file is skipped silently; a file that cannot be parsed is only reported to the
        // startup log buffer, and the system properties remain the only source.
        if (new File(instPropsPath).exists())
        {
            SystemHelper.addToLogBuffer("Loading properties from " + instProps);
            try
            {
                config.addConfiguration(new PropertiesConfiguration(new File(instPropsPath)));
            }
            catch (Exception e)
            {
                SystemHelper.addToLogBuffer("Could not read installation properties from " + instProps, e);
            }
        }
    }

    @Override
    protected void initializeRegistry()
    {
        // The base registry setup runs first; this override then installs the RCP platform
        // factory, the issue reload notifier and the context class loader taken from
        // ILPAbstractAppInitializer.
        super.initializeRegistry();

        ILPBookRegistry.instance().setPlatformFactory(new RCPPlatformFactory());
        AppConfig.getInstance().setIssueReloadHandler(new IssueReloadNotifier());
        AppConfig.getInstance().setContextClassLoader(ILPAbstractAppInitializer.class.getClassLoader());

        // The bundle's program version is registered before the fresh-installation checks are
        // queried and before the version is copied into AppConfig.
        RCPSystemHelper.setProgramVersionInBundle(applicationBundle);
        boolean isFreshInstallation = RCPSystemHelper.isFreshInstallation();
        boolean isVeryFirstInstallation = RCPSystemHelper.isVeryFirstInstallation();
        // startServices reads this flag back from the registry to decide whether the stored
        // application model is deleted.
        ILPBookRegistry.instance().setFreshInstallation(isFreshInstallation);
        AppConfig.getInstance().setAppVersion(RCPSystemHelper.programVersionInBundle());
        // A very first installation is reported ahead of a fresh one. For an update, the message
        // shows the bundle version plus build next to the previously stored
        // SystemHelper.programVersion.
        if (isVeryFirstInstallation)
        {
            logger.info(String.format(Locale.ENGLISH, "Very first installation"));
        }
        else if (isFreshInstallation)
        {
            logger.info(String.format(Locale.ENGLISH, "New update version: %sb%s. Previous version: %s", RCPSystemHelper.programVersionInBundle(), SystemHelper.programBuild(), SystemHelper.programVersion()));
        }
        else
        {
            logger.info("Existing installation");
        }
    }

    @Override
    protected void initializeHelpers()
    {
        // Later code reaches the view helper through AppConfig, for example the log4j error alert
        // and the HTTP port dialogs, so it must be installed before those steps run.
        AppConfig.getInstance().setViewHelper(new RCPViewHelper());
        ILPViewRegistry.getInstance().setPrintHelper(new RCPPrintHelper());
        AppConfig.getInstance().setResourceHelper(new RCPResourceHelper(AppConfig.getInstance().getPluginId()));

        // Uses dataPluginId as set through setDataPluginId; if none was set, the descriptor is
        // built with a null plugin id.
        ResourceDescriptor rd = new ResourceDescriptor(dataPluginId, "data", null);
        ILPBookRegistry.instance().setDatabaseDescriptor(rd);

        // finalizeApplicationStartup starts the token refresh on this authentication service.
        ILPBookRegistry.instance().setAuthenticationService(new OAuthLoginHandler());
    }

    @Override
    protected void initializeLocations()
    {
        AppConfig appContext = AppConfig.getInstance();
        String configurationDir = appContext.getConfigDirectory();
        String workspaceDir = appContext.getWorkspaceDir();
        URL resourcesURL = null;
        try
        {
            // Resource URL of the form platform:/plugin/<pluginId>/resources/. A malformed URL
            // stops startup with a ConfigurationMessageException, because logging and the
            // properties below depend on it.
            resourcesURL = new URL("platform:/plugin/" + appContext.getPluginId() + "/resources/");
            appContext.setResourcesURL(resourcesURL);
        }
        catch (MalformedURLException e)
        {
            SystemHelper.addToLogBuffer("Internal error", e);
            throw new ConfigurationMessageException("message.invalid.system.configuration");
        }
        // A relative File resolved against the process working directory, not against the plugin
        // location.
        File resourcesDirFile = new File(appContext.getPluginId() + "/resources/");
        try
        {
            // A missing or unreadable application.properties in the bundle is only buffered, and
            // startup continues with the defaults.
            configureApplicationProperties(AppConfig.getInstance().getResourceHelper().streamForBundleResource("application.properties"));
        }
        catch (Exception e2)
        {
            SystemHelper.addToLogBuffer("Could not configure application properties.", e2);
        }

        try
        {
            // Failures here are logged as fatal but not rethrown, so startup carries on with
            // whatever locations were set.
            initializeLocations(resourcesURL, resourcesDirFile);
            logger.info("Configured app using applicationDir: " + AppConfig.getInstance().getApplicationDir() + ", resourcesDir: " + resourcesURL + ", configurationDir: " + configurationDir + ", workspaceDir: " + workspaceDir);
        }
        catch (Exception e)
        {
            logger.fatal("Could not initialize locations.", e);
        }
    }

    @Override
    protected void initializeLogger()
    {
        // The config file URL is the resources URL plus the log4j.config.file value. For example,
        // platform:/plugin/x/resources/ and log4j2.xml give
        // platform:/plugin/x/resources/log4j2.xml.
        URL resourcesURL = AppConfig.getInstance().getResourcesURL();
        String loggerConfigFile = AppConfig.getInstance().getString("log4j.config.file");
        String workspaceDir = AppDirectories.getWorkspaceDirectory().getAbsolutePath();
        initializeLogger(resourcesURL, workspaceDir, loggerConfigFile);
        // In verbose mode ORMLite logs through log4j2 and the root level is DEBUG. Otherwise the
        // root level is INFO, ORMLite's backend is set to NULL and the HTTP and AWS client
        // packages are pinned to INFO.
        if (AppConfig.getInstance().isVerbose())
        {
            LoggerFactory.setLogBackendType(LogBackendType.LOG4J2);
            Configurator.setRootLevel(Level.DEBUG);
        }
        else
        {
            Configurator.setRootLevel(Level.INFO);
            LoggerFactory.setLogBackendFactory(LogBackendType.NULL);
            Configurator.setLevel("org.apache.http", Level.INFO);
            Configurator.setLevel("software.amazon.awssdk", Level.INFO);
            Configurator.setLevel("com.squareup.okhttp", Level.INFO);
        }
        // Each of these classes re-fetches its static logger so that it is bound to the logging
        // context just configured rather than to the one active before LogManager.setFactory.
        ILPBookSettingsHelper.initLogger();
        ILPBookRegistry.initLogger();
        ILPAbstractAppInitializer.initLogger();
        AppConfig.resetLogger();
        SystemHelper.initLogger();
        initLogger();
        RCPPlatformFactory.initLogger();
        ResourceHandler2.resetLogger();
        ViewHelper.initLogger();
        initLogger();
        // The application start is logged and the messages buffered by addToLogBuffer during the
        // earlier steps are written out only now that log4j is ready.
        SystemHelper.logApplicationStart();
        SystemHelper.flushStartupLogBuffer();
    }

    private void initializeLogger(URL resourcesURL, String workspaceDir, String logFilename)
    {
        // Plain concatenation, so resourcesURL must end with a slash; the URL built in
        // initializeLocations does.
        String configFile = resourcesURL.toString() + logFilename;
        // Set before Configurator.initialize so the configuration can see the workspace directory
        // when it is parsed.
        System.setProperty(WORKSPACE_DIR, workspaceDir);
        try
        {
            // A BasicContextSelector gives one shared LoggerContext for all class loaders. The
            // factory is kept in a field so initLoggingFactory can install it again.
            loggingFactory = new Log4jContextFactory(new BasicContextSelector());
            LogManager.setFactory(loggingFactory);
            Configurator.initialize(null, configFile);

            // From this point, messages from this class are logged under SystemHelper's logger
            // name.
            logger = ILPLogManager.getLogger(SystemHelper.class);
        }
        catch (Exception e)
        {
            System.out.println("Could not configure log4j: " + e.getMessage());
            // Relies on the view helper installed by initializeHelpers to show the failure; the
            // application keeps running without a configured log4j.
            AppConfig.getInstance().getViewHelper().alertNotice("Could not configure logger: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void initializeLanguage()
    {
        super.initializeLanguage();
        try
        {
            boolean isVeryFirstInstallation = RCPSystemHelper.isVeryFirstInstallation();
            String userLanguage = AppSettings.getInstance().getLanguage();
            // The language dialog appears only when all four conditions hold: not Windows, very
            // first installation, current language other than de, and more than one available
            // language. For example, a first start on macOS with language fr and languages de and
            // fr shows it; on Windows it never appears.
            if (!SystemUtils.IS_OS_WINDOWS && isVeryFirstInstallation && !userLanguage.toLowerCase().equals("de") && AppSettings.getInstance().getAvailableLanguages().length > 1)
            {
                logger.info("Asking for user language");
                // Opened on a new parentless Shell, since no workbench window exists yet at this
                // point.
                new LanguageDialog(new Shell()).open();
            }
        }
        catch (Exception e)
        {
            logger.fatal("Could not configure strings: " + e.getMessage(), e);
        }
    }

    @Override
    protected void initializeLocalizableStrings()
    {
        super.initializeLocalizableStrings();

        // The RCP strings are loaded after the base bundle from super, using RCPViewHelper's class
        // loader and this plugin's bundle id.
        LocalizedStrings.getDefaultBundle().loadBundleFromLoader("rcpLocalizable.strings", true, RCPViewHelper.class.getClassLoader(), CH_MIRETEC_ILP_RCP_BASE);
    }

    @Override
    protected void startServices() throws ConfigurationException, ApplicationException, ExerciseException
    {
        logger.info("3. Starting services");
        AppConfig appContext = AppConfig.getInstance();
        File applicationModelDir = new File(appContext.getWorkspaceDir());
        boolean isFreshInstallation = ILPBookRegistry.instance().isFreshInstallation();

        // The order matters. configureBrowser may switch the engine type and sets system
        // properties the engines read, the server must listen before the diagnosis can load from
        // it, and configureBrowserAccess chooses where to set the cookie by the final engine type.
        configureBrowser();
        configureHttpServer();

        configureBrowserAccess();

        // After an update or new installation, the stored application model file is removed; a
        // failure is logged and does not stop startup.
        if (isFreshInstallation)
        {
            try
            {
                logger.info("Cleaning application model");
                RCPAppInitializer.instance().cleanupApplicationModel(applicationModelDir);
            }
            catch (Exception e)
            {
                logger.error("Could not cleanupApplicationModel", e);
            }
        }

        // The skipSSLValidation setting only produces a debug message here.
        if (InstallationConfig.instance().getBoolean("skipSSLValidation", false))
        {
            logger.debug("< SSL validation configured");
        }
        // Permissions are initialized before the cloud service; cloud errors are logged and never
        // abort startup.
        ILPInitializer.instance().initializeApplicationPermissions();
        try
        {
            initializeCloudService();
        }
        catch (Exception e)
        {
            logger.error("Could not initializeCloudService", e);
        }
    }

    @Override
    protected void configureUI()
    {
        super.configureUI();

        // Clears the initialization flag after the base UI setup, so isInitializationRunning is
        // true from initializeWorkspace until this point.
        finishInitialization();
    }

    @Override
    protected void finalizeApplicationStartup()
    {
        super.finalizeApplicationStartup();
        // Starts the token refresh on the authentication service registered in initializeHelpers.
        ILPBookRegistry.instance().getAuthenticationService().startTokenRefresh();

        // The installation date and program version are stored only at the end of startup. Until
        // then, initializeRegistry can report the stored version as the previous one.
        RCPSystemHelper.updateInstallationDate();
        RCPSystemHelper.updateProgramVersion();

        // Registered late, so only JVM exits after a completed startup log the stop message,
        // including exits through System.exit.
        addShutdownHook();

        // The device check runs only when a non-initial profile is active and that profile has a
        // non-blank subject.
        if (!ILPProfileManager.isInitialProfileActive() && StringHelper.isNotBlank(ILPProfileManager.instance().getCurrentProfile().getSubject()))
            IALicenseManager.checkForDeviceChanged();

        try
        {
            // Failing to redirect plugin logs is logged and does not affect the running
            // application.
            hookPluginLoggers(bundleContext);
        }
        catch (Exception e)
        {
            logger.error("Could not hook plugin loggers", e);
        }
    }

    /**
     * A semaphore is set before the configuration starts and reset when finished.
     */
    private void startInitialization()
    {
        this.configurationSemaphore = Boolean.TRUE;
    }

    public boolean isInitializationRunning()
    {
        // Only an explicit TRUE counts. Both null, before initializeWorkspace ran, and FALSE,
        // after configureUI, return false.
        if ((this.configurationSemaphore != null) && (this.configurationSemaphore.booleanValue()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private void finishInitialization()
    {
        this.configurationSemaphore = Boolean.FALSE;
    }

    /**
     * Initialize cloud service.
     */
    protected void initializeCloudService()
    {
        try
        {
            logger.info("Initializing cloud service");
            // The controller is registered before initialize is called, so the registry holds it
            // even if initialization fails; all failures are downgraded to a warning.
            CloudServiceController cloudService = new CloudServiceController();
            ILPBookRegistry.instance().setCloudService(cloudService);
            ILPBookRegistry.instance().getCloudService().initialize();

            ILPInitializer.instance().initializeSharingAndSynchronizeGroups();
        }
        catch (Exception e)
        {
            logger.warn("Could not initialize cloud service", e);
        }
    }

    private void determineConfigurationDir()
    {
        // For an install location such as file:/opt/app/, the configuration directory becomes the
        // URL string file:/opt/app/configuration and the application directory becomes /opt/app
        // from the URL path. The install URL is expected to end with a slash.
        URL lUrl = Platform.getInstallLocation().getURL();
        try
        {
            String configDir = lUrl.toString() + "configuration";
            AppConfig.getInstance().setConfigDirectory(configDir);

            File f = new File(lUrl.getPath());
            AppConfig.getInstance().setApplicationDir(f.getAbsolutePath());
        }
        catch (Exception e)
        {
            // Goes to the startup buffer because log4j is configured only after this step.
            SystemHelper.addToLogBuffer("Could not get configurationDir", e);
        }
    }

    private void verifyWorkspaceAccess()
    {

        String wsDir = AppConfig.getInstance().getWorkspaceDir();
        try
        {
            // Write access is proven by creating and deleting a scratch file; only an IOException
            // from the create triggers the warning, and startup continues either way.
            File testFile = new File(wsDir, ".scratch11");
            FileHelper.createFileAtPath(testFile.getAbsolutePath());
            testFile.delete();
        }
        catch (IOException e)
        {
            logger.error("Could not create scratch file for testing write access in workspaceDir: " + wsDir);
            String message = LocalizedStrings.localizeFormat("message.workspace.path.writeaccess", wsDir);
            // localizeFormat returning the bare key means no translation exists, so a built-in
            // English message with the directory path is shown instead.
            if (message.equals("message.workspace.path.writeaccess"))
            {
                message = String.format(Locale.ENGLISH, "The working directory folder: %s is not writable. Select another working folder in the settings of the application.", wsDir);
            }

            RCPViewHelper viewHelper = new RCPViewHelper();
            viewHelper.alertWarning(message);
        }
    }

    /**
     * Add a hook which is called when the VM may be exited.
     */
    private void addShutdownHook()
    {
        // The hook thread only logs, so every JVM exit after this point, normal or through
        // System.exit, ends with the stop message.
        Runtime.getRuntime().addShutdownHook(new Thread()
        {
            @Override
            public void run()
            {
                logger.info("Application successfully stopped");
            }
        });
    }

    /**
     * Lock the given workspace so that only one instance uses it.
     * 
     * @param workspaceDir
     * @throws ApplicationException
     */
    private void lockWorkspace(String workspaceDir) throws ApplicationException
    {
        // The lock file lives inside the workspace, so two instances conflict only when they use
        // the same workspace directory.
        File lockFile = new File(workspaceDir, ".application.lock");
        JustOneLock justOneLock = new JustOneLock(lockFile);
        if (justOneLock.isAppActive())
        {
            logger.error("Application is already running. Lock file exists at " + lockFile);
            // initializeWorkspace catches this exception, shows the localized key with the
            // workspace and app name, and exits with status 2.
            throw new ApplicationException("message.application.alreadyRunning");
        }
    }

    @Override
    protected void runStartupDiagnosis()
    {
        // check for web connection and run web diagnosis if we get problems
        StringBuilder sb = new StringBuilder(200);
        boolean challenge = false;
        ErrorHolder responseFailure = new ErrorHolder();
        // Nothing is checked when no network is reported. Otherwise the diagnosis is offered if
        // the HTTP server is not started or a known script cannot be loaded from it.
        if (ConnectivityChecker.getInstance().isNetworkAvailable(false))
        {
            boolean isHttpServerStarted = RCPAppInitializer.instance().isHttpServerStarted();
            boolean isVerifyLoadResourceFromHttpServer = RCPAppInitializer.instance().isVerifyLoadResourceFromHttpServer(responseFailure);

            if (!isHttpServerStarted || !isVerifyLoadResourceFromHttpServer)
            {
                logger.warn(String.format(Locale.ENGLISH, "Check to load resource from " + "localhost: failed. http server started: %b, verify load resource " + "from localhost: %b", isHttpServerStarted, isVerifyLoadResourceFromHttpServer));
                sb.append(LocalizedStrings.localize("label.diagnosis.startup.detectedProblem.appearance"));
                sb.append("\n\r");

                challenge = true;
            }
            else
            {
                logger.info("Check to load resource from localhost: pass");
            }
        }

        if (challenge)
        {
            sb.append(LocalizedStrings.localize("label.diagnosis.startup.ask.runExtendedDiagnosis"));
            // Answer 0 (yes) opens the diagnosis dialog on the UI thread after a delay of 200;
            // answer 1 and any other value leave startup unchanged.
            switch (AppConfig.getInstance().getViewHelper().askOptionCode("title.warning", sb.toString(), new String[] {"label.yes", "label.no"}))
            {
                case 0:
                    ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            DiagnosisDialog diag = new DiagnosisDialog();
                            diag.showDiagnosis();
                        }
                    }, 200);
                    break;
                case 1:
                default:
            }

        }
    }

    private void configureBrowser()
    {

        // An unparsable OS version becomes 0, which falls outside every range below. For example,
        // 13.1 lies in [13.0, 13.2) and switches Safari to Chromium, while 13.2 and 12.6 do not.
        Float osVersionAsFloat = ConverterUtil.convertDecimalStringToFloat_defaultValue(ConnectivityChecker.getInstance().getOsVersion(), 0f);
        if (ViewerSettings.getInstance().isSafari() && SystemUtils.IS_OS_MAC_OSX && osVersionAsFloat >= 13.0 && osVersionAsFloat < 13.2)
        {
            ViewerSettings.getInstance().setBrowserType("chromium");
            logger.info("Setting browser to Chromium due to bug with macOS 13 Ventura and Safari!!");
        }

        // Runs after the version check, so on a native arm64 Mac any non-Safari choice becomes
        // Safari again. This includes the Chromium switch made just above for macOS 13.0 and 13.1.
        if (SystemUtils.IS_OS_MAC && !ViewerSettings.getInstance().isSafari())
        {
            if (isMacAarch64())
            {
                ViewerSettings.getInstance().setBrowserType("safari");
                logger.info("Setting browser to Safari for macos aarch64");
            }
        }

        // For Chromium, verbose mode opens remote debugging on port 8888 and routes stdout and
        // stderr into the log at INFO and ERROR. The engine also receives the UI language and the
        // server URL with its trailing slash removed.
        if (ViewerSettings.getInstance().isChromium())
        {
            try
            {
                // Use EQUO Chromium
                if (ch.miretec.ilp.base.core.AppConfig.getInstance().isVerbose())
                {
                    System.setProperty("com.equo.chromium.swt.remote-debugging-port", "8888");
                    System.setProperty("chromium.remote_debugging_port", "8888");
                    System.setOut(new ConsoleToLogger(System.out, Level.INFO));
                    System.setErr(new ConsoleToLogger(System.err, Level.ERROR));
                }
                System.setProperty("swt.chromium.args", "--lang=" + AppSettings.getInstance().getLanguage());
                System.setProperty("chromium.setTextAsUrl", StringHelper.removeEndFromString_with(AppDirectories.getServerUrl(), "/"));
                System.setProperty("chromium.args", "--disable-site-isolation-trials");
                BrowserFacade.setUsingSwtBrowser(false);
            }
            catch (Exception e)
            {
                logger.warn("Could not copy files for chromium", e);
                logger.warn("Setting browser to Standard");
                ViewerSettings.getInstance().setBrowserType("standard");
                BrowserFacade.setUsingSwtBrowser(true);
            }
        }
        else if (SystemUtils.IS_OS_WINDOWS && ViewerSettings.getInstance().isEdge())
        {
            // Use the SWT Edge browser on Windows
            if (ch.miretec.ilp.base.core.AppConfig.getInstance().isVerbose())
            {
                System.setProperty("org.eclipse.swt.browser.EdgeArgs", "--remote-debugging-port=8888");
            }
            System.setProperty("org.eclipse.swt.browser.EdgeLanguage", AppSettings.getInstance().getLanguage());
            BrowserFacade.setUsingSwtBrowser(true);
        }
        else if (SystemUtils.IS_OS_MAC)
        {
            LogManager.getLogger(RCPAppInitializer.class).info("Setting browser to webkit");
            BrowserFacade.setUsingSwtBrowser(true);
        }
    }

    private boolean isMacAarch64()
    {
        // A process translated by Rosetta counts as non-arm, so an x86 Java on Apple silicon keeps
        // its browser setting.
        if (SystemHelper.isRunningUnderRosetta())
        {
            return false;
        }

        String arch = SystemHelper.getMacOSArchitecture();
        logger.info("macOS system architecture: " + arch);
        // aarch64 is matched case-insensitively, arm64 only in this exact spelling.
        if ("aarch64".equalsIgnoreCase(arch) || "arm64".equals(arch))
        {
            return true;
        }

        return false;
    }

    /**
     * Configures the browser to allow specific access: the local server answers the pages'
     * requests only when they carry the access cookie (ResourceHandler2.isRequestAllowed), so the
     * engine in use gets it for the server's URL.
     */
    public void configureBrowserAccess()
    {
        // The cookie string is the configured setting with " path=/" appended. The engine type
        // decides whether the Chromium browser's static setter or BrowserFacade receives it, so
        // this runs after configureBrowser.
        String cookie = AppSettings.getInstance().getCookieSetting() + " path=/";
        String serverUrl = AppDirectories.getServerUrl();
        if (ViewerSettings.getInstance().isChromium())
        {
            com.equo.chromium.swt.Browser.setCookie(cookie, serverUrl);
        }
        else
        {
            BrowserFacade.setCookie(cookie, serverUrl);
        }
    }

    private void configureHttpServer() throws ExerciseException
    {
        // Initialized to 0 so the failure message below has a value even if reading the configured
        // port throws.
        Integer httpPort = 0;

        try
        {
            httpPort = AppSettings.getInstance().getHttpPort();

            server = new Server();
            // Makes Jetty stop the server from its own JVM shutdown hook.
            server.setStopAtShutdown(true);

            HttpConfiguration httpConfiguration = new HttpConfiguration();
            httpConfiguration.setUriCompliance(UriCompliance.RFC3986);

            ServerConnector connector = new ServerConnector(server, new HttpConnectionFactory(httpConfiguration));
            connector.setPort(httpPort);
            // Binding to localhost keeps the server reachable only from this machine.
            connector.setHost("localhost");

            websocketHandler = new ServletContextHandler(server, "/" + WEBSOCKET_BASE_CONTEXT_PATH);
            // Lets requests to /socketcomm without a trailing slash reach the context without a
            // redirect.
            websocketHandler.setAllowNullPathInfo(true);
            JettyWebSocketServletContainerInitializer.configure(websocketHandler, null);

            // A mutable HandlerCollection passes each request to every handler in order: the
            // resource loading cache first, then the websocket context, the optional dashboard and
            // the scenario player.
            HandlerCollection handlers = new HandlerCollection(true);
            handlers.addHandler(RCPApplicationConfig.instance().getResourceLoadingCache());
            handlers.addHandler(websocketHandler);

            // The dashboard context is added only when the configuration sets
            // ILPView.dashboard.part.active to true.
            if (AppConfig.getInstance().getBoolean("ILPView.dashboard.part.active", false))
                handlers.addHandler(getAngularContextHandler());
            handlers.addHandler(getScenarioContextHandler());

            server.setHandler(handlers);

            server.setConnectors(new Connector[] {connector});

            // A busy port makes start throw, which leads to the port fallback below.
            server.start();
        }
        catch (Exception e)
        {
            // With alternative ports configured, the next one is tried by rebuilding the whole
            // server recursively. When getNextHttpPort returns null, a notice is shown, the logs
            // are flushed and the process exits with status 1.
            if (AppSettings.getInstance().hasAlternativeHttpPorts())
            {
                Integer newPort = AppSettings.getInstance().getNextHttpPort();
                if (newPort != null)
                {
                    AppSettings.getInstance().setHttpPort(newPort.intValue());
                    shutdownHttpServer();
                    configureHttpServer();
                }
                else
                {
                    AppConfig.getInstance().getViewHelper().alertNoticeCode("label.diagnosis.http.server.no.port.available");
                    LogManager.getLogger(RCPAppInitializer.class).error("All defined ports for http server are busy or no ports are defined");
                    logger.warn("Aborting due to busy port");
                    shutdownHttpServer();
                    SystemHelper.flushAllLogs();
                    System.exit(1);

                }
            }
            else
            {
                LogManager.getLogger(RCPAppInitializer.class).error("Could not configure http server: " + e.getMessage() + ". Might already run on port: " + httpPort);
                // Without alternatives, the user chooses. Retry rebuilds on the same port, Change
                // Port adds 10 (8080 becomes 8090), and Cancel flushes the logs and exits with
                // status 1. Each retry stops the failed server first and recurses until start
                // succeeds or the process exits.
                switch (AppConfig.getInstance().getViewHelper().askOptionCode("title.warning", "message.application.already.running", new String[] {"label.retry", "label.changePort", "label.cancel"}))
                {
                    case 0:
                        logger.info("Retry start http server");
                        shutdownHttpServer();
                        configureHttpServer();
                        break;
                    case 1:
                        AppSettings.getInstance().setHttpPort(httpPort.intValue() + 10);
                        shutdownHttpServer();
                        configureHttpServer();
                        break;
                    case 2:
                        logger.warn("Aborting due to busy port");
                        shutdownHttpServer();
                        SystemHelper.flushAllLogs();
                        System.exit(1);
                    default:
                        break;
                }
            }
        }
    }

    private ContextHandler getAngularContextHandler()
    {
        // determine URL for angular part at runtime
        URL url = Platform.getBundle(AppConfig.getInstance().getString("ILPView.dashboard.bundle.location")).getEntry("resources/angular/index.html");
        logger.info("Detected angularRootUrl in " + url);

        // The entry URL is cut at its last slash by extractStringFrom_untilLast, giving the folder
        // URL used as resource base.
        String angularRoot = StringHelper.extractStringFrom_untilLast(url.toExternalForm(), "/");
        ResourceHandler plainHtmlResourceHandler = new ResourceHandler();
        plainHtmlResourceHandler.setResourceBase(angularRoot);
        // index.html is the welcome file with a redirect to it, directory listings are off, and
        // the folder is served under /angular/.
        plainHtmlResourceHandler.setWelcomeFiles(new String[] {"index.html"});
        plainHtmlResourceHandler.setDirAllowed(false);
        plainHtmlResourceHandler.setRedirectWelcome(true);
        ContextHandler angularContextHandler = new ContextHandler("/angular/");
        angularContextHandler.setHandler(plainHtmlResourceHandler);
        return angularContextHandler;
    }

    private ContextHandler getScenarioContextHandler()
    {
        // determine URL for Scenario part at runtime
        URL url = Platform.getBundle("ch.miretec.ilp.config").getEntry("resources/scenarioplayer/index2.html");
        logger.info("Detected scenarioAngularRootUrl in " + url);

        String angularRoot = StringHelper.extractStringFrom_untilLast(url.toExternalForm(), "/");
        ResourceHandler plainHtmlResourceHandler = new ResourceHandler();
        plainHtmlResourceHandler.setResourceBase(angularRoot);
        plainHtmlResourceHandler.setWelcomeFiles(new String[] {"index2.html"});
        plainHtmlResourceHandler.setDirAllowed(false);
        plainHtmlResourceHandler.setRedirectWelcome(true);
        ContextHandler scenarioContextHandler = new ContextHandler("/scenarioplayer/");
        scenarioContextHandler.setHandler(plainHtmlResourceHandler);
        return scenarioContextHandler;
    }

    public void registerSocketHandler(String handlerId)
    {
        // The same string serves as servlet name and mapping. The id chat, for example, is served
        // at /socketcomm/handler/chat/. websocketHandler must already exist, so
        // configureHttpServer has to have run.
        ServletHolder servletHolder = new ServletHolder("/" + WEBSOCKET_HANDLER_PATH_PREFIX + "/" + handlerId + "/", new SocketServlet(handlerId));

        websocketHandler.addServlet(servletHolder, "/" + WEBSOCKET_HANDLER_PATH_PREFIX + "/" + handlerId + "/");
    }

    public void shutdownHttpServer()
    {
        // Does nothing when no server was built; stop failures are only logged, so callers can
        // always go on to rebuild.
        if (server != null)
        {
            try
            {
                server.stop();
            }
            catch (Exception e)
            {
                logger.error("Could not stop jetty server: " + e);
            }
        }
    }

    public boolean isHttpServerStarted()
    {
        // False both before configureHttpServer ran and when start failed.
        if (server != null && server.isStarted())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Check the ability to load a resource from the localhost server.
     * 
     * @return boolean Returns true if the check succeeded.
     */
    public boolean isVerifyLoadResourceFromHttpServer(ErrorHolder failure)
    {
        boolean success = false;

        try
        {
            // Appending a path directly requires the server URL to end with a slash. The program
            // version is added as a query string, so each version requests a distinct URL.
            Request request = Request.create(new URL(AppDirectories.getServerUrl() + "bundle/search/ILPSearchWeb.min.js?" + SystemHelper.programVersion()));
            DataBuffer response = RequestExecutor.get(request, new ResultHolder(), failure);
            if (response == null)
            {
                logger.warn("Could not download resource: " + failure);
            }
            // Success needs a non-null, non-empty response; a null response is logged with the
            // details RequestExecutor put into failure, and any exception also yields false.
            if (response != null && response.getLength() > 0)
            {
                success = true;
            }
        }
        catch (Exception e)
        {
            logger.error("Could not ping the local http server loading a resource", e);
        }

        return success;
    }

    public void cleanupApplicationModel(File modelDir)
    {
        try
        {
            // Only the model file from AppDirectories is deleted. The success message is logged
            // even when no file existed.
            File modelFile = AppDirectories.getApplicationModelFile();
            if (modelFile != null && modelFile.exists())
            {
                modelFile.delete();
            }
            logger.info("Removed previous application model");
        }
        catch (Exception e)
        {
            logger.error("Could not remove previous application model: " + e.getMessage());
        }
    }

    /**
     * Checks for updates of the application
     */
    public void checkForApplicationUpdates()
    {
        boolean checkForUpdates = true;
        try
        {
            // An unconvertible value such as maybe makes getBoolean throw, which is logged while
            // checkForUpdates keeps its default of true.
            checkForUpdates = InstallationConfig.instance().getBoolean("checkForUpdates", true);
        }
        catch (Exception e)
        {
            logger.warn("Invalid or no property for checkForApplicationUpdates: " + InstallationConfig.instance().getString("checkForUpdates"));
        }

        if (checkForUpdates)
        {
            // Both the installation property and the user preference must allow the check before
            // UpdateHandler is invoked.
            if (ViewerSettings.getInstance().isCheckForUpdatesEnabled())
                new UpdateHandler().checkForUpdates(false, true);
            else
                logger.info("Check for updates disabled in user preferences");
        }
        else
        {
            logger.info("Check for updates disabled in installation properties");
        }
    }

    /**
     * Hook and route all logger calls to LOG4j
     * 
     * @param context
     */
    private void hookPluginLoggers(BundleContext context)
    {
        // Intercept org.eclipse.core.runtime.Log
        for (Bundle bndl : context.getBundles())
        {
            ILog componentLog = Platform.getLog(bndl);
            pluginLogHooks.add(new PluginLogListener(componentLog, LogManager.getLogger(bndl.getSymbolicName())));
        }
    }

    /**
     * Abort the application due to a severe error during startup.
     */
    private void abortApplication()
    {
        // The crash flag is set before exiting with status 1.
        ViewerSettings.getInstance().setCrashOccured(true);
        logger.fatal("Exiting application du to a severe error. See log and eclipse log for details");
        System.exit(1);
    }

    public String getDataPluginId()
    {
        return this.dataPluginId;
    }

    public void setDataPluginId(String dataPluginId)
    {
        this.dataPluginId = dataPluginId;
    }

    public Bundle getApplicationBundle()
    {
        return this.applicationBundle;
    }

    public void setApplicationBundle(Bundle applicationBundle)
    {
        this.applicationBundle = applicationBundle;
    }

    /** The setting ILPBase.updateInfo.url.template, by default the template the application set. */
    public String getUpdateInfoURLTemplate()
    {
        // A configured ILPBase.updateInfo.url.template wins; the value given through
        // setUpdateInfoURLTemplate is only the default.
        return AppConfig.getInstance().getString("ILPBase.updateInfo.url.template", this.updateInfoURLTemplate);
    }

    public void setUpdateInfoURLTemplate(String updateInfoURLTemplate)
    {
        this.updateInfoURLTemplate = updateInfoURLTemplate;
    }

    public String getTrustStoreFile()
    {
        return this.trustStoreFile;
    }

    public void setTrustStoreFile(String trustStoreFile)
    {
        this.trustStoreFile = trustStoreFile;
    }

    public String getXulrunnerPluginId()
    {
        return this.xulrunnerPluginId;
    }

    public void setXulrunnerPluginId(String xulrunnerPluginId)
    {
        this.xulrunnerPluginId = xulrunnerPluginId;
    }

    @Override
    protected void initializePreferences()
    {
        // The store is handed to RCPApplicationConfig even when it is null. It is non-null only if
        // initializeWorkspace obtained it before this runs.
        RCPApplicationConfig.instance().setPreferencesStore(this.preferenceStore);
        if (this.preferenceStore != null)
        {
            // The preference pages write into this store, the settings are read from the user
            // defaults (the user language from the global ones, the others from the profile's).
            this.preferenceStore.addPropertyChangeListener(event -> {
                // Every change is saved at once. The user-language key goes to the global
                // defaults, and every other property goes to the current profile's defaults.
                UserDefaults defaults = AppSettings.USER_LANGUAGE.equals(event.getProperty()) ? UserDefaults.getGlobal() : UserDefaults.getProfile();
                defaults.set(event.getProperty(), event.getNewValue());
                defaults.save();
            });
        }
    }

    /**
     * Verify the existence of the exe and ini files named after the configured application name, falling back
     * to the eclipse exe and ini files. If neither exist, a warning is shown and the application exits.
     */
    @Override
    protected void checkApplicationExeAndIniFiles()
    {
        // Returns immediately on every other system.
        if (!SystemUtils.IS_OS_WINDOWS)
        {
            // Only Windows has these ini and exe files
            return;
        }

        String applicationHome = AppConfig.getInstance().getApplicationDir();
        // For an app named App, App.exe and App.ini must both exist; otherwise eclipse.exe and
        // eclipse.ini are accepted as a pair.
        boolean exeFileExists = checkIfFileExists(applicationHome + "/" + AppConfig.getInstance().getAppName() + ".exe");
        boolean iniFileExists = checkIfFileExists(applicationHome + "/" + AppConfig.getInstance().getAppName() + ".ini");
        if (!exeFileExists || !iniFileExists)
        {
            boolean eclipseExeExists = checkIfFileExists(applicationHome + "/" + ECLIPSE_EXE_FILENAME);
            boolean eclipseIniExists = checkIfFileExists(applicationHome + "/" + ECLIPSE_INI_FILENAME);
            if (!eclipseExeExists || !eclipseIniExists)
            {
                // The warning names the missing application file: .exe if that one is missing,
                // otherwise .ini. The process then exits with status 1.
                String extension = (!(exeFileExists)) ? ".exe" : ".ini";
                AppConfig.getInstance().getViewHelper().alertWarningCode("label.startup.error.iniExeName", AppConfig.getInstance().getAppName() + extension);
                System.exit(1);
            }
        }
    }

    private boolean checkIfFileExists(String path)
    {
        File f = new File(path);
        return f.exists();
    }

    /**
     * Overrides the base hook with no action, so no workspace folder is copied from a bundle.
     */
    @Override
    protected void copyWorkspaceFolderFromBundle()
    {
        // intentionally empty
    }

    @Override
    protected void initLoggingFactory()
    {
        // Reinstalls the factory created in initializeLogger; before that ran, or if it failed
        // before the assignment, null is passed.
        LogManager.setFactory(loggingFactory);
    }
}
