package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the OpenID Connect sign-in of AUA (AUA_BASE_URL, /aua/v1/oidc): a plain stand-in
 * that lets the program's authorization code flow run on this machine.
 * <ul>
 * <li>GET /authorize: without a {@code login_name} it answers a small sign-in form; with a login
 * name it redirects to the client's {@code redirect_uri} with a code and the {@code state} it was
 * given (a blank login name: {@code error=access_denied}). The subject is derived from the login
 * name, so one name always signs in to the same account.</li>
 * <li>POST /token: the {@code authorization_code} grant (a code issued by /authorize, once) and
 * the {@code refresh_token} grant answer an ID token (a JWT with iss, sub, aud, nonce, iat and an
 * exp an hour ahead, signed RS256 with a key the stand-in makes at start), an access token and a
 * refresh token. Refresh tokens are kept in the data folder; an unknown one is
 * {@code invalid_grant}.</li>
 * </ul>
 */
final class OidcStandIn {

	private static final Base64.Encoder B64 = Base64.getUrlEncoder().withoutPadding();
	/**
	 * The key pair is made anew at each start and kept only in memory, so a token signed before a
	 * restart has the same kid "standin" but no longer verifies against the current key.
	 */
	private static final KeyPair KEY = newKey();
	/** issued codes: code -> the sign-in it stands for (sub, login_name, client_id, nonce) */
	private static final Map<String, ObjectNode> CODES = new ConcurrentHashMap<>();

	private OidcStandIn() {
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.endsWith("/authorize")) {
			authorize(exchange);
		} else if (path.endsWith("/token")) {
			token(exchange);
		} else {
			StandIn.body(exchange);
			StandIn.sendJson(exchange, 404, error("invalid_request", "Not offered on this machine: " + path));
		}
	}

	private static void authorize(HttpExchange exchange) throws IOException {
		StandIn.body(exchange);
		Map<String, String> query = StandIn.query(exchange);
		String redirect = query.get("redirect_uri");
		if (redirect == null || !"code".equals(query.get("response_type"))) {
			StandIn.sendText(exchange, 400, "text/plain; charset=utf-8", "redirect_uri and response_type=code are required.");
			return;
		}
		String state = query.getOrDefault("state", "");
		String loginName = query.get("login_name");
		if (loginName == null) {
			StringBuilder form = new StringBuilder("<!DOCTYPE html><html><body><form method=\"get\" action=\"authorize\">");
			for (Map.Entry<String, String> parameter : query.entrySet()) {
				form.append("<input type=\"hidden\" name=\"").append(html(parameter.getKey())).append("\" value=\"")
						.append(html(parameter.getValue())).append("\">");
			}
			form.append("<label>E-Mail <input name=\"login_name\"></label> <button>Anmelden</button></form></body></html>");
			StandIn.sendText(exchange, 200, "text/html; charset=utf-8", form.toString());
			return;
		}
		String target;
		if (loginName.isBlank()) {
			target = redirect + (redirect.contains("?") ? "&" : "?") + "error=access_denied&error_description="
					+ encode("No login name was given.") + "&state=" + encode(state);
		} else {
			String code = UUID.randomUUID().toString();
			ObjectNode signIn = StandIn.JSON.createObjectNode();
			signIn.put("sub", subjectOf(loginName.trim()));
			signIn.put("login_name", loginName.trim());
			signIn.put("client_id", query.getOrDefault("client_id", ""));
			if (query.containsKey("nonce")) {
				signIn.put("nonce", query.get("nonce"));
			}
			CODES.put(code, signIn);
			remember(signIn.path("sub").asText(), loginName.trim());
			target = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + encode(code) + "&state=" + encode(state);
		}
		exchange.getResponseHeaders().set("Location", target);
		StandIn.send(exchange, 302, null, new byte[0]);
	}

	private static void token(HttpExchange exchange) throws IOException {
		// Only grant_type, code and refresh_token are read. The client_id, client secret and
		// redirect_uri are not compared with the code, whereas OAuth 2.0 requires the token
		// endpoint to check them.
		Map<String, String> form = StandIn.params(new String(StandIn.body(exchange), StandardCharsets.UTF_8));
		String grant = form.getOrDefault("grant_type", "");
		ObjectNode signIn;
		if (grant.equals("authorization_code")) {
			signIn = CODES.remove(form.getOrDefault("code", ""));
		} else if (grant.equals("refresh_token")) {
			signIn = (ObjectNode) refreshTokens().get(form.getOrDefault("refresh_token", ""));
		} else {
			StandIn.sendJson(exchange, 400, error("unsupported_grant_type", "Grant not supported: " + grant));
			return;
		}
		if (signIn == null) {
			StandIn.sendJson(exchange, 400, error("invalid_grant", "Unknown or used code or refresh token."));
			return;
		}
		String idToken = idToken(signIn);
		signIn.remove("nonce");
		String refreshToken = UUID.randomUUID().toString();
		synchronized (OidcStandIn.class) {
			ObjectNode tokens = refreshTokens();
			tokens.remove(form.getOrDefault("refresh_token", ""));
			tokens.set(refreshToken, signIn.deepCopy());
			Files.createDirectories(StandIn.data("oidc"));
			StandIn.JSON.writeValue(refreshTokenFile().toFile(), tokens);
		}
		ObjectNode answer = StandIn.JSON.createObjectNode();
		answer.put("access_token", UUID.randomUUID().toString());
		answer.put("token_type", "Bearer");
		answer.put("expires_in", 3600);
		answer.put("scope", "openid offline_access");
		answer.put("refresh_token", refreshToken);
		answer.put("id_token", idToken);
		exchange.getResponseHeaders().set("Cache-Control", "no-store");
		StandIn.sendJson(exchange, 200, answer);
	}

	private static String idToken(ObjectNode signIn) throws IOException {
		long now = System.currentTimeMillis() / 1000;
		ObjectNode claims = StandIn.JSON.createObjectNode();
		claims.put("iss", StandIn.baseUrl() + "/aua/v1/oidc");
		claims.put("sub", signIn.path("sub").asText());
		claims.put("aud", signIn.path("client_id").asText());
		claims.put("iat", now);
		claims.put("exp", now + 3600);
		claims.put("email", signIn.path("login_name").asText());
		if (signIn.has("nonce")) {
			claims.put("nonce", signIn.path("nonce").asText());
		}
		String signed = B64.encodeToString("{\"alg\":\"RS256\",\"typ\":\"JWT\",\"kid\":\"standin\"}".getBytes(StandardCharsets.UTF_8)) + "."
				+ B64.encodeToString(StandIn.JSON.writeValueAsBytes(claims));
		try {
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initSign(KEY.getPrivate());
			signature.update(signed.getBytes(StandardCharsets.US_ASCII));
			return signed + "." + B64.encodeToString(signature.sign());
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** the same login name always gives the same subject */
	static String subjectOf(String loginName) {
		return UUID.nameUUIDFromBytes(loginName.toLowerCase().getBytes(StandardCharsets.UTF_8)).toString();
	}

	/** the login name a subject signed in with, kept in oidc/accounts.json; null for a subject never signed in here */
	static synchronized String loginNameOf(String subject) throws IOException {
		Path file = StandIn.data("oidc").resolve("accounts.json");
		return Files.exists(file) ? StandIn.JSON.readTree(file.toFile()).path(subject).textValue() : null;
	}

	private static synchronized void remember(String subject, String loginName) throws IOException {
		Path file = StandIn.data("oidc").resolve("accounts.json");
		Files.createDirectories(file.getParent());
		ObjectNode accounts = Files.exists(file) ? (ObjectNode) StandIn.JSON.readTree(file.toFile()) : StandIn.JSON.createObjectNode();
		accounts.put(subject, loginName);
		StandIn.JSON.writeValue(file.toFile(), accounts);
	}

	private static Path refreshTokenFile() {
		return StandIn.data("oidc").resolve("refresh-tokens.json");
	}

	private static ObjectNode refreshTokens() throws IOException {
		Path file = refreshTokenFile();
		JsonNode tokens = Files.exists(file) ? StandIn.JSON.readTree(file.toFile()) : null;
		return tokens instanceof ObjectNode ? (ObjectNode) tokens : StandIn.JSON.createObjectNode();
	}

	private static ObjectNode error(String code, String description) {
		ObjectNode error = StandIn.JSON.createObjectNode();
		error.put("error", code);
		error.put("error_description", description);
		return error;
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	private static String html(String value) {
		return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	private static KeyPair newKey() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			return generator.generateKeyPair();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
