/*
 * Loads four shipped strings bundles once, in start-up's order, into one LocalizedStrings kept in
 * a static field shared by both tests. One test checks that screen keys resolve to texts and that
 * a format key places its argument in quotes. The other checks that the page navigation template
 * formats into a single div.
 */
package ch.miretec.ilp.rcp.base.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.core.LocalizedStrings;

/**
 * The shipped strings files, loaded in start-up's order, give texts for the keys of
 * About, the preference pages, a message box and the sidebar.
 */
public class ShippedStringsTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static LocalizedStrings strings;

	@BeforeClass
	public static void loadShippedStrings() throws Exception {
		// Set before the LocalizedStrings is constructed, so anything it reads from user.home sees
		// the fresh empty folder.
		System.setProperty("user.home", tmp.newFolder("home").getAbsolutePath());
		strings = new LocalizedStrings();
		for (String file : new String[] { "ilpbaseLocalizable.strings", "ilpbookLocalizable.strings", "ilpIaLocalizable.strings",
				"rcpLocalizable.strings" }) {
			strings.loadBundleFromLoader(file, true, ShippedStringsTest.class.getClassLoader(), "ch.miretec.ilp.rcp.base");
		}
	}

	@Test
	public void screensShowTextsNotKeys() {
		for (String key : new String[] { "label.program.version", "label.copyright", "EXAM_MODE_ACTIVATION", "label.workspace.export",
				"message.ticket.maybeSent", "globalSearch.label.title" }) {
			// A key that comes back as itself counts as having no text.
			assertNotEquals(key, strings.getString(key));
		}
		// The scenario label must wrap its argument in double quotes.
		assertTrue(strings.formatString("label.toolitem.addto.scenario", "Week 1").contains("\"Week 1\""));
	}

	@Test
	public void pageNavigationIsOneDivTheMigrationReplaces() {
		// Locale.ENGLISH keeps the formatting independent of the machine's default locale.
		String html = String.format(Locale.ENGLISH, strings.getString("html.pageNavigation"), "href='http://localhost/1'", "1 Start",
				"style='visibility: hidden;'", "");

		assertTrue(html.contains("1 Start"));
		// The lazy [\s\S]*? crosses line breaks but stops at the first </div>, so an empty
		// remainder means the output is exactly one pageNavigationTable div with no nested div and
		// nothing around it.
		assertEquals("", html.replaceAll("<div class='pageNavigationTable'>[\\s\\S]*?</div>", ""));
	}
}
