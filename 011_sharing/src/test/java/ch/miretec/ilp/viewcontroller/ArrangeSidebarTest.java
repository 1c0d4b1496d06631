/*
 * Checks that the sidebar arrangement page built by TabBarManager lists an enabled course checked
 * and a switched-off course unchecked. Setup creates a headless platform, a profile and a database
 * in temporary folders. It points the item manager url at the application's template and installs
 * two courses, a and b, each with one issue and one topic. The test applies a tab order from a
 * parsed URL and then inspects the generated HTML.
 */
package ch.miretec.ilp.viewcontroller;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.persistence.Books;
import ch.miretec.ilp.book.persistence.LocalDatabase;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.view.CourseSelectionUpdater;

/**
 * View > Arrange Sidebar: the dialog's page lists a course switched off
 * unchecked, so that it can be switched on again.
 */
public class ArrangeSidebarTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void installBooks() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		ILPProfileManager.instance().init();
		LocalDatabase.create(tmp.newFolder("data"));
		// the application's page of the dialog, from the config bundle
		AppConfig.getInstance().getConfiguration().setProperty("ILPView.tabBar.itemManager.url", "templates/tabBar/tabBarItemManager.html");
		AppConfig.getInstance().setDefaultClassLoader(getClass().getClassLoader());
		// Two courses are installed, so the page must list one course checked and the other
		// unchecked.
		for (String id : new String[] { "a", "b" }) {
			ILPCourseDef course = Books.course(id, true);
			Books.topic(Books.issue(course, id + "1"), "Chapter " + id);
		}
	}

	@After
	public void closeDatabase() {
		// The persistence manager is shared, so it is closed after each test.
		PersistenceManager.getInstance().close();
	}

	@Test
	public void aSwitchedOffCourseIsListedUnchecked() throws Exception {
		// The URL's query is parsed into parameters and applied as the tab order. Course a has key
		// 1 and course b has key -1, and the assertions below expect b unchecked.
		CourseSelectionUpdater.applyTabOrder(StringHelper.extractURLParametersFromURL("http://tabBarOrder?1=a%24%23%24a&-1=b%24%23%24b"));

		String html = TabBarManager.buildTabBarHtml();

		// The exact list item markup is expected. Course a's checkbox carries checked, while
		// course b's has none, which leaves only a space before the closing bracket.
		assertTrue(html, html.contains("<li data-course-id=\"a\" data-course-ref=\"a\"><label class=\"ios7-switch\"><input type=\"checkbox\" checked>"));
		assertTrue(html, html.contains("<li data-course-id=\"b\" data-course-ref=\"b\"><label class=\"ios7-switch\"><input type=\"checkbox\" >"));
	}
}
