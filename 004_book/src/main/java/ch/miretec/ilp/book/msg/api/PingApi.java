package ch.miretec.ilp.book.msg.api;

import ch.miretec.ilp.book.msg.ApiCallback;
import ch.miretec.ilp.book.msg.ApiClient;
import ch.miretec.ilp.book.msg.ApiException;
import ch.miretec.ilp.book.msg.ApiResponse;
import ch.miretec.ilp.book.msg.Configuration;
import ch.miretec.ilp.book.msg.DownloadProgressResponseBody;
import ch.miretec.ilp.book.msg.ProgressRequestBody;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Thin client for the "/ping" endpoint; every request is built and sent through the held
 * ApiClient.
 */
public class PingApi {
  private ApiClient client;

  public PingApi() {
    this(Configuration.getDefaultApiClient());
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

  /* Build call for ping */
  
  public Call buildPingCall(final DownloadProgressResponseBody.DownloadProgressListener progressListener, final ProgressRequestBody.ProgressRequestListener progressRequestListener) throws ApiException {
    Object localVarPostBody = null;
    
    // create path and map variables
    String localVarPath = "/ping";

    ArrayList localVarQueryParams = new ArrayList();
    ArrayList localVarCollectionQueryParams = new ArrayList();
    Map localVarHeaderParams = new HashMap();     HashMap localVarFormParams = new HashMap();

    

    // An empty list leaves the choice of Accept header to the client; the header is only set when
    // a value comes back.
    String[] accepts = { };
    String accept = client.selectHeaderAccept(accepts);
    if (accept != null) localVarHeaderParams.put("Accept", accept);

    String[] contentTypes = { };
    String contentType = client.selectHeaderContentType(contentTypes);
    // Unlike Accept, Content-Type is put even when the selected value is null.
    localVarHeaderParams.put("Content-Type", contentType);

    // A call with a listener adds a network interceptor to the shared HTTP client only while the
    // call is built; the built call keeps its own copy and the shared client drops it afterwards.
    Interceptor progressInterceptor = null;
    if(progressListener != null) {
      progressInterceptor = new Interceptor() {
        @Override
        public Response intercept (Chain chain) throws IOException {
          Response originalResponse = chain.proceed(chain.request());
          return originalResponse.newBuilder()
          .body(new DownloadProgressResponseBody(originalResponse.body(), progressListener))
          .build();
        }
      };
      client.getHttpClient().networkInterceptors().add(progressInterceptor);
    }

    // No authentication schemes apply, so the client adds no credentials to this request.
    String[] localVarAuthNames = new String[] {  };
    try {
      return client.buildCall(localVarPath, "GET", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressRequestListener);
    } finally {
      if (progressInterceptor != null) client.getHttpClient().networkInterceptors().remove(progressInterceptor);
    }
  }

  @SuppressWarnings ("rawtypes")
  private Call buildCall(final DownloadProgressResponseBody.DownloadProgressListener progressListener, final ProgressRequestBody.ProgressRequestListener progressRequestListener) throws ApiException {
    return buildPingCall(progressListener, progressRequestListener);
  }

  /**
   * Sends a ping request.
   *
   * @throws ApiException If fail to call the API, e.g. server error or cannot deserialize the response body
   */
  public void ping() throws ApiException {
    execute();
  }

  /**
   * Sends a ping request and returns the response.
   *
   * @throws ApiException If fail to call the API, e.g. server error or cannot deserialize the response body
   */
  public ApiResponse<Void> execute() throws ApiException {
    // Synchronous calls pass no listeners, so no progress interceptor is installed.
    Call call = buildCall(null, null);
    return client.<Void>execute(call);
  }

  /**
   * Sends a ping request asynchronously.
   * 
   * @param callback The callback to be executed when the API call finishes
   * @return The request call
   * @throws ApiException If fail to process the API call, e.g. serializing the request body object
   */
  public Call enqueue(final ApiCallback<Void> callback) throws ApiException {
    DownloadProgressResponseBody.DownloadProgressListener progressListener = null;
    ProgressRequestBody.ProgressRequestListener progressRequestListener = null;

    // A null callback means no progress listeners are created and the call still runs
    // asynchronously.
    if (callback != null) {
      progressListener = new DownloadProgressResponseBody.DownloadProgressListener() {
        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
          callback.onDownloadProgress(bytesRead, contentLength, done);
        }
      };

      progressRequestListener = new ProgressRequestBody.ProgressRequestListener() {
        @Override
        public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
          callback.onUploadProgress(bytesWritten, contentLength, done);
        }
      };
    }

    // The call is returned after enqueueing so the caller can cancel it.
    Call call = buildCall(progressListener, progressRequestListener);
    client.executeAsync(call, callback);
    return call;
  }
}
