package ch.miretec.ilp.vc.webv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import ch.miretec.ilp.base.webview.Request;

/**
 * Global search: the search page's commands are relative to its base address; the web view
 * reports them to the part, which maps the ilp scheme to http (GlobalSearchViewPart), and
 * GlobalSearchHandler takes them as its own instead of letting the browser go to the network.
 * Under an http base the browser lowercases the host, and the handler lets such a location through.
 */
public class GlobalSearchNavigationTest {

	/**
	 * This path is relative to the working directory, so the test must run from its module folder,
	 * next to config.
	 */
	private static final Path TEMPLATE = Path.of("..", "config", "src", "main", "resources", "templates", "globalSearch", "globalSearchStructureTemplate.html");

	@Test
	public void thePagesLoadedCommandReachesTheHandler() throws Exception {
		Matcher base = Pattern.compile("<base href=\"([^\"]+)\"").matcher(Files.readString(TEMPLATE, StandardCharsets.UTF_8));
		assertTrue(base.find());
		// what the page's onload navigates to, as the web view reports it
		String location = URI.create(base.group(1)).resolve("loaded").toString();
		// The page's base href must put its relative commands under the ilp scheme.
		assertEquals("ilp://globalSearch/loaded", location);

		// Neither constructor argument is needed to decide on a navigation.
		GlobalSearchHandler handler = new GlobalSearchHandler(null, null);
		// false means the handler has taken the location, and the browser does not load it.
		assertFalse("handled, not loaded by the browser", handler.handleNavigation(null, new Request(location.replace("ilp://", "http://")), null));
		// true lets the lowercased location through to the browser.
		assertTrue("a lowercased host is not the handler's", handler.handleNavigation(null, new Request("http://globalsearch/loaded"), null));
	}
}
