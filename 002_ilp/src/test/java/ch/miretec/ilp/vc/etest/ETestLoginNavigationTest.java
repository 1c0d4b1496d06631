package ch.miretec.ilp.vc.etest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.webview.Request;

/**
 * The e-test page's commands reach the e-test login handler, also the start links of the
 * e-test list, which the handler builds on the local server's address; other addresses are left
 * to the page.
 */
public class ETestLoginNavigationTest {

	@Test
	public void eTestCommandsAreHandledOtherAddressesAreNot() throws Exception {
		OAuthETestLoginHandler handler = new OAuthETestLoginHandler();
		// Page commands go to the "etesting" host and are handled even with all other arguments
		// null.
		assertTrue(handler.handleNavigation(new Request("http://etesting/loaded"), null, null, null));
		assertTrue(handler.handleNavigation(new Request(AppDirectories.getServerUrl() + "etesting/selectETestDef?definitionPk=5"), null, null, null));
		// Same server but another path: false, so the page loads it itself.
		assertFalse(handler.handleNavigation(new Request(AppDirectories.getServerUrl() + "bundle/style.css"), null, null, null));
	}
}
