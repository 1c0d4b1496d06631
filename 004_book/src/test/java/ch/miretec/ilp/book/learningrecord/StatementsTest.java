package ch.miretec.ilp.book.learningrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.book.co.Backend;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPConfigurationManager;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition.ScenarioPlayMode;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask;
import ch.miretec.ilp.book.persistence.Books;
import ch.miretec.ilp.book.persistence.LocalDatabase;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;

/**
 * The statements of a task's finished scenario reach LAG (what it keeps names the chapters
 * worked through and the sender).
 */
public class StatementsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The server is kept as a field so that the After method can stop it.
	 */
	private HttpServer standIn;

	@After
	public void stop() {
		// A delay of 0 stops the server at once, without waiting for open exchanges.
		standIn.stop(0);
		PersistenceManager.getInstance().close();
		// the cached query of a scenario's courses stays bound to this test's database
		PersistenceManager.getInstance().setCoursesByScenarioDefinitionQuery(null);
	}

	@Test
	public void theStatementsOfAFinishedScenarioReachLag() throws Exception {
		HeadlessHelpers.onlineProfile(tmp.newFolder("workspace"));
		LocalDatabase.create(tmp.newFolder("data"));
		File data = tmp.newFolder("standin");
		standIn = standin.BackendStandIn.start(0, new File("../stubs/content").toPath(), data.toPath());
		String base = "http://127.0.0.1:" + standIn.getAddress().getPort();
		AppConfig.getInstance().setAtmaServerUrl(base + "/atma");
		AppConfig.getInstance().setLagServerUrl(base + "/lag");
		AppConfig.getInstance().setStage("F_ENVIRONMENT_DIHK");
		ILPConfigurationManager configuration = new ILPConfigurationManager();
		// The environment is synced before its configs and before sign-in; the mandant config
		// queried below must exist by then.
		configuration.synchronizeEnvironment();
		configuration.synchronizeEnvironmentConfigs(false);
		Backend.signIn("pupil");
		// a course of the environment's mandant (the learning records name it)
		ILPCourseDef course = Books.course("c1", false);
		// get(0) takes the first stored mandant config, so the sync must have stored at least one.
		course.getCourseProduct().getEProduct().setMandantConfig(PersistenceManager.getInstance().getMandantConfigDao().queryForAll().get(0));
		course.getCourseProduct().getEProduct().setLanguageCode("DE");
		// The e-product is updated in its DAO so that the stored row, and not only the object,
		// carries the mandant and the language.
		PersistenceManager.getInstance().getEProductDao().update(course.getCourseProduct().getEProduct());
		ILPIssueDef issue = Books.issue(course, "i1");
		ILPScenarioManager scenarios = ILPScenarioManager.getInstance();
		// The new definition becomes the manager's current editing definition, which is read back
		// on the next line.
		scenarios.createStaticDefinition("Kraeuter", "Kapitel 1 und 2", false, "30", String.valueOf(ScenarioPlayMode.SCENARIO_PLAYER_PLAYMODE.getCode()), false, false);
		ILPScenarioDefinition definition = scenarios.getCurrentEditingScenarioDef();
		// Both topics become elements of the definition, and their titles are what the assertions
		// look for in the kept records.
		scenarios.addModelsArrayToScenarioDef(definition, new Object[] { Books.topic(issue, "Basilikum"), Books.topic(issue, "Petersilie") });
		ILPLessonsTask task = new ILPLessonsTask("task-scenario-1", "task-scenario-1:pupil", new DateTime());
		PersistenceManager.getInstance().getLessonsTaskDao().create(task);
		ILPScenarioSpecification specification = definition.getScenarioSpecification();
		// The specification is linked to the stored task and saved, which ties the scenario to
		// that task assignment.
		specification.setTask(task);
		PersistenceManager.getInstance().getScenarioSpecificationDao().update(specification);
		// The analytics flag is set on each element and saved through the element DAO, so the
		// stored elements carry it.
		for (ILPScenarioElement element : definition.getScenarioElements()) {
			element.setLearningAnalyticsEnabled(true);
			PersistenceManager.getInstance().getScenarioElementDao().update(element);
		}
		// The scenario is created from the definition in player mode, and getCurrentScenario
		// returns it.
		scenarios.createScenarioFromDefinition(definition, ScenarioPlayMode.SCENARIO_PLAYER_PLAYMODE, false);
		ILPScenario scenario = scenarios.getCurrentScenario();

		LearningRecordSync.getInstance().submitScenario(task, scenario);

		String kept = new String(Files.readAllBytes(new File(data, "lag/lag.json").toPath()), StandardCharsets.UTF_8);
		// Both spacings are accepted, so the check holds whether the JSON is pretty-printed or
		// compact.
		assertTrue(kept, kept.contains("\"subject\" : \"pupil\"") || kept.contains("\"subject\":\"pupil\""));
		assertTrue(kept, kept.contains("Basilikum"));
		assertTrue(kept, kept.contains("Petersilie"));
		// Equal first and last positions mean received_at occurs once, or not at all, in which
		// case both are -1.
		assertEquals("one submission", kept.indexOf("received_at"), kept.lastIndexOf("received_at"));
	}
}
