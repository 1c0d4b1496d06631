package ch.miretec.ilp.book.atma.api;

import ch.miretec.ilp.book.atma.ApiClient;
import ch.miretec.ilp.book.atma.ApiException;
import ch.miretec.ilp.book.atma.ApiResponse;
import ch.miretec.ilp.book.atma.AtmaListener;
import ch.miretec.ilp.book.atma.Configuration;
import ch.miretec.ilp.book.atma.ProgressRequestBody;
import ch.miretec.ilp.book.atma.ProgressResponseBody;
import ch.miretec.ilp.book.atma.model.FileConfigUserContentAddGroupBody;
import ch.miretec.ilp.book.atma.model.FileConfigUserContentAddGroupResponse;
import ch.miretec.ilp.book.atma.model.FileConfigUserContentDeleteBody;
import ch.miretec.ilp.book.atma.model.FileConfigUserContentDeleteResponse;
import ch.miretec.ilp.book.atma.model.FileConfigUserContentRemoveGroupBody;
import ch.miretec.ilp.book.atma.model.FileConfigUserContentRemoveGroupResponse;
import ch.miretec.ilp.book.atma.model.FileConfigUserContentSaveBody;
import ch.miretec.ilp.book.atma.model.FileConfigUserContentSaveResponse;
import ch.miretec.ilp.book.atma.model.FileUserContentAccessBody;
import ch.miretec.ilp.book.atma.model.FileUserContentAccessResponse;

import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Interceptor;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Client for the user content endpoints: addGroup, delete, removeGroup, save and access. Each
 * operation comes in five forms. The Call builder assembles the request. The private validator
 * rejects null arguments and then builds the call. The plain method returns only the data. The
 * WithHttpInfo method returns the full ApiResponse. The Async method runs the call on the client's
 * async path and reports through a listener.
 */
public class UserContentApi {
  private ApiClient apiClient;

  /**
   * Uses the ApiClient returned by Configuration.getDefaultApiClient(), so settings made there
   * apply to this instance.
   */
  public UserContentApi() {
    this(Configuration.getDefaultApiClient());
  }

  public UserContentApi(ApiClient apiClient) {
    this.apiClient = apiClient;
  }

  public ApiClient getApiClient() {
    return apiClient;
  }

  /**
   * Replacing the client affects only calls built after this point. A Call already returned still
   * belongs to the client that built it.
   */
  public void setApiClient(ApiClient apiClient) {
    this.apiClient = apiClient;
  }

  /* Build call for addGroup */
  public Call addGroupCall(FileConfigUserContentAddGroupBody body, String xIaCorrelationId,
      String xIaSubject, String xIaRoles, final ProgressResponseBody.DownloadProgressListener progressListener,
      final ProgressRequestBody.ProgressRequestListener requestListener) throws ApiException {
    // The body object is handed to buildCall as is. This method does not check for null; that
    // check is done only in addGroupValidateBeforeCall.
    Object localVarPostBody = body;

    // create path
    String localVarPath = "/v1/fileConfigUserContent/addGroup";

    ArrayList localVarQueryParams = new ArrayList<>();
    ArrayList localVarCollectionQueryParams = new ArrayList<>();


    Map<String, String> localVarHeaderParams = new HashMap<String, String>();
    // Each header is added only when its value is non-null. Calling this builder directly with a
    // null value therefore sends the request without that header instead of failing.
    if (xIaCorrelationId != null)
      localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
    if (xIaSubject != null)
      localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
    if (xIaRoles != null)
      localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

    Map<String, String> localVarFormParams = new HashMap<String, String>();

    final String[] localVarAccepts = {
        "application/json"
    };
    // The Accept header is set only when selectHeaderAccept returns a non-null value. Content-Type
    // below is put into the map without such a check.
    final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
    if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

    final String[] localVarContentTypes = {
        "application/json"
    };
    final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
    localVarHeaderParams.put("Content-Type", localVarContentType);

    com.squareup.okhttp.Interceptor progressInterceptor = null;
    if(progressListener != null) {
      // Each call with a non-null progress listener adds a network interceptor to the shared HTTP
      // client only while callApi builds the call, which keeps its own copy of the client's
      // interceptors; it is removed from the shared client afterwards. The interceptor wraps the
      // response body so that reading it reports download progress to the listener given here.
      progressInterceptor = new com.squareup.okhttp.Interceptor() {
        @Override
        public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
          // The request is passed on unchanged. Only the response body is replaced, and all other
          // response fields are carried over by newBuilder().
          com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
          return originalResponse.newBuilder()
              .body(new ProgressResponseBody(originalResponse.body(), progressListener))
              .build();
        }
      };
      apiClient.getHttpClient().networkInterceptors().add(progressInterceptor);
    }

    String[] localVarAuthNames = new String[]{"AuthorizationHeader"};
    // All five operations in this class use POST with a JSON body, send no query parameters and
    // use the "AuthorizationHeader" auth setting. Only the path, the body type and the response
    // type differ.
    try {
      return apiClient.callApi(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, requestListener);
    } finally {
      if (progressInterceptor != null) {
        apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
      }
    }
  }

  /**
   * All four arguments are required. The first null found raises an ApiException before any
   * request is built, and the checks run in parameter order, so the message names the first
   * missing one.
   */
  @SuppressWarnings("rawtypes")
  private Call addGroupValidateBeforeCall(FileConfigUserContentAddGroupBody body, String xIaCorrelationId,
      String xIaSubject, String xIaRoles, final ProgressResponseBody.DownloadProgressListener progressListener,
      final ProgressRequestBody.ProgressRequestListener requestListener) throws ApiException {

    // verify the required parameter 'body' is set
    if (body == null) {
      throw new ApiException("Missing the required parameter 'body' when calling fileConfigUserContentAddGroup(Async)");
    }

    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling fileConfigUserContentAddGroup(Async)");
    }

    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException("Missing the required parameter 'xIaSubject' when calling fileConfigUserContentAddGroup(Async)");
    }

    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException("Missing the required parameter 'xIaRoles' when calling fileConfigUserContentAddGroup(Async)");
    }


    // The call is only built here, not executed. The caller decides whether it runs synchronously
    // or asynchronously.
    com.squareup.okhttp.Call call = addGroupCall(body, xIaCorrelationId, xIaSubject, xIaRoles, progressListener, requestListener);
    return call;

  }

  /**
   * 
   * @param body  (required)
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @return FileConfigUserContentAddGroupResponse
   * @throws ApiException If fail to call the API
   */
  public FileConfigUserContentAddGroupResponse addGroup(FileConfigUserContentAddGroupBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException {
    // Errors from the request surface as ApiException from addGroupWithHttpInfo. Status code and
    // headers are dropped here, so use the WithHttpInfo form when they are needed.
    ApiResponse<FileConfigUserContentAddGroupResponse> resp = addGroupWithHttpInfo(body, xIaCorrelationId, xIaSubject, xIaRoles);
    return resp.getData();
  }

  /**
   * 
   * @param body  (required)
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @return ApiResponse&lt;FileConfigUserContentAddGroupResponse&gt;
   * @throws ApiException If fail to call the API
   */
  public ApiResponse<FileConfigUserContentAddGroupResponse> addGroupWithHttpInfo(FileConfigUserContentAddGroupBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException {
    // No progress listeners are passed on the synchronous path, so no interceptor is added to the
    // shared client.
    com.squareup.okhttp.Call call = addGroupValidateBeforeCall(body, xIaCorrelationId, xIaSubject, xIaRoles, null, null);
    // The TypeToken captures the generic response type so the client can deserialize the JSON body
    // into it.
    Type localVarReturnType = new TypeToken<FileConfigUserContentAddGroupResponse>(){}.getType();
    return apiClient.execute(call, localVarReturnType);
  }

  /**
   * (asynchronously)
   * 
   * @param body  (required)
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param listener The callback to be executed when the API call finishes
   * @return The request call
   * @throws ApiException If fail to process the API call
   */
  public com.squareup.okhttp.Call addGroupAsync(FileConfigUserContentAddGroupBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles, final AtmaListener<FileConfigUserContentAddGroupResponse> listener) throws ApiException {

    com.squareup.okhttp.Call call;
    ProgressResponseBody.DownloadProgressListener progressListener = null;
    ProgressRequestBody.ProgressRequestListener requestListener = null;
    // With a null listener the call is built without progress hooks, and executeAsync receives
    // null as its callback.
    if(listener == null) {
      call = addGroupValidateBeforeCall(body, xIaCorrelationId, xIaSubject, xIaRoles, progressListener, requestListener);
    } else {
      // The download progress callback is routed to listener.onComplete, not to a progress method.
      // onComplete therefore receives byte counts and a done flag while the response is being
      // read.
      progressListener = new ProgressResponseBody.DownloadProgressListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
          listener.onComplete(bytesRead, contentLength, done);
        }
      };
      // Upload progress of the request body is routed to listener.onProgress.
      requestListener = new ProgressRequestBody.ProgressRequestListener() {
        @Override
        public void onProgress(long bytesWritten, long contentLength, boolean done) {
          listener.onProgress(bytesWritten, contentLength, done);
        }
      };
      // Validation runs before executeAsync. A missing argument throws synchronously from this
      // method, and the listener is not called.
      call = addGroupValidateBeforeCall(body, xIaCorrelationId, xIaSubject, xIaRoles, progressListener, requestListener);
    }
    Type localVarReturnType = new TypeToken<FileConfigUserContentAddGroupResponse>(){}.getType();
    apiClient.executeAsync(call, localVarReturnType, listener);
    // The returned Call is the one already handed to executeAsync. It can be used to cancel the
    // request, but it must not be executed again.
    return call;
  }
  /* Build call for delete */
  public Call deleteCall(FileConfigUserContentDeleteBody body, String xIaCorrelationId, String xIaSubject,
      String xIaRoles, final ProgressResponseBody.DownloadProgressListener progressListener,
      final ProgressRequestBody.ProgressRequestListener requestListener) throws ApiException {
    Object localVarPostBody = body;

    // create path
    String localVarPath = "/v1/fileConfigUserContent/delete";

    ArrayList localVarQueryParams = new ArrayList<>();
    ArrayList localVarCollectionQueryParams = new ArrayList<>();


    Map<String, String> localVarHeaderParams = new HashMap<String, String>();
    if (xIaCorrelationId != null)
      localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
    if (xIaSubject != null)
      localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
    if (xIaRoles != null)
      localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

    Map<String, String> localVarFormParams = new HashMap<String, String>();

    final String[] localVarAccepts = {
        "application/json"
    };
    final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
    if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

    final String[] localVarContentTypes = {
        "application/json"
    };
    final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
    localVarHeaderParams.put("Content-Type", localVarContentType);

    com.squareup.okhttp.Interceptor progressInterceptor = null;
    if(progressListener != null) {
      // Same as in addGroupCall: an interceptor is added to the shared client on every call with a
      // listener and is removed again once the call is built.
      progressInterceptor = new com.squareup.okhttp.Interceptor() {
        @Override
        public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
          com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
          return originalResponse.newBuilder()
              .body(new ProgressResponseBody(originalResponse.body(), progressListener))
              .build();
        }
      };
      apiClient.getHttpClient().networkInterceptors().add(progressInterceptor);
    }

    String[] localVarAuthNames = new String[]{"AuthorizationHeader"};
    try {
      return apiClient.callApi(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, requestListener);
    } finally {
      if (progressInterceptor != null) {
        apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
      }
    }
  }

  /**
   * All four arguments are required and are checked in parameter order before the delete request
   * is built.
   */
  @SuppressWarnings("rawtypes")
  private Call deleteValidateBeforeCall(FileConfigUserContentDeleteBody body, String xIaCorrelationId, String xIaSubject,
      String xIaRoles, final ProgressResponseBody.DownloadProgressListener progressListener,
      final ProgressRequestBody.ProgressRequestListener requestListener) throws ApiException {

    // verify the required parameter 'body' is set
    if (body == null) {
      throw new ApiException("Missing the required parameter 'body' when calling fileConfigUserContentDelete(Async)");
    }

    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling fileConfigUserContentDelete(Async)");
    }

    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException("Missing the required parameter 'xIaSubject' when calling fileConfigUserContentDelete(Async)");
    }

    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException("Missing the required parameter 'xIaRoles' when calling fileConfigUserContentDelete(Async)");
    }


    com.squareup.okhttp.Call call = deleteCall(body, xIaCorrelationId, xIaSubject, xIaRoles, progressListener, requestListener);
    return call;

  }

  /**
   * 
   * @param body  (required)
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @return FileConfigUserContentDeleteResponse
   * @throws ApiException If fail to call the API
   */
  public FileConfigUserContentDeleteResponse delete(FileConfigUserContentDeleteBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException {
    ApiResponse<FileConfigUserContentDeleteResponse> resp = deleteWithHttpInfo(body, xIaCorrelationId, xIaSubject, xIaRoles);
    return resp.getData();
  }

  /**
   * 
   * @param body  (required)
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @return ApiResponse&lt;FileConfigUserContentDeleteResponse&gt;
   * @throws ApiException If fail to call the API
   */
  public ApiResponse<FileConfigUserContentDeleteResponse> deleteWithHttpInfo(FileConfigUserContentDeleteBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException {
    // Synchronous path: no listeners are passed, so the shared client is not changed.
    com.squareup.okhttp.Call call = deleteValidateBeforeCall(body, xIaCorrelationId, xIaSubject, xIaRoles, null, null);
    Type localVarReturnType = new TypeToken<FileConfigUserContentDeleteResponse>(){}.getType();
    return apiClient.execute(call, localVarReturnType);
  }

  /**
   * (asynchronously)
   * 
   * @param body  (required)
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param listener The callback to be executed when the API call finishes
   * @return The request call
   * @throws ApiException If fail to process the API call
   */
  public com.squareup.okhttp.Call deleteAsync(FileConfigUserContentDeleteBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles, final AtmaListener<FileConfigUserContentDeleteResponse> listener) throws ApiException {

    com.squareup.okhttp.Call call;
    ProgressResponseBody.DownloadProgressListener progressListener = null;
    ProgressRequestBody.ProgressRequestListener requestListener = null;
    if(listener == null) {
      call = deleteValidateBeforeCall(body, xIaCorrelationId, xIaSubject, xIaRoles, progressListener, requestListener);
    } else {
      // As in addGroupAsync, download progress goes to onComplete and upload progress goes to
      // onProgress.
      progressListener = new ProgressResponseBody.DownloadProgressListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
          listener.onComplete(bytesRead, contentLength, done);
        }
      };
      requestListener = new ProgressRequestBody.ProgressRequestListener() {
        @Override
        public void onProgress(long bytesWritten, long contentLength, boolean done) {
          listener.onProgress(bytesWritten, contentLength, done);
        }
      };
      // Missing arguments throw here, before executeAsync is reached.
      call = deleteValidateBeforeCall(body, xIaCorrelationId, xIaSubject, xIaRoles, progressListener, requestListener);
    }
    Type localVarReturnType = new TypeToken<FileConfigUserContentDeleteResponse>(){}.getType();
    apiClient.executeAsync(call, localVarReturnType, listener);
    return call;
  }
  /* Build call for removeGroup */
  public Call removeGroupCall(FileConfigUserContentRemoveGroupBody body, String xIaCorrelationId,
      String xIaSubject, String xIaRoles, final ProgressResponseBody.DownloadProgressListener progressListener,
      final ProgressRequestBody.ProgressRequestListener requestListener) throws ApiException {
    Object localVarPostBody = body;

    // create path
    String localVarPath = "/v1/fileConfigUserContent/removeGroup";

    ArrayList localVarQueryParams = new ArrayList<>();
    ArrayList localVarCollectionQueryParams = new ArrayList<>();


    Map<String, String> localVarHeaderParams = new HashMap<String, String>();
    if (xIaCorrelationId != null)
      localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
    if (xIaSubject != null)
      localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
    if (xIaRoles != null)
      localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

    Map<String, String> localVarFormParams = new HashMap<String, String>();

    final String[] localVarAccepts = {
        "application/json"
    };
    final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
    if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

    final String[] localVarContentTypes = {
        "application/json"
    };
    final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
    localVarHeaderParams.put("Content-Type", localVarContentType);

    com.squareup.okhttp.Interceptor progressInterceptor = null;
    if(progressListener != null) {
      // Same as in addGroupCall: the interceptor added here stays on the shared client only while
      // the call is built.
      progressInterceptor = new com.squareup.okhttp.Interceptor() {
        @Override
        public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
          com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
          return originalResponse.newBuilder()
              .body(new ProgressResponseBody(originalResponse.body(), progressListener))
              .build();
        }
      };
      apiClient.getHttpClient().networkInterceptors().add(progressInterceptor);
    }

    String[] localVarAuthNames = new String[]{"AuthorizationHeader"};
    try {
      return apiClient.callApi(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, requestListener);
    } finally {
      if (progressInterceptor != null) {
        apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
      }
    }
  }

  /**
   * All four arguments are required and are checked in parameter order before the removeGroup
   * request is built.
   */
  @SuppressWarnings("rawtypes")
  private Call removeGroupValidateBeforeCall(FileConfigUserContentRemoveGroupBody body, String xIaCorrelationId,
      String xIaSubject, String xIaRoles, final ProgressResponseBody.DownloadProgressListener progressListener,
      final ProgressRequestBody.ProgressRequestListener requestListener) throws ApiException {

    // verify the required parameter 'body' is set
    if (body == null) {
      throw new ApiException("Missing the required parameter 'body' when calling fileConfigUserContentRemoveGroup(Async)");
    }

    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling fileConfigUserContentRemoveGroup(Async)");
    }

    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException("Missing the required parameter 'xIaSubject' when calling fileConfigUserContentRemoveGroup(Async)");
    }

    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException("Missing the required parameter 'xIaRoles' when calling fileConfigUserContentRemoveGroup(Async)");
    }


    com.squareup.okhttp.Call call = removeGroupCall(body, xIaCorrelationId, xIaSubject, xIaRoles, progressListener, requestListener);
    return call;

  }

  /**
   * 
   * @param body  (required)
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @return FileConfigUserContentRemoveGroupResponse
   * @throws ApiException If fail to call the API
   */
  public FileConfigUserContentRemoveGroupResponse removeGroup(FileConfigUserContentRemoveGroupBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException {
    ApiResponse<FileConfigUserContentRemoveGroupResponse> resp = removeGroupWithHttpInfo(body, xIaCorrelationId, xIaSubject, xIaRoles);
    return resp.getData();
  }

  /**
   * 
   * @param body  (required)
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @return ApiResponse&lt;FileConfigUserContentRemoveGroupResponse&gt;
   * @throws ApiException If fail to call the API
   */
  public ApiResponse<FileConfigUserContentRemoveGroupResponse> removeGroupWithHttpInfo(FileConfigUserContentRemoveGroupBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException {
    com.squareup.okhttp.Call call = removeGroupValidateBeforeCall(body, xIaCorrelationId, xIaSubject, xIaRoles, null, null);
    Type localVarReturnType = new TypeToken<FileConfigUserContentRemoveGroupResponse>(){}.getType();
    return apiClient.execute(call, localVarReturnType);
  }

  /**
   * (asynchronously)
   * 
   * @param body  (required)
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param listener The callback to be executed when the API call finishes
   * @return The request call
   * @throws ApiException If fail to process the API call
   */
  public com.squareup.okhttp.Call removeGroupAsync(FileConfigUserContentRemoveGroupBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles, final AtmaListener<FileConfigUserContentRemoveGroupResponse> listener) throws ApiException {

    com.squareup.okhttp.Call call;
    ProgressResponseBody.DownloadProgressListener progressListener = null;
    ProgressRequestBody.ProgressRequestListener requestListener = null;
    if(listener == null) {
      call = removeGroupValidateBeforeCall(body, xIaCorrelationId, xIaSubject, xIaRoles, progressListener, requestListener);
    } else {
      // Download progress goes to onComplete and upload progress goes to onProgress, as in the
      // other Async methods.
      progressListener = new ProgressResponseBody.DownloadProgressListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
          listener.onComplete(bytesRead, contentLength, done);
        }
      };
      requestListener = new ProgressRequestBody.ProgressRequestListener() {
        @Override
        public void onProgress(long bytesWritten, long contentLength, boolean done) {
          listener.onProgress(bytesWritten, contentLength, done);
        }
      };
      call = removeGroupValidateBeforeCall(body, xIaCorrelationId, xIaSubject, xIaRoles, progressListener, requestListener);
    }
    Type localVarReturnType = new TypeToken<FileConfigUserContentRemoveGroupResponse>(){}.getType();
    apiClient.executeAsync(call, localVarReturnType, listener);
    return call;
  }
  /* Build call for save */
  public Call saveCall(FileConfigUserContentSaveBody body, String xIaCorrelationId, String xIaSubject,
      String xIaRoles, final ProgressResponseBody.DownloadProgressListener progressListener,
      final ProgressRequestBody.ProgressRequestListener requestListener) throws ApiException {
    Object localVarPostBody = body;

    // create path
    String localVarPath = "/v1/fileConfigUserContent/save";

    ArrayList localVarQueryParams = new ArrayList<>();
    ArrayList localVarCollectionQueryParams = new ArrayList<>();


    Map<String, String> localVarHeaderParams = new HashMap<String, String>();
    if (xIaCorrelationId != null)
      localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
    if (xIaSubject != null)
      localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
    if (xIaRoles != null)
      localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

    Map<String, String> localVarFormParams = new HashMap<String, String>();

    final String[] localVarAccepts = {
        "application/json"
    };
    final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
    if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

    final String[] localVarContentTypes = {
        "application/json"
    };
    final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
    localVarHeaderParams.put("Content-Type", localVarContentType);

    com.squareup.okhttp.Interceptor progressInterceptor = null;
    if(progressListener != null) {
      // Same as in addGroupCall: each call with a listener puts an interceptor on the shared
      // client only while the call is built.
      progressInterceptor = new com.squareup.okhttp.Interceptor() {
        @Override
        public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
          com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
          return originalResponse.newBuilder()
              .body(new ProgressResponseBody(originalResponse.body(), progressListener))
              .build();
        }
      };
      apiClient.getHttpClient().networkInterceptors().add(progressInterceptor);
    }

    String[] localVarAuthNames = new String[]{"AuthorizationHeader"};
    try {
      return apiClient.callApi(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, requestListener);
    } finally {
      if (progressInterceptor != null) {
        apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
      }
    }
  }

  /**
   * All four arguments are required and are checked in parameter order before the save request is
   * built.
   */
  @SuppressWarnings("rawtypes")
  private Call saveValidateBeforeCall(FileConfigUserContentSaveBody body, String xIaCorrelationId, String xIaSubject,
      String xIaRoles, final ProgressResponseBody.DownloadProgressListener progressListener,
      final ProgressRequestBody.ProgressRequestListener requestListener) throws ApiException {

    // verify the required parameter 'body' is set
    if (body == null) {
      throw new ApiException("Missing the required parameter 'body' when calling fileConfigUserContentSave(Async)");
    }

    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling fileConfigUserContentSave(Async)");
    }

    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException("Missing the required parameter 'xIaSubject' when calling fileConfigUserContentSave(Async)");
    }

    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException("Missing the required parameter 'xIaRoles' when calling fileConfigUserContentSave(Async)");
    }


    com.squareup.okhttp.Call call = saveCall(body, xIaCorrelationId, xIaSubject, xIaRoles, progressListener, requestListener);
    return call;

  }

  /**
   * 
   * @param body  (required)
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @return FileConfigUserContentSaveResponse
   * @throws ApiException If fail to call the API
   */
  public FileConfigUserContentSaveResponse save(FileConfigUserContentSaveBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException {
    ApiResponse<FileConfigUserContentSaveResponse> resp = saveWithHttpInfo(body, xIaCorrelationId, xIaSubject, xIaRoles);
    return resp.getData();
  }

  /**
   * 
   * @param body  (required)
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @return ApiResponse&lt;FileConfigUserContentSaveResponse&gt;
   * @throws ApiException If fail to call the API
   */
  public ApiResponse<FileConfigUserContentSaveResponse> saveWithHttpInfo(FileConfigUserContentSaveBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException {
    com.squareup.okhttp.Call call = saveValidateBeforeCall(body, xIaCorrelationId, xIaSubject, xIaRoles, null, null);
    Type localVarReturnType = new TypeToken<FileConfigUserContentSaveResponse>(){}.getType();
    return apiClient.execute(call, localVarReturnType);
  }

  /**
   * (asynchronously)
   * 
   * @param body  (required)
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param listener The callback to be executed when the API call finishes
   * @return The request call
   * @throws ApiException If fail to process the API call
   */
  public com.squareup.okhttp.Call saveAsync(FileConfigUserContentSaveBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles, final AtmaListener<FileConfigUserContentSaveResponse> listener) throws ApiException {

    com.squareup.okhttp.Call call;
    ProgressResponseBody.DownloadProgressListener progressListener = null;
    ProgressRequestBody.ProgressRequestListener requestListener = null;
    if(listener == null) {
      call = saveValidateBeforeCall(body, xIaCorrelationId, xIaSubject, xIaRoles, progressListener, requestListener);
    } else {
      // Download progress goes to onComplete and upload progress goes to onProgress, as in the
      // other Async methods.
      progressListener = new ProgressResponseBody.DownloadProgressListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
          listener.onComplete(bytesRead, contentLength, done);
        }
      };
      requestListener = new ProgressRequestBody.ProgressRequestListener() {
        @Override
        public void onProgress(long bytesWritten, long contentLength, boolean done) {
          listener.onProgress(bytesWritten, contentLength, done);
        }
      };
      call = saveValidateBeforeCall(body, xIaCorrelationId, xIaSubject, xIaRoles, progressListener, requestListener);
    }
    Type localVarReturnType = new TypeToken<FileConfigUserContentSaveResponse>(){}.getType();
    apiClient.executeAsync(call, localVarReturnType, listener);
    return call;
  }
  /* Build call for access */
  public Call accessCall(FileUserContentAccessBody body, String xIaCorrelationId, String xIaSubject,
      String xIaRoles, final ProgressResponseBody.DownloadProgressListener progressListener,
      final ProgressRequestBody.ProgressRequestListener requestListener) throws ApiException {
    Object localVarPostBody = body;

    // create path
    String localVarPath = "/v1/fileUserContent/access";

    ArrayList localVarQueryParams = new ArrayList<>();
    ArrayList localVarCollectionQueryParams = new ArrayList<>();


    Map<String, String> localVarHeaderParams = new HashMap<String, String>();
    if (xIaCorrelationId != null)
      localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
    if (xIaSubject != null)
      localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
    if (xIaRoles != null)
      localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

    Map<String, String> localVarFormParams = new HashMap<String, String>();

    final String[] localVarAccepts = {
        "application/json"
    };
    final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
    if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

    final String[] localVarContentTypes = {
        "application/json"
    };
    final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
    localVarHeaderParams.put("Content-Type", localVarContentType);

    com.squareup.okhttp.Interceptor progressInterceptor = null;
    if(progressListener != null) {
      // Same as in addGroupCall: each call with a listener puts an interceptor on the shared
      // client only while the call is built.
      progressInterceptor = new com.squareup.okhttp.Interceptor() {
        @Override
        public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
          com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
          return originalResponse.newBuilder()
              .body(new ProgressResponseBody(originalResponse.body(), progressListener))
              .build();
        }
      };
      apiClient.getHttpClient().networkInterceptors().add(progressInterceptor);
    }

    String[] localVarAuthNames = new String[]{"AuthorizationHeader"};
    try {
      return apiClient.callApi(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, requestListener);
    } finally {
      if (progressInterceptor != null) {
        apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
      }
    }
  }

  /**
   * All four arguments are required and are checked in parameter order before the access request
   * is built.
   */
  @SuppressWarnings("rawtypes")
  private Call accessValidateBeforeCall(FileUserContentAccessBody body, String xIaCorrelationId, String xIaSubject,
      String xIaRoles, final ProgressResponseBody.DownloadProgressListener progressListener,
      final ProgressRequestBody.ProgressRequestListener requestListener) throws ApiException {

    // verify the required parameter 'body' is set
    if (body == null) {
      throw new ApiException("Missing the required parameter 'body' when calling fileUserContentAccess(Async)");
    }

    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling fileUserContentAccess(Async)");
    }

    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException("Missing the required parameter 'xIaSubject' when calling fileUserContentAccess(Async)");
    }

    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException("Missing the required parameter 'xIaRoles' when calling fileUserContentAccess(Async)");
    }


    com.squareup.okhttp.Call call = accessCall(body, xIaCorrelationId, xIaSubject, xIaRoles, progressListener, requestListener);
    return call;

  }

  /**
   * 
   * @param body  (required)
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @return FileUserContentAccessResponse
   * @throws ApiException If fail to call the API
   */
  public FileUserContentAccessResponse access(FileUserContentAccessBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException {
    ApiResponse<FileUserContentAccessResponse> resp = accessWithHttpInfo(body, xIaCorrelationId, xIaSubject, xIaRoles);
    return resp.getData();
  }

  /**
   * 
   * @param body  (required)
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @return ApiResponse&lt;FileUserContentAccessResponse&gt;
   * @throws ApiException If fail to call the API
   */
  public ApiResponse<FileUserContentAccessResponse> accessWithHttpInfo(FileUserContentAccessBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException {
    com.squareup.okhttp.Call call = accessValidateBeforeCall(body, xIaCorrelationId, xIaSubject, xIaRoles, null, null);
    Type localVarReturnType = new TypeToken<FileUserContentAccessResponse>(){}.getType();
    return apiClient.execute(call, localVarReturnType);
  }

  /**
   * (asynchronously)
   * 
   * @param body  (required)
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param listener The callback to be executed when the API call finishes
   * @return The request call
   * @throws ApiException If fail to process the API call
   */
  public com.squareup.okhttp.Call accessAsync(FileUserContentAccessBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles, final AtmaListener<FileUserContentAccessResponse> listener) throws ApiException {

    com.squareup.okhttp.Call call;
    ProgressResponseBody.DownloadProgressListener progressListener = null;
    ProgressRequestBody.ProgressRequestListener requestListener = null;
    if(listener == null) {
      call = accessValidateBeforeCall(body, xIaCorrelationId, xIaSubject, xIaRoles, progressListener, requestListener);
    } else {
      // Download progress goes to onComplete and upload progress goes to onProgress, as in the
      // other Async methods.
      progressListener = new ProgressResponseBody.DownloadProgressListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
          listener.onComplete(bytesRead, contentLength, done);
        }
      };
      requestListener = new ProgressRequestBody.ProgressRequestListener() {
        @Override
        public void onProgress(long bytesWritten, long contentLength, boolean done) {
          listener.onProgress(bytesWritten, contentLength, done);
        }
      };
      call = accessValidateBeforeCall(body, xIaCorrelationId, xIaSubject, xIaRoles, progressListener, requestListener);
    }
    Type localVarReturnType = new TypeToken<FileUserContentAccessResponse>(){}.getType();
    apiClient.executeAsync(call, localVarReturnType, listener);
    return call;
  }
}
