/*
 * Talks to the integration server over HTTP. Each operation builds a parameter map and a URL from
 * the configured base URL, an operation path and, except for the check, the lowercased mandant id,
 * then sends the map as a JSON POST through postJson. postJson turns status codes into
 * AuthenticationException, ServerCommunicationException or IllegalArgumentException.
 * retrieveETests resolves each returned entry against BookRepository and keeps the last non-empty
 * result in a one-entry cache. The base URL is read once in the constructor; the mandant id is
 * read on every call.
 */
package ch.miretec.ilp.integration.client;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.ConnectionHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.dto.ETest;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.integration.client.ServerCommunicationException.ServerCommunicationState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpIntegrationClient implements IntegrationClient {

	private static final ILogger LOGGER = ILPLogManager.getLogger(HttpIntegrationClient.class);

	private static final String CHECK_PATH = "check";
	private static final String LOGIN_PATH = "login";
	private static final String RETRIEVE_PATH = "retrieveETest";
	private static final String TRANSMIT_PATH = "transmitETest";

	/**
	 * Null when the product has no INTEGRATION_SERVER_URL. checkConnection then returns false,
	 * while the other operations build a URL starting with "null", which postJson reports as
	 * INVALID_SERVICE.
	 */
	private String integrationServerUrl;
	/**
	 * Holds at most one entry because cacheETests clears it before each put.
	 */
	private Map<String, List<ETest>> eTestCache = new HashMap<String, List<ETest>>();

	public HttpIntegrationClient() {
		integrationServerUrl = ILPBookRegistry.instance().getCurrentCourse().getEProduct().propertyStringWithName_defaultValue("INTEGRATION_SERVER_URL", null);

		LOGGER.info("beook integration Server URL is: '" + integrationServerUrl + "'");
		if (integrationServerUrl == null) {
			LOGGER.error("beook integration server url is not configured.");
		}
	}

	/**
	 * Posts an empty JSON object to the check path. A ServerCommunicationException or a 401 is
	 * reported as NO_CONNECTION, while a 400 leaves as the unchecked IllegalArgumentException.
	 */
	@Override
	public boolean checkConnection() throws ServerCommunicationException {
		if (integrationServerUrl == null) {
			return false;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		String url = String.format("%s/%s", integrationServerUrl, CHECK_PATH);

		try {
			postJson(url, params);
			return true;
		} catch (ServerCommunicationException e1) {
			throw new ServerCommunicationException(ServerCommunicationState.SERVER_COMMUNICATION_STATE_NO_CONNECTION);
		} catch (AuthenticationException a1) {
			throw new ServerCommunicationException(ServerCommunicationState.SERVER_COMMUNICATION_STATE_NO_CONNECTION);
		}

	}

	/**
	 * Returns the server's origin, or an empty string when the answer lacks it, as with an empty
	 * 204 body. The names are written into the given credentials; the origin is not.
	 */
	@Override
	public String login(ILPETestCredentials credentials) throws AuthenticationException, ServerCommunicationException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", credentials.getUsername());
		params.put("password", credentials.getPassword());
		params.put("secureCode", credentials.getSecureCode());

		String url = String.format("%s/%s/%s", integrationServerUrl, LOGIN_PATH, getMandantId());
		JSONObject result = postJson(url, params);
		String origin = result.optString("origin", "");
		credentials.setFirstName(result.optString("firstName", ""));
		credentials.setLastName(result.optString("lastName", ""));
		LOGGER.info("Received login from: " + origin);
		return origin;
	}

	/**
	 * A cache hit returns the stored list instance without a request. A 400 answer or a missing
	 * eTests array yields an empty, uncached list, while 401 and other server errors propagate.
	 */
	@Override
	public List<ETest> retrieveETests(ILPETestCredentials credentials) throws AuthenticationException, ServerCommunicationException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", credentials.getUsername());
		params.put("password", credentials.getPassword());
		params.put("secureCode", credentials.getSecureCode());
		params.put("origin", credentials.getOrigin());
		List<ETest> eTestDtos = getCachedETests(credentials.getUsername(), credentials.getOrigin());
		if (eTestDtos != null) {
			LOGGER.info("Found " + eTestDtos.size() + " for user " + credentials.getUsername());
			return eTestDtos;
		}
		String url = String.format("%s/%s/%s", integrationServerUrl, RETRIEVE_PATH, getMandantId());
		eTestDtos = new ArrayList<ETest>();
		JSONObject result = null;
		try {
			result = postJson(url, params);
		} catch (IllegalArgumentException iae) {
			LOGGER.warn("No eTests found for given parameters");
			return eTestDtos;
		}
		JSONArray jsonETests;
		try {
			jsonETests = result.getJSONArray("eTests");
		} catch (JSONException e) {
			LOGGER.error("Could not get any eTests for " + credentials.getUsername() + ", reason: " + e);
			return eTestDtos;
		}

		for (int i = 0; i < jsonETests.length(); i++) {
			JSONObject jsonTest;
			try {
				jsonTest = jsonETests.getJSONObject(i);
			} catch (JSONException e) {
				LOGGER.error("Could not get any eTests for " + credentials.getUsername() + ", reason: " + e);
				return eTestDtos;
			}
			// optString yields an empty string for absent keys, so entries without ids reach the
			// repository lookups with empty ids.
			String issueId = jsonTest.optString("issueId");
			String exerciseGroup = jsonTest.optString("exerciseGroup");
			String courseId = jsonTest.optString("courseId");
			String courseReference = jsonTest.optString("courseReference");
			String event = jsonTest.optString("event");

			ILPIssueDef issue = null;
			ILPCourseDef course = null;
			// A MigrationException is only logged; course or issue stay null and the ETest is
			// still added with them.
			try {
				course = BookRepository.getInstance().getCourseByIdAndReference(courseId, courseReference);
				issue = BookRepository.getInstance().findIssueById(issueId, courseId, courseReference);
			} catch (MigrationException e) {
				LOGGER.error("Could not fetch issue or course with issueId: " + issueId + " in course: " + courseId + " for eTest");
			}
			if (course == null) {
				LOGGER.error("Could not fetch course for eTest with courseId: " + courseId + " and reference: " + courseReference);
			}
			String exerciseGroupString = exerciseGroup;
			// exerciseGroup must be numeric text such as "2". An empty or other value makes
			// Integer.valueOf throw NumberFormatException, which ends the whole call.
			ILPExercise.ExerciseGroup e = ILPExercise.ExerciseGroup.get(Integer.valueOf(exerciseGroupString).intValue());
			ETest eTest = new ETest(course, issue, e, event);
			eTestDtos.add(eTest);
		}
		// Only non-empty results are cached, so an empty answer is requested again next time.
		if (!eTestDtos.isEmpty()) {
			cacheETests(credentials.getUsername(), credentials.getOrigin(), eTestDtos);
		}
		return eTestDtos;
	}

	/**
	 * The response body is ignored, so success means only a 200 or 204 answer.
	 */
	@Override
	public void transmitETest(ILPETestCredentials credentials, ETest eTest, String resultList, String achievedPoints, String resultMark) throws AuthenticationException, ServerCommunicationException {
		Map<String, Object> params = new HashMap<String, Object>();

		// login data
		params.put("username", credentials.getUsername());
		params.put("password", credentials.getPassword());
		params.put("secureCode", credentials.getSecureCode());

		// user choice of eTest data
		params.put("courseId", eTest.getIssueDef().getCourse().getCourseId() + "");
		params.put("issueId", eTest.getIssueDef().getIssueId() + "");
		params.put("exerciseGroup", String.valueOf(eTest.getExerciseGroup().getCode()));
		params.put("event", eTest.getEvent() + "");

		// result data
		params.put("achievedPoints", achievedPoints);
		params.put("achievedMark", resultMark);
		params.put("eTestXmlData", resultList);

		// additional data
		String ua = SystemHelper.userAgent();
		String lu = ILPBookSettingsHelper.instance().currentUserSubject();
		// Falls back from the issue's last update to the product release date and stays empty when
		// neither is set. The value is the date's toString text.
		String releaseDateString = "";
		if (eTest.getIssueDef().getLastUpdate() != null) {
			releaseDateString = eTest.getIssueDef().getLastUpdate().toString();
		} else if (eTest.getIssueDef().getEProduct().getReleaseDate() != null) {
			releaseDateString = eTest.getIssueDef().getEProduct().getReleaseDate().toString();
		}
		params.put("userAgent", ua);
		params.put("licenceUser", lu);
		params.put("eBookDate", releaseDateString);

		// eProduct origin
		params.put("origin", credentials.getOrigin());

		String url = String.format("%s/%s/%s", integrationServerUrl, TRANSMIT_PATH, getMandantId());
		postJson(url, params);

	}

	/**
	 * Opens a fresh connection per call and writes params as a UTF-8 JSON body. It maps 401 to
	 * AuthenticationException, 400 to IllegalArgumentException and 404 to INVALID_SERVICE. It maps
	 * 500 and any other code besides 200 and 204 to INVALID_PARAMETER.
	 */
	private JSONObject postJson(String urlString, Map<String, Object> params) throws AuthenticationException, ServerCommunicationException {
		JSONObject empty = new JSONObject();

		// create URL
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlString);

			// setup connection
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setDoInput(true);
			conn.setDoOutput(true);

			// the timeout for one server call
			conn.setConnectTimeout(30000);
			// Only connecting is bounded, to 30000 ms, which is 30 seconds. The verifier is
			// installed before getOutputStream, which opens the connection.
			ConnectionHelper.installHostnameVerifier(conn);

			// write parameterJSON object to OutputStream
			JSONObject jsonInput = new JSONObject(params);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
			wr.write(jsonInput.toString());
			wr.flush();
			wr.close();

			// check HTTP response code
			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
				throw new AuthenticationException();
			} else if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				throw new ServerCommunicationException(ServerCommunicationState.SERVER_COMMUNICATION_STATE_INVALID_PARAMETER);
			} else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new ServerCommunicationException(ServerCommunicationState.SERVER_COMMUNICATION_STATE_INVALID_SERVICE);
			} else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
				throw new IllegalArgumentException();
			} else if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_NO_CONTENT) {
				throw new ServerCommunicationException(ServerCommunicationState.SERVER_COMMUNICATION_STATE_INVALID_PARAMETER);
			}

			// read the response into a buffer
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String inputLine;
			String result = "";
			// Lines are joined without separators; between JSON tokens a line break is only
			// whitespace.
			while ((inputLine = reader.readLine()) != null) {
				result += inputLine;
			}

			// return JSONObject
			if (StringUtils.isNotBlank(result)) {
				try {
					return new JSONObject(result);
				} catch (JSONException e) {
					LOGGER.error("Could not create JSON object, reason: " + e);
					throw new ServerCommunicationException(ServerCommunicationState.SERVER_COMMUNICATION_STATE_INVALID_PARAMETER);
				}
			} else {
				return empty;
			}
		} catch (IOException e) {
			LOGGER.error("Could not send HTTP request to integration server, reason: " + e);
			throw new ServerCommunicationException(ServerCommunicationState.SERVER_COMMUNICATION_STATE_INVALID_SERVICE);
		}
	}

	private String getMandantId() {
		return ILPBookRegistry.instance().getCurrentCourse().getMandantId().toLowerCase();
	}

	private List<ETest> getCachedETests(String user, String origin) {
		String key = buildCacheKey(user, origin);
		return eTestCache.get(key);
	}

	private void cacheETests(String user, String origin, List<ETest> eTests) {
		// Ensure we only cache one result in this structure at a time.
		// Therefore we clear the cache first.
		eTestCache.clear();
		String key = buildCacheKey(user, origin);
		eTestCache.put(key, eTests);
	}

	/**
	 * User "u1" with origin "o1" gives "u1o1" followed by the day as dd-MM-yyyy. After midnight
	 * the key changes and the cached list is no longer found.
	 */
	private String buildCacheKey(String user, String origin) {
		return user + origin + new SimpleDateFormat("dd-MM-yyyy").format(new Date());
	}
}
