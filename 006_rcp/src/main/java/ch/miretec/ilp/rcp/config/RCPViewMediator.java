/*
 * Desktop Eclipse e4/SWT side of the view mediator. After injection it waits for the app
 * initializer, registers itself and an RCPPerspectiveHelper in ILPViewRegistry, builds the
 * perspectives from the catalog and picks a start page. It then installs a status reporter and
 * hands the rest of startup to a daemon thread that waits for the main window. Navigation methods
 * resolve a MenuEntry holder for a perspective id and pass it to the inherited navigateToHolder or
 * to the perspective helper, while image, media, HTML, quiz and exercise dialogs open on SWT
 * shells. Widget work goes through Display.syncExec, and the main window's bounds are restored at
 * startup and saved in close.
 */
package ch.miretec.ilp.rcp.config;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.core.UserDefaults;
import ch.miretec.ilp.base.ex.IgnorableException;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.UIColor;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPConfigurationManager;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.search.SearchResult;
import ch.miretec.ilp.constants.ILPAbstractAppInitializer;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.rcp.application.handlers.SendProblemReportHandler;
import ch.miretec.ilp.rcp.application.handlers.UpdateHandler;
import ch.miretec.ilp.rcp.base.dialogs.ViewHostDialog;
import ch.miretec.ilp.rcp.base.dialogs.VideoPlayerLauncher;
import ch.miretec.ilp.rcp.base.dialogs.MediaSource;
import ch.miretec.ilp.rcp.base.dialogs.ImageViewerDialog;
import ch.miretec.ilp.rcp.base.dialogs.VideoPlayerHelper;
import ch.miretec.ilp.rcp.base.dialogs.HtmlViewDialog;
import ch.miretec.ilp.rcp.base.dialogs.ExerciseDialog;
import ch.miretec.ilp.rcp.base.helper.RCPAppInitializer;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;
import ch.miretec.ilp.rcp.base.helper.RCPCatalogPerspectiveBuilder;
import ch.miretec.ilp.rcp.base.helper.RCPPerspectiveHelper;
import ch.miretec.ilp.rcp.base.helper.RCPResourceHelper;
import ch.miretec.ilp.rcp.base.helper.RCPViewHelper;
import ch.miretec.ilp.view.ILPViewMediator;
import ch.miretec.ilp.view.MenuEntry;
import ch.miretec.ilp.vc.img.ImageAnnotationEditor.AnnotationEditorType;
import ch.miretec.ilp.vc.img.ImageAnnotations.AnnotationMode;
import ch.miretec.ilp.viewcontroller.ExerciseDetailController;

import jakarta.inject.Inject;

import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.statusreporter.StatusReporter;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.services.EContextService;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.modeling.IWindowCloseHandler;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Acts as the workbench's IWindowCloseHandler only after installWindowCloseHandler puts this
 * instance into the main window's context; from then on, closing the main window runs close.
 */
public class RCPViewMediator extends ILPViewMediator implements IWindowCloseHandler {

	/**
	 * Element id of the trimmed main window. getMainWindow searches the application model for it,
	 * and init passes it to RCPCatalogPerspectiveBuilder.
	 */
	public static final String MAIN_WINDOW_ID = "ch.miretec.ilp.rcp.application.trimmedWindow";
	/**
	 * Preference keys in the profile's UserDefaults. saveWindowState writes them and
	 * restoreWindowState reads them back with its own defaults.
	 */
	private static final String WINDOW_POSITION_X = "window.position.x";
	private static final String WINDOW_POSITION_Y = "window.position.y";
	private static final String WINDOW_WIDTH = "window.width";
	private static final String WINDOW_HEIGHT = "window.height";
	private static final String WINDOW_MAXIMIZED = "window.maximized";
	private static ILogger logger = ILPLogManager.getLogger(RCPViewMediator.class);

	@Inject
	private MApplication application;

	@Inject
	private EModelService modelService;

	@Inject
	protected EPartService partService;

	@Inject
	private IEventBroker eventBroker;

	@Inject
	private IStylingEngine stylingEngine;

	/**
	 * Injected field context. init receives a context parameter that shadows it, so the
	 * perspective helper and installCrashReporter get the parameter, while activateKeyBindings
	 * reads this field.
	 */
	@Inject
	IEclipseContext context;
	/**
	 * Main SWT shell, assigned only through setMainShell. saveWindowState and restoreWindowState
	 * read and set its maximized flag from it.
	 */
	private Shell mainShell;

	public RCPViewMediator() {
	}

	/**
	 * Runs after injection. Startup order matters: perspectives are built before the start page is
	 * chosen, and finalization runs later on a separate thread once the window model has a
	 * context.
	 */
	@PostConstruct
	public void init(IEclipseContext context) {
		// Polls every 300 ms until RCPAppInitializer reports that initialization has finished. An
		// interrupt is swallowed, so the loop keeps waiting.
		while (RCPAppInitializer.instance().isInitializationRunning()) {
			logger.debug("Initialization still ongoing, waiting to initialize UI");
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				//ignore
			}
		}
		logger.info("Initializing RCPViewMediator ...");

		RCPSystemHelper.logRCPSystemConfig();

		// The environment is synchronized only while no profile has one yet; later starts skip
		// this step.
		if (!ILPProfileManager.instance().hasProfileWithEnvironment()) {
			//No profile with an environment yet, synchronize the environment
			ILPConfigurationManager configurationManager = new ILPConfigurationManager();
			configurationManager.synchronizeEnvironment();
		}
		//Setup viewSupport
		RCPViewHelper rcpViewHelper = (RCPViewHelper) AppConfig.getInstance().getViewHelper();
		rcpViewHelper.initializeHelper(this.getEventBroker());

		// Registration must come before the calls below. configureViewHierarchyShowingPortal reads
		// the perspective builder back through the registry's mediator, and getPerspectiveHelper
		// reads the view controller from the registry.
		ILPViewRegistry.getInstance().setViewMediator(this);
		ILPViewRegistry.getInstance().setViewController(new RCPPerspectiveHelper(application, modelService, partService, context));
		setPerspectiveBuilder(new RCPCatalogPerspectiveBuilder(MAIN_WINDOW_ID));
		// A fresh installation or a version update counts as a first initialization. The block
		// below also forces it when the current mandant has zero loaded courses. If the count
		// throws MigrationException, the flag keeps the value computed here.
		boolean isFirstInitialization = ILPBookRegistry.instance().isFreshInstallation() || ViewerSettings.getInstance().isVersionUpdate();

		//Check if there is no ebook courseId currently loaded just after start
		try {
			int loadedCourseCount =
				BookRepository.getInstance()
					.getLoadedCourses(ILPProfileManager.instance().getCurrentProfile().currentMandantId())
					.size();
			if (loadedCourseCount == 0)
				isFirstInitialization = true;
		}
		catch (MigrationException e) {
			logger.error("Could not fetch loaded course size", e);
		}

		//Setup initial perspective
		configureViewHierarchyShowingPortal(isFirstInitialization);
		// Private overload: the flag chooses between the current e-book and the welcome page.
		navigateToHolder(isFirstInitialization);

		// The reporter goes into the init parameter context, replacing the platform StatusReporter
		// there.
		installCrashReporter(context, rcpViewHelper);

		//Wait until the UI has started and then continue initialization procedures
		waitAndFinalizeStartupAfterUIShown(isFirstInitialization);
	}

	/**
	 * Activates the dialogAndWindow binding context for Windows or for Mac; on any other OS no
	 * context is activated. It is called from the startup thread, and any failure is only logged.
	 */
	private void activateKeyBindings() {
		EContextService contextService;
		try {
			contextService = context.get(EContextService.class);
			if (contextService != null) {
				if (SystemUtils.IS_OS_WINDOWS)
					contextService.activateContext("org.eclipse.ui.contexts.dialogAndWindow.win");
				else if (SystemUtils.IS_OS_MAC)
					contextService.activateContext("org.eclipse.ui.contexts.dialogAndWindow.mac");
			}
		}
		catch (Exception e) {
			logger.error("Could not activate keybindings for mac/windows", e);
		}
	}

	/**
	 * Runs the rest of startup on a daemon thread so that init returns and the UI can come up. The
	 * thread polls up to 15 times at 500 ms (about 7.5 s) for a main window with a context, then
	 * continues whether or not one appeared. The steps follow in a fixed order. Most have their
	 * own try block, so a failure is logged and the next step still runs.
	 */
	private void waitAndFinalizeStartupAfterUIShown(boolean isFirstInitialization) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				logger.info("Waiting for UI startup");
				int maxTries = 15;
				try {
					for (int i = 0; i < maxTries; i++) {
						MWindow mainWindow = getMainWindow();
						// The window counts as ready only once its context exists, because
						// installWindowCloseHandler needs that context.
						if (mainWindow != null && mainWindow.getContext() != null)
							break;
						Thread.sleep(500);
					}
				}
				catch (InterruptedException e) {
					//ignore
				}
				// Logged even when all 15 tries ran out without finding the window.
				logger.info("UI has started, continuing");

				// In exam mode the trim toolbar background is set to a light blue. This runs
				// inside syncExec because SWT widgets may only be touched on the UI thread.
				if (AppSettings.getInstance().isExamMode()) {
					try {
						Display.getDefault().syncExec(new Runnable() {

							@Override
							public void run() {
								Composite toolbar = (Composite) getPerspectiveHelper().getTrim().getWidget();
								logger.info("Setting exam mode color");
								toolbar.setBackground(RCPResourceHelper.asSWTColor(UIColor
									.fromName("lightblue")));
							}
						});
					}
					catch (Exception e) {
						logger.error("Could not set exam mode color", e);
					}
				}

				//Enable keyBinding
				activateKeyBindings();

				//install windowCloseHandler for saving position
				try {
					// Both calls share one try, so if installing the close handler throws, the
					// window state is not restored.
					installWindowCloseHandler();
					restoreWindowState();
				}
				catch (Exception e) {
					logger.error("Could not install windowCloseHandler", e);
				}

				//Finalize startup
				((ILPAbstractAppInitializer) RCPAppInitializer.instance()).finalizeStartupAfterUIShown();

				//Check restart
				try {
					// The restart prompt runs on the UI thread. Its message key is built from the
					// mode, e.g. mode "m" gives "message.eclipse.preferences.restart.m".
					Display.getDefault().syncExec(new Runnable() {

						@Override
						public void run() {
							if (RCPApplicationConfig.instance().isRestartRequired()) {
								String mode = AppSettings.getInstance().getMode();
								RCPApplicationConfig.instance().restartIfRequired(
									"message.eclipse.preferences.restart." + mode);
							}
						}
					});
				}
				catch (Exception e) {
					logger.error("Could not check restart", e);
				}

				//Handle application url
				try {
					handleApplicationStartupUrl();
				}
				catch (Exception e) {
					logger.error("Could not handle application url", e);
				}

				//Update Title
				configureAppTitle();

				//check for crashes
				try {
					checkForCrashes();
				}
				catch (Exception e) {
					logger.error("Could not check for crashes", e);
				}

				//check for updates
				try {
					// The update check is also run on the UI thread through syncExec.
					Display.getDefault().syncExec(new Runnable() {

						@Override
						public void run() {
							RCPAppInitializer.instance().checkForApplicationUpdates();
						}
					});
				}
				catch (Exception e) {
					logger.error("Could not check for updates", e);
				}

				ILPBookHelper.checkClockTime();
			}
		});
		// A daemon thread does not keep the JVM alive if the application exits while startup is
		// still running.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Opens the current e-book only when this is not a first initialization and the config flag
	 * ILPView.startup.jump.to.portal is false. Otherwise it goes to the welcome page. Example:
	 * false and false gives the e-book; false and true gives the welcome page.
	 */
	private void navigateToHolder(boolean isFirstInitialization) {
		boolean jumpToPortal = AppConfig.getInstance().getBoolean("ILPView.startup.jump.to.portal", false);
		if (!isFirstInitialization && !jumpToPortal)
			navigateToCurrentEBook();
		else
			navigateToWelcomePage();
	}

	/**
	 * Builds the main window label on the UI thread as "title – version" with an en dash. For the
	 * one title containing the checked substring, the version is cut to three characters, e.g.
	 * "5.12.3" becomes "5.1". A shorter version makes substring throw; that is logged and the full
	 * version is kept.
	 */
	public void configureAppTitle() {
		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				final String version = RCPSystemHelper.programVersionInBundle();
				final String appTitle = LocalizedStrings.localize("label.application.title");
				String finalSuffix = appTitle + " \u2013 " + version;
				if (appTitle.contains("Swissmem"))
					try {
						finalSuffix = appTitle + " \u2013 " + version.substring(0, 3);
					}
					catch (Exception e) {
						logger.error("Cannot truncate app version for swissmem: " + version, e);
					}
				// Example: version "2.0", a stage whose name starts with B and cluster type TEST
				// give "title – 2.0B TEST".
				if (!AppSettings.getInstance().getAssetStage().equals(AppDirectories.AssetStage.PROD)) {
					// Asset stages other than PROD append the first letter of their name directly
					// after the version, then the TEST or INTEGRATION marker if that environment
					// applies.
					finalSuffix = finalSuffix + AppSettings.getInstance().getAssetStage().getName().charAt(0);
					if (AppSettings.getInstance().getClusterType().equals(AppDirectories.ClusterType.TEST))
						finalSuffix = finalSuffix + " TEST";
					else if (AppSettings.getInstance().getClusterType().equals(AppDirectories.ClusterType.INTEGRATION))
						finalSuffix = finalSuffix + " INTEGRATION";
				}
				// The exam mode marker is prefixed last, so it appears before the title and any
				// stage or cluster suffix.
				if (AppSettings.getInstance().isExamMode())
					finalSuffix = "#### EXAM MODE ####      " + finalSuffix;

				getMainWindow().setLabel(finalSuffix);
			}
		});
	}

	/**
	 * Registers this mediator under IWindowCloseHandler in the main window's context. Without it,
	 * closing the window never reaches close, so the window state is not saved.
	 */
	private void installWindowCloseHandler() {
		MWindow mainWindow = getMainWindow();
		if (mainWindow != null && mainWindow.getContext() != null)
			mainWindow.getContext().set(IWindowCloseHandler.class, this);
		else
			logger.error("Could not install window close handler. No main window found");
	}

	/**
	 * Looks up the main window element in the application model by MAIN_WINDOW_ID; callers here
	 * check the result for null.
	 */
	public MWindow getMainWindow() {
		return (MWindow) this.modelService.find(MAIN_WINDOW_ID, this.application);
	}

	/**
	 * Saves the window state first, while the window still has its bounds. It then flags the
	 * shutdown request and quits the workbench. Returning true lets the window close.
	 */
	@Override
	public boolean close(MWindow window) {
		saveWindowState();
		RCPApplicationConfig.instance().setShutdownRequested(true);
		getPerspectiveHelper().quitWorkbench();
		return true;
	}

	/**
	 * Uses the RCPCatalogPerspectiveBuilder that init registered through setPerspectiveBuilder,
	 * and has the application's perspective view builder fill it from the catalog.
	 */
	public void configureViewHierarchyShowingPortal(boolean isFirstInitialization) {
		logger.debug("Confguring view hierarchy");
		RCPCatalogPerspectiveBuilder perspectiveBuilder =
			(RCPCatalogPerspectiveBuilder) ILPViewRegistry.getInstance().getViewMediator().getPerspectiveBuilder();
		RCPApplicationConfig.instance().getPerspectiveViewBuilder().buildPerspectiveFromCatalog(perspectiveBuilder);
	}

	/**
	 * Only the second command line argument is checked. It is handled as an application URL only
	 * if it starts with the complete application URL scheme; a single argument is just logged.
	 */
	private void handleApplicationStartupUrl() {
		//First check the command line
		String[] commandLineArgs = Platform.getCommandLineArgs();
		String[] platformArgs = Platform.getApplicationArgs();
		logger.info("CommandlineArgs: " + ArrayUtils.toString(commandLineArgs));
		logger.info("PlatformArgs: " + ArrayUtils.toString(platformArgs));
		if (commandLineArgs.length == 1)
			logger.info("Launching with arg[0] = " + commandLineArgs[0]);
		if (commandLineArgs.length > 1) {
			String appUrl = commandLineArgs[1];
			logger.info("Command line: " + appUrl);
			if (appUrl.startsWith(ILPBookSettingsHelper.instance().applicationUrlSchemeComplete()))
				handleApplicationUrl(appUrl, true);
		}
	}

	/**
	 * Runs the registered mediator's handleApplicationExit inside a ProgressMonitorDialog. The
	 * true argument forks it off the UI thread and the false argument makes it non-cancelable, so
	 * the dialog shows the shutdown task while it runs. Failures are only logged.
	 */
	public void rcpHandleApplicationExit(Shell shell) {
		logger.info("RCP Application is stopping ...");
		try {
			// Wrap that we can use the workbench progress monitor to shutdown the
			// workspace:
			IRunnableWithProgress exitProcess = new IRunnableWithProgress() {

				@Override
				public void run(IProgressMonitor monitor)
					throws InvocationTargetException,
						InterruptedException {
					monitor.setTaskName(LocalizedStrings.localize("label.workspace.shutdown"));
					ILPViewRegistry.getInstance().getViewMediator().handleApplicationExit();
				}
			};

			ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
			dialog.run(true, false, exitProcess);
		}
		catch (InvocationTargetException e) {
			logger.error("Could not start progress dialog to shutdown app: " + e);
		}
		catch (InterruptedException e) {
			logger.error("Interrupted in shutdown app: " + e);
		}
	}

	/**
	 * When the shell is maximized only the flag is stored and the previously saved bounds stay.
	 * Otherwise the bounds are saved, with any width or height under 100 replaced by 1024×768,
	 * e.g. width 50 is stored as 1024. An exception before save means nothing is persisted.
	 */
	private void saveWindowState() {
		try {
			MWindow window = getMainWindow();
			UserDefaults pref = UserDefaults.getProfile();
			if (this.mainShell.getMaximized()) {
				pref.setBooleanObject(WINDOW_MAXIMIZED, true);
				logger.info("App was opened maximized. Store it, to open it next time maximized. ");
			}
			else {
				pref.setBooleanObject(WINDOW_MAXIMIZED, false);
				pref.setInteger(WINDOW_POSITION_X, window.getX());
				pref.setInteger(WINDOW_POSITION_Y, window.getY());
				pref.setInteger(WINDOW_WIDTH, window.getWidth() < 100 ? 1024 : window.getWidth());
				pref.setInteger(WINDOW_HEIGHT, window.getHeight() < 100 ? 768 : window.getHeight());
				logger.info("Saved window position to: " + window.getX() + ", " + window.getY() + ", " + window.getWidth() + ", " + window.getHeight());
			}
			pref.save();
		}
		catch (Exception e) {
			logger.error("Could not save window state", e);
		}
	}

	/**
	 * Called from the startup thread. Maximizing goes through syncExec because it touches the
	 * shell; the non-maximized path sets model attributes directly. Missing keys default to
	 * position 1,1 and size 1024×768, and sizes under 100 fall back to those defaults.
	 */
	private void restoreWindowState() {
		try {
			MWindow window = getMainWindow();
			UserDefaults pref = UserDefaults.getProfile();

			if (pref.getBooleanOrDefault(WINDOW_MAXIMIZED, false)) {
				Display.getDefault().syncExec(new Runnable() {

					@Override
					public void run() {
						mainShell.setMaximized(true);
					}
				});
				logger.info("Open app maximized. ");
			}
			else {
				int x = pref.getIntOrDefault(WINDOW_POSITION_X, 1);
				int y = pref.getIntOrDefault(WINDOW_POSITION_Y, 1);
				int width = pref.getIntOrDefault(WINDOW_WIDTH, 1024);
				int height = pref.getIntOrDefault(WINDOW_HEIGHT, 768);
				if (width < 100)
					width = 1024;
				if (height < 100)
					height = 768;
				// x is reset to 0 when negative or larger than the window's current model width.
				// Example: saved x 1500 with width 1024 becomes 0; y is checked against the height
				// the same way.
				if (x < 0 || x > window.getWidth())
					x = 0;
				if (y < 0 || y > window.getHeight())
					y = 0;

				window.setX(x);
				window.setY(y);
				window.setWidth(width);
				window.setHeight(height);
				logger.info("Restored window position to: " + x + ", " + y + ", " + width + ", " + height);
			}
		}
		catch (Exception e) {
			logger.error("Could not restore window state. ", e);
		}
	}

	/**
	 * Stopping the server is delegated to RCPAppInitializer's shutdownHttpServer.
	 */
	protected void shutdownServers() {
		RCPAppInitializer.instance().shutdownHttpServer();
	}

	/**
	 * Replaces the context's StatusReporter. Known exception cases are dropped. Everything else is
	 * logged with its context objects, and all but NullPointerExceptions also show the user the
	 * internal error warning.
	 */
	private void installCrashReporter(IEclipseContext context, final RCPViewHelper rcpViewHelper) {
		// override the platform handler
		context.set(StatusReporter.class, new StatusReporter() {

			@Override
			public void report(IStatus status, int style, Object... statusContext) {
				// You might also want to report these using ExceptionDialog instead of
				// logging
				{
					// IgnorableException statuses are dropped silently, without even a log entry.
					if (status.getException() instanceof IgnorableException)
						return;

					// A NullPointerException is only skipped when its stack trace contains the
					// Control.internal_new_GC frame; other NPEs fall through to logging.
					if (status.getException() instanceof NullPointerException) {
						if (ExceptionUtils.getStackTrace(status.getException()).contains(
							"at org.eclipse.swt.widgets.Control.internal_new_GC(Control.java:")) {
							logger.debug("Got know exception of Mac OS X El Capitan, ignoring: " + status.getException());
							return;
						}
					}

					// SWTExceptions whose message starts with either of the two listed prefixes
					// are logged and then dropped without a user warning.
					if (status.getException() instanceof SWTException) {
						if (status.getException().getMessage().startsWith("Graphic is disposed")) {
							logger.error("Got know exception of a disposed graphic, ignoring: " + status.getException());
							return;
						}
						if (status.getException().getMessage().startsWith("XPCOM error 0x80004002")) {
							logger.error("Got know XULRunner exception, ignoring: " + status.getException());
							return;
						}
					}

					// Each context object is appended followed by a newline and a tab, so every
					// item lands on its own indented line in the log.
					StringBuffer buffer = new StringBuffer();
					for (int i = 0; i < statusContext.length; i++) {
						buffer.append(statusContext[i]);
						buffer.append("\n\t");
					}

					logger.error("Internal error! Status:" + status + ", information: " + buffer, status.getException());
					// NullPointerExceptions that reach this point are logged but not shown to the
					// user.
					if (!(status.getException() instanceof NullPointerException))
						rcpViewHelper.displayWarningCode("message.internalError");
				}
			}

			@Override
			public IStatus newStatus(int severity, String message, Throwable cause) {
				// New statuses carry the application's plugin id and the fixed code 1.
				return new Status(severity, AppConfig.getInstance().getPluginId(), 1, message, cause);
			}
		});
	}

	/**
	 * A null course is ignored with a warning. Otherwise the builder configures the course's tab
	 * on the UI thread, synchronously, with the given visibility.
	 */
	public void addCourseToTabbar(final ILPCourseDef course, final boolean visible) {
		if (course == null) {
			logger.warn("Course is null, ignoring");
			return;
		}

		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				RCPCatalogPerspectiveBuilder perspectiveBuilder =
					(RCPCatalogPerspectiveBuilder) ILPViewRegistry.getInstance().getViewMediator().getPerspectiveBuilder();
				perspectiveBuilder.configurePerspectiveForCourse(course, visible);
			}
		});
	}

	/**
	 * Runs synchronously on the UI thread through runInUIThread and removes the course from the
	 * registered perspective builder.
	 */
	public void removeCourseFromTabbar(final ILPCourseDef course) {
		runInUIThread(new Runnable() {

			@Override
			public void run() {
				RCPCatalogPerspectiveBuilder perspectiveBuilder =
					(RCPCatalogPerspectiveBuilder) ILPViewRegistry.getInstance().getViewMediator().getPerspectiveBuilder();
				perspectiveBuilder.removeCourse(course, false);
			}

		});
	}

	/**
	 * Blocked entirely in exam mode. Otherwise the URL opens externally when the settings ask for
	 * it, or else a new thread selects the WebPage perspective and posts loadWebPageRequest with
	 * the request under the key "urlRequest".
	 */
	@Override
	public void navigateToDynamicWebView(final Request request) {
		if (AppSettings.getInstance().isExamMode()) {
			logger.warn("Navigation to web page: " + request + " is disabled in exam mode");
			return;
		}

		if (ILPBookSettingsHelper.instance().isOpenUrlsExternally())
			AppConfig.getInstance().getResourceHelper().openURLExternally(request.getUrl());
		else
			new Thread(new Runnable() {

				@Override
				public void run() {
					getPerspectiveHelper().selectPerspectiveWithId("ch.miretec.ilp.rcp.application.perspective.WebPage");

					Map<String, Object> event = new HashMap<String, Object>();
					event.put("urlRequest", request);
					postEvent("loadWebPageRequest", event);
				}
			}).start();
	}

	/**
	 * Goes to the dashboard when at least one profile exists, and to the portal when the profile
	 * list is null or empty.
	 */
	private void navigateToWelcomePage() {
		List<?> allProfiles = ILPProfileManager.instance().getAllProfiles();
		if (allProfiles != null && !allProfiles.isEmpty()) {
			logger.info("Loading dashboard on version update");
			this.navigateToDashboard(true);
		}
		else {
			logger.info("Loading portal on version update");
			this.navigateToPortal();
		}
	}

	/**
	 * The dashboard holder is used only when ILPView.dashboard.part.active is true. Otherwise this
	 * falls back to the portal, with allocateHolder passed on as portalIsNew.
	 */
	public void navigateToDashboard(boolean allocateHolder) {
		if (AppConfig.getInstance().getBoolean("ILPView.dashboard.part.active", false)) {
			MenuEntry holder = holderForPerspectiveId("ch.miretec.ilp.rcp.application.perspective.Dashboard");
			if (holder != null)
				navigateToHolder(holder, allocateHolder);
			else
				logger.warn("No holder found for perspectiveId: ch.miretec.ilp.rcp.application.perspective.Dashboard");
		}
		else
			navigateToPortal(allocateHolder);
	}

	public void navigateToPortal() {
		this.navigateToPortal(false);
	}

	/**
	 * Records a portal page view before resolving the PortalCourse holder; a missing holder is
	 * only warned about.
	 */
	public void navigateToPortal(boolean portalIsNew) {
		AnalyticsService.getInstance().trackPageView("Portal ebook");
		MenuEntry holder = holderForPerspectiveId("ch.miretec.ilp.rcp.application.perspective.PortalCourse");
		if (holder != null)
			navigateToHolder(holder, portalIsNew);
		else
			logger.warn("No holder found for perspectiveId: ch.miretec.ilp.rcp.application.perspective.PortalCourse");
	}

	/**
	 * Posts requestCourseSelected asynchronously with the course under the key "course"; the
	 * course page is opened by whatever listens for that event.
	 */
	public void navigateToCourseDownloadOfCourse(ILPCourseDef course) {
		Map<String, Object> event = new HashMap<String, Object>();
		event.put("course", course);
		getEventBroker().post("requestCourseSelected", event);
	}

	/**
	 * Resolves the holder through the registry's mediator with holderWithPerspectiveId rather than
	 * holderForPerspectiveId, and navigates through it.
	 */
	public void navigateToSharing() {
		MenuEntry holder =
			ILPViewRegistry.getInstance().getViewMediator().holderWithPerspectiveId("ch.miretec.ilp.rcp.application.perspective.SharingWebPage");
		ILPViewRegistry.getInstance().getViewMediator().navigateToHolder(holder);
	}

	public void navigateToGlobalSearch() {
		MenuEntry holder =
			ILPViewRegistry.getInstance()
				.getViewMediator()
				.holderWithPerspectiveId("ch.miretec.ilp.rcp.application.perspective.GlobalSearchWebPage");
		ILPViewRegistry.getInstance().getViewMediator().navigateToHolder(holder);
	}

	public void requestLoadTopic(ILPTopic topic, ILPTopic previousTopic, String source, SearchResult searchQuery) {
		this.loadTopicFromPrevious(topic, previousTopic, source, searchQuery);
	}

	/**
	 * Holders with notifications enabled go through the two-argument navigateToHolder with true.
	 * When no holder is found this falls back to the portal, unless the id asked for was the
	 * portal itself, so a missing portal holder is only logged.
	 */
	public void navigateToHolderWithPerspectiveId(String holderProvider) {
		MenuEntry holder = holderForPerspectiveId(holderProvider);
		if (holder != null) {
			if (holder.isNotificationsEnabled())
				navigateToHolder(holder, true);
			else
				navigateToHolder(holder);
		}
		else {
			logger.error("No holder found for perspectiveId: " + holderProvider);
			if (!"ch.miretec.ilp.rcp.application.perspective.PortalCourse".equals(holderProvider))
				this.navigateToPortal();
		}
	}

	/**
	 * The mapping from holder to perspective id belongs to the application's perspective view
	 * builder.
	 */
	public String determinePerspectiveIdForHolder(MenuEntry holder) {
		return RCPApplicationConfig.instance()
			.getPerspectiveViewBuilder()
			.determinePerspectiveForHolder(holder);
	}

	/**
	 * Opens the preferences by running the standard Eclipse window preferences command.
	 */
	@Override
	public void navigateToSettings() {
		this.getPerspectiveHelper().executeCommand("org.eclipse.ui.window.preferences");
	}

	public void navigateToScenarios() {
		AnalyticsService.getInstance().trackPageView("ScenarioLegacy");
		MenuEntry holder =
			ILPViewRegistry.getInstance()
				.getViewMediator()
				.holderWithPerspectiveId("ch.miretec.ilp.rcp.application.perspective.ScenarioWebPage");
		ILPViewRegistry.getInstance().getViewMediator().navigateToHolder(holder);
	}

	public void navigateToScenarioPlayer() {
		MenuEntry holder =
			ILPViewRegistry.getInstance()
				.getViewMediator()
				.holderWithPerspectiveId("ch.miretec.ilp.rcp.application.perspective.ScenarioPlayer");
		ILPViewRegistry.getInstance().getViewMediator().navigateToHolder(holder);
	}

	public void showMasterViewRecent() {
	}

	/**
	 * Selects the part in the master part stack of the perspective whose id is the holder's code.
	 * The show methods below differ only in the part id they pass.
	 */
	private void activateMasterViewPartWithIdInHolder(String partId, MenuEntry holder) {
		getPerspectiveHelper().selectPartWithId(
			holder.getCode(),
			partId,
			"ch.miretec.ilp.rcp.application.partstack.master");
	}

	@Override
	public void showMasterViewTOC(MenuEntry holder) {
		activateMasterViewPartWithIdInHolder("ch.miretec.ilp.rcp.application.part.toc", holder);
	}

	public void showMasterViewBookmarks(MenuEntry holder) {
		activateMasterViewPartWithIdInHolder("ch.miretec.ilp.rcp.application.part.bookmarks", holder);
	}

	public void showMasterViewSearch(MenuEntry holder) {
		activateMasterViewPartWithIdInHolder("ch.miretec.ilp.rcp.application.part.search", holder);
	}

	public void showMasterViewSummary(MenuEntry holder) {
		activateMasterViewPartWithIdInHolder("ch.miretec.ilp.rcp.application.part.summary", holder);
	}

	@Override
	public void showMasterViewNotes(MenuEntry holder) {
		// Notes are shown in the markers part.
		activateMasterViewPartWithIdInHolder("ch.miretec.ilp.rcp.application.part.markers", holder);
	}

	@Override
	public void showMasterViewExercices(MenuEntry holder) {
		activateMasterViewPartWithIdInHolder("ch.miretec.ilp.rcp.application.part.exercises", holder);
	}

	@Override
	public void showMasterViewResources(MenuEntry holder) {
		activateMasterViewPartWithIdInHolder("ch.miretec.ilp.rcp.application.part.resources", holder);
	}

	/**
	 * Disables the other three detail parts and then enables the e-book viewer; nothing happens
	 * when there is no current e-book holder. The three methods below follow the same pattern,
	 * each enabling a different one of the four parts.
	 */
	@Override
	public void showDetailViewEBook() {
		MenuEntry holder = ILPViewRegistry.getInstance().getViewMediator().currentEbookHolder();
		if (holder != null) {
			getPerspectiveHelper().enableUIElementtWithId(
				holder.getCode(),
				"ch.miretec.ilp.rcp.application.part.exerciseviewer",
				false);
			getPerspectiveHelper().enableUIElementtWithId(
				holder.getCode(),
				"ch.miretec.ilp.rcp.application.part.resourceviewer",
				false);
			getPerspectiveHelper().enableUIElementtWithId(
				holder.getCode(),
				"ch.miretec.ilp.rcp.application.parts.notedetail",
				false);
			getPerspectiveHelper().enableUIElementtWithId(
				holder.getCode(),
				"ch.miretec.ilp.rcp.application.part.ebookviewer",
				true);
		}
	}

	@Override
	public void showDetailViewExercises() {
		MenuEntry holder = ILPViewRegistry.getInstance().getViewMediator().currentEbookHolder();
		if (holder != null) {
			getPerspectiveHelper().enableUIElementtWithId(
				holder.getCode(),
				"ch.miretec.ilp.rcp.application.part.ebookviewer",
				false);
			getPerspectiveHelper().enableUIElementtWithId(
				holder.getCode(),
				"ch.miretec.ilp.rcp.application.part.resourceviewer",
				false);
			getPerspectiveHelper().enableUIElementtWithId(
				holder.getCode(),
				"ch.miretec.ilp.rcp.application.parts.notedetail",
				false);
			getPerspectiveHelper().enableUIElementtWithId(
				holder.getCode(),
				"ch.miretec.ilp.rcp.application.part.exerciseviewer",
				true);
		}
	}

	@Override
	public void showDetailViewResources() {
		MenuEntry holder = ILPViewRegistry.getInstance().getViewMediator().currentEbookHolder();
		if (holder != null) {
			getPerspectiveHelper().enableUIElementtWithId(
				holder.getCode(),
				"ch.miretec.ilp.rcp.application.part.ebookviewer",
				false);
			getPerspectiveHelper().enableUIElementtWithId(
				holder.getCode(),
				"ch.miretec.ilp.rcp.application.part.exerciseviewer",
				false);
			getPerspectiveHelper().enableUIElementtWithId(
				holder.getCode(),
				"ch.miretec.ilp.rcp.application.parts.notedetail",
				false);
			getPerspectiveHelper().enableUIElementtWithId(
				holder.getCode(),
				"ch.miretec.ilp.rcp.application.part.resourceviewer",
				true);
		}
	}

	@Override
	public void showDetailViewNotes() {
		MenuEntry holder = ILPViewRegistry.getInstance().getViewMediator().currentEbookHolder();
		if (holder != null) {
			getPerspectiveHelper().enableUIElementtWithId(
				holder.getCode(),
				"ch.miretec.ilp.rcp.application.part.ebookviewer",
				false);
			getPerspectiveHelper().enableUIElementtWithId(
				holder.getCode(),
				"ch.miretec.ilp.rcp.application.part.exerciseviewer",
				false);
			getPerspectiveHelper().enableUIElementtWithId(
				holder.getCode(),
				"ch.miretec.ilp.rcp.application.part.resourceviewer",
				false);
			getPerspectiveHelper().enableUIElementtWithId(
				holder.getCode(),
				"ch.miretec.ilp.rcp.application.parts.notedetail",
				true);
		}
	}

	/**
	 * Swaps the master stack's Minimized tag for Maximized. A stack that is not tagged Minimized
	 * is left unchanged, and any failure is logged.
	 */
	public void maximizeCurrentMasterView() {
		try {
			MenuEntry holder = ILPViewRegistry.getInstance().getViewMediator().currentEbookHolder();
			if (holder != null) {
				MPartStack masterViewStack =
					getPerspectiveHelper().partStackWithId(
						"ch.miretec.ilp.rcp.application.partstack.master",
						getPerspectiveHelper().perspectiveWithId(holder.getCode()));
				List<String> tags = masterViewStack.getTags();
				if (tags.contains("Minimized")) {
					tags.remove("Minimized");
					tags.add("Maximized");
				}
			}
		}
		catch (Exception e) {
			logger.error("Could not maximize current masterView partStack", e);
		}
	}

	/**
	 * Unlike maximizeCurrentMasterView, this method has no try block, so exceptions from the
	 * perspective helper reach the caller.
	 */
	public void hideCurrentMasterView() {
		MenuEntry holder = ILPViewRegistry.getInstance().getViewMediator().currentEbookHolder();
		if (holder != null) {
			MPartStack masterViewStack =
				getPerspectiveHelper().partStackWithId(
					"ch.miretec.ilp.rcp.application.partstack.master",
					getPerspectiveHelper().perspectiveWithId(holder.getCode()));
			masterViewStack.setVisible(false);
		}
	}

	public void refreshMasterViewController() {
		//not implemented on RCP-Platform
	}

	/**
	 * post hands the event to the broker for asynchronous delivery, while sendEvent below delivers
	 * it synchronously. Both return the broker's result.
	 */
	@Override
	public boolean postEvent(String event, Map<String, Object> data) {
		return getEventBroker().post(event, data);
	}

	public boolean sendEvent(String event, Map<String, Object> data) {
		return getEventBroker().send(event, data);
	}

	/**
	 * Runs on the UI thread and uses the active shell as the report's parent, creating a new shell
	 * when no shell is active.
	 */
	@Override
	public void sendProblemFeedback() {
		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				SendProblemReportHandler handler = new SendProblemReportHandler();
				Display defaultDisplay = Display.getDefault();
				Shell parentShell = defaultDisplay.getActiveShell();
				if (parentShell == null)
					parentShell = new Shell(defaultDisplay);
				handler.sendProblemReport(parentShell);
			}
		});
	}

	public IStylingEngine getStylingEngine() {
		return stylingEngine;
	}

	public void setStylingEngine(IStylingEngine stylingEngine) {
		this.stylingEngine = stylingEngine;
	}

	/**
	 * Null or empty paths are ignored. If the image cannot be loaded, either as a null result or
	 * as an SWTException, the file is passed to the OS through Program.launch instead.
	 */
	public void showPictureFromPath(String imagePath, String photoAlbum) {
		if (imagePath != null && imagePath.length() > 0)
			try {
				PlatformImage imageDocument = PlatformImage.fromPath(imagePath);
				if (imageDocument != null)
					showPictureFromImage(imageDocument, photoAlbum);
				else
					Program.launch(imagePath);
			}
			catch (SWTException e) {
				Program.launch(imagePath);
			}
	}

	/**
	 * Display.getCurrent requires the UI thread. Every call creates a new parent shell, and
	 * annotations are switched off for this plain viewer.
	 */
	public void showPictureFromImage(PlatformImage image, String photoAlbum) {
		if (image != null) {
			Display currentDisplay = Display.getCurrent();
			Shell currentShell = new Shell(currentDisplay);
			ImageViewerDialog imageViewer = new ImageViewerDialog(currentShell, image, photoAlbum, true);
			imageViewer.setAnnotationAvailable(false);
			imageViewer.open();
		}
	}

	/**
	 * The speaker text is shown through a fresh ILPNote set on the viewer.
	 */
	public void showPictureFromImage(PlatformImage image, String photoAlbum, String speakerText) {
		if (image != null) {
			Display currentDisplay = Display.getCurrent();
			Shell currentShell = new Shell(currentDisplay);
			ImageViewerDialog imageViewer = new ImageViewerDialog(currentShell, image, photoAlbum, true);
			ILPNote note = new ILPNote();
			note.setText(speakerText);

			imageViewer.getViewer().setNote(note);
			imageViewer.setAnnotationAvailable(false);
			imageViewer.open();
		}
	}

	public void showPictureFromImage(
		PlatformImage image,
		String photoAlbum,
		String speakerText,
		ILPTopic topicContext,
		boolean includePreviewImage) {
		showPictureFromImage(image, photoAlbum, speakerText, topicContext, includePreviewImage, null);
	}

	/**
	 * With includePreviewImage, the caption is cleared and annotation availability follows
	 * ILPView.image.annotation.
	 */
	public void showPictureFromImage(
		PlatformImage image,
		String photoAlbum,
		String speakerText,
		ILPTopic topicContext,
		boolean includePreviewImage,
		AnnotationEditorType annotationEditorType) {
		AnnotationMode annotationModeOverride = ImageViewerDialog.toAnnotationMode(annotationEditorType);
		if (image != null) {
			Display currentDisplay = Display.getCurrent();
			Shell currentShell = new Shell(currentDisplay);
			ImageViewerDialog imageViewer =
				new ImageViewerDialog(
					currentShell,
					image,
					photoAlbum,
					speakerText,
					topicContext,
					true,
					annotationEditorType);
			if (includePreviewImage) {
				imageViewer.setCaption("");
				imageViewer.setAnnotationAvailable(AppConfig.getInstance().getBoolean(
					"ILPView.image.annotation",
					false));
			}

			// The "ie" tool is preselected when the preselection setting is on and the mode is
			// STANDARD, or whenever the mode is EXTENDED.
			if ((ViewerSettings.getInstance().isAnnotationToolPreselected() && annotationModeOverride == AnnotationMode.STANDARD)
				|| annotationModeOverride == AnnotationMode.EXTENDED)
				imageViewer.selectTool("ie");

			try {
				imageViewer.open();
			}
			catch (Exception e) {
				// A NullPointerException from open ends the call silently; other exceptions are
				// logged as warnings.
				if (e instanceof NullPointerException)
					return;
				logger.warn("Could not open image annotation view controller " + e, e);
			}
		}
	}

	public void showPictureFromImage(
		PlatformImage image,
		String photoAlbum,
		String speakerText,
		ILPExercise exerciseContext,
		boolean includePreviewImage) {
		showPictureFromImage(image, photoAlbum, speakerText, exerciseContext, includePreviewImage, null);
	}

	/**
	 * Exercise variant: the same preview handling as the topic variant, but with no tool
	 * preselection and no exception guard around open.
	 */
	public void showPictureFromImage(
		PlatformImage image,
		String photoAlbum,
		String speakerText,
		ILPExercise exerciseContext,
		boolean includePreviewImage,
		AnnotationEditorType annotationEditorType) {
		if (image != null) {
			Display currentDisplay = Display.getCurrent();
			Shell currentShell = new Shell(currentDisplay);
			ImageViewerDialog imageViewer =
				new ImageViewerDialog(
					currentShell,
					image,
					photoAlbum,
					speakerText,
					exerciseContext,
					true,
					annotationEditorType);
			if (includePreviewImage) {
				imageViewer.setCaption("");
				imageViewer.setAnnotationAvailable(AppConfig.getInstance().getBoolean(
					"ILPView.image.annotation",
					false));
			}
			imageViewer.open();
		}
	}

	/**
	 * Videos play at a fixed 800×600 size; the audio variant below passes 0×0, since it has no
	 * video frame.
	 */
	public void playMovie(URI videoUrl, String title) {
		String path = videoUrl.toString();
		VideoPlayerLauncher launcher = new VideoPlayerLauncher(Display.getCurrent());
		MediaSource item = new MediaSource(title, path, 800, 600);
		launcher.playVideo(item);
	}

	public void playAudio(URI uri, String title) {
		String path = uri.toString();
		VideoPlayerHelper audioPlayer = new VideoPlayerHelper(Display.getCurrent());
		MediaSource item = new MediaSource(title, path, 0, 0);
		audioPlayer.playMedia(item);
	}

	/**
	 * Shows the HTML string in a fixed 1400×900 dialog parented to the active shell.
	 */
	public void openInPopup(String htmlString) {
		HtmlViewDialog htmlView =
			new HtmlViewDialog(Display.getDefault().getActiveShell(), 1400, 900, false, false);
		htmlView.setText(htmlString);
		htmlView.open();
	}

	/**
	 * The quiz view is loaded only after the dialog's open call has returned.
	 */
	public void openQuizView(List<ILPIssueDef> quizIssues, ILPCourseDef course) {
		ViewHostDialog view =
			new ViewHostDialog(
				new Shell(),
				LocalizedStrings.localize("label.quiz"),
				quizIssues,
				course,
				650,
				650);
		view.open();
		view.getView().load();
	}

	/**
	 * A mailto review URL is routed to the general feedback flow. Any other URL opens as a dynamic
	 * web view, which exam mode blocks.
	 */
	public void writeReview() {
		String reviewAppUrl = ILPBookSettingsHelper.instance().reviewAppUrl();
		try {
			if (reviewAppUrl.startsWith("mailto:"))
				sendGeneralFeedback();
			else
				navigateToDynamicWebView(new Request(reviewAppUrl));
		}
		catch (Exception e) {
			logger.warn("Could not write review: " + e, e);
		}
	}

	/**
	 * The question lookup can throw MigrationException, which is passed on to the caller. Only
	 * failures while opening the dialog are caught and logged.
	 */
	public void fullscreenEditorWithExercise_QuestionReference(
		ILPExercise exercise,
		String questionId,
		ExerciseDetailController viewControllerState)
		throws MigrationException {
		ILPQuestion question = BookRepository.getInstance().getQuestionByReference(questionId, exercise);
		ExerciseDialog dialog = new ExerciseDialog(Display.getCurrent().getActiveShell());
		dialog.setQuestion(question);
		dialog.setExerciseHost(viewControllerState);

		try {
			dialog.open();
		}
		catch (Exception e) {
			logger.warn("Could not open anserDialog for exercise: " + exercise, e);
		}
	}

	public IEventBroker getEventBroker() {
		return eventBroker;
	}

	/**
	 * syncExec blocks the calling thread until the runnable has finished on the UI thread.
	 */
	@Override
	public void runInUIThread(Runnable runnable) {
		Display.getDefault().syncExec(runnable);
	}

	/**
	 * A positive delay sleeps on a daemon thread and then runs synchronously on the UI thread.
	 * Zero or a negative delay runs at once and blocks the caller.
	 */
	@Override
	public void runInUIThread_afterDelay(final Runnable runInMainThread, final int delayInMilliSecondsBeforeRun) {
		if (delayInMilliSecondsBeforeRun > 0) {
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(delayInMilliSecondsBeforeRun);
					}
					catch (InterruptedException e) {
						//ignore
					}
					Display.getDefault().syncExec(runInMainThread);
				}
			});
			thread.setDaemon(true);
			thread.start();
		}
		else
			Display.getDefault().syncExec(runInMainThread);
	}

	/**
	 * Display.getCurrent is non-null only on the UI thread, so this must be called from that
	 * thread.
	 */
	protected void bringToFront() {
		if (Display.getCurrent().getActiveShell() != null)
			Display.getCurrent().getActiveShell().forceFocus();
	}

	public void changePresentationStyle_forIssue(final ILPIssueDef issue) {
		//NOTE: Not used in RCP
	}

	/**
	 * Returns the view controller that init registered; it must be an RCPPerspectiveHelper.
	 */
	@Override
	public RCPPerspectiveHelper getPerspectiveHelper() {
		return (RCPPerspectiveHelper) ILPViewRegistry.getInstance().getViewController();
	}

	/**
	 * onPreExecute, doInBackground and onPostExecute all run in sequence on the same new daemon
	 * thread, not on the UI thread. A null doInBackground throws IllegalArgumentException in the
	 * caller, and if doInBackground throws, onPostExecute does not run.
	 */
	public void runInBackgroundThread(
		final Runnable doInBackground,
		final Runnable onPreExecute,
		final Runnable onPostExecute) {
		if (doInBackground == null) {
			String msg = "Could not start background thread, reason: doInBackground Runnable is null";
			logger.error(msg);
			throw new IllegalArgumentException(msg);
		}
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				if (onPreExecute != null)
					onPreExecute.run();
				doInBackground.run();
				if (onPostExecute != null)
					onPostExecute.run();
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Sleeps for the given milliseconds on a daemon thread and then runs the task on that same
	 * thread. An interrupt only cuts the wait short.
	 */
	public void runInBackgroundThread_afterDelay(final Runnable doInBackground, final int delayInMilliSeconds) {
		if (doInBackground == null) {
			String msg = "Could not start background thread, reason: doInBackground Runnable is null";
			logger.error(msg);
			throw new IllegalArgumentException(msg);
		}
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(delayInMilliSeconds);
				}
				catch (InterruptedException e) {
					//ignore
				}
				doInBackground.run();
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void updateTabBarOrder() {
		getPerspectiveHelper().updateTabBarOrder();
	}

	public void refreshLabels() {
		//NOTE: not needed in RCP.
	}

	public void refreshPortalIcon() {
		getPerspectiveHelper().refreshPortalIcon();
	}

	public Shell getMainShell() {
		return mainShell;
	}

	public void setMainShell(Shell mainShell) {
		this.mainShell = mainShell;
	}

	public void setupBottomNavigationController() {
		//NOTE: Not needed for Desktop-Platform
	}

	public void showBottomNavigation() {
		//NOTE: Not needed for Desktop-Platform
	}

	public void hideBottomNavigation() {
		//NOTE: Not needed for Desktop-Platform
	}

	public void setupSegmentedTabMenuController() {
		//NOTE: Not needed for RCP-Platform
	}

	public void showHideNativeNavigationForPerspective(String perspectiveId, MenuEntry holderId) {
		//NOTE: Not needed for Desktop-Platform
	}

	public void addWakeLockFlag() {
		//NOTE: Not possible for RCP-Platform
	}

	public void clearWakeLockFlag() {
		//NOTE: Not possible for RCP-Platform
	}

	public boolean isOnboardingWizardActive() {
		//NOTE: not needed for RCP-Platform
		return false;
	}

	/**
	 * Runs synchronously on the UI thread; a failure in the perspective view builder is logged and
	 * not passed on.
	 */
	public void updateScenarioToolItemVisibility() {
		runInUIThread(new Runnable() {

			@Override
			public void run() {
				try {
					RCPApplicationConfig.instance().getPerspectiveViewBuilder().updateScenarioToolItemVisibility();
				}
				catch (Exception e) {
					logger.error("Could not update scenario toolItem visibility", e);
				}
			}
		});
	}

	/**
	 * When both URLs are given, both updates run: the installer package first, then the P2 site
	 * with the active shell as parent. A null URL skips its own step.
	 */
	public void installAppUpdate(URL installerPackageUrl, URL p2UpdateSite) {
		UpdateHandler updateHandler = new UpdateHandler();
		if (installerPackageUrl != null)
			updateHandler.installUpdateWithInstaller(installerPackageUrl);
		if (p2UpdateSite != null)
			updateHandler.installNewUpdatesUsingP2(Display.getCurrent().getActiveShell(), p2UpdateSite);
	}

}
