package standin;

import java.io.IOException;
import java.time.Instant;
import java.util.UUID;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

/**
 * Part of the backend stand-in (not vendor code): a plain stand-in for Amazon Cognito identity
 * (setting ILPBase.cloud.cognito.endpoint), which turns the token AUA hands a signed-in user
 * (/aua/v1/user/getAwsCognitoToken, {@link #issue(String)}) into the temporary credentials the S3
 * client signs with. GetCredentialsForIdentity answers for a token issued to that identity and
 * refuses any other (NotAuthorizedException); the tokens are kept in the data folder
 * (cognito/tokens.json).
 */
final class CognitoStandIn {

	static final String PREFIX = "/cognito";

	private CognitoStandIn() {
	}

	/** a new token for the user's identity ("eu-west-1:" and the subject), answered as { identity id, token } */
	static String[] issue(String subject) throws IOException {
		String identityId = "eu-west-1:" + subject;
		String token = UUID.randomUUID().toString();
		ObjectNode tokens = StandIn.readData("cognito", "tokens.json");
		tokens.put(token, identityId);
		StandIn.writeData("cognito", "tokens.json", tokens);
		return new String[] { identityId, token };
	}

	static void handle(HttpExchange exchange) throws IOException {
		String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
		JsonNode request = StandIn.json(exchange);
		// Only GetCredentialsForIdentity is answered; other Amazon Cognito operations fail here.
		if (target == null || !target.endsWith(".GetCredentialsForIdentity")) {
			fail(exchange, "UnknownOperationException", "Not offered on this machine: " + target);
			return;
		}
		String identityId = request.path("IdentityId").asText();
		String token = request.path("Logins").path("cognito-identity.amazonaws.com").asText();
		// Amazon Cognito checks an OpenID token; here only a token issue() stored for this
		// identity passes.
		if (identityId.isEmpty() || !identityId.equals(StandIn.readData("cognito", "tokens.json").path(token).asText())) {
			fail(exchange, "NotAuthorizedException", "Invalid login token.");
			return;
		}
		ObjectNode answer = StandIn.JSON.createObjectNode();
		answer.put("IdentityId", identityId);
		ObjectNode credentials = answer.putObject("Credentials");
		credentials.put("AccessKeyId", "ASIA" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase());
		credentials.put("SecretKey", UUID.randomUUID().toString());
		credentials.put("SessionToken", UUID.randomUUID().toString());
		credentials.put("Expiration", Instant.now().plusSeconds(3600).getEpochSecond());
		StandIn.sendText(exchange, 200, "application/x-amz-json-1.1", answer.toString());
	}

	private static void fail(HttpExchange exchange, String type, String message) throws IOException {
		ObjectNode answer = StandIn.JSON.createObjectNode();
		answer.put("__type", type);
		answer.put("message", message);
		StandIn.sendText(exchange, 400, "application/x-amz-json-1.1", answer.toString());
	}
}
