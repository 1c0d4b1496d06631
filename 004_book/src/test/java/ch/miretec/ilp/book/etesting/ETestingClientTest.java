/*
 * Runs an HttpServer on a loopback port that the system picks and points ETestingClient at it;
 * under /etesting/ it answers with fixed JSON. Rating requests get a WARNING state. Requests whose
 * body carries the expected password get one authorized item, and all other requests get an ERROR
 * for invalid credentials. The test checks that the client turns the error into an
 * ETestingException, maps the authorized item into one ETestingAuthorization, and reports the
 * warning as false from sendRating.
 */
package ch.miretec.ilp.book.etesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import ch.miretec.ilp.book.co.HeadlessHelpers;

/**
 * The e-test sign-in through the e-testing server (ETestingClient, as the OAuth login
 * handler calls it): the server's refusal of a wrong password ends the sign-in, an accepted one
 * hands out the assigned e-test, and a rating the server answers with a warning counts as not sent.
 */
public class ETestingClientTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;

	/**
	 * Result object used both as the global response and as the per-detail response of the
	 * accepted sign-in.
	 */
	private static final String OK = "{\"result_state\":\"OK\",\"result_code\":\"OK\"}";

	@Before
	public void start() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		// Port 0 lets the system choose a free port, read back later through getAddress; binding
		// to loopback keeps the server off other interfaces.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/etesting/", exchange -> {
			// The whole body is read before answering so the password check below can match on it.
			String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String answer;
			// The path is checked first, so a rating request gets the warning whatever its body
			// holds.
			if (exchange.getRequestURI().getPath().endsWith("/rating")) {
				answer = "{\"global_response\":{\"result_state\":\"WARNING\"}}";
			} else if (request.contains("\"password\":\"secret\"")) {
				answer = "{\"global_response\":" + OK + ",\"etesting_authorization_details\":[{\"detail_result_response\":" + OK
						+ ",\"etesting_authorized_item_dtos\":[{\"item_reference\":\"I1\",\"scenario_reference\":\"etest_de\",\"state\":\"STATE_RATING_PENDING\"}]}]}";
			} else {
				answer = "{\"global_response\":{\"result_state\":\"ERROR\",\"result_code\":\"INVALID_CREDENTIALS\"}}";
			}
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			// The status is 200 in every case, so the outcome is carried only by result_state in
			// the JSON, and that is what the client has to read.
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
	}

	@After
	public void stop() {
		// Stops without delay so the port is released at once.
		server.stop(0);
	}

	@Test
	public void wrongPasswordIsRefusedAndTheAssignedETestIsHandedOut() throws Exception {
		ETestingClient client = new ETestingClient("http://127.0.0.1:" + server.getAddress().getPort());
		try {
			client.authorizeUser("anna", "wrong", "Bearer t");
			fail("a refused sign-in must not pass");
		} catch (ETestingException expected) {
		}
		// The accepted sign-in yields the single item, with its scenario and item references taken
		// from the answer.
		List<ETestingAuthorization> etests = client.authorizeUser("anna", "secret", "Bearer t");
		assertEquals(1, etests.size());
		assertEquals("etest_de", etests.get(0).getScenarioReference());
		assertEquals("I1", etests.get(0).getItemReference());

		// The warning answer makes sendRating return false even though the HTTP status is 200.
		assertFalse(client.sendRating("I1", "anna", null, "true", 3f, 4f, "", "Bearer t"));
	}
}
