/*
 * Serves the commands sent by the scenario player. handleRequest routes each command string and
 * its JSON payload to a handler that reads or changes the running scenario, and some handlers
 * return a JSON reply. The handlers share state kept in singletons: ILPScenarioManager holds the
 * current scenario and the active element result, and ScenarioController's element listener shows
 * and saves elements. BookRepository and PersistenceManager load and refresh stored data. "start"
 * has to run before the load, store and get-result commands, since those read the current
 * scenario. A load command marks the element result it works on as active, the store commands ask
 * the element listener to save, and "finish" ends the scenario and resets the manager.
 */
package ch.miretec.ilp.book.icb;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.book.angular.model.AppConfigurationDto;
import ch.miretec.ilp.book.angular.model.GetAppConfigurationResponse;
import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.ucs.files.UcsFileUploader;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.lms.ILPLessonsContent;
import ch.miretec.ilp.book.mo.lms.ILPLessonsFolder;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask;
import ch.miretec.ilp.book.mo.lr.ILPFeedback;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.book.scenario.ScenarioController;
import ch.miretec.ilp.book.scenario.ScenarioException;
import ch.miretec.ilp.book.scenario.ScenarioSpecificationEncoder;
import ch.miretec.ilp.book.scenario.player.model.ElementFeedbackDto;
import ch.miretec.ilp.book.scenario.player.model.ScenarioDto;
import ch.miretec.ilp.book.scenario.player.model.ScenarioExerciseDto;
import ch.miretec.ilp.book.scenario.player.model.ScenarioGetResultForExerciseRequest;
import ch.miretec.ilp.book.scenario.player.model.ScenarioGetResultForExerciseResponse;
import ch.miretec.ilp.book.scenario.player.model.ScenarioGetResultForTopicRequest;
import ch.miretec.ilp.book.scenario.player.model.ScenarioGetResultForTopicResponse;
import ch.miretec.ilp.book.scenario.player.model.ScenarioLoadAssetRequest;
import ch.miretec.ilp.book.scenario.player.model.ScenarioLoadEmbeddedRequest;
import ch.miretec.ilp.book.scenario.player.model.ScenarioLoadExerciseRequest;
import ch.miretec.ilp.book.scenario.player.model.ScenarioLoadTopicRequest;
import ch.miretec.ilp.book.scenario.player.model.ScenarioModelDto;
import ch.miretec.ilp.book.scenario.player.model.ScenarioStartRequest;
import ch.miretec.ilp.book.scenario.player.model.ScenarioStartResponse;
import ch.miretec.ilp.book.scenario.player.model.StoreEmbeddedResponseDto;
import ch.miretec.ilp.book.scenario.player.model.StoreEmbeddedVisitedDto;
import ch.miretec.ilp.book.scenario.player.model.StoreExerciseDto;
import ch.miretec.ilp.book.scenario.player.model.StoreExerciseResponseDto;
import ch.miretec.ilp.book.scenario.player.model.StoreTopicDto;
import ch.miretec.ilp.book.scenario.player.model.StoreTopicResponseDto;
import ch.miretec.ilp.book.syn.export.ScenarioExport;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class ICBScenarioRequestDelegate extends ICBRequestDelegateBase {
	
	// ================================= CONSTANTS ===============================
	
	private static ILogger logger = ILPLogManager.getLogger(ICBScenarioRequestDelegate.class);

	// ================================= FIELDS ===============================
	
	private final ICBRequestHandler.ICBViewDelegate viewDelegate;
	
	// ================================= CTOR =================================
	
	public ICBScenarioRequestDelegate(ICBRequestHandler.ICBViewDelegate viewDelegate) {
		// The view delegate is used only to navigate to the dashboard when the scenario is
		// finished.
		this.viewDelegate = viewDelegate;
	}
	
	// ================================= PUBLIC ===============================

	@Override
	public String handleRequest(String requestCommand, String requestPayload) throws ICBRequestHandlingException {
		// Commands that only trigger work (initialized, the four loads and finish) fall through to
		// return null, and the rest return the JSON written by their handler. The command is
		// compared with equals, so a null command throws NullPointerException before any handler
		// runs.
		if(requestCommand.equals("initialized")) {
			handleInitializedRequest();
		} else if(requestCommand.equals("getAppConfiguration")) {
			return handleGetAppConfigurationRequest();
		} else if(requestCommand.equals("start")) {
			return handleStartScenarioRequest(requestPayload);
		} else if(requestCommand.equals("loadTopic")) {
			handleLoadTopicRequest(requestPayload);
		} else if(requestCommand.equals("loadExercise")) {
			handleLoadExerciseRequest(requestPayload);
		} else if(requestCommand.equals("loadAsset")) {
			handleLoadAssetRequest(requestPayload);
		} else if(requestCommand.equals("loadEmbedded")) {
			handleLoadEmbeddedRequest(requestPayload);
		} else if(requestCommand.equals("storeTopic")) {
			return handleStoreTopicRequest();
		} else if(requestCommand.equals("storeExercise")) {
			return handleStoreExerciseRequest();
		} else if(requestCommand.equals("storeEmbedded")) {
			return handleStoreEmbeddedRequest();
		} else if(requestCommand.equals("getResultForTopic")) {
			return handleGetResultForTopicRequest(requestPayload);
		} else if(requestCommand.equals("getResultForExercise")) {
			return handleGetResultForExerciseRequest(requestPayload);
		} else if(requestCommand.equals("finish")) {
			handleRequestFinishScenario();
		} else {
			// Unknown commands are logged and thrown as execution errors, so the caller never gets
			// a null reply for them.
			logger.error("Command for request unrecognized: " + requestCommand);
			throw new ICBRequestHandlingException("Unrecognized request command", ICBRequestHandlingException.ICBRequestHandlingExceptionType.EXCEPTION_TYPE_EXECUTION);
		}
		
		return null;
	}
	
	// ================================= PRIVATE ==============================

	//region InitializedRequest
	private void handleInitializedRequest() {
		ScenarioController scenarioController = ScenarioController.getInstance();

		// Both calls go to the ScenarioController singleton, and the request payload is not read
		// for this command.
		scenarioController.getViewListener().setEditable(true);
		scenarioController.loadPending();
	}

	//endregion

	//region GetAppConfigurationRequest
	private String handleGetAppConfigurationRequest() throws ICBRequestHandlingException {
		GetAppConfigurationResponse response = new GetAppConfigurationResponse();
		AppConfigurationDto appConfig = new AppConfigurationDto();

		// Version comes from AppConfig, while language and exam mode come from AppSettings. The
		// reply always reports ResultStateOk with no details, since no error is caught here to
		// report.
		appConfig.setAppVersion(AppConfig.getInstance().getAppVersion());
		appConfig.setAppPlatform(getAppPlatformEnum());
		appConfig.setLanguage(AppSettings.getInstance().getLanguage());
		appConfig.setExamMode(AppSettings.getInstance().isExamMode());

        response.setGlobalResponse(createGlobalResponse(AbstractResult.ResultState.ResultStateOk, null, null));
        response.setAppConfigurationDto(appConfig);

		return writeResponse(response);
	}
	//endregion

	//region StartScenarioRequest + TaskScenario
	private String handleStartScenarioRequest(String requestPayload) throws ICBRequestHandlingException {
		// Parsing and lookup come first, so a missing specification throws before anything is
		// encoded and before any running scenario is touched.
		ScenarioStartRequest startRequest = getObjectFromJsonPayload(requestPayload, ScenarioStartRequest.class);

		String specificationId = startRequest.getScenarioStartDto().getSpecificationId();
		logger.info("Start scenario from specification with id: " + specificationId);
		ILPScenarioSpecification specification = BookRepository.getInstance().getScenarioSpecificationById(specificationId);

		if (specification == null) {
			String msg = "Could not find scenarioSpecification with id: " + specificationId;
			logger.error(msg);
			throw new ICBRequestHandlingException(msg, ICBRequestHandlingException.ICBRequestHandlingExceptionType.EXCEPTION_TYPE_EXECUTION);
		}

		//1. create startResponse -> Add xmlData
		String base64Encoded = "";
		try {
			// Any encoding failure is wrapped as an execution error, still before the running
			// scenario changes.
			base64Encoded = ScenarioSpecificationEncoder.getInstance().encodeSpecificationBase64(specification);
		} catch (Exception e) {
			throw new ICBRequestHandlingException("Could get specification file data as base64 from specification: " + specification, ICBRequestHandlingException.ICBRequestHandlingExceptionType.EXCEPTION_TYPE_EXECUTION, e);
		}

		ScenarioStartResponse startResponse = new ScenarioStartResponse();

		// The reply is built before the scenario switch. Module data and feedbacks are best-effort
		// and may leave fields unset or null, but the encoded XML data is set by this point.
		ScenarioDto startScenarioData = new ScenarioDto();
		startScenarioData.setXmlData(base64Encoded);
		addModuleDataToScenarioDto(startScenarioData, specification);
		startScenarioData.setElementFeedbacks(getFeedbacksForElementsOfScenarios(specification));

		startResponse.setScenarioStartDataDto(startScenarioData);

		//2. Finish currentScenario and start the requested one
		try {
			// Any running scenario is finished before the requested one starts.
			// finishRunningScenario swallows its own errors, so only failures from startScenario
			// reach this catch. In that case the built reply is dropped and the caller gets an
			// execution error that wraps the cause.
			finishRunningScenario();
			startScenario(specification);
		} catch (Exception e) {
			String msg = "Could not create and start scenario from specification with id: " + specificationId;
			throw new ICBRequestHandlingException(msg, ICBRequestHandlingException.ICBRequestHandlingExceptionType.EXCEPTION_TYPE_EXECUTION, e);
		}

		return writeResponse(startResponse);
	}

	private void addModuleDataToScenarioDto(ScenarioDto positionDto, ILPScenarioSpecification specification) {
		//Add module title, color and banner
		try {
			ILPLessonsTask task = specification.getTask();
			// The task is refreshed before getFolder is read. A task without a folder returns
			// early and leaves name, color and image unset.
			PersistenceManager.getInstance().refreshLessonsTask(task);
			ILPLessonsFolder folder = task.getFolder();

			if (folder == null) {
				return;
			}

			positionDto.setModuleName(folder.getTitle());
			positionDto.setModuleColor(folder.getFolderColor().asICBEnum());

			ILPLessonsContent banner = folder.getBanner();
			if (banner != null) {
				positionDto.setModuleImage(banner.getUserContentUrl());
			}
		} catch (Exception e) {
			// Errors are logged and swallowed, and fields set before the failure stay set. For
			// example, if getFolderColor() returns null, the module name is already set but color
			// and image are not.
			logger.error("Could not add module data to scenarioDto from specification: " + specification, e);
		}
	}

	private List<ElementFeedbackDto> getFeedbacksForElementsOfScenarios(ILPScenarioSpecification specification) {
		List<ElementFeedbackDto> objectsToReturn;

		try {
			Collection<ILPFeedback> feedbacks = BookRepository.getInstance().findLatestFeedbacksOfSpecification(specification);

			// No feedbacks gives null rather than an empty list, and so does a failing lookup (see
			// the outer catch).
			if (CollectionUtils.isEmpty(feedbacks)) {
				return null;
			}

			objectsToReturn = new ArrayList<>();

			for (ILPFeedback feedback : feedbacks) {
				try {
					ElementFeedbackDto dto = new ElementFeedbackDto();
					dto.setElementId(feedback.getElementId());
					dto.setScoreReached(feedback.getScoreRaw());
					dto.setScoreMax(feedback.getScoreMax());
					// Text feedback counts only when the feedback data is neither null nor empty.
					dto.setHasTextFeedback(feedback.getFeebackData() != null && !feedback.getFeebackData().isEmpty());
					dto.setSuccess(feedback.getSuccess());

					objectsToReturn.add(dto);
				} catch (Exception e) {
					// A feedback that cannot be converted is logged and skipped, so the list can
					// be shorter than the feedback collection.
					logger.error("Could not create ICBElementFeedbackDTO1 from feedback: " + feedback, e);
				}
			}
		} catch (Exception e) {
			logger.error("Could not get feedbacks from scenarioSpecification: " + specification, e);
			return null;
		}

		return objectsToReturn;
	}

	private void finishRunningScenario() {
		// Does nothing when no scenario is running. It passes the same 0.0f and null as the finish
		// command, and a failure is logged and not rethrown, so the start goes on.
		if (ILPScenarioManager.getInstance().isScenarioRunning()) {
			try {
				ILPScenarioManager.getInstance().finishCurrentScenario(0.0f, null);
			} catch (Exception e) {
				logger.error("Could not finish current scenario", e);
			}
		}
	}

	private void startScenario(ILPScenarioSpecification specification) throws ScenarioException, SQLException {
		ILPScenarioDefinition scenarioDefinition = specification.getScenarioDefinition();

		try {
			// A failed refresh is only logged, and the definition held by the specification is
			// used as it is.
			PersistenceManager.getInstance().getScenarioDefinitionDao().refresh(scenarioDefinition);
		} catch (Exception ex) {
			logger.error("Could not refresh definition: " + scenarioDefinition, ex);
		}

		// An existing scenario for this definition is resumed after its play mode is reset from
		// the task state. Otherwise a new one is created in player mode with an id from
		// createScenarioIdForTaskScenario.
		ILPScenario scenario = ILPScenarioManager.getInstance().getLatestScenario(scenarioDefinition);

		if (scenario != null) {
			checkScenarioProcessingState(scenario, specification.getTask());
			ILPScenarioManager.getInstance().continueScenario(scenario);
		} else {
			String scenarioId = ILPScenarioManager.getInstance().createScenarioIdForTaskScenario(specification);
			ILPScenarioManager.getInstance().createScenarioFromDefinition(scenarioDefinition, ILPScenarioDefinition.ScenarioPlayMode.SCENARIO_PLAYER_PLAYMODE, false, scenarioId);
		}

		// This passes the variable from the lookup above, so it is null after a new scenario was
		// created, and downloadReferencedUCSLinksFromScenario then returns at once.
		downloadReferencedUCSLinksFromScenario(scenario);

		// The scenario is started before the element listener gets onStart and then onPageReady.
		// Exceptions from these calls propagate to the start handler, which wraps them.
		ILPScenarioManager.getInstance().startCurrentScenario();

        ScenarioController.getInstance().getElementListener().onStart();
        ScenarioController.getInstance().getElementListener().onPageReady( );
    }

	private void checkScenarioProcessingState(ILPScenario scenario, ILPLessonsTask task) {
		try {
			//Completed tasks are played in review mode, all others in play mode
			if (task.getProcessingState() == ILPLessonsTask.LessonsProcessingState.LESSONS_PROCESSING_STATE_COMPLETED) {
				scenario.setPlayMode(ILPScenarioDefinition.ScenarioPlayMode.SCENARIO_PLAYER_PLAYMODE_REVIEW);
			} else {
				scenario.setPlayMode(ILPScenarioDefinition.ScenarioPlayMode.SCENARIO_PLAYER_PLAYMODE);
			}

			// The chosen play mode is persisted right away. Only SQLException is caught here, so a
			// null task or any other runtime error propagates out of startScenario.
			PersistenceManager.getInstance().getScenarioDao().update(scenario);
		} catch (SQLException e) {
			logger.error("Could not update scenario playMode, scenario: " + scenario, e);
		}
	}

	private void downloadReferencedUCSLinksFromScenario(ILPScenario scenario) {
		try {
			// Returning inside the try keeps every failure, including the link lookup, confined to
			// a log entry, so starting the scenario never fails because of downloads.
			if (scenario == null) {
				return;
			}

			List<ILPLink> links = BookRepository.getInstance().findLinksOfScenario(scenario);

			if (CollectionUtils.isEmpty(links)) {
				return;
			}

			for (ILPLink link : links) {
				try {
					// Only links that are not already available locally are downloaded. A failing
					// link is logged and the loop goes on with the next one.
					if (!UcsFileUploader.isLocallyAvailable(link)) {
						UcsFileUploader.getInstance().downloadFile(link);
					}
				} catch (Exception e) {
					logger.error("Could not download UCS Link: " + link, e);
				}
			}
		} catch (Exception e) {
			logger.error("Could not download ucsLinks from scenario: " + scenario, e);
		}
	}

	//endregion

	//region LoadRequests
	private void handleLoadTopicRequest(String requestPayload) throws ICBRequestHandlingException {
		// All four load handlers take the same steps. Each parses the payload and resolves the
		// element id against the current scenario's definition. It then fetches that element's
		// result, makes it the active element result and lets the element listener show the
		// element's content, with no reply to the player.
		ScenarioLoadTopicRequest loadTopicRequest = getObjectFromJsonPayload(requestPayload, ScenarioLoadTopicRequest.class);

		String scenarioElementId = loadTopicRequest.getScenarioLoadTopicDto().getElementId();
		logger.info("Handle load topic request. Loading topic from scenarioElement with id: " + scenarioElementId);

		ILPScenario scenario = ILPScenarioManager.getInstance().getCurrentScenario();
		ILPScenarioElement scenarioElement = BookRepository.getInstance().getScenarioElementById(scenarioElementId, scenario.getScenarioDefinition());
		ILPScenarioElementResult elementResult = BookRepository.getInstance().getElementResultByScenarioAndElement(scenario, scenarioElement);

		//Store elementResult until it gets stored in JavaScript
		ILPScenarioManager.getInstance().setActiveElementResult(elementResult);

		ScenarioController.getInstance().getElementListener().showTopic(scenarioElement.getTopic());
	}

	private void handleLoadExerciseRequest(String requestPayload) throws ICBRequestHandlingException {
		ScenarioLoadExerciseRequest loadExerciseRequest = getObjectFromJsonPayload(requestPayload, ScenarioLoadExerciseRequest.class);
		ScenarioExerciseDto exerciseDto = loadExerciseRequest.getScenarioLoadExerciseDto();

		// Flags absent from the payload default to false. For example, solutionAllowed null and
		// correctionAllowed true lead to showExercise(exercise, false, true).
		boolean correctionAllowed = false;
		boolean solutionAllowed = false;

		String scenarioElementId = exerciseDto.getElementId();

		if (exerciseDto.getSolutionAllowed() != null) {
			solutionAllowed = exerciseDto.getSolutionAllowed();
		}

		if (exerciseDto.getCorrectionAllowed() != null) {
			correctionAllowed = exerciseDto.getCorrectionAllowed();
		}

		logger.info("Handle load exercise request. Loading exercise from scenarioElement with id: " + scenarioElementId);

		ILPScenario scenario = ILPScenarioManager.getInstance().getCurrentScenario();
		ILPScenarioElement scenarioElement = BookRepository.getInstance().getScenarioElementById(scenarioElementId, scenario.getScenarioDefinition());
		ILPScenarioElementResult elementResult = BookRepository.getInstance().getElementResultByScenarioAndElement(scenario, scenarioElement);

		//Store elementResult until it gets stored in JavaScript
		ILPScenarioManager.getInstance().setActiveElementResult(elementResult);

		ScenarioController.getInstance().getElementListener().showExercise(scenarioElement.getExercise(), solutionAllowed, correctionAllowed);
	}

	private void handleLoadAssetRequest(String requestPayload) throws ICBRequestHandlingException {
		ScenarioLoadAssetRequest loadAssetRequest = getObjectFromJsonPayload(requestPayload, ScenarioLoadAssetRequest.class);

		String scenarioElementId = loadAssetRequest.getScenarioLoadAssetDto().getElementId();
		logger.info("Handle load asset request. Loading asset from scenarioElement with id: " + scenarioElementId);

		ILPScenario scenario = ILPScenarioManager.getInstance().getCurrentScenario();
		ILPScenarioElement scenarioElement = BookRepository.getInstance().getScenarioElementById(scenarioElementId, scenario.getScenarioDefinition());
		ILPScenarioElementResult elementResult = BookRepository.getInstance().getElementResultByScenarioAndElement(scenario, scenarioElement);

		//Store elementResult until it gets stored in JavaScript
		ILPScenarioManager.getInstance().setActiveElementResult(elementResult);

		ScenarioController.getInstance().getElementListener().showResource(scenarioElement.getResource());
	}

	private void handleLoadEmbeddedRequest(String requestPayload) throws ICBRequestHandlingException {
		ScenarioLoadEmbeddedRequest loadEmbeddedRequest = getObjectFromJsonPayload(requestPayload, ScenarioLoadEmbeddedRequest.class);

		String scenarioElementId = loadEmbeddedRequest.getScenarioLoadEmbeddedDto().getElementId();
		logger.info("Handle load embedded request. Loading embedded content from scenarioElement with id: " + scenarioElementId);

		ILPScenario scenario = ILPScenarioManager.getInstance().getCurrentScenario();
		ILPScenarioElement scenarioElement = BookRepository.getInstance().getScenarioElementById(scenarioElementId, scenario.getScenarioDefinition());
		ILPScenarioElementResult elementResult = BookRepository.getInstance().getElementResultByScenarioAndElement(scenario, scenarioElement);

		//Store elementResult until it gets stored in JavaScript
		ILPScenarioManager.getInstance().setActiveElementResult(elementResult);

		// Unlike the other loads, embedded content is passed to the listener together with its
		// element.
		ScenarioController.getInstance().getElementListener().showEmbeddedContent(scenarioElement.getEmbeddedContent(), scenarioElement);
	}

	//endregion

	//region StoreRequests
	private String handleStoreTopicRequest() throws ICBRequestHandlingException {
		// Store handlers read no payload. The element listener saves the result, and the reply is
		// built from what it returns.
		ILPScenarioElementResult elementResult = ScenarioController.getInstance().getElementListener().saveTopicResult();

		StoreTopicResponseDto storeTopicResponse = new StoreTopicResponseDto();
		storeTopicResponse.setScenarioStoreTopicDto(createStoreTopicDto(elementResult));

		return writeResponse(storeTopicResponse);
	}

	private String handleStoreExerciseRequest() throws ICBRequestHandlingException {
		ILPScenarioElementResult elementResult = ScenarioController.getInstance().getElementListener().saveExerciseResult();

		StoreExerciseResponseDto storeExerciseResponse = new StoreExerciseResponseDto();
		storeExerciseResponse.setScenarioStoreExerciseDto(createStoreExerciseDto(elementResult));

		return writeResponse(storeExerciseResponse);
	}

	private String handleStoreEmbeddedRequest() throws ICBRequestHandlingException {
		// Embedded content is saved through saveResourceResult, the same listener call name as for
		// resources.
		ILPScenarioElementResult elementResult = ScenarioController.getInstance().getElementListener().saveResourceResult();

		StoreEmbeddedResponseDto storeEmbeddedResponse = new StoreEmbeddedResponseDto();
		storeEmbeddedResponse.setScenarioStoreEmbeddedDto(createStoreEmbeddedDto(elementResult));

		return writeResponse(storeEmbeddedResponse);
	}

	//endregion

	//region GetRequests
	private String handleGetResultForTopicRequest(String requestPayload) throws ICBRequestHandlingException {
		// Get-result handlers look up the stored element result directly instead of using the
		// active one. They reuse the store DTO builders, so a get reply has the same content shape
		// as the matching store reply.
		ScenarioGetResultForTopicRequest getResultForTopicRequest = getObjectFromJsonPayload(requestPayload, ScenarioGetResultForTopicRequest.class);
		ScenarioModelDto scenarioModelDto = getResultForTopicRequest.getScenarioGetResultForTopicDto();

		ILPScenario scenario = ILPScenarioManager.getInstance().getCurrentScenario();
		ILPScenarioElement scenarioElement = BookRepository.getInstance().getScenarioElementById(scenarioModelDto.getElementId(), scenario.getScenarioDefinition());
		ILPScenarioElementResult elementResult = BookRepository.getInstance().getElementResultByScenarioAndElement(scenario, scenarioElement);

		ScenarioGetResultForTopicResponse getResultForTopicResponse = new ScenarioGetResultForTopicResponse();
		getResultForTopicResponse.setScenarioTopicResultDto(createStoreTopicDto(elementResult));

		return writeResponse(getResultForTopicResponse);
	}

	private String handleGetResultForExerciseRequest(String requestPayload) throws ICBRequestHandlingException {
		ScenarioGetResultForExerciseRequest getResultForExerciseRequest = getObjectFromJsonPayload(requestPayload, ScenarioGetResultForExerciseRequest.class);
		ScenarioModelDto scenarioModelDto = getResultForExerciseRequest.getScenarioGetResultForExerciseDto();

		ILPScenario scenario = ILPScenarioManager.getInstance().getCurrentScenario();
		ILPScenarioElement scenarioElement = BookRepository.getInstance().getScenarioElementById(scenarioModelDto.getElementId(), scenario.getScenarioDefinition());
		ILPScenarioElementResult elementResult = BookRepository.getInstance().getElementResultByScenarioAndElement(scenario, scenarioElement);

		ScenarioGetResultForExerciseResponse getResultForExerciseResponse = new ScenarioGetResultForExerciseResponse();
		getResultForExerciseResponse.setScenarioExerciseResultDto(createStoreExerciseDto(elementResult));

		return writeResponse(getResultForExerciseResponse);
	}

	//endregion

    private StoreTopicDto createStoreTopicDto(ILPScenarioElementResult elementResult) {
		// The element result is not read, so a topic reply always reports visited whatever was
		// stored.
		StoreTopicDto dto = new StoreTopicDto();
		dto.setVisited(true);

		return dto;
	}

	private StoreExerciseDto createStoreExerciseDto(ILPScenarioElementResult elementResult) {
		StoreExerciseDto dto = new StoreExerciseDto();
		// Exercise replies carry whether the result was processed, the reached points requested
		// with precision 0.01f, and the exercise's maximum points.
		dto.setUserAnswerGiven(elementResult.isProcessed());
		dto.setReachedPoints(elementResult.getReachedPointsWithPrecision(0.01f));
		dto.setMaxPoints(elementResult.getMaxPointsFromExercise());

		return dto;
	}

	private StoreEmbeddedVisitedDto createStoreEmbeddedDto(ILPScenarioElementResult elementResult) {
		// As for topics, the result is not consulted and visited is always true.
		StoreEmbeddedVisitedDto dto = new StoreEmbeddedVisitedDto();
		dto.setVisited(true);

		return dto;
	}

	private void handleRequestFinishScenario() {
		try {
			// The steps run in this order inside one try: finish the scenario, go to the
			// dashboard, notify the element listener, clear the pending JSON and reset the
			// manager. A throw at any step is logged and skips the rest. For example, if
			// navigateToDashboard throws, ILPScenarioManager.reset() is not called, and the
			// command still returns null to the player.
			ILPScenarioManager.getInstance().finishCurrentScenario(0.0f, null);
			viewDelegate.navigateToDashboard();

			ScenarioController.getInstance().getElementListener().onScenarioStopped();
			ScenarioController.getInstance().setPendingJson(null);
			ILPScenarioManager.reset();
		} catch (Exception e) {
			logger.error("Could not finish current scenario", e);
		}
	}

	private void testScenarioElementExporter(ILPScenario scenario) {
		try{
			PersistenceManager.getInstance().getScenarioDao().refresh(scenario);
			scenario.getScenarioElementResults().refreshCollection();

			FileHelper.assureDirectoryExistsForFilePath(AppDirectories.getExportDirectory());

			ScenarioExport exp = new ScenarioExport();
			exp.setEncrypterFixed(true);
			String absolutePath = new File(AppDirectories.getExportDirectory(), scenario.getId() + ".xml").getAbsolutePath();
			exp.exportScenario(scenario, new File(absolutePath));

		} catch (Exception e) {
			logger.error("Could not export scenario: " + scenario, e);
		}
	}
}
