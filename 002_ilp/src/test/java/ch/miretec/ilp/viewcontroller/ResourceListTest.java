/*
 * Checks that ResourceDetailViewController shows a new list when the reader changes the issue. Two
 * issues of one course each get one document resource. ListedResources keeps the titles of each
 * list passed to renderResourceList instead of drawing it. loadResources followed by setIssue is
 * expected to give two renders, one for each issue.
 */
package ch.miretec.ilp.viewcontroller;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPResource.ResourceGroup;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.vc.exercises.AnsweredBook;

/**
 * The media tab (ResourceDetailViewController): the list of resources follows the issue the reader
 * changes to.
 */
public class ResourceListTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private AnsweredBook book;

	/** The controller without its page: the titles of each list it would show are kept. */
	private static class ListedResources extends ResourceDetailViewController {
		/**
		 * One entry per render in call order, so shown.get(0) is the first list shown.
		 */
		final List<List<String>> shown = new ArrayList<>();

		ListedResources() {
			// Both constructor arguments are null and the filter is hidden, so only the list
			// rendering overridden here is used.
			super(null, null);
			setFilterShown(false);
		}

		@Override
		public void renderResourceList(List<ILPResource> resources) {
			List<String> titles = new ArrayList<>();
			for (ILPResource resource : resources) {
				titles.add(resource.getTitle());
			}
			shown.add(titles);
		}
	}

	@Before
	public void installBook() throws Exception {
		book = new AnsweredBook(tmp.newFolder("data"));
	}

	@After
	public void closeDatabase() {
		AnsweredBook.close();
	}

	/**
	 * Each resource is stored in the database, in the document group, under the given issue.
	 */
	private static void document(ILPIssueDef issue, String title) throws Exception {
		ILPResource resource = new ILPResource(ILPResource.ResourceLocation.RESOURCE_LOCATION_DATABASE);
		resource.setIssue(issue);
		resource.setResourceGroup(ResourceGroup.RESOURCE_GROUP_DOCUMENT);
		resource.setTitle(title);
		PersistenceManager.getInstance().getResourceDao().create(resource);
	}

	@Test
	public void changingTheIssueShowsTheDocumentsOfTheNewIssue() throws Exception {
		// The second issue is saved under the book's course, so changing to it stays within one
		// course.
		ILPIssueDef second = new ILPIssueDef("i2", "i2");
		second.setCourse(book.issue.getCourse());
		PersistenceManager.getInstance().getIssueDefDao().create(second);
		document(book.issue, "first.pdf");
		document(second, "second.pdf");

		ListedResources controller = new ListedResources();
		// This call loads the documents of the first issue and renders the first list.
		controller.loadResources(book.issue, new ResourceGroup[] { ResourceGroup.RESOURCE_GROUP_DOCUMENT }, null, true, false);
		// setIssue is expected to render a second list, for the new issue, with the same document
		// group.
		controller.setIssue(second, false);

		assertEquals(2, controller.shown.size());
		assertEquals(List.of("first.pdf"), controller.shown.get(0));
		assertEquals(List.of("second.pdf"), controller.shown.get(1));
	}
}
