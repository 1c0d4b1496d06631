/*
 * Builds okhttp calls for the messaging operations and runs them either on the calling thread,
 * returning status, headers and data in an ApiResponse, or in the background through an
 * ApiCallback. buildCall merges the query parameters and headers, applies each named
 * authentication from the shared map, and passes the result to the inherited newCall. execute and
 * executeAsync then hand the call to the inherited executeCall or enqueueCall. newException turns
 * failures into this package's ApiException.
 */
package ch.miretec.ilp.book.msg;

import ch.miretec.ilp.book.download2.OkHttpApiClient;
import ch.miretec.ilp.book.msg.ProgressRequestBody.ProgressRequestListener;
import ch.miretec.ilp.book.msg.auth.ApiKeyAuth;
import ch.miretec.ilp.book.msg.auth.Authentication;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.RequestBody;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP client of the messaging service on okhttp: the "AuthorizationHeader" API key, request
 * building with upload progress, and synchronous and asynchronous execution into ApiResponse and
 * ApiCallback.
 */
public class ApiClient extends OkHttpApiClient<ApiException> {

  /**
   * Scheme registry used by every buildCall; getAuthentications exposes it directly, so a scheme
   * added there can be named in authNames right away.
   */
  private final Map<String, Authentication> authentications = new LinkedHashMap<String, Authentication>();

  public ApiClient() {
    super(null);
    authentications.put("AuthorizationHeader", new ApiKeyAuth("header", "AuthorizationHeader"));
  }

  @Override
  protected ApiException newException(String message, Throwable cause, int code, Map<String, List<String>> responseHeaders, String responseBody) {
    // With a cause, only the message and the cause survive; without one, the HTTP status, headers
    // and body are kept.
    if (cause != null) {
      return new ApiException(message, cause);
    }
    return new ApiException(code, message, responseHeaders, responseBody);
  }

  /**
   * Returns the map itself, not a copy.
   */
  public Map<String, Authentication> getAuthentications() {
    return authentications;
  }

  public Authentication getAuthentication(String authName) {
    return authentications.get(authName);
  }

  public Call buildCall(String path, String method, List<DetailResultResponse> queryParams, List<DetailResultResponse> collectionQueryParams, Object body,
      Map<String, String> headerParams, Map<String, ?> formParams, String[] authNames, final ProgressRequestListener progressRequestListener) throws ApiException {
    // Query parameters arrive as DetailResultResponse values, read through getFirst and getSecond.
    // Plain ones come before collection ones, duplicates are kept, and the caller's lists stay
    // untouched.
    List<DetailResultResponse> allQueryParams = new ArrayList<DetailResultResponse>();
    if (queryParams != null) {
      allQueryParams.addAll(queryParams);
    }
    if (collectionQueryParams != null) {
      allQueryParams.addAll(collectionQueryParams);
    }
    // A fresh map, so the headers that authentication adds stay out of the caller's headerParams.
    Map<String, String> allHeaders = new LinkedHashMap<String, String>();
    if (headerParams != null) {
      allHeaders.putAll(headerParams);
    }
    // Schemes apply in the order given; an unknown name throws before any call exists.
    if (authNames != null) {
      for (String authName : authNames) {
        Authentication auth = authentications.get(authName);
        if (auth == null) {
          throw new ApiException("Authentication undefined: " + authName);
        }
        // applyToParams may add to the merged query list or to the header map.
        auth.applyToParams(allQueryParams, allHeaders);
      }
    }
    // Converts each parameter to the {name, value} array that newCall expects, keeping the merged
    // order.
    List<String[]> query = new ArrayList<String[]>();
    for (DetailResultResponse param : allQueryParams) {
      query.add(new String[] { param.getFirst(), param.getSecond() });
    }
    // The body is wrapped for upload progress only when a listener is given.
    return newCall(path, method, query, body, allHeaders, formParams, progressRequestListener == null ? null : new BodyWrapper() {
      @Override
      public RequestBody wrap(RequestBody requestBody) {
        return new ProgressRequestBody(requestBody, progressRequestListener);
      }
    });
  }

  /**
   * Delegates with a null return type to the two-argument overload.
   */
  public <T> ApiResponse<T> execute(Call call) throws ApiException {
    return execute(call, null);
  }

  public <T> ApiResponse<T> execute(Call call, Type returnType) throws ApiException {
    // Runs on the calling thread; unlike a bare data result, the status code and headers are kept
    // alongside the data.
    Result<T> result = executeCall(call, returnType);
    return new ApiResponse<T>(result.getStatusCode(), result.getHeaders(), result.getData());
  }

  public <T> void executeAsync(Call call, ApiCallback<T> callback) {
    // Delegates with a null return type to the three-argument overload.
    executeAsync(call, null, callback);
  }

  public <T> void executeAsync(Call call, Type returnType, final ApiCallback<T> callback) {
    // A null callback discards the outcome; only onFailure and onSuccess are forwarded, and the
    // progress methods are not called from here.
    enqueueCall(call, returnType, new ResultHandler<T, ApiException>() {
      @Override
      public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
        if (callback != null) {
          callback.onFailure(e, statusCode, responseHeaders);
        }
      }

      @Override
      public void onSuccess(T result, int statusCode, Map<String, List<String>> responseHeaders) {
        if (callback != null) {
          callback.onSuccess(result, statusCode, responseHeaders);
        }
      }
    });
  }
}
