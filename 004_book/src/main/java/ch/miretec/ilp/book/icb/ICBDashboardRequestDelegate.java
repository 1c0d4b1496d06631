/*
 * Answers dashboard requests from the embedded web front end by mapping a command string to one
 * handler that reads the current data and returns a serialized response. handleRequest dispatches
 * each command; each handler reads from the BookRepository, PersistenceManager and other
 * singletons, fills the generated DTO classes, attaches a global result built by
 * createGlobalResponse, and serializes it through writeResponse. Those helpers,
 * getObjectFromJsonPayload and createDetailResponse are not declared here, so they come from
 * ICBRequestDelegateBase. Only three commands read the JSON payload; the rest ignore it. The class
 * keeps no per-request state; the view delegate is used only to pick a course symbol.
 */
package ch.miretec.ilp.book.icb;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.angular.model.AdvertisementDto;
import ch.miretec.ilp.book.angular.model.AppConfigurationDto;
import ch.miretec.ilp.book.angular.model.CompletedExercisesDto;
import ch.miretec.ilp.book.angular.model.CourseDto;
import ch.miretec.ilp.book.angular.model.CourseStatistics;
import ch.miretec.ilp.book.angular.model.CourseStatisticsEntry;
import ch.miretec.ilp.book.angular.model.DetailResponse;
import ch.miretec.ilp.book.angular.model.EbookActions;
import ch.miretec.ilp.book.angular.model.EbookUpdatesAvailable;
import ch.miretec.ilp.book.angular.model.Exercise;
import ch.miretec.ilp.book.angular.model.ExercisesStatisticsDetail;
import ch.miretec.ilp.book.angular.model.GetAdvertisementResponse;
import ch.miretec.ilp.book.angular.model.GetAppConfigurationResponse;
import ch.miretec.ilp.book.angular.model.GetEbookActionsResponse;
import ch.miretec.ilp.book.angular.model.GetLastVisitedModelsResponse;
import ch.miretec.ilp.book.angular.model.GetNewsFeedRequest;
import ch.miretec.ilp.book.angular.model.GetNewsfeedResponse;
import ch.miretec.ilp.book.angular.model.GetNumCompletedExercisesResponse;
import ch.miretec.ilp.book.angular.model.GetNumNewFeedbacksDto;
import ch.miretec.ilp.book.angular.model.GetNumNewFeedbacksResponse;
import ch.miretec.ilp.book.angular.model.IssueDto;
import ch.miretec.ilp.book.angular.model.LastVisitedDto;
import ch.miretec.ilp.book.angular.model.LastVisitedExerciseDto;
import ch.miretec.ilp.book.angular.model.LastVisitedTopicDto;
import ch.miretec.ilp.book.angular.model.NewEbooksAvailable;
import ch.miretec.ilp.book.angular.model.NewsFeedDto;
import ch.miretec.ilp.book.angular.model.NewsItemDto;
import ch.miretec.ilp.book.angular.model.NewsItemUpdateDetailResponse;
import ch.miretec.ilp.book.angular.model.NewsItemUpdateDto;
import ch.miretec.ilp.book.angular.model.ScenarioOverviewDto;
import ch.miretec.ilp.book.angular.model.ScenarioOverviewResponse;
import ch.miretec.ilp.book.angular.model.StatisticsOverviewRequest;
import ch.miretec.ilp.book.angular.model.StatisticsResponse;
import ch.miretec.ilp.book.angular.model.TopicDto;
import ch.miretec.ilp.book.angular.model.TopicsStatisticsDetailDto;
import ch.miretec.ilp.book.angular.model.UpdateNewsItemsRequest;
import ch.miretec.ilp.book.angular.model.UpdateNewsItemsResponse;
import ch.miretec.ilp.book.co.ILPAdvertisementController;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.download2.IaUtils;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLicense;
import ch.miretec.ilp.book.mo.ILPNews;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.joda.time.DateTime;

public class ICBDashboardRequestDelegate extends ICBRequestDelegateBase
{
    /**
     * Shared by all instances; handlers log per-item failures here and carry on, so a single
     * broken record does not fail a whole request.
     */
    private static ILogger logger = ILPLogManager.getLogger(ICBDashboardRequestDelegate.class);

    /**
     * Sent to the front end as the asset base path, and only when the app runs on Android; on
     * other platforms the DTO field stays unset.
     */
    private static final String ANDROID_ASSET_BASE_PATH = "/android_asset/angular/assets/";

    /**
     * Used only by the statistics handler to get a display symbol for each course.
     */
    private final ICBRequestHandler.ICBViewDelegate viewDelegate;


    /**
     * The view delegate is stored as given and is only dereferenced while building course
     * statistics.
     */
    public ICBDashboardRequestDelegate(ICBRequestHandler.ICBViewDelegate viewDelegate)
    {
        this.viewDelegate = viewDelegate;
    }

    /**
     * Matches requestCmd against the ten known commands with exact, case-sensitive equals, so
     * requestCmd must be non-null. The first match returns its handler's serialized response.
     * getNewsFeed, updateNewsItems and getStatisticsOverview pass the payload on. An unknown
     * command is logged and raised as an execution-type ICBRequestHandlingException, so it does
     * not produce a JSON error response.
     */
    @Override
    public String handleRequest(String requestCmd, String payload) throws ICBRequestHandlingException
    {
        logger.debug("Handling request: " + requestCmd);

        if (requestCmd.equals("lastVisitedModels")) {
            return handleLastVisitedModelsRequest();
        }

        if (requestCmd.equals("countCompletedExercises")) {
            return handleCountCompletedExerciseRequest();
        }

        if (requestCmd.equals("getEbookActions")) {
            return handleGetEbookActionsRequest();
        }

        if (requestCmd.equals("getAppConfiguration")) {
            return handleGetAppConfigurationRequest();
        }

        if (requestCmd.equals("getNewsFeed")) {
            return handleGetNewsFeedRequest(payload);
        }

        if (requestCmd.equals("updateNewsItems")) {
            return handleUpdateNewsItems(payload);
        }

        if (requestCmd.equals("getNumScenarios")) {
            return handleGetNumScenariosRequest();
        }

        if (requestCmd.equals("getStatisticsOverview")) {
            return handleGetStatisticsOverviewRequest(payload);
        }

        if (requestCmd.equals("getAdvertisement")) {
            return handleGetAdvertisementRequest();
        }

        if (requestCmd.equals("getNumNewFeedbacks")) {
            return handleGetNumNewFeedbacksRequest();
        }

        logger.error("Command for request unrecognized: " + requestCmd);
        throw new ICBRequestHandlingException("Unrecognized request command",
                ICBRequestHandlingException.ICBRequestHandlingExceptionType.EXCEPTION_TYPE_EXECUTION);
    }

    /**
     * Reports how many feedbacks are unread. The repository's long count is narrowed to int for
     * the DTO, and the global result is always Ok.
     */
    private String handleGetNumNewFeedbacksRequest() throws ICBRequestHandlingException
    {
        GetNumNewFeedbacksResponse getNumNewFeedbacksResponse = new GetNumNewFeedbacksResponse();
        GetNumNewFeedbacksDto getNumNewFeedbacksDto = new GetNumNewFeedbacksDto();
        long numUnreadFeedbacks = BookRepository.getInstance().countUnreadFeedbacks();
        getNumNewFeedbacksDto.setNumNewFeedbacks((int) numUnreadFeedbacks);
        getNumNewFeedbacksResponse.setGlobalResponse(
                createGlobalResponse(AbstractResult.ResultState.ResultStateOk, null, null));
        getNumNewFeedbacksResponse.setNumNewFeedbacksDto(getNumNewFeedbacksDto);

        return writeResponse(getNumNewFeedbacksResponse);
    }

    /**
     * Counts static and dynamic scenario specifications in two repository queries that differ only
     * in scenario type. Before counting, it drops entries whose definition is missing. The static
     * list becomes the learning-scenario count and the dynamic list becomes the exercise-scenario
     * count. A null list from the repository counts as 0.
     */
    private String handleGetNumScenariosRequest() throws ICBRequestHandlingException
    {
        ScenarioOverviewResponse scenarioOverviewResponse = new ScenarioOverviewResponse();

        List<ILPScenarioSpecification> learningScenarios = BookRepository.getInstance().getSpecifications(
                ILPScenarioDefinition.ScenarioOwner.SCENARIO_OWNER_UNDEFINED,
                ILPScenarioDefinition.ScenarioType.SCENARIO_TYPE_STATIC,
                ILPScenarioDefinition.ScenarioPlayMode.SCENARIO_PLAYMODE_UNDEFINED,
                ILPScenarioDefinition.ScenarioDefinitionStatus.SCENARIO_DEF_STATUS_UNDEFINED);

        // Must run before size() is read, because it removes entries in place; the count below
        // then covers only specifications that have a definition.
        removeSpecificationsWithoutDefinition(learningScenarios);

        List<ILPScenarioSpecification> exerciseScenarios = BookRepository.getInstance().getSpecifications(
                ILPScenarioDefinition.ScenarioOwner.SCENARIO_OWNER_UNDEFINED,
                ILPScenarioDefinition.ScenarioType.SCENARIO_TYPE_DYNAMIC,
                ILPScenarioDefinition.ScenarioPlayMode.SCENARIO_PLAYMODE_UNDEFINED,
                ILPScenarioDefinition.ScenarioDefinitionStatus.SCENARIO_DEF_STATUS_UNDEFINED);

        removeSpecificationsWithoutDefinition(exerciseScenarios);

        ScenarioOverviewDto scenarioOverviewDto = new ScenarioOverviewDto();
        // The null check is needed because removeSpecificationsWithoutDefinition returns early on
        // null and leaves it null.
        scenarioOverviewDto.setNumExerciseScenarios(exerciseScenarios != null ? exerciseScenarios.size() : 0);
        scenarioOverviewDto.setNumLearningScenarios(learningScenarios != null ? learningScenarios.size() : 0);

        scenarioOverviewResponse.setGlobalResponse(createGlobalResponse(AbstractResult.ResultState.ResultStateOk, null, null));
        scenarioOverviewResponse.setScenarioOverviewDto(scenarioOverviewDto);

        return writeResponse(scenarioOverviewResponse);
    }

    /**
     * Removes, in place through the iterator, every specification whose getScenarioDefinition()
     * returns null, so the list must be modifiable. If the definition lookup throws, the exception
     * is logged and that element stays in the list, so it is still counted by the caller. A null
     * or empty list is left untouched.
     */
    private void removeSpecificationsWithoutDefinition(List<ILPScenarioSpecification> scenarioSpecifications)
    {
        if (scenarioSpecifications == null || scenarioSpecifications.isEmpty()) {
            return;
        }

        Iterator<ILPScenarioSpecification> iterator = scenarioSpecifications.iterator();
        while (iterator.hasNext()) {
            try {
                // next() is called inside the try, so an exception thrown while reading the
                // definition still advances the iterator and the loop cannot spin on the same
                // element.
                if (iterator.next().getScenarioDefinition() == null) {
                    iterator.remove();
                }
            } catch (Exception e) {
                logger.error("Could not check if scenarioSpecifation has a definition", e);
            }
        }
    }

    /**
     * Returns the HTML of the advertisement file. A read failure is logged and replaced by an
     * empty string, and the global result stays Ok, so the front end cannot tell a failed read
     * from an empty advertisement.
     */
    private String handleGetAdvertisementRequest() throws ICBRequestHandlingException
    {
        GetAdvertisementResponse getAdvertisementResponse = new GetAdvertisementResponse();
        AdvertisementDto advertisementDto = new AdvertisementDto();
        try {
            String htmlData = ILPAdvertisementController.instance().readContentsOfAdvertisementFile();
            advertisementDto.setHtmlData(htmlData);

        } catch (IOException e) {
            logger.error("Could not read advertisementData from html file", e);
            advertisementDto.setHtmlData("");
        }

        getAdvertisementResponse.setGlobalResponse(createGlobalResponse(AbstractResult.ResultState.ResultStateOk, null, null));
        getAdvertisementResponse.setAdvertisementDto(advertisementDto);

        return writeResponse(getAdvertisementResponse);
    }

    /**
     * Builds one statistics entry per course in the request, in request order. Each entry has its
     * own detail result: Ok if every lookup for that course succeeded, Error if any step threw. A
     * course whose processing fails is still added, with whatever fields were set before the
     * failure, and the global result is Ok regardless.
     */
    private String handleGetStatisticsOverviewRequest(String payload) throws ICBRequestHandlingException
    {
        StatisticsResponse statisticsResponse = new StatisticsResponse();
        StatisticsOverviewRequest request = getObjectFromJsonPayload(payload, StatisticsOverviewRequest.class);
        List<CourseDto> courseDtos = request.getCourseDtos();

        for (CourseDto courseDto : courseDtos) {

            boolean wasSuccessfull = true;
            CourseStatisticsEntry courseStatisticsEntry = new CourseStatisticsEntry();
            CourseStatistics courseStatistics = new CourseStatistics();
            courseStatistics.setCourseDto(courseDto);

            try {
                // A missing course is turned into an exception so it takes the same path as any
                // other failure: logged, and marked Error in this course's detail response.
                ILPCourseDef course = BookRepository.getInstance().getCourseByIdAndReference(courseDto.getCourseId(), courseDto.getCourseReference());
                if (course == null) {
                    throw new Exception("No course definition found");
                }

                courseStatistics.setTitle(course.getTitle());
                courseStatistics.setSubTitle(course.getCourseProduct().getPrintCodeOrEdition());
                String courseSymbol = viewDelegate.courseSymbolForCourse(course);
                courseStatistics.setSymbol(courseSymbol);

                List<ILPIssueDef> issues = BookRepository.getInstance().getOrderedIssues(course);

                int visitedIssuesCount = 0;

                TopicsStatisticsDetailDto topicsStatisticsDetailDto = new TopicsStatisticsDetailDto();
                ExercisesStatisticsDetail exercisesStatisticsDetail = new ExercisesStatisticsDetail();

                // All counters start at BigDecimal zero because the loop below adds to them with
                // getX().add(...); an unset value would be null and the first add would throw.
                BigDecimal zeroBigDecimal = BigDecimal.ZERO;
                topicsStatisticsDetailDto.setTotalCount(zeroBigDecimal);
                topicsStatisticsDetailDto.setVisitedCount(zeroBigDecimal);
                exercisesStatisticsDetail.setTotalCount(zeroBigDecimal);
                exercisesStatisticsDetail.setDoneCorrect(zeroBigDecimal);
                exercisesStatisticsDetail.setDoneIncorrect(zeroBigDecimal);
                exercisesStatisticsDetail.setDoneNotCorrected(zeroBigDecimal);

                // Sums over all issues of the course. For example, an issue with 5 topics of which
                // 2 were accessed, and 3 exercises, adds 5 to the topic total, 2 to the visited
                // topics and 3 to the exercise total.
                for (ILPIssueDef issue : issues) {

                    boolean issueIsVisited = false;

                    List<ILPTopic> topics = BookRepository.getInstance().getAllTopicsOfIssue(issue);
                    long visitedTopicCount = 0;
                    // With a null topic list, neither the topic total nor the visited count is
                    // queried, so visitedTopicCount stays 0 and the add below contributes nothing.
                    if (topics != null) {
                        topicsStatisticsDetailDto.setTotalCount(topicsStatisticsDetailDto.getTotalCount().add(BigDecimal.valueOf(topics.size())));
                        visitedTopicCount = BookRepository.getInstance().countAccessedTopicsOfIssue(issue);

                        // An issue counts as visited if at least one of its topics was accessed; a
                        // processed exercise can also mark it visited further down.
                        if (visitedTopicCount > 0)
                            issueIsVisited = true;
                    }
                    topicsStatisticsDetailDto.setVisitedCount(topicsStatisticsDetailDto.getVisitedCount().add(BigDecimal.valueOf(visitedTopicCount)));

                    List<ILPExercise> exercises = BookRepository.getInstance().findExercisesByIssue(issue);
                    int correctExercises = 0;
                    int incorrectExercises = 0;
                    int notCorrectedExercises = 0;
                    if (exercises != null) {
                        exercisesStatisticsDetail.setTotalCount(exercisesStatisticsDetail.getTotalCount().add(BigDecimal.valueOf(exercises.size())));

                        // Only processed exercises are classified, but every exercise already went
                        // into the total. Auto-rated ones with a rating of at least 1 count as
                        // correct; a lower or null rating counts as incorrect; non-auto-rated ones
                        // count as not corrected. For example, ratings 1.0, 0.5 and null give 1
                        // correct and 2 incorrect.
                        for (ILPExercise exercise : exercises) {
                            // getProcessed() is a nullable Boolean, so the null check keeps
                            // unboxing from throwing; a null is treated the same as not processed.
                            if (exercise.getProcessed() != null && exercise.getProcessed()) {
                                if (exercise.isSupportAutoRating()) {
                                    if (exercise.getRating() != null && exercise.getRating() >= (float) 1) {
                                        correctExercises++;
                                    } else {
                                        incorrectExercises++;
                                    }

                                } else {
                                    notCorrectedExercises++;
                                }

                                issueIsVisited = true;

                            }
                        }
                    }

                    // Per-issue int tallies are folded into the course-wide BigDecimal totals once
                    // per issue, after its exercise loop finishes.
                    exercisesStatisticsDetail.setDoneCorrect(exercisesStatisticsDetail.getDoneCorrect().add(BigDecimal.valueOf(correctExercises)));
                    exercisesStatisticsDetail.setDoneIncorrect(exercisesStatisticsDetail.getDoneIncorrect().add(BigDecimal.valueOf(incorrectExercises)));
                    exercisesStatisticsDetail.setDoneNotCorrected(exercisesStatisticsDetail.getDoneNotCorrected().add(BigDecimal.valueOf(notCorrectedExercises)));

                    if (issueIsVisited) {
                        visitedIssuesCount++;
                    }
                }

                courseStatistics.setTopicStatistics(topicsStatisticsDetailDto);
                courseStatistics.setExerciseStatistics(exercisesStatisticsDetail);
                // Number of issues with at least one accessed topic or processed exercise; it is
                // not compared against the total issue count here.
                courseStatistics.setIssuesVisited(BigDecimal.valueOf(visitedIssuesCount));
            } catch (Exception e) {
                logger.error("", e);
                wasSuccessfull = false;
            }

            // Set outside the try, so a failed course still returns its CourseDto echo and
            // whatever title or symbol fields were filled before the failure.
            courseStatisticsEntry.setOverviewDetail(courseStatistics);

            courseStatisticsEntry.setDetailResultResponse(createDetailResponse(wasSuccessfull ? AbstractResult.ResultState.ResultStateOk : AbstractResult.ResultState.ResultStateError,
                    null, null));

            statisticsResponse.addCourseStatisticsOverviewDetail(courseStatisticsEntry);
        }
        statisticsResponse.setGlobalResponse(createGlobalResponse(AbstractResult.ResultState.ResultStateOk, null, null));

        return writeResponse(statisticsResponse);
    }

    /**
     * Counts rows in the exercise table whose ZPROCESSED column is true, using the DAO's query
     * builder, and narrows the count to int. An SQLException aborts the request with an
     * execution-type ICBRequestHandlingException, and no JSON response is written.
     */
    private String handleCountCompletedExerciseRequest() throws ICBRequestHandlingException
    {
        GetNumCompletedExercisesResponse res = new GetNumCompletedExercisesResponse();
        CompletedExercisesDto completedExercisesDto = new CompletedExercisesDto();
        try {
            completedExercisesDto.setCompletedExercises((int) PersistenceManager.getInstance().getExerciseDao().queryBuilder().where().eq("ZPROCESSED", true).countOf());
        } catch (SQLException e) {
            throw new ICBRequestHandlingException("Could not count completed exercises", ICBRequestHandlingException.ICBRequestHandlingExceptionType.EXCEPTION_TYPE_EXECUTION);
        }
        res.setGlobalResponse(createGlobalResponse(AbstractResult.ResultState.ResultStateOk, null, null));
        res.setCompletedExercisesDto(completedExercisesDto);

        return writeResponse(res);
    }

    /**
     * Collects app-wide settings for the front end from several singletons: version, platform,
     * language, exam mode, install state and profile count. The onboarding and support wizard
     * flags are always true. The asset path is set only on Android.
     */
    private String handleGetAppConfigurationRequest() throws ICBRequestHandlingException
    {
        GetAppConfigurationResponse response = new GetAppConfigurationResponse();
        AppConfigurationDto appConfigurationDto = new AppConfigurationDto();

        appConfigurationDto.setAppVersion(AppConfig.getInstance().getAppVersion());
        appConfigurationDto.setAppPlatform(getAppPlatformEnum());
        String language = AppSettings.getInstance().getLanguage();
        appConfigurationDto.setLanguage(language);
        appConfigurationDto.setExamMode(AppSettings.getInstance().isExamMode());
        appConfigurationDto.withFirstInstall(SystemHelper.isVeryFirstInstallation());
        appConfigurationDto.setFreshInstall(ILPBookRegistry.instance().isFreshInstallation());
        appConfigurationDto.setNumberOfProfilesInWorkspace(ILPProfileManager.instance().countExistingProfiles());
        appConfigurationDto.setOnboardingWizardAvailable(true);
        appConfigurationDto.setSupportWizardAvailable(true);

        if (SystemHelper.isAndroidSystem()) {
            appConfigurationDto.setAssetPath(ANDROID_ASSET_BASE_PATH);
        }

        response.setGlobalResponse(createGlobalResponse(AbstractResult.ResultState.ResultStateOk, null, null));
        response.setAppConfigurationDto(appConfigurationDto);
        return writeResponse(response);
    }

    /**
     * Computes two badge counts from the licensed e-products: new e-books ready to install and
     * installed e-books with an update. If the repository lookup throws, the error is logged and
     * the initial empty list is kept, so both counters see no products. The global result is
     * always Ok.
     */
    private String handleGetEbookActionsRequest() throws ICBRequestHandlingException
    {
        GetEbookActionsResponse getEbookActionsResponse = new GetEbookActionsResponse();
        EbookActions ebookActions = new EbookActions();

        List<ILPEProduct> eProducts = new ArrayList<>();
        try {
            eProducts = BookRepository.getInstance().findEProductsWithLicense();
        } catch (Exception e) {
            logger.error("Could not fetch eProducts with license.", e);
        }

        NewEbooksAvailable newEbooksAvailable = new NewEbooksAvailable();
        newEbooksAvailable.setCount(countNewEbooksAvailable(eProducts));
        ebookActions.setNewEbooks(newEbooksAvailable);

        EbookUpdatesAvailable ebookUpdates = new EbookUpdatesAvailable();
        ebookUpdates.setCount(countEbookUpdatesAvailable(eProducts));
        ebookActions.setAvailableUpdates(ebookUpdates);

        getEbookActionsResponse.setGlobalResponse(createGlobalResponse(AbstractResult.ResultState.ResultStateOk, null, null));
        getEbookActionsResponse.setEbookActionsDto(ebookActions);

        return writeResponse(getEbookActionsResponse);
    }

    /**
     * Counts products that have a license and whose state is
     * PORTAL_EPRODUCT_STATE_UPDATE_AVAILABLE. The state is computed before the license check, so a
     * product whose state lookup throws is logged and skipped even if it has no license.
     */
    private int countEbookUpdatesAvailable(List<ILPEProduct> eProducts)
    {
        int numUpdatesAvailable = 0;
        for (ILPEProduct eProduct : eProducts) {
            try {
                ILPBookHelper.EProductState eProductState = ILPBookHelper.getEProductState(eProduct, false);
                if (eProduct.determineLicense() != null && eProductState.equals(ILPBookHelper.EProductState.PORTAL_EPRODUCT_STATE_UPDATE_AVAILABLE)) {
                    numUpdatesAvailable++;
                }
            } catch (Exception e) {
                logger.error("Could not check if update is available for eproduct: " + eProduct, e);
            }
        }

        return numUpdatesAvailable;
    }

    /**
     * Collects licensed, non-restricted products whose state is READY_TO_INSTALL or
     * INSTALL_INCOMPLETE. It then returns the size of the list filterLastEdition gives back for
     * those candidates, or 0 if that list is null. A product that throws during the check is
     * logged and left out.
     */
    private int countNewEbooksAvailable(List<ILPEProduct> eProducts)
    {
        List<ILPEProduct> newEbookCandidates = new ArrayList<>();

        for (ILPEProduct eProduct : eProducts) {
            try {
                ILPBookHelper.EProductState eProductState = ILPBookHelper.getEProductState(eProduct, false);
                // Products with no license, or with a restricted license policy, are never counted
                // as new e-books, whatever their install state.
                if (eProduct.determineLicense() == null ||
                        eProduct.determineLicense().getLicensePolicyEnum() == ILPLicense.LicensePolicy.LICENSE_POLICY_RESTRICTED) {
                    continue;
                }

                if (eProductState.equals(ILPBookHelper.EProductState.PORTAL_EPRODUCT_STATE_READY_TO_INSTALL) ||
                        eProductState.equals(ILPBookHelper.EProductState.PORTAL_EPRODUCT_STATE_INSTALL_INCOMPLETE)) {
                    newEbookCandidates.add(eProduct);
                }
            } catch (Exception e) {
                logger.error("Could not check if newer edition is available for eproduct: " + eProduct, e);
            }
        }

        List<ILPEProduct> newEbookLastEditions = BookRepository.getInstance().filterLastEdition(newEbookCandidates);
        return newEbookLastEditions != null ? newEbookLastEditions.size() : 0;
    }


    /**
     * Reads the filter flags and paging window from the payload; missing fields default to false
     * and 0. It sets next and previous page offsets and loads the page of news items. Offsets are
     * narrowed to int when stored in the DTO.
     */
    private String handleGetNewsFeedRequest(String payload) throws ICBRequestHandlingException
    {
        GetNewsFeedRequest request = getObjectFromJsonPayload(payload, GetNewsFeedRequest.class);
        boolean excludeRead = false;
        boolean excludeUnread = false;

        if (request.getExcludeRead() != null) {
            excludeRead = request.getExcludeRead();
        }

        if (request.getExcludeUnread() != null) {
            excludeUnread = request.getExcludeUnread();
        }

        long perPage = 0;
        long startIndex = 0;

        if (request.getPerPage() != null) {
            perPage = request.getPerPage().longValue();
        }

        if (request.getStartIndex() != null) {
            startIndex = request.getStartIndex().longValue();
        }

        GetNewsfeedResponse getNewsfeedResponse = new GetNewsfeedResponse();
        NewsFeedDto newsFeed = new NewsFeedDto();

        // The next page starts at startIndex + perPage. For example, perPage 10, startIndex 20 and
        // 35 stored news give 30 < 35, so nextPage is 30.
        if (hasNextNewsPage(perPage, startIndex)) {
            newsFeed.setNextPage((int) (startIndex + perPage));
        }
        // The previous page is set whenever stepping back stays non-negative. startIndex 20 with
        // perPage 10 gives prevPage 10, while startIndex 0 with perPage 10 gives -10 and leaves it
        // unset. With both at 0 the difference is 0, so prevPage is 0.
        if (startIndex - perPage >= 0) {
            newsFeed.setPrevPage((int) (startIndex - perPage));
        }

        newsFeed.setNewsItemDtos(getNewsDtos(excludeRead, excludeUnread, perPage, startIndex));
        getNewsfeedResponse.setGlobalResponse(createGlobalResponse(AbstractResult.ResultState.ResultStateOk, null, null));
        getNewsfeedResponse.setNewsFeedDto(newsFeed);
        return writeResponse(getNewsfeedResponse);
    }

    /**
     * Reports whether news exist beyond the current window, comparing startIndex + perPage with
     * the repository's countNews(). The filter flags are not passed in. If the sum is at or past
     * the count there is no next page: startIndex 30, perPage 10 and 35 news give 40 >= 35, so the
     * result is false.
     */
    private boolean hasNextNewsPage(long perPage, long startIndex)
    {
        long numNews = BookRepository.getInstance().countNews();
        if (startIndex + perPage >= numNews) {
            return false;
        }

        return true;
    }

    /**
     * Maps the repository page of ILPNews to NewsItemDto, keeping the repository's order. An item
     * that fails to convert is logged and left out, so the list can be shorter than perPage. A
     * null or empty result gives an empty list, never null.
     */
    private List<NewsItemDto> getNewsDtos(boolean excludeRead, boolean excludeUnread, long perPage, long startIndex)
    {
        List<ILPNews> news = BookRepository.getInstance().findNews(excludeRead, excludeUnread, perPage, startIndex);
        List<NewsItemDto> newsItemDtos = new ArrayList<>();

        if (news == null || news.isEmpty()) {
            return newsItemDtos;
        }

        for (ILPNews newsItem : news) {
            try {
                NewsItemDto newsItemDto = new NewsItemDto();
                // The DTO id is a fresh random code on every call, so it differs between requests
                // for the same item. The news primary key goes separately into newsId, which
                // handleUpdateNewsItems parses back with Integer.valueOf.
                newsItemDto.setDtoId(IaUtils.randomCode());
                newsItemDto.setNewsId(String.valueOf(newsItem.getPk()));
                // Converts the Joda DateTime by reparsing its ISO-8601 toString output, which
                // includes the zone offset that OffsetDateTime.parse needs. A null createdAt
                // throws here and the item is skipped.
                newsItemDto.setCreatedAt(OffsetDateTime.parse(newsItem.getCreatedAt().toString()));
                newsItemDto.setTitle(newsItem.getPreparedTitle());
                newsItemDto.setExcerpt(newsItem.getPreparedExcerpt());
                newsItemDto.setDescription(newsItem.getPreparedDescription());

                newsItemDto.setItemLevel(newsItem.getItemLevel().asICBEnum());
                newsItemDto.setItemContext(newsItem.getItemContext().asICBEnum());
                newsItemDto.withIsRead(newsItem.getNewsRead());

                newsItemDtos.add(newsItemDto);
            } catch (Exception e) {
                logger.error("Could not create newsDto from ILPNews item: " + newsItem, e);
            }
        }

        return newsItemDtos;
    }

    private void createTestNewsItems()
    {
        for (int i = 0; i < 100; i++) {
            if (BookRepository.getInstance().findNewsByKey(String.valueOf(i)) != null) {
                return;
            }
            ILPNews newsItem = new ILPNews();
            newsItem.setKey(String.valueOf(i));
            newsItem.setCreatedAt(DateTime.now());
            newsItem.setTitle("TestNews " + i);
            newsItem.setExcerpt("Das ist eine TestNews");
            newsItem.setDescription("Das ist die Beschreibung der TestNews");
            newsItem.setItemContext(ILPNews.ItemContext.ITEM_CONTEXT_GENERAL);
            newsItem.setItemLevel(ILPNews.ItemLevel.ITEM_LEVEL_INFO);
            newsItem.setNewsRead(false);

            try {
                PersistenceManager.getInstance().getNewsDao().createOrUpdate(newsItem);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies each requested read or unread flag to the stored news item with that primary key,
     * and records an Ok or Error detail per DTO in input order. The global result depends on how
     * many succeeded. For example, 3 DTOs with 2 successes give Warning, 0 successes give Error,
     * and an empty list gives Ok, because 0 equals size 0.
     */
    private String handleUpdateNewsItems(String payload) throws ICBRequestHandlingException
    {
        UpdateNewsItemsRequest updateNewsItemsRequest = getObjectFromJsonPayload(payload, UpdateNewsItemsRequest.class);
        List<NewsItemUpdateDto> newsItemUpdateDtos = updateNewsItemsRequest.getNewsItemUpdateDtos();
        List<NewsItemUpdateDetailResponse> newsItemUpdateDetailResponses = new ArrayList<>();
        int numSuccessfullyUpdatedItems = 0;
        for (NewsItemUpdateDto newsItemUpdateDto : newsItemUpdateDtos) {
            try {
                String newsId = newsItemUpdateDto.getNewsId();
                // Unboxing getIsRead() throws on a missing flag; that DTO is then reported as
                // Error and the other DTOs are still processed.
                boolean newsIsRead = newsItemUpdateDto.getIsRead();
                // A non-numeric newsId throws NumberFormatException, and a primary key with no row
                // returns null, which makes setNewsRead throw. In both cases the catch below
                // records an Error detail for that DTO.
                ILPNews dbNews = BookRepository.getInstance().findNewsByPk(Integer.valueOf(newsId));
                dbNews.setNewsRead(newsIsRead);
                PersistenceManager.getInstance().getNewsDao().update(dbNews);
                newsItemUpdateDetailResponses.add(buildNewsItemUpdateDetail(
                        createDetailResponse(AbstractResult.ResultState.ResultStateOk, null, null),
                        newsItemUpdateDto));

                numSuccessfullyUpdatedItems++;
            } catch (Exception e) {
                logger.error("Could not proccess ICBNewItemUpdateDto: " + newsItemUpdateDto, e);
                newsItemUpdateDetailResponses.add(buildNewsItemUpdateDetail(
                        createDetailResponse(AbstractResult.ResultState.ResultStateError, null, null),
                        newsItemUpdateDto));
            }
        }

        UpdateNewsItemsResponse updateNewsItemsResponse = new UpdateNewsItemsResponse();
        updateNewsItemsResponse.setNewsItemUpdateDetails(newsItemUpdateDetailResponses);

        if (numSuccessfullyUpdatedItems == newsItemUpdateDtos.size()) {
            updateNewsItemsResponse.setGlobalResponse(
                    createGlobalResponse(AbstractResult.ResultState.ResultStateOk, "All DTOs successfully handled", null));

        } else if (numSuccessfullyUpdatedItems > 0) {
            updateNewsItemsResponse.setGlobalResponse(
                    createGlobalResponse(AbstractResult.ResultState.ResultStateWarning, "Some DTOs could not be handled", null));

        } else {
            updateNewsItemsResponse.setGlobalResponse(
                    createGlobalResponse(AbstractResult.ResultState.ResultStateError, "DTOs could not be handled", null));
        }

        return writeResponse(updateNewsItemsResponse);
    }


    /**
     * Pairs the per-item result with the DTO it belongs to, so the front end can tell which update
     * succeeded.
     */
    private NewsItemUpdateDetailResponse buildNewsItemUpdateDetail(DetailResponse detailResponse, NewsItemUpdateDto newsItemUpdateDto)
    {
        NewsItemUpdateDetailResponse newsItemUpdateDetailResponse = new NewsItemUpdateDetailResponse();
        newsItemUpdateDetailResponse.setDetailResultResponse(detailResponse);
        newsItemUpdateDetailResponse.setNewsItemUpdateDto(newsItemUpdateDto);
        return newsItemUpdateDetailResponse;
    }


    /**
     * Lists, newest first, the most recently used topic or exercise of each course on the current
     * tab. For every course it looks up the current profile's issue and compares the last access
     * of its selected topic and selected exercise. Whichever is newer is put into the response,
     * and courses with neither are skipped. A MigrationException from the course lookup aborts the
     * request, while failures inside a single course are logged and only that course is dropped.
     */
    private String handleLastVisitedModelsRequest() throws ICBRequestHandlingException
    {
        List<ILPCourseDef> courses = new ArrayList<>();
        try {
            courses = BookRepository.getInstance().getFilteredCoursesByTab();
        } catch (MigrationException e) {
            throw new ICBRequestHandlingException("Could not fetch installed courses", ICBRequestHandlingException.ICBRequestHandlingExceptionType.EXCEPTION_TYPE_EXECUTION);
        }

        GetLastVisitedModelsResponse res = new GetLastVisitedModelsResponse();

        // keyed by last access time, newest first
        Map<Long, LastVisitedDto> responseMap = new TreeMap<>(Collections.reverseOrder());

        // Each course yields at most one entry, keyed by the chosen item's access time in
        // milliseconds. Two courses with the same millisecond key collide, and the later course
        // replaces the earlier one in the map.
        for (ILPCourseDef courseDef : courses) {
            try {
                CourseDto courseDto = new CourseDto();
                courseDto.setCourseId(courseDef.getCourseId());
                courseDto.setCourseReference(courseDef.getReference());
                courseDto.setMandantId(courseDef.getMandantId());
                courseDto.setProductReference(courseDef.getProductReference());

                LastVisitedTopicDto lastVisitedTopicDto = new LastVisitedTopicDto();
                LastVisitedExerciseDto lastVisitedExerciseDto = new LastVisitedExerciseDto();

                ILPIssueDef currentIssue = ILPProfileManager.instance().getCurrentProfile().currentIssueForCourseId_courseReference(courseDef.getCourseId(), courseDef.getReference(), false);

                ILPTopic lastVisitedTopic = BookRepository.getInstance().findSelectedTopic(currentIssue);
                ILPExercise lastProcessedExercise = BookRepository.getInstance().findSelectedExercise(currentIssue, null);

                DateTime topicsLastAccess = null;
                if (lastVisitedTopic != null) {
                    topicsLastAccess = lastVisitedTopic.getLastAccess();
                }

                DateTime exercisesLastAccess = null;
                if (lastProcessedExercise != null) {
                    exercisesLastAccess = lastProcessedExercise.getLastAccess();
                }

                if (topicsLastAccess == null && exercisesLastAccess == null) {
                    logger.debug("no topic nor exercise last access info");
                    continue;
                }

                Boolean topicLastAccessIsNewest;
                if (topicsLastAccess != null && exercisesLastAccess != null) {
                    // isAfter is strict, so equal timestamps pick the exercise. For example, a
                    // topic and an exercise both last accessed at millisecond 5000 give false, and
                    // the exercise branch is used.
                    topicLastAccessIsNewest = topicsLastAccess.isAfter(exercisesLastAccess);
                } else if (topicsLastAccess != null) {
                    topicLastAccessIsNewest = true;
                } else {
                    topicLastAccessIsNewest = false;
                }

                // Only one of the two DTOs is filled; the other stays a new, empty object, and
                // both are still attached to the LastVisitedDto below.
                if (topicLastAccessIsNewest) {
                    IssueDto issueDto = new IssueDto();
                    issueDto.setIssueId(lastVisitedTopic.getIssue().getIssueId());
                    issueDto.setIssueReference(lastVisitedTopic.getIssue().getReference());
                    issueDto.setProductReference(lastVisitedTopic.getIssue().getProductReference());

                    TopicDto topicModel = new TopicDto();
                    topicModel.setTopicType(TopicDto.TopicType.fromValue(lastVisitedTopic.getTopicType().name()));
                    topicModel.setTitle(lastVisitedTopic.getTitle());
                    topicModel.setReference(lastVisitedTopic.getReference());
                    topicModel.setOrder(lastVisitedTopic.getOrder());
                    topicModel.setSubOrder(lastVisitedTopic.getSubOrder());
                    topicModel.setAccessPath(lastVisitedTopic.getAccessPath());
                    topicModel.setUserTopic(lastVisitedTopic.getUserTopic());
                    topicModel.setLevel(lastVisitedTopic.getLevel());

                    lastVisitedTopicDto.setIssue(issueDto);
                    lastVisitedTopicDto.setTopic(topicModel);
                } else {
                    IssueDto issueDto = new IssueDto();
                    issueDto.setIssueId(lastProcessedExercise.getIssue().getIssueId());
                    issueDto.setIssueReference(lastProcessedExercise.getIssue().getReference());
                    issueDto.setProductReference(lastProcessedExercise.getIssue().getProductReference());

                    Exercise exerciseModel = new Exercise();
                    exerciseModel.setExerciseId(lastProcessedExercise.getExerciseId());
                    exerciseModel.setExerciseReference(lastProcessedExercise.getReference());
                    exerciseModel.setNodeId(lastProcessedExercise.getNodeId());
                    exerciseModel.setGroup(lastProcessedExercise.getGroup());
                    try {
                        // An exercise type name that ExerciseTypeMapper does not know is mapped to
                        // UNDEFINED instead of dropping the whole course entry.
                        exerciseModel.setExerciseType(Exercise.ExerciseTypeMapper.fromValue(lastProcessedExercise.getExerciseType().name()));
                    } catch (IllegalArgumentException ex) {
                        exerciseModel.setExerciseType(Exercise.ExerciseTypeMapper.UNDEFINED);
                    }

                    lastVisitedExerciseDto.setIssue(issueDto);
                    lastVisitedExerciseDto.exercise(exerciseModel);
                }

                LastVisitedDto lastVisitedDto = new LastVisitedDto();
                lastVisitedDto.setCourse(courseDto);
                lastVisitedDto.setTopicModel(lastVisitedTopicDto);
                lastVisitedDto.setExerciseModel(lastVisitedExerciseDto);

                // The key is always the non-null timestamp of the chosen side, because
                // topicLastAccessIsNewest is true only when topicsLastAccess is set, and false
                // only when exercisesLastAccess is set.
                responseMap.put(topicLastAccessIsNewest ? topicsLastAccess.getMillis() : exercisesLastAccess.getMillis(), lastVisitedDto);

            } catch (Exception e) {
                logger.error("Could not prepare ILPCourseDef: " + courseDef + " for lastVisitedModels request", e);
            }
        }

        // The TreeMap iterates keys in descending order, so the list is sorted from the most
        // recent to the oldest access.
        for (Map.Entry<Long, LastVisitedDto> entry : responseMap.entrySet()) {
            res.addLastVisitedDtosItem(entry.getValue());
        }

        res.setGlobalResponse(createGlobalResponse(AbstractResult.ResultState.ResultStateOk, null, null));
        return writeResponse(res);
    }
}
