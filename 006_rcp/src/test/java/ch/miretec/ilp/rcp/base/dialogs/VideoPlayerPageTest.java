/*
 * Starts a headless platform and points AppConfig's default class loader at the config module's
 * resources, where the page template lies. It then calls the private buildHtml(MediaSource)
 * through reflection and checks that the title is escaped for HTML.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.book.co.HeadlessHelpers;

/** The page the video player shows a film with (videojs/videoTagTemplate.html), as the launcher fills it in. */
public class VideoPlayerPageTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theTitleIsShownAsWritten() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		AppConfig.getInstance().setDefaultClassLoader(new URLClassLoader(new URL[] { new File("../config/src/main/resources").toURI().toURL() }));
		Method buildHtml = VideoPlayerLauncher.class.getDeclaredMethod("buildHtml", MediaSource.class);
		buildHtml.setAccessible(true);

		String page = (String) buildHtml.invoke(new VideoPlayerLauncher(null), new MediaSource("Basilikum <b>frisch</b>", "http://127.0.0.1/film.webm", 800, 600));

		// "<b>" in the title must come out as &lt;b&gt;, so markup in a title is shown as text;
		// the page itself is the failure message.
		assertTrue(page, page.contains("<title>Basilikum &lt;b&gt;frisch&lt;/b&gt;</title>"));
	}
}
