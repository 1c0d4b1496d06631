package ch.miretec.ilp.rcp.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.persistence.Books;
import ch.miretec.ilp.book.persistence.LocalDatabase;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.view.CourseSelectionUpdater;
import ch.miretec.ilp.view.MenuEntry;

/**
 * Sharing: a received answer or note opens its course from the sharing view. A course that
 * was installed but never opened has no sidebar tab yet; opening it from such a link gives it the
 * next tab place and its tab (the sidebar holder the navigation needs).
 */
public class CourseHolderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeDatabase() {
		PersistenceManager.getInstance().close();
	}

	@Test
	public void installedCourseWithoutTabGetsItsHolderWhenALinkOpensIt() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		ILPProfileManager.instance().init();
		LocalDatabase.create(tmp.newFolder("data"));
		ILPCourseDef opened = Books.course("a", true);
		Books.topic(Books.issue(opened, "a1"), "Chapter a");
		// Only the opened course gets a tab place (1); the other course is stored without one.
		opened.setTabOrder(1);
		PersistenceManager.getInstance().getCourseDefDao().update(opened);
		ILPCourseDef neverOpened = Books.course("b", true);
		Books.topic(Books.issue(neverOpened, "b1"), "Chapter b");

		RCPViewMediator mediator = new RCPViewMediator() {
			@Override
			public void addCourseToTabbar(ILPCourseDef course, boolean visible) {
				// the tab bar's part: the perspective builder puts the course's holder first
				MenuEntry holder = new MenuEntry();
				holder.setKey(course.getCourseId());
				holder.setTitle(course.getReference());
				// Index 0 puts the new holder first, as the perspective builder does, so
				// holderForCourse can find it.
				getHolders().add(0, holder);
			}
		};
		// The course has no holder yet, so the mediator must add one through addCourseToTabbar.
		MenuEntry holder = mediator.holderForCourse(neverOpened);

		assertNotNull(holder);
		assertEquals("b", holder.getKey());
		PersistenceManager.getInstance().getCourseDefDao().refresh(neverOpened);
		// The next tab place after the highest one, 1, is 2; refresh reads the stored value, not
		// the object in memory.
		assertEquals(Integer.valueOf(2), neverOpened.getTabOrder());
	}

	/** Arrange Sidebar: the current course switched off gets no tab back when the View menu asks for its holder. */
	@Test
	public void aSwitchedOffCurrentCourseStaysWithoutTab() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		ILPProfileManager.instance().init();
		LocalDatabase.create(tmp.newFolder("data"));
		ILPCourseDef current = Books.course("a", true);
		Books.topic(Books.issue(current, "a1"), "Chapter a");
		current.setTabOrder(1);
		PersistenceManager.getInstance().getCourseDefDao().update(current);
		ILPProfileManager.instance().getCurrentProfile().setCurrentCourse(current);
		CourseSelectionUpdater.applyTabOrder(StringHelper.extractURLParametersFromURL("http://tabBarOrder?-1=a%24%23%24a"));
		List<ILPCourseDef> tabbed = new ArrayList<>();
		RCPViewMediator mediator = new RCPViewMediator() {
			@Override
			public void addCourseToTabbar(ILPCourseDef course, boolean visible) {
				// Records any course the mediator tries to put back in the tab bar.
				tabbed.add(course);
			}
		};

		mediator.currentEbookHolder();

		// Asking for the current course's holder must not add a tab for a switched-off course.
		assertTrue(tabbed.isEmpty());
		PersistenceManager.getInstance().getCourseDefDao().refresh(current);
		assertEquals(Integer.valueOf(-1), current.getTabOrder());
	}
}
