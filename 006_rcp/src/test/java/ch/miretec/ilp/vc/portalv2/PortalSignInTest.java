package ch.miretec.ilp.vc.portalv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.webview.CourseViewApiImpl;
import ch.miretec.ilp.base.webview.NullWebView;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewFactory;
import ch.miretec.ilp.rcp.base.auth.OAuthLoginHandler;
import jakarta.servlet.http.HttpServletRequest;

/**
 * Signing in on the portal: on the initial profile it makes a new profile; on a profile switched
 * to that holds no tokens (an imported one) it signs in that profile, with no new one.
 */
public class PortalSignInTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeDatabase() {
		PersistenceManager.getInstance().close();
		// The settings helper is a singleton, so its next profile number is put back to -1.
		// Otherwise the profiles made here would shift the ids that another test expects.
		ILPBookSettingsHelper.instance().setNextProfileNumber(-1);
	}

	@Test
	public void aProfileSwitchedToSignsInAsItself() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		ILPProfileManager profiles = ILPProfileManager.instance();
		profiles.init();
		// Profiles 1 and 2 each get their own subject. Switching back to 1 makes it the profile
		// switched to.
		profiles.createNewProfile();
		profiles.updateCurrentProfile(null, "subject-1", null, null, null, null, null, true);
		profiles.createNewProfile();
		profiles.updateCurrentProfile(null, "subject-2", null, null, null, null, null, true);
		profiles.activateProfile("1");

		CountDownLatch loginOpened = new CountDownLatch(1);
		// login may be reached on another thread, so it counts the latch down and the test waits
		// on it.
		ILPBookRegistry.instance().setAuthenticationService(new HeadlessHelpers.LoggedOut() {
			@Override
			public String getName() {
				return "oauth2";
			}

			@Override
			public void login(Map<String, String> parameters) {
				loginOpened.countDown();
			}
		});
		ILPViewRegistry.getInstance().setViewFactory(new ViewFactory());
		PortalController portal = new PortalController(new CourseViewApiImpl(new NullWebView()), null, null);
		portal.handleNavigation(null, new Request("http://portalV2/login/oauth2"), null);

		// Fails after ten seconds if the sign-in never opened the login.
		assertTrue(loginOpened.await(10, TimeUnit.SECONDS));
		assertEquals("1", profiles.getCurrentProfile().getId());
		// Still exactly the two profiles: no new profile was made.
		assertEquals(List.of("1", "2"), profiles.getWorkspace().getExistingProfileIds());
	}

	/**
	 * The sign-in's callback is read as the browser sent it: a code with an escaped character (a
	 * provider's "4/0AbC" comes as "4%2F0AbC") reaches the exchange as the provider issued it.
	 */
	@Test
	public void theCallbackKeepsAnEscapedCode() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		HttpServletRequest callback = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> switch (method.getName()) {
					case "getScheme" -> "http";
					case "getPathInfo" -> "/oauth2callback";
					// %2F is the escaped slash of the code.
					case "getQueryString" -> "code=4%2F0AbC&state=s1";
					default -> null;
				});

		assertEquals("code=4/0AbC&state=s1", new OAuthLoginHandler().toCallbackUri(callback).getQuery());
	}
}
