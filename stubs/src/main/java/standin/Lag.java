package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.UUID;

/**
 * Stands in for LAG, the learning record store (CLUSTER_BASE_URL/lag) that LagService calls:
 * /v1/statements (the statements of finished topics, exercises and forms), /v1/statements/taskFeedback
 * (the feedback on a task assignment), /v1/fetch/taskFeedbacks (the latest feedback held for an
 * assignment) and /v1/aggregate/submissions (the feedback held for scenario elements). Every
 * statement received is kept, with its sender and time, in lag.json of the data folder "lag".
 * The feedback a teacher gave on a task is the content file lag/taskFeedbacks.json (by task id); it
 * comes back for each assignment of that task that has no feedback of its own.
 */
final class Lag {

	static final String SERVICE = "lag";
	private static final String FILE = "lag.json";
	private static final String NONE = "No TaskFeedback in LRS for DTO";

	private Lag() {
	}

	static void handle(HttpExchange exchange) throws IOException {
		String call = exchange.getRequestURI().getPath().substring("/lag".length());
		String subject = StandIn.subject(exchange);
		JsonNode request = StandIn.json(exchange);
		ObjectNode answer = StandIn.JSON.createObjectNode();
		synchronized (Lag.class) {
			ObjectNode state = StandIn.readData(SERVICE, FILE);
			String now = OffsetDateTime.now(ZoneOffset.UTC).toString();
			switch (call) {
			case "/v1/statements": {
				ObjectNode received = state.withArray("statements").addObject();
				received.put("subject", subject);
				received.put("received_at", now);
				received.set("statements_dto", request.path("statements_dto"));
				break;
			}
			case "/v1/statements/taskFeedback": {
				ArrayNode details = answer.putArray("feedback_statement_details");
				for (JsonNode dto : request.path("feedback_statement_dtos")) {
					ObjectNode feedback = state.with("taskFeedbacks").putObject(dto.path("task_assignment_id").asText(""));
					feedback.put("statement_id", UUID.randomUUID().toString());
					feedback.put("feedback_timestamp", now);
					feedback.set("task_id", dto.get("task_id"));
					feedback.set("task_assignment_id", dto.get("task_assignment_id"));
					feedback.set("assignee", dto.get("feedbacked_user_subject"));
					feedback.set("feedback_owner_subject", dto.get("feedback_owner_subject"));
					feedback.put("sender", subject);
					feedback.set("feedback_data", dto.get("feedback_data"));
					feedback.set("score", dto.get("score"));
					feedback.set("success", dto.get("success"));
					details.addObject().set("detail_result_response", StandIn.detail("OK", "OK", ""));
				}
				break;
			}
			case "/v1/fetch/taskFeedbacks": {
				ArrayNode details = answer.putArray("feedback_fetch_details");
				for (JsonNode dto : request.path("feedback_fetch_dtos")) {
					ObjectNode detail = details.addObject();
					detail.set("feedback_fetch_dto", dto);
					JsonNode feedback = state.path("taskFeedbacks").get(dto.path("task_assignment_id").asText(""));
					if (feedback == null) {
						feedback = teacherFeedback(dto);
					}
					if (feedback == null) {
						detail.set("detail_result_response", StandIn.detail("ERROR", "NOT_FOUND", NONE + " " + dto.path("task_assignment_id").asText("")));
					} else {
						detail.set("detail_result_response", StandIn.detail("OK", "OK", ""));
						detail.set("fetched_feedback_dto", feedback);
					}
				}
				break;
			}
			case "/v1/aggregate/submissions": {
				ArrayNode details = answer.putArray("submission_details");
				for (JsonNode dto : request.path("submission_dtos")) {
					ObjectNode detail = details.addObject();
					detail.set("submission_dto", dto);
					JsonNode submissions = state.path("submissions").get(dto.path("task_assignment_id").asText("") + "/" + dto.path("scenario_element_id").asText(""));
					if (submissions == null) {
						detail.set("detail_result_response", StandIn.detail("ERROR", "NOT_FOUND", NONE + " " + dto.path("scenario_element_id").asText("")));
					} else {
						detail.set("detail_result_response", StandIn.detail("OK", "OK", ""));
						detail.set("submission_list", submissions);
					}
				}
				break;
			}
			default:
				answer.set("global_response", StandIn.detail("ERROR", "NOT_FOUND", "No such call: " + call));
				StandIn.sendJson(exchange, 404, answer);
				return;
			}
			StandIn.writeData(SERVICE, FILE, state);
		}
		answer.set("global_response", StandIn.detail("OK", "OK", ""));
		StandIn.sendJson(exchange, 200, answer);
	}

	/** the teacher's feedback on the task of the content folder, for this assignment; null when there is none */
	private static JsonNode teacherFeedback(JsonNode dto) throws IOException {
		Path file = StandIn.content().resolve("lag/taskFeedbacks.json");
		JsonNode given = Files.exists(file) ? StandIn.JSON.readTree(file.toFile()).get(dto.path("task_id").asText("")) : null;
		if (given == null) {
			return null;
		}
		ObjectNode feedback = given.deepCopy();
		feedback.put("statement_id", dto.path("task_id").asText() + ":" + dto.path("task_assignment_id").asText());
		feedback.set("task_id", dto.get("task_id"));
		feedback.set("task_assignment_id", dto.get("task_assignment_id"));
		return feedback;
	}
}
