/*
 * Wraps the shared okhttp base client for the wizard service. buildCall merges the caller's
 * headers with those the named authentications add, turns their query pairs into name/value arrays
 * and creates the call. execute runs the call, stores its response headers and wraps the status,
 * headers and decoded body. The stored headers are state on the client that each execute
 * overwrites, so they always belong to the most recent successful call.
 */
package ch.miretec.ilp.book.dit;

import ch.miretec.ilp.book.dit.auth.ApiKeyAuth;
import ch.miretec.ilp.book.dit.auth.Authentication;
import ch.miretec.ilp.book.download2.OkHttpApiClient;
import ch.miretec.ilp.book.download2.RestApiException;
import ch.miretec.ilp.book.osc.Pair;

import com.squareup.okhttp.Call;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP client of the wizard (dit) service on okhttp: the "AuthorizationHeader" API key, request
 * building and synchronous execution into ApiResponse. It keeps the headers of the last response.
 */
public class ApiClient extends OkHttpApiClient<RestApiException> {

  private final Map<String, Authentication> authentications = new LinkedHashMap<String, Authentication>();
  private Map<String, List<String>> responseHeaders = Collections.emptyMap();

  public ApiClient() {
    super(null);
    // This is the only registered scheme, so any other name passed to buildCall throws.
    authentications.put("AuthorizationHeader", new ApiKeyAuth("header", "AuthorizationHeader"));
  }

  @Override
  protected RestApiException newException(String message, Throwable cause, int code, Map<String, List<String>> responseHeaders, String responseBody) {
    // With a cause, the exception wraps it; without one, it carries the HTTP code, response
    // headers and body.
    if (cause != null) {
      return new RestApiException(message, cause);
    }
    return new RestApiException(code, message, responseHeaders, responseBody);
  }

  public Authentication getAuthentication(String authName) {
    return authentications.get(authName);
  }

  /**
   * Headers of the last response this client received; empty before the first call.
   */
  public Map<String, List<String>> getResponseHeaders() {
    return responseHeaders;
  }

  public Call buildCall(String path, String method, Object body, Map<String, String> headerParams, String[] authNames) throws RestApiException {
    List<Pair> queryParams = new ArrayList<Pair>();
    Map<String, String> allHeaders = new LinkedHashMap<String, String>();
    if (headerParams != null) {
      allHeaders.putAll(headerParams);
    }
    // authNames must not be null. Each name must be registered, and its authentication adds its
    // query pairs and headers to the collections built here.
    for (String authName : authNames) {
      Authentication auth = authentications.get(authName);
      if (auth == null) {
        throw new RestApiException("Authentication undefined: " + authName);
      }
      auth.applyToParams(queryParams, allHeaders);
    }
    // Converts each Pair into the {name, value} array form that newCall takes.
    List<String[]> query = new ArrayList<String[]>();
    for (Pair param : queryParams) {
      query.add(new String[] { param.getFirst(), param.getSecond() });
    }
    return newCall(path, method, query, body, allHeaders, null, null);
  }

  public <T> ApiResponse<T> execute(Call call, Type returnType) throws RestApiException {
    Result<T> result = executeCall(call, returnType);
    // The headers are stored before wrapping, so getResponseHeaders reflects this call; if
    // executeCall throws, the previous headers stay.
    responseHeaders = result.getHeaders();
    return new ApiResponse<T>(result.getStatusCode(), result.getHeaders(), result.getData());
  }
}
