/*
 * Runs a quiz over a series of exercise keys held in a QuizSession and records each answer for
 * spaced repetition. startQuiz or startWithSeries fills the session. launch resets the per-series
 * statistics in ViewerSettings and starts at the first exercise, resume moves on to the next one,
 * and finish clears the web view and posts a quizFinished event. recordScore updates counters,
 * streaks and averages, then schedules the exercise either with a SuperMemo style easiness and
 * interval or with numbered learning boxes, and saves the answer and the exercise. Session state
 * and the shared ViewerSettings singleton carry values between these calls, so a series must be
 * loaded before launch and an exercise must be shown before its score is recorded.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseSubGroup;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.vc.quiz.QuizCardsBuilder;
import ch.miretec.ilp.vc.webv2.WebBoxMessage;

import java.sql.SQLException;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

public class QuizController {

	/**
	 * Repetition modes keyed by an integer code; fromValue maps any unknown code to SUPERMEMO, so
	 * fromValue(7) gives QUIZ_REPETITION_MODE_TYPE_SUPERMEMO.
	 */
	public enum RepetitionMode {
		QUIZ_REPETITION_MODE_TYPE_UNDEFINED(0),
		QUIZ_REPETITION_MODE_TYPE_SUPERMEMO(1),
		QUIZ_REPETITION_MODE_TYPE_LEARNING_BOX(2),
		QUIZ_REPETITION_MODE_TYPE_USER(3);

		private int value;
		private static final Map<Integer,RepetitionMode> _val = new HashMap<Integer,RepetitionMode>();
		private RepetitionMode(int value) {
			this.value = value;
		}
		public int getValue() {
			return this.value;
		}

		static {
			// Enum constants are created before this static block runs, so every constant is in
			// the lookup map before fromValue can be called.
			for (RepetitionMode type : EnumSet.allOf(RepetitionMode.class)) {
				_val.put(type.getValue(), type);
			}
		}

		public static RepetitionMode fromValue(int value) {
			RepetitionMode type = _val.get(value);
			if (type == null) {
				type = QUIZ_REPETITION_MODE_TYPE_SUPERMEMO;
			}
			return type;
		}
	}

	/**
	 * Exercise order keyed by an integer code; fromValue maps any unknown code to RANDOM, so
	 * fromValue(5) gives QUIZ_EXERCISE_ORDER_TYPE_RANDOM.
	 */
	public enum ExerciseOrder {
		QUIZ_EXERCISE_ORDER_TYPE_RANDOM(0),
		QUIZ_EXERCISE_ORDER_TYPE_SEQUENCE(1);

		private int value;
		private static final Map<Integer,ExerciseOrder> _val = new HashMap<Integer,ExerciseOrder>(); 

		private ExerciseOrder(int value) {
			this.value = value;
		}
		public int getValue() {
			return this.value;
		}

		static {
			for (ExerciseOrder type : EnumSet.allOf(ExerciseOrder.class)) {
				_val.put(type.getValue(), type);
			}
		}

		public static ExerciseOrder fromValue(int value) {
			ExerciseOrder type = _val.get(value);
			if (type == null) {
				type = QUIZ_EXERCISE_ORDER_TYPE_RANDOM;
			}
			return type;
		}
	}

	static ILogger LOG = ILPLogManager.getLogger(QuizController.class);

	QuizSession session;
	ExerciseDetailController detailViewController;

	public QuizController(ExerciseDetailController detailView) {
		this(detailView, false);
	}

	/**
	 * When pendingSubGroupUIReset is true, the first launch only shows a reset warning; showing it
	 * clears the flag, so the next launch starts the quiz.
	 */
	public QuizController(ExerciseDetailController detailView, boolean pendingSubGroupUIReset) {
		session = new QuizSession(this);
		detailViewController = detailView;
		resetPending = pendingSubGroupUIReset;
	}

	public void startQuiz(List<ILPIssueDef> issues) {
		RepetitionMode mode;
		ExerciseSubGroup subGroup = null;

		mode = ViewerSettings.getInstance().getRepetitionMode();
		// In learning box mode the box to quiz is chosen from the issues; every other mode uses
		// the subgroup stored in the settings.
		if (mode == RepetitionMode.QUIZ_REPETITION_MODE_TYPE_LEARNING_BOX) {
			subGroup = QuizHelper.chooseSubGroup(issues);
		} else {
			subGroup = ViewerSettings.getInstance().getUserSubGroup();

		}
		// In learning box mode the session also stores this subgroup on the controller, and finish
		// later restores it.
		session.load(issues, mode, subGroup);
	}

	public void startWithSeries(List<Integer> seriesPks) {
		session.loadSeries(seriesPks);
	}

	public void launch() {
		if (this.resetPending) {
			showResetWarning();
			LOG.info("Showing reset warning before quiz launch");
			return;
		}
		// Learning box subgroup ANY is replaced by box 1
		if (ViewerSettings.getInstance().getLearningBoxSubGroup()
				.equals(ExerciseSubGroup.EXERCISE_SUBGROUP_ANY)) {
			ViewerSettings.getInstance().setLearningBoxSubGroup(ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX1);
		} 
		ExerciseOrder order = ViewerSettings.getInstance().getExerciseOrder();
		// The last series average is kept only when the current one is not negative; after that,
		// the current average starts again at zero for this run.
		float score = ViewerSettings.getInstance().getAverageScoreCurrentSeries();
		if (score >= 0) {
			ViewerSettings.getInstance().setAverageScoreLastSeries(score);
		}
		ViewerSettings.getInstance().setAverageScoreCurrentSeries(0f);
		// The quiz mode flag is set in the session context before the session loads the first
		// exercise.
		detailViewController.getSessionContext()
			.setObjectForKey("session.quiz.mode", true);
		
		// Resets the session counters, shuffles the keys when the order is random and shows the
		// first exercise.
		session.start(order);
	}


	/**
	 * Read by launch and cleared by showResetWarning.
	 */
	private boolean resetPending = false;
	public void resume() {
		// Clear the current exercise from view
		ILPViewRegistry.getInstance().removeExerciseView(session.currentExercise());
		// next returns false on the last exercise, so finish runs after the final one instead of
		// moving past the end of the list.
		if (session.next()) {
			// Show it if there is still one exercise
			session.loadCurrentExercise();
		} else {
			LOG.info("Continue quiz: no exercise left, quiz has finished.");
			finish();
		}
	}
	
	public void finish() {
		// Loads an empty page to clear the last exercise from the web view.
		detailViewController.getWebView().loadHtml("");
		// Restore the learning box subgroup chosen for this quiz
		if (ViewerSettings.getInstance().getRepetitionMode().equals(RepetitionMode.QUIZ_REPETITION_MODE_TYPE_LEARNING_BOX)
				&& subGroup != null) {
				ViewerSettings.getInstance().setLearningBoxSubGroup(subGroup);
		}
		// Listeners receive the session's own key list, since getSeriesPks returns the field
		// itself.
		Map<String,Object> parms = new HashMap<String,Object>();
		parms.put("exercisePks", session.getSeriesPks());
		parms.put("detailViewController", detailViewController);

		ILPViewRegistry.getInstance().getViewMediator().postEvent("quizFinished", parms);
	}

	public ILPExercise currentExercise() {
		return session.currentExercise();
	}

	public void hideNavigation() {
		detailViewController.storeCurrentExercise(false);
	}

	public void recordScore(float score) {
		// The elapsed time is read first, measured from the last loadCurrentExercise, so the
		// database work below does not add to the answer time.
		float seconds = session.elapsedSeconds();
		// Statistics are applied before the answers are fetched, so if the fetch fails the
		// counters still change but no rating is stored.
		applyScore(score);
		// Fetch the last answer and create the current one
		ILPAnswer lastAnswer = null;
		ILPAnswer currentAnswer = null;
		ILPQuestion question = session.currentExercise().getFirstQuestion();
		try {
			// lastAnswer can be null; both scheduling methods then fall back to defaults: easiness
			// 2.5 and one day, or box 0.
			lastAnswer = BookRepository.getInstance().getAnswerByNumber(
					ILPAnswer.AnswerType.ANSWER_TYPE_USER, 0, question);
			currentAnswer = BookRepository.getInstance().getOrCreateAnswer(
					ILPAnswer.AnswerType.ANSWER_TYPE_USER, 0, question);
		} catch (MigrationException e) {
			LOG.error("Could not fetch or create answer for question with pk: " + question.getPk() +
					". Will not set rating for current exercise.", e);
			return;
		}		
		// The undefined mode runs neither scheduler, but the answer and the exercise are still
		// saved with the new rating.
		if (ViewerSettings.getInstance().getRepetitionMode() == RepetitionMode.QUIZ_REPETITION_MODE_TYPE_SUPERMEMO) {
			updateSuperMemo(score,seconds,lastAnswer,currentAnswer);
		} else if (ViewerSettings.getInstance().getRepetitionMode() == RepetitionMode.QUIZ_REPETITION_MODE_TYPE_LEARNING_BOX
				|| ViewerSettings.getInstance().getRepetitionMode() == RepetitionMode.QUIZ_REPETITION_MODE_TYPE_USER) {
			updateLearningBox(score, seconds, lastAnswer, currentAnswer);
		}
		// Save failures are logged and not rethrown, so the quiz goes on after a failed write.
		try {
			PersistenceManager.getInstance().getAnswerDao().update(currentAnswer);
		} catch (SQLException e) {
			LOG.error("Could not update answer with pk: " + currentAnswer.getPk(), e);
		}
		session.currentExercise().setLastAccess(new Date());
		session.currentExercise().setRating(score);
		// Store exercise dueDate or new subgroup to database
		try {
			PersistenceManager.getInstance().getExerciseDao().update(session.currentExercise());
		} catch (Exception e) {
			LOG.error("Could not store exercise: " + session.currentExercise().getExerciseId(), e);
		}
		
	}

	/**
	 * Records the highest zero-based position reached in any series; for example, scoring the
	 * fifth exercise stores 4 when the old record is lower.
	 */
	private void updateMaxBox() {
		int index = session.currentIndex();
		if (index > ViewerSettings.getInstance().getLongestSeries()) {
			ViewerSettings.getInstance().setLongestSeries(index);
		}
	}


	private void applyScore(float score) {
		updateCounters(score);
		updateStreak(score);
		updateMaxBox();
		updateRating(score);
	}

	private void updateCounters(float score) {
		// A score within 0.001 of one counts as correct and within 0.001 of zero as failed;
		// anything else, such as 0.5, counts as unsure.
		if (Math.abs(1.0f - score) < 0.001f) {
			session.recordCorrect();
			ViewerSettings.getInstance().incrementCorrectCount();
		} else if (Math.abs(score) < 0.001f) {
			session.recordFailed();
			ViewerSettings.getInstance().incrementFailedCount();
		} else {
			session.recordUnsure();
			ViewerSettings.getInstance().incrementUnsureCount();
		}
	}

	private void updateStreak(float score) {
		// Only a correct answer extends the streak and may raise the record; any other score
		// resets the streak to zero.
		if (Math.abs(1.0f - score) < 0.001f) {
			int streak = session.incrementStreak();
			if (streak > ViewerSettings.getInstance().getHighestSuccessiveCorrect()) {
				ViewerSettings.getInstance().setHighestSuccessiveCorrect(streak);
			}
		} else {
			session.setStreak(0);
		}
	}

	private void updateRating(float score) {
		// The running average goes to the settings after each answer; for example, scores 1 and
		// 0.5 give 0.75.
		session.addScore(score);
		float last = session.averageScore();
		ViewerSettings.getInstance().setAverageScoreCurrentSeries(last);
	}

	
	private void showResetWarning() {
		QuizCardsBuilder builder = new QuizCardsBuilder(null, detailViewController);
		String title = LocalizedStrings.localize("quiz.message.resetWarning.title");
		String message = LocalizedStrings.localize("quiz.message.resetWarning.text");
		WebBoxMessage boxMssg = new WebBoxMessage(title, message, WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_INFO, false);
		detailViewController.addMessage(boxMssg); 
		String html = builder.getMultiuseHtml();
		// Waits half a second before loading the page; an interrupt ends the wait early and is
		// ignored.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		detailViewController.getWebView().loadHtml(html);
		resetPending = false;
	}

	protected void showExercise(ILPExercise exercise) {
		// A null exercise ends the quiz through the same quizFinished event, but without an
		// exercisePks entry.
		if (exercise == null) {
			// Shut down gracefully
			LOG.error("Loading exercise not possible. Exercise is null. Finish Quiz.");
			// finish the quiz
			Map<String, Object> parms = new HashMap<String, Object>();
			parms.put("detailViewController", detailViewController);
			ILPViewRegistry.getInstance().getViewMediator().postEvent("quizFinished", parms);
			return;
		}
		// The profile's current issue follows each exercise, so a series spanning several issues
		// changes the current issue as it goes.
		ILPProfileManager.instance().getCurrentProfile().setCurrentIssue(exercise.getIssue());
		ILPViewRegistry.getInstance().addExerciseView(exercise, null);
		detailViewController.showExercise(exercise,true);		
	}
	
	public ILPIssueDef currentIssue() {
		return null;
	}

	/**
	 * Moves the exercise between learning boxes 0 to 3, starting from the box of the last answer's
	 * exercise, or from box 0 when there is no last answer. A score of zero moves it down one box
	 * but never below 0, and a partial score keeps its box. A full score moves it up one box, and
	 * beyond box 3 the exercise is marked processed and put in the done subgroup; for example, box
	 * 3 answered with 1.0 gives level 4, so the exercise is finished. Scores outside these ranges,
	 * such as 1.5 or -0.5, are only logged.
	 */
	public void updateLearningBox(float score, float answerTimeSecs, ILPAnswer lastAnswer, ILPAnswer currentAnswer) {
		currentAnswer.setScore(score);
		currentAnswer.setAnswerTimeSecs(answerTimeSecs);
		currentAnswer.setCorrect(score == 1.0);
		int boxMax = 3;
		ILPExercise exercise = currentAnswer.getQuestion().getExercise();
		ExerciseSubGroup subGroup = ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX0;
		if (lastAnswer != null) {
			subGroup = (lastAnswer.getQuestion().getExercise().getSubGroup() != null) ? lastAnswer
					.getQuestion().getExercise().getSubGroup()
					: ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX0;
		}
		int lastBoxLevel = QuizHelper.getBoxLevel(subGroup);
		if (Math.abs(score) <= 0.0001) {			// incorrect
			int newBoxLevel = Math.max(0, lastBoxLevel - 1);
			exercise.setSubGroup(QuizHelper.subGroupFromBox(newBoxLevel));
			LOG.debug(String.format(Locale.ENGLISH, "Moving exercise %s back to box: %d", exercise.getTitle(), newBoxLevel));
		} else if (score > 0.0001 && score < 0.9999) {
			exercise.setSubGroupCode(subGroup.getCode());
			LOG.debug(String.format(Locale.ENGLISH, "Exercise %s remaining at box: %d", exercise.getTitle(), lastBoxLevel));
		} else if (Math.abs(score - 1.0) <= 0.0001) {
			int newBoxLevel = lastBoxLevel + 1;
			if (newBoxLevel <= boxMax) {
				exercise.setSubGroup(QuizHelper.subGroupFromBox(newBoxLevel));
				LOG.debug(String.format(Locale.ENGLISH, "Moving exercise %s forward to box: %d", exercise.getTitle(), newBoxLevel));
			} else { // exercise has to be marked as processed
				exercise.setProcessed(true);
				exercise.setProcessedDate(DateTime.now());
				currentAnswer.getQuestion().setAnswered(true);
				exercise.setSubGroup(ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_DONE);
				LOG.debug(String.format("Exercise %s finished", exercise.getTitle()));
			}
		} else {
			LOG.warn(String.format(Locale.ENGLISH, "Invalid score for updateExerciseLearningBoxWithScore: %f", score));
		}
	}

	// Supermemo2 algorithm
	public void updateSuperMemo(float score, float answerTimeSecs, ILPAnswer lastAnswer, ILPAnswer currentAnswer) {
		// Quality comes from score and time; easiness and interval start from the last answer, or
		// from 2.5 and one day when there is none.
		int quality = computeQuality(score, answerTimeSecs);
		float lastEasyness = ((lastAnswer != null) && (lastAnswer.getEasyness() != null)) ? lastAnswer.getEasyness() : 2.5f;
		float lastRepetition = ((lastAnswer != null) && (lastAnswer.getRepetitionInDays() != null)) ? lastAnswer.getRepetitionInDays() : 1;
		// Easiness change: quality 5 adds 0.1, quality 3 subtracts 0.14 and quality 0 subtracts
		// 0.8; the result is raised to 1.3 if it falls lower.
		float easyness = lastEasyness + (0.1f - (5.0f - quality) * (0.08f + (5.0f - quality) * 0.02f));
		if (easyness < 1.3) {
			easyness = 1.3f;
		}
		// The new interval multiplies the last interval by the last easiness, not the new one, so
		// the defaults give 1 * 2.5 = 2.5 days; a quality below 3 resets it to one day.
		float repetition = lastRepetition * lastEasyness;
		if (quality < 3) { // if answer was wrong, review again in 24 hours
			repetition = 1;
		}
		currentAnswer.setEasyness(easyness);
		currentAnswer.setRepetitionInDays(repetition);
		currentAnswer.setScore(score);
		currentAnswer.setAnswerTimeSecs(answerTimeSecs);
		currentAnswer.setCorrect(score == 1.0);

		// Now update dueDate of exercise
		long repetitionMillis = (long) (repetition * 3600.0f * 24.0f * 1000.0f);
		DateTime dueDate = (new DateTime()).withDurationAdded(repetitionMillis, 1);
		currentAnswer.getQuestion().getExercise().setDueDate(dueDate);

		LOG.debug(String.format(Locale.ENGLISH,
				"Updating exercise with score: %s, from easyness: %f to easyness: %f, from repetition: %f days to repetition: %f days, dueDate: %s, " +
						"with quality: %d. Score: %f, answerTime: %fs",
						currentAnswer.getQuestion().getExercise().getTitle(), lastEasyness, easyness, lastRepetition,
						repetition, currentAnswer.getQuestion().getExercise().getDueDate(), quality, score, answerTimeSecs));
	}

	/**
	 * Function to determine the quality of answer as used in SuperMemo algorithm
	 * This quality is not saved in database but depends on last answer score and time
	 * 5 -> Correct and perfect
	 * 4 -> Correct
	 * 3 -> Correct difficult
	 * 2 -> Wrong but after a while seems easy
	 * 1 -> Wrong but the correct answer seems easy
	 * 0 -> Complete blackout
	 * 
	 * @param score score of the answer
	 * @param answerTimeSecs time taken to answer in seconds
	 * @return quality int value between 0 and 5 to be used in next repetition calculation
	 */
	public int computeQuality(float score, float answerTimeSecs) {
		// Checks run in order and the first match wins: 1.0 in 2 s gives 5, in 4 s gives 4 and in
		// 8 s gives 3; 0.5 in 3 s gives 2 and in 5 s gives 1; 0 gives 0 at any time. Comparisons
		// are exact, so a score of 0.75 falls through and yields 3.
		if (score == 1.0f && answerTimeSecs <= 2.0f)
			return 5;
		if (score == 1.0f && answerTimeSecs <= 6.0f)
			return 4;
		if (score == 1.0f && answerTimeSecs > 6.0f)
			return 3;
		if (score == 0.5f && answerTimeSecs < 5.0f)
			return 2;
		if (score == 0.5f && answerTimeSecs >= 5.0f)
			return 1;
		if (score == 0)
			return 0;

		LOG.debug(String.format(Locale.ENGLISH, "Invalid values to determine quality. Score=%f, answerTime=%f", score, answerTimeSecs));
		return 3;
	}


	public void release() {
		// Nothing to clean
	}


	public ExerciseSubGroup getSubGroup() {
		return subGroup;
	}

	public void setSubGroup(ExerciseSubGroup newSubGroup) {
		subGroup = newSubGroup;
	}
	public AbstractBookDetailViewController getDetailView() {
		return detailViewController;
	}

	/**
	 * Set by QuizSession.load in learning box mode and restored into the settings by finish; it
	 * stays null otherwise, and finish then skips the restore.
	 */
	private ExerciseSubGroup subGroup = null;
}
