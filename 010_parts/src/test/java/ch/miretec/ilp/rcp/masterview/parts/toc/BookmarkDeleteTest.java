/*
 * Checks that deleting the selected bookmark in the course bookmarks view clears the topic's
 * bookmark in the repository and posts exactly one reloadTopics event that carries the topic's
 * issue. The test sets up a workspace and a database in temporary folders and bookmarks one topic.
 * It then installs a view mediator that records reload events and calls deleteUserTopic on a view
 * whose selectedTopic field it sets directly.
 */
package ch.miretec.ilp.rcp.masterview.parts.toc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.Books;
import ch.miretec.ilp.book.persistence.LocalDatabase;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.config.RCPViewMediator;

/**
 * Bookmarks list, right-click > Delete: the bookmark is cleared and the lists of the topic's course
 * are told to reload (the list and the table of contents drop it at once).
 */
public class BookmarkDeleteTest {

	/**
	 * JUnit gives each test fresh folders and removes them after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeDatabase() {
		// The persistence manager is a shared singleton, so it is closed after each test before
		// that test's temporary data folder goes away.
		PersistenceManager.getInstance().close();
	}

	@Test
	public void deleteReloadsTheListsOfTheTopicsCourse() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		LocalDatabase.create(tmp.newFolder("data"));
		ILPIssueDef issue = Books.issue(Books.course("a", true), "a1");
		ILPTopic topic = Books.topic(issue, "Chapter a");
		BookRepository.getInstance().setTopicBookmarked(topic, true);
		List<Map<String, Object>> reloads = new ArrayList<>();
		// This mediator replaces the registry's own. It keeps the data map of reloadTopics events
		// only and answers true to every event, so the assertions count reloads alone.
		ILPViewRegistry.getInstance().setViewMediator(new RCPViewMediator() {
			@Override
			public boolean postEvent(String event, Map<String, Object> data) {
				if ("reloadTopics".equals(event)) {
					reloads.add(data);
				}
				return true;
			}
		});
		CourseBookmarksViewPart bookmarks = new CourseBookmarksViewPart();
		// The field is set directly in place of a selection in the list, so deleteUserTopic acts
		// on this topic.
		bookmarks.selectedTopic = topic;

		bookmarks.deleteUserTopic();

		assertTrue(BookRepository.getInstance().getBookmarkedTopics(issue).isEmpty());
		// Exactly one reload is expected, and its "issue" entry must be the topic's own issue, so
		// only the lists of that course are told to reload.
		assertEquals(1, reloads.size());
		assertEquals(issue, reloads.get(0).get("issue"));
	}
}
