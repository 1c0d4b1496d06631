/*
 * Checks that the notes board's scope settings "All issues" and "Show the whole table of contents"
 * reach the posted annotation filter as two separate flags. The board is driven only through
 * handleNavigation with filter URLs. A stub view mediator keeps the filter from each
 * "annotationFilterChanged" event in the field, so the assertions can read it.
 */
package ch.miretec.ilp.vc.annotation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.Map;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.webview.CourseViewApiImpl;
import ch.miretec.ilp.base.webview.NullWebView;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.search.AnnotationFilter;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.config.RCPViewMediator;

/**
 * Notes board, scope block: "All issues" and "Show the whole table of contents" are two
 * settings; the notes list gets each as ticked.
 */
public class NoteFilterBoardTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Written by the mediator stub on each "annotationFilterChanged" event; the assertions read
	 * the latest value.
	 */
	private AnnotationFilter filter;

	@After
	public void closeDatabase() {
		// The persistence manager is a shared singleton, so closing it here keeps one test's
		// database from leaking into the next.
		PersistenceManager.getInstance().close();
	}

	@Test
	public void allIssuesAndWholeTableOfContentsAreKeptApart() throws Exception {
		// The workspace sits in a temporary folder that the rule deletes after the test.
		HeadlessHelpers.onlineProfile(tmp.newFolder("workspace"));
		// the marker colour of the application's settings (application.properties), which
		// ILPNote.AnnotationColor reads once, when the board's filter first loads it
		PropertiesConfiguration colours = new PropertiesConfiguration();
		colours.load(new StringReader("ILPBook.annotation.color.3.hex=#90CAF9\n"));
		AppConfig.getInstance().getConfiguration().addConfiguration(colours);
		// Replaces the registry's mediator so that posted events are captured instead of
		// dispatched.
		ILPViewRegistry.getInstance().setViewMediator(new RCPViewMediator() {
			@Override
			public boolean postEvent(String event, Map<String, Object> data) {
				if ("annotationFilterChanged".equals(event)) {
					filter = (AnnotationFilter) data.get("annotationFilter");
				}
				// Returning true reports every event as posted.
				return true;
			}
		});
		AnnotationDetailView board = new AnnotationDetailView(new CourseViewApiImpl(new NullWebView()), null, null);

		// First request: allIssues on and showCompleteToc off, so isAllIssues is true and
		// isHighlighted is false.
		board.handleNavigation(null, new Request("http://board/filter?scope=topics&allIssues=true&showCompleteToc=false&searchText="), null);
		assertTrue(filter.isAllIssues());
		assertFalse(filter.isHighlighted());

		// Second request: the values are swapped, and both flags must flip, which shows that
		// neither setting is derived from the other.
		board.handleNavigation(null, new Request("http://board/filter?scope=topics&allIssues=false&showCompleteToc=true&searchText="), null);
		assertFalse(filter.isAllIssues());
		assertTrue(filter.isHighlighted());
	}
}
