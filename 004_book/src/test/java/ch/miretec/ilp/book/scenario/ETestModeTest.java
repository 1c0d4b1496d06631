/*
 * Sets up a headless platform in a fresh temporary workspace and initialises the profile manager
 * before the test, and closes the shared database afterwards. The test builds an e-test definition
 * from two topics and creates its scenario. It then checks that isETestingMode is true only
 * between startCurrentScenario and finishCurrentScenario.
 */
package ch.miretec.ilp.book.scenario;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition.ScenarioPlayMode;
import ch.miretec.ilp.book.persistence.Books;
import ch.miretec.ilp.book.persistence.PersistenceManager;

/**
 * While an e-test runs the menu commands are disabled (their @CanExecute asks
 * isETestingMode); finishing it enables them again.
 */
public class ETestModeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void start() throws Exception {
		// TemporaryFolder gives each test a new folder, so the workspace never holds data from an
		// earlier run.
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		ILPProfileManager.instance().init();
	}

	@After
	public void closeDatabase() {
		// PersistenceManager is a singleton, so it is closed here to let the next test open its
		// own database.
		PersistenceManager.getInstance().close();
	}

	@Test
	public void runningETestBlocksTheMenuUntilItIsFinished() throws Exception {
		ILPScenarioManager scenarios = ILPScenarioManager.getInstance();
		ILPIssueDef issue = Books.issue(Books.course("c1", false), "i1");
		// The play mode goes into createStaticDefinition as the decimal string of its code, not as
		// the enum.
		String etest = String.valueOf(ScenarioPlayMode.SCENARIO_PLAYMODE_ETEST.getCode());
		scenarios.createStaticDefinition("E-Test", "Kapitel 1", false, "20", etest, false, false);
		ILPScenarioDefinition definition = scenarios.getCurrentEditingScenarioDef();
		scenarios.addModelsArrayToScenarioDef(definition, new Object[] { Books.topic(issue, "T1"), Books.topic(issue, "T2") });
		scenarios.createScenarioFromDefinition(definition, ScenarioPlayMode.SCENARIO_PLAYMODE_ETEST, false);
		// Creating the scenario alone leaves the mode off; only starting it switches the mode on.
		assertFalse(scenarios.isETestingMode());

		scenarios.startCurrentScenario();
		assertTrue(scenarios.isETestingMode());

		// Finishing the running scenario switches the mode off again.
		scenarios.finishCurrentScenario(12f, null);
		assertFalse(scenarios.isETestingMode());
	}
}
