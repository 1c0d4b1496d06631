package ch.miretec.ilp.book.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.syn.EmptySynchListener;

/**
 * Job: install the free sample e-book behind the licence check. The environment chain and the
 * sample come from the backend stand-in (its content folder, stubs/content) through the program's
 * own file access; the setup stores the licences with usage that the licence server would have
 * granted (the stand-in refuses every licence); then the install downloads and imports the e-book
 * and its first chapter can be opened.
 */
public class SampleInstallTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer standIn;

	@Before
	public void startStandIn() throws Exception {
		HeadlessHelpers.onlineProfile(tmp.newFolder("workspace"));
		standIn = HeadlessHelpers.standIn(tmp.newFolder("standin"));
	}

	@After
	public void stop() {
		standIn.stop(0);
		PersistenceManager.getInstance().close();
	}

	@Test
	public void installsTheFreeSampleAndOpensItsFirstChapter() throws Exception {
		ILPEProduct sample = HeadlessHelpers.licensedSample();
		assertNotNull("the catalogue lists the sample", sample);
		assertTrue(sample.getAvailableForFree());

		// the book's texts, as start-up loads them (the page navigation's markup is one)
		LocalizedStrings.getDefaultBundle().loadBundleFromLoader("ilpbookLocalizable.strings", true, getClass().getClassLoader(), "ch.miretec.ilp.book");
		sample.install(new EmptySynchListener());

		ILPCourseProduct course = BookRepository.getInstance().findEProductByReference("P_COURSE_KRAEUTER").getCourseProduct();
		ILPIssueDef issue = course.getCourse().firstIssue();
		List<ILPTopic> topics = BookRepository.getInstance().getAllTopicsOfIssue(issue);
		assertEquals(3, topics.size());
		assertEquals("Basilikum", topics.get(0).getTitle());
		assertTrue(topics.get(0).getResource().getPlainDataString().contains("sonnigen, windgeschützten Platz"));
		// job 1, next chapter: the chapter ends with the link to the next one
		assertTrue(topics.get(0).getResource().getDataString().contains("<a class='next' href='http://pk/topic/" + topics.get(1).getPk() + "'>"));
	}
	/** Job: the sample's exercises are listed in their group and the one the user chooses is kept as chosen. */
	@Test
	public void choosesAnExerciseOfTheInstalledSample() throws Exception {
		ILPEProduct sample = HeadlessHelpers.licensedSample();
		sample.install(new EmptySynchListener());

		ILPIssueDef issue = BookRepository.getInstance().findEProductByReference("P_COURSE_KRAEUTER").getCourseProduct().getCourse().firstIssue();
		List<ILPExercise> exercises = BookRepository.getInstance().getExercisesForIssue(issue, ILPExercise.ExerciseGroup.get(0), 1, "order");
		assertEquals(3, exercises.size());
		BookRepository.getInstance().selectExercise(exercises.get(1));
		assertEquals("Ausdauernd oder nicht?", BookRepository.getInstance().findSelectedExercise(issue, ILPExercise.ExerciseGroup.get(0)).getTitle());
	}

	/**
	 * Issue 19 job 2: a kept (task) scenario on the sample's exercises counts as not loaded once the
	 * e-book is deleted, so the player imports its elements again after the e-book is back.
	 */
	@Test
	public void deletingTheSampleUnlinksTheScenarioOnItsExercises() throws Exception {
		ILPEProduct sample = HeadlessHelpers.licensedSample();
		sample.install(new EmptySynchListener());
		ILPIssueDef issue = BookRepository.getInstance().findEProductByReference("P_COURSE_KRAEUTER").getCourseProduct().getCourse().firstIssue();

		ILPScenarioDefinition definition = new ILPScenarioDefinition();
		definition.setType(ILPScenarioDefinition.ScenarioType.SCENARIO_TYPE_STATIC);
		definition.setModelContent(3);
		definition.setPlayMode(ILPScenarioDefinition.ScenarioPlayMode.SCENARIO_PLAYER_PLAYMODE);
		PersistenceManager.getInstance().getScenarioDefinitionDao().create(definition);
		ILPScenarioElement element = new ILPScenarioElement("1");
		element.setOrder(1);
		element.setType(ILPScenarioElement.ScenarioElementType.SCENARIO_ELEMENT_TYPE_MODEL);
		element.setConfiguration("");
		element.setScenarioDefinition(definition);
		element.setModel(BookRepository.getInstance().getExercisesForIssue(issue, ILPExercise.ExerciseGroup.get(0), 1, "order").get(0));
		PersistenceManager.getInstance().getScenarioElementDao().create(element);
		ILPScenarioSpecification specification = new ILPScenarioSpecification();
		specification.setScenarioDefinition(definition);
		assertTrue(specification.allElementsLoaded());

		sample.uninstall(false, new EmptySynchListener());
		assertFalse(specification.allElementsLoaded());
	}
}
