/*
 * Points user.home at a temporary folder and stores only a SOCKS host and port in AppSettings.
 * HeadlessHelpers.LoggedOut then configures a token POST request, and the test expects a SOCKS
 * proxy at that host, with the port string "1080" turned into the number 1080.
 */
package ch.miretec.ilp.book.download2;

import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.nimbusds.oauth2.sdk.http.HTTPRequest;

import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.UserDefaults;
import ch.miretec.ilp.book.co.HeadlessHelpers;

/**
 * Sign-in token refresh behind a proxy: with only a SOCKS proxy in the settings, the token request
 * goes through that proxy.
 */
public class AuthTokenProxyTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String home;

	@Before
	public void isolateUserHome() throws Exception {
		// The real home is kept so restoreUserHome can put it back; resetGlobal follows each
		// switch of user.home, here and when restoring.
		home = System.getProperty("user.home");
		System.setProperty("user.home", tmp.newFolder("home").getAbsolutePath());
		UserDefaults.resetGlobal();
	}

	@After
	public void restoreUserHome() {
		System.setProperty("user.home", home);
		UserDefaults.resetGlobal();
	}

	@Test
	public void aSocksProxyAloneIsTakenFromTheSocksSettings() throws Exception {
		AppSettings.getInstance().setProxySocksHost("127.0.0.1");
		AppSettings.getInstance().setProxySocksPort("1080");
		// The request is never sent; only its proxy setting is read.
		HTTPRequest request = new HTTPRequest(HTTPRequest.Method.POST, new URL("https://login.example.org/token"));

		new HeadlessHelpers.LoggedOut().configureProxy(request);

		assertEquals(Proxy.Type.SOCKS, request.getProxy().type());
		InetSocketAddress address = (InetSocketAddress) request.getProxy().address();
		assertEquals("127.0.0.1", address.getHostString());
		assertEquals(1080, address.getPort());
	}
}
