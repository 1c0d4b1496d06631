/*
 * Drives the task round trip through the handler a page talks to. A stub user named tester is
 * forced to count as signed in and the lessons flag is set. A sync then pulls the tasks. A
 * getTasks request must list the reading task by its title, and a close request for that task must
 * change its assignment on the backend.
 */
package ch.miretec.ilp.book.icb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.book.beookLms.model.ItemProcessing.ProcessingState;
import ch.miretec.ilp.book.co.Backend;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPLessonsManager;
import ch.miretec.ilp.book.integration.beookLms.BeookLmsTaskIntegration;
import ch.miretec.ilp.book.persistence.PersistenceManager;

/**
 * The tasks, as a page asks for them: with lessons on, the program synchronizes the tasks beookLms holds
 * for the user; its task request handler lists them, and closing one there completes it on
 * beookLms.
 */
public class TaskRequestTest {

	/**
	 * A fresh folder for each test holds the workspace that the online profile is set up on.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeDatabase() {
		// PersistenceManager is a process-wide singleton, and closing it here keeps the next test
		// from reusing this test's connection.
		PersistenceManager.getInstance().close();
	}

	@Test
	public void aHeldTaskIsListedAndClosingItCompletesItOnBeookLms() throws Exception {
		HeadlessHelpers.onlineProfile(tmp.newFolder("workspace"));
		Backend.start();
		// The anonymous subclass makes isAuthenticated return true, so code that checks the
		// signed-in state goes on with the user named tester.
		ILPBookRegistry.instance().setAuthenticationService(new Backend.SignedIn("tester") {
			@Override public boolean isAuthenticated() { return true; }
		});
		// The lessons flag is set in the shared configuration before synchronizeTasks runs.
		AppConfig.getInstance().getConfiguration().setProperty("ILPBase.config.lessons", "true");

		ILPLessonsManager.getInstance().synchronizeTasks();
		// The delegate is built with null, and the test only calls handleRequest on it.
		ICBTaskRequestDelegate tasks = new ICBTaskRequestDelegate(null);
		// getTasks takes an empty JSON object as its body and returns text, which must contain the
		// reading task's title.
		String listed = tasks.handleRequest("getTasks", "{}");
		assertTrue(listed, listed.contains("Read chapter 1"));

		// The close body nests the task id under task_close_dto. Its result is not checked here;
		// the backend state is checked next.
		tasks.handleRequest("close", "{\"task_close_dto\":{\"task_id\":\"task-reading-chapter-1\"}}");
		// The tasks are fetched again from version 0, and get() fails the test if no task with
		// this id comes back.
		assertEquals(ProcessingState.COMPLETED, new BeookLmsTaskIntegration().getTasks(0L).getTasks().stream()
				.filter(t -> t.getTask().getTaskId().equals("task-reading-chapter-1")).findFirst().get()
				.getAssignment().getProcessingState().getValue());
	}
}
