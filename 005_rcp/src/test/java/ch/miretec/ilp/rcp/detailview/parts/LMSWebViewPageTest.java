package ch.miretec.ilp.rcp.detailview.parts;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.browser.Browser;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.rcp.base.BrowserFacade;

/**
 * The LMS view or the web view asked for a page of the program's own bundle (http://bundle/...): the
 * page is read from the bundle's folder and shown. The browser is recorded instead, as the build's tests run
 * without a display.
 */
public class LMSWebViewPageTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * AppConfig is reached through getInstance(), so the base URL a test sets is cleared after it.
	 */
	@After
	public void resetBaseUrl() {
		AppConfig.getInstance().setBaseUrl(null);
	}

	@Test
	public void aBundlePageIsReadFromTheBundleAndShown() throws Exception {
		File bundle = tmp.newFolder("bundle");
		Files.write(new File(bundle, "welcome.html").toPath(), "<p>Welcome</p>".getBytes("UTF-8"));
		AppConfig.getInstance().setBaseUrl(bundle.toURI().toURL());

		final List<String> shown = new ArrayList<>();
		// The cast selects the Browser constructor for the null widget. setTextOrCache returns the
		// result of shown.add, which is true for an ArrayList.
		final BrowserFacade browser = new BrowserFacade((Browser) null) {
			@Override public boolean setTextOrCache(String html, boolean trusted) { return shown.add(html); }
		};
		LMSWebViewPart part = new LMSWebViewPart() {
			@Override public BrowserFacade getBrowser() { return browser; }
		};
		part.loadRequest(new Request(new URL("http://bundle/welcome.html")));

		// List equality means setTextOrCache was called exactly once, with the file's text
		// unchanged.
		assertEquals(Arrays.asList("<p>Welcome</p>"), shown);
	}

	@Test
	public void aBundleAddressEnteredInTheWebViewIsReadFromTheBundleAndShown() throws Exception {
		File bundle = tmp.newFolder("bundle");
		Files.write(new File(bundle, "welcome.html").toPath(), "<p>Welcome</p>".getBytes("UTF-8"));
		AppConfig.getInstance().setBaseUrl(bundle.toURI().toURL());

		final List<String> shown = new ArrayList<>();
		final BrowserFacade browser = new BrowserFacade((Browser) null) {
			@Override public boolean setTextOrCache(String html, boolean trusted) { return shown.add(html); }
		};
		WebViewPart part = new WebViewPart() {
			@Override public BrowserFacade getBrowser() { return browser; }
		};
		// The same bundle address goes through WebViewPart's loadRequest and must give the same
		// single recorded page.
		part.loadRequest(new Request(new URL("http://bundle/welcome.html")));

		assertEquals(Arrays.asList("<p>Welcome</p>"), shown);
	}
}
