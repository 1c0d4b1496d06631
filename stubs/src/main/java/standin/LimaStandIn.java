package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/**
 * Stands in for LIMA, the backend's licence server (/lima/...): it refuses every request, so no
 * licence is granted on this machine.
 */
final class LimaStandIn {

	private LimaStandIn() {
	}

	static void handle(HttpExchange exchange) throws IOException {
		StandIn.body(exchange);
		StandIn.sendJson(exchange, 403, StandIn.globalAnswer("ERROR", "LICENSE_REFUSED", "No licence is granted on this machine."));
	}
}
