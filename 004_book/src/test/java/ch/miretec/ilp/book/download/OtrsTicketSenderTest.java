/*
 * Drives OtrsTicketSender against a loopback HttpServer whose /ticket/ handler records the request
 * body and replies with the status and text chosen for that call. Each send builds the same report
 * with a description and a log attachment, so the tests differ only in the reply.
 */
package ch.miretec.ilp.book.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPProfileManager;

/**
 * Help > Send Problem Report: the ticket goes as a multipart form to the ticket address, and the
 * receiver's answer decides what the user is told (1 sent, 4 refused, 3 unclear, 0 not sent).
 */
public class OtrsTicketSenderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	/**
	 * Last request body as UTF-8 text; status and answer below are the reply for the next request,
	 * set by send before it sends.
	 */
	private String received;
	private int status;
	private String answer;

	@Before
	public void receiver() throws IOException {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		ILPProfileManager.instance().init();
		// Loopback only, port 0 for a free port, backlog 0 for the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/ticket/", exchange -> {
			received = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			// The length comes from the encoded bytes, which can exceed the character count in
			// UTF-8.
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private int send(int status, String answer) throws IOException {
		this.status = status;
		this.answer = answer;
		ProblemReport report = new ProblemReport("anna@example.test", "Anna", "de", "reader", ProblemReport.ProblemType.none, "inbox");
		report.setDescription("Die Suche findet nichts.");
		// Written into the temp root; its file name must appear as the part's filename in the
		// body.
		File log = new File(tmp.getRoot(), "logs.zip");
		Files.writeString(log.toPath(), "log lines");
		report.addAttachment(log);
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ticket/";
		return new OtrsTicketSender(url, "secret").sendTicket(report);
	}

	@Test
	public void ticketSentWithItsFieldsAndLogs() throws IOException {
		assertEquals(1, send(200, "TICKET STATUS = OK"));
		assertTrue(received.contains("name=\"customer_email\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nanna@example.test"));
		assertTrue(received.contains("Die Suche findet nichts."));
		assertTrue(received.contains("filename=\"logs.zip\""));
	}

	@Test
	public void receiverAnswersDecideTheOutcome() throws IOException {
		// Worked cases: a body naming a wrong password gives 4, and so does a body holding FAIL
		// beside OK; a page with no status line gives 3; HTTP 500 gives 0 whatever the body.
		assertEquals(4, send(200, "Request Password was incorrect"));
		assertEquals(4, send(200, "TICKET STATUS = OK, TICKET STATUS = FAIL"));
		assertEquals(3, send(200, "<html>maintenance</html>"));
		assertEquals(0, send(500, "error"));
	}
}
