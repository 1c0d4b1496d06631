/*
 * Keeps learner data for each issue in step between the local database, XML files under the cloud
 * service's local root, and the cloud. That data covers topic attributes, user topics, several
 * note kinds and exercise answers; scenarios, messages and media-edit files are synced as well. A
 * full issue pass downloads the remote files, imports XML that is newer than the issue's last
 * sync, exports rows changed since each file was last written, and then uploads the files that
 * changed. One shared instance holds the state: a set of courses being synced and a flag for the
 * all-courses run. Most public entry points take a synchronous flag and otherwise run the same
 * private worker on a new thread. Local and remote paths come from the same path builders, so both
 * sides share one layout under "synch/".
 */
package ch.miretec.ilp.book.syn;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.base.he.DateHelper;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.Helper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.cloud.CloudConstants;
import ch.miretec.ilp.book.cloud.CloudPaths;
import ch.miretec.ilp.book.cloud.CloudService;
import ch.miretec.ilp.book.cloud.CloudSynchHelper;
import ch.miretec.ilp.book.cloud.InvitationSharingManager;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.download.DownloadListener;
import ch.miretec.ilp.book.mo.IAMessage;
import ch.miretec.ilp.book.mo.ILPAssetDefinition;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExerciseDefinition;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.ILPTransientIssueDef;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.syn.export.AnswerExporter;
import ch.miretec.ilp.book.syn.export.IssueExporter;
import ch.miretec.ilp.book.syn.export.MessageExporter;
import ch.miretec.ilp.book.syn.export.NoteExporter;
import ch.miretec.ilp.book.syn.export.ScenarioExporter;
import ch.miretec.ilp.book.syn.export.ScenarioXmlExporter;
import ch.miretec.ilp.book.syn.export.TopicExporter;
import ch.miretec.ilp.book.syn.export.UserTopicExporter;
import ch.miretec.ilp.book.syn.importer.ILPAnswerImporter;
import ch.miretec.ilp.book.syn.importer.ExerciseImporter;
import ch.miretec.ilp.book.syn.importer.MessageImporter;
import ch.miretec.ilp.book.syn.importer.NoteImporter;
import ch.miretec.ilp.book.syn.importer.ScenarioSpecificationImporter;
import ch.miretec.ilp.book.syn.importer.ScenarioSpecificationImporter3;
import ch.miretec.ilp.book.syn.importer.SyncImportBase;
import ch.miretec.ilp.book.syn.importer.TopicImporter;
import ch.miretec.ilp.book.syn.importer.UserTopicImporter;

import com.j256.ormlite.dao.CloseableIterator;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class SyncManager {
    private static ILogger log = ILPLogManager.getLogger(SyncManager.class);

    /**
     * Each content type string is the base name of an XML file in an issue's synch folder.
     * contentCloudPath appends ".xml" to it, downloadIssueFiles and uploadIssueFiles match remote
     * and local files by it, and importers and exporters receive it to tell the files apart.
     */
    public static String userTopicsType = "userTopics";
    public static String topicAttributesType = "topicAttributes";
    public static String summaryNotesType = "note_summaries";
    public static String sideNotesType = "note_sidenotes";
    public static String sideNotesV2Type = "note_sidenotes_v2";
    public static String markerNotesType = "note_markers";
    public static String imageNotesType = "note_images";
    public static String editableNotesType = "note_editable";
    /**
     * These exercise names are only used by downloadIssueFiles, to pick the exercise answer files
     * out of the remote listing of an issue folder.
     */
    public static final String comprehensionExerciseType = "exercise_comprehension";
    public static final String knowledgeUseExerciseType = "exercise_knowledge_use";
    public static final String interactiveExerciseType = "exercise_interactive";
    public static final String flashcardsExerciseType = "exercise_flashcards";
    public static final String exerciseGroupFileFormat = "exercise_group_%d";

    /**
     * Holds the courses that runSynchronizeCourse is working on, so that a second request for the
     * same course is skipped. Membership depends on ILPCourseDef equality. The set's monitor is
     * also the lock that runSynchronizeAllCourses waits on.
     */
    private Set<ILPCourseDef> coursesInProgress = new HashSet<ILPCourseDef>();
    /**
     * Set while runSynchronizeAllCourses is running and reset in its finally block. Callers read
     * it through isSynchronizingAll, and later full runs read it to decide whether to wait.
     */
    private boolean synchronizing = false;

    /**
     * The instance is created lazily on the first call to getInstance and shared by every caller
     * after that.
     */
    static SyncManager instance = null;
    public static SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    /**
     * Checks eTest mode before any thread is started, so nothing runs while it is active.
     * waitForRunning chooses whether this call queues behind a full run that is already going or
     * gives up with a warning.
     */
    public void synchronizeAllCourses(boolean synchronous, final boolean waitForRunning){
        if (ILPBookRegistry.instance().isInETestMode()) {
            log.info("Synchronization disabled while eTest is active.");
            return;
        }
        if (synchronous){
            runSynchronizeAllCourses(waitForRunning);
        }
        else {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    runSynchronizeAllCourses(waitForRunning);
                }
            });
            thread.start();
        }

    }

    /**
     * Runs the whole sync: every loaded course with the current course first, then scenarios V2,
     * scenarios, messages and media edit, all on this thread. After that it reports on the issues
     * still marked deferred. The last-sync date in AppSettings is set only when no issue is left
     * deferred. The flag is cleared in the finally block, including on the early return taken when
     * the user may not use the cloud.
     */
    protected void runSynchronizeAllCourses(boolean waitForRunning) {
        // Only this method locks coursesInProgress. A caller that waits therefore holds the
        // monitor while it polls the flag every 100 ms, and other callers of this method queue
        // behind it.
        synchronized (coursesInProgress) {
            while (synchronizing) {
                if (waitForRunning) {
                    try {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e) {
                        // nothing to do
                    }
                }
                else {
                    log.warn("Synchronizing all courses currently in progress, skipping");

                    AppConfig.getInstance().getViewHelper().alertWarning("message.cloud.synch.running");
                    return;
                }
            }
        }
        try {
            synchronizing = true;
            log.info("Synchronizing all courses");
            Date startDate = new Date();
            BookRepository repo = BookRepository.getInstance();
            // A missing service skips this block. A service that exists but is not both
            // operational and enabled gets a warning. If the user may not use the cloud at all,
            // the run stops here. Otherwise the courses are still processed, and
            // runSynchronizeIssues marks their issues as deferred.
            if (cloudService() != null && !(cloudService().isOperational() && cloudService().isCloudEnabled())) {
                log.warn("Could not synchronize all courses to cloud, cloud service is not available or disabled. Setting issues to deferred");
                if (!ILPBookRegistry.instance().isAllowedToUseCloud()) {
                    AppConfig.getInstance().getViewHelper().displayWarningCode("message.cloud.user.notAllowed");
                    return;
                }
                AppConfig.getInstance().getViewHelper().displayWarningCode("message.cloud.linked.failed");
            }
            try {
                List<ILPCourseDef> courses = repo.getLoadedCourses();
                ILPCourseDef currentCourse = ILPBookRegistry.instance().getCurrentCourse();
                // The current course is moved to index 0 so the user's active content is synced
                // before the others. The repository's list is reordered in place.
                if (currentCourse != null) {
                    courses.remove(currentCourse);
                    courses.add(0, currentCourse);
                }
                for (ILPCourseDef course : courses) {
                    // Each course runs on this thread without forced import. synchronizeCourse
                    // skips any course that another thread has already marked as in progress.
                    synchronizeCourse(course, true, false);
                }
                synchronizeScenariosV2(true);
                synchronizeScenarios(true);
                synchronizeMessages(true);
                synchronizeMediaEdit(true);

                // check for deferred issues after synchronizing all
                List<ILPIssueDef> deferredIssues = BookRepository.getInstance().getDeferredSyncIssues();
                int failedCount = deferredIssues.size();
                if (failedCount > 0) {
                    log.warn(String.format("Could not synchronize data of all courses (took %s, set %d issues deferred)", ConverterUtil.formatElapsedTimeSince(startDate), failedCount));
                } else {
                    log.info(String.format("Finished synchronizing data of all courses, that took %s", ConverterUtil.formatElapsedTimeSince(startDate)));
                    AppSettings.getInstance().setLastSyncDate(new Date());
                }

                // reportSyncResult shows the failure notice as soon as any issue in this list is
                // still deferred, and the success notice when the list is empty.
                reportSyncResult(deferredIssues);
            } catch (Throwable e) {
                log.error("Could not synchronize all courses", e);
                final String cloudServiceName = ILPBookSettingsHelper.instance().getCloudServiceType().getLabel();
                AppConfig.getInstance().getViewHelper().displayWarningCode("message.synchronize.failed", cloudServiceName);
            }
        }
        finally {
            synchronizing = false;
        }
    }

    public boolean isSynchronizingAll(){
        return synchronizing;
    }

    /**
     * A null course is ignored. The in-progress check here avoids starting a thread for a course
     * that is already being synced. runSynchronizeCourse checks again through
     * markCourseInProgress, because the state may change before the thread runs.
     */
    public void synchronizeCourse(final ILPCourseDef course, boolean synchronous, final boolean forceImport){
        if (course == null) {
            return;
        }

        if (isCourseInProgress(course)) {
            log.warn("Synchronization currently in progress, skipping: " + course.getCourseId());
            return;
        }

        if (synchronous) {
            runSynchronizeCourse(course, forceImport);
        }
        else {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    runSynchronizeCourse(course, forceImport);
                }
            });
            thread.start();
        }
    }

    /**
     * Syncs one course issue by issue, and skips any work that nothing has called for. If the
     * cloud is usable, the remote listing since the latest sync and the local touch date can show
     * that the whole course is unchanged. Otherwise the current issue goes first. Each other issue
     * is synced only when it was touched after its last sync or has remote files under its path.
     * hasCloudData is set only when a non-current issue goes through synchronizeIssue.
     */
    protected void runSynchronizeCourse(ILPCourseDef course, boolean forceImport) {
        try {
            boolean hasCloudData = false;
            // Courses whose issue collection is null are left alone before they are marked as in
            // progress.
            if (course.getIssues() == null) {return;}

            if (!markCourseInProgress(course)) {
                log.warn("Synchronization currently in progress, skipping: " + course.getCourseId());
                return;
            }
            List<String> availableFilesForCourse = new ArrayList<String>();

            log.info("Synchronizing course: " + course.getCourseId());
            CloudService CS = ILPBookRegistry.instance().getCloudService();
            // The remote pre-check runs only when the service is operational and the user may use
            // the cloud. Otherwise availableFilesForCourse stays empty, and every issue below goes
            // through synchronizeIssue.
            if (CS.isOperational() && ILPBookRegistry.instance().isAllowedToUseCloud()) {
                String courseCloudPath = courseCloudPath(course);
                // retrieve all files in course once for determining if synch is necessary
                DateTime courseLastSync = BookRepository.getInstance().getLastSync(course);
                // A null last or latest sync becomes the epoch, so a course that was never synced
                // lists remote files from 1970 on, and the date comparisons below never see null.
                DateTime courseLatestSync = BookRepository.getInstance().getLatestSync(course);
                DateTime courseTouchDate = BookRepository.getInstance().getTouchDate(course);
                if (courseLastSync == null) {courseLastSync = new DateTime(0);}
                if (courseLatestSync == null) {courseLatestSync = new DateTime(0);}
                availableFilesForCourse = cloudService().listRemoteSince(courseCloudPath, true, courseLatestSync);

                // skip course if nothing changed remotely and locally since the last sync
                boolean noFilesAvailable = (availableFilesForCourse.size() == 0) ? true : false;
                // This is true when the course was never touched, or when the last sync came after
                // the touch. For example, last sync 10:00 and touch 09:30 gives true; with no
                // remote files as well, the course is skipped. A touch at 10:05 gives false, and
                // the issues are processed.
                boolean noLocalFiles = (((courseTouchDate == null) || (courseLastSync.toDate().after(courseTouchDate.toDate()))) ? true : false);
                if (noFilesAvailable && noLocalFiles) {
                    // A course that is skipped has nothing pending, so any deferred flag left on
                    // it is cleared instead of waiting for a sync that would find no work.
                    if (BookRepository.getInstance().hasDeferredIssues(course)) {
                        log.warn("Course: " + course + " has deferred issues but non of them are touched.");
                        BookRepository.getInstance().setDeferredSync(course, false);
                    }
                    return;
                }
            }

            // The current issue comes from the current profile's settings and may be null. It is
            // synced before the loop so the user's open issue gets fresh data first.
            ILPIssueDef currentIssue = ILPProfileManager.instance().getCurrentProfile().currentIssueFromSettingsForCourse(course);

            if (currentIssue != null) {
                synchronizeIssue(currentIssue, true, forceImport);
            }
            for (ILPIssueDef issue : course.getIssues()) {
                if (!issue.equals(currentIssue)) {  // current issue is already done
                    if (CS.isOperational() && ILPBookRegistry.instance().isAllowedToUseCloud()) {
                        // check if we need to import
                        String issueCloudPath = issueCloudPath(issue);
                        List<String> availableFilesForIssue = new ArrayList<String>();
                        for (String file : availableFilesForCourse) {
                            // This is a substring test, so a listed path still matches when it
                            // carries extra leading text ahead of the issue's cloud path.
                            if (file.contains(issueCloudPath)) {
                                availableFilesForIssue.add(file);
                            }
                        }
                        DateTime lastSyncDate = issue.getLastSync();
                        if (lastSyncDate == null) {
                            lastSyncDate = new DateTime(0);
                        }
                        // The issue counts as touched only when its touch date is strictly after
                        // its last sync. A missing last sync counts as the epoch, so any touch
                        // date at all marks it as touched.
                        boolean isTouched = (issue.getTouchDate() != null && issue.getTouchDate().toDate().after(lastSyncDate.toDate()));
                        // An untouched issue with no remote files only gets its last sync stamped
                        // to now and its deferred flag cleared, and the full download, import,
                        // export and upload pass is skipped.
                        if (!isTouched && availableFilesForIssue.size() <= 0) {
                            issue.setLastSync(new DateTime());
                            PersistenceManager.getInstance().getIssueDefDao().update(issue);
                            if (issue.getDeferredSync() != null && issue.getDeferredSync()) {
                                log.info("Issue was deferred but is not touched. Clear deferred state on issue: " + issue);
                                setDeferredSync(issue, false);
                            }
                            continue;
                        }
                    }
                    synchronizeIssue(issue, true, forceImport);
                    hasCloudData = true;
                }
            }
            // The flag is saved on the course product through its DAO. It reflects only the issues
            // that went through synchronizeIssue in the loop.
            course.getCourseProduct().setHasCloudData(hasCloudData);
            PersistenceManager.getInstance().getCourseProductDao().update(course.getCourseProduct());
            log.info("Finished synchronizing course: " + course.getCourseId());
        }
        catch (Exception ex){
            Helper.logActionText_withException("Could not synchronize course: " + course.getCourseId(), ex);
        }
        finally {
            unmarkCourseInProgress(course);
        }
    }

    /**
     * Syncs just the current issue of each loaded course, counting only issues whose topics or
     * exercises are loaded. It then runs the scenario V2, scenario, message and media-edit passes
     * on this thread, whatever the synchronous flag says, and reports on the collected issues.
     */
    public void synchronizeCurrentIssues(boolean synchronous, final boolean notify){
        BookRepository repo = BookRepository.getInstance();

        final List<ILPIssueDef> issues = new ArrayList<ILPIssueDef>();
        try {
            List<ILPCourseDef> courses = repo.getLoadedCourses();
            CloudService cs = cloudService();
            // Here an unavailable service only produces a log line. The deferred marking itself
            // happens per issue in runSynchronizeIssues.
            if (!ILPBookSettingsHelper.instance().getCloudServiceType().equals(CloudConstants.CloudServiceType.CLOUD_SERVICE_NONE) && (!cs.isOperational())) {
                log.warn("Could not synchronize current issue of all courses, cloud service is not available. Setting issues to deferred");
            }

            for (ILPCourseDef course : courses) {
                if (course ==null){
                    continue;
                }
                // The current issue is looked up by course id and reference, with no default issue
                // id, so a course without a stored current issue adds nothing.
                ILPIssueDef currentIssue = ILPProfileManager.instance().getCurrentProfile().currentIssueFromSettingsForCourseId_courseReference_defaultIssueId(course.getCourseId(), course.getReference(), null);
                if (currentIssue != null && ILPBookHelper.hasIssueTopicsOrExercisesLoaded(currentIssue)) {
                    issues.add(currentIssue);
                }
            }
            synchronizeIssues(issues, synchronous, notify, false);
            synchronizeScenariosV2(true);
            synchronizeScenarios(true);
            synchronizeMessages(true);
            synchronizeMediaEdit(true);
        }
        catch (Exception ex){
            log.error("Could not synchronize current issues, reason: " + ex);
        }

        // The report runs even after an exception, using whatever issues were collected before it.
        reportSyncResult(issues);
    }

    /**
     * Runs the cloud actions left pending (uploads and deletes that could not be done at once),
     * on this thread or on a new one.
     */
    public void processPendingJobs(boolean synchronous) {
        // With no cloud service configured there are no pending uploads or deletes to run, so the
        // call returns.
        final CloudService cs = cloudService();
        if (cs == null) {
            return;
        }
        if (synchronous) {
            cs.processPendingList();
        }
        else {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    cs.processPendingList();
                }
            });
            thread.start();
        }
    }

    /** Forgets when the issues of the course were last synchronized. */
    public void clearSyncState(ILPCourseDef course) {
        // Clears each issue of the course one by one; a failed update for one issue is logged and
        // the loop goes on.
        for (ILPIssueDef issue : course.getIssues()) {
            clearSyncState(issue);
        }
    }

    /** Forgets when the issue was last synchronized, so its data counts as never synced. */
    public void clearSyncState(ILPIssueDef issue) {
        // With a null last sync, isFileNewerThanLastSync returns true for any existing file, so
        // the next import reads every content file of the issue again.
        issue.setLastSync((DateTime) null);
        try {
            PersistenceManager.getInstance().getIssueDefDao().update(issue);
        } catch (SQLException e) {
            log.warn("Could not clear lastSync of issue: " + issue.getIssueId());
        }
    }

    /**
     * Sets the last sync of every issue in every course the repository knows, not just the loaded
     * ones, to the epoch. Any content file with a later modification time then counts as newer on
     * the next import. A failed update is logged and the loop goes on.
     */
    public void resetLastSyncForAllCourses() {
        List<ILPCourseDef> courses = null;
        try {
            courses = BookRepository.getInstance().getAllCourses();
        } catch (MigrationException e) {
            log.warn("Could not list of loaded or licensed courses");
        }
        for (final ILPCourseDef course : courses) {
            for (final ILPIssueDef issue : course.getIssues()) {
                issue.setLastSync(new DateTime(0));
                try {
                    PersistenceManager.getInstance().getIssueDefDao().update(issue);
                } catch (SQLException e) {
                    log.warn("Could not set lastSync to distant past for course: " + course.getCourseId() + "issue: " + issue.getIssueId());
                }
            }
        }
    }

    /**
     * success turns false at the first deferred issue; an empty list counts as success. The
     * service is told it is connected either way. The user sees a notice only when the configured
     * service type is not CLOUD_SERVICE_NONE.
     */
    private void reportSyncResult (final List<ILPIssueDef> issues) {
        boolean success = true;

        CloudService cloudService = cloudService();
        for (ILPIssueDef issue : issues) {
            if (issue.isDeferredSync()) {
                success = false;
                break;
            }
        }
        if (cloudService != null) {
            cloudService.notifyStateChange(CloudConstants.CloudStateType.CLOUD_STATE_CONNECTED);
        }
        final String cloudServiceName = ILPBookSettingsHelper.instance().getCloudServiceType().getLabel();
        if (!ILPBookSettingsHelper.instance().getCloudServiceType().equals(CloudConstants.CloudServiceType.CLOUD_SERVICE_NONE)) {
            if (success) {
                AppConfig.getInstance().getViewHelper().displayNoticeCode("message.synchronize.finished", cloudServiceName);
            } else{
                AppConfig.getInstance().getViewHelper().displayWarningCode("message.synchronize.failed", cloudServiceName);
            }
        }
    }

    /**
     * Exports every issue of the course on this thread. The try wraps the whole loop, so a
     * Throwable from one issue stops the export of the issues after it.
     */
    public void exportCourseData(ILPCourseDef course) {
        try {
            for (ILPIssueDef issue : course.getIssues()) {
                exportAll(issue, true);
            }
        } catch (final Throwable ex) {
            log.warn("Could not synchronize data for course: " + ex.getMessage());
        }
    }

    public void exportAllCourses() {
        try {
            List<ILPCourseDef> courses = BookRepository.getInstance().getLoadedCourses();
            for (ILPCourseDef course : courses) {
                exportCourseData(course);
            }
        }
        catch (Exception e){
            log.error("Could not export all for all courses", e);
        }
    }

    /**
     * A null issue is ignored. A single issue is wrapped in a one-element list with reload
     * notification turned on, so the view reloads it after the sync.
     */
    public void synchronizeIssue(ILPIssueDef issue, boolean synchronous, boolean forceImport) {
        if (issue == null) {return;}

        boolean notify = true;
        List<ILPIssueDef> issues = new ArrayList<ILPIssueDef>();
        issues.add(issue);
        synchronizeIssues(issues, synchronous, notify, forceImport);
    }

    /**
     * The same list object is handed to the new thread, so the caller should not change it after
     * an asynchronous call.
     */
    public void synchronizeIssues(final List<ILPIssueDef> issues, boolean synchronous, final boolean notify, final boolean forceImport) {
        if (synchronous) {
            runSynchronizeIssues(issues, notify, forceImport);
        }
        else {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    runSynchronizeIssues(issues, notify, forceImport);
                }
            });
            thread.start();
        }
    }

    /**
     * Thread dispatcher for the first-version scenario sync. synchronizeScenariosV2,
     * synchronizeMessages and synchronizeMediaEdit below follow the same shape for their own
     * worker.
     */
    public void synchronizeScenarios(boolean synchronous){
        if (synchronous) {
            runSynchronizeScenarios();
        }
        else {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    runSynchronizeScenarios();
                }
            });
            thread.start();
        }
    }

    public void synchronizeScenariosV2(boolean synchronous){
        if (synchronous) {
            runSynchronizeScenariosV2();
        }
        else {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    runSynchronizeScenariosV2();
                }
            });
            thread.start();
        }
    }

    public void synchronizeMessages(boolean synchronous){
        if (synchronous) {
            runSynchronizeMessages();
        }
        else {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    runSynchronizeMessages();
                }
            });
            thread.start();
        }
    }

    public void synchronizeMediaEdit(boolean synchronous){
        if (synchronous) {
            runSynchronizeMediaEdit();
        }
        else {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    runSynchronizeMediaEdit();
                }
            });
            thread.start();
        }
    }

    /**
     * The per-issue worker. Each issue is refreshed from the database. With cloud use allowed, the
     * service is linked if needed, the issue is deferred when the cloud is not usable, and the
     * remote folders are prepared and downloaded. Local XML is then imported, or the last sync is
     * stamped when there is none. Finally the data is exported, uploaded when the cloud is used,
     * and a reload is sent when notify is set.
     */
    private void runSynchronizeIssues(List<ILPIssueDef> issues, boolean notify, boolean forceImport) {
        if (ILPBookRegistry.instance().isInETestMode()) {
            log.info("Synchronization disabled while eTest is active.");
            return;
        }
        boolean hasCloudService = ILPBookRegistry.instance().isAllowedToUseCloud();

        for (ILPIssueDef issue : issues) {
            // Refreshing reloads lastSync, touchDate and deferred state from the database. Another
            // thread may have changed them after the caller got this object.
            PersistenceManager.getInstance().refreshIssueDef(issue, true);
            if (issue.getCourse() == null) {
                log.warn("Got an issue without course, skipping: " + issue);
                return;
            }
            // Issues whose topics and exercises are not loaded have no user data to sync and are
            // passed over.
            if (!ILPBookHelper.hasIssueTopicsOrExercisesLoaded(issue)) {
                continue;
            }

            if (hasCloudService){
                // Linking happens only when the network is up and the service is not linked yet.
                // The invitation connector is started right after the link, so it runs against a
                // linked service.
                if (ConnectivityChecker.getInstance().isNetworkAvailable(false) && !ILPBookRegistry.instance().getCloudService().isLinked()) {
                    // start the cloud service once the network is available
                    ILPBookRegistry.instance().getCloudService().linkService();
                    InvitationSharingManager.getInstance().initConnector();
                }
                // When the service is not both operational and enabled, the issue is saved as
                // deferred so that a later full run can find it through the repository's deferred
                // list.
                if (!(cloudService().isOperational() && cloudService().isCloudEnabled())) {
                    setDeferredSync(issue, true);
                    log.info("Set issue " + issue + " to deferred");
                    return;
                }

                // The remote issue folder and the issue's user-data folder must both exist before
                // anything is downloaded or uploaded.
                if (!prepareCloudFolders(issue)) {
                    log.error("Could not prepare cloud session");
                    return;
                }
                if (!downloadIssueFiles(issue)) {
                    log.error("Could not download files for issue " + issue.getIssueId());
                    return;
                }
                // Deferral is cleared only after the remote files were fetched, so an issue that
                // fails earlier keeps its deferred state.
                setDeferredSync(issue, false);
            }

            // Any .xml file in the local issue folder triggers an import, with no course-in-space
            // passed. Without files, only the last sync is stamped, so later checks see the issue
            // as synced.
            if (hasSynchronizedData(issue)) {
                importIssueData(issue, (ILPCourseDef) null, forceImport);
            } else {
                issue.setLastSync(new DateTime());
                try {
                    PersistenceManager.getInstance().getIssueDefDao().update(issue);
                } catch (SQLException e) {
                    log.warn("Could not update lastSync for issue" + issue.getIssueId());
                }
            }
            // exportAndUploadAll notes the time before exporting, so its upload step can spot the
            // files this export has just rewritten.
            if (hasCloudService) {
                exportAndUploadAll(issue);
                cloudService().notifyStateChange(CloudConstants.CloudStateType.CLOUD_STATE_CONNECTED);
            } else {
                exportAll(issue);
            }
            if (notify) {
                // The reload handler gets the course id and reference plus the issue id and
                // reference, so the view can reload the issue it shows.
                AppConfig.getInstance().getIssueReloadHandler().sendIssueReload(issue.getCourse().getCourseId(), issue.getCourse().getReference(), issue.getIssueId(), issue.getReference());
            }
        }
    }

    /**
     * Syncs scenario specifications. With cloud use allowed, it links the service if needed, gives
     * up when the cloud is not usable, and downloads the remote scenario folder. Local scenario
     * XML newer than each spec's last sync is then imported. Last, the modified specs are written
     * back to XML, and with the cloud each of them is also downloaded so its last sync matches the
     * remote version.
     */
    private void runSynchronizeScenarios() {
        if (ILPBookRegistry.instance().isInETestMode()) {
            log.info("Synchronization disabled while eTest is active.");
            return;
        }
        boolean hasCloudService = ILPBookRegistry.instance().isAllowedToUseCloud();
        if (hasCloudService) {
            if (ConnectivityChecker.getInstance().isNetworkAvailable(false) && !ILPBookRegistry.instance().getCloudService().isLinked()) {
                // starting the cloud service
                ILPBookRegistry.instance().getCloudService().linkService();
                InvitationSharingManager.getInstance().initConnector();
            }
            if (!(cloudService().isOperational() && cloudService().isCloudEnabled())) {
                log.info("Not allowed to synch cloud. ");
                return;
            }
            if (!downloadScenarioFiles()) {
                log.error("Could not download scenario files.");
                return;
            }
        }
        if (hasScenarioFiles()) {
            importScenarios();
        }
        if (hasCloudService) {
            // downloadScenarios runs uploadScenarios first, so in both branches the modified
            // specifications get written to local XML.
            downloadScenarios(true);
        } else {
            uploadScenarios(true);
        }
    }

    /**
     * Same steps as runSynchronizeScenarios, using the V2 folder, the V2 file paths and
     * ScenarioSpecificationImporter3.
     */
    private void runSynchronizeScenariosV2() {
        if (ILPBookRegistry.instance().isInETestMode()) {
            log.info("Synchronization disabled while eTest is active.");
            return;
        }
        boolean hasCloudService = ILPBookRegistry.instance().isAllowedToUseCloud();
        if (hasCloudService) {
            if (ConnectivityChecker.getInstance().isNetworkAvailable(false) && !ILPBookRegistry.instance().getCloudService().isLinked()) {
                // starting the cloud service
                ILPBookRegistry.instance().getCloudService().linkService();
                InvitationSharingManager.getInstance().initConnector();
            }
            if (!(cloudService().isOperational() && cloudService().isCloudEnabled())) {
                log.info("Not allowed to synch cloud. ");
                return;
            }
            if (!downloadScenarioV2Files()) {
                log.error("Could not download scenarioV2 files.");
                return;
            }
        }
        if (hasScenarioV2Files()) {
            importScenariosV2();
        }
        if (hasCloudService) {
            downloadScenariosV2(true);
        } else {
            uploadScenariosV2(true);
        }
    }
    /**
     * Syncs messages. It downloads the remote message folder when the cloud is used, imports a
     * local message file newer than the last message sync, and writes the message file when
     * messages changed. With the cloud it then stores the downloaded version date as the new last
     * message sync.
     */
    private void runSynchronizeMessages() {
        if (ILPBookRegistry.instance().isInETestMode()) {
            log.info("Synchronization disabled while eTest is active.");
            return;
        }
        boolean hasCloudService = ILPBookRegistry.instance().isAllowedToUseCloud();
        if (hasCloudService) {
            if (ConnectivityChecker.getInstance().isNetworkAvailable(false) && !ILPBookRegistry.instance().getCloudService().isLinked()) {
                // starting the cloud service
                ILPBookRegistry.instance().getCloudService().linkService();
                InvitationSharingManager.getInstance().initConnector();
            }
            if (!(cloudService().isOperational() && cloudService().isCloudEnabled())) {
                log.info("Not allowed to synch cloud. ");
                return;
            }
            if (!downloadMessageFiles()) {
                log.error("Could not download message files.");
                return;
            }
        }
        // import messages file
        if (hasMessageFiles()) {
            importMessages();
        }
        // export messages file
        exportMessages(true);

        if (hasCloudService) {
            downloadMessagesFile();
        }
    }

    /**
     * Media edit is synced only when the cloud may be used: remote media-edit files are
     * downloaded, resources whose files are now present locally are switched to the local
     * location, and the local resources are uploaded.
     */
    private void runSynchronizeMediaEdit() {
        if (ILPBookRegistry.instance().isInETestMode()) {
            log.info("Synchronization disabled while eTest is active.");
            return;
        }
        boolean hasCloudService = ILPBookRegistry.instance().isAllowedToUseCloud();
        if (hasCloudService) {
            if (ConnectivityChecker.getInstance().isNetworkAvailable(false) && !ILPBookRegistry.instance().getCloudService().isLinked()) {
                // starting the cloud service
                ILPBookRegistry.instance().getCloudService().linkService();
                InvitationSharingManager.getInstance().initConnector();
            }
            if (!(cloudService().isOperational() && cloudService().isCloudEnabled())) {
                log.info("Not allowed to synch cloud. ");
                return;
            }
            if (!downloadMediaEditFiles()) {
                log.error("Could not download mediaEdit files. ");
                return;
            }
            aggregateMediaEditResources();
            uploadMediaEditFiles();
        }
    }

    /**
     * Each resource that still points at the media-edit server is checked for its asset file under
     * the asset directory. When the file exists, the resource is switched to the local location,
     * its href becomes the asset's relative path, and the change is saved. A failure on one
     * resource is logged and does not stop the rest.
     */
    private void aggregateMediaEditResources() {
        List<ILPResource> resources = BookRepository.getInstance().getResourcesByResourceLocation(ILPResource.ResourceLocation.RESOURCE_LOCATION_MEDIA_EDIT_SERVER);
        if (resources == null || resources.isEmpty()) { return;}
        for (ILPResource resource : resources) {
            try {
                ILPAssetDefinition assetDef = resource.getAssetDefinition();
                File localImage = new File(AppDirectories.getAssetDirectory(), assetDef.getRelativeFilePath());
                if (localImage.exists()){
                    resource.setResourceLocation(ILPResource.ResourceLocation.RESOURCE_LOCATION_MEDIA_EDIT_LOCAL);
                    resource.setHref(resource.getAssetDefinition().getRelativeFilePath());
                    PersistenceManager.getInstance().getResourceDao().update(resource);
                }
            } catch (Exception e) {
                log.error("Could not aggreagte media-edit resource: " + resource, e);
            }
        }
    }

    /**
     * The version date from the download becomes the spec's last sync and the local file's
     * creation date, so isScenarioFileNewer does not report the same file again. A null version
     * leaves the spec and the file unchanged.
     */
    private Date downloadScenarioFile(ILPScenarioSpecification scenarioSpec) {
        Date version = cloudService().downloadFile(scenarioSpec.getRelativeFilePath(), true, null);
        if (version != null) {
            scenarioSpec.setLastSync(version);
            scenarioSpec.store();
            FileHelper.modifyFileAtPath_creationDate(scenarioSpec.getLocalFilePath(), version);
        }
        return version;
    }

    /**
     * Same as downloadScenarioFile, using the V2 relative and local file paths.
     */
    private Date downloadScenarioFileV2(ILPScenarioSpecification scenarioSpec) {
        Date version = cloudService().downloadFile(scenarioSpec.getRelativeFilePathV2(), true, null);
        if (version != null) {
            scenarioSpec.setLastSync(version);
            scenarioSpec.store();
            FileHelper.modifyFileAtPath_creationDate(scenarioSpec.getLocalFilePathV2(), version);
        }
        return version;
    }

    /**
     * Stores the downloaded version as the last message sync. Without a version, the local file's
     * modification date is stored instead. That keeps isMessageFileNewer from re-importing the
     * unchanged file, and messagesNeedExport compares later message changes against this date.
     */
    private Date downloadMessagesFile() {
        Date version = cloudService().downloadFile(IAMessage.getRelativeFilePath(), true, null);
        if (version != null) {
            AppSettings.getInstance().setLastMessagesSync(new DateTime(version));
            FileHelper.modifyFileAtPath_creationDate(IAMessage.getLocalFilePath(), version);
        } else {
            Date fileModified = FileHelper.getFileModificationDate(IAMessage.getLocalFilePath());
            AppSettings.getInstance().setLastMessagesSync(new DateTime(fileModified));
        }
        return version;
    }

    /**
     * Collects the resources stored at the local media-edit location and skips any whose file is
     * locked. The rest are uploaded under "mediaEdit/" plus their href. The result is the date
     * returned by uploadFiles, or null when there is nothing to upload.
     */
    private Date uploadMediaEditFiles() {
        List<ILPResource> resources = BookRepository.getInstance().getResourcesByResourceLocation(ILPResource.ResourceLocation.RESOURCE_LOCATION_MEDIA_EDIT_LOCAL);
        if (resources == null || resources.isEmpty()) { return null;}
        List<String> mediaEditFilesToUpload = new ArrayList<String>();
        for (ILPResource resource : resources) {
            File mediaEditFile = resource.getAbsolutPath();
            if (FileHelper.isFileLocked(mediaEditFile)) {
                log.warn("File is in use and can't be synchronized, file: " + mediaEditFile);
                continue;
            }
            mediaEditFilesToUpload.add("mediaEdit/" + resource.getHref());
        }

        return cloudService().uploadFiles(mediaEditFilesToUpload, true, null);
    }

    /**
     * File.listFiles returns null when the directory is missing or unreadable, so the caller gets
     * an empty list instead.
     */
    private List<File> listScenarioFiles() {
        File scenarioDir = AppDirectories.getScenariosDirectory();
        if (scenarioDir.listFiles() != null) {
            return Arrays.asList(scenarioDir.listFiles());
        }
        return new ArrayList<File>();
    }
    private List<File> listScenarioV2Files() {
        File scenarioDir = AppDirectories.getScenariosV2Directory();
        if (scenarioDir.listFiles() != null) {
            return Arrays.asList(scenarioDir.listFiles());
        }
        return new ArrayList<File>();
    }
    private List<File> listMessageFiles() {
        File messageDir = AppDirectories.getMessagesDirectory();
        if (messageDir.listFiles() != null) {
            return Arrays.asList(messageDir.listFiles());
        }
        return new ArrayList<File>();
    }

    /**
     * The flag is set on the object before the update, so after a SQLException the in-memory issue
     * and the database disagree until the next refresh.
     */
    protected void setDeferredSync(ILPIssueDef issue, boolean deferred){
        try {
            issue.setDeferredSync(deferred);
            PersistenceManager.getInstance().getIssueDefDao().update(issue);
        } catch (SQLException e) {
            log.error("Could not update issue " + issue.getReference() + ", reason: " + e);
        }
    }

    /**
     * Unlike the single-type export overloads, which default to a background thread, this overload
     * exports on the calling thread.
     */
    public void exportAll(ILPIssueDef issue){
        exportAll(issue, true);
    }

    /**
     * export all in one call
     * @param issue
     */
    public void exportAll(final ILPIssueDef issue, final boolean synchronous) {
        if (issue == null) {
            log.warn("ExportAll: issue is null");
            return;
        }
        // All content files sit in the same issue folder, so creating the folder once, from the
        // topic-attributes path, covers every export below.
        String topicAttributesTypeName = topicAttributesType;
        File topicAttributesFilePath = contentFile(issue, topicAttributesTypeName);
        String topicAttributesAbsoluteFilePath = topicAttributesFilePath.getAbsolutePath();
        FileHelper.assureDirectoryExistsForFilePath(topicAttributesAbsoluteFilePath);
        log.info(">>> Exporting synchronized data for issue: " + issue.getIssueId());

        // Each export type has its own try block, so a failure in one type is logged and the other
        // types are still exported.
        try {
            exportTopicAttributes(issue, synchronous);
        } catch (Exception ex) {
            log.error("Could not export topicAttributes: " + ex);
        }
        try {
            exportUserTopics(issue, synchronous);
        } catch (Exception ex) {
            log.error("Could not export userTopicAttributes: " + ex);
        }
        try {
            exportMarkerNotes(issue, synchronous);
        } catch (Exception ex) {
            log.error("Could not export markerNotes: " + ex);
        }
        try {
            exportSideNotes(issue, synchronous);
        } catch (Exception ex) {
            log.error("Could not export sideNotes: " + ex);
        }
        try {
            exportEditableNotes(issue, synchronous);
        } catch (Exception ex) {
            log.error("Could not export editableFields: " + ex);
        }
        try {
            exportSummaryNotes(issue, synchronous);
        } catch (Exception ex) {
            log.error("Could not export summaryNotes: " + ex);
        }
        try {
            exportImageNotes(issue, synchronous);
        } catch (Exception ex) {
            log.error("Could not export image annotation: " + ex);
        }
        try {
            // Answers are exported per exercise group found for the issue. If the groups cannot be
            // fetched, no answers are exported, but the exports above have already run.
            List<ILPExercise.ExerciseGroup> exerciseGroups = BookRepository.getInstance().findExerciseGroups(issue);
            for (ILPExercise.ExerciseGroup exerciseGroup : exerciseGroups) {
                try {
                    exportAnswers(issue, exerciseGroup, synchronous);
                } catch (Exception ex) {
                    log.error("Could not export answers for exerciseGroup: " + exerciseGroup, ex);
                }
            }
        } catch (MigrationException ex) {
            log.error("Could not fetch exerciseGroups", ex);

        }

        if (synchronous) {
            log.debug(">>> Finished exporting synchronizedData for issue " + issue.getIssueId());
        }
    }

    /**
     * currentTime is taken before the export. uploadIssueFiles uploads files modified after it,
     * which are the files this export has just rewritten, along with files the remote folder
     * lacks. The pending list is saved after the upload, and the remote state is synced in the
     * finally block even when the export fails.
     */
    protected void exportAndUploadAll(final ILPIssueDef issue) {
        try {
            Date currentTime = new Date();
            exportAll(issue, true);
            uploadIssueFiles(issue,  currentTime);
            cloudService().savePendingList();
        } catch (final Exception ex) {
            Helper.logActionText_withException(String.format("Could not export and upload all for issue: %s", issue.getIssueId()), ex);
        } finally {
            cloudService().syncRemoteState();
        }
    }

    /**
     * Importing into the course's own space means the last-sync reset in importCourseDataFor never
     * applies here.
     */
    public void importCourseData(final ILPCourseDef course, boolean forceImport){
        importCourseDataFor(course, course, forceImport);
    }
    /**
     * Imports the data of each issue of course into courseInSpace. When the two courses differ,
     * each issue's last sync is set in memory to the distant past. The newer-than-last-sync checks
     * then pass, and every content file is read. The importers receive courseInSpace as the
     * target.
     */
    public void importCourseDataFor(final ILPCourseDef courseInSpace, final ILPCourseDef course, boolean forceImport) {
        log.info(String.format(Locale.ENGLISH, "Importing synchronizedData for course: %s, reference: %s", course.getCourseId(), course.getReference()));
        for (ILPIssueDef issue : course.getIssues()) {
            if (!course.equals(courseInSpace)) {
                // forces an import
                issue.setLastSync(DateHelper.distantPast());
            }
            importIssueData(issue, courseInSpace, forceImport);
        }
        log.info("All imported");
    }
    /**
     * The order is user topics, then six note kinds, then answers for each exercise group, and
     * topic attributes last. Only the topic-attribute import runs synchronously; the others pass
     * false.
     */
    public void importIssueData(final ILPIssueDef issue, final ILPCourseDef courseInSpace, boolean forceImport) {
        log.info(String.format(Locale.ENGLISH, "Importing synchronizedData for issue: %s, reference: %s", issue.getIssueId(), issue.getReference()));
        importUserTopics(issue, false, courseInSpace, forceImport);
        importNotes(issue, ILPNote.NoteType.NOTE_TYPE_SUMMARY, summaryNotesType, false, courseInSpace, forceImport);
        importNotes(issue, ILPNote.NoteType.NOTE_TYPE_SIDENOTE, sideNotesType, false, courseInSpace, forceImport);
        importNotes(issue, ILPNote.NoteType.NOTE_TYPE_SIDENOTE_V2, sideNotesV2Type, false, courseInSpace, forceImport);
        importNotes(issue, ILPNote.NoteType.NOTE_TYPE_HIGHLIGHT, markerNotesType, false, courseInSpace, forceImport);
        importNotes(issue, ILPNote.NoteType.NOTE_TYPE_EDITABLE_FIELD, editableNotesType, false, courseInSpace, forceImport);
        importNotes(issue, ILPNote.NoteType.NOTE_TYPE_ANNOTATED_IMAGE, imageNotesType, false, courseInSpace, forceImport);
        try {
            List<ILPExercise.ExerciseGroup> exerciseGroups = BookRepository.getInstance().findExerciseGroups(issue);
            for (ILPExercise.ExerciseGroup exerciseGroup : exerciseGroups) {
                try {
                    importAnswers(issue, exerciseGroup, false, courseInSpace, forceImport);
                } catch (Exception ex) {
                    log.error("Could not import synchronized answers for exerciseGroup: " + exerciseGroup, ex);
                }
            }
        } catch (MigrationException ex) {
            log.error("Could not fetch exerciseGroups", ex);

        }

        importTopicAttributes(issue, true, courseInSpace, forceImport);

    }

    /**
     * Round trip for one content type. With cloud use allowed, an unusable service ends the call
     * before anything is done; otherwise the file is downloaded. The file is imported when it
     * exists locally, rows changed since it was written are exported, and with the cloud the file
     * is uploaded. The other sync methods for single content types follow this same order.
     */
    public void syncTopicAttributes(ILPIssueDef issue, boolean synchronous) {
        boolean hasCloudService = ILPBookRegistry.instance().isAllowedToUseCloud();

        if (hasCloudService) {
            if (!(cloudService().isOperational())) {
                return;
            }
            downloadContentFile(topicAttributesType, issue);
        }

        if (hasSynchronizedData(issue, topicAttributesType)) {
            importTopicAttributes(issue, true, issue.getCourse(), false);
        }

        exportTopicAttributes(issue, synchronous);

        if (hasCloudService) {
            uploadContentFile(topicAttributesType, issue);
        }
    }

    /**
     * Downloads a single content file of the issue, using the same relative cloud path that
     * uploadContentFile uses for the upload.
     */
    protected void downloadContentFile(final String contentType, final ILPIssueDef issue) {
        String relativePath = contentCloudPath(contentType, issue);
        List<String> filesToDownload = new ArrayList<String>();
        filesToDownload.add(relativePath);

        downloadFiles(filesToDownload);
    }

    public void exportTopicAttributes(ILPIssueDef issue) {
        exportTopicAttributes(issue, false);
    }
    public void exportTopicAttributes(final ILPIssueDef issue, boolean synchronous) {
        // Transient issues are never written to content files.
        if (issue instanceof ILPTransientIssueDef){
            return;
        }
        if (synchronous) {
            runExportTopicAttributes(issue);
        }
        else {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    runExportTopicAttributes(issue);
                }
            });
            thread.start();
        }
    }
    /**
     * Two guards keep the file from being rewritten for nothing. First, a file newer than the
     * issue's touch date is left alone. Second, the topics updated since the file's modification
     * time are counted, and a count of zero ends the export. For example, a file written at 10:00
     * with a touch at 10:05 passes the first guard; three topics changed after 10:00 make the
     * exporter write them with a count of 3.
     */
    protected void runExportTopicAttributes(final ILPIssueDef issue) {
        String topicAttributesTypeName = topicAttributesType;
        TopicExporter topicExporter = new TopicExporter();
        try {
            File topicAttributesFilePath = contentFile(issue, topicAttributesTypeName);
            String absoluteFilePath = topicAttributesFilePath.getAbsolutePath();

            FileHelper.assureDirectoryExistsForFilePath(absoluteFilePath);

            if (!isFileOlderThanTouchDate(absoluteFilePath, issue)) {
                log.debug(String.format(Locale.ENGLISH, "Topic attributes " + topicAttributesTypeName + " already up to date for issue: %s", issue.getIssueId()));
                return;
            };

            // A missing file yields the epoch here, so every topic counts as updated and the first
            // export writes them all.
            DateTime topicAttributesLastExport = lastModifiedOf(absoluteFilePath);
            long resultCount = BookRepository.getInstance().countTopicsUpdatedSince(issue, topicAttributesLastExport);
            if (resultCount == 0) {
                log.debug(String.format(Locale.ENGLISH, "Topic attributes " + topicAttributesTypeName + " already up to date for issue: %s", issue.getIssueId()));
                return;
            };

            topicExporter.exportTopics(issue, topicAttributesTypeName, absoluteFilePath, resultCount);

        } catch (final Throwable ex) {
            Helper.logActionText_withException(String.format(Locale.ENGLISH, "Could not export topicAttributes. Issue: %s", issue.getIssueId()), ex);
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.synchronize.error");
        }
    }

    /**
     * File.lastModified returns 0 for a missing file rather than throwing, so a missing file also
     * maps to the epoch. The catch only covers other failures.
     */
    private DateTime lastModifiedOf(String path){
        try {
            return new DateTime(new File(path).lastModified());
        }
        catch (Exception e){
            log.warn("File not existing for lastModified, returning distant past: " + path, e);
            return new DateTime(0);
        }
    }

    /**
     * An issue with no stored file has nothing to import. Without forceImport, a file not newer
     * than the issue's last sync is skipped, but the importer still saves the issue, which the
     * other content types do not do. Errors are logged and the user sees the import-failed
     * warning.
     */
    public void importTopicAttributes(ILPIssueDef issue,  boolean synchronous, ILPCourseDef courseInSpace, boolean forceImport) {
        TopicImporter importer = new TopicImporter();
        try {
            String filePath = contentFile(issue, topicAttributesType).getAbsolutePath();
            if (!FileHelper.fileExistsAtPath(filePath)) {
                log.debug(String.format(Locale.ENGLISH, "No topic attributes stored to import for issue: %s", issue.getIssueId()));
                return;
            }
            if (!forceImport) {
                if (!isFileNewerThanLastSync(filePath, issue)) {
                    log.debug(String.format(Locale.ENGLISH, "Topics already up to date for issue: %s", issue.getIssueId()));
                    importer.saveIssue(issue, synchronous);
                    return;
                }
            }
            importer.importTopicAttributes(issue, filePath, synchronous, courseInSpace, forceImport);
        } catch (final Throwable ex) {
            Helper.logActionText_withException(String.format(Locale.ENGLISH, "Could not import topic attributes for issue: %s", issue.getIssueId()), ex);
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.synchronize.import.failed");
        }
    }

    /**
     * Same round trip as syncTopicAttributes, for the user topics file.
     */
    public void syncUserTopics(final ILPIssueDef issue, boolean synchronous) {
        boolean hasCloudService = ILPBookRegistry.instance().isAllowedToUseCloud();

        if (hasCloudService) {
            if (!(cloudService().isOperational())) {
                return;
            }
            downloadContentFile(userTopicsType, issue);
        }

        if (hasSynchronizedData(issue, userTopicsType)) {
            importUserTopics(issue, true, issue.getCourse(), false);
        }

        exportUserTopics(issue, synchronous);

        if (hasCloudService) {
            uploadContentFile(userTopicsType, issue);
        }
    }

    /**
     * Goes through every file in the scenarios folder. Files that are not newer than their
     * specification's last sync are passed over. Newer .xml files are loaded with the
     * specification importer, and any other entry is logged. One file failing does not stop the
     * rest.
     */
    private void importScenarios() {
        log.info("Import synchronized scenarios.");
        ScenarioSpecificationImporter importer = new ScenarioSpecificationImporter();
        List<File> scenarios = listScenarioFiles();

        for (File file : scenarios) {
            if (!isScenarioFileNewer(file)) {continue;}
            if (file != null && file.exists() && file.getName().endsWith(".xml")) {
                try {
                    importer.loadSpecification(file, false);
                }
                catch (Exception e){
                    log.error("Could not import scenarioFile: " + file.getAbsolutePath(), e);
                }
            }
            else {
                log.warn("Could not import file: " + file);
            }
        }
    }
    /**
     * Same loop as importScenarios over the V2 folder, with ScenarioSpecificationImporter3 reading
     * each newer .xml file.
     */
    private void importScenariosV2() {
        log.info("Import synchronized scenarios V2.");
        ScenarioSpecificationImporter3 importer = new ScenarioSpecificationImporter3();
        List<File> scenarios = listScenarioV2Files();

        for (File file : scenarios) {
            if (!isScenarioFileNewer(file)) {continue;}
            if (file != null && file.exists() && file.getName().endsWith(".xml")) {
                try {
                    importer.importSpecification(file);
                }
                catch (Exception e){
                    log.error("Could not import scenarioV2File: " + file.getAbsolutePath(), e);
                }
            }
            else {
                log.warn("Could not import file: " + file);
            }
        }
    }
    /**
     * The tab bar order is refreshed after each imported message file, since imported messages can
     * change the order.
     */
    private void importMessages() {
        log.info("Import synchronized messages.");
        MessageImporter importer = new MessageImporter();
        List<File> messages = listMessageFiles();

        for (File file : messages) {
            if (!isMessageFileNewer(file)) {continue;}
            if (file != null && file.exists() && file.getName().endsWith(".xml")) {
                try {
                    importer.importFromFile(file);
                    ILPBookRegistry.instance().getPlatformFactory().updateTabBarOrder();
                } catch (Exception e) {
                    log.error("Could not import messageFile: " + file.getAbsolutePath(), e);
                }
            }
            else {
                log.warn("Could not import file: " + file);
            }
        }
    }

    /**
     * The specification id is the file name with ".xml" and "scenario_" removed, so
     * "scenario_abc.xml" gives "abc". An unknown id or a missing last sync counts as newer.
     * Otherwise the file's modification time must be strictly after the last sync.
     */
    private boolean isScenarioFileNewer(File file) {
        String scanrioUid = file.getName().replace(".xml", "").replace("scenario_", "");
        ILPScenarioSpecification scenarioSpecification = BookRepository.getInstance().getScenarioSpecificationById(scanrioUid);

        if (scenarioSpecification == null) {
            return true; // not stored locally
        }

        if (scenarioSpecification.getLastSync() == null) {
            return true;
        }
        return FileUtils.isFileNewer(file, scenarioSpecification.getLastSync().toDate());
    }
    /**
     * When messages have never been synced, every message file counts as newer; otherwise it must
     * be modified after the last message sync.
     */
    private boolean isMessageFileNewer(File file) {
        if (AppSettings.getInstance().getLastMessagesSync() == null) {
            return true;
        }
        return FileUtils.isFileNewer(file, AppSettings.getInstance().getLastMessagesSync().toDate());
    }

    public void exportUserTopics(ILPIssueDef issue) {
        exportUserTopics(issue, false);
    }
    public void exportUserTopics(final ILPIssueDef issue, boolean synchronous) {
        log.debug("Exporting user topics for issue: " + issue.getIssueId());
        if (issue instanceof ILPTransientIssueDef){
            return;
        }
        if (synchronous) {
            runExportUserTopics(issue);
        }
        else {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    runExportUserTopics(issue);
                }
            });
            thread.start();
        }
    }

    /**
     * Same two guards as runExportTopicAttributes, except that the count covers shared user topics
     * updated since the file was last written.
     */
    protected void runExportUserTopics(final ILPIssueDef issue) {
        String userTopicsTypeName = userTopicsType;
        UserTopicExporter userTopicExporter = new UserTopicExporter();
        try {
            File userTopicsFilePath = contentFile(issue, userTopicsTypeName);
            String absoluteFilePath = userTopicsFilePath.getAbsolutePath();

            FileHelper.assureDirectoryExistsForFilePath(absoluteFilePath);


            if (!isFileOlderThanTouchDate(absoluteFilePath, issue)) {
                log.debug(String.format(Locale.ENGLISH, "UserTopics " + userTopicsTypeName + " already up to date for issue: %s", issue.getIssueId()));
                return;
            };

            DateTime userTopicsLastExport = lastModifiedOf(absoluteFilePath);
            long resultCount = BookRepository.getInstance().countSharedUserTopicsUpdatedSince(issue, userTopicsLastExport);
            if (resultCount == 0) {
                log.debug(String.format(Locale.ENGLISH, "User Topic attributes " + userTopicsTypeName + " already up to date for issue: %s", issue.getIssueId()));
                return;
            };

            userTopicExporter.exportUserTopics(issue, userTopicsTypeName, absoluteFilePath, resultCount);

        } catch (final Throwable ex) {
            Helper.logActionText_withException(String.format(Locale.ENGLISH, "Could not export userTopics. Issue: %s", issue.getIssueId()), ex);
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.synchronize.error");
        }
    }

    /**
     * Imports user topics only when the file exists and, unless forced, is newer than the issue's
     * last sync; the importer is created only after both checks pass.
     */
    public void importUserTopics(ILPIssueDef issue, boolean synchronous, ILPCourseDef courseInSpace, boolean forceImport) {
        UserTopicImporter importer = null;
        try {
            String filePath = contentFile(issue, userTopicsType).getAbsolutePath();

            if (!FileHelper.fileExistsAtPath(filePath)) {
                log.debug(String.format(Locale.ENGLISH, "No user topics stored to import for issue: %s", issue.getIssueId()));
                return;
            }
            if (!forceImport) {
                if (!isFileNewerThanLastSync(filePath, issue)) {
                    log.debug(String.format(Locale.ENGLISH, "User topics already up to date for issue: %s", issue.getIssueId()));
                    return;
                }
            }
            importer = new UserTopicImporter();
            importer.importUserTopics(issue, filePath, synchronous, courseInSpace, forceImport);
        } catch (final Throwable ex) {
            Helper.logActionText_withException(String.format(Locale.ENGLISH, "Could not user topics attributes for issue: %s", issue.getIssueId()), ex);
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.synchronize.import.failed");
        }
    }
    /**
     * Same round trip as syncTopicAttributes for side notes; the import passes true for extended
     * content.
     */
    public void syncSideNotes(ILPIssueDef issue, boolean synchronous) {
        boolean hasCloudService = ILPBookRegistry.instance().isAllowedToUseCloud();

        if (hasCloudService) {
            if (!(cloudService().isOperational())) {
                return;
            }
            downloadContentFile(sideNotesType, issue);
        }
        if (hasSynchronizedData(issue, sideNotesType)) {
            importNotes(issue, ILPNote.NoteType.NOTE_TYPE_SIDENOTE, sideNotesType, true, issue.getCourse(), false);
        }

        exportSideNotes(issue, synchronous);

        if (hasCloudService) {
            uploadContentFile(sideNotesType, issue);
        }
    }
    public void exportSideNotes(ILPIssueDef issue) {
        exportSideNotes(issue, false);
    }
    public void exportSideNotes(ILPIssueDef issue, boolean synchronous) {
        exportNotes(issue, ILPNote.NoteType.NOTE_TYPE_SIDENOTE, sideNotesType, synchronous);
    }

    /**
     * One importer serves every note kind; noteType and contentType choose the kind and the file.
     * The sync methods pass true for extended content, and importIssueData passes false. Missing
     * files and files not newer than the last sync are skipped unless the import is forced.
     */
    public void importNotes(ILPIssueDef issue, ILPNote.NoteType noteType, String contentType, boolean forExtendedContent, ILPCourseDef courseInSpace, boolean forceImport) {
        NoteImporter importer = null;
        try {
            String filePath = contentFile(issue, contentType).getAbsolutePath();
            if (!FileHelper.fileExistsAtPath(filePath)) {
                log.debug(String.format(Locale.ENGLISH, "No notes stored to import for issue: %s", issue.getIssueId()));
                return;
            }
            if (!forceImport) {
                if (!isFileNewerThanLastSync(filePath, issue)) {
                    log.debug(String.format(Locale.ENGLISH, "Notes " + contentType + " already up to date for issue: %s", issue.getIssueId()));
                    return;
                }
            }
            importer = new NoteImporter();
            importer.importNotes(issue, noteType, filePath, forExtendedContent, courseInSpace, forceImport);
        } catch (final Throwable ex) {
            Helper.logActionText_withException(String.format(Locale.ENGLISH, "Could not import notes with contentType: %s for issue: %s", contentType, issue.getIssueId()), ex);
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.synchronize.import.failed");
        }
    }


    /**
     * Same two guards as the topic export. The change count is taken per issue, not per note type,
     * so a change to any note of the issue lets each note file through this guard.
     */
    protected void runExportNotes(ILPIssueDef issue, ILPNote.NoteType noteType, String contentType) {
        NoteExporter noteExporter = new NoteExporter();
        try {
            File filePath = contentFile(issue, contentType);
            String absoluteFilePath = filePath.getAbsolutePath();

            FileHelper.assureDirectoryExistsForFilePath(absoluteFilePath);
            if (!isFileOlderThanTouchDate(absoluteFilePath, issue)) {
                log.debug(String.format(Locale.ENGLISH, "Notes " + contentType + " already up to date for issue: %s", issue.getIssueId()));
                return;
            };

            DateTime lastExport = lastModifiedOf(absoluteFilePath);
            long resultCount = BookRepository.getInstance().countIssueNotesChangedSince(issue, lastExport);
            if (resultCount == 0) {
                log.debug(String.format(Locale.ENGLISH, "Notes " + contentType + " already up to date for issue: %s", issue.getIssueId()));
                return;
            };
            noteExporter.exportNotes(issue, noteType, contentType, absoluteFilePath, resultCount);

        } catch (final Throwable ex) {
            Helper.logActionText_withException(String.format(Locale.ENGLISH, "Could not export notes. Issue: %s, noteType: %s, contentType: %s", issue.getIssueId(), noteType, contentType), ex);
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.synchronize.error");
        }
    }


    /**
     * Same round trip as syncSideNotes, applied to the summary notes file.
     */
    public void syncSummaryNotes(ILPIssueDef issue, boolean synchronous) {
        boolean hasCloudService = ILPBookRegistry.instance().isAllowedToUseCloud();

        if (hasCloudService) {
            if (!(cloudService().isOperational())) {
                return;
            }
            downloadContentFile(summaryNotesType, issue);
        }

        if (hasSynchronizedData(issue, summaryNotesType)) {
            importNotes(issue, ILPNote.NoteType.NOTE_TYPE_SUMMARY, summaryNotesType, true, issue.getCourse(), false);
        }

        exportSummaryNotes(issue, synchronous);

        if (hasCloudService) {
            uploadContentFile(summaryNotesType, issue);
        }
    }
    public void exportSummaryNotes(ILPIssueDef issue) {
        exportSummaryNotes(issue, false);
    }
    public void exportSummaryNotes(ILPIssueDef issue, boolean synchronous) {
        exportNotes(issue, ILPNote.NoteType.NOTE_TYPE_SUMMARY, summaryNotesType, synchronous);
    }

    /**
     * Same round trip as syncSideNotes, applied to the annotated image notes file.
     */
    public void syncImageNotes(ILPIssueDef issue, boolean synchronous) {
        boolean hasCloudService = ILPBookRegistry.instance().isAllowedToUseCloud();

        if (hasCloudService) {
            if (!(cloudService().isOperational())) {
                return;
            }
            downloadContentFile(imageNotesType, issue);
        }

        if (hasSynchronizedData(issue, imageNotesType)) {
            importNotes(issue, ILPNote.NoteType.NOTE_TYPE_ANNOTATED_IMAGE, imageNotesType, true, issue.getCourse(), false);
        }

        exportImageNotes(issue, synchronous);

        if (hasCloudService) {
            uploadContentFile(imageNotesType, issue);
        }
    }
    public void exportImageNotes(ILPIssueDef issue) {
        exportImageNotes(issue, false);
    }
    public void exportImageNotes(ILPIssueDef issue, boolean synchronous) {
        exportNotes(issue, ILPNote.NoteType.NOTE_TYPE_ANNOTATED_IMAGE, imageNotesType, synchronous);
    }

    /**
     * Same round trip as syncSideNotes, applied to the highlight marker notes file.
     */
    public void syncMarkerNotes(ILPIssueDef issue, boolean synchronous) {
        boolean hasCloudService = ILPBookRegistry.instance().isAllowedToUseCloud();

        if (hasCloudService) {
            if (!(cloudService().isOperational())) {
                return;
            }
            downloadContentFile(markerNotesType, issue);
        }

        if (hasSynchronizedData(issue, markerNotesType)) {
            importNotes(issue, ILPNote.NoteType.NOTE_TYPE_HIGHLIGHT, markerNotesType, true, issue.getCourse(), false);
        }

        exportMarkerNotes(issue, synchronous);

        if (hasCloudService) {
            uploadContentFile(markerNotesType, issue);
        }
    }

    public void exportMarkerNotes(ILPIssueDef issue) {
        exportMarkerNotes(issue, false);
    }

    public void exportMarkerNotes(ILPIssueDef issue, boolean synchronous) {
        exportNotes(issue, ILPNote.NoteType.NOTE_TYPE_HIGHLIGHT, markerNotesType, synchronous);
    }

    /**
     * Same round trip as syncSideNotes, applied to the editable field notes file.
     */
    public void syncEditableNotes(ILPIssueDef issue, boolean synchronous) {
        boolean hasCloudService = ILPBookRegistry.instance().isAllowedToUseCloud();

        if (hasCloudService) {
            if (!(cloudService().isOperational())) {
                return;
            }
            downloadContentFile(editableNotesType, issue);
        }

        if (hasSynchronizedData(issue, editableNotesType)) {
            importNotes(issue, ILPNote.NoteType.NOTE_TYPE_EDITABLE_FIELD, editableNotesType, true, issue.getCourse(), false);
        }

        exportEditableNotes(issue, synchronous);

        if (hasCloudService) {
            uploadContentFile(editableNotesType, issue);
        }
    }
    public void exportEditableNotes(ILPIssueDef issue) {
        exportEditableNotes(issue, false);
    }
    public void exportEditableNotes(ILPIssueDef issue, boolean synchronous) {
        exportNotes(issue, ILPNote.NoteType.NOTE_TYPE_EDITABLE_FIELD, editableNotesType, synchronous);
    }

    /**
     * Every note export passes through here, so transient issues are filtered once for all note
     * kinds.
     */
    protected void exportNotes(final ILPIssueDef issue, final ILPNote.NoteType noteType, final String contentType, boolean synchronous) {
        if (issue instanceof ILPTransientIssueDef){
            return;
        }
        if (synchronous) {
            runExportNotes(issue, noteType, contentType);
        }
        else {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    runExportNotes(issue, noteType, contentType);
                }
            });
            thread.start();
        }
    }

    /**
     * The specifications returned by uploadScenarios are the modified ones, so only those are
     * downloaded again. eTest specifications are passed over, as in the upload.
     */
    private void downloadScenarios(boolean synchronous) {
        List<ILPScenarioSpecification> scenarios = uploadScenarios(synchronous);

        for (ILPScenarioSpecification scenarioSpec : scenarios) {
            if (scenarioSpec.isETest()) {continue;}
            downloadScenarioFile(scenarioSpec);
        }
    }
    private void downloadScenariosV2(boolean synchronous) {
        List<ILPScenarioSpecification> scenarios = uploadScenariosV2(synchronous);

        for (ILPScenarioSpecification scenarioSpec : scenarios) {
            if (scenarioSpec.isETest()) {continue;}
            downloadScenarioFileV2(scenarioSpec);
        }
    }

    /**
     * Writes the local XML of each modified, non-null, non-eTest specification. The list returned
     * is the full repository list, so callers filter eTest entries again.
     */
    private List<ILPScenarioSpecification> uploadScenarios(boolean synchronous) {
        final List<ILPScenarioSpecification> scenarios = BookRepository.getInstance().getModifiedScenarioSpecifications();

        for (final ILPScenarioSpecification scenarioSpec : scenarios) {
            if (scenarioSpec == null) {continue;}
            // ignore etests in sync
            if (scenarioSpec.isETest()) {continue;}
            uploadScenario(scenarioSpec, synchronous);
        }
        return scenarios;
    }
    /**
     * writeScenario only writes the local XML file; this method does not call the cloud service
     * itself.
     */
    public void uploadScenario(final ILPScenarioSpecification scenarioSpec, boolean synchronous) {
        if (synchronous) {
            writeScenario(scenarioSpec);
        }
        else {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    writeScenario(scenarioSpec);
                }
            });
            thread.start();
        }
    }
    private List<ILPScenarioSpecification> uploadScenariosV2(boolean synchronous) {
        final List<ILPScenarioSpecification> scenarios = BookRepository.getInstance().getModifiedScenarioV2Specifications();

        for (final ILPScenarioSpecification scenarioSpec : scenarios) {
            if (scenarioSpec == null) {continue;}
            // ignore etests in sync
            if (scenarioSpec.isETest()) {continue;}
            uploadScenarioV2(scenarioSpec, synchronous);
        }
        return scenarios;
    }
    public void uploadScenarioV2(final ILPScenarioSpecification scenarioSpec, boolean synchronous) {
        if (synchronous) {
            writeScenarioV2(scenarioSpec);
        }
        else {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    writeScenarioV2(scenarioSpec);
                }
            });
            thread.start();
        }
    }

    public void exportMessages(boolean synchronous) {
        if (synchronous) {
            writeMessages();
        }
        else {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    writeMessages();
                }
            });
            thread.start();
        }
    }



    /**
     * The specification and its definition are refreshed from the database before writing, so the
     * file reflects the stored state. A file that is already newer than the specification's touch
     * date is kept as it is.
     */
    private void writeScenario(ILPScenarioSpecification scenarioSpec) {
        try {
            PersistenceManager.getInstance().getScenarioSpecificationDao().refresh(scenarioSpec);
            PersistenceManager.getInstance().getScenarioDefinitionDao().refresh(scenarioSpec.getScenarioDefinition());

            FileHelper.assureDirectoryExistsForFilePath(AppDirectories.getScenariosDirectory());

            ScenarioXmlExporter exporter = new ScenarioXmlExporter();
            File exportFile = new File(scenarioSpec.getLocalFilePath());
            if (!isFileOlderThanTouchDate(exportFile.getAbsolutePath(), scenarioSpec)) {
                log.debug("ScenarioSpecification already up to date: " + scenarioSpec);
                return;
            }
            exporter.writeScenarioFile(scenarioSpec, exportFile, false);
        }
        catch (Exception ex) {
            log.error("Could not extport scenarioSpecification: " + scenarioSpec, ex);
        }
    }
    /**
     * Same steps as writeScenario, writing the V2 file with ScenarioExporter.
     */
    private void writeScenarioV2(ILPScenarioSpecification scenarioSpec) {
        try {
            PersistenceManager.getInstance().getScenarioSpecificationDao().refresh(scenarioSpec);
            PersistenceManager.getInstance().getScenarioDefinitionDao().refresh(scenarioSpec.getScenarioDefinition());

            FileHelper.assureDirectoryExistsForFilePath(AppDirectories.getScenariosV2Directory());

            ScenarioExporter exporter = new ScenarioExporter();
            File exportFile = new File(scenarioSpec.getLocalFilePathV2());
            if (!isFileOlderThanTouchDate(exportFile.getAbsolutePath(), scenarioSpec)) {
                log.debug("ScenarioV2Specification already up to date: " + scenarioSpec);
                return;
            }
            exporter.exportToFile(scenarioSpec, exportFile);
        }
        catch (Exception ex) {
            log.error("Could not extport scenario V2 specification: " + scenarioSpec, ex);
        }
    }
    /**
     * Messages are read before the need check, and the file is written only when
     * messagesNeedExport reports a change since the last message sync.
     */
    private void writeMessages() {
        try {
            List<IAMessage> messages = BookRepository.getInstance().getMessages();

            FileHelper.assureDirectoryExistsForFilePath(AppDirectories.getMessagesDirectory());

            MessageExporter exporter = new MessageExporter();
            File exportFile = new File(IAMessage.getLocalFilePath());
            if (!messagesNeedExport()) {
                log.debug("IAMessages already up to date");
                return;
            }
            exporter.exportMessages(messages, exportFile);
        }
        catch (Exception ex) {
            log.error("Could not export IAMessages", ex);
        }
    }

    /**
     * The content type, and with it the file name, comes from the exercise group. The round trip
     * is the same as for topic attributes.
     */
    public void syncExercises(ILPIssueDef issue, ILPExercise.ExerciseGroup exerciseGroup, boolean synchronous) {
        String contentType = contentTypeFor(exerciseGroup);
        boolean hasCloudService = ILPBookRegistry.instance().isAllowedToUseCloud();

        if (hasCloudService) {
            if (!(cloudService().isOperational())) {
                return;
            }
            downloadContentFile(contentType, issue);
        }

        if (hasSynchronizedData(issue, contentType)) {
            importAnswers(issue, exerciseGroup, true, issue.getCourse(), false);
        }

        // export XML
        exportAnswers(issue, exerciseGroup, synchronous);

        if (hasCloudService) {
            // to cloud
            uploadContentFile(contentType, issue);
        }
    }
    public void exportAnswers(ILPIssueDef issue, ILPExercise.ExerciseGroup exerciseGroup) {
        exportAnswers(issue, exerciseGroup, false);
    }
    public void exportAnswers(final ILPIssueDef issue, final ILPExercise.ExerciseGroup exerciseGroup, boolean synchronous) {
        if (issue instanceof ILPTransientIssueDef){
            return;
        }
        final String contentType = contentTypeFor(exerciseGroup);
        if (synchronous) {
            runExportAnswers(issue, exerciseGroup, contentType);
        }
        else {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    runExportAnswers(issue, exerciseGroup, contentType);
                }
            });
            thread.start();
        }
    }
    /**
     * Same two guards as the topic export. The change count is limited to user answers of this
     * exercise group updated since the file was last written.
     */
    protected void runExportAnswers(ILPIssueDef issue, ILPExercise.ExerciseGroup exerciseGroup, String contentType) {
        AnswerExporter answerExporter = new AnswerExporter();
        try {
            String filePath = contentFile(issue, contentType).getAbsolutePath();

            FileHelper.assureDirectoryExistsForFilePath(filePath);

            if (!isFileOlderThanTouchDate(filePath, issue)) {
                log.debug(String.format(Locale.ENGLISH, "Answers " + contentType + " already up to date for issue: %s", issue.getIssueId()));
                return;
            };

            DateTime lastExport = lastModifiedOf(filePath);
            long resultCount = BookRepository.getInstance().countUpdatedUserAnswers(issue, lastExport, exerciseGroup);
            if (resultCount == 0) {
                log.debug(String.format(Locale.ENGLISH, "Answers " + contentType + " already up to date for issue: %s", issue.getIssueId()));
                return;
            };

            answerExporter.exportAnswers(issue, exerciseGroup, contentType, filePath, resultCount);

        } catch (final Throwable ex) {
            Helper.logActionText_withException(String.format(Locale.ENGLISH, "Could not export answers. Issue: %s, exerciseGroup: %s, contentType: %s", issue.getIssueId(), exerciseGroup.name(), contentType), ex);
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.synchronize.error");
        }
    }

    /**
     * The file name comes from the exercise group. The import is skipped when the file is missing
     * or, unless forced, not newer than the issue's last sync.
     */
    public void importAnswers(ILPIssueDef issue, ILPExercise.ExerciseGroup exerciseGroup,  boolean synchronous, ILPCourseDef courseInSpace, boolean forceImport) {
        ILPAnswerImporter importer = null;
        try {
            String filePath = contentFile(issue, contentTypeFor(exerciseGroup)).getAbsolutePath();

            if (!FileHelper.fileExistsAtPath(filePath)) {
                log.debug(String.format(Locale.ENGLISH, "No answers (%s) stored to import for issue: %s", exerciseGroup.name(), issue.getIssueId()));
                return;
            }
            if (!forceImport) {
                if (!isFileNewerThanLastSync(filePath, issue)) {
                    log.info(String.format(Locale.ENGLISH, "Answers " + exerciseGroup + " already up to date for issue: %s", issue.getIssueId()));
                    return;
                }
            }

            importer = new ILPAnswerImporter();
            importer.importIssue(issue, exerciseGroup, filePath, synchronous, courseInSpace, forceImport);
        } catch (final Throwable ex) {
            Helper.logActionText_withException(String.format(Locale.ENGLISH, "Could not import answers for issue: %s", issue.getIssueId()), ex);
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.synchronize.import.failed");
        }
    }

    public static String contentTypeFor(ILPExercise.ExerciseGroup exerciseGroup) {
        return exerciseGroup.getContentType();
    }

    /**
     * export questions together wit exercises
     * @param issue
     * @param exerciseGroup
     */
    public void exportExercises(ILPIssueDef issue, ILPExercise.ExerciseGroup exerciseGroup) {
        exportExercises(issue, exerciseGroup, false);
    }
    public void exportExercises(final ILPIssueDef issue, final ILPExercise.ExerciseGroup exerciseGroup, boolean synchronous) {
        if (issue instanceof ILPTransientIssueDef){
            return;
        }
        final String contentType = contentTypeFor(exerciseGroup);
        if (synchronous) {
            runExportExercises(issue, exerciseGroup, contentType);
        }
        else {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    runExportExercises(issue, exerciseGroup, contentType);
                }
            });
            thread.start();
        }
    }
    /**
     * This export has no up-to-date guard, so it always writes. It writes the same content file
     * that runExportAnswers uses for this exercise group.
     */
    protected void runExportExercises(ILPIssueDef issue, ILPExercise.ExerciseGroup exerciseGroup, String contentType) {
        IssueExporter issueExporter = null;
        try {
            String filePath = contentFile(issue, contentType).getAbsolutePath();

            FileHelper.assureDirectoryExistsForFilePath(filePath);
            issueExporter = new IssueExporter();
            issueExporter.exportIssueExercises(issue, exerciseGroup, contentType, filePath);

        } catch (final Throwable ex) {
            Helper.logActionText_withException(String.format(Locale.ENGLISH, "Could not export exercises and questions. Issue: %s, exerciseGroup: %s, contentType: %s", issue.getIssueId(), exerciseGroup.name(), contentType), ex);
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.synchronize.error");
        }
    }

    /**
     * A DES decrypter is created only when the exercise definition asks for DES. If it cannot be
     * created, the error is logged and the importer gets a null decrypter.
     */
    public void importExercises(ILPIssueDef issue, ILPExercise.ExerciseGroup exerciseGroup, URL xmlFileUrl, ILPCourseDef course, ILPExerciseDefinition exerciseDefinition) {
        ExerciseImporter importer = null;
        try {
            DESEncrypter desEnc = null;
            if (exerciseDefinition != null && exerciseDefinition.getExerciseTypeDefinition().getEncryptionTypeEnum() == AppDirectories.EncryptionType.DES) {
                try {
                    desEnc = AppDirectories.getDESEncrypter();
                }
                catch (Exception e) {
                    log.error("Could not initialize des encrypter: " + e);
                }
            }
            importer = new ExerciseImporter(desEnc);

            importer.importIssue(exerciseDefinition, issue, exerciseGroup, xmlFileUrl);
        } catch (final Throwable ex) {
            Helper.logActionText_withException(String.format(Locale.ENGLISH, "Could not import exercises and questions for issue: %s", issue.getIssueId()), ex);
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.synchronize.import.failed");
        }
    }
    /**
     * Course-level exercise import; the download listener is handed to the importer along with the
     * XML location.
     */
    public void importExercises(ILPExerciseDefinition exerciseDefinition, ILPCourseDef course, ILPExercise.ExerciseGroup exerciseGroup, URL xmlFileUrl, DownloadListener downloadListener, ILPCourseDef courseInSpace) {
        ExerciseImporter importer = null;
        try {
            importer = new ExerciseImporter();
            importer.importCourse(exerciseDefinition, course, exerciseGroup, xmlFileUrl, downloadListener);
        } catch (final Throwable ex) {
            Helper.logActionText_withException(String.format(Locale.ENGLISH, "Could not import exercises and questions for course: %s", course.getCourseId()), ex);
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.synchronize.import.failed");
        }
    }


    /**
     * Deletes the content files only for issues whose topics or exercises are loaded; other issues
     * keep theirs.
     */
    public void removeSynchronizedData(ILPCourseDef course){
        log.info(String.format(Locale.ENGLISH, "Removing all synchronizedData for course: %s, reference: %s", course.getCourseId(), course.getReference()));
        for (ILPIssueDef issue : course.getIssues()) {
            if (ILPBookHelper.hasIssueTopicsOrExercisesLoaded(issue)) {
                removeSynchronizedData(issue);
            }
        }
    }
    /** Copies the whole local synch folder into a backup folder named after the current time. */
    public void createBackup() {
        CloudSynchHelper.backupSynchFolder(new Date());
    }
    /**
     * Every issue is backed up under the same timestamp, so the course ends up in a single backup
     * folder.
     */
    public void backupSynchronizedData(ILPCourseDef course){
        Date currentTime = new Date();
        log.info("Creating backup of synched data into " + CloudSynchHelper.backupFolderFor(currentTime));
        for (ILPIssueDef issue : course.getIssues()) {
            backupIssueData(issue, currentTime);
        }
    }
    /**
     * The issues share one timestamp, so all backups made before the deletions land in the same
     * folder.
     */
    public void removeSynchronizedDataWithBackup(ILPCourseDef course){
        log.info(String.format(Locale.ENGLISH, "Removing all synchronizedData for course and create backup: %s, reference: %s", course.getCourseId(), course.getReference()));
        Date currentTime = new Date();
        log.info("Creating backup of synched data into " + CloudSynchHelper.backupFolderFor(currentTime));
        for (ILPIssueDef issue : course.getIssues()) {
            if (ILPBookHelper.hasIssueTopicsOrExercisesLoaded(issue)) {
                removeSynchronizedData(issue, currentTime);
            }
        }
    }

    public void removeSynchronizedData(ILPIssueDef issue) {
        removeSynchronizedData(issue, (Date) null);

    }
    /**
     * A non-null time backs up the issue folder before anything is deleted. The seven fixed
     * content files are then removed, followed by one answer file per exercise group.
     */
    public void removeSynchronizedData(ILPIssueDef issue, Date currentTime) {
        if (currentTime != null) {
            backupIssueData(issue, currentTime);
        }

        log.info(String.format(Locale.ENGLISH, "Removing all synchronizedData for issue: %s, reference: %s", issue.getIssueId(), issue.getReference()));

        removeSynchronizedFile(issue, topicAttributesType);
        removeSynchronizedFile(issue, userTopicsType);
        removeSynchronizedFile(issue, markerNotesType);
        removeSynchronizedFile(issue, sideNotesType);
        removeSynchronizedFile(issue, summaryNotesType);
        removeSynchronizedFile(issue, editableNotesType);
        removeSynchronizedFile(issue, imageNotesType);

        try {
            List<ILPExercise.ExerciseGroup> exerciseGroups = BookRepository.getInstance().findExerciseGroups(issue);
            for (ILPExercise.ExerciseGroup exerciseGroup : exerciseGroups) {
                try {
                    removeSynchronizedFile(issue, contentTypeFor(exerciseGroup));
                } catch (Exception ex) {
                    log.error("Could not delete synchronized answers for exerciseGroup: " + exerciseGroup, ex);
                }
            }
        } catch (MigrationException ex) {
            log.error("Could not fetch exerciseGroups", ex);

        }
    }

    /**
     * Errors while deleting are logged and do not reach the caller.
     */
    public void removeSynchronizedFile(ILPIssueDef issue, String contentType) {
        try {
            String filePath = contentFile(issue, contentType).getAbsolutePath();
            FileHelper.removeFileAtPath(filePath);
        } catch (final Throwable ex) {
            Helper.logActionText_withException("Error removing synchronized data", ex);
        }
    }

    /**
     * Lists the remote issue folder; a null listing means failure. Each remote entry is compared,
     * ignoring case, against the expected content paths, and matches are queued with their short
     * relative path. For example, an entry ending in "synch/C/R/I/IR/note_markers.xml" queues that
     * path. With media sync on, the user-data files are added too. Nothing queued counts as
     * success without a download.
     */
    protected boolean downloadIssueFiles(ILPIssueDef issue) {
        String issueCloudPath = issueCloudPath(issue);
        List<String> remoteLongPathFiles = cloudService().listRemoteFiles(issueCloudPath, false);
        if (remoteLongPathFiles == null) { return false; }

        List<String> filesToImport = new ArrayList<String>();
        List<String> typeFilesToTest = new ArrayList<String>();
        typeFilesToTest.add(String.format("%s%s.xml", issueCloudPath, sideNotesType));
        typeFilesToTest.add(String.format("%s%s.xml", issueCloudPath, sideNotesV2Type));
        typeFilesToTest.add(String.format("%s%s.xml", issueCloudPath, editableNotesType));
        typeFilesToTest.add(String.format("%s%s.xml", issueCloudPath, summaryNotesType));
        typeFilesToTest.add(String.format("%s%s.xml", issueCloudPath, imageNotesType));
        List<String> noTestFilesToTest = new ArrayList<String>();
        noTestFilesToTest.add(String.format("%s%s.xml", issueCloudPath, comprehensionExerciseType));
        noTestFilesToTest.add(String.format("%s%s.xml", issueCloudPath, flashcardsExerciseType));
        noTestFilesToTest.add(String.format("%s%s.xml", issueCloudPath, interactiveExerciseType));
        noTestFilesToTest.add(String.format("%s%s.xml", issueCloudPath, knowledgeUseExerciseType));
        for (String longFileName : remoteLongPathFiles) {
            String fileToTest = String.format("%s%s.xml", issueCloudPath, userTopicsType);
            if (StringUtils.endsWithIgnoreCase(longFileName, fileToTest)) {
                filesToImport.add(fileToTest);
            }
            fileToTest = String.format("%s%s.xml", issueCloudPath, markerNotesType);
            if (StringUtils.endsWithIgnoreCase(longFileName, fileToTest)) {
                filesToImport.add(fileToTest);
            }

            for (String typeFileToTest : typeFilesToTest) {
                if (StringUtils.endsWithIgnoreCase(longFileName, typeFileToTest)) {
                    filesToImport.add(typeFileToTest);
                }
            }

            fileToTest = String.format("%s%s.xml", issueCloudPath, topicAttributesType);
            if (StringUtils.endsWithIgnoreCase(longFileName, fileToTest)) {
                    filesToImport.add(fileToTest);
            }
            for (String noTestFileToTest : noTestFilesToTest) {
                if (StringUtils.endsWithIgnoreCase(longFileName, noTestFileToTest)) {
                    filesToImport.add(noTestFileToTest);
                }
            }
           // check also for exercise_group_x.xml
            String shortFileName = StringHelper.firstMatchingString(longFileName, "[\\s\\S]*exercise_group_([0-9]*)\\.xml");
            fileToTest = String.format("%s%s%s.xml", issueCloudPath, "exercise_group_", shortFileName);
            if (shortFileName != null) {
                filesToImport.add(fileToTest);
            }
        }

        // Remote user-data paths that start with the user-data prefix are cut to the part after it
        // before they are queued, so they are downloaded by their relative path.
        if (ILPBookSettingsHelper.instance().isCloudSyncMedia()) {
            List<String> remoteMediaEditFiles = listRemoteUserDataFiles(issue);
            if (remoteMediaEditFiles == null) { return false; }
            String pathPrefix = CloudPaths.getUserDataPath();
            for (String remoteMediaEditFile : remoteMediaEditFiles) {
                if (StringUtils.startsWithIgnoreCase(remoteMediaEditFile, pathPrefix)) {
                    remoteMediaEditFile = StringHelper.extractString_after(remoteMediaEditFile, pathPrefix);
                }
                filesToImport.add(remoteMediaEditFile);
            }
        }
        if (filesToImport.size() > 0) {
            return this.downloadFiles(filesToImport);
        }
        else {
            return true;
        }
    }

    /**
     * Lists the remote scenario folder and removes from each entry everything up to a "name:UUID/"
     * prefix. For example, "x:123e4567-e89b-12d3-a456-426614174000/synch/scenarios/a.xml" becomes
     * "synch/scenarios/a.xml", which is then downloaded.
     */
    private boolean downloadScenarioFiles() {
        String cloudPath = scenariosCloudPath();
        List<String> remoteFiles = cloudService().listRemoteFiles(cloudPath, false);

        // remove <spaceId:UUID/ prefix from file
        List<String> fixedRemoteFile = new ArrayList<String>();
        for (String uuidPrefix : remoteFiles) {
            fixedRemoteFile.add(uuidPrefix.replaceAll(".+:[0-9a-fA-F]{8}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{12}/",""));
        }

        return cloudService().downloadFiles(fixedRemoteFile, true);
    }
    /**
     * Same prefix removal as downloadScenarioFiles, applied to the V2 scenario folder.
     */
    private boolean downloadScenarioV2Files() {
        String cloudPath = scenariosV2CloudPath();
        List<String> remoteFiles = cloudService().listRemoteFiles(cloudPath, false);

        // remove <spaceId:UUID/ prefix from file
        List<String> fixedRemoteFile = new ArrayList<String>();
        for (String uuidPrefix : remoteFiles) {
            fixedRemoteFile.add(uuidPrefix.replaceAll(".+:[0-9a-fA-F]{8}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{12}/",""));
        }

        return cloudService().downloadFiles(fixedRemoteFile, true);
    }
    /**
     * Same prefix removal as downloadScenarioFiles, applied to the messages folder.
     */
    private boolean downloadMessageFiles() {
        String cloudPath = messagesCloudPath();
        List<String> remoteFiles = cloudService().listRemoteFiles(cloudPath, false);
        // remove <spaceId:UUID/ prefix from file
        List<String> fixedRemoteFile = new ArrayList<String>();
        for (String uuidPrefix : remoteFiles) {
            fixedRemoteFile.add(uuidPrefix.replaceAll(".+:[0-9a-fA-F]{8}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{12}/",""));
        }

        return cloudService().downloadFiles(fixedRemoteFile, true);
    }

    /**
     * Same prefix removal as downloadScenarioFiles, applied to the "mediaEdit" folder, with true
     * as the listing flag.
     */
    private boolean downloadMediaEditFiles() {
        String cloudPath = mediaEditCloudPath();
        List<String> remoteFiles = cloudService().listRemoteFiles(cloudPath, true);

        // remove <spaceId:UUID/ prefix from file
        List<String> fixedRemoteFile = new ArrayList<String>();
        for (String uuidPrefix : remoteFiles) {
            fixedRemoteFile.add(uuidPrefix.replaceAll(".+:[0-9a-fA-F]{8}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{12}/",""));
        }

        return cloudService().downloadFiles(fixedRemoteFile, true);
    }

    /**
     * Issue and content downloads go through this protected method, so a subclass can change how
     * files are fetched.
     */
    protected boolean downloadFiles(List<String> remoteFilesToDownload) {
         return cloudService().downloadFiles(remoteFilesToDownload, true);
    }

    /**
     * Decides which local issue files to upload. The remote folder is listed and reduced to bare
     * file names. A content file or an "exercise_" file goes up when it exists locally and was
     * either modified after currentTime, meaning the export that just ran rewrote it, or is
     * missing remotely. For example, note_markers.xml written after currentTime is uploaded even
     * if the remote folder already has it. With media sync on, every local user-data file is
     * added.
     */
    protected void uploadIssueFiles(ILPIssueDef issue, Date currentTime) {
        String cloudPath = issueCloudPath(issue);

        File filePathToUpload = ILPBookRegistry.instance().getCloudService().getLocalRoot();
        List<String> remoteFiles = ILPBookRegistry.instance().getCloudService().listRemoteFiles(cloudPath, false);
        if (remoteFiles == null) {
            // remote error
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.synchronize.error");
            return;
        }
        List<String> remoteFilesShort = new ArrayList<String>();
        for (String file : remoteFiles) {
            remoteFilesShort.add(StringUtils.substringAfterLast(file, "/"));    // compare file names only
        }

        List<String>relativeFilePathsToCheck = new ArrayList<String>();
        List<String> filesToUpload = new ArrayList<String>();
        relativeFilePathsToCheck.add(String.format("%s%s.xml", cloudPath, userTopicsType));
        relativeFilePathsToCheck.add(String.format("%s%s.xml", cloudPath, markerNotesType));
        relativeFilePathsToCheck.add(String.format("%s%s.xml", cloudPath, summaryNotesType));
        relativeFilePathsToCheck.add(String.format("%s%s.xml", cloudPath, editableNotesType));
        relativeFilePathsToCheck.add(String.format("%s%s.xml", cloudPath, sideNotesType));
        relativeFilePathsToCheck.add(String.format("%s%s.xml", cloudPath, imageNotesType));

        relativeFilePathsToCheck.add(String.format("%s%s.xml", cloudPath, topicAttributesType));
        for (String relativeFilePath : relativeFilePathsToCheck) {
            File fileToUpload = new File(filePathToUpload, relativeFilePath);
            if (fileToUpload.exists() && (DateHelper.wasModifiedAfter(fileToUpload, currentTime) || !remoteFilesShort.contains(fileToUpload.getName()))) {
                filesToUpload.add(relativeFilePath);
            }
        }

        // The name filter catches the fixed exercise files and the exercise_group_N files alike.
        // listFiles returns null when the local issue folder is missing.
        File[] filesToUploadForExerciseGroup = (new File(filePathToUpload, cloudPath)).listFiles(new FilenameFilter() {
            public boolean accept(File directory, String fileName) {
                if (fileName.contains("exercise_")) {
                    return true;
                }
                return false;
            }
        });
        if (filesToUploadForExerciseGroup != null) {
            for (File fileToUpload : filesToUploadForExerciseGroup) {
                if (DateHelper.wasModifiedAfter(fileToUpload, currentTime) || !remoteFilesShort.contains(fileToUpload.getName())) {
                    filesToUpload.add(String.format("%s%s", cloudPath, fileToUpload.getName()));
                }
            }
        }
        // also sync image-edit files if defined
        if (ILPBookSettingsHelper.instance().isCloudSyncMedia()) {
            filesToUpload.addAll(listLocalUserDataFiles(issue));
        }

        uploadFiles(filesToUpload, issue);
    }

    /**
     * Issue uploads go through this protected method, so a subclass can change how files are sent.
     */
    protected void uploadFiles(List<String> localFilesToUpload, ILPIssueDef issue) {
        cloudService().uploadFiles(localFilesToUpload, true, null);
    }
    protected void uploadContentFile(String type, ILPIssueDef issue) {
        String relativeFilePath = contentCloudPath(type, issue);
        List<String> filesToUpload = new ArrayList<String>();
        filesToUpload.add(relativeFilePath);

        uploadFiles(filesToUpload, issue);
    }

    /**
     * Both ensureFolderExists calls are always made, and the result is true only when both folders
     * exist.
     */
    protected boolean prepareCloudFolders(ILPIssueDef issue) {
        String issuePath = issueCloudPath(issue);
        String userDataPath = ILPBookHelper.pathFragmentForUserDataInIssue(issue);
        boolean serverIssueFolderExists = cloudService().ensureFolderExists(issuePath);
        boolean serverUserDataFolderExists = cloudService().ensureFolderExists(userDataPath);

        if (serverIssueFolderExists && serverUserDataFolderExists){
            return true;
        }
        else {
            return false;
        }
    }

    public void cleanUp() {
    }

    /**
     * Returns false when the course is already in the set, which tells runSynchronizeCourse that
     * another run owns it.
     */
    protected boolean markCourseInProgress(ILPCourseDef course) {
        if (!coursesInProgress.contains(course)) {
            coursesInProgress.add(course);
            return true;
        }
        return false;
    }
    protected void unmarkCourseInProgress(ILPCourseDef course) {
        if (coursesInProgress.contains(course)) {
            coursesInProgress.remove(course);
        }
    }
    protected boolean isCourseInProgress(ILPCourseDef course) {
        return coursesInProgress.contains(course);
    }
    /**
     * Checks only that the content file exists locally. Any error counts as no data.
     */
    public boolean hasSynchronizedData(ILPIssueDef issue, String type) {
        boolean exists = false;
        try {
            File filePath = contentFile(issue, type);
            exists = FileHelper.fileExistsAtPath(filePath.getAbsolutePath());
        } catch (final Throwable ex) {
            Helper.logActionText_withException("Error detecting synchronized data", ex);
        }
        return exists;
    }
    /**
     * Any .xml file directly inside the issue folder counts as data. A missing folder makes list()
     * return null and gives false.
     */
    public boolean hasSynchronizedData(ILPIssueDef issue) {
        boolean exists = false;
        try {
            File basePath = issueDirectory(issue);
            String[] fileNames = basePath.list();
            if (fileNames != null) {
                for (String fileName : fileNames) {
                    if (fileName.endsWith(".xml")) {
                        return true;
                    }
                }
            }
        } catch (final Exception ex) {
            Helper.logActionText_withException("Error detecting synchronized data", ex);
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.synchronize.error");
        }
        return exists;
    }
    /**
     * Stops at the first issue that has data. The ORMLite iterator is closed in the finally block,
     * including on that early return.
     */
    public boolean hasSynchronizedData(ILPCourseDef course) {
        boolean exists = false;

        final CloseableIterator<ILPIssueDef> itr = course.getIssues().closeableIterator();
        try {
            while (itr.hasNext()) {
                ILPIssueDef issue = itr.next();
                boolean issueHasData = hasSynchronizedData(issue);
                exists |= issueHasData;
                if (exists) {
                    return true;
                }
            }
        }
        finally   {
            try   {
                if   (itr != null) {
                    itr.close();
                }
            }
            catch   (IOException e) {
                String msg = String.format(Locale.ENGLISH, "Cannot close the CloseableIterator while iterating the issues of course: %s . Error message: %s ", course.getCourseId(), e.getMessage());
                log.error(msg);
            }
        }
        return exists;
    }

    private boolean hasScenarioFiles() {
        File scenariosDir = AppDirectories.getScenariosDirectory();
        if (!scenariosDir.exists()) {
            return false;
        }
        return FileHelper.containsFiles(scenariosDir);
    }
    private boolean hasScenarioV2Files() {
        File scenariosDir = AppDirectories.getScenariosV2Directory();
        if (!scenariosDir.exists()) {
            return false;
        }
        return FileHelper.containsFiles(scenariosDir);
    }
    private boolean hasMessageFiles() {
        File messagesDir = AppDirectories.getMessagesDirectory();
        if (!messagesDir.exists()) {
            return false;
        }
        return FileHelper.containsFiles(messagesDir);
    }

    /**
     * A missing file never counts as newer. A null last sync makes any existing file newer.
     * Otherwise the modification time must be strictly after the last sync; for example, a file
     * from 10:05 against a last sync at 10:00 gives true.
     */
    protected boolean isFileNewerThanLastSync(String filePath, ILPIssueDef issue) {
        File file = new File(filePath);
        if (!file.exists()) {return false;}
        if (issue.getLastSync() != null) {
            return FileUtils.isFileNewer(file, issue.getLastSync().toDate());
        }
        return true;
    }
    /**
     * A missing file always needs an export. An issue that was never touched needs none. Otherwise
     * the file must be older than the touch; for example, a file from 10:00 against a touch at
     * 10:05 gives true.
     */
    protected boolean isFileOlderThanTouchDate(String filePath, ILPIssueDef issue) {
        File file = new File(filePath);
        if (!file.exists()) {return true;}  // no file yet exists
        if(issue.getTouchDate() != null){
            return FileUtils.isFileOlder(file, issue.getTouchDate().toDate());
        }
        return false;
    }

    /**
     * Same rule as the issue version, applied to a scenario specification's touch date.
     */
    protected boolean isFileOlderThanTouchDate(String filePath, ILPScenarioSpecification scenarioSpecification) {
        File file = new File(filePath);
        if (!file.exists()) {return true;}  // no file yet exists
        if(scenarioSpecification.getTouchDate() != null){
            return FileUtils.isFileOlder(file, scenarioSpecification.getTouchDate().toDate());
        }
        return false;
    }
    /**
     * With no last message sync yet, the messages are exported. With no recorded message change,
     * nothing is written. Otherwise they are exported only when the change is after the last sync.
     */
    protected boolean messagesNeedExport() {
        DateTime lastMessagesExport = AppSettings.getInstance().getLastMessagesSync();
        DateTime messageDate = AppSettings.getInstance().getLastMessageChange();
        if (lastMessagesExport == null) {return true;} // first export
        if (messageDate == null) {return false;} // nothing changed since the last export
        if(messageDate.isAfter(lastMessagesExport)){
            return true;
        }
        return false;
    }

    /**
     * Local issue folder: the cloud service's local root plus the issue's cloud path.
     */
    public File issueDirectory(ILPIssueDef issue)  {
        return new File(ILPBookRegistry.instance().getCloudService().getLocalRoot(), issueCloudPath(issue));
    }
    public File contentFile(ILPIssueDef issue, String type) {
        return new File(ILPBookRegistry.instance().getCloudService().getLocalRoot(), contentCloudPath(type, issue));
    }
    /**
     * For course C1/R1 and issue I1/IR1, this gives "synch/C1/R1/I1/IR1/", with a trailing slash.
     */
    public String issueCloudPath(ILPIssueDef issue) {
        return String.format("%s/%s/", "synch", issuePath(issue));
    }
    public String coursePath(ILPCourseDef course) {
        return String.format("%s/%s", course.getCourseId(), course.getReference());
    }
    /**
     * For course C1 with reference R1, this gives "synch/C1/R1/". runSynchronizeCourse lists
     * remote changes under that prefix.
     */
    public String courseCloudPath(ILPCourseDef course) {
        return String.format("%s/%s/", "synch", coursePath(course));
    }
    public String issuePath(ILPIssueDef issue) {
        return String.format("%s/%s/%s/%s", issue.getCourse().getCourseId(), issue.getCourse().getReference(), issue.getIssueId(), issue.getReference());
    }
    /**
     * The format adds a slash after a path that already ends in one. Topic attributes for
     * C1/R1/I1/IR1 give "synch/C1/R1/I1/IR1//topicAttributes.xml". java.io.File folds the doubled
     * separator in contentFile. downloadIssueFiles and uploadIssueFiles build their paths with a
     * single slash.
     */
    public String contentCloudPath(final String contentType, final ILPIssueDef issue) {
        String cloudPath = issueCloudPath(issue);
        return String.format("%s/%s.xml", cloudPath, contentType);
    }
    /**
     * Unlike the issue paths, the scenario, scenario V2 and message folder paths have no trailing
     * slash.
     */
    public String scenariosCloudPath() {
        return String.format("%s/%s", "synch", "scenarios");
    }
    public String scenariosV2CloudPath() {
        return String.format("%s/%s", "synch", "scenariosV2");
    }
    public String messagesCloudPath() {
        return String.format("%s/%s", "synch", "messages");
    }
    public String mediaEditCloudPath() {
        return "mediaEdit";
    }

    public List<String> listRemoteUserDataFiles(ILPIssueDef issue) {
        String path = ILPBookHelper.pathFragmentForUserDataInIssue(issue);
        return ILPBookRegistry.instance().getCloudService().listRemoteFiles(path, false);
    }

    /**
     * Walks the local user-data folder of the issue recursively. Locked files are skipped, and the
     * remaining file paths are trimmed by CloudSynchHelper before they are returned. A missing
     * folder gives an empty list.
     */
    public List<String> listLocalUserDataFiles(ILPIssueDef issue) {
        List<String> fileNames = new ArrayList<String>();
        String path = ILPBookHelper.pathFragmentForUserDataInIssue(issue);
        File mediaEditDir = new File(ILPBookRegistry.instance().getCloudService().getLocalRoot(), path);
        if (!mediaEditDir.exists()) { return fileNames; }

        for (File file : FileUtils.listFiles(mediaEditDir, TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE)) {
            // ignore dir's
            if (file.exists() && !file.isDirectory()) {
                if (FileHelper.isFileLocked(file)) {
                    log.warn("File is in use and can't be synchronized, file: " + file.getAbsolutePath());
                    continue;
                }
                fileNames.add(CloudSynchHelper.trimToRootFolder(file.getAbsolutePath()));
            }
        }
        return fileNames;
    }
    /**
     * The service is looked up in the registry on every call rather than kept in a field, so a
     * service replaced in the registry is used at once.
     */
    private CloudService cloudService() {
        return ILPBookRegistry.instance().getCloudService();
    }

    /**
     * The folder is named by issuePath, without the "synch" prefix.
     */
    public void backupIssueData(ILPIssueDef issue, Date currentTime) {
        String sourceFolderName = issuePath(issue);
        CloudSynchHelper.backupIssueFolder(sourceFolderName, currentTime);
    }
    /**
     * Walks the backup folder entries from the last one listed to the first. An entry is kept only
     * when its name parses as a date and time and it holds relevant XML. An empty backup directory
     * gives an empty list.
     */
    public List<SynchBackup> listSynchBackups() {
        List<SynchBackup> synchBackupPaths = new ArrayList<SynchBackup>();
        String synchServerBackupsPath = AppDirectories.getSynchBackupDirectory().getAbsolutePath();
        if (!FileHelper.containsFiles(synchServerBackupsPath)) {
            return synchBackupPaths;
        }

        File[] synchBackpFolders = new File(synchServerBackupsPath).listFiles();
        // pick up the folders whose name is a backup date
        for (int i = synchBackpFolders.length - 1; i >= 0; -- i){
            File synchBackpFolder = synchBackpFolders[i];
            Date modifiedDate = ConverterUtil.parseDateYYYYMMdd_timeHHMMSS(synchBackpFolder.getName());
            if (modifiedDate == null) { continue; }
            if (!containsRelevantData(synchBackpFolder)) {continue;}
            synchBackupPaths.add(new SynchBackup(modifiedDate));
         }
        return synchBackupPaths;
    }

    /**
     * Searches depth first and stops at the first .xml file that SyncImportBase reports as having
     * relevant data. Files that are not XML never count.
     */
    private boolean containsRelevantData(File synchBackpFolder) {
        boolean hasRelevantDataToImport = false;
        if (synchBackpFolder.isDirectory()) {
            for (File file : synchBackpFolder.listFiles()) {
                hasRelevantDataToImport = containsRelevantData(file);
                if (hasRelevantDataToImport) {
                    return hasRelevantDataToImport;
                }
            }
            return hasRelevantDataToImport;
        }
        if (synchBackpFolder.exists()
                && synchBackpFolder.getName().endsWith(".xml")
                ){
            hasRelevantDataToImport = SyncImportBase.hasRelevantData(synchBackpFolder);
        }
        return hasRelevantDataToImport;
    }

    /**
     * The name is resolved inside the synch backup directory, and the file or folder at that path
     * is removed.
     */
    public void removeSynchBackup(final String restoreName) {
        String synchServerBackupsPath = AppDirectories.getSynchBackupDirectory().getAbsolutePath();
        File sourceFolder = new File(synchServerBackupsPath, restoreName);
        log.info("remove synch backup file at path: " + sourceFolder.getAbsolutePath());
        FileHelper.removeFileAtPath(sourceFolder.getAbsolutePath());
    }

    /**
     * Restores each backup in turn and force-imports every loaded course after each one. Each
     * restore wipes the synch data first, so the last backup in the list is what the files hold at
     * the end. The first failed restore or exception returns false.
     */
    public boolean restoreSynchBackups(List<SynchBackup> synchServerBackups) {
        List<ILPCourseDef> courses = BookRepository.getInstance().getLoadedCourses();
        try {
            for (final SynchBackup backupName : synchServerBackups) {
                if (!restoreSynchBackup(backupName)) {
                    return false;
                }
                for (ILPCourseDef cr : courses) {
                    importCourseData(cr, true);
                }
            }
        } catch(Exception ex){
            log.warn("Could not restore synchBackupFiles.", ex);
            return false;
        }
        return true;
    }

    /**
     * The synch data directory is emptied before copying, so files that are not in the backup are
     * gone afterwards. Only the backup's subfolders are copied; loose files at its top level are
     * ignored. Passing false to copyDirectory means file dates are not kept, so the copied files
     * get fresh modification times.
     */
    private boolean restoreSynchBackup(final SynchBackup backupName) {
        File sourceFolder = new File(AppDirectories.getSynchBackupDirectory(), backupName.getFolderName());
        File destFolder = AppDirectories.getSynchDataDirectory();
        try {
            FileUtils.cleanDirectory(destFolder);
            for (File file : sourceFolder.listFiles()) {
                if (file.isDirectory()) {
                    FileUtils.copyDirectory(file, new File(destFolder, file.getName()), false);
                }
            }
        } catch (IOException e) {
            log.error(String.format(Locale.ENGLISH, "Could not restore synchBackupFiles of folder: %s", backupName.getFolderName()), e);
            return false;
        }
        return true;
    }

}
