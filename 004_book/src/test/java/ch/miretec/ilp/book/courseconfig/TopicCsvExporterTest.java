/*
 * Builds a glossary course whose issue i1 holds two terms and whose issue i2 holds a third. It
 * then runs TopicCsvExporter.writeIssue on i1 through a subclass that records each topic's title
 * before the normal writing, and expects only i1's terms, in title order.
 */
package ch.miretec.ilp.book.courseconfig;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.webview.DataBuffer;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.Books;
import ch.miretec.ilp.book.persistence.LocalDatabase;
import ch.miretec.ilp.book.persistence.PersistenceManager;

/**
 * The topics of an issue (a glossary's terms with their definitions) are exported as CSV rows,
 * ordered by title.
 */
public class TopicCsvExporterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeDatabase() {
		PersistenceManager.getInstance().close();
	}

	/**
	 * Each term is a topic whose database resource holds the definition as plain text. The
	 * resource is created first, then the topic is updated to point at it.
	 */
	private static void term(ILPIssueDef issue, String title, String definition) throws Exception {
		ILPTopic topic = Books.topic(issue, title);
		ILPResource resource = new ILPResource(ILPResource.ResourceLocation.RESOURCE_LOCATION_DATABASE);
		resource.setIssue(issue);
		resource.setHref(title + ".xhtml");
		resource.fillData_mediaType_plainText(new DataBuffer(definition), "text/plain", null);
		PersistenceManager.getInstance().getResourceDao().create(resource);
		topic.setResource(resource);
		PersistenceManager.getInstance().getTopicDao().update(topic);
	}

	@Test
	public void theTopicsOfTheIssueAreExportedByTitle() throws Exception {
		LocalDatabase.create(tmp.newFolder("data"));
		ILPCourseDef course = Books.course("glossar", true);
		ILPIssueDef issue = Books.issue(course, "i1");
		term(issue, "Thymian", "Ein Lippenbluetler.");
		// Thymian is created before Basilikum, so the expected order can only come from sorting by
		// title, not from creation.
		term(issue, "Basilikum", "Ein Kraut.");
		// Salbei sits in another issue of the same course and must stay out of the export.
		term(Books.issue(course, "i2"), "Salbei", "Ein Halbstrauch.");
		final List<String> exported = new ArrayList<>();

		new TopicCsvExporter() {
			@Override
			public void writeTopic(ILPTopic topic) {
				exported.add(topic.getTitle());
				// Calling super keeps the real writing, so the recorded order is the order in
				// which the exporter writes.
				super.writeTopic(topic);
			}
		}.writeIssue(issue);

		assertEquals(Arrays.asList("Basilikum", "Thymian"), exported);
	}
}
