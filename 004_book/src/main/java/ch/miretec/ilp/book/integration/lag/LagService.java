/*
 * Exchanges learning data with a remote service through a generated API client. It uploads learner
 * results as statements, posts feedback for one-way tasks, and pulls task and scenario feedback
 * back into the local database. configure builds the client that every call reaches through
 * lagApi: proxy, timeout, version and agent headers, and the API key. Outgoing statements are
 * split by record type from the caller's list, and each one gets a random dto id plus platform
 * information. The fetch methods send one request entry per task or scenario element and walk the
 * per-entry detail results. Each accepted feedback is upserted as ILPFeedback and ILPFeedbackData
 * rows inside a transaction, while the lock on the connection source is held.
 */
package ch.miretec.ilp.book.integration.lag;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.co.IAUserManager;
import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.download2.BaseHttpClient;
import ch.miretec.ilp.book.download2.DetailResult;
import ch.miretec.ilp.book.download2.IaUtils;
import ch.miretec.ilp.book.lag.ApiClient;
import ch.miretec.ilp.book.lag.api.LagUser1Api;
import ch.miretec.ilp.book.lag.auth.ApiKeyAuth;
import ch.miretec.ilp.book.lag.model.ActivityDataArrayInner;
import ch.miretec.ilp.book.lag.model.ActivityDataDTO;
import ch.miretec.ilp.book.lag.model.AggregateSubmissionsRequest;
import ch.miretec.ilp.book.lag.model.AggregateSubmissionsResponse;
import ch.miretec.ilp.book.lag.model.DetailResultResponse;
import ch.miretec.ilp.book.lag.model.ExerciseStatement;
import ch.miretec.ilp.book.lag.model.FeedbackStatementScore;
import ch.miretec.ilp.book.lag.model.FormStatement;
import ch.miretec.ilp.book.lag.model.PlatformInformationDto;
import ch.miretec.ilp.book.lag.model.ProcessedActivityDto;
import ch.miretec.ilp.book.lag.model.ProcessedFeedbackDto;
import ch.miretec.ilp.book.lag.model.StatementTaskFeedbackRequest;
import ch.miretec.ilp.book.lag.model.StatementTaskFeedbackResponse;
import ch.miretec.ilp.book.lag.model.StatementsDTO;
import ch.miretec.ilp.book.lag.model.StatementsRequest;
import ch.miretec.ilp.book.lag.model.StatementsResponse;
import ch.miretec.ilp.book.lag.model.SubmissionDTO;
import ch.miretec.ilp.book.lag.model.SubmissionDetail;
import ch.miretec.ilp.book.lag.model.TaskFeedbackFetchDTO;
import ch.miretec.ilp.book.lag.model.TaskFeedbackFetchDetail;
import ch.miretec.ilp.book.lag.model.TaskFeedbackFetchRequest;
import ch.miretec.ilp.book.lag.model.TaskFeedbackFetchResponse;
import ch.miretec.ilp.book.lag.model.TaskFeedbackFetchedDto;
import ch.miretec.ilp.book.lag.model.TaskFeedbackScore;
import ch.miretec.ilp.book.lag.model.TaskFeedbackStatementDto;
import ch.miretec.ilp.book.lag.model.TopicStatementDto;
import ch.miretec.ilp.book.lag.model.UserDto;
import ch.miretec.ilp.book.lag.model.VerbModelDto;
import ch.miretec.ilp.book.learningrecord.EmbeddedContentResult;
import ch.miretec.ilp.book.learningrecord.ExerciseLearningRecord;
import ch.miretec.ilp.book.learningrecord.ScenarioElementResultHolder;
import ch.miretec.ilp.book.learningrecord.TopicLearningRecord;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask;
import ch.miretec.ilp.book.mo.lr.ILPFeedback;
import ch.miretec.ilp.book.mo.lr.ILPFeedbackData;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;

import com.j256.ormlite.misc.TransactionManager;

import jakarta.ws.rs.client.Client;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.SystemUtils;

/**
 * Relies on the BaseHttpClient hook configure having run before any public method, since every
 * remote call goes through lagApi.
 */
public class LagService extends BaseHttpClient {

	//@formatter:off
	
	private static ILogger logger = ILPLogManager.getLogger(LagService.class);
	
	/**
	 * Generated HTTP client configured in configure; lagApi sends every request through it.
	 */
	private ApiClient lagClient;
	/**
	 * Remote API facade; it stays null until configure has assigned it.
	 */
	private LagUser1Api lagApi;
	/**
	 * Fixed when the instance is constructed and used as the sent timestamp of every platform
	 * information block, so all statements built by one instance carry the same value.
	 */
	private OffsetDateTime startedAt = OffsetDateTime.now();

	@Override
	protected void configure() {
		lagClient = new ApiClient();
		
		// Replaces the generated client's JAX-RS client with one passed through the inherited
		// proxy handling, so every request honours the application proxy.
		final Client client = applyProxy(lagClient.getClient());
		lagClient.setClient(client);
		lagClient.setProxyConfig(AppConfig.getInstance().getProxyConfig());
		// timeoutMillis is inherited from BaseHttpClient.
		lagClient.setTimeout(timeoutMillis);
		// Default headers are added to every request the client sends.
		lagClient.addDefaultHeader("X-App-Version", SystemHelper.programVersion());
		lagClient.addDefaultHeader("X-App-Agent", SystemHelper.userAgent());
		// here now we should set the token ...
		final ApiKeyAuth authorizationHeader = (ApiKeyAuth) lagClient.getAuthentication("AuthorizationHeader");
		// The token is read once here, so requests made by this instance carry the token that was
		// current at configuration time.
		authorizationHeader.setValue(getAuthorizationToken());
		lagApi = new LagUser1Api();
		lagApi.setApiClient(lagClient);
	}
	
	/**
	 * Consumes the caller's list: each extract step removes the records it converts, so afterwards
	 * the list holds only records that none of the three types matched. The list must support
	 * Iterator.remove.
	 */
	public void sendStatements(List<ScenarioElementResultHolder> learningRecords) throws LagException {
		logger.info("Sending " + learningRecords.size() + " statements to LAG");
		StatementsRequest request = new StatementsRequest();
		StatementsDTO statements = new StatementsDTO();
		request.setStatementsDto(statements);
		
		// The order topic, then exercise, then form matters only in that a record taken by an
		// earlier step is no longer seen by later steps, so each record is sent at most once.
		List<TopicStatementDto> statementDtos = extractStatements(learningRecords);
		// Empty results still produce an empty list rather than an unset field, so the request
		// always carries all three collections.
		if(statementDtos.size() > 0) {
			statements.setTopicStatementDtos(statementDtos);
		}else {
			statements.setTopicStatementDtos(new ArrayList<TopicStatementDto>());
		}
		
		List<ExerciseStatement> activities = extractActivities(learningRecords);
		if(activities.size() > 0) {
			statements.setExerciseStatementDtos(activities);
		}else {
			statements.setExerciseStatementDtos(new ArrayList<ExerciseStatement>());
		}

		List<FormStatement> answers = extractAnswers(learningRecords);
		if(answers.size() > 0) {
			statements.setFormStatementsDtos(answers);
		}else {
			statements.setFormStatementsDtos(new ArrayList<FormStatement>());
		}

		statements.setFormStatementsDtos(answers);
		
		StatementsResponse response = null;
		// The client id is reused as the correlation id; it appears in the log and in the
		// exception so a failed upload can be matched to the server side.
		String correlationId = getClientId();
		logger.info("Submit statements with correlationId: " + correlationId);
		try {
			response = lagApi.statements( correlationId, "", "", request);
			// An ERROR result state is turned into an exception inside the try, so it leaves as
			// the same LagException as a transport failure. A WARNING is only logged and the
			// upload counts as done.
			if(IaUtils.isError(response.getGlobalResponse().getResultState())) {
				throw new Exception("Could not submit statements. GlobalResponse is resultState ERROR, response: " + response);
			}else if(IaUtils.isWarning(response.getGlobalResponse().getResultState())) {
				logger.warn("SubmitStatements returned a WARNING, response: " + response);
			}
		} catch (Exception e) {
			// Any failure, including a null response or global response, reaches the caller
			// wrapped with its cause.
			throw new LagException("Could not upload statements to LAG with correlationId: " + correlationId, e);
		}
	}
	
	/**
	 * Posts a single feedback statement marking the current user's one-way task as successful.
	 * Failures are logged and not propagated.
	 */
	public void sendOnewayTaskFeedback(ILPLessonsTask task) {
		logger.info("Sending taskFeedback for oneway task: " + task);
		StatementTaskFeedbackRequest request = new StatementTaskFeedbackRequest();
		
		TaskFeedbackStatementDto feedback = new TaskFeedbackStatementDto();  
		feedback.setDtoId(IaUtils.randomCode());
		feedback.setTaskId(task.getId());
		feedback.setTaskAssignmentId(task.getTaskAssignmentId());
		feedback.setFeedbackedUserSubject(IAUserManager.getCurrentUser().getSubject());
		// Feedback owner is the task owner, while the feedbacked user is the currently signed-in
		// user.
		feedback.setFeedbackOwnerSubject(task.getOwner().getSubject());
		feedback.setSuccess(true);
		ActivityDataDTO feedbackData = new ActivityDataDTO(); 
		// The data block carries one PLAIN item with an empty entry and a fresh UUID, so the
		// statement has well-formed but contentless feedback data.
		feedbackData.setDataFormat(ActivityDataDTO.DataFormat.WHOLE);
		ActivityDataArrayInner activityDataArrayItem = new ActivityDataArrayInner();
		activityDataArrayItem.setId(UUID.randomUUID().toString());
		activityDataArrayItem.setFormat(ActivityDataArrayInner.DataFormat.PLAIN);
		activityDataArrayItem.setDataEntry("");
		feedbackData.addDataArrayItem(activityDataArrayItem);
		feedback.setFeedbackData(feedbackData);
		
		FeedbackStatementScore score = new FeedbackStatementScore();
		// Min is always 0. Max and raw are set by aggregatePoints only when a latest scenario with
		// element results exists; otherwise they stay unset.
		score.setMin(BigDecimal.valueOf(0));
		aggregatePoints(score, task);
		feedback.setScore(score);
		request.addFeedbackStatementDto(feedback);

		StatementTaskFeedbackResponse response = null;
		String correlationId = getClientId();
		try {
			response = lagApi.statementsTaskFeedback( correlationId, "", "", request);
			if(IaUtils.isError(response.getGlobalResponse().getResultState())) {
				throw new Exception("Could not submit taskfeedback for oneway task. GlobalResponse is resultState ERROR, response: " + response);
			}else if(IaUtils.isWarning(response.getGlobalResponse().getResultState())) {
				logger.warn("Submit taskfeedback returned a WARNING, response: " + response);
			}else {
				logger.info("Taskfeedback successfully sent");
			}
		} catch (Exception e) {
			logger.error("Could not send taskFeedback for oneway task: " + task + " and correlationId: " + correlationId, e);
		}
	}
	
	/**
	 * Asks the server for the feedback on one task assignment and stores any returned feedback
	 * locally. A failed call leaves response null, so nothing is persisted.
	 */
	public void fetchTaskFeedbacks(ILPLessonsTask task) {
		TaskFeedbackFetchRequest request = new TaskFeedbackFetchRequest();
		TaskFeedbackFetchDTO feedbackFetchDto = new TaskFeedbackFetchDTO();
		feedbackFetchDto.setDtoId(IaUtils.randomCode());
		feedbackFetchDto.setTaskId(task.getId());
		feedbackFetchDto.setTaskAssignmentId(task.getTaskAssignmentId());
		request.addFeedbackFetchDto(feedbackFetchDto);
		TaskFeedbackFetchResponse response = null;
		String correlationId = getClientId();
		try{
			response =  lagApi.fetchTaskFeedbacks(correlationId, "", "", request);
		}catch(Exception e) {
			logger.error("Could not fetch taskFeedbacks for task: " + task + " and correlationId: " + correlationId, e);
		}
		if(response != null && !IaUtils.isError(response.getGlobalResponse().getResultState())) {
			// Each detail answers one fetch dto. Only OK details carrying a fetched dto are
			// persisted.
			for(TaskFeedbackFetchDetail feedbackDetail : response.getFeedbackFetchDetails()) {
				AbstractResult result = toDetailResult(feedbackDetail.getDetailResultResponse());
				if(result.getResultState() == AbstractResult.ResultState.ResultStateOk) {
					TaskFeedbackFetchedDto fetchedDto = feedbackDetail.getFetchedFeedbackDto();
					if(fetchedDto != null) {
						persistTaskFeedback(fetchedDto, task);
					}
				}else {
					// A detail whose message reports no TaskFeedback for the dto is the normal
					// "nothing yet" case and is skipped silently; any other non-OK detail is
					// logged.
					if(!feedbackDetail.getDetailResultResponse().getResultMessage().contains("No TaskFeedback in LRS for DTO")) {
						logger.error("Detail response from fetchTaskFeedback returned an error. " + feedbackDetail);
					}
				}
			}
		}
	}
	
	/**
	 * Upserts one fetched task feedback. Exceptions are logged, so one failure does not stop the
	 * caller's loop over details.
	 */
	private void persistTaskFeedback(final TaskFeedbackFetchedDto dto, final ILPLessonsTask task) {
		try {
			// Holds the connection source's monitor for the whole transaction, so the two persist
			// helpers in this class never interleave their writes on that connection.
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				// Runs the lookup, the feedback save and all data rows in one transaction, so an
				// exception rolls back the feedback together with its data.
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
					public Void persist() throws Exception {
						// The statement id is the feedback's key, so refetching the same feedback
						// updates the existing row instead of adding one.
						ILPFeedback feedback = BookRepository.getInstance().findFeedbackById(dto.getStatementId());
						if(feedback == null) {
							feedback = new ILPFeedback(dto.getStatementId());
							// Only newly created feedback gets a read flag; existing feedback
							// keeps the flag the user already has on it.
							if(task.getLastSyncDate() == null) {
								/* Task has never been synchronized before, so the new feedback is marked as read. */
								feedback.setIsRead(true);
							}else {
								feedback.setIsRead(false);
							}
						}
						feedback.setTask(task);
						// Task feedback carries no user, so null skips the user lookup in
						// saveFeedback.
						saveFeedback(feedback, dto.getFeedbackData(), dto.getScore(), dto.getSuccess(), dto.getFeedbackTimestamp(), null);
						return null;
					}

					@Override
					public Void call() throws Exception {
						return persist();
					}
				});
			}
		} catch (Exception e) {
			logger.error("Could not persist feedback from dto: " + dto, e);
		}
	}
	
	/**
	 * Requests the submissions for every element of the task's scenario definition and persists
	 * the feedback attached to each processed activity.
	 */
	public void fetchScenarioSubmissions(ILPLessonsTask task) {
		AggregateSubmissionsRequest request = new AggregateSubmissionsRequest();
		
		try {
			// Refresh failures are only logged, and the method continues with the in-memory task
			// and specification.
			PersistenceManager.getInstance().getLessonsTaskDao().refresh(task);
		} catch (SQLException e) {
			logger.error("Could not refresh lessonTask: " + task, e);
		}
		
		String taskId = task.getId();
		String taskAssignmentId = task.getTaskAssignmentId();
		
		ILPScenarioSpecification specification = task.getScenarioSpecification();
		try {
			PersistenceManager.getInstance().getScenarioSpecificationDao().refresh(specification);
		} catch (SQLException e) {
			logger.error("Could not refresh scenarioSpecification: " + specification, e);
		}
		List<ILPScenarioElement> scenarioElements = new ArrayList<ILPScenarioElement>();
		// Without a specification or definition there are no elements to ask about, so the method
		// returns before any request is sent.
		if(specification == null || specification.getScenarioDefinition() == null) {
			logger.error("Could not fetch feedbacks for task due to specification or definition null, task: " + task + ", specification: " + specification);
			return;
		}else {
			scenarioElements.addAll(specification.getScenarioDefinition().getScenarioElements());
		}

		List<SubmissionDTO> submissions = new ArrayList<SubmissionDTO>();
		// One submission dto per scenario element, each with a fresh random dto id and the same
		// task, assignment and scenario ids; for example, a definition with three elements yields
		// three entries.
		for(ILPScenarioElement element : scenarioElements) {
			SubmissionDTO submissionDto = new SubmissionDTO();
			submissionDto.setDtoId(IaUtils.randomCode());
			submissionDto.setTaskId(taskId);
			submissionDto.setTaskAssignmentId(taskAssignmentId);
			submissionDto.setScenarioId(specification.getSpecificationIdFromTaskScenario());
			submissionDto.setScenarioElementId(element.getId());
			submissions.add(submissionDto);
		}
		request.setSubmissionDtos(submissions);
		
		AggregateSubmissionsResponse response = null;
		String correlationId = getClientId();
		try{
			response = lagApi.aggregateSubmissions(correlationId, "", "", request);
		}catch(Exception e) {
			logger.error("Could not get submission for scenarioSpecification: " + specification + " and correlationId: " + correlationId, e);
		}
		if(response != null) {
			if(!IaUtils.isError(response.getGlobalResponse().getResultState())) {
				// Each detail echoes its submission dto, and the element id taken from that echo
				// decides which local element the feedback attaches to.
				for(SubmissionDetail feedbackDetail : response.getSubmissionDetails()) {
					AbstractResult result = toDetailResult(feedbackDetail.getDetailResultResponse());
					if(result.getResultState() == AbstractResult.ResultState.ResultStateOk) {
						for(ProcessedActivityDto activityDto : feedbackDetail.getSubmissionList()) {
							// The try covers one activity, so a missing submission result or a
							// persist error skips only that activity.
							try {
								ProcessedFeedbackDto feedbackDto = activityDto.getSubmissionResult().getFeedback();
								if(feedbackDto != null) {
									persistScenarioFeedback(feedbackDto, feedbackDetail.getSubmissionDto().getScenarioElementId(), specification);
								}
							}catch(Exception e) {
								logger.error("Could not process feedbackDto: " + activityDto, e);
							}
						}
					}else {
						if(!feedbackDetail.getDetailResultResponse().getResultMessage().contains("No TaskFeedback in LRS for DTO")) {
							logger.error("Detail response from aggregateSubmissions returned an error. " + feedbackDetail);
						}
					}
				}
			}else {
				// A global ERROR discards the whole response; a null response from a failed call
				// is ignored silently here because the call site already logged it.
				logger.error("Could not fetch feedback for task: " + task + ", result: " + response);
			}
		}
	}
	
	/**
	 * Upserts one scenario element feedback within the same lock-and-transaction pattern as
	 * persistTaskFeedback.
	 */
	private void persistScenarioFeedback(final ProcessedFeedbackDto feedbackDto, final String elementId, final ILPScenarioSpecification specification) {
		try {
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
					public Void persist() throws Exception {
						// The element is looked up within the specification's current definition;
						// if it is not found there, the feedback is dropped with an error and the
						// transaction writes nothing.
						ILPScenarioElement element = BookRepository.getInstance().getScenarioElementById(elementId, specification.getScenarioDefinition());
						if(element == null) {
							logger.error("Could not persist feedback. No scenarioElement found with id: " + elementId);
							return null;
						}
						ILPFeedback feedback = BookRepository.getInstance().findFeedbackById(feedbackDto.getId());
						if(feedback == null) {
							feedback = new ILPFeedback(feedbackDto.getId());
						}
						// Both the element reference and its raw id are stored on the feedback.
						feedback.setElement(element);
						feedback.setElementId(elementId);
						feedback.setSpecification(specification);
						saveFeedback(feedback, feedbackDto.getFeedbackData(), feedbackDto.getScore(), feedbackDto.getSuccess(), feedbackDto.getFeedbackDate(),  feedbackDto.getUser());
						return null;
					}

					@Override
					public Void call() throws Exception {
						return persist();
					}
				});
			}
		} catch (Exception e) {
			logger.error("Could not persist feedback from dto: " + feedbackDto, e);
		}
	}
	
	/**
	 * Copies the dto fields onto the feedback, saves it, then saves its data rows. SQL and
	 * migration exceptions propagate, so the surrounding transaction rolls back.
	 */
	private void saveFeedback(ILPFeedback feedback, ActivityDataDTO feedbackDataDto, TaskFeedbackScore score, Boolean success, OffsetDateTime timestamp, UserDto user) 
			throws SQLException, MigrationException {

		feedback.setSuccess(success);
		// The OffsetDateTime from the API is converted to the Joda type the entity uses.
		feedback.setFeedbackDate(IaUtils.toJodaDateTime(timestamp));
		if(feedbackDataDto != null) {
			// The dto's format is mapped to the local enum by its string value.
			feedback.setDataFormat(ILPFeedback.FeedbackDataFormat.get(feedbackDataDto.getDataFormat().getValue())); 
		}
		if(score != null) {
			// The four parts are set in order and a failure stops the rest: if max is null, min
			// has already been written but max, raw and scaled are left unchanged, and the
			// feedback is still saved.
			try {
				feedback.setScoreMin(score.getMin().floatValue());
				feedback.setScoreMax(score.getMax().floatValue());
				feedback.setScoreRaw(score.getRaw().floatValue());
				feedback.setScoreScaled(score.getScaled().floatValue());
			}catch (Exception e) {
				logger.error("Could not get score from dto: " + score, e);
			}
		}
		if(user != null) {
			// The user is resolved to a local record by subject.
			feedback.setUser(BookRepository.getInstance().findUserBySubject(user.getSubject()));
		}
		// The feedback row is written before its data rows, so each data row can reference it.
		PersistenceManager.getInstance().getFeedbackDao().createOrUpdate(feedback);
		if(feedbackDataDto != null) {
			saveFeedbackData(feedbackDataDto, feedback);
		}
		logger.info("Persited feedback: " + feedback);
	}
	
	/**
	 * Upserts one ILPFeedbackData per array item, keyed by the item's id, and links each row to
	 * the given feedback. Items already stored under the same id are overwritten.
	 */
	private void saveFeedbackData(ActivityDataDTO feedbackDataDto, ILPFeedback feedback) throws SQLException {
		for(ActivityDataArrayInner arrayItem : feedbackDataDto.getDataArray()) {
			ILPFeedbackData data = BookRepository.getInstance().findFeedbackDataById(arrayItem.getId());
			if(data == null) {
				data = new ILPFeedbackData(arrayItem.getId());
			}
			data.setFormat(ILPFeedbackData.FeedbackDataEntryFormat.get(arrayItem.getFormat().getValue()));
			data.setDataEntry(arrayItem.getDataEntry());
			data.setFeedback(feedback);
			PersistenceManager.getInstance().getFeedbackDataDao().createOrUpdate(data);
		}
	}

	/**
	 * Converts and removes every TopicLearningRecord from the caller's list, keeping encounter
	 * order in the result.
	 */
	private List<TopicStatementDto> extractStatements(List<ScenarioElementResultHolder> recordHolders) {
		List<TopicStatementDto> statements = new ArrayList<TopicStatementDto>();
		Iterator<ScenarioElementResultHolder> it = recordHolders.iterator();
		while(it.hasNext()) {
			ScenarioElementResultHolder record = it.next();
			if(record instanceof TopicLearningRecord) {
				TopicStatementDto statement = buildStatement(new TopicStatementDto(), (TopicLearningRecord) record);
				statements.add(statement);
				it.remove();
			}
		}
		return statements;
	}
	
	/**
	 * Converts and removes every ExerciseLearningRecord from the caller's list.
	 */
	private List<ExerciseStatement> extractActivities(List<ScenarioElementResultHolder> recordHolders) {
		List<ExerciseStatement> activities = new ArrayList<ExerciseStatement>();
		Iterator<ScenarioElementResultHolder> it = recordHolders.iterator();
		while(it.hasNext()) {
			ScenarioElementResultHolder record = it.next();
			if(record instanceof ExerciseLearningRecord) {
				ExerciseStatement activity = buildActivity(new ExerciseStatement(), (ExerciseLearningRecord) record);
				activities.add(activity);
				it.remove();
			}
		}
		return activities;
	}
	
	/**
	 * Converts and removes every EmbeddedContentResult from the caller's list; these become form
	 * statements.
	 */
	private List<FormStatement> extractAnswers(List<ScenarioElementResultHolder> recordHolders) {
		List<FormStatement> votes = new ArrayList<FormStatement>();
		Iterator<ScenarioElementResultHolder> it = recordHolders.iterator();
		while(it.hasNext()) {
			ScenarioElementResultHolder record = it.next();
			if(record instanceof EmbeddedContentResult) {
				FormStatement vote = buildAnswer(new FormStatement(), (EmbeddedContentResult) record);
				votes.add(vote);
				it.remove();
			}
		}
		return votes;
	}
	
	/**
	 * The three builders share the same envelope: a fresh random dto id, new platform information,
	 * the ANSWERED verb and the context model. They differ only in their payload models.
	 */
	private TopicStatementDto buildStatement(TopicStatementDto topicStatement, TopicLearningRecord record) {
		VerbModelDto verbModel = new VerbModelDto();
		topicStatement.setDtoId(IaUtils.randomCode());
		topicStatement.setAppInformation(createPlatformInformation());
		topicStatement.setVerbModel(verbModel.withType(VerbModelDto.VerbType.ANSWERED));
		topicStatement.setBeookModel(record.getContext().toModel());
		topicStatement.setTopicModel(record.getTopicData().toModel());
		topicStatement.setTopicResult(record.getResultData().toModel());
		return topicStatement;
	}
	
	private ExerciseStatement buildActivity(ExerciseStatement activity, ExerciseLearningRecord record) {
		VerbModelDto verbModel = new VerbModelDto();
		activity.setDtoId(IaUtils.randomCode());
		activity.setAppInformation(createPlatformInformation());
		activity.setVerbModel(verbModel.withType(VerbModelDto.VerbType.ANSWERED));
		activity.setBeookModel(record.getContext().toModel());
		activity.setExerciseModel(record.getExerciseData().getExerciseModel());
		activity.setExerciseResult(record.getResultData().getExerciseResult());
		return activity;
	}
	
	private FormStatement buildAnswer(FormStatement answer, EmbeddedContentResult record) {
		VerbModelDto verbModel = new VerbModelDto();
		answer.setDtoId(IaUtils.randomCode());
		answer.setAppInformation(createPlatformInformation());
		answer.setVerbModel(verbModel.withType(ch.miretec.ilp.book.lag.model.VerbModelDto.VerbType.ANSWERED));
		answer.setBeookModel(record.getContext().toModel());
		// The form model comes from the record's blank model factory, and the result comes from
		// its builder.
		answer.setFormModel(record.getBlankModelFactory().createBlankModel());
		answer.setFormResult(record.getBuilder().toModel());
		return answer;
	}
	
	/**
	 * Builds the platform information attached to each statement.
	 */
	private PlatformInformationDto createPlatformInformation() {
		PlatformInformationDto platformInformation = new PlatformInformationDto();
		String version = SystemHelper.programVersion();
		// Android wins first; any non-Windows desktop OS is reported as RCP_Mac. After
		// upper-casing, the Windows case becomes "RCP_WINDOWS", and that string is passed to the
		// enum lookup.
		String applicationType = SystemHelper.isAndroidSystem() ? "Android" : SystemUtils.IS_OS_WINDOWS ? "RCP_Windows" : "RCP_Mac";
		applicationType = applicationType.toUpperCase();
		platformInformation.setSentTimestamp(startedAt);
		platformInformation.setApplicationVersion(version);
		platformInformation.setApplicationType(PlatformInformationDto.ApplicationType.fromValue(applicationType));
		return platformInformation;
	}
	
	/**
	 * Writes max and raw points onto the score from the results of the latest scenario of the
	 * task's definition. When there is no scenario or no result, the score is left untouched.
	 */
	private void aggregatePoints(FeedbackStatementScore score, ILPLessonsTask task) {
		ILPScenario latestScenario = ILPScenarioManager.getInstance().getLatestScenario(task.getScenarioSpecification().getScenarioDefinition());
		if(latestScenario == null) {
			return;
		}
		List<ILPScenarioElementResult> elementResults = BookRepository.getInstance().getElementResults(latestScenario);
		if(CollectionUtils.isEmpty(elementResults)) {
			return;
		}
		Float aggregatedMaxPoints = Float.valueOf(0.0f);
		Float aggregatedReachedPoints = Float.valueOf(0.0f);
		for(ILPScenarioElementResult result : elementResults) {
			try {
				// Only elements that have an exercise supporting auto rating contribute; every
				// other result adds nothing to either sum.
				if(result.getScenarioElement().hasExercise() && result.getScenarioElement().getExercise().isSupportAutoRating()) {
					ILPExercise exercise = result.getScenarioElement().getExercise();
					// Max points come from the element if set, else from the exercise, else 1. For
					// example, element max 4 plus an exercise with no max gives 4 + 1 = 5.
					if(result.getScenarioElement().getMaxPoints() != null) {
						aggregatedMaxPoints += result.getScenarioElement().getMaxPoints();
					}else {
						aggregatedMaxPoints += (exercise.getMaxPoints() != null ? exercise.getMaxPoints().floatValue() : 1f);
					}
					// Reached points are taken rounded to 0.01. Continuing the example, reached
					// values 2.5 and 1 give a raw score of 3.5 against a max of 5.
					aggregatedReachedPoints += result.getReachedPointsWithPrecision(0.01f);
				}
			}catch(Exception e) {
				logger.error("Could not aggregate reachedPoints and maxPoints for scenarioElementResult: " + result, e);
			}
		}
		score.setMax(BigDecimal.valueOf(aggregatedMaxPoints));
		score.setRaw(BigDecimal.valueOf(aggregatedReachedPoints));
	}
	
	/**
	 * Wraps the API detail fields in the local DetailResult, so callers can compare its state
	 * against AbstractResult.ResultState.
	 */
	private DetailResult toDetailResult(DetailResultResponse response) {
		return new DetailResult(response.getResultState(), response.getResultCode(), response.getLocalizableCode(), response.getResultMessage(), response.getResultAttributes());
	}
	
	//@formatter:on
}
