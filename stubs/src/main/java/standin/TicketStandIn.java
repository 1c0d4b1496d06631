package standin;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the OTRS ticket receiver that OtrsTicketSender posts problem reports to
 * (setting ILPBase.ticketing.url, path /ticket/). Each ticket (a multipart form) is kept in its own
 * folder under the data folder "ticket": its form fields in ticket.json, each attached file by its
 * file name. The answer is the status line OtrsTicketSender reads as sent, with the ticket's number.
 */
final class TicketStandIn {

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	private TicketStandIn() {
	}

	static void handle(HttpExchange exchange) throws IOException {
		byte[] body = StandIn.body(exchange);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Matcher boundary = type == null ? null : BOUNDARY.matcher(type);
		if (!"POST".equals(exchange.getRequestMethod()) || boundary == null || !boundary.find()) {
			StandIn.sendText(exchange, 400, "text/plain; charset=utf-8", "TICKET STATUS = FAIL: a ticket is a multipart form sent by POST");
			return;
		}
		Path folder = newTicketFolder();
		ObjectNode fields = StandIn.JSON.createObjectNode();
		// ISO-8859-1 keeps every byte as one char, so attachments come back byte for byte
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(Pattern.quote("--" + boundary.group(1)))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			Matcher name = NAME.matcher(headers);
			if (!name.find()) {
				continue;
			}
			Matcher fileName = FILENAME.matcher(headers);
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (fileName.find()) {
				String file = Path.of(fileName.group(1)).getFileName().toString();
				Files.write(folder.resolve(file), bytes);
				fields.put(name.group(1), file);
			} else {
				fields.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
		StandIn.JSON.writerWithDefaultPrettyPrinter().writeValue(folder.resolve("ticket.json").toFile(), fields);
		StandIn.sendText(exchange, 200, "text/plain; charset=utf-8", "TICKET STATUS = OK\nTicket: " + folder.getFileName());
	}

	private static synchronized Path newTicketFolder() throws IOException {
		Path tickets = StandIn.data("ticket");
		Files.createDirectories(tickets);
		String stamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss"));
		Path folder = tickets.resolve(stamp);
		for (int i = 2; Files.exists(folder); i++) {
			folder = tickets.resolve(stamp + "-" + i);
		}
		return Files.createDirectory(folder);
	}
}
