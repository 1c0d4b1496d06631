package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for MSG, the messaging service (CLUSTER_BASE_URL/msg/v1) that MessageApiGateway calls:
 * destinations (create, discover, join, join/resolve, members), messages (create, read, ack) and
 * users (create). Destinations and their messages are kept in destinations.json of the data
 * folder "msg"; the destinations a publisher set up (a course's inbox, the news inbox) come from the
 * content file msg/destinations.json, with the messages the publisher sent there (its "messages",
 * in the fields a read answers). A message is read by each member other than its sender until that
 * member acknowledges it. A read's selector is a list of {@code property = 'value'} joined by AND.
 */
final class Msg {

	static final String SERVICE = "msg";
	private static final String FILE = "destinations.json";

	private Msg() {
	}

	static void handle(HttpExchange exchange) throws IOException {
		String call = exchange.getRequestURI().getPath().substring("/msg/v1".length());
		JsonNode request = StandIn.json(exchange);
		ObjectNode answer = StandIn.JSON.createObjectNode();
		synchronized (Msg.class) {
			ObjectNode state = StandIn.readData(SERVICE, FILE);
			ObjectNode destinations = state.with("destinations");
			published(destinations);
			switch (call) {
			case "/destination/create":
				details(answer, "destination_create_details", request.path("destination_create_dtos"), dto -> create(destinations, dto), "destination_create_detail_dto");
				break;
			case "/destination/discover":
				details(answer, "destination_discover_details", request.path("destination_discover_dtos"), dto -> discover(destinations, dto), "destination_discover_detail_dto");
				break;
			case "/destination/join":
				details(answer, "destination_join_details", request.path("destination_join_dtos"), dto -> join(destinations, dto), "destination_join_detail_dto");
				break;
			case "/destination/join/resolve":
				details(answer, "destination_join_resolve_details", request.path("destination_join_resolve_dtos"), dto -> resolve(destinations, dto), "destination_join_resolve_detail_dto");
				break;
			case "/destination/members":
				details(answer, "destination_members_details", request.path("destination_members_dtos"), dto -> members(destinations, dto), "destination_members_detail_dto");
				break;
			case "/message/create":
				details(answer, "message_create_details", request.path("message_create_dtos"), dto -> send(destinations, dto), "message_create_detail_dto");
				break;
			case "/message/read":
				details(answer, "message_read_details", request.path("message_read_dtos"), dto -> read(destinations, dto), "message_read_detail_dto");
				break;
			case "/message/ack":
				details(answer, "message_ack_details", request.path("message_ack_dtos"), dto -> ack(destinations, dto), "message_ack_detail_dto");
				break;
			case "/user/create":
				details(answer, "user_create_details", request.path("user_create_dtos"), dto -> {
					ObjectNode out = StandIn.JSON.createObjectNode();
					out.put("ia_subject", dto.path("identity").path("ia_subject").asText(UUID.randomUUID().toString()));
					return out;
				}, "user_create_detail_dto");
				break;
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

	/** adds the published destinations of the content folder, with their messages, that the data folder does not hold yet */
	private static void published(ObjectNode destinations) throws IOException {
		Path file = StandIn.content().resolve("msg/destinations.json");
		if (Files.exists(file)) {
			for (JsonNode destination : StandIn.JSON.readTree(file.toFile())) {
				if (!destinations.has(destination.path("uid").asText())) {
					ObjectNode copy = destinations.putObject(destination.path("uid").asText());
					copy.setAll((ObjectNode) destination);
					copy.putObject("members");
					ObjectNode messages = copy.putObject("messages");
					for (JsonNode message : destination.path("messages")) {
						ObjectNode sent = messages.putObject(message.path("uid").asText());
						sent.setAll((ObjectNode) message);
						sent.putObject("acknowledged");
					}
				}
			}
		}
	}

	/** a detail's work: its answer object, or a Refusal that becomes an ERROR detail */
	private interface Detail {
		ObjectNode apply(JsonNode dto) throws Refusal;
	}

	private static final class Refusal extends Exception {
		Refusal(String message) {
			super(message);
		}
	}

	private static void details(ObjectNode answer, String listName, JsonNode dtos, Detail work, String dtoName) {
		ArrayNode list = answer.putArray(listName);
		for (JsonNode dto : dtos) {
			ObjectNode detail = list.addObject();
			ObjectNode out;
			try {
				out = work.apply(dto);
				detail.set("detail_result_response", StandIn.detail("OK", "OK", ""));
			} catch (Refusal refusal) {
				out = StandIn.JSON.createObjectNode();
				detail.set("detail_result_response", StandIn.detail("ERROR", "NOT_FOUND", refusal.getMessage()));
			}
			out.put("dto_id", dto.path("dto_id").asText(""));
			detail.set(dtoName, out);
		}
	}

	private static String subject(JsonNode identity) {
		return identity.path("ia_subject").asText("");
	}

	private static ObjectNode create(ObjectNode destinations, JsonNode dto) {
		String domain = dto.path("domain").asText("");
		String alias = dto.path("alias").asText("");
		ObjectNode destination = alias.isEmpty() ? null : byAlias(destinations, domain, alias);
		if (destination == null) {
			String uid = UUID.randomUUID().toString();
			destination = destinations.putObject(uid);
			destination.put("uid", uid);
			destination.put("domain", domain);
			destination.put("alias", alias.isEmpty() ? uid.substring(0, 8) : alias);
			destination.put("dest_name", dto.path("name").asText(""));
			destination.put("title", dto.path("title").asText(""));
			destination.put("owner_ia_subject", subject(dto.path("owner_identity")));
			destination.put("join_policy", dto.path("join_policy").asText("PUBLIC"));
			destination.put("dest_type", dto.path("dest_type").asText("QUEUE"));
			destination.put("receive_interval", dto.path("receive_interval").asInt(5));
			destination.put("send_interval", dto.path("send_interval").asInt(5));
			destination.putObject("members");
			destination.putObject("messages");
		}
		ObjectNode out = StandIn.JSON.createObjectNode();
		out.put("destination_uid", destination.path("uid").asText());
		out.put("domain", destination.path("domain").asText());
		out.put("alias", destination.path("alias").asText());
		return out;
	}

	private static ObjectNode byAlias(ObjectNode destinations, String domain, String alias) {
		for (JsonNode destination : destinations) {
			if (destination.path("domain").asText().equals(domain) && destination.path("alias").asText().equals(alias)) {
				return (ObjectNode) destination;
			}
		}
		return null;
	}

	private static ObjectNode destination(ObjectNode destinations, String uid) throws Refusal {
		JsonNode destination = destinations.get(uid == null ? "" : uid);
		if (destination == null) {
			throw new Refusal("No destination " + uid);
		}
		return (ObjectNode) destination;
	}

	private static ObjectNode discover(ObjectNode destinations, JsonNode dto) throws Refusal {
		ObjectNode found = null;
		if (dto.hasNonNull("domain_and_alias")) {
			JsonNode key = dto.get("domain_and_alias");
			found = byAlias(destinations, key.path("destination_domain").asText(""), key.path("destination_alias").asText(""));
		} else if (dto.hasNonNull("owner_and_name")) {
			JsonNode key = dto.get("owner_and_name");
			for (JsonNode destination : destinations) {
				if (destination.path("owner_ia_subject").asText().equals(subject(key.path("owner_identity"))) && destination.path("dest_name").asText().equals(key.path("destination_name").asText())) {
					found = (ObjectNode) destination;
				}
			}
		} else if (dto.hasNonNull("uid")) {
			found = (ObjectNode) destinations.get(dto.get("uid").path("destination_uid").asText(""));
		}
		if (found == null) {
			throw new Refusal("No destination matches " + dto);
		}
		ObjectNode out = StandIn.JSON.createObjectNode();
		out.put("discovered", true);
		for (String field : new String[] { "uid", "dest_name", "title", "owner_ia_subject", "join_policy", "dest_type", "domain", "alias", "receive_interval", "send_interval" }) {
			out.set(field, found.get(field));
		}
		return out;
	}

	private static ObjectNode join(ObjectNode destinations, JsonNode dto) throws Refusal {
		ObjectNode destination = destination(destinations, dto.path("destination_uid").asText());
		String member = subject(dto.path("member_identity"));
		ObjectNode entry = destination.with("members").with(member);
		entry.put("ia_subject", member);
		entry.put("permissions", dto.path("permissions").asText("READ"));
		if (!entry.has("state")) {
			entry.put("state", "PRIVATE".equals(destination.path("join_policy").asText()) && !member.equals(destination.path("owner_ia_subject").asText()) ? "PENDING" : "ALLOWED");
		}
		ObjectNode out = StandIn.JSON.createObjectNode();
		out.put("state", entry.get("state").asText());
		out.put("permissions", entry.get("permissions").asText());
		return out;
	}

	private static ObjectNode resolve(ObjectNode destinations, JsonNode dto) throws Refusal {
		ObjectNode destination = destination(destinations, dto.path("destination_uid").asText());
		if (!destination.path("owner_ia_subject").asText().equals(subject(dto.path("owner_identity")))) {
			throw new Refusal("Only the owner resolves a join");
		}
		JsonNode entry = destination.with("members").get(subject(dto.path("member_identity")));
		if (entry == null) {
			throw new Refusal("No such member");
		}
		String decision = dto.path("result").asText();
		((ObjectNode) entry).put("state", "ALLOW".equals(decision) ? "ALLOWED" : "BAN".equals(decision) ? "BANNED" : "REJECTED");
		return StandIn.JSON.createObjectNode();
	}

	private static ObjectNode members(ObjectNode destinations, JsonNode dto) throws Refusal {
		ObjectNode destination = destination(destinations, dto.path("destination_uid").asText());
		ObjectNode out = StandIn.JSON.createObjectNode();
		ArrayNode members = out.putArray("members");
		for (JsonNode entry : destination.with("members")) {
			members.add(entry);
		}
		return out;
	}

	private static ObjectNode send(ObjectNode destinations, JsonNode dto) throws Refusal {
		ObjectNode destination = destination(destinations, dto.path("destination_uid").asText());
		String uid = UUID.randomUUID().toString();
		ObjectNode message = destination.with("messages").putObject(uid);
		message.put("uid", uid);
		message.put("sender", subject(dto.path("sender_identity")));
		message.set("payload_type", dto.get("payload_type"));
		message.set("version", dto.get("version"));
		message.set("properties", dto.get("properties"));
		message.set("payload", dto.get("payload"));
		message.put("ttl", dto.path("ttl").asInt());
		message.put("created_at", System.currentTimeMillis());
		message.putObject("acknowledged");
		return StandIn.JSON.createObjectNode();
	}

	/** the destination's messages that the receiver has not acknowledged and that the selector takes */
	private static ObjectNode read(ObjectNode destinations, JsonNode dto) throws Refusal {
		ObjectNode destination = destination(destinations, dto.path("destination_uid").asText());
		String receiver = subject(dto.path("receiver_identity"));
		String selector = dto.path("selector").asText("");
		ObjectNode out = StandIn.JSON.createObjectNode();
		ArrayNode messages = out.putArray("messages");
		for (JsonNode message : destination.with("messages")) {
			if (message.path("acknowledged").has(receiver) || message.path("sender").asText().equals(receiver) || !selects(selector, message.path("properties"))) {
				continue;
			}
			ObjectNode copy = messages.addObject();
			for (String field : new String[] { "uid", "sender", "payload_type", "version", "properties", "payload" }) {
				copy.set(field, message.get(field));
			}
		}
		return out;
	}

	static boolean selects(String selector, JsonNode properties) {
		if (selector.isBlank()) {
			return true;
		}
		for (String term : selector.split("(?i)\\s+AND\\s+")) {
			String[] sides = term.split("=", 2);
			if (sides.length != 2) {
				return false;
			}
			String value = sides[1].trim().replaceAll("^'(.*)'$", "$1");
			if (!properties.path(sides[0].trim()).asText("\u0000").equals(value)) {
				return false;
			}
		}
		return true;
	}

	private static ObjectNode ack(ObjectNode destinations, JsonNode dto) throws Refusal {
		String uid = dto.path("message_uid").asText("");
		for (Iterator<Map.Entry<String, JsonNode>> it = destinations.fields(); it.hasNext();) {
			JsonNode message = it.next().getValue().path("messages").get(uid);
			if (message != null) {
				ObjectNode ack = ((ObjectNode) message).with("acknowledged").putObject(subject(dto.path("receiver_identity")));
				ack.set("delivery_state", dto.get("delivery_state"));
				ack.set("consumed_at", dto.get("consumed_at"));
				return StandIn.JSON.createObjectNode();
			}
		}
		throw new Refusal("No message " + uid);
	}
}
