/*
 * Mirrors lessons tasks, groups, folders and attached content from the LMS backend (fetched
 * through BeookLmsTaskIntegration) into the local database, using BookRepository for lookups and
 * PersistenceManager DAOs for writes. synchronizeTasks is the main entry: it checks its
 * preconditions, fetches everything changed since the stored task version, imports groups before
 * tasks, stores the new version and notifies observers. synchronizeSingleTask runs the same task
 * import for one task id, without groups, version or observers. For each task, handleTasks upserts
 * the folder tree, the task fields, its contents and resources, preloads some files, imports an
 * attached scenario, links the assignee group, and then either fetches feedbacks or marks
 * specifications deleted. The singleton instance holds the shared observer list and the
 * synchronizationRunning flag.
 */
package ch.miretec.ilp.book.co;

import static ch.miretec.ilp.book.mo.ILPGroup_User.MembershipRole.MEMBERSHIP_ROLE_MEMBER;
import static ch.miretec.ilp.book.mo.ILPGroup_User.MembershipStatus.MEMBERSHIP_STATUS_JOINED;
import static ch.miretec.ilp.book.mo.ILPResource.ResourceLocation.RESOURCE_LOCATION_UCS_SERVER;
import static ch.miretec.ilp.book.mo.lms.ILPLessonsContent.LessonsContentType.LESSONS_CONTENT_TYPE_DOCUMENT;
import static ch.miretec.ilp.book.mo.lms.ILPLessonsContent.LessonsContentType.LESSONS_CONTENT_TYPE_IMAGE;
import static ch.miretec.ilp.book.mo.lms.ILPLessonsContent.LessonsContentType.LESSONS_CONTENT_TYPE_SCENARIO;
import static ch.miretec.ilp.book.mo.lms.ILPLessonsTask.LessonsProcessingState.LESSONS_PROCESSING_STATE_COMPLETED;
import static ch.miretec.ilp.book.mo.lms.ILPLessonsTask.LessonsTaskState.LESSONS_TASK_STATE_CANCELED;
import static ch.miretec.ilp.book.mo.lms.ILPLessonsTask.LessonsTaskSyncState.LESSONS_TASK_SYNC_STATE_OK;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.book.beookLms.model.FullFolderStructure;
import ch.miretec.ilp.book.beookLms.model.SyncDataDto4;
import ch.miretec.ilp.book.beookLms.model.LmsUser;
import ch.miretec.ilp.book.beookLms.model.TaskAssignment;
import ch.miretec.ilp.book.beookLms.model.SyncGroupDto2;
import ch.miretec.ilp.book.beookLms.model.SyncSingleDataDto2;
import ch.miretec.ilp.book.beookLms.model.SyncTaskDTO3;
import ch.miretec.ilp.book.beookLms.model.Task;
import ch.miretec.ilp.book.beookLms.model.AssigneeGroupContext;
import ch.miretec.ilp.book.beookLms.model.ContentDto;
import ch.miretec.ilp.book.integration.beookLms.BeookLmsTaskIntegration;
import ch.miretec.ilp.book.download2.IaUtils;
import ch.miretec.ilp.book.learningrecord.LearningRecordSync;
import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.mo.ILPGroup_User;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPResource.ResourceReference;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.mo.lms.ILPLessonsContent;
import ch.miretec.ilp.book.mo.lms.ILPLessonsContent.LessonsContentModel;
import ch.miretec.ilp.book.mo.lms.ILPLessonsContent.LessonsContentType;
import ch.miretec.ilp.book.mo.lms.ILPLessonsFolder;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.scenario.ScenarioException;
import ch.miretec.ilp.book.syn.importer.ScenarioSpecificationImporter2;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * Reached through getInstance; both mutable fields live on that single instance, so every caller
 * shares the same observers and running flag.
 */
public class ILPLessonsManager {

    private static ILogger LOG = ILPLogManager.getLogger(ILPLessonsManager.class);

    /**
     * Observers are notified once at the end of each full synchronizeTasks run. No method here
     * removes entries, and the same observer attached twice is notified twice.
     */
    private List<TasksObserver> observers = new ArrayList<>();
    /**
     * Set just before the remote fetch and cleared in the finally block, so it returns to false
     * after an exception or an early return on null data. Only synchronizeTasks reads or sets it;
     * synchronizeSingleTask ignores it.
     */
    private boolean synchronizationRunning = false;

    /**
     * Only contents of these three types are downloaded right after sync in
     * resolveAndDownloadAssets; contents of any other type are left undownloaded by this class.
     */
    private static final List<LessonsContentType> PRELOAD_CONTENT_TYPES = Arrays.asList(LESSONS_CONTENT_TYPE_SCENARIO, LESSONS_CONTENT_TYPE_DOCUMENT,
            LESSONS_CONTENT_TYPE_IMAGE);

    private static ILPLessonsManager instance;

    /**
     * The instance is created lazily on the first call, and later calls return that same object.
     */
    public static ILPLessonsManager getInstance() {
        if (instance == null) {
            instance = new ILPLessonsManager();
        }
        return instance;
    }

    /**
     * Despite its name, onTaskCreated fires once per completed synchronizeTasks run, not once per
     * task. It does not fire when the backend returns null data or when an exception escapes
     * before notifyObservers.
     */
    public interface TasksObserver {
        public void onTaskCreated();
    }

    /**
     * ArrayList.add accepts null. A null observer would then throw when notified, and that error
     * is caught and logged inside notifyObservers.
     */
    public void attach(TasksObserver observer) {
        try {
            observers.add(observer);
        } catch (Exception e) {
            LOG.error("Could not attach news observer", e);
        }
    }

    /**
     * Each observer gets its own try block, so one failing observer does not stop the rest from
     * being notified.
     */
    private void notifyObservers() {
        for (TasksObserver observer : observers) {
            try {
                observer.onTaskCreated();
            } catch (Exception e) {
                LOG.error("Could not notify observer: " + observer, e);
            }
        }
    }

    /**
     * Null counts as inactive, and every state other than canceled counts as active. handleTasks
     * uses this to choose between fetching feedbacks and marking specifications deleted.
     */
    public static boolean isTaskActive(ILPLessonsTask task) {
        if (task == null || task.getState() == LESSONS_TASK_STATE_CANCELED) {
            return false;
        }
        return true;
    }

    /**
     * The local row is marked completed and saved before the backend call. If the remote update
     * fails or returns false, the local task still stays completed, and the caller only sees the
     * returned flag.
     */
    public boolean completeTask(ILPLessonsTask task) throws SQLException {
        task.setProcessingState(LESSONS_PROCESSING_STATE_COMPLETED);
        PersistenceManager.getInstance().getLessonsTaskDao().update(task);

        return new BeookLmsTaskIntegration().updateProcessingState(task);
    }

    public void synchronizeSingleTask(String taskId) {

        // The guards run in this order. An active initial profile returns silently, while a
        // missing network or missing login shows a message code to the user.
        if (ILPProfileManager.isInitialProfileActive()) {
            return;
        }

        if (!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
            AppConfig.getInstance().getViewHelper().sayCode("message.network.notAvailable");
            return;
        }

        if (!ILPBookSettingsHelper.instance().isLoggedIn()) {
            AppConfig.getInstance().getViewHelper().sayCode("message.asset.login.required");
            return;
        }

        try {

            // A null result means there is nothing to import, and the method returns without
            // logging.
            SyncSingleDataDto2 syncData = new BeookLmsTaskIntegration().getTask(taskId);

            if (syncData == null) {
                return;
            }

            SyncTaskDTO3 taskDto = syncData.getTask();

            // The single task is wrapped in a one-element list so it reuses the bulk import.
            // Feedbacks are always fetched here, and no group import, version update or observer
            // notification takes place.
            if (handleTasks(Arrays.asList(taskDto), true)) {
                LOG.info("Successfully synced task with taskId from lms: " + taskId);
            } else {
                LOG.error("Could not sync task with taskId: " + taskId);
            }

        } catch (Exception e) {
            LOG.error("Could not sync task with taskId: " + taskId, e);
        }

    }

    public void synchronizeTasks() {
        // The lessons feature flag is checked first, so a disabled configuration never shows
        // network or login messages.
        if (!AppConfig.getInstance().getBoolean("ILPBase.config.lessons")) {
            return;
        }

        if (ILPProfileManager.isInitialProfileActive()) {
            return;
        }

        if (!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
            AppConfig.getInstance().getViewHelper().sayCode("message.network.notAvailable");
            return;
        }

        if (!ILPBookSettingsHelper.instance().isLoggedIn()) {
            AppConfig.getInstance().getViewHelper().sayCode("message.asset.login.required");
            return;
        }

        // A second call while a run is in progress is only logged and skipped; it is not queued to
        // run later.
        if (synchronizationRunning) {
            LOG.warn("LMS synchronization is already running skip call. ");
            return;
        }

        try {

            synchronizationRunning = true;

            // The stored version is the delta cursor for the backend. It is null or 0 before the
            // first successful sync.
            Long currentTaskVersion = getCurrentTaskVersion();

            LOG.info("Start synchronizing tasks from service with current version: " + currentTaskVersion);

            BeookLmsTaskIntegration service = new BeookLmsTaskIntegration();
            // The current user is sent to the backend before the task fetch, using the current
            // profile's user.
            service.updateUser(ILPProfileManager.instance().getCurrentProfile().getCurrentUser());

            SyncDataDto4 syncData = service.getTasks(currentTaskVersion);

            // This return still passes through finally, so the running flag is reset and observers
            // are not notified.
            if (syncData == null) {
                return;
            }

            Long assignmentVersion = syncData.getCurrentAssignmentVersion();

            // Groups are imported before tasks so that createGroupToTaskRelation can find each
            // assignee group locally.
            if (handleGroups(syncData.getGroups())) {
                LOG.info("Successfully synched all groups from lms");
            } else {
                LOG.error("Something went wrong in group sync");
            }

            boolean fetchFeedbacks = true;

            // A first sync skips feedbacks. For example, a stored version of null or 0 makes
            // fetchFeedbacks false, while a stored version of 17 leaves it true.
            if (currentTaskVersion == null || currentTaskVersion == 0l) {
                LOG.info("Current lessons task version is 0. Do not fetch feedbacks during task sync");
                fetchFeedbacks = false;
            }

            if (handleTasks(syncData.getTasks(), fetchFeedbacks)) {
                LOG.info("Successfully synched all tasks from lms. Set currentAssignementVersion to: " + assignmentVersion);
            } else {
                LOG.error("Something went wrong in task sync. Set currentAssignementVersion to: " + assignmentVersion);
            }

            // The new version is stored whether or not handleGroups or handleTasks reported
            // errors. Only an exception escaping the try block skips this step.
            setCurrentTaskVersion(assignmentVersion);

            notifyObservers();

        } catch (Exception e) {
            LOG.error("Could not synchronize tasks from lessons server. ", e);
        } finally {
            synchronizationRunning = false;
        }
    }

    public boolean isSynchronizationRunning() {
        return synchronizationRunning;
    }

    /**
     * Each group is imported in its own try block, so one failure does not stop the others. The
     * method returns false if any group failed and true for an empty list.
     */
    private boolean handleGroups(List<SyncGroupDto2> groupDtos) {
        boolean hadErrors = false;
        for (SyncGroupDto2 groupDto : groupDtos) {
            try {

                ILPGroup group = BookRepository.getInstance().findGroupByGroupId(groupDto.getGroupId());

                boolean newGroup = false;

                if (group == null) {
                    group = new ILPGroup();
                    newGroup = true;
                }

                group.setGroupID(groupDto.getGroupId());

                // A non-empty provider id is mapped through GroupType.get. A null or empty id
                // falls back to the lessons group type.
                if (groupDto.getGroupProviderId() != null && !groupDto.getGroupProviderId().isEmpty()) {
                    group.setGroupType(ILPGroup.GroupType.get(groupDto.getGroupProviderId()));
                } else {
                    group.setGroupType(ILPGroup.GroupType.GROUP_TYPE_LESSONS);
                }

                group.setName(groupDto.getName());
                group.setCreationDate(IaUtils.toJodaDateTime(groupDto.getCreationDate()));
                group.setLastUpdate(IaUtils.toJodaDateTime(groupDto.getLastUpdatedDate()));

                // Admin and member states are set to open and joined locally on every sync,
                // whatever they were before.
                group.setGroupAdminState(ILPGroup.GroupAdminState.GROUP_ADMIN_STATE_OPEN);
                group.setGroupMemberState(ILPGroup.GroupMemberState.GROUP_MEMBER_STATE_JOINED);

                // The owner is upserted as a local user through handleOwner and becomes the group
                // admin.
                group.setAdmin(handleOwner(groupDto.getOwner()));

                // The group is saved before the membership code runs because the membership
                // relation refers to the stored group.
                PersistenceManager.getInstance().getGroupDao().createOrUpdate(group);

                ILPUser currentUser = ILPProfileManager.instance().getCurrentProfile().getCurrentUser();

                // A new group gets a fresh membership for the current user; an existing group only
                // has its membership status reset to joined. If the existing group has no relation
                // for this user, a fresh membership is created for it.
                if (newGroup) {
                    ILPGroup_User groupUserRelation = new ILPGroup_User(group, currentUser);
                    groupUserRelation.setRole(MEMBERSHIP_ROLE_MEMBER);
                    groupUserRelation.setStatus(MEMBERSHIP_STATUS_JOINED);

                    PersistenceManager.getInstance().getGroupUserDao().create(groupUserRelation);
                } else {
                    ILPGroup_User groupUserRelation = BookRepository.getInstance().findGroupUser(group, currentUser);
                    if (groupUserRelation == null) {
                        groupUserRelation = new ILPGroup_User(group, currentUser);
                        groupUserRelation.setRole(MEMBERSHIP_ROLE_MEMBER);
                        groupUserRelation.setStatus(MEMBERSHIP_STATUS_JOINED);

                        PersistenceManager.getInstance().getGroupUserDao().create(groupUserRelation);
                    } else {
                        groupUserRelation.setStatus(MEMBERSHIP_STATUS_JOINED);

                        PersistenceManager.getInstance().getGroupUserDao().update(groupUserRelation);
                    }
                }

                LOG.info("Successfully created or updated group: " + group);

            } catch (Exception e) {
                LOG.error("Could not import groupDto from lessons: " + groupDto, e);
                hadErrors = true;
            }
        }
        return !hadErrors;
    }

    /**
     * Each task is imported in its own try block. The return value is false if any task failed and
     * true for an empty list. A null list throws before the loop starts.
     */
    private boolean handleTasks(List<SyncTaskDTO3> tasksFromBackend, boolean fetchFeedbacks) throws SQLException, MigrationException {
        boolean hadErrors = false;

        for (SyncTaskDTO3 taskDtoWrapper : tasksFromBackend) {
            try {

                // The folder tree is upserted first so that the parentFolderId lookup further down
                // can find the task's folder.
                updateOrCreateFolderStructure(taskDtoWrapper.getFullFolderStructure(), null);

                Task taskDto = taskDtoWrapper.getTask();
                TaskAssignment taskAssignmentDto = taskDtoWrapper.getAssignment();

                String taskId = taskDto.getTaskId();
                String taskAssignmentId = taskAssignmentDto.getTaskAssignmentId();

                ILPLessonsTask task = BookRepository.getInstance().findTaskById(taskId);

                // A new task row is created with only its ids and creation date. All other fields
                // are filled in below and saved by createOrUpdate.
                if (task == null) {
                    // The backend timestamp is converted to an Instant, then to a java.util.Date,
                    // then to a Joda DateTime.
                    task = new ILPLessonsTask(taskId, taskAssignmentId, new DateTime(Date.from(taskDto.getCreatedAt().toInstant())));
                    PersistenceManager.getInstance().getLessonsTaskDao().create(task);
                }

                // Each enum-valued field is mapped from the backend wrapper's nested value through
                // the matching local get lookup.
                task.setType(ILPLessonsTask.LessonsTaskType.get(taskDto.getTaskType().getTaskType().getValue()));
                task.setOwner(handleOwner(taskDto.getOwner()));
                task.setState(ILPLessonsTask.LessonsTaskState.get(taskDto.getTaskState().getTaskState().getValue()));
                task.setProcessingState(ILPLessonsTask.LessonsProcessingState.get(taskAssignmentDto.getProcessingState().getValue().getValue()));
                task.setExerciseAnswerDisplayMode(ILPLessonsTask.LessonsTaskExerciseAnswerDisplayMode.get(taskAssignmentDto.getOverrideExerciseAnswerDisplayMode().getValue().getValue()));
                task.setTitle(taskDto.getTitle());
                task.setDescription(taskDto.getDescription());
                task.setPublishedAt(taskDto.getPublishedAt());
                task.setLearningAnalyticsEnabled(taskDto.getIsLaEnabled());
                task.setCreatedAt(taskAssignmentDto.getCreatedAt());
                task.setStartedAt(taskAssignmentDto.getStartedAt());
                task.setEstimatedAt(taskAssignmentDto.getEstimateAt());
                task.setDeliveredAt(taskAssignmentDto.getDeliveredAt());
                task.setLastModifiedAt(taskAssignmentDto.getLastModifiedAt());
                task.setUserSubmittedAt(taskAssignmentDto.getUserSubmittedAt());

                String parentFolderId = taskDto.getParentFolderId();

                // A blank parent id leaves any folder the task already had unchanged instead of
                // clearing it.
                if (StringUtils.isNotBlank(parentFolderId)) {
                    task.setFolder(BookRepository.getInstance().findFolderById(parentFolderId));
                }

                // The task is saved before its contents are handled because handleContents
                // attaches contents to this task as their model.
                PersistenceManager.getInstance().getLessonsTaskDao().createOrUpdate(task);

                // Contents are resolved and preloaded before importScenario, which reads the
                // scenario resource's file from disk.
                resolveAndDownloadAssets(handleContents(task, taskDto.getAttachedContents()));

                importScenario(task);

                // The sync state becomes OK only after the scenario import succeeds. Any earlier
                // exception jumps to the catch block and leaves the state as it was.
                task.setTaskSyncState(LESSONS_TASK_SYNC_STATE_OK.getCode());

                PersistenceManager.getInstance().getLessonsTaskDao().update(task);

                // Group linking failures are caught inside createGroupToTaskRelation and do not
                // fail the task import.
                createGroupToTaskRelation(taskAssignmentDto, task);

                // Feedbacks are fetched only for active tasks outside a first sync (fetchFeedbacks
                // false); only a canceled task has its scenario specifications marked deleted.
                if (isTaskActive(task) && fetchFeedbacks) {
                    LearningRecordSync.getInstance().fetchFeedbacks(task);
                } else if (!isTaskActive(task)) {
                    setSpecificationsDeletedForCancelledTask(task);
                }
                
                // The last sync date and any changes made by the feedback or specification steps
                // are saved in this final update.
                task.setLastSyncDate(new DateTime());
                PersistenceManager.getInstance().getLessonsTaskDao().update(task);

                LOG.info("Successfully created or update task: " + task);

            } catch (Exception e) {
                LOG.error("Could not import taskDto from lessons: " + taskDtoWrapper, e);
                hadErrors = true;
            }
        }

        return !hadErrors;
    }

    /**
     * The repository lookup is guarded as a whole, and each specification update also has its own
     * try block, so one failed update does not stop the rest.
     */
    private void setSpecificationsDeletedForCancelledTask(ILPLessonsTask task) {
        try {

            List<ILPScenarioSpecification> specifications = BookRepository.getInstance().findSpecificationsByTask(task);

            if (CollectionUtils.isEmpty(specifications)) {
                return;
            }

            for (ILPScenarioSpecification specification : specifications) {
                try {
                    specification.setDeleted(true);
                    PersistenceManager.getInstance().getScenarioSpecificationDao().update(specification);
                } catch (Exception e) {
                    LOG.error("Could not set specification to deleted, specification: " + specification, e);
                }
            }

        } catch (Exception e) {
            LOG.error("Could not set specifications to deleted for cancelled task: " + task, e);
        }
    }

    private void createGroupToTaskRelation(TaskAssignment taskAssignmentDto, ILPLessonsTask task) {
        try {
            // Owner copies get no group relation, so only assigned copies are linked to the
            // assignee group.
            if (task.isOwnerCopy()) {
                return;
            }

            AssigneeGroupContext groupContext = taskAssignmentDto.getAssignee().getGroupContext();

            if (groupContext == null) {
                LOG.warn("No GroupContext found in TaskAssignmentDTO2: " + taskAssignmentDto + ", for task: "
                        + task);
                return;
            }

            // The group must already exist locally. In a full sync handleGroups creates it first,
            // but synchronizeSingleTask imports no groups and relies on earlier syncs.
            ILPGroup group = BookRepository.getInstance().findGroupByGroupId(groupContext.getGroupId());

            if (group == null) {
                LOG.warn("Could not map group to task. group with Id: " + groupContext.getGroupId() + " no found in DB");
            }

            task.addGroupObject(group);

        } catch (Exception e) {
            LOG.error("Could not create group to task relation with TaskAssignmentDTO2: " + taskAssignmentDto + ", for task: "
                    + task);
        }
    }

    /**
     * Walks the folder tree depth-first, setting the parent on every visit. The top folder gets a
     * null parent, so a server-side move reparents the local folder. For example, a tree A→B→C
     * saves A with parent null, then B with parent A, then C with parent B.
     */
    private void updateOrCreateFolderStructure(FullFolderStructure fullFolderStructure, ILPLessonsFolder parent)
            throws SQLException, IOException {

        if (fullFolderStructure == null) {
            return;
        }

        String folderId = fullFolderStructure.getFolderId();
        ILPLessonsFolder folder = BookRepository.getInstance().findFolderById(folderId);

        if (folder == null) {
            folder = new ILPLessonsFolder(folderId);
        }

        folder.setParentFolder(parent);
        folder.setTitle(fullFolderStructure.getTitle());
        // The folder color is taken from the structure's parentFolderColorTag value.
        folder.setFolderColor(ILPLessonsFolder.LessonsColorTag.get(fullFolderStructure.getParentFolderColorTag().getColorTag().getValue()));

        // A null banner or icon DTO returns null, which keeps any banner or icon the folder
        // already has.
        ILPLessonsContent banner = handleContents(folder, fullFolderStructure.getBanner());

        if (banner != null) {
            folder.setBanner(banner);
        }

        ILPLessonsContent icon = handleContents(folder, fullFolderStructure.getIcon());

        if (icon != null) {
            folder.setIcon(icon);
        }

        // The folder is saved before its children recurse, so each child's parent reference points
        // at a stored folder.
        PersistenceManager.getInstance().getLessonsFolderDao().createOrUpdate(folder);

        // The list may contain null entries, and resolveAndDownloadAssets skips them.
        resolveAndDownloadAssets(Arrays.asList(banner, icon));

        if (fullFolderStructure.getChildren() != null) {
            for (FullFolderStructure childFolderStructure : fullFolderStructure.getChildren()) {
                updateOrCreateFolderStructure(childFolderStructure, folder);
            }
        }
    }

    /**
     * Only the first scenario content is imported; any extra scenario contents are logged and
     * ignored. A task without scenario content returns without doing anything.
     */
    private void importScenario(ILPLessonsTask task) throws SQLException, ScenarioException {
        List<ILPLessonsContent> scenarioContents =
                BookRepository.getInstance().findContentsByTaskAndType(task, LESSONS_CONTENT_TYPE_SCENARIO);

        if (scenarioContents == null || scenarioContents.isEmpty()) {
            return;
        }

        if (scenarioContents.size() > 1) {
            LOG.warn("Task provided multiple contents of type: " + LESSONS_CONTENT_TYPE_SCENARIO + " this should not be possible. ");
        }

        ILPLessonsContent scenarioContent = scenarioContents.get(0);
        ILPResource resource = scenarioContent.getResource();

        try {
            // The refresh reloads the resource's fields from the database. If it fails, the error
            // is logged and the import continues with the object as loaded.
            PersistenceManager.getInstance().getResourceDao().refresh(resource);
        } catch (Exception e) {
            LOG.error("Could not refresh resource: " + resource, e);
        }

        File absolutPath = resource.getAbsolutPath();

        LOG.info("Parse scenarioFile from resource: " + resource + ", absoluteFile: " + absolutPath);

        ScenarioSpecificationImporter2 scenarioImport = new ScenarioSpecificationImporter2();
        // The importer runs in offline mode and parses the local file that was downloaded during
        // resolveAndDownloadAssets.
        scenarioImport.setOffline(true);

        // The returned specification is linked both ways: to the task and resource here, and then
        // from the task through setScenarioSpecification.
        ILPScenarioSpecification specification = scenarioImport.importFromFile(absolutPath, task);
        specification.setTask(task);
        specification.setResource(resource);

        PersistenceManager.getInstance().getScenarioSpecificationDao().update(specification);

        task.setScenarioSpecification(specification);
        PersistenceManager.getInstance().getLessonsTaskDao().update(task);
    }

    /**
     * Wraps a single DTO into the list overload and returns its first result, or null when the DTO
     * is null or nothing comes back.
     */
    private ILPLessonsContent handleContents(LessonsContentModel model, ContentDto contentDto) throws SQLException, IOException {
        if (contentDto == null) {
            return null;
        }

        List<ILPLessonsContent> contents = handleContents(model, Arrays.asList(contentDto));

        if (contents == null || contents.isEmpty()) {
            return null;
        }

        return contents.get(0);
    }

    /**
     * Returns one local content per non-null DTO, in input order, creating any content the model
     * does not yet have. A null list gives an empty list.
     */
    private List<ILPLessonsContent> handleContents(LessonsContentModel model, List<ContentDto> contentDtos) throws SQLException, IOException {

        List<ILPLessonsContent> contents = new ArrayList<>();

        if (contentDtos == null) {
            return contents;
        }

        for (ContentDto contentDto : contentDtos) {

            if (contentDto == null) {
                continue;
            }

            String contentId = contentDto.getFileReference();
            Integer version = contentDto.getVersion();
            LessonsContentType type = LessonsContentType.get(contentDto.getContentType().getContentType().getValue());
            String title = contentDto.getTitle();
            String mimeType = contentDto.getMimeType();

            // Contents are matched per model by file reference and version. A DTO that is already
            // attached is reused without any changes, even if its title or mime type differ.
            ILPLessonsContent lessonsContent = model.getContentForModel(contentId, version);

            if (lessonsContent == null) {
                // The same file may already be attached to another model; its resource is copied then
                ILPLessonsContent lessonsContentOnOtherModel = BookRepository.getInstance().findContentByReference(contentId, version.longValue());

                lessonsContent = new ILPLessonsContent(model, contentId, version.longValue(), title, type, mimeType);
                PersistenceManager.getInstance().getLessonsContentDao().create(lessonsContent);

                ILPResource resource;

                if (lessonsContentOnOtherModel == null) {
                    // With no earlier copy of the file, a fresh resource is created with the UCS
                    // server location, the lessons task reference and the DTO's mime type.
                    resource = new ILPResource(RESOURCE_LOCATION_UCS_SERVER);
                    resource.setResourceReference(ResourceReference.RESOURCE_REFERENCE_LESSONS_TASK);
                    resource.setMediaType(mimeType);
                } else {
                    ILPResource existingResource = lessonsContentOnOtherModel.getResource();

                    try {
                        PersistenceManager.getInstance().getResourceDao().refresh(existingResource);
                    } catch (Exception e) {
                        LOG.error("Could not refresh resource: " + existingResource, e);
                    }

                    // The new resource copies href, location, media type, reference and title, so
                    // each content owns its own resource row that points to the same file.
                    resource = new ILPResource();
                    resource.setHref(existingResource.getHref());
                    resource.setResourceLocation(existingResource.getResourceLocation());
                    resource.setMediaType(existingResource.getMediaType());
                    resource.setResourceReference(existingResource.getResourceReference());
                    resource.setTitle(existingResource.getTitle());
                }

                // The resource is created first so it exists before the two-way link is set. Both
                // rows are then updated so each stores its reference to the other.
                PersistenceManager.getInstance().getResourceDao().create(resource);

                resource.setLmsContent(lessonsContent);

                lessonsContent.setResource(resource);

                PersistenceManager.getInstance().getResourceDao().update(resource);
                PersistenceManager.getInstance().getLessonsContentDao().update(lessonsContent);

                LOG.info("Successfully added lessonsContent: " + lessonsContent);
            }

            contents.add(lessonsContent);
        }
        return contents;
    }

    /**
     * Skips null entries, types outside PRELOAD_CONTENT_TYPES and contents already downloaded. A
     * failed download is logged and the remaining assets still run.
     */
    private void resolveAndDownloadAssets(List<ILPLessonsContent> assets) throws IOException, SQLException {
        if (assets == null || assets.isEmpty()) {
            return;
        }

        for (ILPLessonsContent lessonsContent : assets) {
            if (lessonsContent == null) {
                continue;
            }

            if (!PRELOAD_CONTENT_TYPES.contains(lessonsContent.getTypeEnum())) {
                continue;
            }

            if (lessonsContent.isContentDownloaded()) {
                continue;
            }

            try {
                lessonsContent.download();
            } catch (Exception e) {
                LOG.error("Could not download lessonsContent and make it local available: " + lessonsContent, e);
            }
        }
    }

    /**
     * Looks up users by their IA subject and creates one when none is found. First name, last name
     * and email are overwritten from the backend on every call.
     */
    private ILPUser handleOwner(LmsUser owner) throws MigrationException, SQLException {

        ILPUser user = BookRepository.getInstance().findUserBySubject(owner.getIaSubject());

        if (user == null) {
            user = new ILPUser(owner.getIaSubject());
        }

        user.setFirstname(owner.getFirstname());
        user.setLastname(owner.getLastname());
        user.setEmail(owner.getEmail());

        PersistenceManager.getInstance().getUserDao().createOrUpdate(user);

        return user;
    }

    /**
     * The task version is read from and written to the book settings, so it persists between runs.
     */
    private Long getCurrentTaskVersion() {
        return ILPBookSettingsHelper.instance().getLessonsCurrentTaskVersion();
    }

    private void setCurrentTaskVersion(Long currentTaskVersion) {
        ILPBookSettingsHelper.instance().setLessonsCurrentTaskVersion(currentTaskVersion);
    }
}
