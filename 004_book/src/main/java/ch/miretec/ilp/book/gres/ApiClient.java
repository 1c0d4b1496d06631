/*
 * GReS layer over OkHttpApiClient that takes the server URL from AppConfig and keeps named
 * authentications. buildCall merges query and collection query pairs, lets each named
 * Authentication add to them and to the headers, converts the pairs into the string arrays newCall
 * expects, and wraps the body in ProgressRequestBody when a listener is given. execute returns an
 * ApiResponse. executeAsync reports to a ResultListener and turns a failure into an error
 * DetailResultResponse.
 */
package ch.miretec.ilp.book.gres;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.book.atma.ProgressRequestBody;
import ch.miretec.ilp.book.atma.ProgressRequestBody.ProgressRequestListener;
import ch.miretec.ilp.book.download2.OkHttpApiClient;
import ch.miretec.ilp.book.gres.model.DetailResultResponse;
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
 * HTTP client of the group and sharing service (GReS) on okhttp: the "AuthorizationHeader" API
 * key, request building with upload progress, and synchronous and background execution into
 * ApiResponse and ResultListener.
 */
public class ApiClient extends OkHttpApiClient<ApiException> {

  /**
   * Holds one entry, keyed "AuthorizationHeader"; each name passed to buildCall in authNames must
   * match a key here.
   */
  private final Map<String, Authentication> authentications = new LinkedHashMap<String, Authentication>();

  public ApiClient() {
    // The server URL is read once here; a later change in AppConfig reaches this instance only
    // through setBasePath.
    super(AppConfig.getInstance().getGresServerUrl());
    authentications.put("AuthorizationHeader", new ApiKeyAuth("header", "AuthorizationHeader"));
  }

  @Override
  protected ApiException newException(String message, Throwable cause, int code, Map<String, List<String>> responseHeaders, String responseBody) {
    // With a cause, the exception keeps code 0 and drops the headers and body.
    if (cause != null) {
      return new ApiException(message, cause);
    }
    return new ApiException(code, message, responseHeaders, responseBody);
  }

  public Authentication getAuthentication(String authName) {
    return authentications.get(authName);
  }

  public Call buildCall(String path, String method, List<Pair> queryParams, List<Pair> collectionQueryParams, Object body,
      Map<String, String> headerParams, Map<String, ?> formParams, String[] authNames, final ProgressRequestListener progressRequestListener) throws ApiException {
    List<Pair> allQueryParams = new ArrayList<Pair>();
    if (queryParams != null) {
      allQueryParams.addAll(queryParams);
    }
    if (collectionQueryParams != null) {
      allQueryParams.addAll(collectionQueryParams);
    }
    // headerParams and the query pairs are copied, so auth.apply adds to private collections and
    // never to the caller's.
    Map<String, String> allHeaders = new LinkedHashMap<String, String>();
    if (headerParams != null) {
      allHeaders.putAll(headerParams);
    }
    if (authNames != null) {
      for (String authName : authNames) {
        Authentication auth = authentications.get(authName);
        if (auth == null) {
          // Checked before any request is built, so an unknown name stops the call.
          throw new ApiException("Authentication undefined: " + authName);
        }
        auth.apply(allQueryParams, allHeaders);
      }
    }
    // A pair whose second value is null is later dropped by newCall.
    List<String[]> query = new ArrayList<String[]>();
    for (Pair param : allQueryParams) {
      query.add(new String[] { param.getFirst(), param.getSecond() });
    }
    // Without a listener no wrapper is passed, and the body is sent unchanged.
    return newCall(path, method, query, body, allHeaders, formParams, progressRequestListener == null ? null : new BodyWrapper() {
      @Override
      public RequestBody wrap(RequestBody requestBody) {
        return new ProgressRequestBody(requestBody, progressRequestListener);
      }
    });
  }

  public <T> ApiResponse<T> execute(Call call, Type returnType) throws ApiException {
    Result<T> result = executeCall(call, returnType);
    return new ApiResponse<T>(result.getStatusCode(), result.getHeaders(), result.getData());
  }

  /**
   * Runs the call in the background: the decoded body goes to onResult, a failure to
   * onGroupResult as an error detail with the failure's message.
   */
  public <T> void executeAsync(Call call, Type returnType, final ResultListener<T> callback) {
    enqueueCall(call, returnType, new ResultHandler<T, ApiException>() {
      @Override
      public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
        if (callback != null) {
          DetailResultResponse failure = new DetailResultResponse();
          failure.setResultState("ERROR");
          // statusCode is 0 for a transport failure, so resultCode becomes "0" in that case.
          failure.setResultCode(String.valueOf(statusCode));
          failure.setResultMessage(e.getMessage());
          callback.onGroupResult(failure, statusCode, responseHeaders);
        }
      }

      @Override
      public void onSuccess(T result, int statusCode, Map<String, List<String>> responseHeaders) {
        if (callback != null) {
          callback.onResult(result, statusCode, responseHeaders);
        }
      }
    });
  }
}
