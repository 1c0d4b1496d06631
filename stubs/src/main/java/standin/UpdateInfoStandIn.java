package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stands in for the download host of the update info files (setting ILPBase.updateInfo.url.template,
 * path /updateInfo/updateInfo_&lt;version&gt;.xml): serves the file of that name from the content
 * folder's updateInfo folder when one is there, and 404 (no update for that version) otherwise; the
 * installer files the update info names are served from the same folder.
 */
final class UpdateInfoStandIn {

	private UpdateInfoStandIn() {
	}

	static void handle(HttpExchange exchange) throws IOException {
		StandIn.body(exchange);
		String name = Path.of(exchange.getRequestURI().getPath()).getFileName().toString();
		Path file = StandIn.content().resolve("updateInfo").resolve(name);
		if (Files.isRegularFile(file)) {
			StandIn.send(exchange, 200, name.endsWith(".xml") ? "application/xml" : "application/octet-stream", Files.readAllBytes(file));
		} else {
			StandIn.sendText(exchange, 404, "text/plain; charset=utf-8", "No update info here: " + name);
		}
	}
}
