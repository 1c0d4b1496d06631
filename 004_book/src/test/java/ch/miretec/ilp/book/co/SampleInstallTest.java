package ch.miretec.ilp.book.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.book.cloud.CloudConstants;
import ch.miretec.ilp.book.cloud.CloudService;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.syn.EmptySynchListener;

/**
 * Install the free sample e-book behind the licence check. The environment chain and the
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
		// Server URLs are set by standIn after the platform is set up.
		HeadlessHelpers.onlineProfile(tmp.newFolder("workspace"));
		standIn = HeadlessHelpers.standIn(tmp.newFolder("standin"));
	}

	@After
	public void stop() {
		// The server stops first, then the database closes.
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

		// Looked up again in the repository, so the check sees what the install stored.
		ILPCourseProduct course = BookRepository.getInstance().findEProductByReference("P_COURSE_KRAEUTER").getCourseProduct();
		ILPIssueDef issue = course.getCourse().firstIssue();
		List<ILPTopic> topics = BookRepository.getInstance().getAllTopicsOfIssue(issue);
		// The first issue of the sample content has three chapters.
		assertEquals(3, topics.size());
		assertEquals("Basilikum", topics.get(0).getTitle());
		assertTrue(topics.get(0).getResource().getPlainDataString().contains("sonnigen, windgeschützten Platz"));
		// next chapter: the chapter ends with the link to the next one
		assertTrue(topics.get(0).getResource().getDataString().contains("<a class='next' href='http://pk/topic/" + topics.get(1).getPk() + "'>"));
	}
	/** The sample's exercises are listed in their group and the one the user chooses is kept as chosen. */
	@Test
	public void choosesAnExerciseOfTheInstalledSample() throws Exception {
		ILPEProduct sample = HeadlessHelpers.licensedSample();
		sample.install(new EmptySynchListener());

		ILPIssueDef issue = BookRepository.getInstance().findEProductByReference("P_COURSE_KRAEUTER").getCourseProduct().getCourse().firstIssue();
		// Exercises of group 1, sorted by "order"; the sample content has three.
		List<ILPExercise> exercises = BookRepository.getInstance().getExercisesForIssue(issue, ILPExercise.ExerciseGroup.get(1), 1, "order");
		assertEquals(3, exercises.size());
		// The second exercise is chosen, so a lookup that only returns the first would fail.
		BookRepository.getInstance().selectExercise(exercises.get(1));
		assertEquals("Ausdauernd oder nicht?", BookRepository.getInstance().findSelectedExercise(issue, ILPExercise.ExerciseGroup.get(1)).getTitle());
	}

	/**
	 * On this desktop the links under an exercise to the previous and the next one
	 * are the plain exercise URLs that the reader follows, not Android's script bridge calls.
	 */
	@Test
	public void theExerciseNavigationLinksArePlainUrlsOnTheDesktop() throws Exception {
		// The texts are loaded after the install here; the links are built only when asked for.
		HeadlessHelpers.licensedSample().install(new EmptySynchListener());
		LocalizedStrings.getDefaultBundle().loadBundleFromLoader("ilpbookLocalizable.strings", true, getClass().getClassLoader(), "ch.miretec.ilp.book");
		ILPIssueDef issue = BookRepository.getInstance().findEProductByReference("P_COURSE_KRAEUTER").getCourseProduct().getCourse().firstIssue();
		List<ILPExercise> exercises = BookRepository.getInstance().getExercisesForIssue(issue, ILPExercise.ExerciseGroup.get(1), 1, "order");

		// The middle exercise with the ones before and after it.
		String links = ILPInitializer.instance().navigationLinksHtmlForExercise(exercises.get(1), exercises.get(0), exercises.get(2));

		// The links are the failure message, so a failing run shows the HTML.
		assertTrue(links, links.contains("href='http://localhost/exercises/type/") && !links.contains("javascript:"));
	}

	/**
	 * Install all: the e-book's products, installed one by one in the
	 * portal's order, each end as completed only, and the chapters are linked to the media that
	 * come last (View > Media lists them).
	 */
	@Test
	public void installAllCompletesEachProductAndLinksTheMediaToTheChapters() throws Exception {
		// the platform's cloud service, linked but with no storage: a single product's sync is deferred
		ILPBookRegistry.instance().setCloudService(new CloudService() {
			// Linked, but every directory is null.
			@Override public boolean isLinked() { return true; }
			@Override public void initialize() {}
			@Override public void setLocalRoot(File newLocalRoot) {}
			@Override public File getCacheDirectory() { return null; }
			@Override public File getDataDirectory() { return null; }
			@Override public File getBackupDirectory() { return null; }
			@Override public void notifyStateChange(CloudConstants.CloudStateType state) {}
		});
		// Only the licences and the course config; none of the three products is installed yet.
		HeadlessHelpers.licensedSample();
		List<ILPEProduct> products = new ArrayList<>();
		// Listed out of install order on purpose; Collections.sort applies ILPEProduct's own
		// order, which puts the media last.
		for (String reference : new String[] { "P_MEDIA_KRAEUTER_1", "P_EXERCISES_KRAEUTER_1", "P_TOPIC_KRAEUTER_1" }) {
			products.add(BookRepository.getInstance().findEProductByReference(reference));
		}
		Collections.sort(products);
		final List<String> outcomes = new ArrayList<>();
		for (ILPEProduct product : products) {
			product.install(new EmptySynchListener() {
				// One entry per reported end, so a product that reports twice or not at all
				// changes the list.
				@Override public void onComplete() { outcomes.add("completed"); }
				@Override public void onError() { outcomes.add("failed"); }
			});
		}

		assertEquals(List.of("completed", "completed", "completed"), outcomes);
		ILPIssueDef issue = BookRepository.getInstance().findEProductByReference("P_COURSE_KRAEUTER").getCourseProduct().getCourse().firstIssue();
		ILPResource sound = BookRepository.getInstance().getResourceByIdentifierInIssue("medien-aussprache", issue);
		assertEquals(ILPResource.ResourceGroup.RESOURCE_GROUP_AUDIO, sound.getResourceGroup());
		// The audio resource is linked to the chapter that references it, "Schnittlauch".
		assertEquals("Schnittlauch", sound.getFirstReferencingTopicPreferringIssue(issue).getTitle());
	}

	/** Updating the installed e-book reports its end to the listener once. */
	@Test
	public void updatingTheSampleReportsItsEndOnce() throws Exception {
		ILPEProduct sample = HeadlessHelpers.licensedSample();
		// The e-book is installed before it can be updated.
		sample.install(new EmptySynchListener());
		final List<String> outcomes = new ArrayList<>();

		sample.update(false, new EmptySynchListener() {
			@Override public void onComplete() { outcomes.add("completed"); }
			@Override public void onError() { outcomes.add("failed"); }
		});

		// Exactly one entry: neither a double report nor both completed and failed.
		assertEquals(List.of("completed"), outcomes);
	}

	/**
	 * A kept (task) scenario on the sample's exercises counts as not loaded once the
	 * e-book is deleted, so the player imports its elements again after the e-book is back.
	 */
	@Test
	public void deletingTheSampleUnlinksTheScenarioOnItsExercises() throws Exception {
		ILPEProduct sample = HeadlessHelpers.licensedSample();
		sample.install(new EmptySynchListener());
		ILPIssueDef issue = BookRepository.getInstance().findEProductByReference("P_COURSE_KRAEUTER").getCourseProduct().getCourse().firstIssue();

		// A scenario whose only element has the first exercise of the sample as its model.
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
		element.setModel(BookRepository.getInstance().getExercisesForIssue(issue, ILPExercise.ExerciseGroup.get(1), 1, "order").get(0));
		PersistenceManager.getInstance().getScenarioElementDao().create(element);
		ILPScenarioSpecification specification = new ILPScenarioSpecification();
		specification.setScenarioDefinition(definition);
		// Loaded while the exercise still exists.
		assertTrue(specification.allElementsLoaded());

		sample.uninstall(false, new EmptySynchListener());
		assertFalse(specification.allElementsLoaded());
	}
}
