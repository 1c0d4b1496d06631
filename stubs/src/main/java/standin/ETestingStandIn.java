package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the e-testing servers that the course settings eTestBaseUrl, eTestOAuthBaseUrl and
 * the product setting INTEGRATION_SERVER_URL name (here http://127.0.0.1:7280/etest...):
 * <ul>
 * <li>OAuth token endpoint (eTestOAuthBaseUrl + /token, LmsOAuth2Client): client credentials grant;</li>
 * <li>authorization and rating (eTestBaseUrl + /etesting/authorization, /etesting/rating, ETestingClient);</li>
 * <li>user name and password login and registration search with the API key (eTestBaseUrl + /login,
 * /rest/entities/2.0/Registration/search, ETestingRestClient);</li>
 * <li>the integration server (INTEGRATION_SERVER_URL + /check, /login/, /retrieveETest/, /transmitETest/,
 * HttpIntegrationClient).</li>
 * </ul>
 * It holds the one e-test of the content folder, etesting/etest.json: the scenario specification it
 * refers to (the sample's e-test), its users with their passwords, the OAuth client and the API key.
 * Ratings and transmitted results are kept in the data folder (etesting/results.json), and an item
 * whose rating was sent is handed out as already rated.
 */
public class ETestingStandIn {

	static final String PREFIX = "/etest";

	private static final Pattern SEARCH_USER = Pattern.compile("username==\\\\?\"((?:[^\"\\\\]|\\\\.)*)\\\\?\"");

	private static final Set<String> tokens = ConcurrentHashMap.newKeySet();

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
		JsonNode test = test();
		if (path.equals("/oauth/token")) {
			token(exchange, test);
		} else if (path.equals("/etesting/authorization")) {
			authorization(exchange, test);
		} else if (path.equals("/etesting/rating")) {
			rating(exchange, test);
		} else if (path.equals("/login")) {
			Map<String, String> form = StandIn.params(new String(StandIn.body(exchange), StandardCharsets.UTF_8));
			ObjectNode answer = StandIn.JSON.createObjectNode();
			answer.put("success", user(test, form.get("username"), form.get("password")) != null);
			StandIn.sendJson(exchange, 200, answer);
		} else if (path.equals("/rest/entities/2.0/Registration/search")) {
			registrations(exchange, test);
		} else if (path.startsWith("/integration/")) {
			integration(exchange, test, path.substring("/integration".length()));
		} else {
			StandIn.body(exchange);
			StandIn.sendJson(exchange, 404, "{}");
		}
	}

	private static JsonNode test() throws IOException {
		return StandIn.JSON.readTree(StandIn.content().resolve("etesting/etest.json").toFile());
	}

	private static JsonNode user(JsonNode test, String login, String password) {
		for (JsonNode user : test.path("users")) {
			if (user.path("login").asText().equals(login) && (password == null || user.path("password").asText().equals(password))) {
				return user;
			}
		}
		return null;
	}

	private static void token(HttpExchange exchange, JsonNode test) throws IOException {
		Map<String, String> form = StandIn.params(new String(StandIn.body(exchange), StandardCharsets.UTF_8));
		if (!"client_credentials".equals(form.get("grant_type")) || !test.path("client_id").asText().equals(form.get("client_id"))
				|| !test.path("client_secret").asText().equals(form.getOrDefault("client_secret", ""))) {
			StandIn.sendJson(exchange, 401, "{\"error\":\"invalid_client\"}");
			return;
		}
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		ObjectNode answer = StandIn.JSON.createObjectNode();
		answer.put("token_type", "Bearer");
		answer.put("access_token", token);
		answer.put("expires_in", 3600);
		StandIn.sendJson(exchange, 200, answer);
	}

	private static boolean authorized(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		return header != null && header.startsWith("Bearer ") && tokens.contains(header.substring("Bearer ".length()));
	}

	private static ObjectNode result(String state, String code, String message) {
		ObjectNode result = StandIn.JSON.createObjectNode();
		result.put("result_state", state);
		result.put("result_code", code);
		result.put("result_message", message);
		return result;
	}

	private static void authorization(HttpExchange exchange, JsonNode test) throws IOException {
		JsonNode request = StandIn.json(exchange);
		ObjectNode answer = StandIn.JSON.createObjectNode();
		if (!authorized(exchange)) {
			answer.set("global_response", result("ERROR", "UNAUTHORIZED", "No valid access token."));
			StandIn.sendJson(exchange, 401, answer);
			return;
		}
		ArrayNode details = answer.putArray("etesting_authorization_details");
		boolean refused = false;
		for (JsonNode dto : request.path("etesting_authorization_dtos")) {
			String login = dto.path("login").asText();
			ObjectNode detail = details.addObject();
			if (user(test, login, dto.path("password").asText()) == null) {
				refused = true;
				detail.set("detail_result_response", result("ERROR", "INVALID_CREDENTIALS", "Wrong user name or password."));
				continue;
			}
			detail.set("detail_result_response", result("OK", "OK", ""));
			ObjectNode item = detail.putArray("etesting_authorized_item_dtos").addObject();
			item.put("item_reference", test.path("item_reference").asText());
			item.put("date", LocalDate.now().toString());
			item.put("scenario_reference", test.path("scenario_reference").asText());
			item.put("state", rated(login, test.path("item_reference").asText()) ? "STATE_RATING_ALREADY_SUBMITTED" : "STATE_RATING_PENDING");
		}
		answer.set("global_response", refused ? result("ERROR", "INVALID_CREDENTIALS", "Wrong user name or password.") : result("OK", "OK", ""));
		StandIn.sendJson(exchange, 200, answer);
	}

	private static void rating(HttpExchange exchange, JsonNode test) throws IOException {
		JsonNode request = StandIn.json(exchange);
		ObjectNode answer = StandIn.JSON.createObjectNode();
		if (!authorized(exchange)) {
			answer.set("global_response", result("ERROR", "UNAUTHORIZED", "No valid access token."));
			StandIn.sendJson(exchange, 401, answer);
			return;
		}
		ArrayNode details = answer.putArray("etesting_rating_details");
		boolean refused = false;
		for (JsonNode dto : request.path("etesting_rating_dtos")) {
			ObjectNode detail = details.addObject();
			detail.set("etesting_rating_dto", dto);
			String login = dto.path("login").asText();
			if (user(test, login, null) == null || !test.path("item_reference").asText().equals(dto.path("item_reference").asText())) {
				refused = true;
				detail.set("detail_result_response", result("ERROR", "INVALID_RATING", "Unknown user or item."));
				continue;
			}
			ObjectNode kept = keep("rating", login, dto.path("item_reference").asText());
			kept.put("rating", dto.path("rating").asText());
			kept.put("reached_points", dto.path("reached_points").asDouble());
			kept.put("max_points", dto.path("max_points").asDouble());
			if (dto.hasNonNull("scenario_sync_file")) {
				kept.put("scenario_sync_file", new String(Base64.getDecoder().decode(dto.path("scenario_sync_file").asText()), StandardCharsets.UTF_8));
			}
			save(kept);
			detail.set("detail_result_response", result("OK", "OK", ""));
		}
		answer.set("global_response", refused ? result("ERROR", "INVALID_RATING", "Unknown user or item.") : result("OK", "OK", ""));
		StandIn.sendJson(exchange, 200, answer);
	}

	private static void registrations(HttpExchange exchange, JsonNode test) throws IOException {
		String text = new String(StandIn.body(exchange), StandardCharsets.UTF_8);
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		String expected = "Basic " + Base64.getEncoder().encodeToString(("beook_rest_api:" + test.path("api_key").asText()).getBytes(StandardCharsets.UTF_8));
		if (!expected.equals(header)) {
			StandIn.sendJson(exchange, 401, "{\"error\":\"invalid api key\"}");
			return;
		}
		String where = StandIn.JSON.readTree(text).path("where").asText();
		Matcher matcher = SEARCH_USER.matcher(where);
		String login = matcher.find() ? matcher.group(1).replaceAll("\\\\(.)", "$1") : null;
		ObjectNode answer = StandIn.JSON.createObjectNode();
		ArrayNode data = answer.putArray("data");
		JsonNode user = user(test, login, null);
		if (user != null) {
			ObjectNode paths = data.addObject().putObject("paths");
			ObjectNode content = paths.putObject("relBeook_content").putObject("value").putObject("paths");
			content.putObject("unique_id").put("value", test.path("content_id").asText());
			content.putObject("label_de").put("value", test.path("label").asText());
			ObjectNode person = paths.putObject("relUser").putObject("value").putObject("paths");
			person.putObject("firstname").put("value", user.path("first_name").asText());
			person.putObject("lastname").put("value", user.path("last_name").asText());
		}
		StandIn.sendJson(exchange, 200, answer);
	}

	private static void integration(HttpExchange exchange, JsonNode test, String path) throws IOException {
		JsonNode request = StandIn.json(exchange);
		if (path.equals("/check")) {
			StandIn.sendJson(exchange, 200, "{}");
			return;
		}
		JsonNode user = user(test, request.path("username").asText(), request.path("password").asText());
		if (user == null) {
			StandIn.sendJson(exchange, 401, "{}");
			return;
		}
		ObjectNode answer = StandIn.JSON.createObjectNode();
		if (path.startsWith("/login/")) {
			answer.put("origin", test.path("origin").asText());
			answer.put("firstName", user.path("first_name").asText());
			answer.put("lastName", user.path("last_name").asText());
		} else if (path.startsWith("/retrieveETest/")) {
			ObjectNode etest = answer.putArray("eTests").addObject();
			for (String field : new String[] {"issueId", "exerciseGroup", "courseId", "courseReference", "event"}) {
				etest.put(field, test.path("integration").path(field).asText());
			}
		} else if (path.startsWith("/transmitETest/")) {
			ObjectNode kept = keep("transmit", request.path("username").asText(), request.path("event").asText());
			for (String field : new String[] {"courseId", "issueId", "exerciseGroup", "achievedPoints", "achievedMark", "eTestXmlData", "licenceUser", "eBookDate"}) {
				kept.put(field, request.path(field).asText());
			}
			save(kept);
			StandIn.sendJson(exchange, 204, "");
			return;
		} else {
			StandIn.sendJson(exchange, 404, "{}");
			return;
		}
		StandIn.sendJson(exchange, 200, answer);
	}

	private static Path results() {
		return StandIn.data("etesting").resolve("results.json");
	}

	private static ObjectNode keep(String kind, String login, String reference) {
		ObjectNode kept = StandIn.JSON.createObjectNode();
		kept.put("kind", kind);
		kept.put("login", login);
		kept.put("reference", reference);
		kept.put("received", java.time.Instant.now().toString());
		return kept;
	}

	private static synchronized void save(ObjectNode kept) throws IOException {
		Path file = results();
		Files.createDirectories(file.getParent());
		ArrayNode all = Files.exists(file) ? (ArrayNode) StandIn.JSON.readTree(file.toFile()) : StandIn.JSON.createArrayNode();
		all.add(kept);
		StandIn.JSON.writerWithDefaultPrettyPrinter().writeValue(file.toFile(), all);
	}

	private static synchronized boolean rated(String login, String itemReference) throws IOException {
		Path file = results();
		if (!Files.exists(file)) {
			return false;
		}
		for (JsonNode kept : StandIn.JSON.readTree(file.toFile())) {
			if (kept.path("kind").asText().equals("rating") && kept.path("login").asText().equals(login) && kept.path("reference").asText().equals(itemReference)) {
				return true;
			}
		}
		return false;
	}
}
