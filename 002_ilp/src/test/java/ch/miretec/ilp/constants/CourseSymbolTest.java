package ch.miretec.ilp.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.vc.exercises.AnsweredBook;

/**
 * The course's sidebar tab after install and the global search hits: a course product
 * that ships no symbol images, as the sample e-book, has no tab icon and no symbol in the search
 * results; the tab and the hits are still built (RCPCatalogPerspectiveBuilder.addTabItemForCourse
 * takes a missing icon, GlobalSearchHtmlView puts the symbol address into each hit).
 */
public class CourseSymbolTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * PersistenceManager is one shared instance; closing it lets the next test open its own
	 * database.
	 */
	@After
	public void closeDatabase() {
		AnsweredBook.close();
	}

	@Test
	public void anInstalledCourseWithoutSymbolImagesHasNoSymbol() throws Exception {
		ILPCourseDef course = new AnsweredBook(tmp.newFolder("data")).issue.getCourse();

		// A missing icon comes back as null, while a missing symbol address is an empty string, so
		// a search hit can still carry it.
		assertNull(ViewerSettings.getInstance().getCourseIcon(course, true));
		assertEquals("", ViewerSettings.getInstance().getCourseProductSymbolUrl(course.getCourseProduct(), true));
	}
}
