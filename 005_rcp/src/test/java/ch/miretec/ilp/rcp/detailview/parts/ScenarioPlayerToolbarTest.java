package ch.miretec.ilp.rcp.detailview.parts;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.book.co.Backend;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPLessonsManager;
import ch.miretec.ilp.book.icb.ICBSynchronousRequestHandler;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.scenario.ScenarioController;
import ch.miretec.ilp.book.syn.EmptySynchListener;

/**
 * The scenario player (lessons on): when the player page starts a task's
 * scenario, the player part builds the toolbar of scenario mode (its hint item among them) before
 * the first exercise is shown, whose toolbar then updates the hint item's tooltip. The part's SWT
 * work (the items, the page) is recorded instead, as the build's tests run without a display.
 */
public class ScenarioPlayerToolbarTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer standIn;

	@After
	public void stop() {
		standIn.stop(0);
		PersistenceManager.getInstance().close();
	}

	@Test
	public void startingATaskScenarioBuildsTheToolbarBeforeTheFirstExercise() throws Exception {
		HeadlessHelpers.onlineProfile(tmp.newFolder("workspace"));
		standIn = HeadlessHelpers.standIn(tmp.newFolder("standin"));
		HeadlessHelpers.licensedSample().install(new EmptySynchListener());
		// The backend and a signed-in "tester" are in place before the tasks are synchronised.
		Backend.start();
		ILPBookRegistry.instance().setAuthenticationService(new Backend.SignedIn("tester") {
			@Override public boolean isAuthenticated() { return true; }
		});
		// Lessons are switched on before the tasks are synchronised, as the player path below runs
		// with lessons on.
		AppConfig.getInstance().getConfiguration().setProperty("ILPBase.config.lessons", "true");
		ILPLessonsManager.getInstance().synchronizeTasks();

		final List<String> shown = new ArrayList<>();
		ScenarioController.getInstance().setElementListener(new ScenarioDetailViewPart() {
			// Both overrides record into shown instead of creating SWT items, so the test runs
			// without a display.
			@Override public void createToolbarItems() { shown.add("toolbar"); }
			@Override public void showExercise(ILPExercise exercise, boolean solution, boolean correction) { shown.add(exercise.getTitle()); }
		});
		ICBSynchronousRequestHandler page = new ICBSynchronousRequestHandler(null);
		// The payload is JSON carried inside a JSON string, hence the double escaping of its
		// quotes.
		page.handleRequest(new Object[] { "/icb/scenario/start",
				"{\"payload\":\"{\\\"scenario_start_dto\\\":{\\\"specification_id\\\":\\\"task-scenario-kraeuter_kraeuterrunde-1\\\"}}\"}" });
		page.handleRequest(new Object[] { "/icb/scenario/loadExercise",
				"{\"payload\":\"{\\\"scenario_load_exercise_dto\\\":{\\\"element_id\\\":\\\"kraeuterrunde-1-e1\\\"}}\"}" });

		// "toolbar" must come before the exercise title. A toolbar built only after the first
		// exercise fails here.
		assertEquals(Arrays.asList("toolbar", "Basilikum giessen"), shown);
	}
}
