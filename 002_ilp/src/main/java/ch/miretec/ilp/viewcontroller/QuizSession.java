/*
 * Holds one quiz run: the ordered list of exercise keys, a cursor into it, the start time of the
 * current answer, a streak, and tallies of correct, unsure and failed answers. load or loadSeries
 * replaces the list. start resets the tallies, shuffles the list when needed and shows the first
 * exercise, and next or previous move the cursor. QuizController feeds scores into the tallies,
 * and progress and percentages are copied into the detail controller's session context under
 * session.quiz keys.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseSubGroup;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.viewcontroller.QuizController.ExerciseOrder;
import ch.miretec.ilp.viewcontroller.QuizController.RepetitionMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class QuizSession {

	private static ILogger LOG = ILPLogManager.getLogger(QuizSession.class);

	private BookRepository exerciseManager = BookRepository.getInstance();
	private QuizController quiz;
	private List<Integer> seriesPks = new ArrayList<Integer>();
	private int currentIndex;
	private int streak;
	private int answeredCount;
	private float scoreSum;
	private int correctCount;
	private int unsureCount;
	private int failedCount;
	private DateTime startTime;

	public QuizSession(QuizController quizController) {
		this.quiz = quizController;
	}

	/**
	 * Replaces any earlier series; in learning box mode the subgroup is also handed to the
	 * controller so finish can restore it.
	 */
	public void load(List<ILPIssueDef> issues, RepetitionMode repetitionMode, ExerciseSubGroup subGroup) {
		seriesPks.clear();
		List<Integer> pks = QuizHelper.getExercisePks(issues, repetitionMode, subGroup);
		seriesPks.addAll(pks);
		if (ViewerSettings.getInstance().getRepetitionMode().equals(RepetitionMode.QUIZ_REPETITION_MODE_TYPE_LEARNING_BOX)) {
			quiz.setSubGroup(subGroup);
		}
	}

	public void loadSeries(List<Integer> series) {
		seriesPks.clear();
		seriesPks.addAll(series);
	}

	/**
	 * Every counter restarts here, so statistics do not carry over from an earlier run of the same
	 * session.
	 */
	public void start(ExerciseOrder order) {
		currentIndex = 0;
		answeredCount = 0;
		streak = 0;
		scoreSum = 0;
		correctCount = 0;
		unsureCount = 0;
		failedCount = 0;

		// Shuffles the list in place, so getSeriesPks and the keys posted on finish follow the
		// shuffled order.
		if (order.equals(ExerciseOrder.QUIZ_EXERCISE_ORDER_TYPE_RANDOM)) {
            Collections.shuffle(seriesPks);
		}
		quiz.detailViewController.getSessionContext()
		.setObjectForKey("session.quiz.total.exercises",seriesPks.size());
		
		quiz.detailViewController.getSessionContext()
			.setObjectForKey("session.quiz.completed.exercises",0);
		quiz.detailViewController.getSessionContext()
			.setObjectForKey("session.quiz.percent.correct",0);
		quiz.detailViewController.getSessionContext()
			.setObjectForKey("session.quiz.percent.unsure",0);
		quiz.detailViewController.getSessionContext()
			.setObjectForKey("session.quiz.percent.failed",0);
		quiz.detailViewController.getSessionContext()
			.setObjectForKey("session.quiz.completed.exercises",0);
		quiz.detailViewController.getSessionContext()
			.setObjectForKey("session.quiz.exercise.seriesPks",seriesPks);

		loadCurrentExercise();
	}

	/**
	 * Returns null when the list is empty or the exercise cannot be fetched; loadCurrentExercise
	 * checks for that case.
	 */
	public ILPExercise currentExercise() {
		if (seriesPks == null || seriesPks.size() == 0) {
			LOG.error("Could not get current exercise. ExerciseSeriesPks array is null or empty.");
			return null;
		}

		int exercisePk = seriesPks.get(currentIndex).intValue();

		try {
			ILPExercise exercise = exerciseManager.getExercise(exercisePk);
			return exercise;
		} catch (MigrationException e) {
			LOG.error(String.format("Could not fetch exercise with pk: %d" , exercisePk), e);
			return null;
		}
	}

	public void loadCurrentExercise() {
		// The timer restarts before the fetch, even when no exercise is found, so elapsedSeconds
		// measures from the latest load.
		startTime = new DateTime();
		ILPExercise exercise = currentExercise();
		if (exercise != null) {
			quiz.showExercise(exercise);
		} else {
			LOG.error("Coulc not make current exercise load: no current exercise.");
		}
	}

	public float elapsedSeconds() {
		DateTime now = new DateTime();
		long millis = now.getMillis() - startTime.getMillis();
		// For example, 3,500 ms since the load gives 3.5 seconds; startTime is null until
		// loadCurrentExercise first runs.
		return millis / 1000f;
	}

	public int remaining() {
		// The count includes the current exercise, so 10 keys at index 3 leave 7.
		return seriesPks.size() - currentIndex;
	}

	public int currentIndex() {
		return currentIndex;
	}

	public boolean next() {
		if (seriesPks == null || seriesPks.size() == 0) {
			return false;
		}
		// Advances only while a later item exists: with 3 keys, index 0 and index 1 advance and
		// index 2 returns false; the completed count set here equals the new index.
		if (currentIndex >= 0 && currentIndex < seriesPks.size() - 1) {
			int total = seriesPks.size();
			int count = currentIndex + 1;
			quiz.detailViewController.getSessionContext()
			.setObjectForKey("session.quiz.total.exercises",total);
			quiz.detailViewController.getSessionContext()
			.setObjectForKey("session.quiz.completed.exercises",count);
			++currentIndex;
			return true;
		}
		return false;
	}

	public boolean previous() {
		if (seriesPks == null || seriesPks.size() == 0) {
			return false;
		}
		// Mirror of next: moves back only from index 1 or higher, and the completed count becomes
		// the new index.
		if (1 <= currentIndex && currentIndex < seriesPks.size()) {
			int total = seriesPks.size();
			int count = currentIndex - 1;
			quiz.detailViewController.getSessionContext()
			.setObjectForKey("session.quiz.total.exercises",total);
			quiz.detailViewController.getSessionContext()
			.setObjectForKey("session.quiz.completed.exercises",count);

			--currentIndex;
			return true;
		}
		return false;
	}

	public List<Integer> getSeriesPks() {
		return seriesPks;
	}

	public List<ILPExercise> getExercises() {
		return BookRepository.getInstance().loadExercises(seriesPks);		
	}

	public List<ILPExercise> getCompletedExercises() {
		// Returns the exercises before the current one; at index 0 nothing is completed, so an
		// empty list is returned without loading anything.
		if (currentIndex == 0) {
			return new ArrayList<ILPExercise>();
		}		
		List<Integer> serie = seriesPks.subList(0, currentIndex);
		return BookRepository.getInstance().loadExercises(serie);				
	}

	public int getStreak() {
		return streak;
	}

	public void setStreak(int streak) {
		this.streak = streak;
	}

	public int incrementStreak() {
		streak++;
		return streak;
	}

	public float averageScore() {
		// With no answers the average is 0 instead of a division by zero.
		if (answeredCount == 0) {
			return 0f;
		}
		return scoreSum / answeredCount;
	}

	public void addScore(float score) {
		answeredCount++;
		scoreSum += score;
	}

	public void recordCorrect() {
		correctCount++;
		updateStats();
	}

	public void recordUnsure() {
		unsureCount++;
		updateStats();
	}

	public void recordFailed() {
		failedCount++;
		updateStats();
	}

	private void updateStats() {
		// The helper's list is read as the correct, unsure and failed percentages at positions 0,
		// 1 and 2.
		List<Integer> percents = QuizHelper.toPercentages(correctCount, unsureCount, failedCount);
		quiz.detailViewController.getSessionContext()
		.setObjectForKey("session.quiz.percent.correct", percents.get(0));
		quiz.detailViewController.getSessionContext()
		.setObjectForKey("session.quiz.percent.unsure",percents.get(1));
		quiz.detailViewController.getSessionContext()
		.setObjectForKey("session.quiz.percent.failed",percents.get(2));
	}
}
