/*
 * Holds application-wide state in one eagerly created singleton: collaborators handed in by
 * startup code (license manager, cloud service, platform factory, token manager, file picker
 * context), startup and status flags, default course and issue identifiers, and basic-auth
 * sessions keyed by identifier. The current course, issue, user, permissions and secure store are
 * not stored here; they are fetched from ILPProfileManager's current profile on every call, so
 * they follow profile switches. The only method with real behaviour is synchronizeOnIssueChange,
 * which drives SyncManager and records the sync time. All other members are plain accessors, and
 * reference fields stay null until their setter runs.
 */
package ch.miretec.ilp.book.co;

import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.ResourceDescriptor;
import ch.miretec.ilp.base.webview.BasicAuthSession;
import ch.miretec.ilp.base.he.ILPFilePickerContext;
import ch.miretec.ilp.base.he.SecureStore;
import ch.miretec.ilp.book.auth.LicenseAccessManager;
import ch.miretec.ilp.book.cloud.CloudService;
import ch.miretec.ilp.book.download2.AuthTokenManager;
import ch.miretec.ilp.book.dto.CourseParameters;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.scenario.ScenarioContext;
import ch.miretec.ilp.book.syn.SyncManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides access to global application wide objects and infos.
 *
 */
public class ILPBookRegistry {

    private static ILogger logger = ILPLogManager.getLogger(ILPBookRegistry.class);

    /**
     * Only the logger reference is replaced with a fresh one from ILPLogManager. The singleton
     * below was built during class loading and is not recreated.
     */
    public static void initLogger() {
        logger = ILPLogManager.getLogger(ILPBookRegistry.class);
    }

    // singleton
    private static ILPBookRegistry instance = new ILPBookRegistry();// Default created BEFORE initLogger

    private LicenseAccessManager authorizationManager;
    /**
     * Keyed by caller-chosen identifier. Registering the same identifier twice keeps only the last
     * facade, and looking up an unknown identifier returns null. HashMap is unsynchronized, so
     * concurrent registration needs outside coordination.
     */
    private Map<String, BasicAuthSession> httpAuthenticationFacades = new HashMap<String, BasicAuthSession>();
    /**
     * Starts as an empty CourseParameters rather than null, so getExecutionContext is non-null
     * unless a caller explicitly sets null.
     */
    private CourseParameters executionContext = new CourseParameters();
    private ScenarioContext scenarioContext;
    private ResourceDescriptor databaseDescriptor;
    private File databaseDir;

    /**
     * Plain flags with no logic here: each starts false and changes only through its setter, so
     * their meaning comes from the callers that set and read them.
     */
    private boolean freshInstallation;
    private boolean needsIndices;
    private boolean needsImportUserData;
    private boolean showNews;
    private boolean shownSidenoteFirstTime;
    private boolean licenseOperationIsRunning;

    private boolean longDbOperationsIsRunning;

    /**
     * Default identifiers and references are null until startup code sets them. Nothing here
     * validates or links them to the current profile.
     */
    private String defaultCourseId;
    private String defaultCourseReference;
    private String defaultIssueId;
    private String defaultIssueReference;
    private boolean isInETestMode;

    private CloudService cloudService;
    private ILPPlatformFactory platformFactory;
    private AuthTokenManager authenticationService;

    private ILPFilePickerContext filePickerContext;

    /**
     * Stays false until setPreAndPostMigrationSuccessful(true) is called, so readers see failure
     * by default.
     */
    private boolean preAndPostMigrationSuccessful = false;

    public static ILPBookRegistry instance() {
        return ILPBookRegistry.instance;
    }

    /**
     * Delegates on each call to the current profile without caching, so the result reflects
     * whichever profile is current at that moment.
     */
    public ILPCourseDef getCurrentCourse() {
        ILPProfile profile = ILPProfileManager.instance().getCurrentProfile();
        return profile.getCurrentCourse();
    }

    public ILPIssueDef getCurrentIssue() {
        ILPProfile profile = ILPProfileManager.instance().getCurrentProfile();
        return profile.getCurrentIssue();
    }

    /**
     * Runs only when the synchronize-on-leave setting is on; otherwise it does nothing, not even
     * the timestamp update. Example: current issue A, target B gives the batch [B, A]; if the
     * target is A itself, the batch is just [A].
     */
    public void synchronizeOnIssueChange(ILPIssueDef toIssue) {
        ILPIssueDef currentIssue = ILPBookRegistry.instance().getCurrentIssue();

        // Target first, then the issue being left; the deferred batch is synced separately
        // afterwards.
        List<ILPIssueDef> listOfIssues = new ArrayList();

        if (ILPBookSettingsHelper.instance().isSynchronizeOnLeave()) {
            listOfIssues.add(toIssue);

            // Compares object identity, not equality, so a distinct object describing the same
            // issue is still added as a second entry.
            if ((currentIssue != null) && (currentIssue != toIssue)) {
                listOfIssues.add(currentIssue);
            }

            // Both flags false: a full sync rather than upload-only, and no progress display. The
            // same values are reused for the deferred batch.
            boolean syncFlag_uploadUserDataOnly = false;
            boolean showProgress = false;
            SyncManager.getInstance().synchronizeIssues(listOfIssues, showProgress, syncFlag_uploadUserDataOnly,false);

            try {
                // Deferred issues are queried only after the first sync call returns, so the first
                // batch has finished before they are read.
                List<ILPIssueDef> deferredIssues = BookRepository.getInstance().getDeferredSyncIssues();

                // An empty deferred list skips the second SyncManager call entirely.
                if (deferredIssues.size() > 0) {
                    SyncManager.getInstance().synchronizeIssues(deferredIssues, showProgress, syncFlag_uploadUserDataOnly,false);
                }
            } catch (MigrationException e) {
                // A MigrationException is only logged; the method continues and still stamps the
                // last sync date below.
                logger.warn("Could not synchronize dereffered issues, reason: " + e);
            }

            // ! update time stamp !
            AppSettings.getInstance().setLastSyncDate(new Date());
        }
    }

    /**
     * Returns whatever setAuthorizationManager stored, or null before that.
     */
    public LicenseAccessManager authorizationManager() {
        return authorizationManager;
    }

    public void setAuthorizationManager(LicenseAccessManager authorizationManager) {
        this.authorizationManager = authorizationManager;
    }

    /**
     * Argument order is facade first, then identifier, the reverse of the map's key/value order.
     */
    public void registerHttpAuthenticationFacade(BasicAuthSession facade, String identifier) {
        this.httpAuthenticationFacades.put(identifier, facade);
    }

    public BasicAuthSession httpAuthenticationFacadeNamed(String identifier) {
        return this.httpAuthenticationFacades.get(identifier);
    }

    public boolean isFreshInstallation() {
        return freshInstallation;
    }

    public void setFreshInstallation(boolean freshInstallation) {
        this.freshInstallation = freshInstallation;
    }

    public boolean isNeedsIndices() {
        return needsIndices;
    }

    public void setNeedsIndices(boolean needsIndices) {
        this.needsIndices = needsIndices;
    }

    public boolean isNeedsImportUserData() {
        return needsImportUserData;
    }

    public void setNeedsImportUserData(boolean needsImportUserData) {
        this.needsImportUserData = needsImportUserData;
    }

    public boolean isShowNews() {
        return showNews;
    }

    public void setShowNews(boolean showNews) {
        this.showNews = showNews;
    }

    public boolean isShownSidenoteFirstTime() {
        return shownSidenoteFirstTime;
    }

    public void setShownSidenoteFirstTime(boolean shownSidenoteFirstTime) {
        this.shownSidenoteFirstTime = shownSidenoteFirstTime;
    }

    public String getDefaultCourseId() {
        return defaultCourseId;
    }

    public void setDefaultCourseId(String defaultCourseId) {
        this.defaultCourseId = defaultCourseId;
    }

    public String getDefaultCourseReference() {
        return defaultCourseReference;
    }

    public void setDefaultCourseReference(String defaultCourseReference) {
        this.defaultCourseReference = defaultCourseReference;
    }

    public String getDefaultIssueId() {
        return defaultIssueId;
    }

    public void setDefaultIssueId(String defaultIssueId) {
        this.defaultIssueId = defaultIssueId;
    }

    public String getDefaultIssueReference() {
        return defaultIssueReference;
    }

    public void setDefaultIssueReference(String defaultIssueReference) {
        this.defaultIssueReference = defaultIssueReference;
    }

    public ILPUser getCurrentUser() {
        return ILPProfileManager.instance().getCurrentProfile().getCurrentUser();
    }

    /**
     * Asked fresh from the current profile's license permission manager each time, so a licence
     * change is seen on the next call.
     */
    public boolean isAllowedToShare() {
        return ILPProfileManager.instance().getCurrentProfile().getLicensePermissionManager().isShareAllowed();
    }

    public boolean isAllowedToUseCloud() {
        return ILPProfileManager.instance().getCurrentProfile().getLicensePermissionManager().isCloudUseAllowed();
    }

    public File getDatabaseDir() {
        return databaseDir;
    }

    public void setDatabaseDir(File databaseDir) {
        this.databaseDir = databaseDir;
    }

    public ResourceDescriptor getDatabaseDescriptor() {
        return databaseDescriptor;
    }

    public CourseParameters getExecutionContext() {
        return executionContext;
    }

    public void setExecutionContext(CourseParameters executionContext) {
        this.executionContext = executionContext;
    }

    public ScenarioContext getScenarioContext() {
        return scenarioContext;
    }

    public void setScenarioContext(ScenarioContext scenarioContext) {
        this.scenarioContext = scenarioContext;
    }

    public void setDatabaseDescriptor(ResourceDescriptor databaseDescriptor) {
        this.databaseDescriptor = databaseDescriptor;
    }

    public boolean isInETestMode() {
        return isInETestMode;
    }

    public void setInETestMode(boolean isInETestMode) {
        this.isInETestMode = isInETestMode;
    }

    public boolean isLongDbOperationsIsRunning() {
        return longDbOperationsIsRunning;
    }

    public void setLongDbOperationsIsRunning(boolean longDbOperationsIsRunning) {
        this.longDbOperationsIsRunning = longDbOperationsIsRunning;
    }

    public CloudService getCloudService() {
        return cloudService;
    }

    public void setCloudService(CloudService cloudService) {
        this.cloudService = cloudService;
    }

    public ILPPlatformFactory getPlatformFactory() {
        return platformFactory;
    }

    public void setPlatformFactory(ILPPlatformFactory platformFactory) {
        this.platformFactory = platformFactory;
    }

    public AuthTokenManager getAuthenticationService() {
        return authenticationService;
    }

    public void setAuthenticationService(AuthTokenManager authenticationService) {
        this.authenticationService = authenticationService;
    }

    /**
     * Each profile has its own secure store; switching profiles changes what this returns.
     */
    public SecureStore getProfileSecureStore() {
        return ILPProfileManager.instance().getCurrentProfile().getProfileSecureStore();
    }

    public ILPFilePickerContext getFilePickerContext() {
        return filePickerContext;
    }

    public void setFilePickerContext(ILPFilePickerContext filePickerContext) {
        this.filePickerContext = filePickerContext;
    }

    public boolean isPreAndPostMigrationSuccessful() {
        return preAndPostMigrationSuccessful;
    }

    public void setPreAndPostMigrationSuccessful(boolean preAndPostMigrationSuccessful) {
        this.preAndPostMigrationSuccessful = preAndPostMigrationSuccessful;
    }
}
