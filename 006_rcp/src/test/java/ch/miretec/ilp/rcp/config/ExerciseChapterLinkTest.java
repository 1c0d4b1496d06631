package ch.miretec.ilp.rcp.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.search.SearchResult;
import ch.miretec.ilp.book.syn.EmptySynchListener;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.viewcontroller.ExerciseDetailController;

/**
 * An exercise's chapter link: the link under an exercise of the installed sample
 * (ExerciseDetailController.getExerciseReferenceHtml) opens its chapter when the exercise is shown
 * in its own window or on a scenario page, which hand the link to the controller as the local
 * server's address. The setup installs the sample behind the licence check, as MarkerRedrawTest does.
 */
public class ExerciseChapterLinkTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer standIn;
	private final List<ILPTopic> opened = new ArrayList<ILPTopic>();

	/** The program's mediator, run on the calling thread; the chapter it is asked to open is kept. */
	private final RCPViewMediator mediator = new RCPViewMediator() {
		@Override
		public void runInUIThread_afterDelay(Runnable command, int delay) {
			// Runs at once and ignores the delay, so the navigation is done before the assertions.
			command.run();
		}

		@Override
		public void navigateAndLoadTopic(ILPTopic topic, String anchor, int scrollPosition, SearchResult searchItem, String href) {
			// Records the chapter instead of loading it.
			opened.add(topic);
		}
	};

	@Before
	public void installSample() throws Exception {
		HeadlessHelpers.onlineProfile(tmp.newFolder("workspace"));
		// Set before the install and before any link is followed, so the controller reaches this
		// mediator.
		ILPViewRegistry.getInstance().setViewMediator(mediator);
		standIn = HeadlessHelpers.standIn(tmp.newFolder("standin"));
		HeadlessHelpers.licensedSample().install(new EmptySynchListener());
	}

	@After
	public void stop() {
		standIn.stop(0);
		PersistenceManager.getInstance().close();
	}

	@Test
	public void theChapterLinkOfAnExerciseOpensItsChapter() throws Exception {
		ILPIssueDef issue = BookRepository.getInstance().findEProductByReference("P_COURSE_KRAEUTER").getCourseProduct().getCourse().firstIssue();
		// get(1) is the second exercise of the list.
		ILPExercise exercise = BookRepository.getInstance().getExercisesForIssue(issue, ILPExercise.ExerciseGroup.get(1), 1, "order").get(1);
		ExerciseDetailController controller = new ExerciseDetailController();
		// The link's address is in single quotes; find() fails if the HTML has no such link.
		Matcher href = Pattern.compile("href='([^']+)'").matcher(controller.getExerciseReferenceHtml(exercise));
		assertTrue(href.find());

		// the exercise page's HTML points http://localhost/ at the local server (AppDirectories.normalizeUrl)
		controller.shouldNavigate(null, new Request(AppDirectories.normalizeUrl(href.group(1))), WebHelper.UIWebViewNavigationType.UIWebViewNavigationTypeLinkClicked);

		assertEquals(1, opened.size());
		// The chapter that belongs to the chosen exercise of the sample.
		assertEquals("Schnittlauch", opened.get(0).getTitle());
	}
}
