package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

/**
 * Stands in for ATMA, the backend's file access service (/atma/v1/file/accessBasic for the
 * environment chain, /atma/v1/file/access for product files). Each requested file reference is
 * answered from the content folder: the folder {@code content/<file reference>/} holds the one
 * file published under that reference. A reference found there gets result code IA_OK, the echoed
 * dto and a {@code file_path_token_url} on this stand-in, which then serves that file once asked
 * with its token; a reference not found gets ATMA_ERROR_FILE_CONFIGURATION_NOT_FOUND. The version
 * echoed is the one asked for; version 0 (the latest) is answered as 1, the only version a content
 * folder holds. User content (/atma/v1/fileUserContent/access, the files a teacher attached to a
 * task) is answered the same way from the content folder. The files users exchange (/atma/v1/fileConfigExchange/save, /atma/v1/fileExchange/access)
 * are kept by their configuration and served from the S3 stand-in's folder.
 */
final class AtmaStandIn {

	/** issued download tokens: token -> published file */
	private static final Map<String, Path> TOKENS = new ConcurrentHashMap<>();

	private AtmaStandIn() {
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/atma/v1/file/accessBasic")) {
			access(exchange, "file_access_basic_dtos", "file_access_basic_details", "file_access_basic_dto");
		} else if (path.equals("/atma/v1/file/access")) {
			access(exchange, "file_access_dtos", "file_access_details", "file_access_dto");
		} else if (path.equals("/atma/v1/fileUserContent/access")) {
			access(exchange, "file_user_content_access_dtos", "file_user_content_access_details", "file_user_content_access_dto");
		} else if (path.startsWith("/atma/file/")) {
			download(exchange);
		} else if (path.equals("/atma/v1/fileConfigExchange/save")) {
			saveExchange(exchange);
		} else if (path.equals("/atma/v1/fileExchange/access")) {
			accessExchange(exchange);
		} else {
			StandIn.body(exchange);
			StandIn.sendJson(exchange, 404, StandIn.globalAnswer("ERROR", "NOT_FOUND", "Service not offered on this machine: " + path));
		}
	}

	private static void access(HttpExchange exchange, String dtosField, String detailsField, String dtoField) throws IOException {
		JsonNode request = StandIn.json(exchange);
		ObjectNode response = StandIn.globalAnswer("OK", "IA_OK", "File access granted.");
		ArrayNode details = response.putArray(detailsField);
		for (JsonNode dto : request.path(dtosField)) {
			ObjectNode echoed = dto.deepCopy();
			if (echoed.path("version").asInt(0) <= 0) {
				echoed.put("version", 1);
			}
			ObjectNode detail = details.addObject();
			detail.set(dtoField, echoed);
			Optional<Path> file = published(dto.path("file_reference").asText(""));
			if (file.isPresent()) {
				String token = UUID.randomUUID().toString();
				TOKENS.put(token, file.get());
				detail.set("detail_result_response", StandIn.detail("OK", "IA_OK", "File access granted."));
				detail.put("file_path_token_url", StandIn.baseUrl() + "/atma/file/" + token + "/"
						+ URLEncoder.encode(file.get().getFileName().toString(), StandardCharsets.UTF_8).replace("+", "%20"));
			} else {
				detail.set("detail_result_response", StandIn.detail("ERROR", "ATMA_ERROR_FILE_CONFIGURATION_NOT_FOUND",
						"No file is published under " + dto.path("file_reference").asText("") + "."));
			}
		}
		StandIn.sendJson(exchange, 200, response);
	}

	/** the one file in content/<reference>/, if the reference names such a folder */
	private static Optional<Path> published(String reference) {
		if (reference.isEmpty() || reference.contains("..")) {
			return Optional.empty();
		}
		Path folder = StandIn.content().resolve(reference).normalize();
		if (!folder.startsWith(StandIn.content()) || !Files.isDirectory(folder)) {
			return Optional.empty();
		}
		try (Stream<Path> files = Files.list(folder)) {
			return files.filter(Files::isRegularFile).sorted().findFirst();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** GET /atma/file/<token>/<file name> */
	private static void download(HttpExchange exchange) throws IOException {
		StandIn.body(exchange);
		String[] parts = exchange.getRequestURI().getPath().split("/");
		Path file = parts.length > 3 ? TOKENS.get(parts[3]) : null;
		if (file == null || !Files.isRegularFile(file)) {
			StandIn.sendText(exchange, 403, "text/plain", "Unknown or expired token.");
			return;
		}
		StandIn.send(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
	}

	/**
	 * POST /atma/v1/fileConfigExchange/save: keeps the configuration of each file a user uploaded
	 * to S3 (reference, S3 path, title, size, type) in exchange.json of the data folder "atma"
	 */
	private static void saveExchange(HttpExchange exchange) throws IOException {
		JsonNode request = StandIn.json(exchange);
		ObjectNode response = StandIn.globalAnswer("OK", "IA_OK", "File configurations saved.");
		ArrayNode details = response.putArray("file_config_exchange_save_details");
		synchronized (AtmaStandIn.class) {
			ObjectNode saved = StandIn.readData("atma", "exchange.json");
			for (JsonNode dto : request.path("file_config_exchange_save_dtos")) {
				ObjectNode config = saved.putObject(dto.path("file_reference").asText(""));
				config.setAll((ObjectNode) dto);
				config.put("owner", StandIn.subject(exchange));
				ObjectNode detail = details.addObject();
				detail.set("detail_result_response", StandIn.detail("OK", "IA_OK", "File configuration saved."));
				detail.set("file_config_exchange_save_dto", dto);
			}
			StandIn.writeData("atma", "exchange.json", saved);
		}
		StandIn.sendJson(exchange, 200, response);
	}

	/**
	 * POST /atma/v1/fileExchange/access: a download address for each saved exchange file, whose
	 * object (s3://BUCKET/KEY) the S3 stand-in keeps under the data folder s3/BUCKET/KEY
	 */
	private static void accessExchange(HttpExchange exchange) throws IOException {
		JsonNode request = StandIn.json(exchange);
		JsonNode saved = StandIn.readData("atma", "exchange.json");
		ObjectNode response = StandIn.globalAnswer("OK", "IA_OK", "File access granted.");
		ArrayNode details = response.putArray("file_exchange_access_details");
		for (JsonNode dto : request.path("file_exchange_access_basic_dtos")) {
			ObjectNode detail = details.addObject();
			detail.set("file_access_dto", dto);
			JsonNode config = saved.get(dto.path("file_reference").asText(""));
			String s3Path = config == null ? "" : config.path("file_path").asText("");
			Path file = StandIn.data("s3").resolve(s3Path.replaceFirst("^s3://", "")).normalize();
			if (!s3Path.startsWith("s3://") || !file.startsWith(StandIn.data("s3")) || !Files.isRegularFile(file)) {
				detail.set("detail_result_response", StandIn.detail("ERROR", "ATMA_ERROR_FILE_CONFIGURATION_NOT_FOUND",
						"No exchange file is saved under " + dto.path("file_reference").asText("") + "."));
				continue;
			}
			String token = UUID.randomUUID().toString();
			TOKENS.put(token, file);
			detail.set("detail_result_response", StandIn.detail("OK", "IA_OK", "File access granted."));
			detail.put("file_path_token_url", StandIn.baseUrl() + "/atma/file/" + token + "/"
					+ URLEncoder.encode(file.getFileName().toString(), StandardCharsets.UTF_8).replace("+", "%20"));
			detail.put("file_size", Files.size(file));
			detail.set("mime_type", config.get("mime_type"));
		}
		StandIn.sendJson(exchange, 200, response);
	}
}
