/*
 * Runs a minimal SOCKS5 proxy on a loopback ServerSocket and checks that two clients hand it the
 * user name and password from AppSettings. The clients are an OkHttpClient set up by
 * BaseHttpClient.applyOkHttpProxy and a token HTTPRequest set up by
 * HeadlessHelpers.LoggedOut.configureProxy. acceptCredentials runs on another thread, reads one
 * handshake, refuses it and returns user and password joined by a colon. Each test awaits that
 * string after its own request has failed.
 */
package ch.miretec.ilp.book.download2;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.UserDefaults;
import ch.miretec.ilp.book.co.HeadlessHelpers;

/**
 * The REST clients and the sign-in token request behind a SOCKS proxy that asks for a user name
 * and password: the proxy handshake sends the credentials from the proxy settings.
 */
public class SocksProxyClientTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Properties systemProperties;
	private ServerSocket proxy;

	@Before
	public void isolateUserHome() throws Exception {
		// A copy of all system properties lets restore undo every change made during the test,
		// user.home included, in one step.
		systemProperties = (Properties) System.getProperties().clone();
		System.setProperty("user.home", tmp.newFolder("home").getAbsolutePath());
		UserDefaults.resetGlobal();
		// Port 0 takes a free port on the loopback address, and the settings in each test point
		// the proxy port at it.
		proxy = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
	}

	@After
	public void restore() throws Exception {
		proxy.close();
		// Clears any process-wide default Authenticator, so credentials set during one test are
		// not offered in the next.
		java.net.Authenticator.setDefault(null);
		System.setProperties(systemProperties);
		UserDefaults.resetGlobal();
	}

	@Test
	public void theSocksHandshakeSendsTheConfiguredCredentials() throws Exception {
		AppSettings.getInstance().setProxySocksHost("127.0.0.1");
		AppSettings.getInstance().setProxySocksPort(String.valueOf(proxy.getLocalPort()));
		AppSettings.getInstance().setProxySocksUsername("proxyuser");
		AppSettings.getInstance().setProxySocksPassword("secret");
		// Started before the request, so accept is already waiting on another thread when the
		// client connects.
		CompletableFuture<String> credentials = CompletableFuture.supplyAsync(this::acceptCredentials);

		OkHttpClient client = new OkHttpClient();
		client.setConnectTimeout(5, TimeUnit.SECONDS);
		// An anonymous subclass with an empty configure is enough to reach applyOkHttpProxy.
		new BaseHttpClient() {
			@Override
			protected void configure() {
			}
		}.applyOkHttpProxy(client);
		try {
			client.newCall(new Request.Builder().url("http://example.org/").build()).execute();
		} catch (IOException refused) {
			// the stand-in proxy turns every login away
		}

		// Waits at most 10 seconds; if no client reached the proxy, get throws instead of the test
		// hanging.
		assertEquals("proxyuser:secret", credentials.get(10, TimeUnit.SECONDS));
	}

	@Test
	public void theTokenRequestSendsTheConfiguredCredentialsToTheSocksProxy() throws Exception {
		AppSettings.getInstance().setProxySocksHost("127.0.0.1");
		AppSettings.getInstance().setProxySocksPort(String.valueOf(proxy.getLocalPort()));
		AppSettings.getInstance().setProxySocksUsername("proxyuser");
		AppSettings.getInstance().setProxySocksPassword("secret");
		CompletableFuture<String> credentials = CompletableFuture.supplyAsync(this::acceptCredentials);

		HTTPRequest request = new HTTPRequest(HTTPRequest.Method.POST, new URL("http://example.org/token"));
		request.setConnectTimeout(5000);
		new HeadlessHelpers.LoggedOut().configureProxy(request);
		try {
			request.send();
		} catch (IOException refused) {
			// the stand-in proxy turns every login away
		}

		assertEquals("proxyuser:secret", credentials.get(10, TimeUnit.SECONDS));
	}

	/** A SOCKS5 proxy that asks for user name and password (RFC 1929), reads them and refuses. */
	private String acceptCredentials() {
		try (Socket socket = proxy.accept()) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			in.readUnsignedByte();
			// The greeting's first byte is skipped, and the next one gives how many method bytes
			// follow, which are read and dropped.
			in.readFully(new byte[in.readUnsignedByte()]);
			out.write(new byte[] { 5, 2 });
			in.readUnsignedByte();
			// The user name and the password each arrive as a length byte followed by that many
			// bytes.
			byte[] user = new byte[in.readUnsignedByte()];
			in.readFully(user);
			byte[] password = new byte[in.readUnsignedByte()];
			in.readFully(password);
			out.write(new byte[] { 1, 1 });
			// ISO-8859-1 maps each byte to one char, so ASCII credentials compare as typed.
			return new String(user, StandardCharsets.ISO_8859_1) + ":" + new String(password, StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			// An I/O failure comes back as text, so the failing assertion shows it.
			return e.toString();
		}
	}
}
