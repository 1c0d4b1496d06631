package ch.miretec.ilp.rcp.detailview.parts;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.icb.ICBSynchronousRequestHandler;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.scenario.ScenarioController;
import ch.miretec.ilp.rcp.config.RCPViewMediator;

/**
 * Start on a dashboard task (lessons on): the program opens the player, whose page is
 * not ready yet and drops the start; once the page is ready it is shown the scenario the user
 * started, and after that scenario is finished a later visit shows none (the page lists the tasks).
 */
public class ScenarioPlayerStartTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeDatabase() {
		PersistenceManager.getInstance().close();
	}

	@Test
	public void theStartedScenarioWaitsForThePlayerPageUntilItIsFinished() throws Exception {
		HeadlessHelpers.onlineProfile(tmp.newFolder("workspace"));
		final List<String> shown = new ArrayList<>();
		RCPViewMediator mediator = new RCPViewMediator() {
			@Override public void navigateToScenarioPlayer() { shown.add("player"); }
			@Override public void navigateToDashboard() { shown.add("dashboard"); }
		};
		ScenarioController.getInstance().setElementListener(new ScenarioDetailViewPart());
		ScenarioController.getInstance().setViewListener(new ScenarioController.ScenarioViewListener() {
			// String.valueOf records a null scenario as "null", which the final assertion expects
			// for the last visit.
			@Override public void showScenario(String scenarioJson) { shown.add(String.valueOf(scenarioJson)); }
			@Override public void clearView() {}
			@Override public void setEditable(boolean editable) {}
			@Override public boolean isEditable() { return true; }
			@Override public void refreshView() {}
		});
		ICBSynchronousRequestHandler page = new ICBSynchronousRequestHandler(mediator);

		// The page is not ready yet. The start only navigates to the player and the scenario is
		// not shown.
		mediator.startScenario("task-scenario-kraeuter_kraeuterrunde-1");
		// The first "initialized" from the page shows the scenario started above.
		page.handleRequest(new Object[] { "/icb/scenario/initialized", "{\"payload\":\"{}\"}" });
		// Finishing the scenario navigates back to the dashboard.
		page.handleRequest(new Object[] { "/icb/scenario/finish", "{\"payload\":\"{}\"}" });
		// A later visit finds no started scenario, so the view is handed null.
		page.handleRequest(new Object[] { "/icb/scenario/initialized", "{\"payload\":\"{}\"}" });

		// The order of the entries is the point of the test: player, then scenario, then
		// dashboard, then nothing.
		assertEquals(Arrays.asList("player", "task-scenario-kraeuter_kraeuterrunde-1", "dashboard", "null"), shown);
	}
}
