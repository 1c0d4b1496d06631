/*
 * Runs the e-test workflow for a course view: login against a remote integration service or with a
 * secure code checked locally, choosing a test, running it under a timer, then scoring, uploading
 * and opening an evaluation page. Page html, page-load handling and action URLs are handed to a
 * state object (NotLoggedInView, LoggedInView, RunningETestController, FinishedETestController),
 * which changeState swaps as the flow moves on. Progress outlives the session through
 * ViewerSettings entries keyed by course, reference, issue and exercise-group code, holding the
 * username, a state code and the elapsed seconds. A TimerManager calls back into the tick methods,
 * which refresh the toolbar and persist elapsed time. Evaluation scores and uploads on its own
 * thread and returns to the UI thread to navigate.
 */
package ch.miretec.ilp.vc.etest;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.TimerManager;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.webview.FileContent;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.ViewHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPInitializer;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.dto.ETest;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.syn.SyncManager;
import ch.miretec.ilp.book.syn.export.AnswerExporter;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.integration.client.AuthenticationException;
import ch.miretec.ilp.integration.client.HttpIntegrationClient;
import ch.miretec.ilp.integration.client.ILPETestCredentials;
import ch.miretec.ilp.integration.client.IntegrationClient;
import ch.miretec.ilp.integration.client.ServerCommunicationException;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;
import ch.miretec.ilp.viewcontroller.CourseController;
import ch.miretec.ilp.viewcontroller.ViewActionHandler;
import ch.miretec.ilp.vc.etest.AbstractETestController.ETestState;
import ch.miretec.ilp.vc.exercises.ExerciseStatistics;
import ch.miretec.ilp.view.ILPViewMediator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements TimerManager.TimerCallback so that the TimerManager built in startTimer can report
 * clock, countdown and scheduled ticks back to this controller.
 */
public class ETestingController extends CourseController implements TimerManager.TimerCallback {

	public static final ILogger LOG = ILPLogManager.getLogger(ETestingController.class);
	public static final String CONTROLLER_NAME = "eTestingController";
	/**
	 * Delay in milliseconds for the deferred UI runnables in selectETest, startETestDelayed and
	 * reloadTopicDelayed.
	 */
	public static final int UI_DELAY_MS = 200;

	/**
	 * Starts in the not-logged-in state; handleNavigation, getPageHtml and prepareView all forward
	 * to whichever state is current, and only changeState replaces it.
	 */
	private AbstractETestController state = new NotLoggedInView(this);
	/**
	 * Built afresh by each startTimer call and set back to null by reset; null while no test has
	 * been started.
	 */
	private TimerManager timer;
	/**
	 * Set at the start of every login attempt, including attempts that are then rejected, and
	 * cleared by reset.
	 */
	private ILPETestCredentials credentials;
	private boolean secureCodeLogin;
	/**
	 * Outcome of the last storeResults run; true only after transmitETest returned without
	 * throwing.
	 */
	private boolean stored;

	private IntegrationClient service;

	private ETest currentETest;

	public ETestingController() {
		service = new HttpIntegrationClient();
	}

	/**
	 * Goes back to the not-logged-in state each time the view is shown, but only when the current
	 * course defines a force-load issue; otherwise the previous state is kept.
	 */
	@Override
	public void onShow() {
		if (ILPBookRegistry.instance().getCurrentCourse() == null
				|| ILPBookRegistry.instance().getCurrentCourse().getForceLoadIssue() == null) {
			return;
		}

		this.changeState(new NotLoggedInView(this));
	}

	@Override
	public void onHide() {
		// Hiding the view during a running test resets the whole session, credentials and timer
		// included; in the other states the session survives hiding.
		if (state instanceof RunningETestController) {
			reset();
		}
	}

	public boolean hasCurrentETest() {
		if (this.currentETest != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Clears the selected test, credentials and secure-code flag and returns to the not-logged-in
	 * state; the progress entries in ViewerSettings are not touched, so a later startETest by the
	 * same user finds them again.
	 */
	public void reset() {
		currentETest = null;
		credentials = null;
		// Cancels the timer before dropping the reference, so a countdown already scheduled
		// cannot fire forceEndETest afterwards.
		if (timer != null) {
			timer.cancelAll();
		}
		timer = null;
		secureCodeLogin = false;
		changeState(new NotLoggedInView(this));
	}

	@Override
	public boolean handleNavigation(Request request, WebView webView, WebHelper.UIWebViewNavigationType navigationType,
			AbstractBookDetailViewController detailVC) {

		// Every navigation puts the registry into e-test mode; confirmExitToPortal switches it
		// back off.
		ILPBookRegistry.instance().setInETestMode(true);

		String url = request.getUrl().toExternalForm();
		// The URL is split into the action path the state matches on and a map of its query
		// parameters, which is passed along separately.
		String actionPath = StringHelper.extractStringFrom_until(url, "?");
		ExtendedHashMap valuesMap = StringHelper.extractURLParametersFromURL(url);

		// True means the current state consumed the action, which tells the caller the navigation
		// has been handled.
		if (state.handleActionUrl(actionPath, webView, navigationType, detailVC, valuesMap)) {
			return true;
		}

		return false;
	}

	@Override
	public String getPageHtml(String html, AbstractBookDetailViewController detailVC) {
		// The language placeholder is replaced first and the state then fills its own
		// placeholders; on any exception the html as changed so far is returned instead of failing
		// the page.
		try {
			html = html.replace("${language.code}", AppSettings.getInstance().getLanguage());
			html = this.state.replaceTemplate(html, detailVC);

			return html;
		} catch (Exception e) {
			LOG.error("Modify html failed: " + e.getMessage() + e);
			return html;
		}
	}

	@Override
	public void prepareView(final WebView view) {
		// Exceptions from the state are only logged, so a failing state cannot break the web
		// view's load callback.
		try {
			state.onPageLoaded(view);

		} catch (Exception e) {
			LOG.error("Web View did finish load call error." + e);
		}
	}

	public void onNamedTick(String eventName, Map<String, Object> context) {

		// Only the forceEndETest event scheduled in startTimer is handled here: when the countdown
		// runs out, the test and view stored in the timer context are evaluated as if the user had
		// ended the test.
		if (eventName.equals("forceEndETest")) {
			LOG.info("Timer task forced end eTest");
			evaluateETest((ETest) context.get("eTest"), (ViewActionHandler) context.get("detailViewController"));
		}
	}

	public void onClockTick(Map<String, Object> context) {

		// Clock mode, used when the test has no duration: the label shows elapsed time, and the
		// elapsed seconds are persisted under pastTimeKey so an interrupted test continues from
		// that count.
		addTimerToolItems((String) context.get("clockTimePassedAsString"),
				((Integer) context.get("clockTimePassedInSec")).intValue(), (String) context.get("pastTimeKey"),
				(ViewActionHandler) context.get("detailViewController"));
	}

	public void onCountdownTick(Map<String, Object> context) {

		// Countdown mode shows the time left as the label but still persists the elapsed seconds,
		// not the remaining ones, so startTimer can work out the rest on resume.
		addTimerToolItems((String) context.get("countdownTimeLeftAsString"),
				((Integer) context.get("clockTimePassedInSec")).intValue(), (String) context.get("pastTimeKey"),
				(ViewActionHandler) context.get("detailViewController"));
	}

	public boolean checkServiceAvailable() {
		boolean availabe = Boolean.FALSE;

		// A ServerCommunicationException is reported as false rather than passed to the caller.
		try {
			availabe = service.checkConnection();
		} catch (ServerCommunicationException e) {
			LOG.error("Could not connect to eTesting service, reason: currently not available.");
			availabe = Boolean.FALSE;
		}
		return availabe;
	}

	public void login(final String username, final String password, final String secureCode, final ILPIssueDef issue) {
		this.performLogin(username, password, secureCode, issue);
	}

	/**
	 * The checks run in order: a missing username stops; with a network, a blank password stops;
	 * without a network, the secure code alone decides; with a network, the server login is tried
	 * and a valid secure code is the fallback when it fails.
	 */
	protected void performLogin(final String username, final String password, final String secureCode, final ILPIssueDef issue) {
		ILPETestCredentials creds = new ILPETestCredentials(username, password, secureCode);
		this.setCredentials(creds);

		boolean connectionAvailable = ConnectivityChecker.getInstance().isNetworkAvailable(false);
		// The secure code is checked up front against the issue so that the offline path and both
		// server-failure fallbacks can share the result.
		boolean secureCodeValid = SecureCodeValidator.isSecureCodeValid(secureCode, issue);

		if (StringUtils.isEmpty(username)) {
			AppConfig.getInstance().getViewHelper().alertNoticeCodeAsync("message.etesting.login.missingUsername");

			return;

		} else if (connectionAvailable && StringUtils.isBlank(password)) {
			AppConfig.getInstance().getViewHelper().alertNoticeCodeAsync("message.etesting.login.missingPassword");

			return;
		}

		// Because an empty username or, with a network, a blank password has already returned,
		// this branch is taken only when no network is available.
		if (!connectionAvailable || (StringUtils.isEmpty(username) || StringUtils.isEmpty(password))) {

			// Offline, a valid secure code is the only way in; without one the user gets a notice
			// and stays logged out.
			if (!secureCodeValid) {
				AppConfig.getInstance().getViewHelper()
						.alertNoticeAsync("message.etesting.login.useSecureCode");

				return;
			} else {
				setSecureCodeLogin(Boolean.FALSE);
			}
		} else {

			LOG.info("Performing login for user: " + username + ", connectionAvailable: " + connectionAvailable
					+ ", usingSecureCode: " + StringUtils.isNotBlank(secureCode));

			try {
				// The origin returned by the server is kept on the credentials object, which later
				// service calls receive through getCredentials.
				String origin = service.login(creds);
				creds.setOrigin(origin);
				setSecureCodeLogin(Boolean.TRUE);

			} catch (AuthenticationException e) {

				// Rejected server credentials still let the user in when the secure code is valid;
				// otherwise an invalid-password notice is shown and the login stops.
				if (!secureCodeValid) {
					LOG.warn("Authentification failed, could not log in with user: " + username, e);

					AppConfig.getInstance().getViewHelper().alertNoticeCodeAsync("message.invalid.password");

					return;
				} else {
					setSecureCodeLogin(Boolean.FALSE);
				}
			} catch (ServerCommunicationException e) {

				// When the server cannot be reached and there is no valid secure code, the attempt
				// ends with only a log entry and no notice to the user.
				if (!secureCodeValid) {
					LOG.warn("Server down, could not log in with user: " + username, e);

					return;
				} else {
					setSecureCodeLogin(Boolean.FALSE);
				}
			}
		}

		// Every path that reaches this point counts as logged in; the current topic of the issue
		// is reloaded so the new state can render it.
		changeState(new LoggedInView(this));

		ILPViewMediator viewMediator = ILPViewRegistry.getInstance().getViewMediator();
		viewMediator.reloadCurrentTopic(issue, false);
	}

	/**
	 * Needs credentials to be set, since the username is logged before the call. Authentication
	 * and communication failures yield an empty list instead of an exception, while a null from
	 * the service is returned unchanged.
	 */
	protected List<ETest> retrieveETests() {
		LOG.info("Retrieving eTests for user: " + this.credentials.getUsername());
		List<ETest> allETests = new ArrayList<ETest>();

		try {
			allETests = service.retrieveETests(getCredentials());

			if (allETests == null || allETests.isEmpty()) {
				LOG.error("Could not retrieve etests for user: " + this.credentials.getUsername());
			} else {
				LOG.info("Retrieved " + allETests.size() + " eTests");
			}

			return allETests;

		} catch (AuthenticationException e) {
			LOG.error("Could not retrieve eTest, invalid user credentials");

			return allETests;

		} catch (ServerCommunicationException e) {
			LOG.error("Could not retrieve eTest, server error: " + e.getMessage());

			return allETests;

		}
	}

	/**
	 * The selection is deferred by UI_DELAY_MS on the UI thread; selectETestAndReload then records
	 * the test and reloads the topic so the state can render the chosen test.
	 */
	public void selectETest(final ETest eTest, final ILPTopic topic) {
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {

			@Override
			public void run() {
				selectETestAndReload(eTest, topic);
			}
		}, UI_DELAY_MS);
	}

	protected void selectETestAndReload(ETest eTest, ILPTopic topic) {
		this.currentETest = eTest;

		LOG.info("Selected eTest: " + this.currentETest);

		ILPViewRegistry.getInstance().getViewMediator().reloadTopic(topic, true);
	}

	/**
	 * Same deferral as selectETest, but for starting the test.
	 */
	public void startETestDelayed(ETest eTest, ViewActionHandler view) {
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {

			@Override
			public void run() {
				startETest(eTest, view);
			}
		}, UI_DELAY_MS);
	}

	/**
	 * A null argument keeps the test selected earlier. The username stored for this test decides
	 * the outcome: none stored or another user wipes local progress and starts over at zero, the
	 * same user with a FINISHED state goes straight to evaluation, and the same user in any other
	 * state resumes with answers and elapsed time kept.
	 */
	protected void startETest(ETest eTest, ViewActionHandler view) {

		if (eTest != null) {
			this.currentETest = eTest;
		}

		LOG.info("Starting eTest: " + this.currentETest);

		ILPViewMediator viewMediator = ILPViewRegistry.getInstance().getViewMediator();

		String usernameKey = usernameKey(this.currentETest);
		String stateKey = this.stateKey(this.currentETest);
		String pastTimeKey = pastTimeKey(this.currentETest);

		// Relies on credentials being set; a stored username is compared without regard to case.
		if (StringHelper.isEmpty(ViewerSettings.getInstance().getString(usernameKey))
				|| !ViewerSettings.getInstance().getString(usernameKey).equalsIgnoreCase(credentials.getUsername())) {
			clearCurrentETest();

			ILPBookSettingsHelper.instance().removeETestSettingsForETest(currentETest);

			ViewerSettings.getInstance().setIntSetting(pastTimeKey, 0);

		} else if (ViewerSettings.getInstance().getString(usernameKey).equalsIgnoreCase(credentials.getUsername())
				&& ViewerSettings.getInstance()
						.getIntOrMinusOne(stateKey) == ETestState.FINISHED.getCode()) {
			// Reached only for the same user whose stored state is FINISHED, so a finished test is
			// evaluated again instead of being restarted.
			evaluateETest(this.currentETest, view);

			return;
		}

		// The state must change before the save below, because the saved code is derived from the
		// class of the current state; swapping the two lines would store the previous state's
		// code.
		changeState(new RunningETestController(this));

		ViewerSettings.getInstance().saveStringAndInt(usernameKey, this.credentials.getUsername(), stateKey,
				ETestState.getCodeForClass(state.getClass()));

		viewMediator.navigateAndLoadExercisesOfGroup(this.currentETest.getIssueDef(), this.currentETest.getExerciseGroup());

		// startTimer reads the elapsed seconds that were either reset to zero above or kept from
		// the earlier attempt.
		startTimer(this.currentETest, view);

		// Posts the initial toolbar items; their 00:00 label is replaced by addTimerToolItems on
		// the first timer tick.
		addTimeLeftToolItems(view);
	}

	public void clearCurrentETest() {
		cleanETest(getCurrentETest());
	}

	/**
	 * Returns a test's exercise group to a fresh state: user answers are deleted, exercises are
	 * deselected, exercises are randomised again where defined and the synchronised file is
	 * removed. A null test or a test without an issue leaves everything untouched.
	 */
	public void cleanETest(ETest eTest) {

		if (eTest == null) {
			return;
		}

		ILPIssueDef issue = eTest.getIssueDef();

		if (issue == null) {
			return;
		}

		LOG.info("Cleaning eTest from course: " + eTest.getIssueDef().getCourse());

		BookRepository.getInstance().deleteAnswers(issue, ILPAnswer.AnswerType.ANSWER_TYPE_USER, eTest.getExerciseGroup());

		// A failed deselect is only logged, so the remaining cleanup steps still run.
		try {
			BookRepository.getInstance().deselectExercises(issue, eTest.getExerciseGroup());
		} catch (MigrationException e) {
			LOG.warn("Could not unmark exercises from eTest issue " + issue);
		}
		ILPInitializer.instance().randomizeExercisesIfDefinedOfIssue_exerciseGroup(issue, eTest.getExerciseGroup());

		SyncManager.getInstance().removeSynchronizedFile(issue, SyncManager.contentTypeFor(eTest.getExerciseGroup()));
	}

	/**
	 * Evaluates the selected test; does nothing when no test is selected.
	 */
	public void resumeETest(ViewActionHandler view) {
		if (currentETest != null) {
			evaluateETest(currentETest, view);
		}
	}

	/**
	 * Hands evaluateETestInBackground to the UI thread; that method moves the scoring and upload
	 * onto a separate worker thread.
	 */
	public void evaluateETest(final ETest eTest, final ViewActionHandler view) {

		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {

			@Override
			public void run() {
				evaluateETestInBackground(eTest, view);
			}
		});
	}

	/**
	 * A null argument keeps the selected test, so at least one of the two must be set or reading
	 * its issue fails.
	 */
	protected void evaluateETestInBackground(ETest eTest, ViewActionHandler view) {
		if (eTest != null) {
			this.currentETest = eTest;
		}

		LOG.info("Evaluating eTest: " + this.currentETest);

		// The storeCurrentExercise event is sent on the UI thread before the worker thread starts.
		this.storeCurrentExercise(currentETest.getIssueDef());

		// The worker switches to the finished state and persists that code for this user, so a
		// later startETest goes straight to evaluation; it then cancels the timer so forceEndETest
		// cannot fire again, uploads the results and returns to the UI thread to navigate.
		new Thread(new Runnable() {

			@Override
			public void run() {
				changeState(new FinishedETestController(ETestingController.this));

				String usernameKey = currentUsernameKey();
				String stateKey = currentStateKey();
				int code = ETestState.getCodeForClass(state.getClass());

				ViewerSettings.getInstance().saveStringAndInt(usernameKey, credentials.getUsername(), stateKey,
						code);

				if (timer != null) {
					timer.cancelAll();
				}

				storeResults();

				ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {

					@Override
					public void run() {
						LOG.info("eTest evaluation complete, go to evaluation page");

						navigateToEvaluation();
					}
				});
			}
		}).start();
	}

	/**
	 * Scores the test's exercises with ExerciseStatistics and uploads them together with the
	 * exported answers. A MigrationException from the repository aborts the whole run, and then
	 * nothing is uploaded.
	 */
	protected void storeResults() {

		try {
			// Reset first so that any early exit leaves the flag false.
			stored = Boolean.FALSE;

			ILPExercise.ExerciseGroup exerciseGroup = getCurrentETest().getExerciseGroup();
			ILPIssueDef issueDef = getCurrentETest().getIssueDef();

			String sortField = ILPExercise.sortFieldForIssue_exerciseGroup(issueDef, exerciseGroup);
			List results = BookRepository.getInstance().getExercisesForIssue(issueDef, exerciseGroup, null, sortField);

			ExerciseStatistics stats = new ExerciseStatistics();
			stats.setIssueDef(issueDef);
			stats.setExercises(results);
			// The points precision defaults to 0.01 and the grade precision below to 0.5; a book
			// can override them with ILPETest.pointsPrecision and ILPETest.ratingPrecision.
			stats.calculate(0.95f, 0.95f, issueDef.bookPropertyFloatForKey_defaultValue("ILPETest.pointsPrecision", 0.01f));

			// The scores are also written onto the test object, where other code can read them
			// after evaluation.
			float grade = stats.getGrade(issueDef.bookPropertyFloatForKey_defaultValue("ILPETest.ratingPrecision", 0.5f));
			float reachedPoints = stats.getReachedPoints();
			float maxPoints = stats.getMaxPoints();

			currentETest.setReachedPoints(reachedPoints);
			currentETest.setMaxPoints(maxPoints);
			currentETest.setGrade(grade);
			currentETest.setProcessedCount(stats.getProcessedCount());
			currentETest.setUnprocessedCount(stats.getUnprocessedCount());

			// Points and grade are sent as text with at most four fraction digits.
			String resultAsString = ConverterUtil.convertFloatToTrimmedFraction_maxDigits(reachedPoints, 4);
			String ratingAsString = ConverterUtil.convertFloatToTrimmedFraction_maxDigits(grade, 4);

			String backupPath = SyncManager.contentTypeFor(exerciseGroup);

			// If exporting fails, this placeholder is sent instead of the answers, while points
			// and grade are still transmitted.
			String data = "<Test>No Data</Test>";

			try {
				// Answers are exported to a temporary file, read back in full, Base64-encoded, and
				// the file is then deleted.
				String tmpPath = File.createTempFile("eTest", null).getAbsolutePath();

				new AnswerExporter().exportAnswers(issueDef, exerciseGroup, backupPath, tmpPath, results != null ? results.size() : 0);

				File testDoc = new File(tmpPath);
				byte[] content = java.nio.file.Files.readAllBytes(testDoc.toPath());
				final String base64encodedCompressedString = AppConfig.getInstance().getResourceHelper().base64EncodeAsString(content);
				data = base64encodedCompressedString;

				testDoc.delete();
			} catch (IOException e) {
				LOG.error("Could not dump eTest results, reason: " + e);
			}

			try {
				// Without a network the result is not uploaded and stored stays false; this method
				// makes no further attempt.
				if (ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
					service.transmitETest(getCredentials(), currentETest, data, resultAsString, ratingAsString);
					stored = Boolean.TRUE;

					LOG.info("eTest is stored successful");
				} else {
					LOG.warn("Could not store eTest, no network available");
				}
			} catch (AuthenticationException e) {
				stored = Boolean.FALSE;
				LOG.warn("Could not store eTest, wrong user credentials");

			} catch (ServerCommunicationException e) {
				stored = Boolean.FALSE;
				LOG.error("Could not store eTest, server error" + e);
			}
		} catch (MigrationException e) {
			stored = Boolean.FALSE;
			LOG.error("Could not store eTest, reason: " + e);
		}
	}

	/**
	 * The duration comes from the issue property eTestDurationMin: a positive value starts a
	 * countdown with a forced end, while zero or less starts an open-ended clock. Both resume from
	 * the elapsed seconds persisted for this test.
	 */
	public void startTimer(ETest eTest, ViewActionHandler view) {

		Map<String, Object> context = new HashMap<String, Object>();
		context.put("detailViewController", view);
		context.put("eTest", eTest);

		float durationMin = getDurationMin();
		boolean timeLeftEnabled = durationMin > 0;
		String pastTimeKey = pastTimeKey(eTest);
		int pastTime = ViewerSettings.getInstance().getIntSetting(pastTimeKey);

		context.put("pastTimeKey", pastTimeKey);

		// Both timer modes report through the updateTime event, and the context map carries the
		// view, the test and the key used to persist elapsed time.
		timer = new TimerManager(this);

		if (timeLeftEnabled) {
			int countdownSec = ConverterUtil.formatMinutesFloat2SecondsInteger(durationMin);
			timer.startCountdown("updateTime", pastTime, countdownSec, context);

			// Milliseconds until the forced end; with a countdown of 1800 s and 600 s already
			// passed, forceEndETest is scheduled 1000 * 1200 = 1,200,000 ms ahead.
			int remainingTime = 1000 * (countdownSec - pastTime);

			// When the stored elapsed time already reaches the countdown, the forced end is
			// scheduled at once rather than with a negative delay.
			if (remainingTime <= 0) {
				remainingTime = 0;
			}

			timer.schedule("forceEndETest", context, remainingTime, 0);
		} else {

			timer.startClock("updateTime", pastTime, context);
		}
	}

	/**
	 * Called on each tick: it posts the time label and the end-test button again, then persists
	 * the elapsed seconds, which startTimer and isTimeUp later read.
	 */
	public void addTimerToolItems(final String clockTimePassedAsString, final int pastTimeInSeconds, final String pastTimeKey, ViewActionHandler view) {

		Map<String, Object> userInfo = new HashMap<String, Object>();
		userInfo.put("itemId", "timeLeft");
		userInfo.put("label", clockTimePassedAsString);

		ILPViewRegistry.getInstance().getViewMediator().postEvent("addCommandToolItem", userInfo);
		userInfo.clear();

		// The end button's command is the server URL followed by the part of the evaluate action
		// that comes after the URL scheme.
		String command = AppDirectories.getServerUrl() + StringHelper.extractString_after(ETestConstants.ACTION_EVALUATE_ETEST, ETestConstants.URL_SCHEME);
		Map<String, Object> toolInfo = new HashMap<String, Object>();
		toolInfo.put("itemId", "endETest");
		toolInfo.put("image", "icons/common/exit.png");
		toolInfo.put("command", command);
		toolInfo.put("tooltip", "label.etesting.exit.etest");

		ILPViewRegistry.getInstance().getViewMediator().postEvent("addCommandToolItem", toolInfo);

		ViewerSettings.getInstance().setIntSetting(pastTimeKey, pastTimeInSeconds);
	}

	public void reloadTopic(final ILPTopic topic) {
		ILPViewRegistry.getInstance().getViewMediator().reloadTopic(topic, true);
	}

	/**
	 * Same reload as reloadTopic, deferred by UI_DELAY_MS on the UI thread.
	 */
	public void reloadTopicDelayed(final ILPTopic topic) {
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {

			@Override
			public void run() {
				reloadTopic(topic);
			}
		}, UI_DELAY_MS);
	}

	public void confirmExitToPortal() {
		ViewHelper.OnResultCallback callback = new ViewHelper.OnResultCallback() {

			// On yes, the current test's local answers are wiped, the profile's current issue is
			// cleared and e-test mode is left, all before reset and the portal navigation; no and
			// cancel do nothing.
			public void onYes() {
				clearCurrentETest();
				ILPProfileManager.instance().getCurrentProfile().setCurrentIssue(null);
				ILPBookRegistry.instance().setInETestMode(false);

				reset();
				ILPViewRegistry.getInstance().getViewMediator().navigateToPortal(true);
			}

			public void onNo() {
			}

			public void onCancel() {
			}
		};

		AppConfig.getInstance().getViewHelper().askCodeWithResultCallback("message.etesting.exit.to.portal", callback);
	}

	/**
	 * Does nothing without a selected test. The target issue comes from
	 * ILPETest.page.entryPoint.issueId, defaulting to the current issue's id, and the target topic
	 * from ILPETest.page.entryPoint.topicId, defaulting to the issue's first topic.
	 */
	public void confirmExitToResults() {

		if (currentETest == null) {
			return;
		}

		ViewHelper.OnResultCallback callback = new ViewHelper.OnResultCallback() {

			public void onYes() {
				ILPIssueDef currentIssue = currentETest.getIssueDef();
				String issueIdToNavigate = currentIssue.bookPropertyStringForKey_defaultValue("ILPETest.page.entryPoint.issueId", currentETest.getIssueDef().getIssueId());
				String topicIdToNavigate = currentIssue.bookPropertyStringForKey_defaultValue("ILPETest.page.entryPoint.topicId", null);

				ILPIssueDef entryPointIssue = null;

				// A different issue id is looked up in the course. The same id means the course's
				// force-load issue, then the course's default issue, and finally the current issue
				// if that lookup throws.
				if (!currentIssue.getIssueId().equals(issueIdToNavigate)) {
					ILPCourseDef course = currentIssue.getCourse();
					try {
						entryPointIssue = BookRepository.getInstance().findIssueById(issueIdToNavigate, course.getCourseId(), course.getReference());
						if (entryPointIssue == null) {
							LOG.warn("No prologIssue with bookProperty ILPETest.page.entryPoint.issueId=" + issueIdToNavigate + " has been found");
						}
					} catch (Exception e) {
						LOG.warn("Could not fetch prolog issue " + entryPointIssue + ", reason: " + e);
					}
				} else {
					entryPointIssue = currentIssue.getCourse().getForceLoadIssue();
					if (entryPointIssue == null) {
						LOG.warn("No issue has been defined as forceLoadIssueId in course. Taking the defaultIssue to navigate.");
						try {
							entryPointIssue = BookRepository.getInstance().getDefaultIssue(currentIssue.getCourse().getCourseId(), currentIssue.getCourse().getReference());
						} catch (MigrationException e) {
							LOG.warn("Could not fetch default issue for course: " + currentIssue.getCourse(), e);
							entryPointIssue = currentIssue;
						}
					}
				}

				ILPTopic topic2nav = null;

				try {
					// The topic id is optional; without it, or when it is not found, the first
					// topic of the target issue is used.
					if (topicIdToNavigate != null) {
						topic2nav = BookRepository.getInstance().findTopicByReference(topicIdToNavigate, entryPointIssue);
						if (topic2nav == null) {
							LOG.warn("No topic found with bookProperty ILPETest.page.entryPoint.topicId=" + topicIdToNavigate);
						}
					}
					if (topic2nav == null) {
						LOG.error("Could not find property to navigate for entry point. Specify in ILPBookAdditions.properties the following property: ILPETest.page.entryPoint.topicId. Navigating to first topic.");
						topic2nav = BookRepository.getInstance().getFirstTopic(entryPointIssue);
					}
				} catch (Exception e) {
					LOG.warn("Could not fetch topic " + topicIdToNavigate + " for prolog issue " + entryPointIssue + ", reason: " + e);
				}

				// Returning before reset keeps the session and the selected test intact when no
				// target issue or topic can be found.
				if (entryPointIssue == null || topic2nav == null) {
					return;
				}

				reset();
				ILPViewRegistry.getInstance().getViewMediator().navigateToHolderWithIssue(entryPointIssue);

				if (topic2nav != null) {
					ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadTopic(topic2nav, null, 0, null, null);
				}
			}

			public void onNo() {
			}

			public void onCancel() {
			}
		};

		AppConfig.getInstance().getViewHelper().askCodeWithResultCallback("message.etesting.exit.results", callback);
	}

	/**
	 * Needs a selected test. Book properties are reloaded first, then the evaluation page is found
	 * through ILPETest.page.evaluateETest.issueId and topicId.
	 */
	public void navigateToEvaluation() {

		ILPIssueDef currentIssue = currentETest.getIssueDef();
		currentIssue.reloadBookProperties();
		String issueIdToNavigate = currentIssue.bookPropertyStringForKey_defaultValue("ILPETest.page.evaluateETest.issueId", null);
		String topicIdToNavigate = currentIssue.bookPropertyStringForKey_defaultValue("ILPETest.page.evaluateETest.topicId", null);

		// Without an issue id, or when the issue cannot be found below, nothing is navigated and
		// the user stays on the current page.
		if (StringUtils.isBlank(issueIdToNavigate)) {
			LOG.error("Could not find property to navigate issue for etest evaluation. Specify in ILPBookAdditions.properties the following property: ILPETest.page.evaluateETest.issueId");
			return;
		}

		ILPIssueDef evaluationIssue = null;
		ILPCourseDef course = currentIssue.getCourse();
		try {
			evaluationIssue = BookRepository.getInstance().findIssueById(issueIdToNavigate, course.getCourseId(), course.getReference());
		} catch (Exception e) {
			LOG.warn("Could not fetch epliog issue " + evaluationIssue + ", reason: " + e);
		}

		if (evaluationIssue == null) {
			LOG.error("Could not find issue with Id " + issueIdToNavigate + " to navigate for etest  evaluation. Specify a valid property in ILPBookAdditions.properties the following property: ILPETest.page.evaluateETest.issueId");
			return;
		}

		ILPTopic topic2nav = null;

		try {
			topic2nav = BookRepository.getInstance().findTopicByReference(topicIdToNavigate, evaluationIssue);
		} catch (Exception e) {
			LOG.warn("Could not fetch topic " + topicIdToNavigate + " for epliog issue " + evaluationIssue + ", reason: " + e);
		}

		// A missing or unknown topic id falls back to the evaluation issue's first topic.
		if (topic2nav == null) {
			LOG.warn("Could not find topic for etest evaluation. Specify in ILPBookAdditions.properties the following property: ILPETest.page.evaluateETest.topicId. Taking first topic");
			topic2nav = evaluationIssue.getFirstTopic();
		}

		ILPViewRegistry.getInstance().getViewMediator().navigateToHolderWithIssue(evaluationIssue);
		ILPViewRegistry.getInstance().getViewMediator().reloadTopic(topic2nav, true);
	}

	/**
	 * Opens the test's exercises again after evaluation, jumping to the last selected exercise
	 * when its id resolves and otherwise opening the group from the start. It then posts
	 * toggleCorrectedMode and an end button that leads to the evaluation page.
	 */
	public void createController(String lastSelectedExerciseQuestionUID) {

		ILPExercise lastSelectedExercise = null;

		// A blank id, or a failed lookup that is only logged, falls back to opening the group
		// without a starting exercise.
		if (!StringUtils.isBlank(lastSelectedExerciseQuestionUID)) {
			try {
				lastSelectedExercise = BookRepository.getInstance().getExerciseByExerciseId(lastSelectedExerciseQuestionUID,
						currentETest.getIssueDef(), currentETest.getExerciseGroup());
			} catch (MigrationException e) {
				LOG.error("Could not fetch exercise by id: " + lastSelectedExerciseQuestionUID
						+ ", issue: " + currentETest.getIssueDef()
						+ ", and exercisegroup: "
						+ currentETest.getExerciseGroup());
			}
		}

		if (lastSelectedExercise != null) {
			ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadExercisesOfGroup(
					currentETest.getIssueDef(), currentETest.getExerciseGroup(), lastSelectedExercise);
		} else {
			ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadExercisesOfGroup(
					currentETest.getIssueDef(), currentETest.getExerciseGroup());
		}

		// The same map is reused, so the end-button event also carries the courseId and
		// courseReference from the toggleCorrectedMode event.
		Map<String, Object> info = new HashMap<String, Object>();
		ILPCourseDef course = currentETest.getIssueDef().getCourse();
		info.put("courseId", course.getCourseId());
		info.put("courseReference", course.getReference());
		ILPViewRegistry.getInstance().getViewMediator().postEvent("toggleCorrectedMode", info);

		String command = AppDirectories.getServerUrl() + StringHelper.extractString_after(ETestConstants.ACTION_EVALUATION_PAGE_ETEST, ETestConstants.URL_SCHEME);
		info.put("itemId", "endETest");
		info.put("image", "icons/common/exit.png");
		info.put("command", command);
		info.put("courseReference", course.getReference());

		ILPViewRegistry.getInstance().getViewMediator().postEvent("addCommandToolItem", info);
	}

	/**
	 * Posts the time label with a 00:00 placeholder and the end-test button when a test starts;
	 * the tick callbacks replace the label later.
	 */
	protected void addTimeLeftToolItems(ViewActionHandler view) {
		Map<String, Object> userInfo = new HashMap<String, Object>();
		userInfo.put("itemId", "timeLeft");
		userInfo.put("label", "00:00");
		userInfo.put("tooltip", "label.etesting.time.left");

		ILPViewRegistry.getInstance().getViewMediator().postEvent("addCommandToolItem", userInfo);

		String command = AppDirectories.getServerUrl() + StringHelper.extractString_after(ETestConstants.ACTION_EVALUATE_ETEST, ETestConstants.URL_SCHEME);
		Map<String, Object> toolInfo = new HashMap<String, Object>();
		toolInfo.put("itemId", "endETest");
		toolInfo.put("image", "icons/common/exit.png");
		toolInfo.put("command", command);
		toolInfo.put("tooltip", "label.etesting.exit.etest");

		ILPViewRegistry.getInstance().getViewMediator().postEvent("addCommandToolItem", toolInfo);
	}

	protected String currentPastTimeKey() {
		return pastTimeKey(this.currentETest);
	}

	protected String currentUsernameKey() {
		return usernameKey(this.currentETest);
	}

	protected String currentStateKey() {
		return stateKey(this.currentETest);
	}

	/**
	 * A null test yields an empty key instead of an exception; the three key methods behave the
	 * same way.
	 */
	protected String pastTimeKey(ETest eTest) {

		if (eTest == null) {
			return "";
		}

		return pastTimeKeyFor(eTest.getIssueDef().getCourse().getCourseId(),
				eTest.getIssueDef().getCourse().getReference(),
				eTest.getIssueDef().getIssueId(),
				eTest.getExerciseGroup().getCode());
	}

	protected String usernameKey(ETest eTest) {

		if (eTest == null) {
			return "";
		}

		return usernameKeyFor(eTest.getIssueDef().getCourse().getCourseId(),
				eTest.getIssueDef().getCourse().getReference(),
				eTest.getIssueDef().getIssueId(),
				eTest.getExerciseGroup().getCode());
	}

	protected String stateKey(ETest eTest) {

		if (eTest == null) {
			return "";
		}

		return stateKeyFor(eTest.getIssueDef().getCourse().getCourseId(),
				eTest.getIssueDef().getCourse().getReference(),
				eTest.getIssueDef().getIssueId(),
				eTest.getExerciseGroup().getCode());
	}

	/**
	 * The three keys share one pattern and differ only in their suffix; for course c1, reference
	 * r, issue i7 and group code 2 this gives
	 * etest.course.c1.reference.r.issueId.i7.exerciseGroupCode.2.pastTime.
	 */
	protected String pastTimeKeyFor(String courseId, String reference, String issueId, int exerciseGroupCode) {
		return String.format(Locale.ENGLISH, "etest.course.%s.reference.%s.issueId.%s.exerciseGroupCode.%d.pastTime", courseId, reference, issueId, exerciseGroupCode);
	}

	protected String usernameKeyFor(String courseId, String reference, String issueId, int exerciseGroupCode) {
		return String.format(Locale.ENGLISH, "etest.course.%s.reference.%s.issueId.%s.exerciseGroupCode.%d.username", courseId, reference, issueId, exerciseGroupCode);
	}

	protected String stateKeyFor(String courseId, String reference, String issueId, int exerciseGroupCode) {
		return String.format(Locale.ENGLISH, "etest.course.%s.reference.%s.issueId.%s.exerciseGroupCode.%d.state", courseId, reference, issueId, exerciseGroupCode);
	}

	/**
	 * Builds a link to etesting/selectETest under the server URL, carrying topic, issue,
	 * exercise-group code and event as parameters.
	 */
	protected String renderListItem(String topicId, String targetIssueId, int exerciseGroupCode, String command, String label, String issueLabel, ETestState etestState) {
		String template = "<a class=\"eTest-list list-item vertical-element %s\" href=\"%setesting/selectETest?topicId=%s&issueId=%s&exerciseGroup=%d&event=%s\"><p>%s</p><p class=\"small\">%s</p></a>";

		String base = AppDirectories.getServerUrl();
		String stateClass = "";

		// Running and finished tests get their own CSS class; a null state or any other state gets
		// none.
		if (etestState != null) {
			if (etestState == ETestState.RUNNING) {
				stateClass = ETestConstants.CSS_RUNNING_ETEST;
			} else if (etestState == ETestState.FINISHED) {
				stateClass = ETestConstants.CSS_FINISHED_ETEST;
			}
		}

		String output = String.format(template, stateClass, base, topicId, targetIssueId, exerciseGroupCode, command, label, issueLabel);

		return output;
	}

	/**
	 * Builds a link to etesting/showCorrection for one exercise, showing its label and the points
	 * reached out of the maximum.
	 */
	protected String renderCorrectionItem(String exerciseId, String label, float actualPoints, float maxPoints) {
		String labelPoints = ETestConstants.LABEL_ETEST_RESULT_POINTS;
		String labelOf = ETestConstants.LABEL_ETEST_RESULT_OF;

		String template = "<a class=\"list-item detail-list vertical-element\" href=\"%setesting/showCorrection?exerciseId=%s\"><p class=\"col_9_l col_8_m\">%s</p><p class=\"col_3_l col_4_m align-right important\">%s: %s %s %s</p></a>";

		String base = AppDirectories.getServerUrl();

		// Both point values are shown with at most four fraction digits.
		String actualPointsAsString = ConverterUtil.convertFloatToTrimmedFraction_maxDigits(actualPoints, 4);
		String maxPointsAsString = ConverterUtil.convertFloatToTrimmedFraction_maxDigits(maxPoints, 4);

		String output = String.format(Locale.ENGLISH, template, base, exerciseId, label, labelPoints, actualPointsAsString, labelOf, maxPointsAsString);

		return output;
	}

	/**
	 * Wraps a message in a list-styled div so it appears among the test list items.
	 */
	protected String renderMessageItem(String message) {

		String template = "<div class=\"eTest-list list-item vertical-element message\"><p>%s</p></div>";
		String output = String.format(Locale.ENGLISH, template, message);

		return output;
	}

	/**
	 * The view mediator is given the issue whose current exercise should be stored;
	 * evaluateETestInBackground sends this before scoring.
	 */
	protected void storeCurrentExercise(ILPIssueDef issue) {
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("issue", issue);

		ILPViewRegistry.getInstance().getViewMediator().sendEvent("storeCurrentExercise", info);
	}

	@Override
	public String getViewName() {
		return CONTROLLER_NAME;
	}

	/**
	 * The field is assigned only here and in its initializer; the new state's name is logged on
	 * each change.
	 */
	protected void changeState(AbstractETestController state) {
		LOG.info("Changing state of etesting controller to: " + state.getStateName());
		this.state = state;
	}

	public AbstractETestController getState() {
		return state;
	}

	public boolean isSecureCodeLogin() {
		return secureCodeLogin;
	}

	public void setSecureCodeLogin(boolean secureCodeLogin) {
		this.secureCodeLogin = secureCodeLogin;
	}

	public void setCurrentETest(ETest currentETest) {
		this.currentETest = currentETest;
	}

	public ETest getCurrentETest() {
		return currentETest;
	}

	public ETestState getRunStatus(ETest eTest) {
		return getRunStatus(eTest.getIssueDef(), eTest.getExerciseGroup());
	}

	/**
	 * Returns null in the not-logged-in state, when the username is empty, or when the username
	 * stored for this test is missing or belongs to another user. Otherwise the stored code, or -1
	 * when absent, is mapped through ETestState.getStateForCode.
	 */
	public ETestState getRunStatus(ILPIssueDef issue, ILPExercise.ExerciseGroup exerciseGroup) {

		// The instanceof check runs first, so credentials may be null only while in the
		// not-logged-in state.
		if (this.state instanceof NotLoggedInView || StringHelper.isEmpty(credentials.getUsername())) {
			return null;
		}

		String usernameKey = usernameKeyFor(issue.getCourse().getCourseId(),
				issue.getCourse().getReference(),
				issue.getIssueId(),
				exerciseGroup.getCode());

		String username = ViewerSettings.getInstance().getString(usernameKey);

		if (username == null || !username.equalsIgnoreCase(credentials.getUsername())) {
			return null;
		}

		String stateKey = stateKeyFor(issue.getCourse().getCourseId(),
				issue.getCourse().getReference(),
				issue.getIssueId(),
				exerciseGroup.getCode());

		return ETestState.getStateForCode(ViewerSettings.getInstance().getIntOrMinusOne(stateKey));
	}

	/**
	 * 0 when no test is selected or the issue lacks eTestDurationMin; startTimer then runs an
	 * open-ended clock.
	 */
	public float getDurationMin() {
		float duration = 0;

		if (this.currentETest != null) {
			duration = this.currentETest.getIssueDef().propertyFloatWithName_defaultValue("eTestDurationMin", 0);
		}

		return duration;
	}

	/**
	 * Needs a selected test; the value is read from its book properties under
	 * ILPETest.issueId.<issueId>.durationMin and is -1 when absent.
	 */
	public float getDurationMinForIssue(String issueId) {
		String key = String.format(Locale.ENGLISH, "ILPETest.issueId.%s.durationMin", issueId);
		return this.currentETest.getIssueDef().bookPropertyFloatForKey_defaultValue(key, -1);
	}

	public ILPETestCredentials getCredentials() {
		return credentials;
	}

	public void setCredentials(ILPETestCredentials credentials) {
		this.credentials = credentials;
	}

	public boolean isStored() {
		return stored;
	}

	/**
	 * Compares persisted elapsed time with the duration in minutes: at 30 minutes and 1800 s
	 * stored, 30.0 is not below 30, so time is up. With a duration of 0 this is true even before
	 * any time has passed.
	 */
	public boolean isTimeUp() {
		float durationMin = getDurationMin();

		String pastTimeKey = currentPastTimeKey();

		// the past time is stored in seconds
		int pastTimeS = ViewerSettings.getInstance().getIntSetting(pastTimeKey);

		// Float division keeps partial minutes, so 90 s counts as 1.5 minutes.
		float pastTimeMin = pastTimeS / 60.0f;

		if (pastTimeMin < durationMin) {
			return false;
		} else {
			return true;
		}
	}
}
