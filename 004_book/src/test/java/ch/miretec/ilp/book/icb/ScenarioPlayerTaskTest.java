package ch.miretec.ilp.book.icb;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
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
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.persistence.PersistenceManager;

/**
 * Issue 19 job 2, the scenario player: a teacher's task that carries a scenario comes with the
 * task sync (its scenario file downloaded and imported), and the player page, asking the program's
 * request handler for the tasks, is offered it with the scenario's three elements.
 */
public class ScenarioPlayerTaskTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeDatabase() {
		PersistenceManager.getInstance().close();
	}

	@Test
	public void thePlayerIsOfferedTheScenarioOfATask() throws Exception {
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
		AppConfig.getInstance().getConfiguration().setProperty("ILPBase.config.lessons", "true");

		ILPLessonsManager.getInstance().synchronizeTasks();

		String answer = new ICBSynchronousRequestHandler(null).handleRequest(new Object[] { "/icb/task/getTasks", "{\"payload\":\"{}\"}" });
		JSONArray tasks = new JSONObject(new JSONObject(answer).getString("payload")).getJSONArray("task_dtos");
		JSONObject scenarioTask = null;
		for (int i = 0; i < tasks.length(); i++) {
			if (tasks.getJSONObject(i).getString("task_id").equals("task-scenario-kraeuter")) {
				scenarioTask = tasks.getJSONObject(i);
			}
		}
		assertEquals("Kräuterrunde", scenarioTask.getString("title"));
		assertEquals(3, scenarioTask.getInt("scenario_elements_total"));
	}
}
