/*
 * Before each test, a profile is opened in a temporary workspace, an HTTP server is started on its
 * own temporary folder, and the licensed sample course is installed. After each test, the play
 * configuration is reset, the server is stopped and the database is closed. Most tests load one of
 * the sample's scenario specifications from a file and create a scenario from it. Some then store
 * answers as JSON on the active element result and read them back. The last test exports a
 * definition built from a picture to XML, deletes its elements and imports them again.
 */
package ch.miretec.ilp.book.scenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition.ScenarioPlayMode;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.ILPTransientAnswer;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.syn.export.ScenarioXmlExporter;
import ch.miretec.ilp.book.syn.EmptySynchListener;
import ch.miretec.ilp.book.syn.importer.ScenarioSpecificationImporter;

/**
 * On the installed sample: its scenario with a time limit is timed, and the specification of
 * a scenario made of its picture is exported and imported again.
 */
public class SampleScenarioTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Server opened by HeadlessHelpers before the sample is installed; it is stopped in stop().
	 */
	private HttpServer standIn;

	@Before
	public void installSample() throws Exception {
		HeadlessHelpers.onlineProfile(tmp.newFolder("workspace"));
		standIn = HeadlessHelpers.standIn(tmp.newFolder("standin"));
		ILPEProduct sample = HeadlessHelpers.licensedSample();
		// Installing the sample here is what puts P_COURSE_KRAEUTER, its questions and its
		// resources in the database for every test.
		sample.install(new EmptySynchListener());
	}

	@After
	public void stop() {
		// ILPScenarioManager is a shared singleton, so its play configuration is cleared to keep
		// one test's settings out of the next.
		ILPScenarioManager.getInstance().setPlayConfiguration(null);
		// A delay of 0 stops the server without waiting for open exchanges.
		standIn.stop(0);
		PersistenceManager.getInstance().close();
	}

	/** The sample's quiz specification (its SCENARIO asset) gives its scenario the quiz's 120 seconds. */
	@Test
	public void quizOfTheSampleIsTimed() throws Exception {
		// No play mode is forced (null), so the scenario takes what the loaded definition
		// specifies.
		ILPScenarioManager.getInstance().createScenarioFromDefinition(specification("F_SCENARIO_KRAEUTER_QUIZ", "quiz.xml").getScenarioDefinition(), null, false);

		ILPScenario scenario = ILPScenarioManager.getInstance().getCurrentScenario();
		assertEquals(Float.valueOf(120f), scenario.getDuration());
		// The quiz's scenario is created with three element results.
		assertEquals(3, BookRepository.getInstance().getElementResults(scenario).size());
	}

	/** The quiz's answers, two of the multiple choice and the essay, are read back as stored. */
	@Test
	public void answersOfTheQuizAreReadBack() throws Exception {
		assertAnswersReadBack("F_SCENARIO_KRAEUTER_QUIZ", "quiz.xml");
	}

	/** The same through the e-test's settings (ETestScenarioSettings). */
	@Test
	public void answersOfTheETestAreReadBack() throws Exception {
		assertAnswersReadBack("F_SCENARIO_KRAEUTER_ETEST", "etest.xml");
	}

	/** An answer with an easyness is read back with it, not dropped. */
	@Test
	public void answerWithEasynessIsReadBack() throws Exception {
		ILPScenarioManager scenarios = ILPScenarioManager.getInstance();
		scenarios.createScenarioFromDefinition(specification("F_SCENARIO_KRAEUTER_QUIZ", "quiz.xml").getScenarioDefinition(), null, false);
		// The scenario is started before answers are stored, because
		// storeResultOnActiveElementResult writes to the active element result.
		scenarios.startCurrentScenario();
		ILPQuestion essay = question("Q_KRAEUTER_3");
		ILPAnswer rated = answer(essay, 1, "Am Küchenfenster");
		rated.setEasyness(0.5f);

		JSONObject json = new JSONObject();
		// The answer, with its easyness of 0.5, is written into the JSON object and then stored as
		// its string form.
		scenarios.formatExerciseAnswersToJSON(Arrays.asList(rated), essay, json);
		scenarios.storeResultOnActiveElementResult(json.toString(), true);

		assertEquals(Float.valueOf(0.5f), scenarios.getSingleAnswerFromJSON(essay).getEasyness());
	}

	private static void assertAnswersReadBack(String asset, String file) throws Exception {
		ILPScenarioManager scenarios = ILPScenarioManager.getInstance();
		scenarios.createScenarioFromDefinition(specification(asset, file).getScenarioDefinition(), null, false);
		// The scenario is started first, so there is an active element result to store the answers
		// on.
		scenarios.startCurrentScenario();
		ILPQuestion choice = question("Q_KRAEUTER_2");
		ILPQuestion essay = question("Q_KRAEUTER_3");

		JSONObject json = new JSONObject();
		// Both calls write into the same JSON object: two answers, numbered 1 and 3, for the
		// multiple choice, then one for the essay.
		scenarios.formatExerciseAnswersToJSON(Arrays.asList(answer(choice, 1, "1"), answer(choice, 3, "1")), choice, json);
		scenarios.formatExerciseAnswersToJSON(Arrays.asList(answer(essay, 1, "Am Küchenfenster")), essay, json);
		scenarios.storeResultOnActiveElementResult(json.toString(), true);

		assertEquals(2, scenarios.getAnswersFromJSON(choice).size());
		// A lookup by number finds the second choice answer (number 3), not just the first.
		assertNotNull(scenarios.getSingleAnswerFromJSONByNumber(3, choice));
		assertEquals("Am Küchenfenster", scenarios.getSingleAnswerFromJSON(essay).getText());
	}

	private static ILPQuestion question(String reference) throws Exception {
		// Takes the first question whose ZREFERENCE column matches; get(0) on an empty result
		// throws, so a missing question fails the test there.
		return PersistenceManager.getInstance().getQuestionDao().queryForEq("ZREFERENCE", reference).get(0);
	}

	/** An answer as ScenarioUserAnswerController.createAnswerAt makes it, with the user's text. */
	private static ILPAnswer answer(ILPQuestion question, int number, String text) {
		// Built like a user's answer: numbered, linked to its question, typed as a user answer and
		// carrying the question's reference.
		ILPAnswer answer = new ILPTransientAnswer();
		answer.setNumber(number);
		answer.setQuestion(question);
		answer.setType(ILPAnswer.AnswerType.ANSWER_TYPE_USER.getCode());
		answer.setReference(question.getReference());
		answer.setText(text);
		return answer;
	}

	@Test
	public void exportedResourceElementIsImportedAgain() throws Exception {
		ILPIssueDef issue = BookRepository.getInstance().findEProductByReference("P_COURSE_KRAEUTER").getCourseProduct().getCourse().firstIssue();
		// The picture is found through the href of the first resource of the issue that has one;
		// assertNotNull catches a null href or a miss.
		ILPResource picture = BookRepository.getInstance().getResourceByHref(hrefOfFirstResource(issue), issue);
		assertNotNull(picture);
		ILPScenarioManager scenarios = ILPScenarioManager.getInstance();
		// Edit-only definition with a limit of "5", given as text like the other definitions.
		scenarios.createStaticDefinition("Bilder", "", false, "5", String.valueOf(ScenarioPlayMode.SCENARIO_PLAYMODE_EDITONLY.getCode()), false, false);
		ILPScenarioDefinition definition = scenarios.getCurrentEditingScenarioDef();
		scenarios.addModelsArrayToScenarioDef(definition, new Object[] { picture });

		// The definition's specification is exported and turned into an XML string, so the import
		// below works only from that text.
		String xml = new XmlDocument(new ScenarioXmlExporter().buildScenarioXml(definition.getScenarioSpecification(), null, true)).toXmlString(false, false);
		// The elements are deleted first, so the query afterwards can only find elements the
		// import created.
		PersistenceManager.getInstance().getScenarioElementDao().delete(definition.getScenarioElements());
		new ScenarioSpecificationImporter().importSpecification(new XmlDocument(xml).getRoot(), true, true);

		List<ILPScenarioElement> elements = PersistenceManager.getInstance().getScenarioElementDao().queryForEq("ZSCENARIODEFINITION", definition.getPk());
		assertEquals(1, elements.size());
		// The imported element points at the existing picture row (same pk), not at a new
		// resource.
		assertEquals(picture.getPk(), elements.get(0).getResource().getPk());
	}

	private static ILPScenarioSpecification specification(String asset, String file) throws Exception {
		ScenarioSpecificationImporter importer = new ScenarioSpecificationImporter();
		importer.setCourseDef(BookRepository.getInstance().findEProductByReference("P_COURSE_KRAEUTER").getCourseProduct().getCourse());
		// The path is resolved against the working directory, so the tests expect a stubs folder
		// beside the module folder.
		return importer.loadSpecification(Files.readAllBytes(Path.of("..", "stubs", "content", asset, file)), false, true);
	}

	private static String hrefOfFirstResource(ILPIssueDef issue) throws Exception {
		// Walks the issue's resources in the order the DAO returns them and returns the first
		// non-null href.
		for (ILPResource resource : PersistenceManager.getInstance().getResourceDao().queryForEq("ZISSUE", issue.getPk())) {
			if (resource.getHref() != null) {
				return resource.getHref();
			}
		}
		// Null when no resource of the issue has an href.
		return null;
	}
}
