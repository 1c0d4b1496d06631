/*
 * Holds application-wide state for the RCP client in one eagerly created singleton reached through
 * instance(). That state is the restart and shutdown flags, the preference store, the OSGi bundle
 * context, the view builders, a resource cache and the web socket adapter, each set and read
 * through plain accessors. It also supplies platform-dependent fonts, static helpers that read
 * settings from an e4 perspective's property map, and the restart flow. A restart is requested by
 * setting the restart flag. restartIfRequired then asks the user, and on consent
 * restartApplication restarts the workbench and schedules a forced process exit as a fallback.
 */
package ch.miretec.ilp.rcp.base.helper;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.base.ViewBuilder;
import ch.miretec.ilp.rcp.base.WebSocketAdapter;
import ch.miretec.ilp.rcp.base.cache.ResourceHandler2;
import ch.miretec.ilp.rcp.base.dialogs.DialogViewBuilder;
import ch.miretec.ilp.rcp.config.RCPPerspectiveViewBuilder;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;
import org.osgi.framework.BundleContext;

public class RCPApplicationConfig {

    private static ILogger logger = ILPLogManager.getLogger(RCPApplicationConfig.class);

    // The singleton
    private static RCPApplicationConfig sharedInstance = new RCPApplicationConfig();

    /**
     * Set by setRestartRequired and consumed by restartIfRequired, which clears it before
     * prompting the user.
     */
    private boolean restartRequired;
    /**
     * Only stored and returned by its accessors; no method of this class acts on it.
     */
    private boolean shutdownRequested;
    private IPreferenceStore preferencesStore;
    private BundleContext bundleContext;
    private ViewBuilder masterViewBuilder;
    private ViewBuilder detailViewBuilder;
    private ViewBuilder portalViewBuilder;
    private DialogViewBuilder dialogViewBuilder;
    private RCPPerspectiveViewBuilder perspectiveViewBuilder;
    /**
     * Created together with the singleton and never replaced, since no setter exists for it.
     */
    private ResourceHandler2 resourceLoadingCache = new ResourceHandler2();
    private WebSocketAdapter angularWebSocketAdapter;

    /**
     * Access to the sole owner of this singleton
     *
     * @return the single sole owner of this class
     */
    public static RCPApplicationConfig instance() {
        // The instance is created during class initialization, so every caller gets the same
        // object from the first call on.
        return sharedInstance;
    }



    /**
     * Each font getter picks Tahoma on Windows and Lucida Grande elsewhere, with the Windows size
     * usually one point smaller. This one gives Tahoma 11 on Windows and Lucida Grande 12
     * otherwise. SWTResourceManager caches fonts by name, size and style, so repeated calls hand
     * out the shared instance.
     */
    public Font getMasterViewToolbarFont() {
        return SWTResourceManager.getFont(
                (SystemUtils.IS_OS_WINDOWS) ? "Tahoma" : "Lucida Grande",
                (SystemUtils.IS_OS_WINDOWS) ? 11 : 12, SWT.NORMAL);
    }

    public Font getMasterViewIssueTitleLabelFont() {
        return SWTResourceManager.getFont(
                (SystemUtils.IS_OS_WINDOWS) ? "Tahoma" : "Lucida Grande",
                (SystemUtils.IS_OS_WINDOWS) ? 11 : 12, SWT.NORMAL);
    }

    public Font getMasterViewCourseEditionLabelFont() {
        return SWTResourceManager.getFont(
                (SystemUtils.IS_OS_WINDOWS) ? "Tahoma" : "Lucida Grande",
                (SystemUtils.IS_OS_WINDOWS) ? 9 : 10, SWT.NORMAL);
    }

    public Font getMasterViewCourseTitleLabelFont() {
        return SWTResourceManager.getFont(
                (SystemUtils.IS_OS_WINDOWS) ? "Tahoma" : "Lucida Grande",
                (SystemUtils.IS_OS_WINDOWS) ? 11 : 12, SWT.BOLD);
    }

    public Font getSearchViewTitleCellFont() {
        return SWTResourceManager.getFont(
                (SystemUtils.IS_OS_WINDOWS) ? "Tahoma" : "Lucida Grande",
                (SystemUtils.IS_OS_WINDOWS) ? 11 : 12, SWT.BOLD);
    }

    public Font getSearchViewTextCellFont() {
        // Both branches use size 10, so only the font family differs by platform.
        return SWTResourceManager.getFont(
                (SystemUtils.IS_OS_WINDOWS) ? "Tahoma" : "Lucida Grande",
                (SystemUtils.IS_OS_WINDOWS) ? 10 : 10, SWT.NORMAL);
    }

    public Font getExerciseViewTextCellFont() {
        return SWTResourceManager.getFont(
                (SystemUtils.IS_OS_WINDOWS) ? "Tahoma" : "Lucida Grande",
                (SystemUtils.IS_OS_WINDOWS) ? 11 : 12, SWT.NORMAL);
    }

    public Font getResourceViewTextCellFont() {
        return SWTResourceManager.getFont(
                (SystemUtils.IS_OS_WINDOWS) ? "Tahoma" : "Lucida Grande",
                (SystemUtils.IS_OS_WINDOWS) ? 11 : 12, SWT.NORMAL);
    }

    public Font getDialogTitleLabelFont() {
        return SWTResourceManager.getFont(
                (SystemUtils.IS_OS_WINDOWS) ? "Tahoma" : "Lucida Grande",
                (SystemUtils.IS_OS_WINDOWS) ? 12 : 13, SWT.BOLD);
    }

    public Font getDialogTextLabelFont() {
        return SWTResourceManager.getFont(
                (SystemUtils.IS_OS_WINDOWS) ? "Tahoma" : "Lucida Grande",
                (SystemUtils.IS_OS_WINDOWS) ? 11 : 12, SWT.NORMAL);
    }

    /**
     * Casts whatever controller the view registry holds. A registered controller of another type
     * makes this throw ClassCastException.
     */
    private RCPPerspectiveHelper getPerspectiveHelper() {
        return (RCPPerspectiveHelper) ILPViewRegistry.getInstance().getViewController();
    }

    /**
     * Gets the course ID stored in the {@code courseId} property of the given perspective.
     *
     * @param perspective The perspective to query the {@code courseId} property for
     * @return the ID of the course displayed in the perspective
     */
    public static String courseIdForPerspective(MPerspective perspective) {
        // Null when the perspective carries no courseId property.
        return getPropertyForPerspective(perspective, "courseId");
    }

    /**
     * Gets the course reference stored in the {@code courseReference} property of the given perspective.
     *
     * @param perspective The perspective to query the {@code courseReference} property for
     * @return the course reference ID of the course displayed in the perspective
     */
    public static String courseReferenceForPerspective(MPerspective perspective) {
        return getPropertyForPerspective(perspective, "courseReference");
    }

    /**
     * Reads tocAutoExpandLevel from the perspective, and a missing or blank value gives 1. For
     * example "3" yields 3, while no property yields 1. A non-numeric value makes Integer.parseInt
     * throw NumberFormatException.
     */
    public static int tocAutoExpandLevelForTopicsInPerspective(MPerspective perspective) {
        final String key = "tocAutoExpandLevel";
        final String tocAutoExpandLevel = getPropertyForPerspective(perspective, key);
        if (StringUtils.isNotBlank(tocAutoExpandLevel)) {
            return Integer.parseInt(tocAutoExpandLevel);
        }
        return 1;
    }

    /**
     * Falls back to the topics level when tocExerciseAutoExpandLevel is blank. With only
     * tocAutoExpandLevel set to "2", exercises also expand to level 2. With neither property set,
     * both topics and exercises use 1.
     */
    public static int tocAutoExpandLevelForExercisesInPerspective(MPerspective perspective) {
        final String key = "tocExerciseAutoExpandLevel";
        final String tocAutoExpandLevel = getPropertyForPerspective(perspective, key);
        if (StringUtils.isNotBlank(tocAutoExpandLevel)) {
            return Integer.parseInt(tocAutoExpandLevel);
        }
        // No value set. Use the level for topics
        return tocAutoExpandLevelForTopicsInPerspective(perspective);
    }

    public static String tocContentProviderForPerspective(MPerspective perspective) {
        // The same provider for every perspective
        return "ILPTopicTreeViewContentProvider";
    }

    public static String tocLabelProviderForPerspective(MPerspective perspective) {
        // The same provider for every perspective
        return "ILPTopicLabelProvider";
    }

    /**
     * A null perspective throws NullPointerException. An absent key gives null, which every caller
     * here treats as unset.
     */
    private static String getPropertyForPerspective(MPerspective perspective, String key) {
        Map<String, String> properties = perspective.getProperties();
        return properties.get(key);
    }

    public static boolean tocShowAccessPath(MPerspective perspective) {
        String value = getPropertyForPerspective(perspective, "tocShowLabelAccessPath");
        // Boolean.parseBoolean is true only for "true" in any letter case, so a missing or
        // misspelled property means false.
        return Boolean.parseBoolean(value);
    }

    public boolean isRestartRequired() {
        return restartRequired;
    }

    public void setRestartRequired(boolean flag) {
        restartRequired = flag;
    }

    /**
     * Does nothing unless a restart was flagged and the profile manager reports a profile with an
     * environment. The message code selects the question shown to the user.
     */
    public void restartIfRequired(String contextMessageCode) {
        if (!isRestartRequired() || !ILPProfileManager.instance().hasProfileWithEnvironment()) {
            return;
        }
        // Reset the flag before asking the user
        restartRequired = false;
        // The flag stays cleared even if the user declines, so the question is not repeated until
        // setRestartRequired(true) is called again.
        if (AppConfig.getInstance().getViewHelper().askCode(contextMessageCode, new Object[0])) {
            restartApplication();
        }
    }

    /**
     * Package-private; reached from restartIfRequired and forceRestart.
     */
    void restartApplication() {
        logger.info("Restarting application");

        // Analytics are flushed first so queued events go out before the process may end.
        AnalyticsService.getInstance().flush();

        // The workbench restart is skipped when no view controller is registered, but the
        // terminator below is still started.
        if (getPerspectiveHelper() != null) {
            getPerspectiveHelper().restartWorkbench();
        }

        // Ensure that the app will eventually exit.
        Thread terminatorThread = new Thread(new Runnable() {
            public void run() {
                try {
                    logger.info("Scheduled terminator in " + 15000 + "ms");
                    // After 15000 ms (15 s) the thread closes persistence and exits with status 0,
                    // whether or not the workbench restart has finished. An interrupt only cuts
                    // the wait short; it does not cancel the exit.
                    Thread.sleep(15000);
                } catch (InterruptedException ignored) {
                    // ignored
                }
                // Persistence is closed before System.exit so that stored data is released first.
                PersistenceManager.getInstance().close();
                System.exit(0);
            }
        });
        // As a daemon, the thread does not keep the JVM alive if the workbench restart ends the
        // process before the delay runs out.
        terminatorThread.setDaemon(true);
        terminatorThread.start();
    }

    public void forceRestart() {
        // The notice waits for the user; the dialog asked from (the preferences) closes before the
        // restart, which would dispose it under its own fields.
        AppConfig.getInstance().getViewHelper().alertNoticeCodeAsync("label.workspace.forceRestart");
        // The active shell is closed only when it has a parent, which leaves a top-level window
        // open.
        Shell dialog = Display.getDefault().getActiveShell();
        if (dialog != null && dialog.getParent() != null) {
            dialog.close();
        }
        // The restart starts right after the close, without waiting for the user to dismiss the
        // asynchronous notice.
        restartApplication();
    }

    // Setters and getters


    public IPreferenceStore getPreferencesStore() {
        return preferencesStore;
    }

    public void setPreferencesStore(IPreferenceStore preferencesStore) {
        this.preferencesStore = preferencesStore;
    }

    public BundleContext getBundleContext() {
        return bundleContext;
    }

    public void setBundleContext(BundleContext bundleContext) {
        this.bundleContext = bundleContext;
    }

    public ViewBuilder getPortalViewBuilder() {
        return portalViewBuilder;
    }

    public void setPortalViewBuilder(ViewBuilder portalViewBuilder) {
        this.portalViewBuilder = portalViewBuilder;
    }

    public ViewBuilder getMasterViewBuilder() {
        return masterViewBuilder;
    }

    public void setMasterViewBuilder(ViewBuilder masterViewBuilder) {
        this.masterViewBuilder = masterViewBuilder;
    }

    public ViewBuilder getDetailViewBuilder() {
        return detailViewBuilder;
    }

    public void setDetailViewBuilder(ViewBuilder detailViewBuilder) {
        this.detailViewBuilder = detailViewBuilder;
    }

    public DialogViewBuilder getDialogViewBuilder() {
        return dialogViewBuilder;
    }

    public void setDialogViewBuilder(DialogViewBuilder dialogViewBuilder) {
        this.dialogViewBuilder = dialogViewBuilder;
    }

    public RCPPerspectiveViewBuilder getPerspectiveViewBuilder() {
        return perspectiveViewBuilder;
    }

    public void setPerspectiveViewBuilder(RCPPerspectiveViewBuilder perspectiveViewBuilder) {
        this.perspectiveViewBuilder = perspectiveViewBuilder;
    }

    /**
     * Returns the cache created with the singleton; it is never null.
     */
    public ResourceHandler2 getResourceLoadingCache() {
        return resourceLoadingCache;
    }

    // The Angular web socket service adapter
    public WebSocketAdapter getAngularWebSocketAdapter() {
        return angularWebSocketAdapter;
    }

    public void setAngularWebSocketAdapter(WebSocketAdapter angularWebSocketAdapter) {
        this.angularWebSocketAdapter = angularWebSocketAdapter;
    }

    public boolean isShutdownRequested() {
        return shutdownRequested;
    }

    public void setShutdownRequested(boolean shutdownRequested) {
        this.shutdownRequested = shutdownRequested;
    }
}
