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

/**
 * Stands in for beookLms, the lessons and tasks service (CLUSTER_BASE_URL/beooklms) that
 * BeookLmsTaskIntegration calls: /v4/sync (the user's task assignments newer than a version),
 * /v2/syncSingle (one task), /v1/taskAssignment/complete and /v1/user/update. The tasks a teacher
 * published are the content file beooklms/tasks.json (a list of {task, assignment} in the
 * service's fields); each user who syncs gets an assignment of each, whose id is the task id and
 * the user's subject. An assignment's version is its task's publication time in seconds until the
 * user does something to it, then the time of that (so a task published later reaches a user who
 * synced before). What a user does to an assignment (completing it) and the users' names are
 * kept in beooklms.json of the data folder "beooklms".
 */
final class BeookLms {

	static final String SERVICE = "beooklms";
	private static final String FILE = "beooklms.json";

	private BeookLms() {
	}

	static void handle(HttpExchange exchange) throws IOException {
		String call = exchange.getRequestURI().getPath().substring("/beooklms".length());
		String subject = StandIn.subject(exchange);
		JsonNode request = StandIn.json(exchange);
		ObjectNode answer = StandIn.JSON.createObjectNode();
		ObjectNode detail = StandIn.JSON.createObjectNode();
		String refusal = subject.isEmpty() ? "Not signed in" : null;
		synchronized (BeookLms.class) {
			ObjectNode state = StandIn.readData(SERVICE, FILE);
			ObjectNode assignments = state.with("assignments").with(subject);
			if (refusal == null) {
				switch (call) {
				case "/v4/sync": {
					long since = request.path("sync_dto").path("task_assignment_version").asLong(0);
					long current = 1;
					ArrayNode tasks = StandIn.JSON.createArrayNode();
					for (JsonNode published : tasks()) {
						ObjectNode task = assignment(published, assignments, subject);
						long version = assignments.path(task.path("assignment").path("task_assignment_id").asText()).path("version").asLong(published(published));
						current = Math.max(current, version);
						if (version > since) {
							tasks.add(task);
						}
					}
					detail.set("sync_dto", request.path("sync_dto"));
					ObjectNode data = detail.putObject("sync_data");
					data.put("current_assignment_version", current);
					data.set("tasks", tasks);
					data.putArray("groups");
					break;
				}
				case "/v1/syncSingle":
				case "/v2/syncSingle":
				case "/v3/syncSingle": {
					String taskId = request.path("sync_dto").path("task_id").asText("");
					detail.set("sync_single_dto", request.path("sync_dto"));
					for (JsonNode published : tasks()) {
						if (published.path("task").path("task_id").asText().equals(taskId)) {
							detail.putObject("sync_data").set("task", assignment(published, assignments, subject));
						}
					}
					if (!detail.has("sync_data")) {
						refusal = "No task " + taskId;
					}
					break;
				}
				case "/v1/taskAssignment/complete":
					for (JsonNode dto : request.path("task_complete_dtos")) {
						String id = dto.path("task_Assignment_id").asText("");
						if (!id.endsWith(":" + subject)) {
							refusal = "Not an assignment of this user: " + id;
							break;
						}
						ObjectNode done = assignments.putObject(id);
						done.put("processing_state", "COMPLETED");
						done.put("delivered_at", OffsetDateTime.now(ZoneOffset.UTC).toString());
						done.put("version", Math.max(state.path("version").asLong(1) + 1, System.currentTimeMillis() / 1000));
						state.put("version", done.get("version").asLong());
					}
					break;
				case "/v1/user/update":
					state.with("users").set(subject, request.path("user_dto"));
					break;
				default:
					answer.set("global_response", StandIn.detail("ERROR", "NOT_FOUND", "No such call: " + call));
					StandIn.sendJson(exchange, 404, answer);
					return;
				}
			}
			if (refusal == null) {
				StandIn.writeData(SERVICE, FILE, state);
			}
		}
		answer.set("global_response", refusal == null ? StandIn.detail("OK", "OK", "") : StandIn.detail("ERROR", "REFUSED", refusal));
		if (refusal == null && (detail.has("sync_data") || detail.has("sync_dto"))) {
			detail.set("detail_result_response", StandIn.detail("OK", "OK", ""));
			answer.set("sync_detail", detail);
		}
		StandIn.sendJson(exchange, 200, answer);
	}

	/** the published tasks of the content folder */
	private static JsonNode tasks() throws IOException {
		Path file = StandIn.content().resolve("beooklms/tasks.json");
		return Files.exists(file) ? StandIn.JSON.readTree(file.toFile()) : StandIn.JSON.createArrayNode();
	}

	/** the version of a published task nobody has done anything to: its publication time in seconds */
	private static long published(JsonNode published) {
		return OffsetDateTime.parse(published.path("task").path("published_at").asText("1970-01-01T00:00:00Z")).toEpochSecond();
	}

	/** a published task as the user's assignment, with what the user did to it */
	private static ObjectNode assignment(JsonNode published, ObjectNode assignments, String subject) {
		ObjectNode task = published.deepCopy();
		ObjectNode assignment = task.with("assignment");
		String id = task.path("task").path("task_id").asText() + ":" + subject;
		assignment.set("task_id", task.path("task").path("task_id"));
		assignment.put("task_assignment_id", id);
		assignment.with("assignee").put("ia_subject", subject);
		JsonNode done = assignments.get(id);
		if (done != null) {
			assignment.putObject("processing_state").set("processing_state", done.get("processing_state"));
			assignment.set("delivered_at", done.get("delivered_at"));
			assignment.set("last_modified_at", done.get("delivered_at"));
		}
		return task;
	}
}
