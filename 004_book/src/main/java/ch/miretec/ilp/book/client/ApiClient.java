/*
 * Client for the identity service, built on the shared okhttp base class. buildCall merges query,
 * collection query and header parameters and applies the named authentications. It then asks the
 * base class for a Call, with its body wrapped for upload progress when a listener is given. The
 * execute variants only wrap that Call in an ApiCall: ApiCall.execute sends it through executeNow,
 * and executeAsync with a callback runs it in the background. Failures come out as ApiException
 * built by newException.
 */
package ch.miretec.ilp.book.client;

import ch.miretec.ilp.book.download2.OkHttpApiClient;
import ch.miretec.ilp.book.etesting.ProgressRequestBody;
import ch.miretec.ilp.book.etesting.ProgressRequestBody.ProgressRequestListener;
import ch.miretec.ilp.book.osc.Pair;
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
 * HTTP client of the identity service (AUA) on okhttp: the "AuthorizationHeader" API key, request
 * building with upload progress, prepared calls (ApiCall) and background execution into
 * ApiCallback.
 */
public class ApiClient extends OkHttpApiClient<ApiException> {

  /**
   * Keyed by the names passed as authNames; the constructor registers one API key that is sent in
   * a header named "AuthorizationHeader".
   */
  private final Map<String, Authentication> authentications = new LinkedHashMap<String, Authentication>();

  public ApiClient() {
    super(null);
    authentications.put("AuthorizationHeader", new ApiKeyAuth("header", "AuthorizationHeader"));
  }

  @Override
  protected ApiException newException(String message, Throwable cause, int code, Map<String, List<String>> responseHeaders, String responseBody) {
    // An exception with a cause keeps only the message and cause; one without a cause carries the
    // status code, headers and response body.
    if (cause != null) {
      return new ApiException(message, cause);
    }
    return new ApiException(code, message, responseHeaders, responseBody);
  }

  public Authentication getAuthentication(String authName) {
    return authentications.get(authName);
  }

  public List<Pair> parameterToPairs(String name, Object value) {
    List<Pair> params = new ArrayList<Pair>();
    // A null name or value gives an empty list, so an optional parameter is simply left out.
    if (name != null && value != null) {
      params.add(new Pair(name, parameterToString(value)));
    }
    return params;
  }

  public Call buildCall(String path, String method, List<Pair> queryParams, List<Pair> collectionQueryParams, Object body,
      Map<String, String> headerParams, Map<String, ?> formParams, String[] authNames, final ProgressRequestListener progressRequestListener) throws ApiException {
    List<Pair> allQueryParams = new ArrayList<Pair>();
    if (queryParams != null) {
      allQueryParams.addAll(queryParams);
    }
    if (collectionQueryParams != null) {
      // Collection parameters follow the plain ones in the final query order.
      allQueryParams.addAll(collectionQueryParams);
    }
    Map<String, String> allHeaders = new LinkedHashMap<String, String>();
    if (headerParams != null) {
      allHeaders.putAll(headerParams);
    }
    if (authNames != null) {
      for (String authName : authNames) {
        Authentication auth = authentications.get(authName);
        if (auth == null) {
          // An unknown name fails before any Call is built.
          throw new ApiException("Authentication undefined: " + authName);
        }
        // Each authentication may add to the merged query and header collections.
        auth.apply(allQueryParams, allHeaders);
      }
    }
    List<String[]> query = new ArrayList<String[]>();
    for (Pair param : allQueryParams) {
      query.add(new String[] { param.getFirst(), param.getSecond() });
    }
    // Without a listener no wrapper is passed, so the request body is left as it is.
    return newCall(path, method, query, body, allHeaders, formParams, progressRequestListener == null ? null : new BodyWrapper() {
      @Override
      public RequestBody wrap(RequestBody requestBody) {
        return new ProgressRequestBody(requestBody, progressRequestListener);
      }
    });
  }

  /**
   * The call prepared for running; nothing is sent before ApiCall.execute.
   */
  public <T> ApiCall<T> execute(Call call, Type returnType) {
    // Only wraps the call; the request goes out when ApiCall.execute runs.
    return new ApiCall<T>(this, call, returnType);
  }

  public <T> ApiCall<T> execute(Call call) {
    // Passes a null return type into the ApiCall.
    return new ApiCall<T>(this, call, null);
  }

  public <T> ApiCall<T> executeAsync(Call call, Type returnType) {
    // Despite its name, this overload sends nothing; it returns the same kind of ApiCall as
    // execute.
    return new ApiCall<T>(this, call, returnType);
  }

  <T> T executeNow(Call call, Type returnType) throws ApiException {
    // Runs the call through the base class and returns only the decoded data; the status and
    // headers are dropped here.
    Result<T> result = executeCall(call, returnType);
    return result.getData();
  }

  public <T> void executeAsync(Call call, ApiCallback<T> callback) {
    // Same as the overload below with a null return type.
    executeAsync(call, null, callback);
  }

  public <T> void executeAsync(Call call, Type returnType, final ApiCallback<T> callback) {
    enqueueCall(call, returnType, new ResultHandler<T, ApiException>() {
      @Override
      public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
        // A null callback is allowed; the outcome is then dropped without notice.
        if (callback != null) {
          callback.onFailure(e, statusCode, responseHeaders);
        }
      }

      @Override
      public void onSuccess(T result, int statusCode, Map<String, List<String>> responseHeaders) {
        if (callback != null) {
          // Success passes the decoded result together with the status and headers, unlike the
          // data-only synchronous path.
          callback.onSuccess(result, statusCode, responseHeaders);
        }
      }
    });
  }
}
