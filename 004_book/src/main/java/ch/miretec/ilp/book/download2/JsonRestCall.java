package ch.miretec.ilp.book.download2;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.Form;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.glassfish.jersey.client.ClientProperties;

/**
 * One JSON request through a JAX-RS client, shared by the generated clients that work on
 * jakarta.ws.rs (beookLms, lag, ucs): builds the target from base path, path and query, sends
 * headers, cookies and a JSON, form or multipart body, and hands back status, headers and body text. JSON is
 * written and read with Jackson, so the client needs no JSON provider.
 */
public class JsonRestCall {

	/**
	 * One mapper serves every call, since a configured ObjectMapper can be shared. Unknown
	 * properties are ignored, so extra server fields do not fail a read. Dates are written as ISO
	 * text instead of numbers.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.registerModule(new JavaTimeModule())
			.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
			.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);

	/**
	 * What came back: status code, response headers and the body as text (null when empty).
	 */
	public static class Result {
		private final int statusCode;
		private final Map<String, List<String>> headers;
		private final String body;

		Result(int statusCode, Map<String, List<String>> headers, String body) {
			this.statusCode = statusCode;
			this.headers = headers;
			this.body = body;
		}

		public int getStatusCode() {
			return statusCode;
		}

		public Map<String, List<String>> getHeaders() {
			return headers;
		}

		public String getBody() {
			return body;
		}

		public boolean isSuccessful() {
			return statusCode >= 200 && statusCode < 300;
		}
	}

	public static ObjectMapper getMapper() {
		return MAPPER;
	}

	public static String toJson(Object value) throws IOException {
		return MAPPER.writeValueAsString(value);
	}

	/**
	 * Reads the body into the given type; a String type gets the text as it is, an empty body
	 * gives null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T fromJson(String body, Type type) throws IOException {
		// An empty body gives null before the type check, so even a String type gets null, not "".
		if (body == null || body.isEmpty()) {
			return null;
		}
		// A String type skips Jackson, which would otherwise expect a quoted JSON string.
		if (type == String.class) {
			return (T) body;
		}
		return MAPPER.readValue(body, MAPPER.getTypeFactory().constructType(type));
	}

	/**
	 * Sends the request; queryParams hold name/value pairs. A null body sends none (or an empty
	 * form when form parameters are given).
	 */
	public static Result invoke(Client client, String basePath, String path, String method, List<String[]> queryParams,
			Object body, Map<String, String> headerParams, Map<String, String> cookieParams, Map<String, ?> formParams,
			String accept, String contentType, int timeoutMillis) throws IOException {
		WebTarget target = client.target(basePath).path(path);
		if (queryParams != null) {
			for (String[] param : queryParams) {
				// Each pair is name then value, and a pair with a null value is dropped.
				if (param[1] != null) {
					target = target.queryParam(param[0], param[1]);
				}
			}
		}
		// Timeouts are set only when positive; 0 or less keeps the client's own settings.
		if (timeoutMillis > 0) {
			target.property(ClientProperties.CONNECT_TIMEOUT, timeoutMillis);
			target.property(ClientProperties.READ_TIMEOUT, timeoutMillis);
		}
		Invocation.Builder request = accept != null ? target.request(accept) : target.request();
		if (headerParams != null) {
			for (Map.Entry<String, String> header : headerParams.entrySet()) {
				request = request.header(header.getKey(), header.getValue());
			}
		}
		if (cookieParams != null) {
			for (Map.Entry<String, String> cookie : cookieParams.entrySet()) {
				request = request.cookie(cookie.getKey(), cookie.getValue());
			}
		}
		String type = contentType != null ? contentType : MediaType.APPLICATION_JSON;
		Entity<?> entity = null;
		// Multipart is used only with form parameters, no body and a multipart content type. The
		// boundary is "----ilp" plus 32 hex digits, so it is unlikely to appear in the content.
		if (formParams != null && !formParams.isEmpty() && body == null && type.startsWith(MediaType.MULTIPART_FORM_DATA)) {
			String boundary = "----ilp" + UUID.randomUUID().toString().replace("-", "");
			entity = Entity.entity(multipart(formParams, boundary), MediaType.MULTIPART_FORM_DATA + "; boundary=" + boundary);
		} else if (formParams != null && !formParams.isEmpty() && body == null) {
			Form form = new Form();
			for (Map.Entry<String, ?> param : formParams.entrySet()) {
				if (param.getValue() != null) {
					form.param(param.getKey(), String.valueOf(param.getValue()));
				}
			}
			entity = Entity.entity(form, MediaType.APPLICATION_FORM_URLENCODED_TYPE);
		} else if (body != null) {
			// A String body is sent as it is, taken to be already serialized. Anything else goes
			// through the mapper.
			entity = Entity.entity(body instanceof String ? (String) body : toJson(body), type);
		} else if ("POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method)) {
			entity = Entity.entity("", type);
		}
		Response response = entity != null ? request.method(method, entity) : request.method(method);
		// The response is closed even when reading headers or body fails.
		try {
			Map<String, List<String>> headers = new LinkedHashMap<>();
			for (Map.Entry<String, List<Object>> header : response.getHeaders().entrySet()) {
				List<String> values = new ArrayList<>();
				for (Object value : header.getValue()) {
					values.add(String.valueOf(value));
				}
				headers.put(header.getKey(), values);
			}
			// No entity gives a null body, which fromJson also turns into null.
			String text = response.hasEntity() ? response.readEntity(String.class) : null;
			return new Result(response.getStatus(), headers, text);
		} finally {
			response.close();
		}
	}

	/**
	 * multipart/form-data body: files as file parts with their name, everything else as text.
	 */
	private static byte[] multipart(Map<String, ?> formParams, String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, ?> param : formParams.entrySet()) {
			Object value = param.getValue();
			if (value == null) {
				continue;
			}
			// Each part opens with a boundary line. The whole body ends with the boundary followed
			// by "--".
			out.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
			if (value instanceof File) {
				File file = (File) value;
				out.write(("Content-Disposition: form-data; name=\"" + param.getKey() + "\"; filename=\"" + file.getName() + "\"\r\n"
						+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				// The whole file is read into memory.
				out.write(Files.readAllBytes(file.toPath()));
			} else {
				out.write(("Content-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				out.write(parameterToString(value).getBytes(StandardCharsets.UTF_8));
			}
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return out.toByteArray();
	}

	/**
	 * Picks the JSON entry of the offered media types, else the first; null for none.
	 */
	public static String selectJsonOrFirst(String[] types) {
		if (types == null || types.length == 0) {
			return null;
		}
		for (String type : types) {
			// The match ignores case, so "application/json; charset=utf-8" and
			// "application/problem+json" both match.
			if (type != null && type.toLowerCase().matches("application/.*json.*")) {
				return type;
			}
		}
		// Without a JSON entry the first is returned, even if it is null.
		return types[0];
	}

	/**
	 * Plain text of a parameter for headers, paths and queries: dates as ISO text, collections
	 * joined by commas, null as empty string.
	 */
	public static String parameterToString(Object param) {
		if (param == null) {
			return "";
		}
		if (param instanceof java.util.Date || param instanceof java.time.temporal.TemporalAccessor) {
			try {
				String json = toJson(param);
				// With WRITE_DATES_AS_TIMESTAMPS off, a date is written as a quoted string, and
				// the quotes are dropped here.
				return json.startsWith("\"") && json.endsWith("\"") ? json.substring(1, json.length() - 1) : json;
			} catch (IOException e) {
				// If serializing fails, the value's own toString is used.
				return String.valueOf(param);
			}
		}
		if (param instanceof java.util.Collection) {
			StringBuilder joined = new StringBuilder();
			for (Object item : (java.util.Collection<?>) param) {
				if (joined.length() > 0) {
					joined.append(",");
				}
				// Items are appended with their toString, so a null item gives "null" and an empty
				// collection gives "".
				joined.append(item);
			}
			return joined.toString();
		}
		return String.valueOf(param);
	}
}
