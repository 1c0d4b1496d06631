/*
 * Client for a single GET to /ping that sends no body, no parameters and no authentication names,
 * and whose result type is Void. ping and pingDeferred build the Call through pingInternal and
 * pingCall, then run it with client.execute. pingAsync adapts an OscListener into progress
 * listeners and runs the Call with client.executeAsync.
 */
package ch.miretec.ilp.book.osc.api;

import ch.miretec.ilp.book.osc.ApiClient;
import ch.miretec.ilp.book.osc.ApiDefaults;
import ch.miretec.ilp.book.osc.ApiException;
import ch.miretec.ilp.book.osc.ApiRequest;
import ch.miretec.ilp.book.osc.OscListener;
import ch.miretec.ilp.book.osc.Pair;
import ch.miretec.ilp.book.osc.ProgressResponseBody;
import ch.miretec.ilp.book.osc.RequestBodyWrapper;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PingApi {
  private ApiClient client;

  public PingApi() {
    this(ApiDefaults.getDefaultApiClient());
  }

  public PingApi(ApiClient apiClient) {
    this.client = apiClient;
  }

  public ApiClient getClient() {
    return client;
  }

  public void setClient(ApiClient apiClient) {
    this.client = apiClient;
  }

  /**
   * Builds, but does not run, the GET. localVarPostBody is null because this request has no body.
   */
  public Call pingCall(final ProgressResponseBody.ResponseProgressListener responseListener, final RequestBodyWrapper.RequestProgressListener requestListener) throws ApiException {
    Object localVarPostBody = null;

    // create path
    String localVarPath = "/ping";

    // query params
    List<Pair> localVarQueryParams = new ArrayList<Pair>();
    List<Pair> localVarCollectionQueryParams = new ArrayList<Pair>();


    Map<String, String> localVarHeaderParams = new HashMap<String, String>();

    Map<String, String> localVarFormParams = new HashMap<String, String>();


    // These empty arrays offer no media types. Accept is still added if selectHeaderAccept returns
    // non-null, while Content-Type is put whatever selectHeaderContentType returns for an empty
    // list.
    final String[] localVarAccepts = {

    };
    final String localVarAccept = client.selectHeaderAccept(localVarAccepts);
    if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

    final String[] localVarContentTypes = {

    };
    localVarHeaderParams.put("Content-Type", client.selectHeaderContentType(localVarContentTypes));

    Interceptor progressInterceptor = null;
    if (responseListener != null) {
      // The interceptor is assigned inside the add call, so the finally block below can remove the
      // same instance.
      client.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
          Response originalResponse = chain.proceed(chain.request());
          return originalResponse.newBuilder()
            .body(new ProgressResponseBody(originalResponse.body(), responseListener))
            .build();
        }
      });
    }

    // The auth name list is empty, so buildCall is given no scheme to apply for this endpoint.
    String[] localVarAuthNames = new String[]{};
    try {
      return client.buildCall(localVarPath, "GET", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, requestListener);
    } finally {
      if (progressInterceptor != null) client.getHttpClient().networkInterceptors().remove(progressInterceptor);
    }
  }

  /**
   * With no required parameters, this only forwards to pingCall, unlike the Checked methods of the
   * order API.
   */
  private Call pingInternal(final ProgressResponseBody.ResponseProgressListener responseListener, final RequestBodyWrapper.RequestProgressListener requestListener) throws ApiException {
    return pingCall(responseListener, requestListener);

  }

  /**
   * Discards the ApiRequest from pingDeferred, so only a thrown ApiException tells the caller
   * anything.
   */
  public void ping() throws ApiException {
    pingDeferred();
  }

  public ApiRequest<Void> pingDeferred() throws ApiException {
    Call call = pingInternal(null, null);
    // Uses the execute overload without a return Type, as the result type is Void.
    return client.execute(call);
  }


  /**
   * Returns the Call already passed to executeAsync. With a null listener, both progress listeners
   * stay null and no interceptor is installed.
   */
  public Call pingAsync(final OscListener<Void> listener) throws ApiException {
    ProgressResponseBody.ResponseProgressListener responseListener = null;
    RequestBodyWrapper.RequestProgressListener requestListener = null;
    if (listener != null) {
      responseListener = new ProgressResponseBody.ResponseProgressListener() {
        @Override
        public void onProgress(long bytesRead, long totalBytes, boolean done) {
          listener.onProgress(bytesRead, totalBytes, done);
        }
      };
      requestListener = new RequestBodyWrapper.RequestProgressListener() {
        @Override
        public void onProgress(long bytesWritten, long totalBytes, boolean done) {
          listener.onUploadProgress(bytesWritten, totalBytes, done);
        }
      };
    }
    Call call = pingInternal(responseListener, requestListener);
    client.executeAsync(call, listener);
    return call;
  }
}
