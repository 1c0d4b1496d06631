/*
 * Opens a headless platform and profile in a temporary workspace before each test and closes the
 * database after. One test defines a static scenario from topics, creates it with a different play
 * mode and checks the mode, the duration and the element results. The other imports a scenario XML
 * whose first result refers to an element the file does not define.
 */
package ch.miretec.ilp.book.scenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Comparator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition.ScenarioPlayMode;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.Books;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.syn.importer.ScenarioSpecificationImporter3;

/**
 * A learning path (static scenario) is defined from topics and started through
 * ILPScenarioManager, as the scenario navigator does.
 */
public class ScenarioTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void start() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		ILPProfileManager.instance().init();
	}

	@After
	public void closeDatabase() {
		// Closing the PersistenceManager singleton lets the next test start with its own database.
		PersistenceManager.getInstance().close();
	}

	@Test
	public void definedScenarioStartsOnItsFirstElementInTheDefinitionsPlayMode() throws Exception {
		ILPScenarioManager scenarios = ILPScenarioManager.getInstance();
		ILPIssueDef issue = Books.issue(Books.course("c1", false), "i1");
		ILPTopic first = Books.topic(issue, "T1");
		ILPTopic second = Books.topic(issue, "T2");
		String exam = String.valueOf(ScenarioPlayMode.SCENARIO_PLAYMODE_EXAM.getCode());
		// The limit "30" becomes the duration asserted below: 30 × 60 = 1800 seconds.
		scenarios.createStaticDefinition("Pruefung", "Kapitel 1 und 2", false, "30", exam, false, false);
		ILPScenarioDefinition definition = scenarios.getCurrentEditingScenarioDef();

		// a model repeated right after itself is added once
		scenarios.addModelsArrayToScenarioDef(definition, new Object[] { first, first, second });
		// CORRECTION is asked for, but the scenario keeps the definition's EXAM mode, as the
		// assertion checks.
		scenarios.createScenarioFromDefinition(definition, ScenarioPlayMode.SCENARIO_PLAYMODE_CORRECTION, false);

		ILPScenario scenario = scenarios.getCurrentScenario();
		assertEquals(ScenarioPlayMode.SCENARIO_PLAYMODE_EXAM, scenario.getPlayMode());
		assertEquals(Float.valueOf(1800f), scenario.getDuration());
		List<ILPScenarioElementResult> results = BookRepository.getInstance().getElementResults(scenario);
		// The results are sorted by their order, so the checks by index do not depend on the order
		// getElementResults returns.
		results.sort(Comparator.comparing(ILPScenarioElementResult::getOrder));
		// first, first, second gives two results, since the repeated topic is added once.
		assertEquals(2, results.size());
		// Only the first result is current after creation.
		assertTrue(results.get(0).isCurrent());
		assertFalse(results.get(1).isCurrent());
		// The second result's element holds the second topic as its model.
		assertEquals(second.getPk(), ((ILPTopic) results.get(1).getScenarioElement().getModel()).getPk());
	}

	/** A synchronized scenario's results after one whose element is not in the file are still imported. */
	@Test
	public void resultsAfterOneWithoutItsElementAreImported() throws Exception {
		// The definition lists only el-2, while res-1 refers to el-1, which the file does not
		// contain.
		String xml = "<scenario><requirements/><specification id='spec-1' name='Lernpfad'><definition type='1' playMode='2'>"
				+ "<elements><element id='el-2' order='2'/></elements>"
				+ "<scenario id='sc-1' name='Lernpfad' creationDate='2024-03-01T10:00:00Z'>"
				+ "<result id='res-1' order='1' scenarioElementId='el-1'/><result id='res-2' order='2' scenarioElementId='el-2'/></scenario>"
				+ "</definition></specification></scenario>";

		new ScenarioSpecificationImporter3().importSpecification(new XmlDocument(xml).getRoot());

		// res-2 still arrives even though res-1 before it has no element.
		assertNotNull(BookRepository.getInstance().getElementResultById("res-2"));
	}
}
