/*
 * Checks that completing a beookLms task locally is written back to the backend. A new pupil reads
 * the task list from version 0, and the reading task is stored as a local ILPLessonsTask and
 * completed through ILPLessonsManager. A second read starts from the version the first answer
 * returned, and it must hold only that task, now completed.
 */
package ch.miretec.ilp.book.integration.beookLms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.book.beookLms.model.ItemProcessing.ProcessingState;
import ch.miretec.ilp.book.beookLms.model.SyncDataDto4;
import ch.miretec.ilp.book.beookLms.model.SyncTaskDTO3;
import ch.miretec.ilp.book.co.Backend;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPLessonsManager;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask;
import ch.miretec.ilp.book.persistence.LocalDatabase;
import ch.miretec.ilp.book.persistence.PersistenceManager;

/**
 * The tasks beookLms holds for the user come with their assignment; completing one through
 * ILPLessonsManager reaches beookLms, whose next sync gives it back completed.
 */
public class LessonsTaskTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeDatabase() {
		PersistenceManager.getInstance().close();
	}

	/**
	 * Picks a task by id out of a sync answer; get() throws when the id is absent, which fails the
	 * test.
	 */
	private SyncTaskDTO3 task(SyncDataDto4 data, String taskId) {
		return data.getTasks().stream().filter(t -> t.getTask().getTaskId().equals(taskId)).findFirst().get();
	}

	@Test
	public void aCompletedTaskComesBackCompleted() throws Exception {
		// The platform and the database each get their own temporary folder, and both are set up
		// before the backend starts.
		HeadlessHelpers.platform(tmp.newFolder());
		LocalDatabase.create(tmp.newFolder("db"));
		Backend.start();
		// The nanoTime suffix gives each run a new subject, so the task's assignment starts in a
		// state no earlier run has changed.
		Backend.signIn("pupil-" + System.nanoTime());

		SyncDataDto4 before = new BeookLmsTaskIntegration().getTasks(0L);
		SyncTaskDTO3 reading = task(before, "task-reading-chapter-1");
		assertEquals("Read chapter 1", reading.getTask().getTitle());
		assertEquals(ProcessingState.WAITING_FOR_STUDENT, reading.getAssignment().getProcessingState().getValue());

		// The local task pairs the backend task id with the assignment id from the first answer.
		ILPLessonsTask task = new ILPLessonsTask(reading.getTask().getTaskId(), reading.getAssignment().getTaskAssignmentId(), new DateTime());
		// The row is stored before completeTask is called on it.
		PersistenceManager.getInstance().getLessonsTaskDao().create(task);
		// completeTask reports success as a boolean, and the test requires true.
		assertTrue(ILPLessonsManager.getInstance().completeTask(task));

		// Reading from the version of the first answer returns only the assignments changed since
		// then, so exactly the one completed task comes back.
		SyncDataDto4 after = new BeookLmsTaskIntegration().getTasks(before.getCurrentAssignmentVersion());
		assertEquals(1, after.getTasks().size());
		assertEquals(ProcessingState.COMPLETED, task(after, "task-reading-chapter-1").getAssignment().getProcessingState().getValue());
	}
}
