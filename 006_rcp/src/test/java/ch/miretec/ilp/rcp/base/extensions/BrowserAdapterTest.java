package ch.miretec.ilp.rcp.base.extensions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.rcp.base.ChromiumBrowser;

/**
 * The adapter the web views reach their browser through (ContentLoader): it answers for the
 * browser it wraps.
 */
public class BrowserAdapterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Wrapping a Chromium widget switches every facade to Chromium mode; the others expect SWT's. */
	@After
	public void backToSwtBrowser() {
		BrowserFacade.setUsingSwtBrowser(true);
	}

	/** A browser widget that only notes which calls it had; it is disposed once dispose was called. */
	private ChromiumBrowser browser(Set<String> calls) {
		return (ChromiumBrowser) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ChromiumBrowser.class },
				(proxy, method, args) -> {
					calls.add(method.getName());
					if (method.getName().equals("isDisposed")) {
						return calls.contains("dispose");
					}
					return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
	}

	@Test
	public void aLiveBrowserIsNotUninitialized() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		BrowserAdapter adapter = new BrowserAdapter(new BrowserFacade(browser(new HashSet<>())));

		assertFalse(adapter.isUninitialized());
	}

	@Test
	public void refreshReloadsTheBrowserAndKeepsIt() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		Set<String> calls = new HashSet<>();
		BrowserAdapter adapter = new BrowserAdapter(new BrowserFacade(browser(calls)));

		adapter.refresh();

		assertTrue(calls.contains("refresh"));
		assertFalse(adapter.isDisposed());
	}
}
