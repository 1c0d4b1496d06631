package ch.miretec.ilp.base.webview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ch.miretec.ilp.base.fo.ContentLoader;

/**
 * Back/forward: the reader keeps how far a chapter was scrolled when it is left, so going
 * back shows the same place; the page answers its scroll offset as a JavaScript number, which the
 * browser hands over as a double.
 */
public class ScrollPositionTest {

	@Test
	public void theScrollOffsetOfThePageIsRead() {
		// Only the exact script "return window.pageYOffset" gets an answer, and any other script
		// gets null.
		AbstractWebView page = new ContentLoader(null) {
			@Override
			public Object evaluateScript(String script) {
				return script.equals("return window.pageYOffset") ? Double.valueOf(1234.0) : null;
			}
		};

		// The double 1234.0 comes back as the int 1234.
		assertEquals(1234, page.getScrollY());
	}
}
