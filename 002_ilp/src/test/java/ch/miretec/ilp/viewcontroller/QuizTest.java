/*
 * Runs quiz series through QuizController against a fresh book. settings writes the repetition
 * mode and a sequential exercise order into the user profile, and exercise makes flashcards with a
 * learning box or a due date. A HeadlessQuiz is given the series pks, launched and fed scores,
 * with resume called between two scores. Results are read from the database through stored, which
 * clears the DAO cache first, and from the detail controller's session context and the
 * ViewerSettings series statistics. The last test checks the mode description text when nothing is
 * due now.
 */
package ch.miretec.ilp.viewcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.core.UserDefaults;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPAnswer.AnswerType;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseSubGroup;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseType;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.mo.ILPQuestion.CorrectionType;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.viewcontroller.QuizController.ExerciseOrder;
import ch.miretec.ilp.viewcontroller.QuizController.RepetitionMode;
import ch.miretec.ilp.vc.exercises.AnsweredBook;

/**
 * Quiz: a quiz series is run through QuizController (launch, recordScore, resume) with the
 * repetition mode of the reader's settings; the score of each exercise moves it between the learning
 * boxes or sets its next due date, and the series statistics are kept.
 */
public class QuizTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private AnsweredBook book;

	/** The quiz without its exercise page: loading an exercise into the page is left out. */
	private static class HeadlessQuiz extends QuizController {
		HeadlessQuiz() {
			// The detail controller passed here is the one whose session context the first test
			// reads the series percentages from.
			super(new ExerciseDetailController());
		}

		@Override
		protected void showExercise(ILPExercise exercise) {
		}
	}

	@Before
	public void installBook() throws Exception {
		book = new AnsweredBook(tmp.newFolder("data"));
	}

	@After
	public void closeDatabase() {
		AnsweredBook.close();
	}

	/**
	 * A sequential order is set so that the scores are expected to fall on the exercises in the
	 * order of the list passed to startWithSeries, as the assertions assume.
	 */
	private static void settings(RepetitionMode mode) {
		UserDefaults.getProfile().set("quiz.repetition.mode", mode.getValue());
		UserDefaults.getProfile().set("quiz.exercise.order", ExerciseOrder.QUIZ_EXERCISE_ORDER_TYPE_SEQUENCE.getValue());
	}

	/** An exercise; one in a box or with a due date was answered in an earlier series. */
	private ILPExercise exercise(String id, ExerciseSubGroup box, DateTime dueDate) throws Exception {
		// The question is made with id + "-q". The box and due date are stored through the
		// exercise DAO before any quiz reads them.
		ILPExercise exercise = book.exercise(id, ExerciseType.EXERCISE_TYPE_FLASHCARD);
		ILPQuestion question = book.question(exercise, id + "-q", CorrectionType.QUESTION_CORRECTION_UNDEFINED);
		exercise.setSubGroup(box);
		exercise.setDueDate(dueDate);
		PersistenceManager.getInstance().getExerciseDao().update(exercise);
		// A user answer 0 is created only for an exercise with a due date or a box above level 0.
		// So in the first test the BOX0 exercise starts without one, and in the second test fresh
		// starts without one.
		if (dueDate != null || QuizHelper.getBoxLevel(box) > 0) {
			BookRepository.getInstance().getOrCreateAnswer(AnswerType.ANSWER_TYPE_USER, 0, question);
		}
		return exercise;
	}

	/** The exercise as stored, not the instance the quiz holds. */
	private static ILPExercise stored(ILPExercise exercise) throws Exception {
		// Clearing the cache makes queryForId read the row from the database and not return the
		// instance the quiz changed in memory.
		PersistenceManager.getInstance().getExerciseDao().clearObjectCache();
		return PersistenceManager.getInstance().getExerciseDao().queryForId(exercise.getPk());
	}

	private static List<Integer> pks(ILPExercise... exercises) {
		List<Integer> pks = new ArrayList<>();
		for (ILPExercise exercise : exercises) {
			pks.add(exercise.getPk());
		}
		return pks;
	}

	@Test
	public void learningBoxScoresMoveExercisesBetweenBoxesAndCountTheSeries() throws Exception {
		settings(RepetitionMode.QUIZ_REPETITION_MODE_TYPE_LEARNING_BOX);
		ILPExercise known = exercise("e1", ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX1, null);
		ILPExercise last = exercise("e2", ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX3, null);
		ILPExercise failed = exercise("e3", ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX0, null);
		ILPExercise unsure = exercise("e4", ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX2, null);

		HeadlessQuiz quiz = new HeadlessQuiz();
		// The scores 1, 1, 0 and 0.5 fall on known, last, failed and unsure in that order, and
		// resume moves on to the next exercise between them.
		quiz.startWithSeries(pks(known, last, failed, unsure));
		quiz.launch();
		quiz.recordScore(1f);
		quiz.resume();
		quiz.recordScore(1f);
		quiz.resume();
		quiz.recordScore(0f);
		quiz.resume();
		quiz.recordScore(0.5f);

		// A score of 1 moves known from box 1 to box 2.
		assertEquals(ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX2, stored(known).getSubGroup());
		// out of the last box the exercise is done
		assertEquals(ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_DONE, stored(last).getSubGroup());
		assertTrue(stored(last).isProcessed());
		// A score of 0 leaves failed in box 0, and its answer is expected to exist afterwards and
		// be marked wrong.
		assertEquals(ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX0, stored(failed).getSubGroup());
		// A score of 0.5 leaves unsure in box 2 and stores 0.5 as its rating.
		assertEquals(ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX2, stored(unsure).getSubGroup());
		assertEquals(0.5f, stored(unsure).getRating(), 0.001f);
		ILPAnswer answer = BookRepository.getInstance().getAnswerByNumber(AnswerType.ANSWER_TYPE_USER, 0, stored(failed).getFirstQuestion());
		assertFalse(answer.isCorrect());

		// Of 4 exercises, 2 scored 1 (50%), 1 scored 0.5 (25% unsure) and 1 scored 0 (25% failed).
		assertEquals(50, quiz.detailViewController.getSessionContext().intForKey("session.quiz.percent.correct"));
		assertEquals(25, quiz.detailViewController.getSessionContext().intForKey("session.quiz.percent.unsure"));
		assertEquals(25, quiz.detailViewController.getSessionContext().intForKey("session.quiz.percent.failed"));
		// The series average is (1 + 1 + 0 + 0.5) / 4 = 0.625.
		assertEquals(0.625f, ViewerSettings.getInstance().getAverageScoreCurrentSeries(), 0.001f);
	}

	@Test
	public void superMemoSeriesHoldsDueExercisesAndAnAnswerSetsTheNextDueDate() throws Exception {
		settings(RepetitionMode.QUIZ_REPETITION_MODE_TYPE_SUPERMEMO);
		// overdue was due yesterday, fresh has no due date and e3 is due in 3 days, so only the
		// first two are expected in the series.
		ILPExercise overdue = exercise("e1", ExerciseSubGroup.EXERCISE_SUBGROUP_ANY, new DateTime().minusDays(1));
		ILPExercise fresh = exercise("e2", ExerciseSubGroup.EXERCISE_SUBGROUP_ANY, null);
		exercise("e3", ExerciseSubGroup.EXERCISE_SUBGROUP_ANY, new DateTime().plusDays(3));

		List<Integer> series = QuizHelper.getExercisePks(Arrays.asList(book.issue), RepetitionMode.QUIZ_REPETITION_MODE_TYPE_SUPERMEMO, ExerciseSubGroup.EXERCISE_SUBGROUP_ANY);
		// The pks are sorted before comparing, so the order getExercisePks returns does not
		// matter.
		Collections.sort(series);
		assertEquals(pks(overdue, fresh), series);

		HeadlessQuiz quiz = new HeadlessQuiz();
		quiz.startWithSeries(series);
		quiz.launch();
		// right at once (quality 5): easyness 2.5 -> 2.6, next time after 1 * 2.5 days
		quiz.recordScore(1f);
		quiz.resume();
		// wrong: again tomorrow
		quiz.recordScore(0f);

		// Interval 1 × 2.5 days = 60 hours for overdue, and 24 hours for fresh, each checked
		// against the current time within one hour.
		long hour = 3600 * 1000L;
		long now = System.currentTimeMillis();
		assertEquals(now + 60 * hour, stored(overdue).getDueDate().getMillis(), hour);
		assertEquals(now + 24 * hour, stored(fresh).getDueDate().getMillis(), hour);
		ILPAnswer answer = BookRepository.getInstance().getAnswerByNumber(AnswerType.ANSWER_TYPE_USER, 0, stored(overdue).getFirstQuestion());
		assertEquals(2.6f, answer.getEasyness(), 0.001f);
		// After both answers both due dates lie ahead, so the due series is expected to be empty.
		assertTrue(QuizHelper.getExercisePks(Arrays.asList(book.issue), RepetitionMode.QUIZ_REPETITION_MODE_TYPE_SUPERMEMO, ExerciseSubGroup.EXERCISE_SUBGROUP_ANY).isEmpty());
	}

	@Test
	public void superMemoDescriptionWithNothingDueAndNoThirdDueDateStillNamesTheMode() throws Exception {
		settings(RepetitionMode.QUIZ_REPETITION_MODE_TYPE_SUPERMEMO);
		// The quiz course and issue selections are changed here and reset in finally, so later
		// tests do not inherit them even when an assertion fails.
		ViewerSettings.getInstance().setQuizCourses(Arrays.asList("c1:c1"));
		ViewerSettings.getInstance().setQuizIssues(Arrays.asList("i1"), book.issue.getCourse());
		try {
			// two exercises, both due later: none is due now, and there is no third one to take a date from
			exercise("e1", ExerciseSubGroup.EXERCISE_SUBGROUP_ANY, new DateTime().plusDays(2));
			exercise("e2", ExerciseSubGroup.EXERCISE_SUBGROUP_ANY, new DateTime().plusDays(3));
			assertTrue(QuizHelper.getDueExercises().isEmpty());

			String description = QuizHelper.getModeDescription(false);

			// Even with nothing due, the description is expected to start with the time mode label
			// and to contain the next-due label.
			assertTrue(description, description.startsWith(LocalizedStrings.localize("quiz.label.mode.time")));
			assertTrue(description, description.contains(LocalizedStrings.localize("quiz.label.nextExercisesDue")));
		} finally {
			ViewerSettings.getInstance().resetQuizSettings();
		}
	}
}
