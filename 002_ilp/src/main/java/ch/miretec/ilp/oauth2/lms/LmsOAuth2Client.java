/*
 * Obtains an OAuth2 access token by posting the grant and client credentials as a URL-encoded form
 * to "/token" under the base URL, then reads the JSON reply into an OAuthToken. Each call builds
 * its own HTTP client, so an instance keeps only the base URL.
 */
package ch.miretec.ilp.oauth2.lms;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the token endpoint of an LMS ("/token" below the OAuth base url) for an access token.
 */
public class LmsOAuth2Client {

	private static ILogger logger = ILPLogManager.getLogger(LmsOAuth2Client.class);

	private static final String TOKEN_ENDPOINT = "/token";
	private static final Duration TIMEOUT = Duration.ofSeconds(30);

	/**
	 * Joined to TOKEN_ENDPOINT by plain concatenation: a base of ".../oauth" gives
	 * ".../oauth/token".
	 */
	private final String baseUrl;

	public LmsOAuth2Client(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Posts the grant as form parameters and reads token type and access token from the JSON
	 * answer; any other answer than 200 fails.
	 */
	public OAuthToken requestToken(String grantType, String clientId, String clientSecret, String scope) throws IOException, InterruptedException {
		// Insertion order fixes the field order of the body: grant_type, client_id, client_secret,
		// scope.
		Map<String, String> form = new LinkedHashMap<>();
		form.put("grant_type", grantType);
		form.put("client_id", clientId);
		form.put("client_secret", clientSecret);
		form.put("scope", scope);
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : form.entrySet()) {
			// A null parameter is left out entirely, so with no scope the body ends after
			// client_secret.
			if (entry.getValue() == null) {
				continue;
			}
			// The '&' goes only between pairs, never before the first one.
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
		}

		HttpRequest request = HttpRequest.newBuilder(URI.create(baseUrl + TOKEN_ENDPOINT))
				.timeout(TIMEOUT)
				.header("Content-Type", "application/x-www-form-urlencoded")
				.header("Accept", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString()))
				.build();
		// Blocks until the reply arrives or TIMEOUT passes; TIMEOUT also limits connecting.
		HttpResponse<String> response = HttpClient.newBuilder().connectTimeout(TIMEOUT).build()
				.send(request, HttpResponse.BodyHandlers.ofString());
		// Only exactly 200 counts as success; any other status, including 201 or 204, is logged
		// and thrown.
		if (response.statusCode() != 200) {
			logger.warn("Token request to " + baseUrl + " answered " + response.statusCode());
			throw new IOException("Token request failed with status " + response.statusCode());
		}

		// An unparsable body or a missing access_token throws an unchecked JSON exception, while a
		// missing token_type falls back to "Bearer".
		JSONObject json = new JSONObject(response.body());
		OAuthToken token = new OAuthToken();
		token.setTokenType(json.optString("token_type", "Bearer"));
		token.setAccessToken(json.getString("access_token"));
		return token;
	}
}
