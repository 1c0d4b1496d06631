/*
 * Produces the tab bar manager popup page. The page template comes from a configured URL that is
 * localized, and its placeholders are filled with the app language code, a localized title and the
 * list items. Each item is one course from the repository's filtered list, built from a fixed HTML
 * snippet, and its switch reflects the course's tab order.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.constants.ViewerSettings;

import java.util.List;

/**
 * Builds the HTML for the tab bar item manager popup, with one list entry per course, the ones
 * switched off unchecked.
 */
public class TabBarManager {

	private static ILogger logger = ILPLogManager.getLogger(TabBarManager.class);

	/**
	 * Read once, when the class is loaded, from app config.
	 */
	private static final String itemManagerUrl = AppConfig.getInstance().getString(
			"ILPView.tabBar.itemManager.url");

	private static final String courseItemTemplate = "<li data-course-id=\"${tabbar.course.id}\" data-course-ref=\"${tabbar.course.ref}\">"
			+ "<label class=\"ios7-switch\"><input type=\"checkbox\" ${tabbar.item.checked}><span></span></label>"
			+ "<div class=\"ebook-title inline\"><img src=\"${tabbar.item.ebook.icon}\"/></div>"
			+ "<div class=\"ebook-title inline\">${tabbar.item.ebook.title}</div>"
			+ "<div class=\"handle inline right\">&#9776;</div></li>";

	/**
	 * Failures are logged, not thrown. The caller then gets whatever html held at that point,
	 * which is "" if the localized template was never loaded.
	 */
	public static String buildTabBarHtml() {
		String html = "";
		try {
			String languageCode = AppSettings.getInstance().getLanguage();

			String listItems = buildCourseItems();
			html = ViewerSettings.getInstance().localizeString(itemManagerUrl);
			html = html.replace("${language.code}", languageCode);
			html = html.replace("${tabbar.item.popup.title}", LocalizedStrings.localize(
					"label.popup.tabBar.title"));

			html = html.replace("${tabbar.list.items}", listItems);
		} catch (Exception ex) {
			logger.error("Creating tabBarManager html failed.", ex);
		}
		return html;
	}

	private static String buildCourseItems() {
		StringBuilder itemsHtml = new StringBuilder();
		try {

			List<ILPCourseDef> licensedCourses = BookRepository
					.getInstance().getFilteredCourses();

			for (ILPCourseDef course : licensedCourses) {

				// The switch is checked only for a non-null, non-negative tab order. For example,
				// null or -1 gives unchecked, while 0 or 3 gives checked.
				String checked = (course.getTabOrder() != null?( course.getTabOrder() < 0 ? "" : "checked" ):"");

				// A non-empty print code takes priority; otherwise the edition is turned into
				// text. The title is then the course title, a colon and that value.
				String edition = StringHelper.isEmpty(course
						.getPrintCode()) ? ""
						+ course.getEdition() : course.getPrintCode();

				String courseTitle = course.getTitle() + ": " + edition;

				String symbolUrl = ViewerSettings.getInstance()
						.getCourseProductSymbolUrl(
								course.getCourseProduct(), true);

				itemsHtml.append(courseItemTemplate.replace(
						"${tabbar.item.checked}", checked).replace(
						"${tabbar.item.ebook.icon}", symbolUrl).replace(
						"${tabbar.item.ebook.title}", courseTitle).replace(
						"${tabbar.course.id}", course.getCourseId())
						.replace("${tabbar.course.ref}",
								course.getReference()).replace(
								"${tabbar.course.taborder}", ""+String.valueOf(course.getTabOrder())));

			}
		} catch (MigrationException e) {
			// On a migration failure, the items appended so far are returned, possibly none, so
			// the popup shows an empty or partial list.
			logger.error("Could not fetch courses selected ordered.", e);
		}
		return itemsHtml.toString();
	}

}
