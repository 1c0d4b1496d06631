/*
 * Builds okhttp calls for the order-system service and runs them in one of three ways. execute
 * sends at once, toApiRequest waits until the returned ApiRequest is executed, and executeAsync
 * queues the call in the base class and reports to an OscListener. buildCall merges query params,
 * headers and the named authentication schemes into what the inherited newCall receives.
 * ApiRequest calls back into run, which stores the status, headers and decoded data that the base
 * class returns.
 */
package ch.miretec.ilp.book.osc;

import ch.miretec.ilp.book.download2.OkHttpApiClient;
import ch.miretec.ilp.book.osc.RequestBodyWrapper.RequestProgressListener;
import ch.miretec.ilp.book.osc.auth.ApiKeyAuth;
import ch.miretec.ilp.book.osc.auth.Authentication;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.RequestBody;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP client of the order-system service (osc) on okhttp: the "AuthorizationHeader" API key,
 * request building with upload progress, immediate (execute) and prepared (toApiRequest) calls, and
 * background execution into OscListener.
 */
public class ApiClient extends OkHttpApiClient<ApiException> {

  /**
   * Schemes by name. buildCall looks up each entry of authNames here and fails on an unknown name.
   */
  private final Map<String, Authentication> authentications = new LinkedHashMap<String, Authentication>();

  public ApiClient() {
    super(null);
    // This is the only scheme registered, so authNames may name only "AuthorizationHeader"; any
    // other name makes buildCall throw.
    authentications.put("AuthorizationHeader", new ApiKeyAuth("header", "AuthorizationHeader"));
  }

  @Override
  protected ApiException newException(String message, Throwable cause, int code, Map<String, List<String>> responseHeaders, String responseBody) {
    // The base class calls this hook to build its failures. With a cause, only the message and
    // cause are kept; otherwise the status code, headers and body go into the exception.
    if (cause != null) {
      return new ApiException(message, cause);
    }
    return new ApiException(code, message, responseHeaders, responseBody);
  }

  public Authentication getAuthentication(String authName) {
    return authentications.get(authName);
  }

  public Call buildCall(String path, String method, List<Pair> queryParams, List<Pair> collectionQueryParams, Object body,
      Map<String, String> headerParams, Map<String, ?> formParams, String[] authNames, final RequestProgressListener requestListener) throws ApiException {
    // Plain params come first, then collection params, then whatever the schemes add. For example,
    // a=1 plus b=2, b=3 becomes the query a=1, b=2, b=3.
    List<Pair> allQueryParams = new ArrayList<Pair>();
    if (queryParams != null) {
      allQueryParams.addAll(queryParams);
    }
    if (collectionQueryParams != null) {
      allQueryParams.addAll(collectionQueryParams);
    }
    Map<String, String> allHeaders = new LinkedHashMap<String, String>();
    if (headerParams != null) {
      allHeaders.putAll(headerParams);
    }
    // Schemes are applied after the caller's params and headers are copied, in authNames order. A
    // null authNames sends the call without authentication.
    if (authNames != null) {
      for (String authName : authNames) {
        Authentication auth = authentications.get(authName);
        if (auth == null) {
          throw new ApiException("Authentication undefined: " + authName);
        }
        auth.apply(allQueryParams, allHeaders);
      }
    }
    List<String[]> query = new ArrayList<String[]>();
    for (Pair param : allQueryParams) {
      query.add(new String[] { param.getFirst(), param.getSecond() });
    }
    // Upload progress is wired only when a listener is given; the wrapper then puts the request
    // body inside a RequestBodyWrapper that reports to it.
    return newCall(path, method, query, body, allHeaders, formParams, requestListener == null ? null : new BodyWrapper() {
      @Override
      public RequestBody wrap(RequestBody requestBody) {
        return new RequestBodyWrapper(requestBody, requestListener);
      }
    });
  }

  /**
   * The call prepared for running; nothing is sent before ApiRequest.execute.
   */
  public <T> ApiRequest<T> toApiRequest(Call call, Type returnType) {
    return new ApiRequest<T>(this, call, returnType);
  }

  public <T> ApiRequest<T> execute(Call call) throws ApiException {
    return execute(call, null);
  }

  /**
   * Sends the call now; the returned request holds the answer.
   */
  public <T> ApiRequest<T> execute(Call call, Type returnType) throws ApiException {
    ApiRequest<T> request = new ApiRequest<T>(this, call, returnType);
    request.execute();
    return request;
  }

  <T> void run(ApiRequest<T> request) throws ApiException {
    // ApiRequest.execute calls this on the caller's thread; the result is copied into the request
    // so its getters can return it later.
    Result<T> result = executeCall(request.getCall(), request.getReturnType());
    request.setResult(result.getStatusCode(), result.getHeaders(), result.getData());
  }

  public <T> void executeAsync(Call call, OscListener<T> listener) {
    executeAsync(call, null, listener);
  }

  public <T> void executeAsync(Call call, Type returnType, final OscListener<T> listener) {
    // A null listener still lets the call run, but its outcome is dropped. Failures go to
    // onResponse and decoded bodies to onResponseBody.
    enqueueCall(call, returnType, new ResultHandler<T, ApiException>() {
      @Override
      public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
        if (listener != null) {
          listener.onResponse(e, statusCode, responseHeaders);
        }
      }

      @Override
      public void onSuccess(T result, int statusCode, Map<String, List<String>> responseHeaders) {
        if (listener != null) {
          listener.onResponseBody(result, statusCode, responseHeaders);
        }
      }
    });
  }
}
