/*
 * Shared request and response handling for REST clients built on okhttp 2 and Gson. A subclass
 * supplies newException. newCall turns a path, a method, query pairs, headers and a body or form
 * map into an okhttp Call against basePath. executeCall runs that call on the caller's thread and
 * enqueueCall runs it on the dispatcher; both end in handleResponse, which reads the body text,
 * throws for a non-2xx status and decodes the text with the shared Gson. Default headers are
 * copied into each request when newCall runs, while the Gson is read both when a body is written
 * and when a reply is decoded.
 */
package ch.miretec.ilp.book.download2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.threeten.bp.LocalDate;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * What the generated okhttp clients (msg, lima, gres, atma, osc, identity) have in common: base
 * path, default headers, timeouts, Gson with the date types of their models, building the okhttp
 * request and running it synchronously or on okhttp's dispatcher. Each client package extends it
 * with its own exception, response, callback, credential and progress types.
 */
public abstract class OkHttpApiClient<E extends Exception> {

	/**
	 * Status, headers and decoded body of a finished call.
	 */
	public static class Result<T> {
		private final int statusCode;
		private final Map<String, List<String>> headers;
		private final T data;

		/**
		 * Package-private: in the shown code only handleResponse creates results.
		 */
		Result(int statusCode, Map<String, List<String>> headers, T data) {
			this.statusCode = statusCode;
			this.headers = headers;
			this.data = data;
		}

		public int getStatusCode() {
			return statusCode;
		}

		public Map<String, List<String>> getHeaders() {
			return headers;
		}

		public T getData() {
			return data;
		}
	}

	/**
	 * Outcome of a call run on the dispatcher.
	 */
	public interface ResultHandler<T, E extends Exception> {
		/**
		 * statusCode is 0 and responseHeaders null when no response arrived; otherwise they are
		 * the reply's status and headers.
		 */
		void onFailure(E e, int statusCode, Map<String, List<String>> responseHeaders);

		void onSuccess(T result, int statusCode, Map<String, List<String>> responseHeaders);
	}

	/**
	 * Wraps the request body, e.g. to report upload progress.
	 */
	public interface BodyWrapper {
		RequestBody wrap(RequestBody body);
	}

	private String basePath;
	/**
	 * Insertion-ordered; newCall copies it first, so a per-call header with the same name
	 * overrides the default.
	 */
	private final Map<String, String> defaultHeaderMap = new LinkedHashMap<String, String>();
	/**
	 * One okhttp client serves every call of this instance, so the timeouts set below apply to all
	 * of them.
	 */
	private final OkHttpClient httpClient = new OkHttpClient();
	/**
	 * Writes and reads OffsetDateTime and LocalDate as ISO-8601 strings; a serializer and a
	 * deserializer are registered separately for the same type, and Gson uses both.
	 */
	private Gson gson = new GsonBuilder()
			.registerTypeAdapter(OffsetDateTime.class, (JsonSerializer<OffsetDateTime>) (src, type, context) -> new JsonPrimitive(DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(src)))
			.registerTypeAdapter(OffsetDateTime.class, (JsonDeserializer<OffsetDateTime>) (json, type, context) -> OffsetDateTime.parse(json.getAsString(), DateTimeFormatter.ISO_OFFSET_DATE_TIME))
			.registerTypeAdapter(LocalDate.class, (JsonSerializer<LocalDate>) (src, type, context) -> new JsonPrimitive(DateTimeFormatter.ISO_LOCAL_DATE.format(src)))
			.registerTypeAdapter(LocalDate.class, (JsonDeserializer<LocalDate>) (json, type, context) -> LocalDate.parse(json.getAsString(), DateTimeFormatter.ISO_LOCAL_DATE))
			.create();

	protected OkHttpApiClient(String basePath) {
		this.basePath = basePath;
	}

	/**
	 * The client package's own exception for a failed call.
	 */
	protected abstract E newException(String message, Throwable cause, int code, Map<String, List<String>> responseHeaders, String responseBody);

	public String getBasePath() {
		return basePath;
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	public OkHttpClient getHttpClient() {
		return httpClient;
	}

	public Gson getJSON() {
		return gson;
	}

	/**
	 * Replaces the Gson used for bodies, e.g. by the application's configured one.
	 */
	public void setJson(Gson gson) {
		// The replacement must also write OffsetDateTime and LocalDate as JSON strings, because
		// parameterToString cuts the first and last character of their JSON as quotes.
		this.gson = gson;
	}

	public void addDefaultHeader(String key, String value) {
		defaultHeaderMap.put(key, value);
	}

	/**
	 * Connect, read and write timeout in milliseconds.
	 */
	public void setTimeout(int timeoutMillis) {
		setConnectTimeout(timeoutMillis);
		setReadTimeout(timeoutMillis);
		httpClient.setWriteTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
	}

	public void setConnectTimeout(int connectTimeoutMillis) {
		httpClient.setConnectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS);
	}

	public int getConnectTimeout() {
		return httpClient.getConnectTimeout();
	}

	public void setReadTimeout(int readTimeoutMillis) {
		httpClient.setReadTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS);
	}

	public int getReadTimeout() {
		return httpClient.getReadTimeout();
	}

	/**
	 * Header, path and query text of a parameter: dates as ISO text, collections joined by
	 * commas, null as empty string.
	 */
	public String parameterToString(Object param) {
		if (param == null) {
			return "";
		}
		if (param instanceof OffsetDateTime || param instanceof LocalDate) {
			// Gson writes the date as ISO text in double quotes, and the substring drops those two
			// quote characters.
			String json = gson.toJson(param);
			return json.substring(1, json.length() - 1);
		}
		if (param instanceof Collection) {
			StringBuilder joined = new StringBuilder();
			// Items are appended through String.valueOf, not through this method, so ["a", null,
			// 3] becomes "a,null,3", and a date inside a collection is written by its toString.
			for (Object item : (Collection<?>) param) {
				if (joined.length() > 0) {
					joined.append(",");
				}
				joined.append(item);
			}
			return joined.toString();
		}
		return String.valueOf(param);
	}

	public String selectHeaderAccept(String[] accepts) {
		return JsonRestCall.selectJsonOrFirst(accepts);
	}

	public String selectHeaderContentType(String[] contentTypes) {
		String type = JsonRestCall.selectJsonOrFirst(contentTypes);
		// Falls back to application/json when the selector gives null.
		return type != null ? type : "application/json";
	}

	public String escapeString(String str) {
		// Percent-encodes str as a single path segment by adding it to a dummy URL and dropping
		// the leading slash of the encoded path, e.g. "a b/c" becomes "a%20b%2Fc".
		return HttpUrl.parse("http://localhost/").newBuilder().addPathSegment(str).build().encodedPath().substring(1);
	}

	/**
	 * Builds the okhttp call; queryParams hold name/value pairs, credentials must already be in
	 * the given collections. A multipart content type sends the form parameters (files as file
	 * parts), a urlencoded one sends them as form, any other sends the body as JSON.
	 */
	protected Call newCall(String path, String method, List<String[]> queryParams, Object body, Map<String, String> headerParams,
			Map<String, ?> formParams, BodyWrapper bodyWrapper) throws E {
		// A null basePath gives "null" + path, which parse rejects with null, so the exception
		// below is thrown until setBasePath is called.
		HttpUrl base = HttpUrl.parse(basePath + path);
		if (base == null) {
			// Code 0 with no headers or body, since no request was sent.
			throw newException("Invalid URL: " + basePath + path, null, 0, null, null);
		}
		HttpUrl.Builder url = base.newBuilder();
		if (queryParams != null) {
			for (String[] param : queryParams) {
				// Pairs whose value is null are left out instead of being sent as empty
				// parameters.
				if (param[1] != null) {
					url.addQueryParameter(param[0], param[1]);
				}
			}
		}
		Request.Builder request = new Request.Builder().url(url.build());
		// Defaults go in first and headerParams second, and request.header replaces any earlier
		// value, so each name is sent once.
		Map<String, String> headers = new LinkedHashMap<String, String>(defaultHeaderMap);
		if (headerParams != null) {
			headers.putAll(headerParams);
		}
		for (Map.Entry<String, String> header : headers.entrySet()) {
			request.header(header.getKey(), header.getValue());
		}
		// The lookup is case-sensitive: only the exact key "Content-Type" chooses the body
		// encoding, and otherwise JSON is assumed.
		String contentType = headers.get("Content-Type");
		if (contentType == null) {
			contentType = "application/json";
		}
		RequestBody requestBody = null;
		// GET and HEAD get a null body, which okhttp requires for them; every other method gets a
		// body, which okhttp requires for POST, PUT and PATCH.
		if (!"GET".equals(method) && !"HEAD".equals(method)) {
			if (contentType.startsWith("multipart/form-data")) {
				MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
				// formParams must be non-null in this branch and in the urlencoded branch, or the
				// loop throws NullPointerException.
				for (Map.Entry<String, ?> param : formParams.entrySet()) {
					if (param.getValue() instanceof File) {
						File file = (File) param.getValue();
						// A File becomes a file part typed application/octet-stream and named by
						// File.getName; null values are skipped.
						multipart.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + param.getKey() + "\"; filename=\"" + file.getName() + "\""),
								RequestBody.create(MediaType.parse("application/octet-stream"), file));
					} else if (param.getValue() != null) {
						multipart.addFormDataPart(param.getKey(), parameterToString(param.getValue()));
					}
				}
				requestBody = multipart.build();
			} else if (contentType.startsWith("application/x-www-form-urlencoded")) {
				FormEncodingBuilder form = new FormEncodingBuilder();
				for (Map.Entry<String, ?> param : formParams.entrySet()) {
					if (param.getValue() != null) {
						form.add(param.getKey(), parameterToString(param.getValue()));
					}
				}
				requestBody = form.build();
			} else {
				// A String body is sent as is, not JSON-quoted ("abc" goes out as abc, where Gson
				// would write "\"abc\""). A null body becomes empty content of the chosen type.
				String content = body == null ? "" : body instanceof String ? (String) body : gson.toJson(body);
				requestBody = RequestBody.create(MediaType.parse(contentType), content);
			}
			if (bodyWrapper != null) {
				// The body is wrapped after it is encoded, so the wrapper sees the final body,
				// e.g. to count upload bytes.
				requestBody = bodyWrapper.wrap(requestBody);
			}
		}
		request.method(method, requestBody);
		return httpClient.newCall(request.build());
	}

	/**
	 * Runs the call; a status outside 2xx, a transport failure or an unreadable body throws.
	 */
	protected <T> Result<T> executeCall(Call call, Type returnType) throws E {
		Response response;
		try {
			// Blocks the calling thread; an IOException becomes E with code 0 and no headers.
			response = call.execute();
		} catch (IOException e) {
			throw newException(e.getMessage(), e, 0, null, null);
		}
		return handleResponse(response, returnType);
	}

	/**
	 * Runs the call on okhttp's dispatcher and reports to the handler.
	 */
	protected <T> void enqueueCall(Call call, final Type returnType, final ResultHandler<T, E> handler) {
		// Callbacks run on okhttp's dispatcher thread, not the caller's. With a null handler the
		// call still runs, but its result is dropped.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				if (handler != null) {
					handler.onFailure(newException(e.getMessage(), e, 0, null, null), 0, null);
				}
			}

			@Override
			public void onResponse(Response response) throws IOException {
				Result<T> result;
				try {
					result = handleResponse(response, returnType);
				} catch (Exception e) {
					if (handler != null) {
						@SuppressWarnings("unchecked")
						E failure = (E) e;
						handler.onFailure(failure, response.code(), response.headers().toMultimap());
					}
					// Returning here keeps onSuccess from running after onFailure.
					return;
				}
				if (handler != null) {
					handler.onSuccess(result.getData(), result.getStatusCode(), result.getHeaders());
				}
			}
		});
	}

	private <T> Result<T> handleResponse(Response response, Type returnType) throws E {
		// The headers are read first so that every exception below can carry them.
		Map<String, List<String>> headers = response.headers().toMultimap();
		String text;
		try {
			// The whole body is read into a string, which also closes it; this happens before the
			// status check so that an error reply's body reaches the exception.
			text = response.body() != null ? response.body().string() : null;
		} catch (IOException e) {
			throw newException(e.getMessage(), e, response.code(), headers, null);
		}
		if (!response.isSuccessful()) {
			// response.message() is the HTTP reason phrase of the status line.
			throw newException(response.message(), null, response.code(), headers, text);
		}
		// A missing returnType or an absent or empty body still counts as success, with data null,
		// e.g. for a 204 reply.
		if (returnType == null || text == null || text.isEmpty()) {
			return new Result<T>(response.code(), headers, null);
		}
		try {
			@SuppressWarnings("unchecked")
			T data = returnType == String.class ? (T) text : (T) gson.fromJson(text, returnType);
			return new Result<T>(response.code(), headers, data);
		} catch (RuntimeException e) {
			throw newException("Could not read the response: " + e.getMessage(), e, response.code(), headers, text);
		}
	}
}
