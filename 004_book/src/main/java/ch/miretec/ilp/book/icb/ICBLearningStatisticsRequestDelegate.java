/*
 * Answers two statistics requests by turning course, issue, topic and exercise data from
 * BookRepository into JSON. The overview request walks each course from getFilteredCoursesByTab
 * and sums topic and exercise counts over all its issues. The detail request looks up one course
 * by id and reference and reports counts per issue and per exercise group. Failures inside the
 * repository loops are logged rather than thrown, and both replies still carry an Ok global
 * result. Parsing and writing JSON go through the inherited base helpers.
 */
package ch.miretec.ilp.book.icb;

import static ch.miretec.ilp.book.icb.ICBRequestHandlingException.ICBRequestHandlingExceptionType.EXCEPTION_TYPE_EXECUTION;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.angular.model.CourseDto;
import ch.miretec.ilp.book.angular.model.CourseStatisticDto;
import ch.miretec.ilp.book.angular.model.CourseStatistics;
import ch.miretec.ilp.book.angular.model.CourseStatisticsEntry;
import ch.miretec.ilp.book.angular.model.ExercisesStatisticsDetail;
import ch.miretec.ilp.book.angular.model.GetCourseStatisticsOverviewResponse;
import ch.miretec.ilp.book.angular.model.GetCourseStatisticsRequest;
import ch.miretec.ilp.book.angular.model.GetCourseStatisticsResponse;
import ch.miretec.ilp.book.angular.model.IssueStatisticsDetailDto;
import ch.miretec.ilp.book.angular.model.TopicsStatisticsDetailDto;
import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.persistence.BookRepository;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ICBLearningStatisticsRequestDelegate extends ICBRequestDelegateBase {

    private static ILogger logger = ILPLogManager.getLogger(ICBLearningStatisticsRequestDelegate.class);

    /**
     * Used only by the overview request, to get each course's symbol; the detail request builds
     * its symbol URL itself.
     */
    private final ICBRequestHandler.ICBViewDelegate viewDelegate;

    public ICBLearningStatisticsRequestDelegate(ICBRequestHandler.ICBViewDelegate viewDelegate) {
        this.viewDelegate = viewDelegate;
    }

    /**
     * Dispatches on the exact, case-sensitive request name. The payload is ignored for the
     * overview request. Any other name is logged and rejected with an execution-type exception.
     */
    @Override
    public String handleRequest(String requestName, String payload) throws ICBRequestHandlingException {

        logger.info("Handling request: " + requestName);

        if (requestName.equals("getCourseStatisticsOverview")) {
            return handleGetCourseStatisticsOverviewRequest();
        }
        else if (requestName.equals("getCourseStatistics")) {
            return handleGetCourseStatisticsRequest(payload);
        }
        else {
            logger.error("Command for request unrecognized: " + requestName);
            throw new ICBRequestHandlingException("Unrecognized request command", EXCEPTION_TYPE_EXECUTION);
        }
    }

    /**
     * Builds one CourseStatisticsEntry per course and sets a per-entry result so the caller can
     * tell which courses failed. Reading the CourseDto fields through course product and product
     * sits outside the per-course try, so an exception there ends the whole loop; the outer catch
     * then returns only the entries built so far.
     */
    private String handleGetCourseStatisticsOverviewRequest() throws ICBRequestHandlingException {
        GetCourseStatisticsOverviewResponse response = new GetCourseStatisticsOverviewResponse();
        try {
            List<ILPCourseDef> courseDefs = BookRepository.getInstance().getFilteredCoursesByTab();
            // A null course list gives an empty overview that still reports Ok.
            if (courseDefs != null) {
                for (ILPCourseDef courseDef : courseDefs) {
                    // Stays true unless the per-course try below fails; it decides the detail
                    // result state of this entry.
                    boolean success = true;
                    CourseStatisticsEntry entry = new CourseStatisticsEntry();

                    CourseStatistics courseStatistics = new CourseStatistics();
                    CourseDto courseDto = new CourseDto();
                    courseDto.setCourseId(courseDef.getCourseId());
                    courseDto.setCourseReference(courseDef.getReference());
                    courseDto.setProductReference(courseDef.getCourseProduct().getEProduct().getProductReference());
                    courseDto.setMandantId(courseDef.getCourseProduct().getEProduct().getMandantId());
                    courseStatistics.setCourseDto(courseDto);

                    try {
                        courseStatistics.setTitle(courseDef.getTitle());
                        courseStatistics.setSubTitle(courseDef.getCourseProduct().getPrintCodeOrEdition());
                        courseStatistics.setSymbol(viewDelegate.courseSymbolForCourse(courseDef));

                        // This list is not null-checked; if it is null, the loop below throws, and
                        // the inner catch marks this course as Error.
                        List<ILPIssueDef> issueDefs = BookRepository.getInstance().getOrderedIssues(courseDef);

                        // Counts issues with at least one accessed topic or at least one processed
                        // exercise; an issue with both is still counted once.
                        int accessedIssueCount = 0;
                        TopicsStatisticsDetailDto topicsStatistics = new TopicsStatisticsDetailDto();
                        ExercisesStatisticsDetail exercisesStatistics = new ExercisesStatisticsDetail();

                        // Totals start at zero because each issue adds to them with
                        // BigDecimal.add, which needs a non-null starting value.
                        topicsStatistics.setTotalCount(BigDecimal.ZERO);
                        topicsStatistics.setVisitedCount(BigDecimal.ZERO);

                        exercisesStatistics.setTotalCount(BigDecimal.ZERO);
                        exercisesStatistics.setDoneCorrect(BigDecimal.ZERO);
                        exercisesStatistics.setDoneIncorrect(BigDecimal.ZERO);
                        exercisesStatistics.setDoneNotCorrected(BigDecimal.ZERO);

                        for (ILPIssueDef issueDef : issueDefs) {
                            // Per-issue try: a failing issue is logged and skipped, but sums it
                            // already added stay. For example, its topic total is kept if the
                            // exercise lookup then throws.
                            try {
                                boolean accessForIssue = false;

                                // Topics statistics
                                List<?> topics = BookRepository.getInstance().getAllTopicsOfIssue(issueDef);
                                long countAccessedTopics = 0;
                                // If getAllTopicsOfIssue returns null, the issue adds nothing to the topic
                                // totals, and its visited count stays 0.
                                if (topics != null) {
                                    // Adds the number of topics in the issue, whether or not they
                                    // were visited.
                                    topicsStatistics.setTotalCount(topicsStatistics.getTotalCount().add(BigDecimal.valueOf(topics.size())));
                                    countAccessedTopics = BookRepository.getInstance().countAccessedTopicsOfIssue(issueDef);
                                    if (countAccessedTopics > 0) {
                                        accessForIssue = true;
                                    }
                                }
                                // Runs for every issue; when topics is null it adds 0.
                                topicsStatistics.setVisitedCount(topicsStatistics.getVisitedCount().add(BigDecimal.valueOf(countAccessedTopics)));

                                // Exercise statistics
                                List<ILPExercise> processedExercises = BookRepository.getInstance().getAllProcessedExercises(issueDef);
                                // Per-issue counters, reset for each issue and added to the course
                                // sums below.
                                int correctCount = 0;
                                int incorrectCount = 0;
                                int notCorrectedCounted = 0;
                                if (processedExercises != null) {
                                    // Passes null as the group, while the detail request passes
                                    // one group at a time for its per-group totals.
                                    long exerciseCount = BookRepository.getInstance().countExercisesInGroup(issueDef, null);
                                    exercisesStatistics.setTotalCount(exercisesStatistics.getTotalCount().add(BigDecimal.valueOf(exerciseCount)));
                                    // Becomes true only if the processed list has at least one
                                    // element, which marks the issue as accessed.
                                    boolean dones = false;
                                    for (ILPExercise exercise : processedExercises) {
                                        dones = true;
                                        // Auto-rated exercises count as correct only when the
                                        // rating is non-null and at least 1; a null or lower
                                        // rating counts as incorrect. Example: auto-rated ratings
                                        // 1, 0 and null plus one exercise without auto rating give
                                        // correct 1, incorrect 2, not corrected 1.
                                        if (exercise.isSupportAutoRating()) {
                                            if (exercise.getRating() != null && exercise.getRating() >= 1) {
                                                correctCount++;
                                            }
                                            else {
                                                incorrectCount++;
                                            }
                                        }
                                        else {
                                            notCorrectedCounted++;
                                        }
                                    }
                                    if (dones) {
                                        accessForIssue = true;
                                    }
                                }
                                // Runs even when processedExercises was null, in which case all
                                // three additions are 0.
                                exercisesStatistics.setDoneCorrect(exercisesStatistics.getDoneCorrect().add(BigDecimal.valueOf(correctCount)));
                                exercisesStatistics.setDoneIncorrect(exercisesStatistics.getDoneIncorrect().add(BigDecimal.valueOf(incorrectCount)));
                                exercisesStatistics.setDoneNotCorrected(exercisesStatistics.getDoneNotCorrected().add(BigDecimal.valueOf(notCorrectedCounted)));
                                if (accessForIssue) {
                                    accessedIssueCount++;
                                }
                            }
                            catch (Exception e) {
                                logger.error("Could not build statistics for issue: " + issueDef, e);
                            }
                        }
                        // Set only when the whole issue loop finishes; if an earlier step in the
                        // per-course try throws, the course statistics lack topic, exercise and
                        // visited-issue values.
                        courseStatistics.setTopicStatistics(topicsStatistics);
                        courseStatistics.setExerciseStatistics(exercisesStatistics);
                        courseStatistics.setIssuesVisited(BigDecimal.valueOf(accessedIssueCount));
                    }
                    catch (Exception e) {
                        logger.error("Could not create statistics for course: " + courseDef, e);
                        success = false;
                    }

                    // The entry is added in both cases: on failure it still holds the CourseDto
                    // and any fields set before the exception, with an Error detail result.
                    entry.setOverviewDetail(courseStatistics);
                    entry.setDetailResultResponse(createDetailResponse(success ? AbstractResult.ResultState.ResultStateOk : AbstractResult.ResultState.ResultStateError, null, null));
                    response.addCourseStatisticsOverviewDetail(entry);
                }
            }
        }
        catch (Exception e) {
            // Logs only; the response keeps the entries already added and is still returned with
            // an Ok global result.
            logger.error("Error getting course statistics overview", e);
        }

        // The global result is Ok even when the outer catch ran; per-course problems show only in
        // each entry's detail result.
        response.setGlobalResponse(createGlobalResponse(AbstractResult.ResultState.ResultStateOk, null, null));
        return writeResponse(response);
    }

    /**
     * Reports one course with one IssueStatisticsDetailDto per ordered issue, and one topic entry
     * plus one exercise entry per exercise group inside each issue.
     */
    private String handleGetCourseStatisticsRequest(String payload) throws ICBRequestHandlingException {
        GetCourseStatisticsResponse response = new GetCourseStatisticsResponse();
        // Parsed before the try, so malformed JSON raises the execution exception from the base
        // helper instead of being logged here.
        GetCourseStatisticsRequest request = getObjectFromJsonPayload(payload, GetCourseStatisticsRequest.class);
        CourseDto requestedCourseDto = request.getCourseDto();
        try {
            // If the lookup returns null or throws, the catch below logs it and the response goes
            // out without a CourseStatisticDto but with an Ok global result.
            ILPCourseDef courseDef = BookRepository.getInstance().getCourseByIdAndReference(requestedCourseDto.getCourseId(), requestedCourseDto.getCourseReference());

            CourseStatisticDto courseStatistic = new CourseStatisticDto();
            courseStatistic.setTitle(courseDef.getTitle());
            courseStatistic.setPrintCodeOrEdition(courseDef.getCourseProduct().getPrintCodeOrEdition());
            String symbolFileOn = courseDef.getCourseProduct().getSymbolFileNameOn();
            // The symbol URL is built from the product's image zip reference and its symbol file
            // name, whereas the overview asks the view delegate for the symbol.
            courseStatistic.setCourseSymbol(getBundleFileUrl(courseDef.getCourseProduct().getImageZipDescriptor().getImageZipFileReference(), symbolFileOn));

            List<ILPIssueDef> issueDefs = BookRepository.getInstance().getOrderedIssues(courseDef);
            // A null issue list gives a course statistic with title and symbol but no issues.
            if (issueDefs != null) {
                for (ILPIssueDef issueDef : issueDefs) {
                    IssueStatisticsDetailDto issueStatistic = new IssueStatisticsDetailDto();
                    issueStatistic.setTitle(issueDef.getTitle());

                    List<?> topics = BookRepository.getInstance().getAllTopicsOfIssue(issueDef);
                    if (topics != null) {
                        TopicsStatisticsDetailDto topicsStatistic = new TopicsStatisticsDetailDto();
                        topicsStatistic.setTotalCount(BigDecimal.ZERO);
                        // Sets the total to the topic count, since it starts from zero.
                        topicsStatistic.setTotalCount(topicsStatistic.getTotalCount().add(BigDecimal.valueOf(topics.size())));
                        long countAccessedTopics = BookRepository.getInstance().countAccessedTopicsOfIssue(issueDef);
                        // Set directly rather than summed, because each issue has its own
                        // statistic.
                        topicsStatistic.setVisitedCount(BigDecimal.valueOf(countAccessedTopics));

                        // The DTO takes a list, but it always holds just this one element per
                        // issue.
                        List<TopicsStatisticsDetailDto> topicsStatistics = new ArrayList<>();
                        topicsStatistics.add(topicsStatistic);
                        issueStatistic.setTopicStatistics(topicsStatistics);
                    }

                    List<ILPExercise.ExerciseGroup> exerciseGroups = BookRepository.getInstance().findExerciseGroups(issueDef);
                    if (exerciseGroups != null) {
                        for (ILPExercise.ExerciseGroup exerciseGroup : exerciseGroups) {
                            // One exercise statistic is added per group, even when the processed
                            // list is null; it then has only a zero total, with no title and no
                            // done counts.
                            ExercisesStatisticsDetail exercisesStatistic = new ExercisesStatisticsDetail();
                            exercisesStatistic.setTotalCount(BigDecimal.ZERO);

                            List<ILPExercise> processedGroupExercises = BookRepository.getInstance().getProcessedExercises(issueDef, exerciseGroup);
                            if (processedGroupExercises != null) {
                                int correctCount = 0;
                                int incorrectCount = 0;
                                int notCorrectedCount = 0;

                                exercisesStatistic.setLocalizedTitle(exerciseGroup.localizedPluralName());
                                long groupExerciseCount = BookRepository.getInstance().countExercisesInGroup(issueDef, exerciseGroup);
                                exercisesStatistic.setTotalCount(exercisesStatistic.getTotalCount().add(BigDecimal.valueOf(groupExerciseCount)));
                                for (ILPExercise exercise : processedGroupExercises) {
                                    if (exercise.isSupportAutoRating()) {
                                        // Same rating rule as the overview: auto-rated with rating
                                        // at least 1 is correct, any other auto-rated exercise is
                                        // incorrect, and the rest are not corrected.
                                        if (exercise.getRating() != null && exercise.getRating() >= 1) {
                                            correctCount++;
                                        }
                                        else {
                                            incorrectCount++;
                                        }
                                    }
                                    else {
                                        notCorrectedCount++;
                                    }
                                }
                                // Counts are assigned, not added, because each group gets its own
                                // statistic object.
                                exercisesStatistic.setDoneCorrect(BigDecimal.valueOf(correctCount));
                                exercisesStatistic.setDoneIncorrect(BigDecimal.valueOf(incorrectCount));
                                exercisesStatistic.setDoneNotCorrected(BigDecimal.valueOf(notCorrectedCount));
                            }

                            issueStatistic.addExerciseStatistics(exercisesStatistic);
                        }
                    }

                    courseStatistic.addIssueStatistics(issueStatistic);
                }
            }
            response.setCourseStatisticDto(courseStatistic);
        }
        catch (Exception e) {
            logger.error("Error getting course statistics for course with id: " + requestedCourseDto.getCourseId() + " ref: " + requestedCourseDto.getCourseReference(), e);
        }
        // Ok even when the catch above ran, so the caller sees a failure only as a missing course
        // statistic.
        response.setGlobalResponse(createGlobalResponse(AbstractResult.ResultState.ResultStateOk, null, null));
        return writeResponse(response);
    }
}
