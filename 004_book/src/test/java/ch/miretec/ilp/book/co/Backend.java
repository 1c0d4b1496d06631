package ch.miretec.ilp.book.co;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.book.download2.AuthTokenManager;

/**
 * Test fixture: the backend stand-in of run.sh (stubs' standin.BackendStandIn) on a free port of
 * 127.0.0.1, with the project's content folder and a fresh data folder (a new one for each start,
 * replacing the one started before); the service addresses of AppConfig point at it. {@link #signIn(String)} makes a user the signed-in
 * one, with an ID token that names the user's subject.
 */
public final class Backend {

	private static HttpServer server;
	private static File data;

	private Backend() {
	}

	public static synchronized String start() throws Exception {
		if (server != null) {
			server.stop(0);
		}
		// A new folder on each start, so no state carries over; it is not deleted here.
		data = Files.createTempDirectory("standin-data").toFile();
		// Port 0 lets the system choose a free port.
		server = standin.BackendStandIn.start(0, new File("../stubs/content").toPath(), data.toPath());
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		AppConfig config = AppConfig.getInstance();
		// Every service gets its own path prefix on the same server.
		config.setMsgServerUrl(url + "/msg/v1");
		config.setGresServerUrl(url + "/gres");
		config.setLessonsServerUrl(url + "/beooklms");
		config.setLagServerUrl(url + "/lag");
		config.setIvsServerUrl(url + "/ivs");
		config.setUcsServerUrl(url + "/ucs");
		config.setAtmaServerUrl(url + "/atma");
		return url;
	}

	/** the data folder of the stand-in started last (what the services keep, one folder a service) */
	public static File data() {
		return data;
	}

	/** the user of this subject is signed in from now on */
	public static void signIn(String subject) {
		ILPBookRegistry.instance().setAuthenticationService(new SignedIn(subject));
	}

	/** An authentication service whose user is signed in with a token that names the subject. */
	public static class SignedIn extends AuthTokenManager {
		private final String subject;

		public SignedIn(String subject) {
			this.subject = subject;
		}

		@Override public String getName() { return "signed in"; }
		/**
		 * Nothing to log in to: ensureAuthenticated() always reports success.
		 */
		@Override public void login(Map<String, String> parameters) {}
		@Override public boolean ensureAuthenticated() { return true; }
		@Override public String getSubject() { return subject; }

		@Override
		public String getIdToken() {
			// An unsigned token: a header with alg "none", a payload with "sub", and an empty
			// signature after the last dot. For subject "tester" the payload is {"sub":"tester"}.
			// The subject is inserted as is, so it must not contain quotes or backslashes.
			Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
			return encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
					+ encoder.encodeToString(("{\"sub\":\"" + subject + "\"}").getBytes(StandardCharsets.UTF_8)) + ".";
		}
	}
}
