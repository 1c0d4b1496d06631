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
import java.util.Iterator;

/**
 * Stands in for AUA, the backend's identity service (/aua/v1/...), with the calls sign-in and the
 * portal make. Each user is kept in the data folder ({@code aua/<subject>.json}: the user, its
 * identities and its properties) and given back:
 * <ul>
 * <li>/user/get, /user/set: the user (subject, email, names, avatar, gender, locale, creation
 * date); a subject asked for the first time gets a new user whose email is its login name;</li>
 * <li>/user/getIdentities, /user/refreshIdentities: the user's identities (the local identity
 * provider IDP_LOCAL of the environment, with the login name), refreshIdentities with the
 * properties;</li>
 * <li>/user/getProperties, /user/setProperties: the user's properties, set ones merged by key;</li>
 * <li>/user/getAwsCognitoToken: a Cognito identity and token for the user ({@link CognitoStandIn});</li>
 * <li>/ping: the service answers (the diagnosis's licence server check).</li>
 * </ul>
 * The OpenID Connect part (/aua/v1/oidc) is {@link OidcStandIn}; other paths answer 404.
 */
final class AuaStandIn {

	private AuaStandIn() {
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/aua/v1/oidc/")) {
			OidcStandIn.handle(exchange);
			return;
		}
		JsonNode request = StandIn.json(exchange);
		ObjectNode answer = StandIn.globalAnswer("OK", "IA_OK", "OK");
		switch (path) {
		case "/aua/v1/user/get": {
			ArrayNode details = answer.putArray("user_get_detail_response");
			for (JsonNode asked : request) {
				details.addObject().setAll(userDetail(load(asked.path("subject").asText())));
			}
			break;
		}
		case "/aua/v1/user/set": {
			ArrayNode details = answer.putArray("user_detail_response");
			for (JsonNode sent : request) {
				ObjectNode user = load(sent.path("subject").asText());
				ObjectNode stored = (ObjectNode) user.get("user");
				sent.fields().forEachRemaining(field -> {
					if (!field.getValue().isNull()) {
						stored.set(field.getKey(), field.getValue());
					}
				});
				// the edit page's last name comes as "name" and is read back as the user's "lastname"
				if (sent.hasNonNull("name")) {
					stored.set("lastname", sent.get("name"));
				}
				save(user);
				details.addObject().setAll(userDetail(user));
			}
			break;
		}
		case "/aua/v1/user/getIdentities": {
			ObjectNode user = load(request.path("subject").asText());
			ObjectNode detail = answer.putObject("user_get_identity_detail_response");
			detail.set("identities", user.get("identities"));
			detail.set("detail_result_response", StandIn.detail("OK", "IA_OK", "OK"));
			break;
		}
		case "/aua/v1/user/refreshIdentities": {
			ObjectNode user = load(request.path("subject").asText());
			ObjectNode data = answer.putObject("refresh_identities_detail_response").putObject("user_data");
			data.set("identities", user.get("identities"));
			data.set("properties", user.get("properties"));
			break;
		}
		case "/aua/v1/user/getProperties": {
			ObjectNode user = load(request.path("subject").asText());
			ObjectNode detail = answer.putObject("user_get_property_detail_response");
			detail.set("properties", user.get("properties"));
			detail.set("detail_result_response", StandIn.detail("OK", "IA_OK", "OK"));
			break;
		}
		case "/aua/v1/user/setProperties": {
			ObjectNode user = load(request.path("subject").asText());
			ArrayNode properties = (ArrayNode) user.get("properties");
			ArrayNode details = answer.putArray("property_detail_response");
			for (JsonNode property : request.path("properties")) {
				for (Iterator<JsonNode> it = properties.iterator(); it.hasNext();) {
					if (it.next().path("key").asText().equals(property.path("key").asText())) {
						it.remove();
					}
				}
				properties.add(property);
				details.addObject().set("detail_result_response", StandIn.detail("OK", "IA_OK", "OK"));
			}
			save(user);
			break;
		}
		case "/aua/v1/user/getAwsCognitoToken": {
			String[] identityAndToken = CognitoStandIn.issue(StandIn.subject(exchange));
			ObjectNode detail = answer.putObject("cognito_token_detail_response");
			detail.put("identity_id", identityAndToken[0]);
			detail.put("token", identityAndToken[1]);
			detail.set("detail_result_response", StandIn.detail("OK", "IA_OK", "OK"));
			break;
		}
		case "/aua/v1/ping":
			break;
		default:
			StandIn.sendJson(exchange, 404, StandIn.globalAnswer("ERROR", "NOT_FOUND", "Service not offered on this machine: " + path));
			return;
		}
		StandIn.sendJson(exchange, 200, answer);
	}

	private static ObjectNode userDetail(ObjectNode user) {
		ObjectNode detail = StandIn.JSON.createObjectNode();
		detail.set("user", user.get("user"));
		detail.set("detail_result_response", StandIn.detail("OK", "IA_OK", "OK"));
		return detail;
	}

	private static Path file(String subject) {
		return StandIn.data("aua").resolve(subject.replaceAll("[^A-Za-z0-9._-]", "_") + ".json");
	}

	/** the stored user, or a new one for a subject signed in through {@link OidcStandIn} */
	private static synchronized ObjectNode load(String subject) throws IOException {
		Path file = file(subject);
		if (Files.exists(file)) {
			return (ObjectNode) StandIn.JSON.readTree(file.toFile());
		}
		String loginName = OidcStandIn.loginNameOf(subject);
		ObjectNode user = StandIn.JSON.createObjectNode();
		ObjectNode dto = user.putObject("user");
		dto.put("subject", subject);
		dto.put("email", loginName);
		dto.put("creation_date", OffsetDateTime.now(ZoneOffset.UTC).withNano(0).toString());
		ObjectNode identity = user.putArray("identities").addObject();
		identity.put("identity_provider_identifier", "IDP_LOCAL");
		identity.put("external_id", subject);
		identity.put("login_name", loginName);
		user.putArray("properties");
		save(user);
		return user;
	}

	private static synchronized void save(ObjectNode user) throws IOException {
		Path file = file(user.path("user").path("subject").asText());
		Files.createDirectories(file.getParent());
		StandIn.JSON.writerWithDefaultPrettyPrinter().writeValue(file.toFile(), user);
	}
}
