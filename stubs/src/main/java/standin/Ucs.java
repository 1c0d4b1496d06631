package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for UCS, the user content service (CLUSTER_BASE_URL/ucs) that UcsFileService calls:
 * /v1/file/put (a multipart upload of one file with its owner, names, type and group) and
 * /v1/file/get (the files of an owner and asset stage). The files are kept in the data folder
 * "ucs" under files/ by their file reference, their descriptions in ucs.json; GET
 * /ucs/files/REFERENCE gives a file back.
 */
final class Ucs {

	static final String SERVICE = "ucs";
	private static final String FILE = "ucs.json";

	private Ucs() {
	}

	static void handle(HttpExchange exchange) throws IOException {
		String call = exchange.getRequestURI().getPath().substring("/ucs".length());
		if (call.startsWith("/files/") && "GET".equals(exchange.getRequestMethod())) {
			Path file = StandIn.data(SERVICE).resolve("files").resolve(call.substring("/files/".length())).normalize();
			if (!file.startsWith(StandIn.data(SERVICE).resolve("files")) || !Files.isRegularFile(file)) {
				StandIn.sendText(exchange, 404, "text/plain", "no such file");
				return;
			}
			JsonNode described = StandIn.readData(SERVICE, FILE).path("files").path(file.getFileName().toString());
			StandIn.send(exchange, 200, described.path("mime_type").asText("application/octet-stream"), Files.readAllBytes(file));
			return;
		}
		ObjectNode answer = StandIn.JSON.createObjectNode();
		synchronized (Ucs.class) {
			ObjectNode state = StandIn.readData(SERVICE, FILE);
			switch (call) {
			case "/v1/file/put": {
				Map<String, byte[]> parts = multipart(exchange);
				String owner = text(parts, "owner_subject");
				if (owner.isEmpty() || !parts.containsKey("file")) {
					answer.set("global_response", StandIn.detail("ERROR", "BAD_REQUEST", "A file and its owner are needed"));
					StandIn.sendJson(exchange, 200, answer);
					return;
				}
				String reference = UUID.randomUUID().toString();
				Path target = StandIn.data(SERVICE).resolve("files").resolve(reference);
				Files.createDirectories(target.getParent());
				Files.write(target, parts.get("file"));
				String now = OffsetDateTime.now(ZoneOffset.UTC).toString();
				ObjectNode file = state.with("files").putObject(reference);
				file.put("owner_subject", owner);
				file.put("identity_provider", text(parts, "identity_provider"));
				file.put("file_reference", reference);
				file.put("file_name", text(parts, "file_name"));
				file.put("file_label", text(parts, "file_label"));
				file.put("file_type", text(parts, "file_type"));
				file.put("mime_type", text(parts, "mime_type"));
				file.put("version", 1);
				file.put("publish_state", text(parts, "publish_state"));
				file.put("archived", false);
				file.put("asset_stage", text(parts, "asset_stage"));
				file.put("createdAt", now);
				file.put("modifiedAt", now);
				file.put("size", parts.get("file").length);
				ArrayNode groups = file.putArray("groups");
				if (!text(parts, "group_id").isEmpty()) {
					groups.addObject().put("group_id", text(parts, "group_id")).put("group_provider", text(parts, "group_provider")).put("group_name", text(parts, "group_name"));
				}
				StandIn.writeData(SERVICE, FILE, state);
				ObjectNode detail = answer.putObject("file_put_detail");
				detail.set("detail_result_response", StandIn.detail("OK", "OK", ""));
				detail.set("file_put_detail_dto", described(file));
				break;
			}
			case "/v1/file/get": {
				JsonNode request = StandIn.json(exchange);
				ArrayNode details = answer.putArray("file_get_details");
				for (JsonNode dto : request.path("file_get_dtos")) {
					ObjectNode detail = details.addObject();
					detail.set("detail_result_response", StandIn.detail("OK", "OK", ""));
					detail.set("file_get_dto", dto);
					ArrayNode files = detail.putArray("file_get_detail_dtos");
					String owner = dto.path("file_owner_dto").path("owner_subject").asText("");
					String stage = dto.path("asset_stage").asText("");
					for (JsonNode file : state.with("files")) {
						if (file.path("owner_subject").asText().equals(owner) && (stage.isEmpty() || file.path("asset_stage").asText().equals(stage))) {
							files.add(described(file));
						}
					}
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

	/** a kept file as FileDto reads it */
	private static ObjectNode described(JsonNode file) {
		ObjectNode dto = file.deepCopy();
		dto.remove("size");
		return dto;
	}

	private static String text(Map<String, byte[]> parts, String name) {
		byte[] value = parts.get(name);
		return value == null ? "" : new String(value, StandardCharsets.UTF_8);
	}

	/** the parts of a multipart/form-data body by their names */
	static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
		Map<String, byte[]> parts = new LinkedHashMap<>();
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		int at = type.indexOf("boundary=");
		byte[] body = StandIn.body(exchange);
		if (at < 0) {
			return parts;
		}
		byte[] boundary = ("--" + type.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, boundary, 0);
		while (start >= 0) {
			int headersStart = start + boundary.length + 2;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			int next = indexOf(body, boundary, headersStart);
			if (headersEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			int nameAt = headers.indexOf("name=\"");
			if (nameAt >= 0) {
				String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
				int end = next - 2;
				byte[] value = new byte[Math.max(0, end - (headersEnd + 4))];
				System.arraycopy(body, headersEnd + 4, value, 0, value.length);
				parts.put(name, value);
			}
			start = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
