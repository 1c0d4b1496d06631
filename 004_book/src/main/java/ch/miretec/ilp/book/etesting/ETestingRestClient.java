/*
 * Talks to the MMTS eTesting REST service with plain OkHttp and org.json instead of a generated
 * API. login posts the username and password as a form to /login and reads the success flag from
 * the JSON reply. fetchETests posts a JSON search for the registrations of one principal whose
 * event runs today, using Basic auth. It turns the unique id of each linked content into an
 * ETestingAuthorization whose scenario reference carries the current course's language code.
 */
package ch.miretec.ilp.book.etesting;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;

import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ETestingRestClient {

	private static ILogger logger = ILPLogManager.getLogger(ETestingRestClient.class);

	private static final String LOGIN_PATH = "/login";
	private static final String REGISTRATION_SEARCH_PATH = "/rest/entities/2.0/Registration/search?_omitLinks=true";

	private final OkHttpClient httpClient;
	private final String baseUrl;

	public ETestingRestClient(String baseUrl) {
		if (StringHelper.isBlank(baseUrl)) {
			throw new IllegalArgumentException("Could not set basePath of MMTS eTesting client, because property: eTestBaseUrl is not set.");
		}

		httpClient = new OkHttpClient();
		this.baseUrl = baseUrl;
	}

	/**
	 * Returns the boolean success field of the JSON reply, or false when that field is missing;
	 * any transport or parse error is thrown as ETestingException.
	 */
	public boolean login(String username, String password) throws ETestingException {
		final FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
		formEncodingBuilder.add("username", username);
		formEncodingBuilder.add("password", password);

		final RequestBody requestBody = formEncodingBuilder.build();
		final Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.addHeader("Content-Type", "application/x-www-form-urlencoded");
		final Request request = requestBuilder.url(baseUrl + LOGIN_PATH).post(requestBody).build();

		try {
			return isLoginSuccessful(httpClient.newCall(request).execute());
		} catch (final Exception e) {
			throw new ETestingException("Could not perform login request: " + request, e);
		}
	}

	private boolean isLoginSuccessful(Response response) throws IOException, JSONException {
		final JSONObject jsonResponse = new JSONObject(response.body().string());
		return jsonResponse.optBoolean("success", false);
	}

	/**
	 * principalUsername only goes into the search filter; the Basic auth user name is fixed, and
	 * only principalPassword comes from the caller.
	 */
	public List<ETestingAuthorization> fetchETests(String principalUsername, String principalPassword) throws ETestingException {
		final String body = buildSearchBody(principalUsername);
		final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body);

		final Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.addHeader("Authorization", Credentials.basic("beook_rest_api", principalPassword));
		requestBuilder.addHeader("Content-Type", "application/json");
		requestBuilder.addHeader("X-Business-Unit", "mmtsbbz");

		final Request request = requestBuilder.url(baseUrl + REGISTRATION_SEARCH_PATH).post(requestBody).build();

		try {
			return parseETests(httpClient.newCall(request).execute());
		} catch (final Exception e) {
			throw new ETestingException("Could not perform getEtests request: " + request, e);
		}
	}

	/**
	 * The username is escaped twice, because it sits in a quoted string of the where expression,
	 * which itself sits in a JSON string. For example, a"b becomes a\"b for the expression and
	 * then a\\\"b in the JSON text. A null name is sent as the text null.
	 */
	private String buildSearchBody(String principalUsername) {
		return String.format("{\r\n" + 
				"  \"paths\": [\"relEvent(event_nr,abbreviation,label,first_course_date,last_course_date)\",\r\n" + 
				"            \"relBeook_content(unique_id,label_de)\",\r\n" + 
				"            \"relUser(firstname,lastname)\"],\r\n" + 
				"  \"where\": \"relUser.relPrincipal.username==\\\"%s\\\" and exists(relEvent where first_course_date <= date:\\\"today\\\" and last_course_date >= date:\\\"today\\\")\"\r\n" + 
				"}", escapeJson(escapeQueryString(String.valueOf(principalUsername))));
	}

	private static String escapeQueryString(String value) {
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static String escapeJson(String value) {
		final StringBuilder escaped = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			final char c = value.charAt(i);
			if (c == '"' || c == '\\') {
				escaped.append('\\').append(c);
			} else if (c < 0x20) {
				escaped.append(String.format("\\u%04x", (int) c));
			} else {
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * For each element, reads data[i].paths.relBeook_content.value and, from that,
	 * paths.unique_id.value. Elements without a content value are skipped, and an element that
	 * fails to parse is logged and skipped without stopping the loop. If the body cannot be read
	 * or has no data array, an empty list is returned instead of an exception.
	 */
	private List<ETestingAuthorization> parseETests(Response response) throws IOException {
		try {
			final List<ETestingAuthorization> etests = new ArrayList<>();
			final JSONObject responseObject = new JSONObject(response.body().string());

			final JSONArray etestJsonArray = responseObject.getJSONArray("data");

			for (int index = 0; index < etestJsonArray.length(); index++) {
				try {
					final JSONObject etestObject = etestJsonArray.getJSONObject(index).getJSONObject("paths").getJSONObject("relBeook_content").optJSONObject("value");
					if (etestObject == null) {
						continue;
					}

					String identifier = etestObject.getJSONObject("paths").getJSONObject("unique_id").getString("value");

					logger.info("Found eTest identifier: " + identifier);
					
					// append the language code of the current course to the identifier
					identifier = String.format("%s_%s", identifier, ILPBookRegistry.instance().getCurrentCourse().getLanguageCode());

					// Only the scenario reference is filled: unique id X12 in a course with
					// language code de gives X12_de. A missing current course fails only this
					// element.
					final ETestingAuthorization eTest = new ETestingAuthorization();
					eTest.setScenarioReference(identifier);
					etests.add(eTest);
				} catch (Exception e) {
					logger.error("Could not get eTest identifer from dataArray with index: " + index, e);
				}
			}

			return etests;
		} catch (final Exception e) {
			logger.error("Could not parse getETests response", e);
			return new ArrayList<>();
		}
	}
}
