package ch.miretec.ilp.book.etesting;

import ch.miretec.ilp.book.download2.OkHttpApiClient;

import com.squareup.okhttp.Call;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * HTTP client of the eTesting service on okhttp: base path, default headers (the caller puts the
 * LMS "Authorization" there) and synchronous JSON calls.
 */
public class ApiClient extends OkHttpApiClient<ApiException> {

	public ApiClient() {
		// The base path starts null. setBasePath must be called before any call, or newCall throws
		// "Invalid URL".
		super(null);
	}

	@Override
	protected ApiException newException(String message, Throwable cause, int code, Map<String, List<String>> responseHeaders, String responseBody) {
		// A cause means no response arrived, so code, headers and body are not kept.
		if (cause != null) {
			return new ApiException(message, cause);
		}
		return new ApiException(code, message, responseHeaders, responseBody);
	}

	/**
	 * Posts the body as JSON and decodes the reply into returnType.
	 */
	public <T> T post(String path, Object body, Type returnType) throws ApiException {
		// No query, header or form parameters, so only default headers are sent and the body goes
		// as JSON.
		Call call = newCall(path, "POST", null, body, null, null, null);
		Result<T> result = executeCall(call, returnType);
		return result.getData();
	}
}
