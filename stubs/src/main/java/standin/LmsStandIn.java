package standin;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for a learning management system (LMS) an agent of the environment names (agent
 * properties LMS_URL, LMS_LOGIN_URL, LMS_LOGOUT_URL, LMS_COOKIE): a plain login form with the
 * fields "username" and "password" that LmsLoginHelper fills, which on success sets the login
 * cookie LMSSESSION (the agent's LMS_COOKIE) and leads to the LMS's start page for that user.
 * A user name used for the first time is kept with its password (data folder "lms", users.json);
 * later logins with it need that password. Sessions live as long as the stand-in runs.
 * <ul>
 * <li>GET /lms/: the start page of the signed-in user, else a redirect to the login form;</li>
 * <li>GET /lms/login: the login form, or the start page when the cookie is valid; POST: signs in;</li>
 * <li>GET /lms/logout: ends the session and shows the login form again.</li>
 * </ul>
 */
final class LmsStandIn {

	static final String COOKIE = "LMSSESSION";

	private static final Map<String, String> SESSIONS = new java.util.concurrent.ConcurrentHashMap<>();

	private LmsStandIn() {
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String user = SESSIONS.get(cookie(exchange));
		if (path.startsWith("/lms/logout")) {
			StandIn.body(exchange);
			SESSIONS.remove(cookie(exchange));
			exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=; Path=/lms; Max-Age=0");
			redirect(exchange, "/lms/login");
		} else if (path.startsWith("/lms/login") && "POST".equals(exchange.getRequestMethod())) {
			Map<String, String> form = StandIn.params(new String(StandIn.body(exchange), StandardCharsets.UTF_8));
			String name = form.getOrDefault("username", "").trim();
			String password = form.getOrDefault("password", "");
			String refusal = signIn(name, password);
			if (refusal != null) {
				StandIn.sendText(exchange, 200, "text/html; charset=utf-8", loginPage(name, refusal));
				return;
			}
			String session = UUID.randomUUID().toString();
			SESSIONS.put(session, name);
			exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/lms");
			redirect(exchange, "/lms/");
		} else if (path.startsWith("/lms/login")) {
			StandIn.body(exchange);
			if (user != null) {
				redirect(exchange, "/lms/");
			} else {
				StandIn.sendText(exchange, 200, "text/html; charset=utf-8", loginPage("", null));
			}
		} else {
			StandIn.body(exchange);
			if (user == null) {
				redirect(exchange, "/lms/login");
			} else {
				StandIn.sendText(exchange, 200, "text/html; charset=utf-8", page("Lernplattform",
						"<p>Angemeldet als <b id='user'>" + escape(user) + "</b>.</p>"
								+ "<p><a href='/lms/logout'>Abmelden</a></p>"));
			}
		}
	}

	/** null when the user may sign in; else why not. A new user name is kept with its password. */
	private static synchronized String signIn(String name, String password) throws IOException {
		if (name.isEmpty() || password.isEmpty()) {
			return "Bitte Benutzername und Passwort eingeben.";
		}
		ObjectNode users = StandIn.readData("lms", "users.json");
		if (!users.has(name)) {
			users.put(name, password);
			StandIn.writeData("lms", "users.json", users);
			return null;
		}
		return users.path(name).asText().equals(password) ? null : "Benutzername oder Passwort falsch.";
	}

	private static String loginPage(String name, String refusal) {
		return page("Anmeldung Lernplattform",
				(refusal == null ? "" : "<p id='error' style='color:#c62828'>" + escape(refusal) + "</p>")
						+ "<form method='post' action='/lms/login'>"
						+ "<p><label>Benutzername <input name='username' value='" + escape(name) + "'></label></p>"
						+ "<p><label>Passwort <input name='password' type='password'></label></p>"
						+ "<p><button type='submit'>Anmelden</button></p></form>");
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head>"
				+ "<body style='font-family:sans-serif'><h1>" + title + "</h1>" + body + "</body></html>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&#39;");
	}

	private static String cookie(HttpExchange exchange) {
		for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", java.util.List.of())) {
			for (String part : header.split(";")) {
				String[] pair = part.trim().split("=", 2);
				if (pair.length == 2 && COOKIE.equals(pair[0])) {
					return pair[1];
				}
			}
		}
		return "";
	}

	private static void redirect(HttpExchange exchange, String location) throws IOException {
		exchange.getResponseHeaders().set("Location", location);
		StandIn.send(exchange, 302, null, new byte[0]);
	}
}
