/*
 * Runs each exercise type's answer correction end to end against a database created for the test.
 * Each test builds an exercise and its questions through AnsweredBook and feeds page texts through
 * submit, which follows the controller's store path. It then reads the stored user answers back
 * with stored and checks their correctness flags and the exercise rating. The before and after
 * methods give every test a fresh data folder and close the database afterwards. The drawing test
 * instead swaps the shared view helper and view mediator for recording proxies and restores them
 * in a finally block.
 */
package ch.miretec.ilp.vc.exercises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javassist.util.proxy.MethodHandler;
import javassist.util.proxy.ProxyFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.ex.InvalidAnswerException;
import ch.miretec.ilp.base.he.ViewHelper;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPAnswer.AnswerType;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseType;
import ch.miretec.ilp.book.mo.ILPExerciseAnswerRating;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.mo.ILPQuestion.CorrectionType;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.vc.img.AnswerSaveAction;
import ch.miretec.ilp.vc.img.ImageAnnotationEditor;
import ch.miretec.ilp.view.ILPViewMediator;
import ch.miretec.ilp.viewcontroller.ExerciseDetailController;

/**
 * Exercises: what the reader answers on an exercise page is judged by the strategy of the
 * exercise type against the stored solutions, stored through the answer service and rated, as
 * ExerciseDetailController.storeAnswers does with the text the page gives for each question.
 */
public class ExerciseCorrectionTest {

	/**
	 * Each test gets its own folder, so the database AnsweredBook creates under it starts empty.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Made anew before every test; its exercise and question helpers write into the database
	 * opened for that test's folder.
	 */
	private AnsweredBook book;

	@Before
	public void installBook() throws Exception {
		book = new AnsweredBook(tmp.newFolder("data"));
	}

	@After
	public void closeDatabase() {
		// Runs after every test, including a failing one, so the next test's AnsweredBook starts
		// on its own folder.
		AnsweredBook.close();
	}

	/**
	 * ExerciseDetailController.storeAnswers outside a quiz (no self evaluation, score -1): one rating
	 * over all questions, answers saved, the rating set where the type rates itself.
	 */
	private static ILPExercise submit(ILPExercise exercise, ILPQuestion[] questions, String... pageTexts) throws Exception {
		// A fresh controller per call; its answer controller does the saving and the exercise
		// update below.
		ExerciseDetailController controller = new ExerciseDetailController();
		ExerciseStrategy renderer = ExerciseStrategy.create(exercise.getExerciseType(), null, controller);
		// One rating object is shared by all questions, so it collects over every answer. In the
		// gap test, two right out of four answers across G1 and G2 end as 0.5.
		ILPExerciseAnswerRating rating = new ILPExerciseAnswerRating(exercise.getRatingType());
		for (int i = 0; i < questions.length; i++) {
			// pageTexts[i] is the page text for questions[i], so pageTexts must have at least as
			// many entries as questions.
			List<ILPAnswer> answers = renderer.createAnswers(pageTexts[i], questions[i], rating, -1f);
			// An empty answer list is not saved, so such a question leaves its stored answers
			// untouched.
			if (!answers.isEmpty()) {
				controller.getAnswerController().saveAnswers(questions[i], answers, exercise);
			}
		}
		// Types the reader rates himself skip this step, so no rating is computed from the
		// answers; the crossword test gets a null rating this way.
		if (renderer.isSelfEvaluationDisabled()) {
			renderer.updateRating(exercise, rating);
			controller.getAnswerController().updateExercise(exercise);
		}
		// The DAO caches objects; clearing the cache makes queryForId read the row back, so
		// assertions see what was stored rather than the in-memory exercise.
		PersistenceManager.getInstance().getExerciseDao().clearObjectCache();
		return PersistenceManager.getInstance().getExerciseDao().queryForId(exercise.getPk());
	}

	/**
	 * Collects the correctness flag of each stored user answer of the question, in the order
	 * listAnswers returns them. The cache is cleared first so that answers replaced by a later
	 * submit are read fresh.
	 */
	private static List<Boolean> stored(ILPQuestion question) throws Exception {
		List<Boolean> correct = new ArrayList<>();
		PersistenceManager.getInstance().getAnswerDao().clearObjectCache();
		for (ILPAnswer answer : BookRepository.getInstance().listAnswers(AnswerType.ANSWER_TYPE_USER, question)) {
			correct.add(answer.isCorrect());
		}
		return correct;
	}

	@Test
	public void multipleChoiceJudgesEveryOptionSingleChoiceOnlyTheTickedOne() throws Exception {
		ILPExercise multi = book.exercise("mc", ExerciseType.EXERCISE_TYPE_MULTICHOICE);
		// The leading digit of each solution marks whether the option is right: Paris and Lyon are
		// right, Rome is wrong.
		ILPQuestion q = book.question(multi, "Q1", CorrectionType.QUESTION_CORRECTION_UNDEFINED, "1=Paris", "0=Rome", "1=Lyon");

		// One entry per option, joined by &, with the digit after ! as the tick. Ticks 1,1,0
		// against solutions 1,0,1 give only the first option right, hence a rating of 1/3.
		ILPExercise rated = submit(multi, new ILPQuestion[] { q }, "Q1=Q1#0!1&Q1=Q1#1!1&Q1=Q1#2!0");

		// ticked and right, ticked but wrong, left out although right
		assertEquals(Arrays.asList(true, false, false), stored(q));
		assertEquals(1f / 3f, rated.getRating(), 0.001f);
		assertTrue(rated.isProcessed());

		ILPExercise single = book.exercise("sc", ExerciseType.EXERCISE_TYPE_SINGLECHOICE);
		ILPQuestion s = book.question(single, "S1", CorrectionType.QUESTION_CORRECTION_UNDEFINED, "0=Rome", "1=Paris", "0=Lyon");
		// Single choice: ticking only the right second option rates 1, while ticking the wrong
		// first option and leaving the right one unticked rates 0.
		assertEquals(1f, submit(single, new ILPQuestion[] { s }, "S1=S1#0!0&S1=S1#1!1&S1=S1#2!0").getRating(), 0.001f);
		assertEquals(0f, submit(single, new ILPQuestion[] { s }, "S1=S1#0!1&S1=S1#1!0&S1=S1#2!0").getRating(), 0.001f);
	}

	@Test
	public void gapTextUsesTheCorrectionTypeOfTheQuestionAndRetriesWithoutMarkup() throws Exception {
		ILPExercise gaps = book.exercise("gap", ExerciseType.EXERCISE_TYPE_MATCH_KEYBOARD);
		ILPQuestion ignoreCase = book.question(gaps, "G1", CorrectionType.QUESTION_CORRECTION_IGNORE_CASE, "0=Berlin", "1=Bern", "2=Wien");
		ILPQuestion exact = book.question(gaps, "G2", CorrectionType.QUESTION_CORRECTION_EXACT, "0=Berlin");

		// G1 gets berlin (matches Berlin ignoring case), a URL-encoded bold Bern (matches once the
		// markup is stripped) and Paris (wrong). G2's berlin fails the exact comparison, so two
		// answers of four are right.
		ILPExercise rated = submit(gaps, new ILPQuestion[] { ignoreCase, exact },
				"G1:G1#0#t=berlin&G1#1#t=%3Cb%3EBern%3C%2Fb%3E&G1#2#t=Paris", "G2:G2#0#t=berlin");

		assertEquals(Arrays.asList(true, true, false), stored(ignoreCase));
		assertEquals(Arrays.asList(false), stored(exact));
		assertEquals(0.5f, rated.getRating(), 0.001f);
	}

	@Test
	public void shortAnswerIsRightWhenItMatchesWithoutMarkupAndSpaces() throws Exception {
		ILPExercise shortAnswer = book.exercise("sa", ExerciseType.EXERCISE_TYPE_SHORTANSWER);
		ILPQuestion q = book.question(shortAnswer, "A1", CorrectionType.QUESTION_CORRECTION_EXACT, "Le Mans");

		// The paragraph tags and the doubled space are both ignored, so this counts as Le Mans.
		assertEquals(1f, submit(shortAnswer, new ILPQuestion[] { q }, "<p>Le  Mans</p>").getRating(), 0.001f);
		assertEquals(Arrays.asList(true), stored(q));

		// Le Man is a different word and rates 0; stored then holds only this answer, so a new
		// submit replaces the earlier stored one.
		assertEquals(0f, submit(shortAnswer, new ILPQuestion[] { q }, "Le Man").getRating(), 0.001f);
		assertEquals(Arrays.asList(false), stored(q));
	}

	@Test
	public void crosswordWordsAreComparedIgnoringCaseAndForeignTextIsRejected() throws Exception {
		ILPExercise crossword = book.exercise("cw", ExerciseType.EXERCISE_TYPE_CROSSWORD);
		ILPQuestion across = book.question(crossword, "K1", CorrectionType.QUESTION_CORRECTION_UNDEFINED, "w1=PARIS");
		ILPQuestion down = book.question(crossword, "K2", CorrectionType.QUESTION_CORRECTION_UNDEFINED, "w2=ROM");

		// Both page texts carry both words as name=value pairs ending in &. K1 gets pAris against
		// PARIS and matches ignoring case; K2 gets RUM against ROM and is wrong.
		ILPExercise rated = submit(crossword, new ILPQuestion[] { across, down }, "K1=pAris&K2=RUM&", "K1=pAris&K2=RUM&");

		assertEquals(Arrays.asList(true), stored(across));
		assertEquals(Arrays.asList(false), stored(down));
		// the reader rates a crossword himself (in a quiz); no rating from the letters
		assertNull(rated.getRating());
		assertTrue(rated.isProcessed());
		try {
			// The text names only K3, not this question's word, so InvalidAnswerException is
			// thrown instead of anything being stored.
			submit(crossword, new ILPQuestion[] { across }, "K3=PARIS&");
			fail("an answer text without the question's word is not stored");
		} catch (InvalidAnswerException expected) {
		}
	}

	@Test
	public void matchingJudgesEachPlaceholderByTheValuesOfItsSolutions() throws Exception {
		ILPExercise matching = book.exercise("ma", ExerciseType.EXERCISE_TYPE_MATCH_REUSE);
		ILPQuestion q = book.question(matching, "M1", CorrectionType.QUESTION_CORRECTION_UNDEFINED, "a=Hund", "b=Katze");

		// the reader dropped "Katze" (solution 1) into both placeholders
		ILPExercise rated = submit(matching, new ILPQuestion[] { q }, "M1:M1#0#a=M1#1#&M1#1#b=M1#1#");

		// Placeholder a expected Hund but got solution 1 (Katze); placeholder b expected Katze and
		// got it. One of two is right, giving 0.5.
		assertEquals(Arrays.asList(false, true), stored(q));
		assertEquals(0.5f, rated.getRating(), 0.001f);
	}

	@Test
	public void imageMapCountsUnmarkedWrongAreasOnlyWithMultipleSelection() throws Exception {
		ILPExercise multi = book.exercise("im", ExerciseType.EXERCISE_TYPE_IMAGEMAP_MULTI);
		ILPQuestion q = book.question(multi, "I1", CorrectionType.QUESTION_CORRECTION_UNDEFINED, "0=richtig", "1=false");
		// Each area entry names the question, the area index, its coordinates and its solution
		// index, and after = the mark colour, where an empty value means unmarked. Area 0
		// (richtig) is marked and area 1 (false) is left unmarked, so both count as right.
		String page = "I1:I1#0#10,10#0=I1#ff0000&I1#1#20,20#1=I1#";

		assertEquals(1f, submit(multi, new ILPQuestion[] { q }, page).getRating(), 0.001f);
		assertEquals(Arrays.asList(true, true), stored(q));

		ILPExercise single = book.exercise("is", ExerciseType.EXERCISE_TYPE_IMAGEMAP_SINGLE);
		ILPQuestion s = book.question(single, "I2", CorrectionType.QUESTION_CORRECTION_UNDEFINED, "0=false", "1=true");
		// With single selection, the green-marked area 0, whose solution is false, is wrong, and
		// the unmarked area 1 is not counted right either. Both stored answers are false and the
		// rating is 0.
		ILPExercise wrong = submit(single, new ILPQuestion[] { s }, "I2:I2#0#10,10#0=I2#00ff00&I2#1#20,20#1=I2#");
		assertEquals(Arrays.asList(false, false), stored(s));
		assertEquals(0f, wrong.getRating(), 0.001f);
	}

	@Test
	public void imageMapAreaWhoseSolutionHasNoValueCountsAsNotCorrect() throws Exception {
		ILPExercise multi = book.exercise("in", ExerciseType.EXERCISE_TYPE_IMAGEMAP_MULTI);
		ILPQuestion q = book.question(multi, "I3", CorrectionType.QUESTION_CORRECTION_UNDEFINED, "0=richtig", "1");

		// the second area's solution has no "=" part: left unmarked it is right, marked it is wrong
		assertEquals(1f, submit(multi, new ILPQuestion[] { q }, "I3:I3#0#10,10#0=I3#ff0000&I3#1#20,20#1=I3#").getRating(), 0.001f);
		assertEquals(Arrays.asList(true, true), stored(q));
		// Marking the second area, whose solution has no value, makes it wrong; one right of two
		// gives 0.5.
		assertEquals(0.5f, submit(multi, new ILPQuestion[] { q }, "I3:I3#0#10,10#0=I3#ff0000&I3#1#20,20#1=I3#00ff00").getRating(), 0.001f);
		assertEquals(Arrays.asList(true, false), stored(q));
	}

	/**
	 * A drawing saved (AnswerSaveAction, the drawing exercise's save) while another program holds
	 * the database locked: the user is told the answer could not be saved, and no view reloads as
	 * if it had been.
	 */
	@Test
	public void drawingAnswerNotStoredIsReportedAndNotReloaded() throws Exception {
		ILPExercise drawing = book.exercise("dr", ExerciseType.EXERCISE_TYPE_SKETCHPAD_FULLSCREEN);
		ILPQuestion q = book.question(drawing, "D1", CorrectionType.QUESTION_CORRECTION_UNDEFINED);
		ILPAnswer answer = new ILPAnswer();
		answer.setQuestion(q);
		answer.setAnswerType(AnswerType.ANSWER_TYPE_USER);
		// Stored first, so the answer handed to AnswerSaveAction already has a database row.
		PersistenceManager.getInstance().getAnswerDao().create(answer);

		List<String> seen = new ArrayList<>();
		// Records the first argument of every displayWarningCode and postEvent call on the stubs,
		// the message key the assertion compares. Every call returns false for boolean methods and
		// null otherwise.
		MethodHandler record = (self, method, proceed, args) -> {
			if (method.getName().equals("displayWarningCode") || method.getName().equals("postEvent")) {
				seen.add((String) args[0]);
			}
			return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
		};
		// The current view helper and mediator are kept so the finally block can put them back;
		// later tests would otherwise run against the recording stubs.
		ViewHelper views = AppConfig.getInstance().getViewHelper();
		ILPViewMediator mediator = ILPViewRegistry.getInstance().getViewMediator();
		AppConfig.getInstance().setViewHelper((ViewHelper) stub(ViewHelper.class, record));
		ILPViewRegistry.getInstance().setViewMediator((ILPViewMediator) stub(ILPViewMediator.class, record));
		// The page proxy returns an SVG string for getContent as the drawn content and null for
		// every other method.
		CourseViewApi page = (CourseViewApi) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { CourseViewApi.class },
				(proxy, method, args) -> method.getName().equals("getContent") ? "<svg>drawn</svg>" : null);
		AnswerSaveAction save = new AnswerSaveAction(null, "D1", answer);
		save.setEditor(ImageAnnotationEditor.create(page, null, "", "D1", false, save));

		// another program holds the database's write lock while the drawing is saved
		try (Connection other = DriverManager.getConnection("jdbc:sqlite:" + new File(tmp.getRoot(), "data/ILPBook.sqlite"));
				Statement lock = other.createStatement()) {
			// BEGIN EXCLUSIVE on a second SQLite connection to the same file takes the write lock
			// until that connection closes, so the save runs while the database cannot be written.
			lock.execute("BEGIN EXCLUSIVE");
			save.save();
		} finally {
			AppConfig.getInstance().setViewHelper(views);
			ILPViewRegistry.getInstance().setViewMediator(mediator);
		}

		// Exactly one recorded key, the store error: any reload event posted after the failed
		// write would appear here as a second entry.
		assertEquals(Arrays.asList("message.answer.store.error"), seen);
	}

	/**
	 * Javassist builds a subclass of the concrete class through its no-argument constructor and
	 * routes every call to the handler; java.lang.reflect.Proxy only covers interfaces.
	 */
	private static Object stub(Class<?> type, MethodHandler handler) throws Exception {
		ProxyFactory factory = new ProxyFactory();
		factory.setSuperclass(type);
		return factory.create(new Class<?>[0], new Object[0], handler);
	}
}
