package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the backend stand-in (not vendor code): what every service of {@link BackendStandIn} shares,
 * the content folder it serves files from, the data folder where it keeps what clients store, and
 * reading and answering an exchange.
 */
public final class StandIn {

	public static final ObjectMapper JSON = new ObjectMapper();

	/** the folder of published files (stubs/content) */
	static Path content;
	/** the folder where the services keep what clients send them */
	static Path data;
	/** the stand-in's own address, e.g. http://127.0.0.1:7280 */
	static String baseUrl;

	private StandIn() {
	}

	public static Path content() {
		return content;
	}

	public static Path data(String service) {
		return data.resolve(service);
	}

	public static String baseUrl() {
		return baseUrl;
	}

	public static byte[] body(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			return in.readAllBytes();
		}
	}

	/** the request body as a JSON tree; an empty body is an empty object */
	public static JsonNode json(HttpExchange exchange) throws IOException {
		byte[] bytes = body(exchange);
		return bytes.length == 0 ? JSON.createObjectNode() : JSON.readTree(bytes);
	}

	/** the parameters of the query string, or of a form-encoded body */
	public static Map<String, String> params(String encoded) {
		Map<String, String> map = new LinkedHashMap<>();
		if (encoded == null || encoded.isEmpty()) {
			return map;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	public static Map<String, String> query(HttpExchange exchange) {
		return params(exchange.getRequestURI().getRawQuery());
	}

	public static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
		if (contentType != null) {
			exchange.getResponseHeaders().set("Content-Type", contentType);
		}
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void sendJson(HttpExchange exchange, int status, Object value) throws IOException {
		byte[] bytes = value instanceof String ? ((String) value).getBytes(StandardCharsets.UTF_8) : JSON.writeValueAsBytes(value);
		send(exchange, status, "application/json; charset=utf-8", bytes);
	}

	/** an answer carrying only the global result, {"global_response": {...}}; services add their lists to it */
	public static ObjectNode globalAnswer(String state, String code, String message) {
		ObjectNode answer = JSON.createObjectNode();
		answer.set("global_response", detail(state, code, message));
		return answer;
	}

	/** one result: result_state (OK, WARNING, ERROR), result_code and result_message */
	public static ObjectNode detail(String state, String code, String message) {
		ObjectNode result = JSON.createObjectNode();
		result.put("result_state", state);
		result.put("result_code", code);
		result.put("result_message", message);
		return result;
	}

	public static void sendText(HttpExchange exchange, int status, String contentType, String text) throws IOException {
		send(exchange, status, contentType, text.getBytes(StandardCharsets.UTF_8));
	}

	/** the JSON file NAME of a service's data folder, an empty object while it is not there */
	public static synchronized ObjectNode readData(String service, String name) throws IOException {
		Path file = data(service).resolve(name);
		return Files.exists(file) ? (ObjectNode) JSON.readTree(file.toFile()) : JSON.createObjectNode();
	}

	/** keeps VALUE as the JSON file NAME of a service's data folder */
	public static synchronized void writeData(String service, String name, JsonNode value) throws IOException {
		Path file = data(service).resolve(name);
		Files.createDirectories(file.getParent());
		JSON.writerWithDefaultPrettyPrinter().writeValue(file.toFile(), value);
	}

	/**
	 * the signed-in user a request comes from: the subject ("sub") of the ID token in the
	 * AuthorizationHeader (or Authorization) header, or the X-Ia-Subject header; empty when none
	 */
	public static String subject(HttpExchange exchange) {
		String token = exchange.getRequestHeaders().getFirst("AuthorizationHeader");
		if (token == null || token.isBlank()) {
			token = exchange.getRequestHeaders().getFirst("Authorization");
		}
		if (token != null) {
			token = token.replaceFirst("^(?i)bearer\\s+", "").trim();
			String[] parts = token.split("\\.", -1);
			if (parts.length == 3) {
				try {
					String sub = JSON.readTree(java.util.Base64.getUrlDecoder().decode(parts[1])).path("sub").asText("");
					if (!sub.isEmpty()) {
						return sub;
					}
				} catch (IOException | IllegalArgumentException e) {
					// not a JWT: the header names no subject
				}
			}
		}
		String subject = exchange.getRequestHeaders().getFirst("X-Ia-Subject");
		return subject == null ? "" : subject;
	}
}
