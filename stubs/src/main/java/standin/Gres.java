package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.security.SecureRandom;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

/**
 * Stands in for GRES, the group and sharing service (CLUSTER_BASE_URL/gres) that GresSync calls:
 * groups (createNew, inspect, join, acceptMemberships, revokeMemberships, getUpdated, delete),
 * transactions (createNew, getAfterIndex) and users (update). The caller is the subject of the
 * ID token it sends. Groups, their members, the users and the transactions are kept in gres.json
 * of the data folder "gres"; the shared files themselves lie on S3 under the paths a transaction
 * names. Roles: 1 owner, 3 member; states: 1 joined, 2 requested, 5 removed.
 */
final class Gres {

	static final String SERVICE = "gres";
	private static final String FILE = "gres.json";
	private static final int OWNER = 1;
	private static final int MEMBER = 3;
	private static final int JOINED = 1;
	private static final int REQUESTED = 2;
	private static final int REMOVED = 5;
	private static final SecureRandom RANDOM = new SecureRandom();

	private Gres() {
	}

	static void handle(HttpExchange exchange) throws IOException {
		String call = exchange.getRequestURI().getPath().substring("/gres".length());
		String subject = StandIn.subject(exchange);
		JsonNode request = StandIn.json(exchange);
		ObjectNode answer = StandIn.JSON.createObjectNode();
		String refusal = null;
		synchronized (Gres.class) {
			ObjectNode state = StandIn.readData(SERVICE, FILE);
			ObjectNode groups = state.with("groups");
			ObjectNode users = state.with("users");
			if (subject.isEmpty()) {
				refusal = "Not signed in";
			} else {
				switch (call) {
				case "/v1/users/update": {
					ObjectNode user = users.putObject(subject);
					user.put("subject", subject);
					user.set("firstname", request.path("user").get("firstname"));
					user.set("lastname", request.path("user").get("lastname"));
					user.set("email", request.path("user").get("email"));
					answer.putObject("users_response_detail").set("user", user);
					break;
				}
				case "/v1/groups/createNew": {
					String id = UUID.randomUUID().toString();
					ObjectNode group = groups.putObject(id);
					group.put("group_id", id);
					group.put("invite_code", Long.toString(Math.abs(RANDOM.nextLong()) % 2821109907456L, 36).toUpperCase());
					group.set("name", request.get("name"));
					group.put("creation_date", now());
					group.put("last_update", now());
					group.put("version", 1);
					group.put("algorithm", "DES");
					group.put("encryption_key", Long.toHexString(RANDOM.nextLong() | Long.MIN_VALUE));
					group.put("closed", false);
					group.set("courses", request.path("required_courses"));
					member(group, subject, OWNER, JOINED);
					answer.set("groups_response_detail", detail(group, users));
					break;
				}
				case "/v1/groups/inspect":
				case "/v1/groups/join": {
					ObjectNode group = byInviteCode(groups, request.path("invite_code").asText(""));
					if (group == null) {
						refusal = "No group has the invite code " + request.path("invite_code").asText("");
					} else {
						if (call.endsWith("join") && (!group.path("members").has(subject) || group.path("members").path(subject).path("status").asInt() == REMOVED)) {
							member(group, subject, MEMBER, REQUESTED);
							group.put("last_update", now());
						}
						answer.set("groups_response_detail", detail(group, users));
					}
					break;
				}
				case "/v1/groups/acceptMemberships":
				case "/v1/groups/revokeMemberships": {
					JsonNode group = groups.get(request.path("group_id").asText(""));
					if (group == null || group.path("members").path(subject).path("role").asInt() != OWNER) {
						refusal = "Only the group's owner accepts or revokes memberships";
					} else {
						for (JsonNode member : request.path("subjects")) {
							JsonNode membership = group.path("members").get(member.asText());
							if (membership != null) {
								((ObjectNode) membership).put("status", call.contains("accept") ? JOINED : REMOVED);
								((ObjectNode) membership).put("last_update", now());
							}
						}
						((ObjectNode) group).put("last_update", now());
						answer.set("groups_response_detail", detail((ObjectNode) group, users));
					}
					break;
				}
				case "/v1/groups/getUpdated": {
					ArrayNode details = answer.putArray("groups_response_details");
					String since = request.path("last_synch").asText("");
					for (JsonNode group : groups) {
						if (group.path("members").has(subject) && OffsetDateTime.parse(group.path("last_update").asText()).isAfter(since.isEmpty() ? OffsetDateTime.MIN : OffsetDateTime.parse(since))) {
							details.add(detail((ObjectNode) group, users));
						}
					}
					break;
				}
				case "/v1/groups/delete": {
					ArrayNode details = answer.putArray("groups_response_details");
					for (JsonNode id : request.path("group_ids")) {
						JsonNode group = groups.get(id.asText());
						if (group != null && group.path("members").path(subject).path("role").asInt() == OWNER) {
							groups.remove(id.asText());
							((ObjectNode) group).put("closed", true);
							details.add(detail((ObjectNode) group, users));
						}
					}
					break;
				}
				case "/v1/transactions/createNew": {
					ArrayNode transactions = state.withArray("transactions");
					ArrayNode details = answer.putArray("transactions_response_details");
					for (JsonNode dto : request.path("transaction_create_dtos")) {
						JsonNode group = groups.get(dto.path("group_id").asText(""));
						if (group == null || group.path("members").path(subject).path("status").asInt() != JOINED) {
							refusal = "Not a member of group " + dto.path("group_id").asText("");
							break;
						}
						ObjectNode transaction = transactions.addObject();
						transaction.put("index", transactions.size());
						transaction.put("group_id", dto.path("group_id").asText());
						transaction.put("transaction_id", dto.path("transaction_id").asText(UUID.randomUUID().toString()));
						transaction.set("title", dto.get("title"));
						transaction.set("text", dto.get("text"));
						transaction.set("creation_date", dto.get("creation_date"));
						transaction.put("owner", subject);
						transaction.set("files", dto.path("files"));
						details.add(transactionDetail(transaction));
					}
					break;
				}
				case "/v1/transactions/getAfterIndex": {
					ArrayNode details = answer.putArray("transactions_response_details");
					int after = request.path("transaction_index").asInt(0);
					for (JsonNode transaction : state.withArray("transactions")) {
						JsonNode group = groups.get(transaction.path("group_id").asText());
						if (transaction.path("index").asInt() > after && group != null && group.path("members").path(subject).path("status").asInt() == JOINED) {
							details.add(transactionDetail(transaction));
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
			if (refusal == null) {
				StandIn.writeData(SERVICE, FILE, state);
			}
		}
		if (refusal != null) {
			answer.removeAll();
		}
		answer.set("global_response", refusal == null ? StandIn.detail("OK", "OK", "") : StandIn.detail("ERROR", "REFUSED", refusal));
		StandIn.sendJson(exchange, 200, answer);
	}

	private static String now() {
		return OffsetDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"));
	}

	private static void member(ObjectNode group, String subject, int role, int status) {
		ObjectNode membership = group.with("members").putObject(subject);
		membership.put("role", role);
		membership.put("status", status);
		membership.put("creation_date", now());
		membership.put("last_update", now());
	}

	private static ObjectNode byInviteCode(ObjectNode groups, String inviteCode) {
		for (JsonNode group : groups) {
			if (group.path("invite_code").asText().equalsIgnoreCase(inviteCode.trim())) {
				return (ObjectNode) group;
			}
		}
		return null;
	}

	/** a group as GroupsResponseDetail reads it: the group, its memberships with their users and its courses */
	private static ObjectNode detail(ObjectNode group, ObjectNode users) {
		ObjectNode detail = StandIn.JSON.createObjectNode();
		detail.set("detail_result_response", StandIn.detail("OK", "OK", ""));
		ObjectNode dto = detail.putObject("group_dto");
		for (String field : new String[] { "group_id", "invite_code", "name", "creation_date", "last_update", "version", "algorithm", "encryption_key", "closed" }) {
			dto.set(field, group.get(field));
		}
		ArrayNode memberships = detail.putObject("group_member_info_dto").putArray("memberships");
		group.with("members").fields().forEachRemaining(entry -> {
			ObjectNode membership = memberships.addObject();
			membership.set("group_id", group.get("group_id"));
			JsonNode user = users.get(entry.getKey());
			if (user == null) {
				membership.putObject("user").put("subject", entry.getKey());
			} else {
				membership.set("user", user);
			}
			for (String field : new String[] { "creation_date", "last_update", "role", "status" }) {
				membership.set(field, entry.getValue().get(field));
			}
		});
		detail.putObject("group_course_info_dto").set("courses", group.path("courses"));
		return detail;
	}

	/** a transaction as TransactionsResponseDetail reads it: its group, the transaction and its files */
	private static ObjectNode transactionDetail(JsonNode transaction) {
		ObjectNode detail = StandIn.JSON.createObjectNode();
		detail.set("detail_result_response", StandIn.detail("OK", "OK", ""));
		detail.set("group_id", transaction.get("group_id"));
		ObjectNode infos = detail.putObject("transaction_infos");
		ObjectNode dto = infos.putObject("transaction_dto");
		for (String field : new String[] { "transaction_id", "title", "text", "index", "creation_date", "owner" }) {
			dto.set(field, transaction.get(field));
		}
		infos.putObject("transaction_sharing_info_dto").set("sharings", transaction.path("files"));
		return detail;
	}
}
