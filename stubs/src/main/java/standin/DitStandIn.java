package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the support assistant's server (DIT, CLUSTER_BASE_URL/dit: /session/start,
 * /session/answer/submit, /session/end), which decides the assistant's steps. The steps come from
 * the content folder's dit/&lt;procedure&gt;.json (the session start names its procedure: "dit" for the
 * support assistant, "onboarding" for the sign-in wizard); a procedure without a file there is not
 * offered (404). A session starts at its procedure's first step, and each submitted answer is
 * answered with the step the chosen option names (a question the client renders, or an action it
 * runs); a step without a next one ends the procedure with an answer that holds no step. Each
 * session's requests are kept, one JSON line each, in the data folder "dit".
 */
final class DitStandIn {

	private static final String COOKIE = "JSESSIONID";

	/** the procedure of each session this stand-in started */
	private static final Map<String, String> PROCEDURES = new ConcurrentHashMap<>();

	private DitStandIn() {
	}

	static void handle(HttpExchange exchange) throws IOException {
		JsonNode request = StandIn.json(exchange);
		String path = exchange.getRequestURI().getPath();
		if (path.endsWith("/session/end")) {
			keep(session(exchange), path, request);
			PROCEDURES.remove(session(exchange));
			ObjectNode end = StandIn.JSON.createObjectNode();
			end.set("global_response", result("OK", "Session ended"));
			StandIn.sendJson(exchange, 200, end);
			return;
		}
		String name = path.endsWith("/session/start") ? request.path("procedure").asText() : PROCEDURES.getOrDefault(session(exchange), "");
		Path file = StandIn.content().resolve("dit").resolve(name.replaceAll("[^A-Za-z0-9_-]", "") + ".json");
		if (!Files.isRegularFile(file)) {
			ObjectNode error = StandIn.JSON.createObjectNode();
			error.set("global_response", result("ERROR", "Procedure not offered on this machine: " + name));
			StandIn.sendJson(exchange, 404, error);
			return;
		}
		JsonNode procedure = StandIn.JSON.readTree(file.toFile());
		if (path.endsWith("/session/start")) {
			String session = UUID.randomUUID().toString();
			PROCEDURES.put(session, name);
			exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/");
			keep(session, path, request);
			StandIn.sendJson(exchange, 200, answer(procedure, procedure.path("start").asText()));
		} else if (path.endsWith("/session/answer/submit")) {
			keep(session(exchange), path, request);
			String next = null;
			for (JsonNode answerDto : request.path("answer_dtos")) {
				next = nextStep(procedure.path("steps").path(answerDto.path("question_id").asText()), answerDto.path("answers"));
			}
			StandIn.sendJson(exchange, 200, answer(procedure, next));
		} else {
			ObjectNode error = StandIn.JSON.createObjectNode();
			error.set("global_response", result("ERROR", "Unknown DIT call: " + path));
			StandIn.sendJson(exchange, 404, error);
		}
	}

	/** the step an answer leads to: the chosen option's, else the submit button's; an action's by its result */
	private static String nextStep(JsonNode step, JsonNode answers) {
		if (step.has("action")) {
			boolean ok = answers.size() > 0 && "true".equals(answers.get(0).path("value").asText());
			return ok ? step.path("next").asText(null) : step.path("failed").asText(step.path("next").asText(null));
		}
		String submitNext = null;
		for (JsonNode option : step.path("options")) {
			for (JsonNode answer : answers) {
				String key = answer.path("key_dto_id").asText();
				String value = answer.path("value").asText();
				boolean chosen = option.path("id").asText().equals(key)
						|| ("radio".equals(option.path("type").asText()) && option.path("value").asText().equals(value) && key.startsWith("radiogrp"));
				if (chosen && option.has("next")) {
					if (!"submit".equals(option.path("type").asText())) {
						return option.path("next").asText();
					}
					submitNext = option.path("next").asText();
				}
			}
		}
		return submitNext;
	}

	/** the answer carrying the given step; no step (the procedure has ended) when there is none */
	private static ObjectNode answer(JsonNode procedure, String stepId) {
		ObjectNode answer = StandIn.JSON.createObjectNode();
		answer.set("global_response", result("OK", "OK"));
		ArrayNode details = answer.putArray("response_detail");
		ObjectNode envelope = details.addObject();
		envelope.set("detail_result_response", result("OK", "OK"));
		ObjectNode dto = envelope.putObject("response_dto");
		dto.put("dto_id", UUID.randomUUID().toString());
		JsonNode step = stepId == null ? null : procedure.path("steps").get(stepId);
		if (step == null) {
			return answer;
		}
		if (step.has("action")) {
			dto.put("response_type", "action");
			ObjectNode action = dto.putArray("action_dtos").addObject();
			action.put("dto_id", stepId);
			action.put("action", step.path("action").asText());
			action.putArray("action_param");
			action.put("display_text", step.path("text").asText());
		} else {
			dto.put("response_type", "question");
			ObjectNode question = dto.putArray("question_dtos").addObject();
			question.put("dto_id", stepId);
			question.put("display_title", step.path("title").asText());
			question.put("display_text", step.path("text").asText());
			ArrayNode options = question.putArray("option_dtos");
			for (JsonNode option : step.path("options")) {
				ObjectNode o = options.addObject();
				o.put("dto_id", option.path("id").asText());
				o.put("option_type", option.path("type").asText());
				o.put("display_text", option.path("text").asText());
				o.put("answer_value", option.path("value").asText(""));
			}
		}
		return answer;
	}

	private static ObjectNode result(String state, String message) {
		ObjectNode result = StandIn.JSON.createObjectNode();
		result.put("result_state", state);
		result.put("result_code", "OK".equals(state) ? "RESULT_STATE_OK" : "RESULT_STATE_ERROR");
		result.put("result_message", message);
		return result;
	}

	private static String session(HttpExchange exchange) {
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				String[] pair = part.trim().split("=", 2);
				if (pair.length == 2 && COOKIE.equals(pair[0])) {
					return pair[1].replaceAll("[^A-Za-z0-9-]", "");
				}
			}
		}
		return "no-session";
	}

	private static synchronized void keep(String session, String path, JsonNode request) throws IOException {
		Path folder = StandIn.data("dit");
		Files.createDirectories(folder);
		ObjectNode line = StandIn.JSON.createObjectNode();
		line.put("path", path);
		line.set("request", request);
		Files.writeString(folder.resolve(session + ".json"), StandIn.JSON.writeValueAsString(line) + "\n", StandardCharsets.UTF_8,
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}
}
