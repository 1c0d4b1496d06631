package ch.miretec.ilp.book.lima.api;

import ch.miretec.ilp.book.lima.ApiCall;
import ch.miretec.ilp.book.lima.ApiCallback;
import ch.miretec.ilp.book.lima.ApiClient;
import ch.miretec.ilp.book.lima.ApiClientHolder;
import ch.miretec.ilp.book.lima.ApiException;
import ch.miretec.ilp.book.etesting.ProgressRequestBody.ProgressRequestListener;
import ch.miretec.ilp.book.etesting.ProgressResponseBody;
import ch.miretec.ilp.book.etesting.ProgressResponseBody.ProgressResponseListener;
import ch.miretec.ilp.book.lima.model.CacheFlushResponse;
import ch.miretec.ilp.book.lima.model.DeviceGetForUserRequest;
import ch.miretec.ilp.book.lima.model.DeviceGetForUserResponse;
import ch.miretec.ilp.book.lima.model.DeviceUpdateForUserRequest;
import ch.miretec.ilp.book.lima.model.DeviceUpdateForUserResponse;
import ch.miretec.ilp.book.lima.model.LicenseGetForUserAndDeviceRequest;
import ch.miretec.ilp.book.lima.model.LicenseGetForUserAndDeviceResponse;
import ch.miretec.ilp.book.lima.model.LicenseGetForUserRequest;
import ch.miretec.ilp.book.lima.model.LicenseGetForUserResponse;
import ch.miretec.ilp.book.lima.model.LicenseObtainLicenseUsageRequest;
import ch.miretec.ilp.book.lima.model.LicenseObtainLicenseUsageResponse;
import ch.miretec.ilp.book.lima.model.LicensePruneAllLicenseUsagesForUserRequest;
import ch.miretec.ilp.book.lima.model.LicensePruneAllLicenseUsagesForUserResponse;
import ch.miretec.ilp.book.lima.model.LicensePruneLicenseUsageRequest;
import ch.miretec.ilp.book.lima.model.LicensePruneLicenseUsageResponse;
import ch.miretec.ilp.book.lima.model.LicenseVerifyLicenseUsageRequest;
import ch.miretec.ilp.book.lima.model.LicenseVerifyLicenseUsageResponse;

import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client for the device and license endpoints. Every operation is a POST with JSON in and out,
 * carries the three X-Ia headers, and names "AuthorizationHeader" as its auth scheme. Each
 * operation comes in five forms. The *Call method builds the request, the private
 * *ValidateBeforeCall method checks required arguments first, *Async wraps the call in an ApiCall,
 * *2 runs it synchronously, and *WithCallback starts it with a callback.
 */
public class DeviceLicenseApi {

  /**
   * Every call builder reads this field when it runs. A client swapped in through setApiClient
   * therefore affects only calls built after the swap.
   */
  private ApiClient apiClient;

  /**
   * Uses whatever client ApiClientHolder supplies as the default at construction time. Later
   * changes to the holder do not reach this instance.
   */
  public DeviceLicenseApi() {
    this(ApiClientHolder.getDefaultApiClient());
  }

  public DeviceLicenseApi(ApiClient apiClient) {
    this.apiClient = apiClient;
  }

  public ApiClient getApiClient() {
    return apiClient;
  }

  /**
   * Replaces the client used by all later call builders. Calls already built keep the client they
   * were built with.
   */
  public void setApiClient(ApiClient apiClient) {
    this.apiClient = apiClient;
  }

  /* Build call for deviceGetForUser */
  public Call deviceGetForUserCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, DeviceGetForUserRequest deviceGetForUserRequest, final ProgressResponseListener progressResponseListener, final ProgressRequestListener progressRequestListener)
      throws ApiException {
    // The request object becomes the JSON body as given. This builder does not check it for null,
    // and neither does the validator for this endpoint.
    Object localVarPostBody = deviceGetForUserRequest;

    String localVarPath = "/device/getForUser";

    // query params
    List localVarQueryParams = new ArrayList();
    List localVarCollectionQueryParams = new ArrayList();


    // A header is added only when its value is non-null. Through the validating paths all three
    // values are always present. A direct call to this public builder with a null value simply
    // omits that header.
    Map<String, String> localVarHeaderParams = new HashMap<String, String>();
    if (xIaCorrelationId != null)
      localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
    if (xIaSubject != null)
      localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
    if (xIaRoles != null)
      localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

    Map localVarFormParams = new HashMap();


    final String[] localVarAccepts = { 
      "application/json"
    };
    // Accept is set only when selectHeaderAccept returns non-null. Content-Type below is put even
    // if the selection yields null.
    final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
    if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

    final String[] localVarContentTypes = { 
      "application/json"
    };
    final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
    localVarHeaderParams.put("Content-Type", localVarContentType);

    // Download progress is reported by wrapping the response body in a ProgressResponseBody. The
    // wrapper is registered as a network interceptor on the HTTP client owned by apiClient only
    // while the call is built; the built call keeps its own copy, so it wraps this response alone.
    Interceptor progressInterceptor = null;
    if(progressResponseListener != null) {
        apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
             @Override
             public Response intercept(Interceptor.Chain chain) throws IOException {
                    // The request goes on unchanged. Only the response body is replaced, and
                    // status and headers are kept by newBuilder.
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                    .body(new ProgressResponseBody(originalResponse.body(), progressResponseListener))
                    .build();
             }
         });
    }

    String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
    // Upload progress goes to buildCall as progressRequestListener, while download progress rides
    // on the interceptor above. Both are null when no callback was given.
    try {
        return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressRequestListener);
    } finally {
        if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
    }
  }
  
  /**
   * Checks the required headers in a fixed order: correlation id, subject, roles. The first null
   * throws an ApiException before any request is built. The body is not checked for this endpoint,
   * so a null body reaches the builder.
   */
  @SuppressWarnings("rawtypes")
  private Call deviceGetForUserValidateBeforeCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, DeviceGetForUserRequest deviceGetForUserRequest, final ProgressResponseListener progressResponseListener, final ProgressRequestListener progressRequestListener) throws ApiException {
    
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling deviceGetForUser(Async)");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException("Missing the required parameter 'xIaSubject' when calling deviceGetForUser(Async)");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException("Missing the required parameter 'xIaRoles' when calling deviceGetForUser(Async)");
    }
    

    // Reached only when all three headers are non-null, so the builder always adds them.
    com.squareup.okhttp.Call call = deviceGetForUserCall(xIaCorrelationId, xIaSubject, xIaRoles, deviceGetForUserRequest, progressResponseListener, progressRequestListener);
    return call;

    
    
    
    
  }

  /**
   * Sends the deviceGetForUser request and returns its result.
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param deviceGetForUserRequest request body
   * @return DeviceGetForUserResponse
   * @throws ApiException If a required parameter is missing or execution fails
   */
  public DeviceGetForUserResponse deviceGetForUser2(String xIaCorrelationId, String xIaSubject, String xIaRoles, DeviceGetForUserRequest deviceGetForUserRequest) throws ApiException {
    // Builds the call through the Async form and runs it on the calling thread. Missing required
    // parameters throw before any network traffic. Failures during execution surface from execute.
    ApiCall<DeviceGetForUserResponse> resp = deviceGetForUserAsync(xIaCorrelationId, xIaSubject, xIaRoles, deviceGetForUserRequest);
    return resp.execute();
  }

  /**
   * Prepares the deviceGetForUser request as an ApiCall.
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param deviceGetForUserRequest request body
   * @return ApiCall<DeviceGetForUserResponse>
   * @throws ApiException If a required parameter is missing
   */
  public ApiCall<DeviceGetForUserResponse> deviceGetForUserAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, DeviceGetForUserRequest deviceGetForUserRequest) throws ApiException {
    

    // Passes null for both progress listeners, so no interceptor is registered for this call.
    com.squareup.okhttp.Call call = deviceGetForUserValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles, deviceGetForUserRequest, null, null);
    // The anonymous TypeToken subclass keeps the generic response type at runtime, which the JSON
    // conversion needs.
    Type localVarReturnType = new TypeToken<DeviceGetForUserResponse>(){}.getType();
    return apiClient.executeAsync(call, localVarReturnType);
  }

  /**
   * Starts the deviceGetForUser request through executeAsync with the given callback.
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param deviceGetForUserRequest request body
   * @param callback passed to executeAsync and notified of upload and download progress
   * @return The request call
   * @throws ApiException If a required parameter is missing
   */
  public com.squareup.okhttp.Call deviceGetForUserWithCallback(String xIaCorrelationId, String xIaSubject, String xIaRoles, DeviceGetForUserRequest deviceGetForUserRequest, final ApiCallback<DeviceGetForUserResponse> callback) throws ApiException {

    // Both listeners stay null without a callback. In that case no progress wrapper is installed
    // and buildCall gets no upload listener.
    ProgressResponseListener progressResponseListener = null;
    ProgressRequestListener progressRequestListener = null;

    if (callback != null) {
      // Forwards download progress from the response wrapper to the callback unchanged. The done
      // flag marks the final report.
      progressResponseListener = new ProgressResponseListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
          callback.onDownloadProgress(bytesRead, contentLength, done);
        }
      };

      // Forwards upload progress from the request body to the callback unchanged.
      progressRequestListener = new ProgressRequestListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
          callback.onUploadProgress(bytesRead, contentLength, done);
        }
      };
    }

    // Validation runs before executeAsync. A missing header throws here, and the callback is then
    // never invoked.
    com.squareup.okhttp.Call call = deviceGetForUserValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles, deviceGetForUserRequest, progressResponseListener, progressRequestListener);
    Type localVarReturnType = new TypeToken<DeviceGetForUserResponse>(){}.getType();
    // The call is started with the callback. The same Call object is returned to the caller.
    apiClient.executeAsync(call, localVarReturnType, callback);
    return call;
  }
  /* Build call for deviceUnregisterForLicenses */
  public Call deviceUnregisterForLicensesCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, String deviceUnregisterForLicensesRequest, final ProgressResponseListener progressResponseListener, final ProgressRequestListener progressRequestListener)
      throws ApiException {
    // This endpoint sends no body. Its single string argument travels as a query parameter
    // instead.
    Object localVarPostBody = null;

    String localVarPath = "/device/unregisterForLicenses";

    // query params
    List localVarQueryParams = new ArrayList();
    List localVarCollectionQueryParams = new ArrayList();

    // The query parameter name is "DeviceUnregisterForLicensesRequest1", with that exact spelling
    // and case. The null guard is only reached by direct calls to this builder, because the
    // validator rejects null first.
    if (deviceUnregisterForLicensesRequest != null)
    localVarQueryParams.addAll(apiClient.parameterToPairs("DeviceUnregisterForLicensesRequest1", deviceUnregisterForLicensesRequest));

    Map<String, String> localVarHeaderParams = new HashMap<String, String>();
    if (xIaCorrelationId != null)
      localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
    if (xIaSubject != null)
      localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
    if (xIaRoles != null)
      localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

    // The form map stays empty. The JSON content type applies even though the body is null.
    Map localVarFormParams = new HashMap();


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

    // Same response-progress wrapper as the other builders, added to the shared HTTP client when a
    // listener is present.
    Interceptor progressInterceptor = null;
    if(progressResponseListener != null) {
        apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
             @Override
             public Response intercept(Interceptor.Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                    .body(new ProgressResponseBody(originalResponse.body(), progressResponseListener))
                    .build();
             }
         });
    }

    String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
    // POST with an empty body and one query pair, for example
    // "?DeviceUnregisterForLicensesRequest1=<value>" once parameterToPairs has formatted the
    // value.
    try {
        return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressRequestListener);
    } finally {
        if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
    }
  }
  
  /**
   * Unlike deviceGetForUser, the fourth argument is required here. All four are checked in order,
   * and the first null throws. The error text calls it 'deviceUnregisterForLicensesRequest1'.
   */
  @SuppressWarnings("rawtypes")
  private Call deviceUnregisterForLicensesValidateBeforeCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, String deviceUnregisterForLicensesRequest, final ProgressResponseListener progressResponseListener, final ProgressRequestListener progressRequestListener) throws ApiException {
    
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling deviceUnregisterForLicenses(Async)");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException("Missing the required parameter 'xIaSubject' when calling deviceUnregisterForLicenses(Async)");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException("Missing the required parameter 'xIaRoles' when calling deviceUnregisterForLicenses(Async)");
    }
    
    // verify the required parameter 'deviceUnregisterForLicensesRequest' is set
    if (deviceUnregisterForLicensesRequest == null) {
      throw new ApiException("Missing the required parameter 'deviceUnregisterForLicensesRequest1' when calling deviceUnregisterForLicenses(Async)");
    }
    

    // All four arguments are non-null from here on, so the query parameter is always present.
    com.squareup.okhttp.Call call = deviceUnregisterForLicensesCall(xIaCorrelationId, xIaSubject, xIaRoles, deviceUnregisterForLicensesRequest, progressResponseListener, progressRequestListener);
    return call;

    
    
    
    
  }

  /**
   * Sends the deviceUnregisterForLicenses request and returns its result.
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param deviceUnregisterForLicensesRequest  (required)
   * @return CacheFlushResponse
   * @throws ApiException If a required parameter is missing or execution fails
   */
  public CacheFlushResponse deviceUnregisterForLicenses2(String xIaCorrelationId, String xIaSubject, String xIaRoles, String deviceUnregisterForLicensesRequest) throws ApiException {
    // The response type for unregistering is CacheFlushResponse, not a device-specific model.
    // Callers receive that type.
    ApiCall<CacheFlushResponse> resp = deviceUnregisterForLicensesAsync(xIaCorrelationId, xIaSubject, xIaRoles, deviceUnregisterForLicensesRequest);
    return resp.execute();
  }

  /**
   * Prepares the deviceUnregisterForLicenses request as an ApiCall.
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param deviceUnregisterForLicensesRequest  (required)
   * @return ApiCall<CacheFlushResponse>
   * @throws ApiException If a required parameter is missing
   */
  public ApiCall<CacheFlushResponse> deviceUnregisterForLicensesAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, String deviceUnregisterForLicensesRequest) throws ApiException {
    

    // No progress listeners on this path, so the shared client gets no extra interceptor.
    com.squareup.okhttp.Call call = deviceUnregisterForLicensesValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles, deviceUnregisterForLicensesRequest, null, null);
    // Must match the declared return type CacheFlushResponse, or deserialization yields the wrong
    // class.
    Type localVarReturnType = new TypeToken<CacheFlushResponse>(){}.getType();
    return apiClient.executeAsync(call, localVarReturnType);
  }

  /**
   * Starts the deviceUnregisterForLicenses request through executeAsync with the given callback.
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param deviceUnregisterForLicensesRequest  (required)
   * @param callback passed to executeAsync and notified of upload and download progress
   * @return The request call
   * @throws ApiException If a required parameter is missing
   */
  public com.squareup.okhttp.Call deviceUnregisterForLicensesWithCallback(String xIaCorrelationId, String xIaSubject, String xIaRoles, String deviceUnregisterForLicensesRequest, final ApiCallback<CacheFlushResponse> callback) throws ApiException {

    // Without a callback both listeners stay null, and neither progress path is wired.
    ProgressResponseListener progressResponseListener = null;
    ProgressRequestListener progressRequestListener = null;

    if (callback != null) {
      // Download progress relayed to the callback as reported.
      progressResponseListener = new ProgressResponseListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
          callback.onDownloadProgress(bytesRead, contentLength, done);
        }
      };

      // Upload progress relayed to the callback as reported. This request has no body to send.
      progressRequestListener = new ProgressRequestListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
          callback.onUploadProgress(bytesRead, contentLength, done);
        }
      };
    }

    // Throws before anything is started if one of the four required arguments is null.
    com.squareup.okhttp.Call call = deviceUnregisterForLicensesValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles, deviceUnregisterForLicensesRequest, progressResponseListener, progressRequestListener);
    Type localVarReturnType = new TypeToken<CacheFlushResponse>(){}.getType();
    // Starts the request. The returned Call is the one handed to executeAsync.
    apiClient.executeAsync(call, localVarReturnType, callback);
    return call;
  }
  /* Build call for deviceUpdateForUser */
  public Call deviceUpdateForUserCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, DeviceUpdateForUserRequest deviceUpdateForUserRequest, final ProgressResponseListener progressResponseListener, final ProgressRequestListener progressRequestListener)
      throws ApiException {
    // The update object is sent as the JSON body without a null check. The validator for this
    // endpoint checks only the three headers.
    Object localVarPostBody = deviceUpdateForUserRequest;

    String localVarPath = "/device/updateForUser";

    // query params
    List localVarQueryParams = new ArrayList();
    List localVarCollectionQueryParams = new ArrayList();


    // Headers are skipped when null. The validating paths guarantee all three.
    Map<String, String> localVarHeaderParams = new HashMap<String, String>();
    if (xIaCorrelationId != null)
      localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
    if (xIaSubject != null)
      localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
    if (xIaRoles != null)
      localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

    Map localVarFormParams = new HashMap();


    final String[] localVarAccepts = { 
      "application/json"
    };
    // Accept is conditional on a non-null selection. Content-Type is always put.
    final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
    if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

    final String[] localVarContentTypes = { 
      "application/json"
    };
    final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
    localVarHeaderParams.put("Content-Type", localVarContentType);

    // Response progress is wrapped through a network interceptor on the client from apiClient while
    // the call is built.
    Interceptor progressInterceptor = null;
    if(progressResponseListener != null) {
        apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
             @Override
             public Response intercept(Interceptor.Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                    .body(new ProgressResponseBody(originalResponse.body(), progressResponseListener))
                    .build();
             }
         });
    }

    String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
    // Upload progress, if any, is passed to buildCall.
    try {
        return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressRequestListener);
    } finally {
        if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
    }
  }
  
  /**
   * Only the three headers are required here. A null update body passes validation and reaches the
   * builder.
   */
  @SuppressWarnings("rawtypes")
  private Call deviceUpdateForUserValidateBeforeCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, DeviceUpdateForUserRequest deviceUpdateForUserRequest, final ProgressResponseListener progressResponseListener, final ProgressRequestListener progressRequestListener) throws ApiException {
    
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling deviceUpdateForUser(Async)");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException("Missing the required parameter 'xIaSubject' when calling deviceUpdateForUser(Async)");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException("Missing the required parameter 'xIaRoles' when calling deviceUpdateForUser(Async)");
    }
    

    // All headers are non-null at this point.
    com.squareup.okhttp.Call call = deviceUpdateForUserCall(xIaCorrelationId, xIaSubject, xIaRoles, deviceUpdateForUserRequest, progressResponseListener, progressRequestListener);
    return call;

    
    
    
    
  }

  /**
   * Sends the deviceUpdateForUser request and returns its result.
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param deviceUpdateForUserRequest request body
   * @return DeviceUpdateForUserResponse
   * @throws ApiException If a required parameter is missing or execution fails
   */
  public DeviceUpdateForUserResponse deviceUpdateForUser2(String xIaCorrelationId, String xIaSubject, String xIaRoles, DeviceUpdateForUserRequest deviceUpdateForUserRequest) throws ApiException {
    // Synchronous form: validates, builds and executes in one step.
    ApiCall<DeviceUpdateForUserResponse> resp = deviceUpdateForUserAsync(xIaCorrelationId, xIaSubject, xIaRoles, deviceUpdateForUserRequest);
    return resp.execute();
  }

  /**
   * Prepares the deviceUpdateForUser request as an ApiCall.
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param deviceUpdateForUserRequest request body
   * @return ApiCall<DeviceUpdateForUserResponse>
   * @throws ApiException If a required parameter is missing
   */
  public ApiCall<DeviceUpdateForUserResponse> deviceUpdateForUserAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, DeviceUpdateForUserRequest deviceUpdateForUserRequest) throws ApiException {
    

    // Built without progress listeners.
    com.squareup.okhttp.Call call = deviceUpdateForUserValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles, deviceUpdateForUserRequest, null, null);
    // The generic type is captured with an anonymous TypeToken subclass for the JSON conversion.
    Type localVarReturnType = new TypeToken<DeviceUpdateForUserResponse>(){}.getType();
    return apiClient.executeAsync(call, localVarReturnType);
  }

  /**
   * Starts the deviceUpdateForUser request through executeAsync with the given callback.
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param deviceUpdateForUserRequest request body
   * @param callback passed to executeAsync and notified of upload and download progress
   * @return The request call
   * @throws ApiException If a required parameter is missing
   */
  public com.squareup.okhttp.Call deviceUpdateForUserWithCallback(String xIaCorrelationId, String xIaSubject, String xIaRoles, DeviceUpdateForUserRequest deviceUpdateForUserRequest, final ApiCallback<DeviceUpdateForUserResponse> callback) throws ApiException {

    // Listeners are created only for a non-null callback.
    ProgressResponseListener progressResponseListener = null;
    ProgressRequestListener progressRequestListener = null;

    if (callback != null) {
      // Relays download progress to the callback.
      progressResponseListener = new ProgressResponseListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
          callback.onDownloadProgress(bytesRead, contentLength, done);
        }
      };

      // Relays upload progress to the callback.
      progressRequestListener = new ProgressRequestListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
          callback.onUploadProgress(bytesRead, contentLength, done);
        }
      };
    }

    // Validation failure throws here, before executeAsync, so the callback is not notified.
    com.squareup.okhttp.Call call = deviceUpdateForUserValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles, deviceUpdateForUserRequest, progressResponseListener, progressRequestListener);
    Type localVarReturnType = new TypeToken<DeviceUpdateForUserResponse>(){}.getType();
    // The request is started asynchronously, and its Call is returned below.
    apiClient.executeAsync(call, localVarReturnType, callback);
    return call;
  }
  /* Build call for licenseGetForUser */
  public Call licenseGetForUserCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicenseGetForUserRequest licenseGetForUserRequest, Boolean consolidate, final ProgressResponseListener progressResponseListener, final ProgressRequestListener progressRequestListener)
      throws ApiException {
    // Request object sent as JSON body. The validator has already rejected null.
    Object localVarPostBody = licenseGetForUserRequest;

    String localVarPath = "/license/getForUser";

    // query params
    List localVarQueryParams = new ArrayList();
    List localVarCollectionQueryParams = new ArrayList();

    // consolidate is the only optional argument in this class. With null no query parameter is
    // sent at all, so the server-side default applies. With true or false the request ends with
    // "?consolidate=true" or "?consolidate=false" in the form parameterToPairs produces.
    if (consolidate != null)
    localVarQueryParams.addAll(apiClient.parameterToPairs("consolidate", consolidate));

    // Headers added only when non-null.
    Map<String, String> localVarHeaderParams = new HashMap<String, String>();
    if (xIaCorrelationId != null)
      localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
    if (xIaSubject != null)
      localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
    if (xIaRoles != null)
      localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

    Map localVarFormParams = new HashMap();


    final String[] localVarAccepts = { 
      "application/json"
    };
    // Accept is set only when selected. Content-Type is set unconditionally.
    final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
    if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

    final String[] localVarContentTypes = { 
      "application/json"
    };
    final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
    localVarHeaderParams.put("Content-Type", localVarContentType);

    // The download progress wrapper is installed on the shared HTTP client.
    Interceptor progressInterceptor = null;
    if(progressResponseListener != null) {
        apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
             @Override
             public Response intercept(Interceptor.Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                    .body(new ProgressResponseBody(originalResponse.body(), progressResponseListener))
                    .build();
             }
         });
    }

    String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
    // Query pairs from consolidate, if any, are handed to buildCall together with the JSON body.
    try {
        return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressRequestListener);
    } finally {
        if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
    }
  }
  
  /**
   * Four required arguments are checked in order: three headers, then the request body.
   * consolidate is not checked because null is allowed.
   */
  @SuppressWarnings("rawtypes")
  private Call licenseGetForUserValidateBeforeCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicenseGetForUserRequest licenseGetForUserRequest, Boolean consolidate, final ProgressResponseListener progressResponseListener, final ProgressRequestListener progressRequestListener) throws ApiException {
    
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling licenseGetForUser(Async)");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException("Missing the required parameter 'xIaSubject' when calling licenseGetForUser(Async)");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException("Missing the required parameter 'xIaRoles' when calling licenseGetForUser(Async)");
    }
    
    // verify the required parameter 'licenseGetForUserRequest' is set
    if (licenseGetForUserRequest == null) {
      throw new ApiException("Missing the required parameter 'licenseGetForUserRequest1' when calling licenseGetForUser(Async)");
    }
    

    // consolidate is passed through even when null. The builder then simply omits it.
    com.squareup.okhttp.Call call = licenseGetForUserCall(xIaCorrelationId, xIaSubject, xIaRoles, licenseGetForUserRequest, consolidate, progressResponseListener, progressRequestListener);
    return call;

    
    
    
    
  }

  /**
   * Sends the licenseGetForUser request and returns its result.
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param licenseGetForUserRequest  (required)
   * @param consolidate query parameter, sent only when not null (optional)
   * @return LicenseGetForUserResponse
   * @throws ApiException If a required parameter is missing or execution fails
   */
  public LicenseGetForUserResponse licenseGetForUser2(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicenseGetForUserRequest licenseGetForUserRequest, Boolean consolidate) throws ApiException {
    // Synchronous form. consolidate may be null.
    ApiCall<LicenseGetForUserResponse> resp = licenseGetForUserAsync(xIaCorrelationId, xIaSubject, xIaRoles, licenseGetForUserRequest, consolidate);
    return resp.execute();
  }

  /**
   * Prepares the licenseGetForUser request as an ApiCall.
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param licenseGetForUserRequest  (required)
   * @param consolidate query parameter, sent only when not null (optional)
   * @return ApiCall<LicenseGetForUserResponse>
   * @throws ApiException If a required parameter is missing
   */
  public ApiCall<LicenseGetForUserResponse> licenseGetForUserAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicenseGetForUserRequest licenseGetForUserRequest, Boolean consolidate) throws ApiException {
    

    // Built without listeners, so no interceptor is registered.
    com.squareup.okhttp.Call call = licenseGetForUserValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles, licenseGetForUserRequest, consolidate, null, null);
    // Type captured for deserializing LicenseGetForUserResponse.
    Type localVarReturnType = new TypeToken<LicenseGetForUserResponse>(){}.getType();
    return apiClient.executeAsync(call, localVarReturnType);
  }

  /**
   * Starts the licenseGetForUser request through executeAsync with the given callback.
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param licenseGetForUserRequest  (required)
   * @param consolidate query parameter, sent only when not null (optional)
   * @param callback passed to executeAsync and notified of upload and download progress
   * @return The request call
   * @throws ApiException If a required parameter is missing
   */
  public com.squareup.okhttp.Call licenseGetForUserWithCallback(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicenseGetForUserRequest licenseGetForUserRequest, Boolean consolidate, final ApiCallback<LicenseGetForUserResponse> callback) throws ApiException {

    // The listeners stay null without a callback.
    ProgressResponseListener progressResponseListener = null;
    ProgressRequestListener progressRequestListener = null;

    if (callback != null) {
      // Download progress goes to the callback.
      progressResponseListener = new ProgressResponseListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
          callback.onDownloadProgress(bytesRead, contentLength, done);
        }
      };

      // Upload progress goes to the callback.
      progressRequestListener = new ProgressRequestListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
          callback.onUploadProgress(bytesRead, contentLength, done);
        }
      };
    }

    // Throws before starting if a required argument is missing. A null consolidate does not throw.
    com.squareup.okhttp.Call call = licenseGetForUserValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles, licenseGetForUserRequest, consolidate, progressResponseListener, progressRequestListener);
    Type localVarReturnType = new TypeToken<LicenseGetForUserResponse>(){}.getType();
    // Starts the request with the callback attached.
    apiClient.executeAsync(call, localVarReturnType, callback);
    return call;
  }
  /* Build call for licenseGetForUserAndDevice */
  public Call licenseGetForUserAndDeviceCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicenseGetForUserAndDeviceRequest licenseGetForUserAndDeviceRequest, final ProgressResponseListener progressResponseListener, final ProgressRequestListener progressRequestListener)
      throws ApiException {
    // Request body sent as JSON. The validator requires it to be non-null.
    Object localVarPostBody = licenseGetForUserAndDeviceRequest;

    String localVarPath = "/license/getForUserAndDevice";

    // query params
    List localVarQueryParams = new ArrayList();
    List localVarCollectionQueryParams = new ArrayList();


    // Each header is added only when non-null.
    Map<String, String> localVarHeaderParams = new HashMap<String, String>();
    if (xIaCorrelationId != null)
      localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
    if (xIaSubject != null)
      localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
    if (xIaRoles != null)
      localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

    Map localVarFormParams = new HashMap();


    final String[] localVarAccepts = { 
      "application/json"
    };
    // Accept is conditional. Content-Type is always put.
    final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
    if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

    final String[] localVarContentTypes = { 
      "application/json"
    };
    final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
    localVarHeaderParams.put("Content-Type", localVarContentType);

    // Response-progress wrapper added to the shared client's network interceptors.
    Interceptor progressInterceptor = null;
    if(progressResponseListener != null) {
        apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
             @Override
             public Response intercept(Interceptor.Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                    .body(new ProgressResponseBody(originalResponse.body(), progressResponseListener))
                    .build();
             }
         });
    }

    String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
    // POST to /license/getForUserAndDevice with no query parameters.
    try {
        return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressRequestListener);
    } finally {
        if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
    }
  }
  
  /**
   * Headers and body are all required. The first null in order throws.
   */
  @SuppressWarnings("rawtypes")
  private Call licenseGetForUserAndDeviceValidateBeforeCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicenseGetForUserAndDeviceRequest licenseGetForUserAndDeviceRequest, final ProgressResponseListener progressResponseListener, final ProgressRequestListener progressRequestListener) throws ApiException {
    
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling licenseGetForUserAndDevice(Async)");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException("Missing the required parameter 'xIaSubject' when calling licenseGetForUserAndDevice(Async)");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException("Missing the required parameter 'xIaRoles' when calling licenseGetForUserAndDevice(Async)");
    }
    
    // verify the required parameter 'licenseGetForUserAndDeviceRequest' is set
    if (licenseGetForUserAndDeviceRequest == null) {
      throw new ApiException("Missing the required parameter 'licenseGetForUserAndDeviceRequest1' when calling licenseGetForUserAndDevice(Async)");
    }
    

    // Every argument is non-null past the checks.
    com.squareup.okhttp.Call call = licenseGetForUserAndDeviceCall(xIaCorrelationId, xIaSubject, xIaRoles, licenseGetForUserAndDeviceRequest, progressResponseListener, progressRequestListener);
    return call;

    
    
    
    
  }

  /**
   * Sends the licenseGetForUserAndDevice request and returns its result.
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param licenseGetForUserAndDeviceRequest  (required)
   * @return LicenseGetForUserAndDeviceResponse
   * @throws ApiException If a required parameter is missing or execution fails
   */
  public LicenseGetForUserAndDeviceResponse licenseGetForUserAndDevice2(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicenseGetForUserAndDeviceRequest licenseGetForUserAndDeviceRequest) throws ApiException {
    // Validates, builds and executes synchronously.
    ApiCall<LicenseGetForUserAndDeviceResponse> resp = licenseGetForUserAndDeviceAsync(xIaCorrelationId, xIaSubject, xIaRoles, licenseGetForUserAndDeviceRequest);
    return resp.execute();
  }

  /**
   * Prepares the licenseGetForUserAndDevice request as an ApiCall.
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param licenseGetForUserAndDeviceRequest  (required)
   * @return ApiCall<LicenseGetForUserAndDeviceResponse>
   * @throws ApiException If a required parameter is missing
   */
  public ApiCall<LicenseGetForUserAndDeviceResponse> licenseGetForUserAndDeviceAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicenseGetForUserAndDeviceRequest licenseGetForUserAndDeviceRequest) throws ApiException {
    

    // No progress listeners on this path.
    com.squareup.okhttp.Call call = licenseGetForUserAndDeviceValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles, licenseGetForUserAndDeviceRequest, null, null);
    // Generic response type kept at runtime via TypeToken.
    Type localVarReturnType = new TypeToken<LicenseGetForUserAndDeviceResponse>(){}.getType();
    return apiClient.executeAsync(call, localVarReturnType);
  }

  /**
   * Starts the licenseGetForUserAndDevice request through executeAsync with the given callback.
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param licenseGetForUserAndDeviceRequest  (required)
   * @param callback passed to executeAsync and notified of upload and download progress
   * @return The request call
   * @throws ApiException If a required parameter is missing
   */
  public com.squareup.okhttp.Call licenseGetForUserAndDeviceWithCallback(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicenseGetForUserAndDeviceRequest licenseGetForUserAndDeviceRequest, final ApiCallback<LicenseGetForUserAndDeviceResponse> callback) throws ApiException {

    // Listeners are built only for a non-null callback.
    ProgressResponseListener progressResponseListener = null;
    ProgressRequestListener progressRequestListener = null;

    if (callback != null) {
      // Relays download progress.
      progressResponseListener = new ProgressResponseListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
          callback.onDownloadProgress(bytesRead, contentLength, done);
        }
      };

      // Relays upload progress.
      progressRequestListener = new ProgressRequestListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
          callback.onUploadProgress(bytesRead, contentLength, done);
        }
      };
    }

    // Validation precedes any asynchronous start.
    com.squareup.okhttp.Call call = licenseGetForUserAndDeviceValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles, licenseGetForUserAndDeviceRequest, progressResponseListener, progressRequestListener);
    Type localVarReturnType = new TypeToken<LicenseGetForUserAndDeviceResponse>(){}.getType();
    // Starts the call. The caller gets the same Call back.
    apiClient.executeAsync(call, localVarReturnType, callback);
    return call;
  }
  /* Build call for licenseObtainLicenseUsage */
  public Call licenseObtainLicenseUsageCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicenseObtainLicenseUsageRequest licenseObtainLicenseUsageRequest, final ProgressResponseListener progressResponseListener, final ProgressRequestListener progressRequestListener)
      throws ApiException {
    // Body sent as JSON. The validator rejects null before this point on the validating paths.
    Object localVarPostBody = licenseObtainLicenseUsageRequest;

    String localVarPath = "/license/obtainLicenseUsage";

    // query params
    List localVarQueryParams = new ArrayList();
    List localVarCollectionQueryParams = new ArrayList();


    // Headers are only added when non-null.
    Map<String, String> localVarHeaderParams = new HashMap<String, String>();
    if (xIaCorrelationId != null)
      localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
    if (xIaSubject != null)
      localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
    if (xIaRoles != null)
      localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

    Map localVarFormParams = new HashMap();


    final String[] localVarAccepts = { 
      "application/json"
    };
    // Accept is conditional. Content-Type is unconditional.
    final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
    if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

    final String[] localVarContentTypes = { 
      "application/json"
    };
    final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
    localVarHeaderParams.put("Content-Type", localVarContentType);

    // Installs download-progress wrapping on the client used by apiClient.
    Interceptor progressInterceptor = null;
    if(progressResponseListener != null) {
        apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
             @Override
             public Response intercept(Interceptor.Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                    .body(new ProgressResponseBody(originalResponse.body(), progressResponseListener))
                    .build();
             }
         });
    }

    String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
    // POST with the JSON body, no query parameters and the AuthorizationHeader scheme.
    try {
        return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressRequestListener);
    } finally {
        if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
    }
  }
  
  /**
   * Checks the three headers, then the body, and stops at the first null.
   */
  @SuppressWarnings("rawtypes")
  private Call licenseObtainLicenseUsageValidateBeforeCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicenseObtainLicenseUsageRequest licenseObtainLicenseUsageRequest, final ProgressResponseListener progressResponseListener, final ProgressRequestListener progressRequestListener) throws ApiException {
    
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling licenseObtainLicenseUsage(Async)");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException("Missing the required parameter 'xIaSubject' when calling licenseObtainLicenseUsage(Async)");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException("Missing the required parameter 'xIaRoles' when calling licenseObtainLicenseUsage(Async)");
    }
    
    // verify the required parameter 'licenseObtainLicenseUsageRequest' is set
    if (licenseObtainLicenseUsageRequest == null) {
      throw new ApiException("Missing the required parameter 'licenseObtainLicenseUsageRequest1' when calling licenseObtainLicenseUsage(Async)");
    }
    

    // All required values are present here.
    com.squareup.okhttp.Call call = licenseObtainLicenseUsageCall(xIaCorrelationId, xIaSubject, xIaRoles, licenseObtainLicenseUsageRequest, progressResponseListener, progressRequestListener);
    return call;

    
    
    
    
  }

  /**
   * Sends the licenseObtainLicenseUsage request and returns its result.
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param licenseObtainLicenseUsageRequest  (required)
   * @return LicenseObtainLicenseUsageResponse
   * @throws ApiException If a required parameter is missing or execution fails
   */
  public LicenseObtainLicenseUsageResponse licenseObtainLicenseUsage2(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicenseObtainLicenseUsageRequest licenseObtainLicenseUsageRequest) throws ApiException {
    // Synchronous execution after validation.
    ApiCall<LicenseObtainLicenseUsageResponse> resp = licenseObtainLicenseUsageAsync(xIaCorrelationId, xIaSubject, xIaRoles, licenseObtainLicenseUsageRequest);
    return resp.execute();
  }

  /**
   * Prepares the licenseObtainLicenseUsage request as an ApiCall.
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param licenseObtainLicenseUsageRequest  (required)
   * @return ApiCall<LicenseObtainLicenseUsageResponse>
   * @throws ApiException If a required parameter is missing
   */
  public ApiCall<LicenseObtainLicenseUsageResponse> licenseObtainLicenseUsageAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicenseObtainLicenseUsageRequest licenseObtainLicenseUsageRequest) throws ApiException {
    

    // Listener-free build.
    com.squareup.okhttp.Call call = licenseObtainLicenseUsageValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles, licenseObtainLicenseUsageRequest, null, null);
    // TypeToken keeps the response's generic type for conversion.
    Type localVarReturnType = new TypeToken<LicenseObtainLicenseUsageResponse>(){}.getType();
    return apiClient.executeAsync(call, localVarReturnType);
  }

  /**
   * Starts the licenseObtainLicenseUsage request through executeAsync with the given callback.
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param licenseObtainLicenseUsageRequest  (required)
   * @param callback passed to executeAsync and notified of upload and download progress
   * @return The request call
   * @throws ApiException If a required parameter is missing
   */
  public com.squareup.okhttp.Call licenseObtainLicenseUsageWithCallback(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicenseObtainLicenseUsageRequest licenseObtainLicenseUsageRequest, final ApiCallback<LicenseObtainLicenseUsageResponse> callback) throws ApiException {

    // Null listeners mean no progress reporting.
    ProgressResponseListener progressResponseListener = null;
    ProgressRequestListener progressRequestListener = null;

    if (callback != null) {
      // Download progress is forwarded.
      progressResponseListener = new ProgressResponseListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
          callback.onDownloadProgress(bytesRead, contentLength, done);
        }
      };

      // Upload progress is forwarded.
      progressRequestListener = new ProgressRequestListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
          callback.onUploadProgress(bytesRead, contentLength, done);
        }
      };
    }

    // A missing argument throws here, and the callback is never called.
    com.squareup.okhttp.Call call = licenseObtainLicenseUsageValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles, licenseObtainLicenseUsageRequest, progressResponseListener, progressRequestListener);
    Type localVarReturnType = new TypeToken<LicenseObtainLicenseUsageResponse>(){}.getType();
    // Runs asynchronously with the callback.
    apiClient.executeAsync(call, localVarReturnType, callback);
    return call;
  }
  /* Build call for licensePruneAllLicenseUsagesForUser */
  public Call licensePruneAllLicenseUsagesForUserCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicensePruneAllLicenseUsagesForUserRequest licensePruneAllLicenseUsagesForUserRequest, final ProgressResponseListener progressResponseListener, final ProgressRequestListener progressRequestListener)
      throws ApiException {
    // Body sent as JSON. It is required by the validator.
    Object localVarPostBody = licensePruneAllLicenseUsagesForUserRequest;

    String localVarPath = "/license/pruneAllLicenseUsagesForUser";

    // query params
    List localVarQueryParams = new ArrayList();
    List localVarCollectionQueryParams = new ArrayList();


    // Headers are conditional on non-null values.
    Map<String, String> localVarHeaderParams = new HashMap<String, String>();
    if (xIaCorrelationId != null)
      localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
    if (xIaSubject != null)
      localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
    if (xIaRoles != null)
      localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

    Map localVarFormParams = new HashMap();


    final String[] localVarAccepts = { 
      "application/json"
    };
    // Accept only when selected. Content-Type always.
    final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
    if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

    final String[] localVarContentTypes = { 
      "application/json"
    };
    final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
    localVarHeaderParams.put("Content-Type", localVarContentType);

    // The progress interceptor is added to the shared HTTP client when a listener is given.
    Interceptor progressInterceptor = null;
    if(progressResponseListener != null) {
        apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
             @Override
             public Response intercept(Interceptor.Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                    .body(new ProgressResponseBody(originalResponse.body(), progressResponseListener))
                    .build();
             }
         });
    }

    String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
    // POST to /license/pruneAllLicenseUsagesForUser.
    try {
        return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressRequestListener);
    } finally {
        if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
    }
  }
  
  /**
   * The three headers and the body are required, checked in that order.
   */
  @SuppressWarnings("rawtypes")
  private Call licensePruneAllLicenseUsagesForUserValidateBeforeCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicensePruneAllLicenseUsagesForUserRequest licensePruneAllLicenseUsagesForUserRequest, final ProgressResponseListener progressResponseListener, final ProgressRequestListener progressRequestListener) throws ApiException {
    
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling licensePruneAllLicenseUsagesForUser(Async)");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException("Missing the required parameter 'xIaSubject' when calling licensePruneAllLicenseUsagesForUser(Async)");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException("Missing the required parameter 'xIaRoles' when calling licensePruneAllLicenseUsagesForUser(Async)");
    }
    
    // verify the required parameter 'licensePruneAllLicenseUsagesForUserRequest' is set
    if (licensePruneAllLicenseUsagesForUserRequest == null) {
      throw new ApiException("Missing the required parameter 'licensePruneAllLicenseUsagesForUserRequest1' when calling licensePruneAllLicenseUsagesForUser(Async)");
    }
    

    // Arguments are all non-null here.
    com.squareup.okhttp.Call call = licensePruneAllLicenseUsagesForUserCall(xIaCorrelationId, xIaSubject, xIaRoles, licensePruneAllLicenseUsagesForUserRequest, progressResponseListener, progressRequestListener);
    return call;

    
    
    
    
  }

  /**
   * Sends the licensePruneAllLicenseUsagesForUser request and returns its result.
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param licensePruneAllLicenseUsagesForUserRequest  (required)
   * @return LicensePruneAllLicenseUsagesForUserResponse
   * @throws ApiException If a required parameter is missing or execution fails
   */
  public LicensePruneAllLicenseUsagesForUserResponse licensePruneAllLicenseUsagesForUser2(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicensePruneAllLicenseUsagesForUserRequest licensePruneAllLicenseUsagesForUserRequest) throws ApiException {
    // Validates and executes synchronously.
    ApiCall<LicensePruneAllLicenseUsagesForUserResponse> resp = licensePruneAllLicenseUsagesForUserAsync(xIaCorrelationId, xIaSubject, xIaRoles, licensePruneAllLicenseUsagesForUserRequest);
    return resp.execute();
  }

  /**
   * Prepares the licensePruneAllLicenseUsagesForUser request as an ApiCall.
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param licensePruneAllLicenseUsagesForUserRequest  (required)
   * @return ApiCall<LicensePruneAllLicenseUsagesForUserResponse>
   * @throws ApiException If a required parameter is missing
   */
  public ApiCall<LicensePruneAllLicenseUsagesForUserResponse> licensePruneAllLicenseUsagesForUserAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicensePruneAllLicenseUsagesForUserRequest licensePruneAllLicenseUsagesForUserRequest) throws ApiException {
    

    // No listeners, so no interceptor.
    com.squareup.okhttp.Call call = licensePruneAllLicenseUsagesForUserValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles, licensePruneAllLicenseUsagesForUserRequest, null, null);
    // Response type captured for deserialization.
    Type localVarReturnType = new TypeToken<LicensePruneAllLicenseUsagesForUserResponse>(){}.getType();
    return apiClient.executeAsync(call, localVarReturnType);
  }

  /**
   * Starts the licensePruneAllLicenseUsagesForUser request through executeAsync with the given callback.
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param licensePruneAllLicenseUsagesForUserRequest  (required)
   * @param callback passed to executeAsync and notified of upload and download progress
   * @return The request call
   * @throws ApiException If a required parameter is missing
   */
  public com.squareup.okhttp.Call licensePruneAllLicenseUsagesForUserWithCallback(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicensePruneAllLicenseUsagesForUserRequest licensePruneAllLicenseUsagesForUserRequest, final ApiCallback<LicensePruneAllLicenseUsagesForUserResponse> callback) throws ApiException {

    // Listeners only exist when a callback is given.
    ProgressResponseListener progressResponseListener = null;
    ProgressRequestListener progressRequestListener = null;

    if (callback != null) {
      // Download progress goes to the callback.
      progressResponseListener = new ProgressResponseListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
          callback.onDownloadProgress(bytesRead, contentLength, done);
        }
      };

      // Upload progress goes to the callback.
      progressRequestListener = new ProgressRequestListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
          callback.onUploadProgress(bytesRead, contentLength, done);
        }
      };
    }

    // Throws on a missing argument before starting.
    com.squareup.okhttp.Call call = licensePruneAllLicenseUsagesForUserValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles, licensePruneAllLicenseUsagesForUserRequest, progressResponseListener, progressRequestListener);
    Type localVarReturnType = new TypeToken<LicensePruneAllLicenseUsagesForUserResponse>(){}.getType();
    // Asynchronous start with the callback.
    apiClient.executeAsync(call, localVarReturnType, callback);
    return call;
  }
  /* Build call for licensePruneLicenseUsage */
  public Call licensePruneLicenseUsageCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicensePruneLicenseUsageRequest licensePruneLicenseUsageRequest, final ProgressResponseListener progressResponseListener, final ProgressRequestListener progressRequestListener)
      throws ApiException {
    // JSON body. Null is rejected on the validating paths.
    Object localVarPostBody = licensePruneLicenseUsageRequest;

    String localVarPath = "/license/pruneLicenseUsage";

    // query params
    List localVarQueryParams = new ArrayList();
    List localVarCollectionQueryParams = new ArrayList();


    // Headers added only when non-null.
    Map<String, String> localVarHeaderParams = new HashMap<String, String>();
    if (xIaCorrelationId != null)
      localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
    if (xIaSubject != null)
      localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
    if (xIaRoles != null)
      localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

    Map localVarFormParams = new HashMap();


    final String[] localVarAccepts = { 
      "application/json"
    };
    // Accept is conditional, Content-Type is not.
    final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
    if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

    final String[] localVarContentTypes = { 
      "application/json"
    };
    final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
    localVarHeaderParams.put("Content-Type", localVarContentType);

    // Response-progress wrapping on the shared client.
    Interceptor progressInterceptor = null;
    if(progressResponseListener != null) {
        apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
             @Override
             public Response intercept(Interceptor.Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                    .body(new ProgressResponseBody(originalResponse.body(), progressResponseListener))
                    .build();
             }
         });
    }

    String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
    // POST to /license/pruneLicenseUsage.
    try {
        return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressRequestListener);
    } finally {
        if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
    }
  }
  
  /**
   * Required headers and body are checked in order. The first null throws.
   */
  @SuppressWarnings("rawtypes")
  private Call licensePruneLicenseUsageValidateBeforeCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicensePruneLicenseUsageRequest licensePruneLicenseUsageRequest, final ProgressResponseListener progressResponseListener, final ProgressRequestListener progressRequestListener) throws ApiException {
    
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling licensePruneLicenseUsage(Async)");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException("Missing the required parameter 'xIaSubject' when calling licensePruneLicenseUsage(Async)");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException("Missing the required parameter 'xIaRoles' when calling licensePruneLicenseUsage(Async)");
    }
    
    // verify the required parameter 'licensePruneLicenseUsageRequest' is set
    if (licensePruneLicenseUsageRequest == null) {
      throw new ApiException("Missing the required parameter 'licensePruneLicenseUsageRequest1' when calling licensePruneLicenseUsage(Async)");
    }
    

    // All arguments are non-null from here.
    com.squareup.okhttp.Call call = licensePruneLicenseUsageCall(xIaCorrelationId, xIaSubject, xIaRoles, licensePruneLicenseUsageRequest, progressResponseListener, progressRequestListener);
    return call;

    
    
    
    
  }

  /**
   * Sends the licensePruneLicenseUsage request and returns its result.
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param licensePruneLicenseUsageRequest  (required)
   * @return LicensePruneLicenseUsageResponse
   * @throws ApiException If a required parameter is missing or execution fails
   */
  public LicensePruneLicenseUsageResponse licensePruneLicenseUsage2(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicensePruneLicenseUsageRequest licensePruneLicenseUsageRequest) throws ApiException {
    // Synchronous form.
    ApiCall<LicensePruneLicenseUsageResponse> resp = licensePruneLicenseUsageAsync(xIaCorrelationId, xIaSubject, xIaRoles, licensePruneLicenseUsageRequest);
    return resp.execute();
  }

  /**
   * Prepares the licensePruneLicenseUsage request as an ApiCall.
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param licensePruneLicenseUsageRequest  (required)
   * @return ApiCall<LicensePruneLicenseUsageResponse>
   * @throws ApiException If a required parameter is missing
   */
  public ApiCall<LicensePruneLicenseUsageResponse> licensePruneLicenseUsageAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicensePruneLicenseUsageRequest licensePruneLicenseUsageRequest) throws ApiException {
    

    // Built without progress listeners.
    com.squareup.okhttp.Call call = licensePruneLicenseUsageValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles, licensePruneLicenseUsageRequest, null, null);
    // Generic type kept via TypeToken.
    Type localVarReturnType = new TypeToken<LicensePruneLicenseUsageResponse>(){}.getType();
    return apiClient.executeAsync(call, localVarReturnType);
  }

  /**
   * Starts the licensePruneLicenseUsage request through executeAsync with the given callback.
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param licensePruneLicenseUsageRequest  (required)
   * @param callback passed to executeAsync and notified of upload and download progress
   * @return The request call
   * @throws ApiException If a required parameter is missing
   */
  public com.squareup.okhttp.Call licensePruneLicenseUsageWithCallback(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicensePruneLicenseUsageRequest licensePruneLicenseUsageRequest, final ApiCallback<LicensePruneLicenseUsageResponse> callback) throws ApiException {

    // Null listeners without a callback.
    ProgressResponseListener progressResponseListener = null;
    ProgressRequestListener progressRequestListener = null;

    if (callback != null) {
      // Forwards download progress.
      progressResponseListener = new ProgressResponseListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
          callback.onDownloadProgress(bytesRead, contentLength, done);
        }
      };

      // Forwards upload progress.
      progressRequestListener = new ProgressRequestListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
          callback.onUploadProgress(bytesRead, contentLength, done);
        }
      };
    }

    // Validation happens before the start.
    com.squareup.okhttp.Call call = licensePruneLicenseUsageValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles, licensePruneLicenseUsageRequest, progressResponseListener, progressRequestListener);
    Type localVarReturnType = new TypeToken<LicensePruneLicenseUsageResponse>(){}.getType();
    // Starts the request asynchronously.
    apiClient.executeAsync(call, localVarReturnType, callback);
    return call;
  }
  /* Build call for licenseVerifyLicenseUsage */
  public Call licenseVerifyLicenseUsageCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicenseVerifyLicenseUsageRequest licenseVerifyLicenseUsageRequest, final ProgressResponseListener progressResponseListener, final ProgressRequestListener progressRequestListener)
      throws ApiException {
    // JSON body. The validator requires it.
    Object localVarPostBody = licenseVerifyLicenseUsageRequest;

    String localVarPath = "/license/verifyLicenseUsage";

    // query params
    List localVarQueryParams = new ArrayList();
    List localVarCollectionQueryParams = new ArrayList();


    // Each header is sent only if non-null.
    Map<String, String> localVarHeaderParams = new HashMap<String, String>();
    if (xIaCorrelationId != null)
      localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
    if (xIaSubject != null)
      localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
    if (xIaRoles != null)
      localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

    Map localVarFormParams = new HashMap();


    final String[] localVarAccepts = { 
      "application/json"
    };
    // Accept only on a non-null selection. Content-Type always.
    final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
    if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

    final String[] localVarContentTypes = { 
      "application/json"
    };
    final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
    localVarHeaderParams.put("Content-Type", localVarContentType);

    // Adds the download-progress interceptor to the shared client.
    Interceptor progressInterceptor = null;
    if(progressResponseListener != null) {
        apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
             @Override
             public Response intercept(Interceptor.Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                    .body(new ProgressResponseBody(originalResponse.body(), progressResponseListener))
                    .build();
             }
         });
    }

    String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
    // POST to /license/verifyLicenseUsage.
    try {
        return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressRequestListener);
    } finally {
        if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
    }
  }
  
  /**
   * The three headers, then the body, are required. The first null throws an ApiException.
   */
  @SuppressWarnings("rawtypes")
  private Call licenseVerifyLicenseUsageValidateBeforeCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicenseVerifyLicenseUsageRequest licenseVerifyLicenseUsageRequest, final ProgressResponseListener progressResponseListener, final ProgressRequestListener progressRequestListener) throws ApiException {
    
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling licenseVerifyLicenseUsage(Async)");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException("Missing the required parameter 'xIaSubject' when calling licenseVerifyLicenseUsage(Async)");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException("Missing the required parameter 'xIaRoles' when calling licenseVerifyLicenseUsage(Async)");
    }
    
    // verify the required parameter 'licenseVerifyLicenseUsageRequest' is set
    if (licenseVerifyLicenseUsageRequest == null) {
      throw new ApiException("Missing the required parameter 'licenseVerifyLicenseUsageRequest1' when calling licenseVerifyLicenseUsage(Async)");
    }
    

    // All required values are present.
    com.squareup.okhttp.Call call = licenseVerifyLicenseUsageCall(xIaCorrelationId, xIaSubject, xIaRoles, licenseVerifyLicenseUsageRequest, progressResponseListener, progressRequestListener);
    return call;

    
    
    
    
  }

  /**
   * Sends the licenseVerifyLicenseUsage request and returns its result.
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param licenseVerifyLicenseUsageRequest  (required)
   * @return LicenseVerifyLicenseUsageResponse
   * @throws ApiException If a required parameter is missing or execution fails
   */
  public LicenseVerifyLicenseUsageResponse licenseVerifyLicenseUsage2(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicenseVerifyLicenseUsageRequest licenseVerifyLicenseUsageRequest) throws ApiException {
    // Synchronous validate, build and execute.
    ApiCall<LicenseVerifyLicenseUsageResponse> resp = licenseVerifyLicenseUsageAsync(xIaCorrelationId, xIaSubject, xIaRoles, licenseVerifyLicenseUsageRequest);
    return resp.execute();
  }

  /**
   * Prepares the licenseVerifyLicenseUsage request as an ApiCall.
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param licenseVerifyLicenseUsageRequest  (required)
   * @return ApiCall<LicenseVerifyLicenseUsageResponse>
   * @throws ApiException If a required parameter is missing
   */
  public ApiCall<LicenseVerifyLicenseUsageResponse> licenseVerifyLicenseUsageAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicenseVerifyLicenseUsageRequest licenseVerifyLicenseUsageRequest) throws ApiException {
    

    // No listeners, so no interceptor is added.
    com.squareup.okhttp.Call call = licenseVerifyLicenseUsageValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles, licenseVerifyLicenseUsageRequest, null, null);
    // Response type captured with TypeToken.
    Type localVarReturnType = new TypeToken<LicenseVerifyLicenseUsageResponse>(){}.getType();
    return apiClient.executeAsync(call, localVarReturnType);
  }

  /**
   * Starts the licenseVerifyLicenseUsage request through executeAsync with the given callback.
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param licenseVerifyLicenseUsageRequest  (required)
   * @param callback passed to executeAsync and notified of upload and download progress
   * @return The request call
   * @throws ApiException If a required parameter is missing
   */
  public com.squareup.okhttp.Call licenseVerifyLicenseUsageWithCallback(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicenseVerifyLicenseUsageRequest licenseVerifyLicenseUsageRequest, final ApiCallback<LicenseVerifyLicenseUsageResponse> callback) throws ApiException {

    // Listeners are created only for a non-null callback.
    ProgressResponseListener progressResponseListener = null;
    ProgressRequestListener progressRequestListener = null;

    if (callback != null) {
      // Download progress relayed.
      progressResponseListener = new ProgressResponseListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
          callback.onDownloadProgress(bytesRead, contentLength, done);
        }
      };

      // Upload progress relayed.
      progressRequestListener = new ProgressRequestListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
          callback.onUploadProgress(bytesRead, contentLength, done);
        }
      };
    }

    // Throws on missing arguments before starting.
    com.squareup.okhttp.Call call = licenseVerifyLicenseUsageValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles, licenseVerifyLicenseUsageRequest, progressResponseListener, progressRequestListener);
    Type localVarReturnType = new TypeToken<LicenseVerifyLicenseUsageResponse>(){}.getType();
    // Starts asynchronously and returns the same Call.
    apiClient.executeAsync(call, localVarReturnType, callback);
    return call;
  }
  }
