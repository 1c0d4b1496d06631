/*
 * Pulls feedback and scenario submissions from the LAG service for stored lessons tasks, and sends
 * statements taken from a task's latest scenario. syncAll and syncTask share one syncing flag on
 * the shared instance from getInstance, so a sync started while another is running is skipped with
 * a warning. Both run their profile, network and login guards before setting that flag. submitTask
 * refreshes the task and its specification from persistence, resolves the latest scenario and
 * hands it to submitScenario. submitScenario extracts statements through the nested
 * StatementExtractor and sends them. Each LAG call works on a newly created LagService.
 */
package ch.miretec.ilp.book.learningrecord;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.integration.lag.LagException;
import ch.miretec.ilp.book.integration.lag.LagService;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class LearningRecordSync {

	private static ILogger logger = ILPLogManager.getLogger(LearningRecordSync.class);
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static LearningRecordSync getInstance(){
		if(instance == null) {
			instance = new LearningRecordSync();
			return instance;
		} else {
			return instance;
		}
	}
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private LearningRecordSync(){
	}
	
	static LearningRecordSync instance;
	
	/**
	 * Returns a new LagService on every call; no service object is kept between calls.
	 */
	private LagService createProcessor() {
		return new LagService();
	}
	
	/**
	 * Set only by syncAll and syncTask, and cleared in the finally block of the call that set it;
	 * isSyncing exposes it.
	 */
	private boolean syncing = false; 
	
	public void syncAll(){
		boolean started = false;
		try {

			// All guards run before the flag is set, so an early return leaves syncing untouched.
			// The finally block resets it only when this call set it.
			if(ILPProfileManager.isInitialProfileActive()){
				return;
			}
			
			if(!ConnectivityChecker.getInstance().isNetworkAvailable(false)){
				AppConfig.getInstance().getViewHelper().sayCode("message.network.notAvailable");
				return;
			}
			
			if (!ILPBookSettingsHelper.instance().isLoggedIn()){
				AppConfig.getInstance().getViewHelper().sayCode("message.asset.login.required");
				return;
			}
			
			if(syncing){
				logger.warn("LearningRecord synchronization is already running with LRS skip call. ");
				return;
			}
			syncing = true;
			started = true;
			// A null or empty task list skips the loop, so the sync ends with nothing fetched.
			List<ILPLessonsTask> taskList = BookRepository.getInstance().findAllTasks();
			
			if(taskList!=null&&!taskList.isEmpty()){
				for (Iterator<ILPLessonsTask> iter = taskList.iterator(); iter.hasNext();) {
					ILPLessonsTask task = iter.next();
					// Each task has its own try, so one failing task is logged and the loop goes
					// on with the next.
					try {
						fetchFeedbacks(task);
					} catch(Exception e){
						logger.error("Could not fetch feedbacks for task: " + task , e);
					}
				}
			}
		
		} catch(Exception e){
			// Catches failures from the guards or from findAllTasks; the finally block still runs
			// and clears the flag if this call set it.
			logger.error("Could not sync feedbacks for tasks" , e);
		} finally {
			if(started){
				syncing = false;
			}
		}
	}
	
	/**
	 * Looks the task up by id and runs the same guarded single-task sync as syncTask.
	 */
	public void syncTaskById(String taskId){
		syncTask(BookRepository.getInstance().findTaskById(taskId));
	}
	
	/**
	 * Uses the same guards in the same order as syncAll but fetches only the given task; any
	 * exception is logged and not thrown to the caller.
	 */
	public void syncTask(ILPLessonsTask task) {
		boolean started = false;
		try {
			if(ILPProfileManager.isInitialProfileActive()){
				return;
			}
			
			if(!ConnectivityChecker.getInstance().isNetworkAvailable(false)){
				AppConfig.getInstance().getViewHelper().sayCode("message.network.notAvailable");
				return;
			}
			
			if (!ILPBookSettingsHelper.instance().isLoggedIn()){
				AppConfig.getInstance().getViewHelper().sayCode("message.asset.login.required");
				return;
			}
			
			// A sync that is already running makes this call return without touching the flag.
			if(syncing){
				logger.warn("LearningRecord synchronization is already running with LRS skip call. ");
				return;
			}
			syncing = true;
			started = true;
			fetchFeedbacks(task);
		} catch(Exception e){
			logger.error("Could not sync feedbacks for tasks" , e);
		} finally {
			if(started){
				syncing = false;
			}
		}
	}
	
	
	public boolean isSyncing() {
		return syncing;
	}
	
	
	/**
	 * Refreshes the task and its specification from the database first, so the latest stored
	 * scenario is submitted. A missing definition or scenario shows the same "no statements"
	 * warning as an empty extraction and answers false; true when statements were sent.
	 */
	public boolean submitTask(ILPLessonsTask task) throws LagException {
		
		// Refreshes the task in place before its specification is read, so the specification comes
		// from the stored row.
		PersistenceManager.getInstance().refreshLessonsTask(task);
		
		ILPScenarioSpecification scenarioSpecification = task.getScenarioSpecification();
		PersistenceManager.getInstance().refreshScenarioSpecification(scenarioSpecification);
		
		ILPScenarioDefinition scenarioDefinition = scenarioSpecification.getScenarioDefinition();
		if (scenarioDefinition == null) {
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.task.submit.failed.no.statements");
			return false;
		}
		
		// Only the latest scenario of the definition is submitted.
		ILPScenario latestScenario = ILPScenarioManager.getInstance().getLatestScenario(scenarioDefinition);
		if (latestScenario == null) {
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.task.submit.failed.no.statements");
			return false;
		}

		return submitScenario(task, latestScenario);
	}
	
	/**
	 * Returns false when extraction fails or yields no statements, and true once statements are
	 * sent; a LagException from the service reaches the caller.
	 */
	public boolean submitScenario(ILPLessonsTask task, ILPScenario scenario) throws LagException {
		
		// A failed refresh is only logged, and the submission goes on with the scenario object as
		// it is in memory.
		try {
			PersistenceManager.getInstance().getScenarioDao().refresh(scenario);
		} catch (SQLException e) {
			logger.error("Could not refresh scenario: " + scenario, e);
		}
		
		List<ScenarioElementResultHolder> statements = null;
		try {
			statements = StatementExtractor.extractStatements(Arrays.asList(scenario));
		} catch (StatementExtractor.ExtractionException e) {
			logger.error("Interface misused");
			e.printStackTrace();
			return false;
		}
		
		// CollectionUtils.isEmpty is true for both null and an empty list.
		if(CollectionUtils.isEmpty(statements)){
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.task.submit.failed.no.statements");
			return false;
		}
		
		LagService lagService = createProcessor();
		// Statements go out before the one-way feedback; if sendStatements throws, no feedback is
		// sent.
		lagService.sendStatements(statements);
		
		// Only one-way tasks get the extra feedback call.
		if(task.getType() == ILPLessonsTask.LessonsTaskType.LESSONS_TASK_TYPE_ONE_WAY){
			lagService.sendOnewayTaskFeedback(task);
		}
		return true;
	}
	
	
	/**
	 * Fetches task feedbacks, then scenario submissions, on the same service object; it doesn't
	 * check or set the syncing flag, and exceptions pass to the caller.
	 */
	public void fetchFeedbacks(ILPLessonsTask task) {
		logger.debug("Fetch feedbacks for task: " + task);
		LagService lagService = createProcessor();
		lagService.fetchTaskFeedbacks(task);
		lagService.fetchScenarioSubmissions(task);
	}
	
	
	/**
	 * Collects ScenarioElementResultHolder entries by letting each Unpackable append its own
	 * statements to one result list.
	 */
	private static class StatementExtractor{
		private static ILogger logger = ILPLogManager.getLogger(StatementExtractor.class);
		
		
		private static List<ScenarioElementResultHolder> extractStatements(List<? extends Unpackable> expressibles) throws ExtractionException{
			return extractInto(expressibles, new ArrayList<ScenarioElementResultHolder>());
		}
		
		/**
		 * A null target is replaced by a new list; otherwise the statements are appended to the
		 * caller's list and that same list is returned.
		 */
		private static List<ScenarioElementResultHolder> extractInto(List<? extends Unpackable> expressibles, List<ScenarioElementResultHolder> statements) throws ExtractionException {
			if(statements == null){
				statements = new ArrayList<ScenarioElementResultHolder>();
			}
			
			statements.addAll(collectStatements(expressibles));
			return statements;
		}
		
		/**
		 * Unpacks the inputs in list order into one new list; an empty input list yields an empty
		 * result.
		 */
		private static List<ScenarioElementResultHolder> collectStatements(List<? extends Unpackable> expressibles) throws ExtractionException{
			logger.debug("Validating Input");
			ExtractionException.validateList(expressibles);
			
			logger.debug("Start Extracting Statements from expressibles: " + expressibles);
			ArrayList<ScenarioElementResultHolder> result = new ArrayList<ScenarioElementResultHolder>();
			
			for (Unpackable expressible : expressibles) {
				expressible.unpackInto(result);
			}
			
			logger.debug("Done Extracting Statements: " + result);
			return result;
		}
		
		
		/**
		 * Checked exception; validateList logs and throws it only when the list is null.
		 */
		public static class ExtractionException extends Exception {
			private static final long serialVersionUID = 3594194364182540893L;

			public ExtractionException(String message){
				super(message);
			}
			
			public static void validateList(List<?> objects) throws ExtractionException{
				if(objects == null){
					logger.error("Null pointer to objects where statements should get extracted from");
					throw new ExtractionException("Null Parameter");
				}
			}
		}
	}

	
}
