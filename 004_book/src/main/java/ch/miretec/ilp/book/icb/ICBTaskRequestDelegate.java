/*
 * Answers task-related requests from the embedded web view by mapping a URI string to a handler
 * that decodes the JSON payload, works on tasks, folders, contents and feedback from the book
 * repository, and either returns a JSON response or triggers a side effect. Read requests turn
 * persisted lessons tasks and folders into DTOs through the shared buildTaskDto path, which also
 * attaches contents, feedback, folder data and scenario progress. Action requests start a
 * scenario, open an attachment, synchronize, submit or complete tasks, and report to the user
 * through view-helper notice and warning codes. UI work that leaves the request is handed to the
 * view delegate given at construction.
 */
package ch.miretec.ilp.book.icb;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.angular.model.BannerDto;
import ch.miretec.ilp.book.angular.model.ContentDto;
import ch.miretec.ilp.book.angular.model.CloseTaskRequest;
import ch.miretec.ilp.book.angular.model.FeedbackDto;
import ch.miretec.ilp.book.angular.model.Folder;
import ch.miretec.ilp.book.angular.model.FolderTreeItem;
import ch.miretec.ilp.book.angular.model.GetFolderTreeRequest;
import ch.miretec.ilp.book.angular.model.GetFolderTreeResponse;
import ch.miretec.ilp.book.angular.model.IconDto;
import ch.miretec.ilp.book.angular.model.OpenContentRequest;
import ch.miretec.ilp.book.angular.model.ProcessingStateDto;
import ch.miretec.ilp.book.angular.model.SendTaskRequest;
import ch.miretec.ilp.book.angular.model.StartTaskRequest;
import ch.miretec.ilp.book.angular.model.SynchronizeTaskRequest;
import ch.miretec.ilp.book.angular.model.TaskDto;
import ch.miretec.ilp.book.angular.model.TaskUpdateDetailResponse;
import ch.miretec.ilp.book.angular.model.TaskUpdateDto;
import ch.miretec.ilp.book.angular.model.TasksResponse;
import ch.miretec.ilp.book.angular.model.UpdateTaskRequest;
import ch.miretec.ilp.book.angular.model.UpdateTaskResponse;
import ch.miretec.ilp.book.co.ILPLessonsManager;
import ch.miretec.ilp.book.download2.AbstractResult.ResultState;
import ch.miretec.ilp.book.download2.IaUtils;
import ch.miretec.ilp.book.icb.ICBRequestHandler.ICBViewDelegate;
import ch.miretec.ilp.book.icb.ICBRequestHandlingException.ICBRequestHandlingExceptionType;
import ch.miretec.ilp.book.learningrecord.LearningRecordSync;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.lms.ILPLessonsContent;
import ch.miretec.ilp.book.mo.lms.ILPLessonsFolder;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask;
import ch.miretec.ilp.book.mo.lr.ILPFeedback;
import ch.miretec.ilp.book.mo.lr.ILPFeedbackData;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.CloseableIterator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

public class ICBTaskRequestDelegate extends ICBRequestDelegateBase {

    /**
     * Shared by all instances; every handler logs failures here, and several of them log instead
     * of rethrowing.
     */
    private static ILogger logger = ILPLogManager.getLogger(ICBTaskRequestDelegate.class);
    /**
     * Receives the two UI actions this class cannot perform itself: starting a scenario by
     * specification id and opening a downloaded lessons resource.
     */
    private final ICBViewDelegate viewDelegate;

    public ICBTaskRequestDelegate(ICBViewDelegate viewDelegate) {
        this.viewDelegate = viewDelegate;
    }

    @Override
    public String handleRequest(String uri, String jsonPayload) throws ICBRequestHandlingException {

        logger.info("Handling request: " + uri);

        if (uri.equals("getTasks")) {

            return handleGetTasksRequest();
        } else if (uri.equals("updateTasks")) {

            return updateTask(jsonPayload);
        } else if (uri.equals("start")) {

            handleStartTaskRequest(jsonPayload);
        } else if (uri.equals("openContent")) {

            handleOpenContentRequest(jsonPayload);
        } else if (uri.equals("getFolderTree")) {

            return handleGetFolderTreeRequest(jsonPayload);
        } else if (uri.equals("synchronizeAll")) {

            handleSynchronizeAllTasks();
        } else if (uri.equals("synchronize")) {

            handleSynchronizeSingleTasks(jsonPayload);
        } else if (uri.equals("send")) {

            handleSendTask(jsonPayload);
        } else if (uri.equals("close")) {

            handleCloseTask(jsonPayload);
        }

        return null;
    }

    private String handleGetTasksRequest() throws ICBRequestHandlingException {

        // Only active tasks, as judged by the lessons manager, are added; if any lookup or DTO
        // build throws, the whole request fails instead of returning a partial list.
        TasksResponse tasksResponse = new TasksResponse();

        try {

            List<ILPLessonsTask> allTasks = BookRepository.getInstance().findAllTasks();

            for (ILPLessonsTask task : allTasks) {

                if (!ILPLessonsManager.isTaskActive(task)) {
                    continue;
                }
                tasksResponse.addTaskDto(buildTaskDto(task));
            }
        } catch (Exception e) {
            logger.error("Could not fetch all tasks. ", e);
            throw new ICBRequestHandlingException("Could not fetch all tasks, reason: " + e.getMessage(), ICBRequestHandlingExceptionType.EXCEPTION_TYPE_EXECUTION, e);
        }

        // The global state is set only after the loop, so every successful response is marked Ok.
        tasksResponse.setGlobalResponse(super.createGlobalResponse(ResultState.ResultStateOk));
        return writeResponse(tasksResponse);
    }

    private String updateTask(String requestPayload) throws ICBRequestHandlingException {

        // Each TaskUpdateDto is applied on its own, and its outcome is recorded in a detail entry
        // that echoes the DTO, so the caller can match results to inputs.
        UpdateTaskRequest updateTaskRequest = super.getObjectFromJsonPayload(requestPayload, UpdateTaskRequest.class);

        UpdateTaskResponse response = new UpdateTaskResponse();

        // Starts at the number of updates and drops by one for each success, so what remains is
        // the failure count: with 3 updates and 1 failure it ends at 1 and the global result is
        // Warning; with 0 updates it is already 0 and the result is Ok.
        int errorCount = updateTaskRequest.getTaskUpdateDtos().size();
        try {
            for (TaskUpdateDto taskUpdateDto : updateTaskRequest.getTaskUpdateDtos()) {

                TaskUpdateDetailResponse updateDetailResponse = new TaskUpdateDetailResponse();
                updateDetailResponse.setTaskUpdateDto(taskUpdateDto);
                try {

                    final String taskId = taskUpdateDto.getTaskId();
                    // Looks up the task, maps the view's processing state to the local enum and
                    // persists it; any failure here, including a missing task, only marks this
                    // entry as Error and the loop moves on to the next one.
                    ILPLessonsTask task = BookRepository.getInstance().findTaskById(taskId);
                    ILPLessonsTask.LessonsProcessingState processingState = ILPLessonsTask.LessonsProcessingState.fromICBEnum(taskUpdateDto.getProcessingState());
                    task.setProcessingState(processingState);

                    PersistenceManager.getInstance().getLessonsTaskDao().update(task);

                    updateDetailResponse.withDetailResultResponse(super.createDetailResponse(ResultState.ResultStateOk));
                    errorCount--;
                } catch (Exception e) {

                    logger.error("Could not update task by dto: " + taskUpdateDto, e);
                    updateDetailResponse.withDetailResultResponse(super.createDetailResponse(ResultState.ResultStateError));
                }

                response.addTaskUpdateDetail(updateDetailResponse);
            }

        } catch (Exception e) {
            logger.error("Could not update tasks. " + updateTaskRequest, e);
            throw new ICBRequestHandlingException("Could not update tasks, reason: " + e.getMessage(), ICBRequestHandlingExceptionType.EXCEPTION_TYPE_EXECUTION, e);
        }

        // Only 0 means every update succeeded; even when all of them fail, the count stays
        // positive and the global result is Warning.
        if (errorCount == 0) {
            response.setGlobalResponse(super.createGlobalResponse(ResultState.ResultStateOk));
        } else if (errorCount > 0) {
            response.setGlobalResponse(super.createGlobalResponse(ResultState.ResultStateWarning));
        } else {
            response.setGlobalResponse(super.createGlobalResponse(ResultState.ResultStateError));
        }

        return writeResponse(response);
    }

    private void handleStartTaskRequest(String jsonPayload) throws ICBRequestHandlingException {

        // Runs its steps in a fixed order: validate the task and specification, refresh the
        // specification, check requirements, import if needed, sync learning records, and only
        // then ask the view to start the scenario.
        StartTaskRequest startTaskRequest = super.getObjectFromJsonPayload(jsonPayload, StartTaskRequest.class);

        String taskId = startTaskRequest.getTaskStartDto().getTaskId();
        ILPLessonsTask task = BookRepository.getInstance().findTaskById(taskId);
        // A task without a scenario specification cannot be started, so the user is shown a notice
        // and the caller receives an execution exception.
        if (task == null || task.getScenarioSpecification() == null) {

            AppConfig.getInstance().getViewHelper().displayNoticeCode("message.scenario.player.task.not.found");
            throw new ICBRequestHandlingException("Could not fetch task with scenario by id: " + taskId, ICBRequestHandlingExceptionType.EXCEPTION_TYPE_EXECUTION);
        }

        // get scenarioSpecification from lessonsTask
        final ILPScenarioSpecification scenarioSpecification = task.getScenarioSpecification();

        // refresh scenarioSpecification
        try {
            // Reloads the specification's fields from the database before its loaded and
            // requirement flags are read; if the refresh fails, the error is only logged and the
            // method carries on with the values already in memory.
            PersistenceManager.getInstance().getScenarioSpecificationDao().refresh(scenarioSpecification);
        } catch (SQLException e) {
            logger.error("Could not refresh scenarioSpecification");
        }

        if (scenarioSpecification == null) {
            // no scenario specification is assigned to task
            AppConfig.getInstance().getViewHelper().displayNoticeCode("message.scenario.player.specification.not.found");

            String errorMessage = "Could not get scenarioSpecification from task: " + task;
            logger.error(errorMessage);
            throw new ICBRequestHandlingException(errorMessage, ICBRequestHandlingExceptionType.EXCEPTION_TYPE_EXECUTION);
        }

        logger.info("Handle start task. Start specification with id: " + scenarioSpecification.getId() + " and title: " + scenarioSpecification.getName());

        // Requirements are enforced only when the specification demands all elements; otherwise
        // the scenario may start with some of them missing.
        if (scenarioSpecification.isRequireAllElements() && !scenarioSpecification.hasRequirementsInstalledForScenarioPlayer()) {

            // we require all elements but have not the needed elements -> show no scenario player!
            AppConfig.getInstance().getViewHelper().displayNoticeCode("message.scenario.player.specification.missing.requirements");

            String errorMessage = "Could not create scenario from specification due to missing requirements. specification: " + scenarioSpecification;
            logger.error(errorMessage);
            throw new ICBRequestHandlingException(errorMessage, ICBRequestHandlingExceptionType.EXCEPTION_TYPE_EXECUTION);
        }

        // Importing runs when the specification itself or any of its elements is not yet loaded;
        // an already complete specification goes straight to the view.
        if (!scenarioSpecification.isLoaded() || !scenarioSpecification.allElementsLoaded()) {

            // import specification for the scenario player
            boolean elementsImported = scenarioSpecification.importScenarioSpecificationForScenarioPlayer();

            // check if everything could be imported
            if (!elementsImported) {
                // import failed -> do not start the scenario
                logger.error("Could not start scenario due to scenarioSpecification import error");
                // An import failure ends the request without an exception or a user notice, so the
                // caller sees a normal null response.
                return;
            }

            // update the learning records of the task
            LearningRecordSync.getInstance().syncTask(scenarioSpecification.getTask());
        }

        viewDelegate.startScenario(scenarioSpecification.getId());
    }

    private void handleOpenContentRequest(String jsonPayload) throws ICBRequestHandlingException {

        // Content is identified by file reference and version together, so a request for a version
        // that is not stored fails even when another version of the same file exists.
        OpenContentRequest openContentRequest = super.getObjectFromJsonPayload(jsonPayload, OpenContentRequest.class);

        String fileReference = openContentRequest.getContentFileReference();
        Long version = openContentRequest.getContentVersion();
        ILPLessonsContent lessonsContent = BookRepository.getInstance().findContentByReference(fileReference, version);
        if (lessonsContent == null) {

            AppConfig.getInstance().getViewHelper().displayNoticeCode("message.task.attachment.not.loaded");
            String errorMessage = "Could not fetch lessons content with fileReference: " + fileReference + " and version: " + version;
            logger.error(errorMessage);
            throw new ICBRequestHandlingException(errorMessage, ICBRequestHandlingExceptionType.EXCEPTION_TYPE_EXECUTION);
        }

        // Downloads only on first use; a failed download shows the same notice as a missing record
        // and is raised to the caller with the cause attached.
        if (!lessonsContent.isContentDownloaded()) {
            try {

                lessonsContent.download();
            } catch (Exception e) {

                AppConfig.getInstance().getViewHelper().displayNoticeCode("message.task.attachment.not.loaded");
                String errorMessage = "Could not download lessonsContent: " + lessonsContent;
                logger.error(errorMessage, e);
                throw new ICBRequestHandlingException(errorMessage, ICBRequestHandlingExceptionType.EXCEPTION_TYPE_EXECUTION, e);
            }
        }

        ILPResource openResource = lessonsContent.getResource();
        viewDelegate.openLessonsContent(openResource, true);
    }

    private String handleGetFolderTreeRequest(String jsonPayload) throws ICBRequestHandlingException {

        // With groupByName set, folders sharing a title are merged into one tree item whose tasks
        // and children come from all of them; otherwise each root folder forms its own one-element
        // group.
        GetFolderTreeRequest folderTreeRequest = super.getObjectFromJsonPayload(jsonPayload, GetFolderTreeRequest.class);

        boolean groupByName = folderTreeRequest.getGroupByName();

        GetFolderTreeResponse folderTreeResponse = new GetFolderTreeResponse();
        List<ILPLessonsFolder> rootFolders = BookRepository.getInstance().findRootFolders();
        List<FolderTreeItem> folderTreeItems = new ArrayList<>();

        List<List<ILPLessonsFolder>> rootFolderGroup;
        if (!groupByName) {
            rootFolderGroup = new ArrayList<>();
            for (ILPLessonsFolder rootFolder : rootFolders) {
                rootFolderGroup.add(Arrays.asList(rootFolder));
            }
        } else {
            rootFolderGroup = groupFoldersByName(rootFolders);
        }

        for (List<ILPLessonsFolder> rootFolderList : rootFolderGroup) {

            FolderTreeItem lessonsFolderTreeItemDto = buildLessonsFolderTreeItemDto(rootFolderList, groupByName);
            folderTreeItems.add(lessonsFolderTreeItemDto);
        }

        // Counting runs once per root with each flag, and each run recursively sets the open or
        // completed total on every node below that root.
        if (folderTreeItems != null) {
            for (FolderTreeItem folderTreeItem : folderTreeItems) {

                try {
                    // 'completed' is true -> TaskProcessingState == COMPLETED
                    countTasksInFolder(folderTreeItem, true);
                } catch (Exception e) {
                    logger.error("Could not count completed tasks in recursive folder tree: " + folderTreeItem, e);
                }

                try {
                    // 'completed' is false -> TaskProcessingState != COMPLETED
                    countTasksInFolder(folderTreeItem, false);
                } catch (Exception e) {
                    logger.error("Could not count open tasks in recursive folder tree: " + folderTreeItem, e);
                }
            }
        }

        folderTreeResponse.setFolderTreeItemDtos(folderTreeItems);
        return writeResponse(folderTreeResponse);
    }

    /**
     * Post-order recursion: child totals are computed and stored first, then this node's own tasks
     * are added, so each total covers the whole subtree. Example: a root with 2 completed tasks
     * and a child holding 1 completed and 1 open task gives the child completed 1 and open 1, and
     * the root completed 3 and open 1.
     */
    private int countTasksInFolder(FolderTreeItem folderTreeItem, boolean completed) {
        int count = 0;
        List<FolderTreeItem> childFolders = folderTreeItem.getChildFolders();
        if (childFolders != null) {

            for (FolderTreeItem child : childFolders) {

                count += countTasksInFolder(child, completed);
            }
        }

        List<TaskDto> taskDtos = folderTreeItem.getTaskDtos();
        if (taskDtos != null) {

            for (TaskDto taskDto : taskDtos) {
                // Every task falls into exactly one of the two counts, because any state other
                // than COMPLETED counts as open.
                if (completed && taskDto.getProcessingState().getProcessingState() == ProcessingStateDto.ProcessingState.COMPLETED) {
                    count++;
                } else if (!completed && taskDto.getProcessingState().getProcessingState() != ProcessingStateDto.ProcessingState.COMPLETED) {
                    count++;
                }
            }
        }

        // The same method fills either field depending on the flag, so it must run once per flag
        // to give a node both totals.
        if (completed) {
            folderTreeItem.setTotalTaskCountCompleted(Integer.valueOf(count));
        } else {
            folderTreeItem.setTotalTaskCountOpen(Integer.valueOf(count));
        }

        return count;
    }

    private void handleSynchronizeAllTasks() {

        try {
            // Failures are logged and swallowed, so the view gets no error for a failed full
            // synchronization.
            ILPLessonsManager.getInstance().synchronizeTasks();
        } catch (Exception e) {
            logger.error("Could not synchronize all tasks", e);
        }
    }

    private void handleSynchronizeSingleTasks(String jsonPayload) throws ICBRequestHandlingException {

        SynchronizeTaskRequest synchronizeTaskRequest = super.getObjectFromJsonPayload(jsonPayload, SynchronizeTaskRequest.class);
        String taskId = synchronizeTaskRequest.getTaskSynchronizeDto().getTaskId();

        try {
            // mark task feedbacks as read
            ILPLessonsTask task = BookRepository.getInstance().findTaskById(taskId);
            BookRepository.getInstance().markTaskFeedbacksRead(task);

            // synchronize task with beooklms server
            ILPLessonsManager.getInstance().synchronizeSingleTask(taskId);

        } catch (Exception e) {
            logger.error("Could not synchronize task with id: " + taskId, e);
        }
    }

    private void handleSendTask(String jsonPayload) throws ICBRequestHandlingException {

        SendTaskRequest sendTaskRequest = super.getObjectFromJsonPayload(jsonPayload, SendTaskRequest.class);

        try {

            String taskId = sendTaskRequest.getTaskSendDto().getTaskId();
            ILPLessonsTask task = BookRepository.getInstance().findTaskById(taskId);

            if (task == null) {
                throw new Exception("Could not submit statements, task is null");
            }

            // For a copy owned by the current user, no learning statements are sent; the task is
            // completed through the lessons manager instead, with a warning shown if that reports
            // false.
            if (task.isOwnerCopy()) {

                // user is owner -> ILPLessonsTask must only be completed on server beooklms
                logger.warn("Do not submit statements task owner is current user. Close the task on beooklms.");

                boolean success = ILPLessonsManager.getInstance().completeTask(task);
                if (!success) {
                    AppConfig.getInstance().getViewHelper().displayWarningCode("message.task.complete.failed");
                }
                return;
            }

            //submit all learning records which correspond to the ILPLessonsTask
            if (LearningRecordSync.getInstance().submitTask(task)) {
                AppConfig.getInstance().getViewHelper().displayNoticeCode("message.task.submit.successful");
            }
        } catch (Exception e) {

            logger.error("Could not send task", e);
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.task.submit.failed");
        }
    }

    private void handleCloseTask(String jsonPayload) throws ICBRequestHandlingException {

        CloseTaskRequest closeTaskRequest = getObjectFromJsonPayload(jsonPayload, CloseTaskRequest.class);
        String taskId = closeTaskRequest.getTaskCloseDto().getTaskId();
        ILPLessonsTask task = BookRepository.getInstance().findTaskById(taskId);

        // A missing task only triggers the warning and returns, with no exception sent back to the
        // caller.
        if (task == null) {
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.task.complete.failed");
            return;
        }

        logger.info("User clicked on complete task for task: " + task);

        boolean success = false;
        try {
            // There are three outcomes: false shows a warning and returns, an exception shows the
            // same warning and is rethrown as an execution exception, and true falls through to
            // the success notice.
            success = ILPLessonsManager.getInstance().completeTask(task);
            if (!success) {
                AppConfig.getInstance().getViewHelper().displayWarningCode("message.task.complete.failed");
                return;
            }
        } catch (Exception e) {

            // completing the task failed
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.task.complete.failed");
            String errorMessage = "Could not set taskAssignment COMPLETED: " + task;
            logger.error(errorMessage, e);
            throw new ICBRequestHandlingException(errorMessage, ICBRequestHandlingExceptionType.EXCEPTION_TYPE_EXECUTION, e);
        }

        logger.info("Successfully updated task assignment with ProcessingState.COMPLETED on beookLms and in local database. ");
        AppConfig.getInstance().getViewHelper().displayNoticeCode("message.task.complete.successful");
    }

    /**
     * Builds one tree node from a group of folders, which must hold at least one entry: tasks are
     * collected from every folder in the group, while id, title, colour, banner and icon come from
     * the first folder only.
     */
    private FolderTreeItem buildLessonsFolderTreeItemDto(List<ILPLessonsFolder> rootFolder, boolean groupByFolderName) {

        if (rootFolder == null) {
            return null;
        }

        FolderTreeItem folderTreeItem = new FolderTreeItem();
        List<ILPLessonsTask> directedTasks = BookRepository.getInstance().findTasksOfFolders(rootFolder);
        List<TaskDto> taskDtos = buildTaskDtos(directedTasks);
        folderTreeItem.setTaskDtos(taskDtos);

        ILPLessonsFolder folder = rootFolder.get(0);
        folderTreeItem.setColorTag(folder.getFolderColor().asICBEnum());
        folderTreeItem.setFolderId(folder.getFolderId());
        folderTreeItem.setTitle(folder.getTitle());

        ILPLessonsContent banner = folder.getBanner();
        if (banner != null) {
            BannerDto folderBanner = buildFolderDtoBanner(banner);
            folderTreeItem.setBanner(folderBanner);
        }

        ILPLessonsContent icon = folder.getIcon();
        if (icon != null) {
            IconDto folderIcon = buildFolderDtoIcon(icon);
            folderTreeItem.setIcon(folderIcon);
        }

        // Children of all folders in the group are fetched together and grouped again with the
        // same flag, so title merging applies at every level of the recursion.
        List<ILPLessonsFolder> childFolders = BookRepository.getInstance().findChildFoldersOfFolders(rootFolder);
        if (childFolders != null && !childFolders.isEmpty()) {

            List<List<ILPLessonsFolder>> childFolderGroup;
            if (!groupByFolderName) {
                childFolderGroup = new ArrayList<>();
                for (ILPLessonsFolder childFolder : childFolders) {
                    childFolderGroup.add(Arrays.asList(childFolder));
                }
            } else {
                childFolderGroup = groupFoldersByName(childFolders);
            }

            for (List<ILPLessonsFolder> childFolderList : childFolderGroup) {

                FolderTreeItem child = buildLessonsFolderTreeItemDto(childFolderList, groupByFolderName);
                folderTreeItem.addChildFolder(child);
            }
        }

        return folderTreeItem;
    }

    private List<TaskDto> buildTaskDtos(List<ILPLessonsTask> tasks) {
        List<TaskDto> taskDtos = new ArrayList<>();
        for (ILPLessonsTask task : tasks) {

            TaskDto taskDto = buildTaskDto(task);
            taskDtos.add(taskDto);
        }

        return taskDtos;
    }

    /**
     * Collectors.groupingBy collects into a HashMap, so the order of the groups does not follow
     * the input, while folders within a group keep their input order; a folder with a null title
     * makes groupingBy throw.
     */
    private List<List<ILPLessonsFolder>> groupFoldersByName(List<ILPLessonsFolder> folders) {

        if (folders == null || folders.isEmpty()) {
            // An empty input gives an empty, immutable list, which the callers only iterate.
            return Collections.emptyList();
        }

        Map<String, List<ILPLessonsFolder>> foldersGropedByName = folders.stream().collect(Collectors.groupingBy(ILPLessonsFolder::getTitle));
        return new ArrayList<>(foldersGropedByName.values());
    }

    /**
     * Shared by the task list and the folder tree, so any field added here shows up in both
     * responses; the owner, processing state and sync state are dereferenced without checks, while
     * state, type and folder are optional.
     */
    private TaskDto buildTaskDto(ILPLessonsTask task) {
        TaskDto taskDto = new TaskDto();
        taskDto.setTaskId(task.getId());
        taskDto.setTaskAssignmentId(task.getTaskAssignmentId());
        taskDto.setTitle(task.getTitle());
        taskDto.setOwnerSubject(task.getOwner().getSubject());
        taskDto.setAttachedContents(buildContentsDtosForTask(task));
        taskDto.setDescription(task.getDescription());
        // Each timestamp passes through IaUtils.toJavaOffsetDateTime to produce the date type the
        // DTO expects.
        taskDto.setPublishedAt(IaUtils.toJavaOffsetDateTime(task.getPublishedAt()));
        taskDto.setCreatedAt(IaUtils.toJavaOffsetDateTime(task.getCreatedAt()));
        taskDto.setReceivedAt(IaUtils.toJavaOffsetDateTime(task.getReceivedAt()));
        taskDto.setStartedAt(IaUtils.toJavaOffsetDateTime(task.getStartedAt()));
        taskDto.setDeliveredAt(IaUtils.toJavaOffsetDateTime(task.getDeliveredAt()));
        taskDto.setEstimateAt(IaUtils.toJavaOffsetDateTime(task.getEstimatedAt()));
        taskDto.setLastModifiedAt(IaUtils.toJavaOffsetDateTime(task.getLastModifiedAt()));
        taskDto.setUserSubmittedAt(IaUtils.toJavaOffsetDateTime(task.getUserSubmittedAt()));
        taskDto.setFeedbacks(buildFeedbackDtosForTask(task));

        ILPLessonsFolder folder = task.getFolder();
        if (folder != null) {

            // The folder is refreshed before reading, because the task's folder reference may hold
            // little more than its id until it is loaded.
            PersistenceManager.getInstance().refreshLessonsFolder(folder);
            Folder folderDto = new Folder();
            folderDto.setFolderId(folder.getFolderId());
            folderDto.setTitle(folder.getTitle());
            folderDto.setColorTag(folder.getFolderColor().asICBEnum());

            ILPLessonsContent banner = folder.getBanner();
            if (banner != null) {
                BannerDto folderBanner = buildFolderDtoBanner(banner);
                folderDto.setBanner(folderBanner);
            }

            ILPLessonsContent icon = folder.getIcon();
            if (icon != null) {
                IconDto folderIcon = buildFolderDtoIcon(icon);
                folderDto.setIcon(folderIcon);
            }

            taskDto.setFolder(folderDto);
        }

        ProcessingStateDto processingState = task.getProcessingState().asICBEnum();
        taskDto.setProcessingState(processingState);
        taskDto.setSyncState(task.getTaskSyncState().asICBEnum());

        if (task.getState() != null) {
            taskDto.setState(task.getState().asICBEnum());
        }

        if (task.getType() != null) {
            taskDto.setType(task.getType().asICBEnum());
        }

        taskDto.setIsLaEnabled(task.isLearningAnalyticsEnabled());
        // Runs last and catches its own errors, so a problem with scenario data never stops the
        // task DTO from being returned.
        setNumberOfTotalAndProcessScenarioElementsInDto(task, taskDto);

        return taskDto;
    }

    private void setNumberOfTotalAndProcessScenarioElementsInDto(ILPLessonsTask task, TaskDto taskDto) {

        try {

            // Progress fields are left unset, rather than set to zero, while no specification is
            // loaded, so the view can tell "unknown" apart from "none done".
            if (task.getScenarioSpecification() == null || !task.getScenarioSpecification().isLoaded()) {
                // ILPScenarioSpecification is not loaded -> do not set getScenarioElementsTotal / getScenarioElementsProcessed
                return;
            }

            List<?> elementsNotDeleted = task.getScenarioSpecification().getScenarioDefinition().getScenarioElementsNotDeleted();
            // The total counts only elements not marked deleted, and it is left unset when there
            // are none.
            if (CollectionUtils.isNotEmpty(elementsNotDeleted)) {
                taskDto.setScenarioElementsTotal(elementsNotDeleted.size());
            }

            // Progress comes from the latest scenario run of the specification's definition; when
            // none exists the processed count stays unset.
            ILPScenario latestScenario = BookRepository.getInstance().getLatestScenario(task.getScenarioSpecification().getScenarioDefinition().getPk());
            if (latestScenario != null) {

                int processedElements = (int) latestScenario.getProcessedElementCount();
                taskDto.setScenarioElementsProcessed(processedElements);
            }
        } catch (Exception e) {
            logger.error("Could not get number if total / proccess scenario elements from task: " + task, e);
        }
    }

    /**
     * The icon and banner builders copy the same three fields, reference, title and user content
     * URL, into their respective DTO types.
     */
    private IconDto buildFolderDtoIcon(ILPLessonsContent icon) {

        IconDto folderIcon = new IconDto();
        folderIcon.setFileReference(icon.getFileReference());
        folderIcon.setTitle(icon.getTitle());
        folderIcon.setUrl(icon.getUserContentUrl());

        return folderIcon;
    }

    private BannerDto buildFolderDtoBanner(ILPLessonsContent banner) {

        BannerDto folderBanner = new BannerDto();
        folderBanner.setFileReference(banner.getFileReference());
        folderBanner.setTitle(banner.getTitle());
        folderBanner.setUrl(banner.getUserContentUrl());

        return folderBanner;
    }

    /**
     * The contents collection is read through a closeable iterator, which the finally block closes
     * so the underlying database cursor is released even when building a DTO throws.
     */
    private List<ContentDto> buildContentsDtosForTask(ILPLessonsTask task) {
        List<ContentDto> contentDtos = new ArrayList<>();

        CloseableIterator<ILPLessonsContent> iterator = null;
        try {
            iterator = task.getContents().closeableIterator();
            while (iterator.hasNext()) {

                ILPLessonsContent content = iterator.next();
                ContentDto contentDto = buildContentDto(content);
                contentDtos.add(contentDto);
            }
        } finally {
            iterator.closeQuietly();
        }

        return contentDtos;
    }

    private ContentDto buildContentDto(ILPLessonsContent content) {
        ContentDto contentDto = new ContentDto();
        contentDto.setContentType(content.getTypeEnum().asICBEnum());
        contentDto.setFileReference(content.getFileReference());
        contentDto.setVersion(content.getVersion());
        // Sets a fixed text instead of a URL taken from the content.
        contentDto.setFileUrl("Was sollen wir hier setzen!? Was wird erwartet? ");
        contentDto.setTitle(content.getTitle());

        return contentDto;
    }

    /**
     * Feedback without any data entries is skipped, which lets buildFeedbackDto read the first
     * entry without checking for an empty list.
     */
    private List<FeedbackDto> buildFeedbackDtosForTask(ILPLessonsTask task) {

        List<FeedbackDto> result = new ArrayList<>();
        CloseableIterator<ILPFeedback> iterator = null;

        try {
            iterator = task.getFeedbacks().closeableIterator();
            while (iterator.hasNext()) {
                ILPFeedback feedback = iterator.next();
                if (feedback.getFeebackData() == null || feedback.getFeebackData().isEmpty())
                    continue;
                FeedbackDto feedbackDto = buildFeedbackDto(feedback);
                result.add(feedbackDto);
            }
        } finally {
            // The iterator is closed only if it was created, so a failure in getFeedbacks does not
            // lead to a second exception inside finally.
            if (iterator != null) {
                iterator.closeQuietly();
            }
        }

        return result;
    }

    private FeedbackDto buildFeedbackDto(ILPFeedback feedback) {

        FeedbackDto feedbackDto = new FeedbackDto();

        // Copied into a list so the first entry can be read by index; only that first entry's text
        // becomes the feedback text.
        List<ILPFeedbackData> feedbackData = new ArrayList<>(feedback.getFeebackData());
        feedbackDto.setFeedbackId(feedback.getId());
        feedbackDto.setFeedbackText(feedbackData.get(0).getDataEntry());
        feedbackDto.setCreatedAt(IaUtils.toJavaOffsetDateTime(feedback.getFeedbackDate()));
        feedbackDto.setScoreMax(feedback.getScoreMax());
        feedbackDto.setScoreRaw(feedback.getScoreRaw());
        feedbackDto.setScoreScaled(feedback.getScoreScaled());

        // The sender is the feedback's user if one is set, otherwise the task owner; when neither
        // exists the sender name stays unset.
        if (feedback.getUser() != null) {

            String fullName = feedback.getUser().getName();
            feedbackDto.setSenderName(fullName);
        } else if (feedback.getTask() != null && feedback.getTask().getOwner() != null) {
            String fullName = feedback.getTask().getOwner().getName();
            feedbackDto.setSenderName(fullName);
        }

        return feedbackDto;
    }
}
