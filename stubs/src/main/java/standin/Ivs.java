package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/**
 * Stands in for IVS, the value store (CLUSTER_BASE_URL/ivs) that IvsStore calls: /value/put keeps
 * the key/value pairs a user puts for a service (the application's name), /value/get gives back
 * those of the keys asked for (all of them when no key is named). Values are kept per user and
 * service in ivs.json of the data folder "ivs".
 */
final class Ivs {

	static final String SERVICE = "ivs";
	private static final String FILE = "ivs.json";

	private Ivs() {
	}

	static void handle(HttpExchange exchange) throws IOException {
		String call = exchange.getRequestURI().getPath().substring("/ivs".length());
		String subject = StandIn.subject(exchange);
		JsonNode request = StandIn.json(exchange);
		ObjectNode answer = StandIn.JSON.createObjectNode();
		if (subject.isEmpty()) {
			answer.set("global_response", StandIn.detail("ERROR", "NOT_AUTHENTICATED", "Not signed in"));
			StandIn.sendJson(exchange, 200, answer);
			return;
		}
		synchronized (Ivs.class) {
			ObjectNode state = StandIn.readData(SERVICE, FILE);
			switch (call) {
			case "/value/put": {
				JsonNode dto = request.path("value_put_dto");
				ObjectNode values = state.with(subject).with(dto.path("service").asText(""));
				for (JsonNode entry : dto.path("key_value_dtos")) {
					values.set(entry.path("key").asText(), entry.get("value"));
				}
				ObjectNode detail = answer.putObject("value_put_detail");
				detail.set("detail_result_response", StandIn.detail("OK", "OK", ""));
				StandIn.writeData(SERVICE, FILE, state);
				break;
			}
			case "/value/get": {
				JsonNode dto = request.path("value_get_dto");
				JsonNode values = state.path(subject).path(dto.path("service").asText(""));
				ObjectNode detail = answer.putObject("value_get_detail");
				detail.set("detail_result_response", StandIn.detail("OK", "OK", ""));
				detail.set("value_get_dto", dto);
				ObjectNode result = detail.putObject("value_get_result_dto");
				result.set("service", dto.get("service"));
				ArrayNode entries = result.putArray("key_value_dtos");
				if (dto.path("keys").isArray()) {
					for (JsonNode key : dto.path("keys")) {
						entries.addObject().put("key", key.asText()).set("value", values.get(key.asText()));
					}
				} else {
					values.fields().forEachRemaining(e -> entries.addObject().put("key", e.getKey()).set("value", e.getValue()));
				}
				break;
			}
			default:
				answer.set("global_response", StandIn.detail("ERROR", "NOT_FOUND", "No such call: " + call));
				StandIn.sendJson(exchange, 404, answer);
				return;
			}
		}
		answer.set("global_response", StandIn.detail("OK", "OK", ""));
		StandIn.sendJson(exchange, 200, answer);
	}
}
