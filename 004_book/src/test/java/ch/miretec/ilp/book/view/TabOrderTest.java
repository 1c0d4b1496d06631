/*
 * Before each test, three courses a, b and c are installed, each with one issue and topic, and
 * their tab order is set in that sequence. The test applies the parameters of a tab-order URL
 * through CourseSelectionUpdater. It then reads the sidebar's course ids back from
 * getFilteredCoursesByTab.
 */
package ch.miretec.ilp.book.view;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.Books;
import ch.miretec.ilp.book.persistence.LocalDatabase;
import ch.miretec.ilp.book.persistence.PersistenceManager;

/**
 * View > Arrange Sidebar: the dialog's page reports the new order as
 * ilp://tabBarOrder?place=courseId$#$courseRef&..., which the dialog reads by http; places from 1 are the sidebar's course tabs in
 * that order, a negative place takes a course's tab away.
 */
public class TabOrderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void installBooks() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		ILPProfileManager.instance().init();
		LocalDatabase.create(tmp.newFolder("data"));
		for (String id : new String[] { "a", "b", "c" }) {
			ILPCourseDef course = Books.course(id, true);
			Books.topic(Books.issue(course, id + "1"), "Chapter " + id);
			// Each course is placed after the highest tab order so far, which gives the sidebar a,
			// b, c.
			course.setTabOrder(BookRepository.getInstance().getHighestTabOrder() + 1);
			PersistenceManager.getInstance().getCourseDefDao().update(course);
		}
	}

	@After
	public void closeDatabase() {
		// Closes the PersistenceManager singleton so the next test opens its own database.
		PersistenceManager.getInstance().close();
	}

	private List<String> sidebar() throws Exception {
		List<String> ids = new ArrayList<>();
		for (ILPCourseDef course : BookRepository.getInstance().getFilteredCoursesByTab()) {
			ids.add(course.getCourseId());
		}
		return ids;
	}

	@Test
	public void newOrderAppliesAndSwitchedOffCourseLeaves() throws Exception {
		assertEquals(List.of("a", "b", "c"), sidebar());

		// Places 1 and 2 put c before a; place -1 takes b off the sidebar, with each value a
		// percent-encoded courseId$#$courseRef pair.
		CourseSelectionUpdater.applyTabOrder(StringHelper.extractURLParametersFromURL(
				"http://tabBarOrder?1=c%24%23%24c&2=a%24%23%24a&-1=b%24%23%24b"));

		assertEquals(List.of("c", "a"), sidebar());
	}
}
