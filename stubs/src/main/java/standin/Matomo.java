package standin;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

/**
 * Stands in for the Matomo analytics server (the environment's TRACKING_MATOMO_URL, here
 * CLUSTER_BASE_URL/matomo/matomo.php) that MatomoAnalyticsTracker sends its tracking requests
 * to: each request (its query string, or its body for a bulk POST) is kept with its time as one
 * line of requests.jsonl in the data folder "matomo"; the answer is an empty 204.
 */
final class Matomo {

	static final String SERVICE = "matomo";

	private Matomo() {
	}

	static void handle(HttpExchange exchange) throws IOException {
		byte[] body = StandIn.body(exchange);
		ObjectNode request = StandIn.JSON.createObjectNode();
		request.put("received_at", OffsetDateTime.now(ZoneOffset.UTC).toString());
		request.put("method", exchange.getRequestMethod());
		request.putPOJO("query", StandIn.query(exchange));
		if (body.length > 0) {
			request.put("body", new String(body, StandardCharsets.UTF_8));
		}
		synchronized (Matomo.class) {
			java.nio.file.Path file = StandIn.data(SERVICE).resolve("requests.jsonl");
			java.nio.file.Files.createDirectories(file.getParent());
			java.nio.file.Files.writeString(file, StandIn.JSON.writeValueAsString(request) + "\n", StandardCharsets.UTF_8,
					java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
		}
		// Always an empty 204; Matomo sends a GIF pixel unless send_image=0, and JSON for bulk.
		StandIn.send(exchange, 204, null, new byte[0]);
	}
}
