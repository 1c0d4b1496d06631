/*
 * Fetches LAG feedback for two locally stored tasks of the same pupil, then checks what
 * BookRepository holds for each. The exercise must get one feedback with a raw score of 8 and its
 * text, and the reading task must get none.
 */
package ch.miretec.ilp.book.learningrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.book.co.Backend;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask;
import ch.miretec.ilp.book.mo.lr.ILPFeedback;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.LocalDatabase;
import ch.miretec.ilp.book.persistence.PersistenceManager;

/**
 * The feedback LAG holds for a task assignment comes back to the task with its score and
 * text; a task without feedback gets none.
 */
public class TaskFeedbackTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeDatabase() {
		PersistenceManager.getInstance().close();
	}

	/**
	 * Stores a task whose assignment id joins the task id and the subject with a colon, e.g.
	 * task-exercise-1:pupil. The test passes pupil, the same name it signs in with.
	 */
	private ILPLessonsTask task(String taskId, String subject) throws Exception {
		ILPLessonsTask task = new ILPLessonsTask(taskId, taskId + ":" + subject, new DateTime());
		PersistenceManager.getInstance().getLessonsTaskDao().create(task);
		return task;
	}

	@Test
	public void theTeachersFeedbackComesBack() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder());
		LocalDatabase.create(tmp.newFolder("db"));
		Backend.start();
		Backend.signIn("pupil");
		ILPLessonsTask exercise = task("task-exercise-1", "pupil");
		ILPLessonsTask reading = task("task-reading-chapter-1", "pupil");

		LearningRecordSync.getInstance().fetchFeedbacks(exercise);
		// Fetching for the reading task as well shows that a fetch for a task without feedback
		// stores nothing for it.
		LearningRecordSync.getInstance().fetchFeedbacks(reading);

		List<ILPFeedback> feedbacks = BookRepository.getInstance().findFeedbacksByTask(exercise);
		assertEquals(1, feedbacks.size());
		// A delta of 0 makes the float comparison exact.
		assertEquals(8f, feedbacks.get(0).getScoreRaw(), 0f);
		// The text is read from the first entry of the feedback's data collection.
		assertEquals("Well done: 8 of 10 points. Check the second answer again.", feedbacks.get(0).getFeebackData().iterator().next().getDataEntry());
		assertTrue(BookRepository.getInstance().findFeedbacksByTask(reading).isEmpty());
	}
}
