package ch.miretec.ilp.book.icb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.book.co.Backend;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPLessonsManager;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;

/**
 * The scenario player: a teacher's task that carries a scenario comes with the
 * task sync (its scenario file downloaded and imported); the player page's start request for it is
 * refused while the e-book the scenario needs is not installed.
 */
public class ScenarioPlayerTaskTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeDatabase() {
		// PersistenceManager is one instance for the whole run, so it is closed after each test
		// and the next test does not work on this test's database.
		PersistenceManager.getInstance().close();
	}

	@Test
	public void aTaskBringsItsScenarioThatNeedsItsEBook() throws Exception {
		HeadlessHelpers.onlineProfile(tmp.newFolder("workspace"));
		Backend.start();
		// the profile's user, signed in, as the sync asks
		PersistenceManager.getInstance().getUserDao().create(new ILPUser("tester"));
		ILPBookRegistry.instance().setAuthenticationService(new Backend.SignedIn("tester") {
			@Override
			public boolean isAuthenticated() {
				return true;
			}
		});
		// Lessons are switched on before the sync, because tasks are only synchronized with
		// lessons on.
		AppConfig.getInstance().getConfiguration().setProperty("ILPBase.config.lessons", "true");

		ILPLessonsManager.getInstance().synchronizeTasks();

		ILPScenarioSpecification specification = BookRepository.getInstance().findTaskById("task-scenario-kraeuter").getScenarioSpecification();
		// The specification reached through the task is refreshed from its DAO, so the name and
		// deleted flag below come from the stored row.
		PersistenceManager.getInstance().getScenarioSpecificationDao().refresh(specification);
		assertEquals("Kräuterrunde", specification.getName());
		// the first sync (no task version stored yet) keeps the scenario of a task that is still active
		assertFalse(Boolean.TRUE.equals(specification.isDeleted()));

		// The payload is a JSON string inside the outer JSON, which is why its quotes are escaped
		// twice.
		String request = "{\"callbackEvent\":\"started\",\"payload\":\"{\\\"task_start_dto\\\":{\\\"task_id\\\":\\\"task-scenario-kraeuter\\\"}}\"}";

		// the page's synchronous request is refused, with its reason
		String answer = new ICBSynchronousRequestHandler(null).handleRequest(new Object[] { "/icb/task/start", request });
		JSONObject error = new JSONObject(answer).getJSONObject("error");
		assertEquals("WARN", error.getString("severity"));
		assertTrue(error.toString(), error.optString("display_message").contains("missing requirements"));

		// the page's asynchronous request: the script that answers it carries the reason too
		BlockingQueue<String> delivered = new LinkedBlockingQueue<String>();
		// Each answer script goes to the second constructor argument; collecting the scripts in a
		// queue lets the test wait for an answer that arrives later.
		ICBAsynchronousRequestHandler handler = new ICBAsynchronousRequestHandler(null, (requestHandler, script) -> delivered.add(script)) {
		};
		assertTrue(handler.handleRequest(new Object[] { "/icb/task/start", request }));
		// After 60 seconds with no script, poll returns null, and the assertion below fails
		// instead of the test hanging.
		String script = delivered.poll(60, TimeUnit.SECONDS);
		assertTrue(script, script != null && script.contains("display_message") && script.contains("missing requirements"));
	}
}
